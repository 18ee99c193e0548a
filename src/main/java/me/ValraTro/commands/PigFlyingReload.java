/*
 * Handles the reload command and decodes every string it compares against or prints with
 * decodeString. onCommand checks the label, the sender type, the first argument and a permission,
 * reloads and then saves the plugin config, and answers with text built from config entries.
 * decodeString packs the bytes into big-endian ints with toInts, reverses 32 rounds on each int
 * pair after the first with decipher, and keeps as many bytes as the first int says with toBytes.
 * The static key is built once, on first use, from a fixed seed through getKeyBytes, longToBytes
 * and initKey, and is then shared by every later call.
 */
package me.ValraTro.commands;

import me.ValraTro.PigFlying;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PigFlyingReload implements CommandExecutor {

    /**
     * Set once in the constructor and used to reach the config on every command.
     */
    public PigFlying plugin;

    private static final int initialSum = 0xC6EF3720;
    /**
     * Stays null until the first decodeString call fills it with four ints, and is shared by every
     * call after that.
     */
    private static int key[];
    private static final int rounds = 32;
    private static final int delta = 0x9E3779B9;

    public PigFlyingReload(PigFlying plugin) {
        this.plugin = plugin;
    }

    /**
     * A reload needs a player sender, a matching label, a matching first argument and the
     * permission. It reloads the config from disk, then saves it, so the file is rewritten. Every
     * sender gets true, as each case has sent its own message, so the server adds no usage text.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Both the label and the Player check must pass; a non-player skips this whole block and
        // is answered by the check below.
        if (label.equalsIgnoreCase(decodeString(new byte[] {(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x09, (byte) 0x30, (byte) 0x6F, (byte) 0x44, (byte) 0x2F, (byte) 0x9B, (byte) 0x97, (byte) 0x2B, (byte) 0xB6, (byte) 0x5C, (byte) 0x13, (byte) 0x7F, (byte) 0x06, (byte) 0xF0, (byte) 0xE7, (byte) 0x39, (byte) 0xBE})) && sender instanceof Player) {
            if (args.length >= 1) {
                // If the first argument does not match, no message is sent, but the method still
                // returns true.
                if (args[0].equalsIgnoreCase(decodeString(new byte[] {(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x06, (byte) 0xB4, (byte) 0x2B, (byte) 0xD2, (byte) 0x34, (byte) 0x61, (byte) 0xC4, (byte) 0x13, (byte) 0x5F}))) {
                    if (sender.hasPermission(decodeString(new byte[] {(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x10, (byte) 0x30, (byte) 0x6F, (byte) 0x44, (byte) 0x2F, (byte) 0x9B, (byte) 0x97, (byte) 0x2B, (byte) 0xB6, (byte) 0x8E, (byte) 0x27, (byte) 0xA2, (byte) 0x79, (byte) 0xC8, (byte) 0x4D, (byte) 0x82, (byte) 0x3A}))) {
                        plugin.reloadConfig();
                        plugin.saveConfig();
                        // If getString finds no entry, Java string concatenation inserts the text
                        // null instead of throwing.
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString(decodeString(new byte[] {(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x06, (byte) 0xA5, (byte) 0xC4, (byte) 0x5B, (byte) 0x4A, (byte) 0x01, (byte) 0x78, (byte) 0x4D, (byte) 0x5E})) + decodeString(new byte[] {(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x03, (byte) 0xC9, (byte) 0x7F, (byte) 0x32, (byte) 0x1E, (byte) 0xDC, (byte) 0x69, (byte) 0x05, (byte) 0x07}) + plugin.getConfig().getString(decodeString(new byte[] {(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x0F, (byte) 0x73, (byte) 0xA6, (byte) 0x7C, (byte) 0xF9, (byte) 0x0C, (byte) 0xAE, (byte) 0x9D, (byte) 0x03, (byte) 0xCE, (byte) 0xA6, (byte) 0x3B, (byte) 0x00, (byte) 0xBC, (byte) 0x45, (byte) 0x67, (byte) 0xB2}))));
                    } else {
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString(decodeString(new byte[] {(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x06, (byte) 0xA5, (byte) 0xC4, (byte) 0x5B, (byte) 0x4A, (byte) 0x01, (byte) 0x78, (byte) 0x4D, (byte) 0x5E})) + decodeString(new byte[] {(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x03, (byte) 0xC9, (byte) 0x7F, (byte) 0x32, (byte) 0x1E, (byte) 0xDC, (byte) 0x69, (byte) 0x05, (byte) 0x07}) + plugin.getConfig().getString(decodeString(new byte[] {(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x13, (byte) 0x73, (byte) 0xA6, (byte) 0x7C, (byte) 0xF9, (byte) 0x0C, (byte) 0xAE, (byte) 0x9D, (byte) 0x03, (byte) 0x3D, (byte) 0xE8, (byte) 0x8D, (byte) 0x6F, (byte) 0x9E, (byte) 0x0E, (byte) 0x16, (byte) 0x4D, (byte) 0x43, (byte) 0x44, (byte) 0x3D, (byte) 0x56, (byte) 0xD0, (byte) 0xCB, (byte) 0x96, (byte) 0x50}))));
                    }
                }
            } else {
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString(decodeString(new byte[] {(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x06, (byte) 0xA5, (byte) 0xC4, (byte) 0x5B, (byte) 0x4A, (byte) 0x01, (byte) 0x78, (byte) 0x4D, (byte) 0x5E})) + decodeString(new byte[] {(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x03, (byte) 0xC9, (byte) 0x7F, (byte) 0x32, (byte) 0x1E, (byte) 0xDC, (byte) 0x69, (byte) 0x05, (byte) 0x07}) + plugin.getConfig().getString(decodeString(new byte[] {(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x10, (byte) 0x73, (byte) 0xA6, (byte) 0x7C, (byte) 0xF9, (byte) 0x0C, (byte) 0xAE, (byte) 0x9D, (byte) 0x03, (byte) 0x29, (byte) 0x5D, (byte) 0xF8, (byte) 0xCA, (byte) 0x3A, (byte) 0x64, (byte) 0xB1, (byte) 0xB5}))));
            }
        }
        // This runs whatever the label was, so a non-player gets this message for any label routed
        // here.
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString(decodeString(new byte[] {(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x06, (byte) 0xA5, (byte) 0xC4, (byte) 0x5B, (byte) 0x4A, (byte) 0x01, (byte) 0x78, (byte) 0x4D, (byte) 0x5E})) + decodeString(new byte[] {(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x03, (byte) 0xC9, (byte) 0x7F, (byte) 0x32, (byte) 0x1E, (byte) 0xDC, (byte) 0x69, (byte) 0x05, (byte) 0x07}) + plugin.getConfig().getString(decodeString(new byte[] {(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x10, (byte) 0x73, (byte) 0xA6, (byte) 0x7C, (byte) 0xF9, (byte) 0x0C, (byte) 0xAE, (byte) 0x9D, (byte) 0x03, (byte) 0xD5, (byte) 0x1A, (byte) 0xD3, (byte) 0x14, (byte) 0xDE, (byte) 0x52, (byte) 0x04, (byte) 0xBA}))));
        }
        return true;
    }

    /**
     * The deciphering!
     * @param v the integer array to decipher
     */

    static void decipher(int[] v) {
        // n must be odd, so that every pair starting at an odd index fits; the 20-byte input gives
        // 5 ints and the pairs 1-2 and 3-4.
        int n = v.length;
        int y, z, sum;

        for (int i = 1; i < n; i += 2) {
            y = v[i + 0];
            z = v[i + 1];
            // The sum starts at its final value and drops by delta after each of the 32 rounds, so
            // the rounds are undone in reverse order.
            sum = initialSum;
            for (int g = rounds; g-- > 0;) {
                // z is undone before y because each half's step is computed from the other half's
                // current value.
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

        // Any trailing bytes past a multiple of four are dropped; 20 bytes become 5 ints.
        int[] v = new int[array.length / 4];
        toInts(array, v, 0);
        // v[0] holds the payload length and is never deciphered, so v[0] is still the first four
        // input bytes; for the 20-byte input above they are 00 00 00 09, giving 9 bytes.
        decipher(v);
        // The copy starts at v[1], after the length word.
        byte[] out = me.ValraTro.commands.PigFlyingReload.toBytes(v, 1, v[0]);

        // The bytes are read with the platform default charset.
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
            // Bytes fill each int from the high end: shift 24 for the first byte, then 16, 8 and
            // 0.
            v[start] |= (array[j] & 0xFF) << shift;
            if (shift == 0) {
                start++;
                shift = 24;
                // This guard stops a write past the end after the last full word.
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
        // Returns 16 bytes: the first 8 are the long's bytes in big-endian order, and the last 8
        // are read four bits lower, at shifts 60 down to 4. The mask keeps only the low 8 bits, so
        // sign extension from the arithmetic shift never reaches the result.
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
     * Copies len bytes in big-endian order starting at v[offset]; for len 9 it reads all of v[1]
     * and v[2], then the top byte of v[3].
     */
    static byte[] toBytes(int[] v, int offset, int len) {
        int b, j, slen;
        byte[] s = new byte[len];
        for (b = j = slen = 0; slen < len; s[slen++] = (byte) ((v[j + offset] >> 24 - 8 * b++) & 0xFF)) {
            // The loop body runs before the write in the update clause, so it moves to the next
            // int once all four bytes of the current one have been used.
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
        // getKeyBytes always returns 16 bytes, exactly four per key int.
        byte [] shaKey = getKeyBytes();
        int index, n;
        key = new int[4];
        for (n = index = 0; n < 4;) {
            // Java evaluates the operands left to right, so the four index++ calls read
            // consecutive bytes, packed little-endian, which is the opposite of the byte order
            // toInts uses.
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
