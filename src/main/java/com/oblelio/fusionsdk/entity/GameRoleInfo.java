/*
 * Serializable holder of one role's facts, with setters that store values as given and no checks.
 * String fields start as "", so their getters return null only if a setter was given null. Numeric
 * fields start at 0.
 */
package com.oblelio.fusionsdk.entity;

import java.io.Serializable;

/**
 * The game's role as reported to the SDK; dataType 1 create, 2 level up, 3 login.
 */
public class GameRoleInfo implements Serializable {
	/**
	 * A fixed version id; changing it makes instances serialized under the old id fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String gameName = "";
	private String serverName = "";
	private String roleID = "";
	private String roleName = "";
	private String familyName = "";
	/**
	 * coinNum and rolePower are kept as strings, unlike the levels and server id, so any numeric
	 * parsing falls to the reader.
	 */
	private String coinNum = "";
	private String roleCategory = "";
	private String rolePower = "";
	/**
	 * Stays 0 until set, which matches none of the documented kinds.
	 */
	private int dataType;
	private int serverID;
	private int roleLevel;
	private int vipLevel;
	/**
	 * Both times are 0 until set; nothing here fixes their unit.
	 */
	private long createRoleTime;
	private long levelupTime;

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getRoleID() {
		return roleID;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getFamilyName() {
		return familyName;
	}

	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}

	public String getCoinNum() {
		return coinNum;
	}

	public void setCoinNum(String coinNum) {
		this.coinNum = coinNum;
	}

	public String getRoleCategory() {
		return roleCategory;
	}

	public void setRoleCategory(String roleCategory) {
		this.roleCategory = roleCategory;
	}

	public String getRolePower() {
		return rolePower;
	}

	public void setRolePower(String rolePower) {
		this.rolePower = rolePower;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public int getServerID() {
		return serverID;
	}

	public void setServerID(int serverID) {
		this.serverID = serverID;
	}

	public int getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	public int getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}

	public long getCreateRoleTime() {
		return createRoleTime;
	}

	public void setCreateRoleTime(long createRoleTime) {
		this.createRoleTime = createRoleTime;
	}

	public void setLevelupTime(long levelupTime) {
		this.levelupTime = levelupTime;
	}
}
