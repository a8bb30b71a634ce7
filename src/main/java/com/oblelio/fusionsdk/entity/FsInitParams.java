package com.oblelio.fusionsdk.entity;

import java.io.Serializable;

/**
 * What the game sets before FusionSDK.init. The privacy URLs are prefixes; the platform tag is
 * appended to them.
 */
public class FsInitParams implements Serializable {
	/**
	 * Changing this id makes earlier serialized copies unreadable.
	 */
	private static final long serialVersionUID = 1L;

	public String channel_tag;
	public String bugly_id;
	public String privacyPrivacyUrl;
	public String privacyContractUrl;
	/**
	 * Booleans default to false, so each switch is off unless the game sets it.
	 */
	public boolean isbugly;
	public boolean isSendActivation;
	public boolean isCheckPrivacy;
	public boolean isCheckPhoneStatePermission;
	public boolean isSendStat;
	/** After a network error: 1 dialog with retry and cancel, 2 retry only. */
	public int networkErrorReconnectType = 1;
}
