/*
 * Mutable holder the game fills by chaining setters; ints stay 0 and strings null until set. Only
 * gameUid, accountId, serverId, roleId, roleName and roleLevel have getters here. channelOid,
 * token, serverName, partyName, balance, vipLevel and roleCreateTime can be set but not read back
 * through this class.
 */
package com.ixraro.mgp.sdk.platform.bean;

/**
 * The signed-in user and role the game reported; setters chain.
 */
public class GameInfo {

	private String gameUid;
	private String channelOid;
	private String token;
	private String accountId;
	private int serverId;
	private String serverName;
	private String roleId;
	private String roleName;
	private int roleLevel;
	private String partyName;
	private int balance;
	private int vipLevel;
	private long roleCreateTime;

	public String getGameUid() {
		return gameUid;
	}

	/**
	 * Every setter returns this, so calls chain, as in setGameUid(u).setRoleId(r).
	 */
	public GameInfo setGameUid(String gameUid) {
		this.gameUid = gameUid;
		return this;
	}

	public GameInfo setChannelOid(String channelOid) {
		this.channelOid = channelOid;
		return this;
	}

	public GameInfo setToken(String token) {
		this.token = token;
		return this;
	}

	/**
	 * Always null here: no channel sets one, so orders use the game uid.
	 */
	public String getAccountId() {
		return accountId;
	}

	public int getServerId() {
		return serverId;
	}

	public GameInfo setServerId(int serverId) {
		this.serverId = serverId;
		return this;
	}

	public GameInfo setServerName(String serverName) {
		this.serverName = serverName;
		return this;
	}

	public String getRoleId() {
		return roleId;
	}

	public GameInfo setRoleId(String roleId) {
		this.roleId = roleId;
		return this;
	}

	public String getRoleName() {
		return roleName;
	}

	public GameInfo setRoleName(String roleName) {
		this.roleName = roleName;
		return this;
	}

	public int getRoleLevel() {
		return roleLevel;
	}

	public GameInfo setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
		return this;
	}

	public GameInfo setPartyName(String partyName) {
		this.partyName = partyName;
		return this;
	}

	public GameInfo setBalance(int balance) {
		this.balance = balance;
		return this;
	}

	public GameInfo setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
		return this;
	}

	public GameInfo setRoleCreateTime(long roleCreateTime) {
		this.roleCreateTime = roleCreateTime;
		return this;
	}
}
