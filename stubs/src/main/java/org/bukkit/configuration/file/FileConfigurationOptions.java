// Stand-in for the Bukkit API: how a FileConfiguration saves.
package org.bukkit.configuration.file;

public class FileConfigurationOptions {
    boolean copyDefaults;

    /** With true, a save also writes the defaults that the file lacks. */
    public FileConfigurationOptions copyDefaults(boolean value) {
        copyDefaults = value;
        return this;
    }
}
