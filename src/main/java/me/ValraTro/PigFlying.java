package me.ValraTro;

import me.ValraTro.commands.PigFlyingReload;
import me.ValraTro.listeners.PigFlyingListener;

import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main plugin class. Command names are kept as length-prefixed enciphered byte arrays and turned
 * back into text at runtime by decodeString.
 */
public class PigFlying extends JavaPlugin implements Listener {

    private static final int initialSum = 0xC6EF3720;
    private static int key[];
    private static final int rounds = 32;
    private static final int delta = 0x9E3779B9;

    /**
     * Copies missing config defaults and saves them, registers the listener, then binds the reload
     * executor to its command.
     */
    public void onEnable() {
        getConfig().options().copyDefaults(true);
        getServer().getPluginManager().registerEvents(new PigFlyingListener(this), this);
        getCommand(decodeString(new byte[] {(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x09, (byte) 0x30, (byte) 0x6F, (byte) 0x44, (byte) 0x2F, (byte) 0x9B, (byte) 0x97, (byte) 0x2B, (byte) 0xB6, (byte) 0x5C, (byte) 0x13, (byte) 0x7F, (byte) 0x06, (byte) 0xF0, (byte) 0xE7, (byte) 0x39, (byte) 0xBE})).setExecutor(new PigFlyingReload(this));
        saveConfig();
    }

    /**
     * The deciphering!
     * @param v the integer array to decipher
     */

    static void decipher(int[] v) {
        int n = v.length;
        int y, z, sum;

        for (int i = 1; i < n; i += 2) {
            y = v[i + 0];
            z = v[i + 1];
            // 0xC6EF3720 is 32 * delta truncated to 32 bits. Each round subtracts delta, so sum
            // goes back toward zero.
            sum = initialSum;
            for (int g = rounds; g-- > 0;) {
                z -= ((y << 4) + key [2] ^ y) + (sum ^ (y >>> 5)) + key [3];
                y -= ((z << 4) + key [0] ^ z) + (sum ^ (z >>> 5)) + key [1];
                sum -= delta;
            }
            v[i + 0] = y;
            v[i + 1] = z;
        }
    }

    /**
     * Decodes string.
     *
     * @param array the source array
     * @return the decoded string
     */

    public static String decodeString(byte[] array) {
        if (key == null) {
            initKey();
        }

        int[] v = new int[array.length / 4];
        toInts(array, v, 0);
        decipher(v);
        byte[] out = me.ValraTro.PigFlying.toBytes(v, 1, v[0]);

        // Uses the platform default charset.
        return new String(out);
    }

    /**
     * Converts bytes into ints
     * @param array the source array
     * @param v the destination int array
     * @param start the low index over the {@code v} array
     */

    static void toInts(byte[] array, int[] v, int start) {
        v[start] = 0;
        for (int j = 0, shift = 24; j < array.length; j++) {
            v[start] |= (array[j] & 0xFF) << shift;
            if (shift == 0) {
                start++;
                shift = 24;
                if (start < v.length) {
                    v[start] = 0;
                }
            } else {
                shift -= 8;
            }
        }
    }

    /**
     * Converts a long to byte array
     *
     * @param lng the long to convert
     * @return the byte array
     */

    public static byte[] longToBytes(long lng) {
        return new byte[] { (byte) ((lng >> 56) & 0xFF), (byte) ((lng >> 48) & 0xFF), (byte) ((lng >> 40) & 0xFF), (byte) ((lng >> 32) & 0xFF), (byte) ((lng >> 24) & 0xFF), (byte) ((lng >> 16) & 0xFF),
                (byte) ((lng >> 8) & 0xFF), (byte) ((lng) & 0xFF), (byte) ((lng >> 60) & 0xFF), (byte) ((lng >> 52) & 0xFF), (byte) ((lng >> 44) & 0xFF), (byte) ((lng >> 36) & 0xFF), (byte) ((lng >> 28) & 0xFF),
                (byte) ((lng >> 20) & 0xFF), (byte) ((lng >> 12) & 0xFF), (byte) ((lng >> 4) & 0xFF) };
    }

    /**
     * Gets the key seed to decrypt the strings.
     *
     * @return the key seed
     */

    private static long getKeySeed() {
        return 3224252174298243567L;
    }

    /**
     * Unpacks len bytes big-endian from v, starting at v[offset]. After every 4 bytes it moves to
     * the next int.
     */
    static byte[] toBytes(int[] v, int offset, int len) {
        int b, j, slen;
        byte[] s = new byte[len];
        for (b = j = slen = 0; slen < len; s[slen++] = (byte) ((v[j + offset] >> 24 - 8 * b++) & 0xFF)) {
            if (b == 4) {
                b = 0;
                j++;
            }
        }
        return s;
    }

    /**
     * Initializes the key for cyphering.
     */

    public static void initKey() {
        byte [] shaKey = getKeyBytes();
        int index, n;
        key = new int[4];
        for (n = index = 0; n < 4;) {
            key[n++] = (shaKey[index++] & 0xFF) | ((shaKey[index++] & 0xFF) << 8) | ((shaKey[index++] & 0xFF) << 16) | ((shaKey[index++] & 0xFF) << 24);
        }
    }

    /**
     * Gets the key bytes array.
     *
     * @return the key bytes
     */

    private static byte[] getKeyBytes() { return longToBytes(getKeySeed()); }

}
