/*
 * Serializable holder for a video device's settings: type, devicecp, address, display name, user
 * name, password, port, server and channel.
 */
package com.telnono.astoplib.beans;

import java.io.Serializable;

public class VideoInfo implements Serializable{
	private int devicetype;
	private int devicecp;
	private String deviceip;
	private String devicename;
	private String deviceuser;
	private String devicepwd;
	private int deviceport;
	private int deviceserver;
	private int devicechannel;
	/**
	 * Leaves every string null and every number zero; the fields are filled later through the
	 * setters.
	 */
	public VideoInfo() {
		super();
	}
	/**
	 * Copies all nine settings, in parameter order, into the matching fields; callers must pass
	 * the arguments in that order, since several share the same type.
	 */
	public VideoInfo(int devicetype, int devicecp, String deviceip,
			String devicename, String deviceuser, String devicepwd,
			int deviceport, int deviceserver, int devicechannel) {
		super();
		this.devicetype = devicetype;
		this.devicecp = devicecp;
		this.deviceip = deviceip;
		this.devicename = devicename;
		this.deviceuser = deviceuser;
		this.devicepwd = devicepwd;
		this.deviceport = deviceport;
		this.deviceserver = deviceserver;
		this.devicechannel = devicechannel;
	}
	public int getDevicetype() {
		return devicetype;
	}
	public void setDevicetype(int devicetype) {
		this.devicetype = devicetype;
	}
	public int getDevicecp() {
		return devicecp;
	}
	public void setDevicecp(int devicecp) {
		this.devicecp = devicecp;
	}
	public String getDeviceip() {
		return deviceip;
	}
	public void setDeviceip(String deviceip) {
		this.deviceip = deviceip;
	}
	public String getDevicename() {
		return devicename;
	}
	public void setDevicename(String devicename) {
		this.devicename = devicename;
	}
	public String getDeviceuser() {
		return deviceuser;
	}
	public void setDeviceuser(String deviceuser) {
		this.deviceuser = deviceuser;
	}
	public String getDevicepwd() {
		return devicepwd;
	}
	public void setDevicepwd(String devicepwd) {
		this.devicepwd = devicepwd;
	}
	public int getDeviceport() {
		return deviceport;
	}
	public void setDeviceport(int deviceport) {
		this.deviceport = deviceport;
	}
	public int getDeviceserver() {
		return deviceserver;
	}
	public void setDeviceserver(int deviceserver) {
		this.deviceserver = deviceserver;
	}
	public int getDevicechannel() {
		return devicechannel;
	}
	public void setDevicechannel(int devicechannel) {
		this.devicechannel = devicechannel;
	}
}
