// Stand-in for the Bukkit API: the base of a plugin's main class, which the server creates and sets up.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {
    private final List<PluginCommand> commands = new ArrayList<>();
    private Server server;
    private File dataFolder;
    private URLClassLoader loader;
    private FileConfiguration config;

    /** Called by the server before onEnable, with the plugin's plugin.yml. */
    public final void init(Server server, File dataFolder, URLClassLoader loader, FileConfiguration description) {
        this.server = server;
        this.dataFolder = dataFolder;
        this.loader = loader;
        Object declared = description.get("commands");
        if (declared instanceof Map) {
            for (Object name : ((Map<?, ?>) declared).keySet()) {
                String usage = description.getString("commands." + name + ".usage");
                commands.add(new PluginCommand(name.toString(), usage != null ? usage : "/" + name));
            }
        }
    }

    public void onEnable() {
    }

    public Server getServer() {
        return server;
    }

    /** The command of that name in plugin.yml, ignoring case; null where it has none. */
    public PluginCommand getCommand(String name) {
        for (PluginCommand command : commands) {
            if (command.getName().equalsIgnoreCase(name)) {
                return command;
            }
        }
        return null;
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    /** Reads config.yml from the data folder, with the config.yml in the plugin's jar as its defaults. */
    public void reloadConfig() {
        config = new FileConfiguration();
        File file = new File(dataFolder, "config.yml");
        // A file that fails to read throws here; Bukkit logs it and goes on without the file.
        try {
            if (file.exists()) {
                config.load(Files.newInputStream(file.toPath()));
            }
            URL inJar = loader.findResource("config.yml");
            if (inJar != null) {
                FileConfiguration defaults = new FileConfiguration();
                defaults.load(inJar.openStream());
                config.setDefaults(defaults);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void saveConfig() {
        try {
            dataFolder.mkdirs();
            // A failed write throws here; Bukkit only logs it.
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
