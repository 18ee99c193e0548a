/*
 * Lets a player with permission ride a saddled pig and steer it through the air by looking where
 * to go. A right-click on a pig must pass a config switch, a permission check and a saddle check.
 * It then seats the player and starts two repeating tasks on the plugin's scheduler: one clears
 * fall distance and one sets velocity. Config keys, the permission node and message parts are
 * stored as enciphered byte arrays. decodeString turns them back into text at call time, using a
 * shared static key built lazily from a fixed seed.
 */
package me.ValraTro.listeners;

import me.ValraTro.PigFlying;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Pig;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class PigFlyingListener
implements Listener {
    /**
     * The owning plugin; it is used to read config values on each event and tick, and it owns the
     * scheduled tasks.
     */
    public PigFlying plugin;

    public PigFlyingListener(PigFlying plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void PigFlying(PlayerInteractEntityEvent event) {
        if (this.plugin.getConfig().getBoolean(decodeString(new byte[]{0, 0, 0, 7, -23, 44, 114, 74, -62, 9, -69, 80}))) {
            if (event.getRightClicked() instanceof Pig) {
                final Player player = event.getPlayer();
                if (player.hasPermission(decodeString(new byte[]{0, 0, 0, 13, 48, 111, 68, 47, -101, -105, 43, -74, -27, 82, 77, 24, 93, 17, -51, -1}))) {
                    final Pig pig = (Pig)event.getRightClicked();
                    if (pig.hasSaddle()) {
                        pig.setPassenger(player);
                        // The chat line is two config strings joined by a decoded separator, with
                        // & colour codes translated into Minecraft's own colour codes.
                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString(decodeString(new byte[]{0, 0, 0, 6, -91, -60, 91, 74, 1, 120, 77, 94})) + decodeString(new byte[]{0, 0, 0, 3, -55, 127, 50, 30, -36, 105, 5, 7}) + this.plugin.getConfig().getString(decodeString(new byte[]{0, 0, 0, 16, 115, -90, 124, -7, 12, -82, -99, 3, -35, 49, 92, -96, -124, -84, -45, -26}))));
                        // Runs every tick until the pig dies or this player no longer rides it, clearing
                        // fall distance so the pig takes no fall damage while it flies.
                        new BukkitRunnable(){

                            @Override
                            public void run() {
                                if (pig.isDead() || pig.getPassenger() != player) {
                                    this.cancel();
                                    return;
                                }
                                pig.setFallDistance(0.0f);
                            }
                        }.runTaskTimer(this.plugin, 1L, 1L);
                    }
                    // Scheduled even for an unsaddled pig, where it ends on its first tick, as this
                    // player does not ride it. It steers only while this player rides the pig.
                    new BukkitRunnable(){

                        @Override
                        public void run() {
                            if (pig.isDead() || pig.getPassenger() != player) {
                                this.cancel();
                                return;
                            }
                            // Config and permission are re-read every tick, so turning the switch
                            // off or revoking the permission stops steering at once, while the
                            // rider stays seated.
                            if (plugin.getConfig().getBoolean("Boolean")) {
                                if (player.hasPermission("PigFlying.use")) {
                                    if (player.getItemInHand().getType() == Material.CARROT_STICK) {
                                        pig.getLocation().setPitch(player.getLocation().getPitch());
                                        pig.getLocation().setYaw(player.getLocation().getYaw());
                                        // getDirection gives a unit vector from pitch and yaw, so
                                        // the multiplier is the speed. With SpeedPigFlying at 0.5,
                                        // the pig moves half a block per tick toward where the
                                        // player looks, rising when the player looks up.
                                        pig.setVelocity(player.getLocation().getDirection().multiply(plugin.getConfig().getDouble("SpeedPigFlying")));
                                    }
                                }
                            }
                        }
                    }.runTaskTimer(this.plugin, 1L, 1L);
                }
            }
        }
    }
    private static final int DECRYPT_SUM = -957401312;
    private static int[] key;
    private static final int ROUNDS = 32;
    private static final int DELTA = -1640531527;
    // Deciphers the int pairs after the length word in place (32 rounds of a TEA-style cipher).
    static void decipherBlocks(int[] block) {
        int v1;
        int i = 1;
        while (i < block.length) {
            int y = block[i];
            int z = block[i + 1];
            int sum = -957401312;
            int n = 32;
            while (n > 0) {
                n--;
                z -= ((y << 4) + key[2] ^ y) + (sum ^ y >>> 5) + key[3];
                y -= ((z << 4) + key[0] ^ z) + (sum ^ z >>> 5) + key[1];
                sum += 1640531527;
            }
            block[i] = y;
            v1 = i + 1;
            i = v1 + 1;
            block[v1] = z;
        }
    }
    /**
     * Packs bytes big-endian into ints from offset, four per int: bytes 01 02 03 04 become
     * 0x01020304. A trailing partial group keeps zeros in its low bytes, and the next slot is
     * cleared only while it lies within out.
     */
    static void toIntArray(byte[] data, int[] out, int offset) {
        int b = 24;
        int i = offset;
        int j = 0;
        out[i] = 0;
        while (j < data.length) {
            int n = i;
            out[n] = out[n] | (data[j] & 0xFF) << b;
            if (b == 0) {
                b = 24;
                ++i;
                if (i < out.length) {
                    out[i] = 0;
                }
            } else {
                b -= 8;
            }
            ++j;
        }
    }
    /**
     * The first four bytes give the plaintext length and the rest are enciphered pairs, so
     * data.length should be 4 plus a multiple of 8. The resulting bytes become a String in the
     * platform default charset.
     */
    public static String decodeString(byte[] data) {
        if (key == null) {
            PigFlyingListener.initKey();
        }
        int[] ints = new int[data.length / 4];
        PigFlyingListener.toIntArray(data, ints, 0);
        PigFlyingListener.decipherBlocks(ints);
        byte[] bytes = PigFlyingListener.toByteArray(ints, 1, ints[0]);
        return new String(bytes);
    }

    public static byte[] longToBytes(long x) {
        // Returns 16 bytes: the eight bytes of x big-endian, then eight more read at four-bit
        // offsets from 60 down to 4. initKey needs all 16 to build four key words.
        return new byte[]{(byte)(x >> 56 & 0xFF), (byte)(x >> 48 & 0xFF), (byte)(x >> 40 & 0xFF), (byte)(x >> 32 & 0xFF), (byte)(x >> 24 & 0xFF), (byte)(x >> 16 & 0xFF), (byte)(x >> 8 & 0xFF), (byte)(x >> 0 & 0xFF), (byte)(x >> 60 & 0xFF), (byte)(x >> 52 & 0xFF), (byte)(x >> 44 & 0xFF), (byte)(x >> 36 & 0xFF), (byte)(x >> 28 & 0xFF), (byte)(x >> 20 & 0xFF), (byte)(x >> 12 & 0xFF), (byte)(x >> 4 & 0xFF)};
    }

    private static long keySeed() {
        return 3224252174298243567L;
    }

    /**
     * Unpacks n bytes big-endian starting at data[offset]. With n of 5, all four bytes of
     * data[offset] are taken, then only the top byte of the next int.
     */
    static byte[] toByteArray(int[] data, int offset, int n) {
        byte[] result = new byte[n];
        int current = 0;
        int i = 0;
        int k = offset;
        while (i < n) {
            result[i] = (byte)(data[k] >> 24 - current * 8 & 0xFF);
            if (++current == 4) {
                ++k;
                current = 0;
            }
            ++i;
        }
        return result;
    }

    public static void initKey() {
        byte[] words = keyBytes();
        key = new int[4];
        int i = 0;
        int j = 0;
        while (i < 4) {
            // Each key word is four bytes little-endian, the opposite order to toIntArray: bytes
            // 01 02 03 04 give 0x04030201. The three inner increments move j across the word, and
            // the trailing increment steps to the next word.
            PigFlyingListener.key[i] = words[j] & 0xFF | (words[++j] & 0xFF) << 8 | (words[++j] & 0xFF) << 16 | (words[++j] & 0xFF) << 24;
            ++j;
            ++i;
        }
    }

    private static byte[] keyBytes() {
        return PigFlyingListener.longToBytes(PigFlyingListener.keySeed());
    }
}
