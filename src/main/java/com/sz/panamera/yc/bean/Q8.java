/*
 * Device bean that adds to QDevice a circuit count and two strings for circuit names and states,
 * all stored as given and exposed through getters and setters.
 */
package com.sz.panamera.yc.bean;

public class Q8 extends QDevice {

	private static final long serialVersionUID = -3782425510031238084L;
	protected int digits; // 回路数
	protected String names; // 个回路名称
	protected String status; // 个回路状态

	public Q8() {

	}

	/**
	 * The common fields go to QDevice first; nothing here checks that digits agrees with the
	 * contents of names or status.
	 */
	public Q8(String did, int user_uid, FamilyGroup mesh, String name, String deviceType, String password,
			int digits, String names, String status) {
		super(did, user_uid, mesh, name, deviceType, password);
		this.digits = digits;
		this.names = names;
		this.status = status;
	}

	public int getDigits() {
		return digits;
	}

	public void setDigits(int digits) {
		this.digits = digits;
	}

	public String getNames() {
		return names;
	}

	public void setNames(String names) {
		this.names = names;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
