/*
 * Device bean that extends QDevice with a public on/off flag and three one-byte command codes;
 * each code starts at a fixed value in every instance and can be replaced through its setter.
 */
package com.sz.panamera.yc.bean;

public class Q7 extends QDevice {

	private static final long serialVersionUID = -1200928080364863965L;

	public boolean statu;// 开关灯状态
	/**
	 * The codes are per-instance, non-transient fields, so a setter changes only this device, and
	 * the new value travels with the object when it is serialized.
	 */
	private byte Order_WenShiDU = (byte) 0xBC; // 温湿度
	private byte Order_DianLiang = (byte) 0xBB; // 电量
	private byte Order_KaiGuan = (byte) 0xBA; // 开关

	public Q7() {

	}

	public Q7(String did, int user_uid, FamilyGroup mesh, String name, String deviceType, String password) {
		super(did, user_uid, mesh, name, deviceType, password);

	}

	public boolean getStatu() {
		return statu;
	}

	public void setStatu(boolean statu) {
		this.statu = statu;
	}

	public byte getOrder_WenShiDU() {
		return Order_WenShiDU;
	}

	public void setOrder_WenShiDU(byte order_WenShiDU) {
		Order_WenShiDU = order_WenShiDU;
	}

	public byte getOrder_DianLiang() {
		return Order_DianLiang;
	}

	public void setOrder_DianLiang(byte order_DianLiang) {
		Order_DianLiang = order_DianLiang;
	}

	public byte getOrder_KaiGuan() {
		return Order_KaiGuan;
	}

	public void setOrder_KaiGuan(byte order_KaiGuan) {
		Order_KaiGuan = order_KaiGuan;
	}

}
