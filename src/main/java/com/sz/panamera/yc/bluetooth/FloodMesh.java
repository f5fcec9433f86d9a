/*
 * Holds the mesh-wide IV and key plus a table of named groups, and combines them with per-node
 * data into the byte commands sent to a device. reset, which the constructor calls, draws fresh
 * random IV and key bytes and empties the group table, so packets built afterwards carry the new
 * values. Every build method returns a new array whose first byte is a command type (config, add
 * group or send data) and whose second byte counts the bytes that follow it. buildPtrToPtrPkt also
 * advances the node's packet counter, so calling it changes the node it is given. toHexString
 * formats any packet for logging.
 */
package com.sz.panamera.yc.bluetooth;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.UUID;

public class FloodMesh {

    public static final int VERSION_MAJOR = 0;
    public static final int VERSION_MIDDLE = 1;
    public static final int VERSION_MINOR = 2;

    public static boolean Verbose = false;

    /**
     * reset sets maxNodeNum to one less than this (255), and addGroup hands out group ids counting
     * down from there.
     */
    public static final int MAX_NODES = 256;
    public static final int RSSI_MIN = -127;

    /**
     * Both the mesh and each node's IV and key are copied with these lengths, so a node's iv and
     * key arrays must hold at least this many bytes.
     */
    public static final int IV_LEN = 8;
    public static final int KEY_LEN = 16;

    /**
     * Reserved group ids at the top of the byte range; GROUP_ID and GROUP_NAME list them in the
     * order given by the GROUP_INDEX_* constants below.
     */
    public static final byte GROUP_ID_BROADCAST = (byte) 0xFF;
    public static final byte GROUP_ID_EVEN = (byte) 0xFE;
    public static final byte GROUP_ID_ODD = (byte) 0xFD;
    public static final byte GROUP_ID_TOP4 = (byte) 0xFC;
    public static final byte GROUP_INDEX_ALL = 0;
    public static final byte GROUP_INDEX_EVEN = 1;
    public static final byte GROUP_INDEX_ODD = 2;
    public static final byte GROUP_INDEX_TOP4 = 3;

    public static final byte INVALID_NODE_ID = (byte) 0xFF;

    public static final byte ADV_MANU_DATA = (byte) 0xFF;
    public static final int ADV_VENDOR_ID_BCM_INT = 0x0F;
    public static final byte[] ADV_VENDOR_ID_BCM = new byte[]{0x0F, 0x00};
    public static final byte ADV_DEVICE_TYPE_MESH = 0;
    public static final byte ADV_DEVICE_TYPE_PROXY = (byte) 1;
    public static final byte[] ADV_DEVICE_ID_FLOOD_MESH = new byte[]{0x2, 0x3};

    public static final UUID UUID_SERVICE =
            UUID.fromString("36C42049-20B5-4E0C-9BF8-944B9AD15227");
    public static final UUID UUID_CMD =
            UUID.fromString("CE3253F3-9397-4D02-8EEB-13A64A80D0E6");

    public static final UUID UUID_CMD_BOT =
            UUID.fromString("36C42049-9397-4D02-8EEB-13A64A80D0E6");

    public static final byte PKT_CMD_CONFIG = (byte) 0;
    public static final byte PKT_CMD_ADD_GROUP = (byte) 1;
    public static final byte PKT_CMD_SEND_DATA = (byte) 2;

    public static final byte PKT_PTR_TO_MULTI_ACTUATORS = (byte) 1;
    public static final byte PKT_PTR_TO_MULTI_PTR = (byte) 2;
    public static final byte PKT_PTR_TO_PTR = (byte) 3;
    public static final byte PKT_PTR_TO_PTR_WITH_ACK = (byte) 19;
    public static final byte PKT_VISIBILITY_MAP = (byte) 32;

    public static final byte PKT_RAW = (byte) 0;

    /**
     * Mesh-wide IV and key, refilled by reset and copied into every config packet as the net IV
     * and key.
     */
    byte[] iv = new byte[IV_LEN];
    byte[] key = new byte[KEY_LEN];
    /**
     * The next id addGroup hands out is one below this value, and the value only drops until reset
     * restores 255.
     */
    int maxNodeNum;
    int nodeNum;
    /**
     * Maps each group name to the id it was given, so repeat calls for the same name return the
     * same id.
     */
    HashMap<String, Byte> groups = new HashMap<>();
    String name = null;

    public FloodMesh() {
        reset();
    }

    public void reset() {
        // Each nextInt(256) gives 0..255, and the byte cast stores 128..255 as negative values
        // with the same bits.
        SecureRandom rand = new SecureRandom();
        int i;

        maxNodeNum = MAX_NODES - 1;
        nodeNum = 0;

        groups.clear();

        for (i = 0; i < IV_LEN; i++)
            iv[i] = (byte) rand.nextInt(256);

        for (i = 0; i < KEY_LEN; i++)
            key[i] = (byte) rand.nextInt(256);
    }

    /**
     * A known name returns its stored id without using up a new one. A new name takes the next id
     * counting down: the first after reset gets 254 (byte 0xFE), then 253, and so on. nodeNum
     * stays 0 here, so after 255 new names maxNodeNum reaches 0 and later new names get
     * INVALID_NODE_ID.
     */
    public byte addGroup(String name /* must be non-null */) {
        Byte groupId;

        if (groups.containsKey(name)) {    // if exists, return immediately
            groupId = groups.get(name);
        } else if (nodeNum >= maxNodeNum) {    // if out of num, return 0xFF
            groupId = INVALID_NODE_ID;
        } else {
            // The pre-decrement runs before the cast, so the id handed out is the lowered
            // maxNodeNum and the same value is never given twice before reset.
            groupId = (byte) --maxNodeNum;
            groups.put(name, groupId);
        }
        return groupId;
    }

    /**
     * maxNodeNum is not raised here, so the removed name's id is not handed out again.
     */
    public void removeGroup(String name /* must be non-null */) {
        groups.remove(name);
    }

    //[CMD][L][NodeId][PktNumBase][Net IV][Net Key][Node IV][Node Key]
    public byte[] buildMeshDeviceConfigPkt(FloodMeshNode node) {
        // Size is 2 header bytes + 1 node id + 5 packet-number bytes + 8 + 16 net IV and key + 8 +
        // 16 node IV and key = 56, and the length byte 54 counts everything after the header.
        byte[] pktMeshConfig = new byte[56];
        short cmdOffset = 0;

        // command for mesh configuration

        pktMeshConfig[cmdOffset++] = PKT_CMD_CONFIG;
        pktMeshConfig[cmdOffset++] = 54;

        // node id, net pkt number base, net iv and net key
        pktMeshConfig[cmdOffset++] = node.id;
        // The packet number goes out low byte first; a base of 0x01020304 is written as 04 03 02
        // 01 followed by the byte from the shift by 32.
        pktMeshConfig[cmdOffset++] = (byte) ((node.netPktNumBase >> 0) & 0xFF); // pkt num base
        pktMeshConfig[cmdOffset++] = (byte) ((node.netPktNumBase >> 8) & 0xFF); // pkt num base
        pktMeshConfig[cmdOffset++] = (byte) ((node.netPktNumBase >> 16) & 0xFF); // pkt num base
        pktMeshConfig[cmdOffset++] = (byte) ((node.netPktNumBase >> 24) & 0xFF); // pkt num base
        pktMeshConfig[cmdOffset++] = (byte) ((node.netPktNumBase >> 32) & 0xFF); // pkt num base

        for (int i = 0; i < IV_LEN; i++) // net iv
            pktMeshConfig[cmdOffset++] = iv[i];
        for (int i = 0; i < KEY_LEN; i++)    // net key
            pktMeshConfig[cmdOffset++] = key[i];

        // node iv and node key
        for (int i = 0; i < IV_LEN; i++) // node iv
            pktMeshConfig[cmdOffset++] = node.iv[i];
        for (int i = 0; i < KEY_LEN; i++)    // node key
            pktMeshConfig[cmdOffset++] = node.key[i];

        return pktMeshConfig;
    }

    // assign the node to its groups and build the add-group packet
    public byte[] buildMeshDeviceGroupPkt(FloodMeshNode node) {
        // tmp holds at most two ids here (even or odd, then possibly first 4); count gives how
        // many to copy.
        int count = 0;
        byte[] tmp = new byte[4];

        // based on device id, assign to group(s)
        if ((node.id & 0x01) == 0x00) {
            node.addGroup(FloodMesh.GROUP_NAME[FloodMesh.GROUP_INDEX_EVEN],
                    FloodMesh.GROUP_ID[FloodMesh.GROUP_INDEX_EVEN]);
            tmp[count++] = FloodMesh.GROUP_ID[FloodMesh.GROUP_INDEX_EVEN];
        } else {
            node.addGroup(FloodMesh.GROUP_NAME[FloodMesh.GROUP_INDEX_ODD],
                    FloodMesh.GROUP_ID[FloodMesh.GROUP_INDEX_ODD]);
            tmp[count++] = FloodMesh.GROUP_ID[FloodMesh.GROUP_INDEX_ODD];
        }
        // node.id is a signed byte, so only ids 0 to 3 join the first-4 group. Id 2 gives the
        // packet 01 02 FE FC; id 5 gives 01 01 FD.
        if (node.id >= 0 && node.id < 4) {
            node.addGroup(FloodMesh.GROUP_NAME[FloodMesh.GROUP_INDEX_TOP4],
                    FloodMesh.GROUP_ID[FloodMesh.GROUP_INDEX_TOP4]);
            tmp[count++] = FloodMesh.GROUP_ID[FloodMesh.GROUP_INDEX_TOP4];
        }

        // build packet to add to group
        int address = 0;
        // Two header bytes (command, count) followed by the chosen group ids.
        byte[] pktGroup = new byte[count + 2];

        pktGroup[address++] = PKT_CMD_ADD_GROUP;
        pktGroup[address++] = (byte) count;
        for (int i = 0; i < count; i++) {
            pktGroup[address++] = tmp[i];
        }
        return pktGroup;
    }

    /**
     * Five bytes: send-data command, length 3, packet type, target node id and command byte.
     */
    public byte[] buildPtrToMultiActuatorsPkt(byte nodeId, byte cmd) {
        int address = 0;
        byte[] pktPtrToMultiActuators = new byte[5];

        pktPtrToMultiActuators[address++] = PKT_CMD_SEND_DATA; // CMD Type

        pktPtrToMultiActuators[address++] = 3;  // length

        pktPtrToMultiActuators[address++] = PKT_PTR_TO_MULTI_ACTUATORS;
        pktPtrToMultiActuators[address++] = nodeId;
        pktPtrToMultiActuators[address++] = cmd; // command

        return pktPtrToMultiActuators;
    }

    /**
     * Same layout as buildPtrToMultiActuatorsPkt with one extra trailing byte, so the length byte
     * is 4.
     */
    public byte[] buildPtrToMultiPtrPkt(byte nodeId, byte cmd) {
        byte[] pktPtrToMultiPtr = new byte[6];
        int address = 0;

        pktPtrToMultiPtr[address++] = PKT_CMD_SEND_DATA;    // CMD Type

        pktPtrToMultiPtr[address++] = (byte) 4;  // Length

        pktPtrToMultiPtr[address++] = PKT_PTR_TO_MULTI_PTR;
        pktPtrToMultiPtr[address++] = nodeId;
        pktPtrToMultiPtr[address++] = cmd; // command
        pktPtrToMultiPtr[address++] = (byte) 10;

        return pktPtrToMultiPtr;
    }

    public byte[] buildPtrToPtrPkt(FloodMeshNode node, byte cmd, boolean withAck) {
        // 35 bytes = 4 header bytes + 5 packet-number bytes + 8-byte IV + 16-byte key + command +
        // 1 trailing byte; the ack form adds 4 more bytes, so the length byte is 33 or 37.
        int size = (withAck) ? 35 + 4 : 35;
        byte[] pktPtrToPtr = new byte[size];
        int address = 0;
        int i;

        pktPtrToPtr[address++] = PKT_CMD_SEND_DATA;    // CMD Type
        pktPtrToPtr[address++] = (byte) (size - 2); // packet len excluding 2 byte len
        pktPtrToPtr[address++] = (withAck) ? PKT_PTR_TO_PTR_WITH_ACK : PKT_PTR_TO_PTR;
        pktPtrToPtr[address++] = node.id;   // Destination node id

        // The node's current packet number is sent low byte first, in the same five-byte layout as
        // the config packet.
        pktPtrToPtr[address++] = (byte) ((node.nodePktNum >> 0) & 0xFF);
        pktPtrToPtr[address++] = (byte) ((node.nodePktNum >> 8) & 0xFF);
        pktPtrToPtr[address++] = (byte) ((node.nodePktNum >> 16) & 0xFF);
        pktPtrToPtr[address++] = (byte) ((node.nodePktNum >> 24) & 0xFF);
        pktPtrToPtr[address++] = (byte) ((node.nodePktNum >> 32) & 0xFF);
        // The counter advances after being written, so each packet built for this node carries a
        // new number, starting with the one it had before the call.
        node.nodePktNum++;

        for (i = 0; i < IV_LEN; i++)         // 8 byte IV
            pktPtrToPtr[address++] = node.iv[i];
        for (i = 0; i < KEY_LEN; i++)     // 16 byte key
            pktPtrToPtr[address++] = node.key[i];

        pktPtrToPtr[address++] = cmd; // command
        pktPtrToPtr[address++] = (withAck) ? (byte) 30 : (byte) 20;

        // These four bytes are appended only in the ack form and are the reason that form is 4
        // bytes longer.
        if (withAck) {
            pktPtrToPtr[address++] = (byte) 0x11;
            pktPtrToPtr[address++] = (byte) 0x22;
            pktPtrToPtr[address++] = (byte) 0x33;
            pktPtrToPtr[address++] = (byte) 0x44;
        }
        return pktPtrToPtr;
    }

    // request visibility map from a specific node
    public byte[] buildVisibilityMapPkt(byte nodeId) {
        int address = 0;
        byte[] pktVisibilityMap = new byte[4];

        pktVisibilityMap[address++] = PKT_CMD_SEND_DATA;    // CMD Type

        pktVisibilityMap[address++] = (byte) 2;  // packet len excluding 2 byte len

        pktVisibilityMap[address++] = PKT_VISIBILITY_MAP;
        pktVisibilityMap[address++] = nodeId;

        return pktVisibilityMap;
    }

    public static String toHexString(byte[] array) {
        int length = array.length;
        // Two digits per byte plus one space between bytes; 3 bytes need 3*3-1 = 8 chars, e.g. "0A
        // FF 10". The size formula expects at least one byte.
        char buf[] = new char[length * 3 - 1];
        int bufIndex = 0;

        for (int i = 0; i < length; i++) {
            byte b;

            if (i > 0) buf[bufIndex++] = ' ';

            // Adding 256 to a negative byte gives its unsigned value before taking the high four
            // bits; 0xAB is stored as -85, becomes 171, and 171 >>> 4 = 10 prints 'A'.
            b = (byte) ((array[i] < 0 ? 256 + array[i] : array[i]) >>> 4);
            if (b < 10) {
                buf[bufIndex++] = (char) ('0' + b);
            } else {
                buf[bufIndex++] = (char) ('A' - 10 + b);
            }

            // Masking with 0x0F keeps only the low four bits, so the sign of the byte does not
            // matter here; 0xAB gives 11 and prints 'B'.
            b = (byte) (array[i] & 0x0F);
            if (b < 10) {
                buf[bufIndex++] = (char) ('0' + b);
            } else {
                buf[bufIndex++] = (char) ('A' - 10 + b);
            }
        }

        return new String(buf);
    }

    /**
     * Indexed by the GROUP_INDEX_* constants; buildMeshDeviceGroupPkt takes the name and id at the
     * same index from this array and GROUP_NAME.
     */
    public static final byte GROUP_ID[] = {GROUP_ID_BROADCAST, GROUP_ID_EVEN, GROUP_ID_ODD, GROUP_ID_TOP4};

    public static final String GROUP_NAME[] = {"All", "Even", "Odd", "First 4"};
}
