// Stand-in for the Bukkit API: the static door to the running server.
package org.bukkit;

public final class Bukkit {
    private static Server server;

    public static Server getServer() {
        return server;
    }

    public static void setServer(Server server) {
        // Replaces any server; Bukkit throws on a second.
        Bukkit.server = server;
    }
}
