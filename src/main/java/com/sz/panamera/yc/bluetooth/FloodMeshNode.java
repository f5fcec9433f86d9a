/*
 * Holds one mesh node's state: id, type, name, address, packet counters, an 8-byte IV, a 16-byte
 * key, two 32-byte maps and a table from group name to id. The constructor calls reset, which
 * restores the defaults and draws a fresh IV and key from SecureRandom, so each new or reset node
 * gets new random bytes.
 */
package com.sz.panamera.yc.bluetooth;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Random;

public class FloodMeshNode {
    public static final byte NODE_ID_INVALID = -1;
    public static final int IV_LEN = 8;
    public static final int KEY_LEN = 16;

    public static final int TYPE_GENERIC = 0x00;
    public static final int TYPE_LED = 0x01;
    public static final int TYPE_SWITCH = 0x02;
    public static final int TYPE_GARAGE_DOOR = 0x03;
    public static final int TYPE_GARAGE_DOOR_OPENNER = TYPE_GARAGE_DOOR;

    byte id;
    int type;
    String name;
    String bdAddr;

    long netPktNumBase;
    long nodePktNum;
    byte[] iv = new byte[IV_LEN];
    byte[] key = new byte[KEY_LEN];

    byte[] neighborMap = new byte[32];
    byte[] networkMap = new byte[32];

    HashMap<String,Byte> groups =  new HashMap<String,Byte>();

    public FloodMeshNode() {
        reset();
    }

    public void reset() {
        id = NODE_ID_INVALID;
        type = TYPE_GENERIC;
        name = null;
        bdAddr = null;
        netPktNumBase = 0;
        nodePktNum = 0;

        Random randomGenerator = new SecureRandom();
        for (int i = 0; i < IV_LEN; i++) {
            // nextInt(256) gives 0..255, which the cast maps onto the full signed byte range.
            iv[i] = (byte)randomGenerator.nextInt(256);
        }
        for (int i = 0; i < KEY_LEN; i++) {
            key[i] = (byte)randomGenerator.nextInt(256);
        }

        for (int i = 0; i < 32; i++) {
            neighborMap[i] = 0;
            networkMap[i] = 0;
        }

        groups.clear();
    }

    /**
     * An existing name keeps its first id; a later add with the same name is ignored.
     */
    public void addGroup(String name, byte groupId) {
        if (!groups.containsKey(name)) {
            groups.put(name,groupId);
        }
    }

    public void removeGroup(String name) {
        groups.remove(name);
    }
}
