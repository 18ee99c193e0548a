// Stand-in for the Bukkit API: a command that a plugin's plugin.yml declares.
package org.bukkit.command;

public class PluginCommand extends Command {
    private CommandExecutor executor;
    private final String usage;

    public PluginCommand(String name, String usage) {
        super(name);
        this.usage = usage;
    }

    /** What the server shows the sender when the executor returns false. */
    public String getUsage() {
        return usage;
    }

    public CommandExecutor getExecutor() {
        return executor;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }
}
