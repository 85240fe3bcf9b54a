/*
 * Immutable lookup answer. Only cip has a getter, so cid and cname are stored but cannot be read
 * through this class.
 */
package com.ixraro.mgp.sdk.platform.bean;

/**
 * The IP lookup's answer: public address, region code and region name.
 */
public class IP {

	private final String cip;
	private final String cid;
	private final String cname;

	public IP(String cip, String cid, String cname) {
		this.cip = cip;
		this.cid = cid;
		this.cname = cname;
	}

	public String getCip() {
		return cip;
	}
}
