/*
 * Serializable base for device beans. It holds identity, owner, group, name, type, password and
 * setup/online flags, plus mesh link state: an IV, a key, a node id, two packet counters and a
 * group id. setNodeIdByDB draws random node ids and queries the database through BaseApplication
 * until no stored QDevice row uses the candidate. reset zeroes the counters and refills the IV and
 * key in place from SecureRandom.
 */
package com.sz.panamera.yc.bean;

import com.sz.panamera.yc.globle.BaseApplication;

import java.io.Serializable;
import java.security.SecureRandom;
import java.util.List;
import java.util.Random;

import org.xutils.ex.DbException;

/**
 * 设备的基类
 */
public class QDevice implements Serializable {

	private static final long serialVersionUID = -8891776668081700259L;

	/**
	 * These byte lengths both size the iv and key arrays and bound the fill loops in reset; 16
	 * bytes is the 128 bits noted on key.
	 */
	public static final int KEY_LEN = 16;
	public static final int IV_LEN = 8;

	protected String did; // 设备ＩＤ
	protected FamilyGroup familyGroup;
	int user_uid;// 所属用户 ID
	protected String name;// 设备名称
	protected String deviceType;// 设备类型
	protected String password;// 设备密码
	protected boolean isSet; // 是否已设置
	protected boolean isOnline; // 设备在线状态
	// 为网络设备提供
	byte[] iv = new byte[IV_LEN]; // IV
	byte[] key = new byte[KEY_LEN]; // 128-bit 密钥
	int nodeId; // 设备node id
	long netPktNumBase; // Net packet number base
	long nodePktNum; // Node packet number
	int groupId; // groupId

	/**
	 * Every field keeps its Java default here, so isOnline starts false, while the full
	 * constructor sets it true.
	 */
	public QDevice() {

	}

	public QDevice(String did, int user_uid, FamilyGroup familyGroup, String name, String deviceType, String password) {

		this.did = did;
		this.familyGroup = familyGroup;
		this.user_uid = user_uid;
		this.name = name;
		this.deviceType = deviceType;
		this.password = password;
		this.isSet = false;
		this.isOnline = true;

	}

	/**
	 * 为nodeId赋值，随机选取数据库中未被占用的值
	 */
	public void setNodeIdByDB() {

		try {
			BaseApplication.getDbUtils().findAll(QDevice.class);

			Random randomGenerator = new Random();
			// nextInt(200) yields 0..199 and 0 is replaced by 1, so candidates fall in 1..199, and
			// a draw of either 0 or 1 gives 1.
			nodeId = randomGenerator.nextInt(200);// [0,200)
			if (nodeId == 0)
				nodeId = 1;
			List<QDevice> list = BaseApplication.getDbUtils().selector(QDevice.class).where("nodeId", "=", nodeId)
					.findAll();
			// Every candidate is at most 199, so the nodeId <= 200 test always holds, and the loop
			// ends only when the query returns null or an empty list.
			while (list != null && list.size() > 0 && nodeId <= 200) {
				nodeId = randomGenerator.nextInt(200);// [0,200)
				if (nodeId == 0)
					nodeId = 1;
				list = BaseApplication.getDbUtils().selector(QDevice.class).where("nodeId", "=", nodeId).findAll();
			}
		} catch (DbException e) {
			// On a database error, nodeId keeps whatever value it held when the exception was
			// thrown.
			e.printStackTrace();
		}

	}

	/**
	 * reset writes IV_LEN and KEY_LEN bytes into the current arrays, so arrays passed to setIv or
	 * setKey must be at least that long. nextInt(256) gives 0..255, and the byte cast maps, for
	 * example, 200 to -56.
	 */
	public void reset() {

		this.netPktNumBase = 0;
		this.nodePktNum = 0;
		Random randomGenerator = new SecureRandom();
		for (int i = 0; i < IV_LEN; i++)
			iv[i] = (byte) randomGenerator.nextInt(256);
		for (int i = 0; i < KEY_LEN; i++)
			key[i] = (byte) randomGenerator.nextInt(256);

	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public FamilyGroup getFamilyGroup() {
		return familyGroup;
	}

	public void setFamilyGroup(FamilyGroup familyGroup) {
		this.familyGroup = familyGroup;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isSet() {
		return isSet;
	}

	public void setSet(boolean isSet) {
		this.isSet = isSet;
	}

	public boolean isOnline() {
		return isOnline;
	}

	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}

	/**
	 * This returns the field's array itself, so changes made by the caller alter this device's IV;
	 * getKey and the two setters share arrays the same way.
	 */
	public byte[] getIv() {
		return iv;
	}

	public void setIv(byte[] iv) {
		this.iv = iv;
	}

	public byte[] getKey() {
		return key;
	}

	public void setKey(byte[] key) {
		this.key = key;
	}

	public int getNodeId() {
		return nodeId;
	}

	public void setNodeId(int nodeId) {
		this.nodeId = nodeId;
	}

	public long getNetPktNumBase() {
		return netPktNumBase;
	}

	public void setNetPktNumBase(long netPktNumBase) {
		this.netPktNumBase = netPktNumBase;
	}

	public long getNodePktNum() {
		return nodePktNum;
	}

	public void setNodePktNum(long nodePktNum) {
		this.nodePktNum = nodePktNum;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getUser_uid() {
		return user_uid;
	}

	public void setUser_uid(int user_uid) {
		this.user_uid = user_uid;
	}

}
