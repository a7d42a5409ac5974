/*
 * Plain holder for one device identity record, filled either from four strings or from a c record
 * whose fields a, b and e become apdid, token and timestamp, with the hash passed separately.
 */
package com.alipay.apmobilesecuritysdk.device;

import com.alipay.d.a.a.a.b.c;

public final class DeviceIdentity {

	public String apdid = "";
	public String deviceInfoHash = "";
	public String token = "";
	public String timestamp = "";

	public DeviceIdentity(String apdid, String deviceInfoHash, String token, String timestamp) {
		this.apdid = apdid;
		this.deviceInfoHash = deviceInfoHash;
		this.token = token;
		this.timestamp = timestamp;
	}

	public DeviceIdentity(c deviceIdinfo, String deviceInfoHash) {
		this.apdid = deviceIdinfo.a;
		this.token = deviceIdinfo.b;
		this.deviceInfoHash = deviceInfoHash;
		this.timestamp = deviceIdinfo.e;
	}
}
