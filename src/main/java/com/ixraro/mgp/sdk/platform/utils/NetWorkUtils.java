/*
 * Walks the network interfaces and their addresses and returns the first IPv4 address that is not
 * loopback, in the order the system lists them.
 */
package com.ixraro.mgp.sdk.platform.utils;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 网络工具
 */
public class NetWorkUtils {

	/**
	 * First IPv4 address of this device that is not loopback, or "" when there is none. Works
	 * without a context, which may be null.
	 */
	public static String getLocalIpAddress(Context context) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					// IPv6 addresses are skipped even when no IPv4 address exists, so such a
					// device gets "".
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			PlatformLog.e(e);
		}
		return "";
	}
}
