package com.oblelio.fusionsdk.entity;

import java.io.Serializable;

/**
 * User data an adapter may give through queryUserInfo.
 */
public class SDKUserInfo implements Serializable {
	/**
	 * Changing this id makes earlier serialized copies unreadable.
	 */
	private static final long serialVersionUID = 1L;
}
