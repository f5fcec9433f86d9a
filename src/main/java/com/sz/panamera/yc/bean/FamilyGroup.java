/*
 * Describes a family group (member uid, admin uid, name, family uid and phone) together with
 * network credentials built from an 8-byte IV and a 16-byte key. reset() fills both arrays with
 * fresh random bytes and rebuilds network_password from their hex forms. By contrast,
 * setNetwork_password, setIv and setKey each change one value without updating the others.
 */
package com.sz.panamera.yc.bean;

import com.sz.panamera.yc.utils.BluetoothUtils;

import java.io.Serializable;
import java.security.SecureRandom;
import java.util.Random;

import org.xutils.db.annotation.Column;

public class FamilyGroup implements Serializable {
    public static final int IV_LEN = 8;
    public static final int KEY_LEN = 16;
    private static final long serialVersionUID = 4324161092829941010L;

    protected int uid;
    protected int admin_uid;
    protected String family_name;
    @Column(name = "id", isId = true, autoGen = true)
    protected String family_uid;
    protected String phone;
    protected String network_password;
    protected String device_password = null;
    /**
     * Allocated at full length with the object so reset can fill them in place; setIv and setKey
     * replace the arrays with whatever the caller passes.
     */
    byte[] iv = new byte[IV_LEN];
    byte[] key = new byte[KEY_LEN];

    public FamilyGroup() {
        super();
    }

    public FamilyGroup(int uid, int admin_uid, String family_uid, String family_name, String phone) {
        super();
        this.uid = uid;
        this.admin_uid = admin_uid;
        this.family_uid = family_uid;
        this.phone = phone;
        this.family_name = family_name;
    }

    public void reset() {
        // SecureRandom supplies cryptographically strong values for the IV and key bytes.
        Random randomGenerator = new SecureRandom();
        for (int i = 0; i < IV_LEN; i++) {
            // nextInt(256) yields 0..255, and the cast maps the upper half to negatives; for
            // example, 200 becomes (byte) -56.
            iv[i] = (byte) randomGenerator.nextInt(256);
        }
        for (int i = 0; i < KEY_LEN; i++) {
            key[i] = (byte) randomGenerator.nextInt(256);
        }
        // The IV's hex string comes first, then the key's, so anything that splits
        // network_password back apart must use that order.
        network_password = BluetoothUtils.byteArray2HexStr(iv)
                + BluetoothUtils.byteArray2HexStr(key);
    }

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

    public String getFamily_uid() {
        return family_uid;
    }

    public void setFamily_uid(String family_uid) {
        this.family_uid = family_uid;
    }

    public String getFamily_name() {
        return family_name;
    }

    public void setFamily_name(String family_name) {
        this.family_name = family_name;
    }

    public int getAdmin_uid() {
        return admin_uid;
    }

    public void setAdmin_uid(int admin_uid) {
        this.admin_uid = admin_uid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNetwork_password() {
        return network_password;
    }

    public void setNetwork_password(String network_password) {
        this.network_password = network_password;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getDevice_password() {
        // Never returns null: when no password has been set, a fixed default string is returned
        // instead.
        return device_password != null ? device_password : "000000000000";
    }

    public void setDevice_password(String device_password) {
        this.device_password = device_password;
    }

}
