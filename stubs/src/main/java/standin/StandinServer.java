// Stand-in for a Minecraft server, which no registry here serves: it loads plugins/*.jar, then reads
// console lines that run commands, act as players, spawn pigs and run server ticks.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Pig;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.util.Vector;

public class StandinServer implements Server, PluginManager, BukkitScheduler {
    private final File folder;
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private final Map<String, Player> players = new HashMap<>();
    private final List<Pig> pigs = new ArrayList<>();
    private long currentTick;
    private int lastTaskId;
    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) {
            System.out.println("[CONSOLE] " + message);
        }

        public boolean hasPermission(String name) {
            return true;
        }

        public String getName() {
            return "CONSOLE";
        }
    };

    private static class Task {
        final int id;
        final Runnable task;
        final long period;
        long next;

        Task(int id, Runnable task, long next, long period) {
            this.id = id;
            this.task = task;
            this.next = next;
            this.period = period;
        }
    }

    public StandinServer(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        StandinServer server = new StandinServer(new File("."));
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        if (jars != null) {
            Arrays.sort(jars);
            for (File jar : jars) {
                server.load(jar);
            }
        }
        server.run(new BufferedReader(new InputStreamReader(System.in)));
    }

    /** Creates the main class that the plugin.yml in file (a jar or a folder) names, and enables it. */
    public void load(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
        FileConfiguration description = new FileConfiguration();
        description.load(loader.findResource("plugin.yml").openStream());
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getString("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(folder, "plugins/" + description.getString("name")), loader, description);
        plugins.add(plugin);
        plugin.onEnable();
    }

    /** Runs console lines until stop or the end of input. */
    public void run(BufferedReader in) throws IOException {
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
            try {
                handle(line.trim().split("\\s+"));
            } catch (Exception e) {
                System.out.println("Error: " + (e.getCause() != null ? e.getCause() : e));
            }
        }
    }

    private void handle(String[] words) throws Exception {
        switch (words[0]) {
            case "":
                break;
            case "join":
                players.put(words[1], new Player(words[1], new HashSet<>(Arrays.asList(words).subList(2, words.length))));
                break;
            case "as":
                dispatch(player(words[1]), Arrays.copyOfRange(words, 2, words.length));
                break;
            case "pig":
                pigs.add(new Pig(words.length > 1 && words[1].equals("saddled")));
                System.out.println("Pig " + pigs.size());
                break;
            case "kill":
                pigs.get(Integer.parseInt(words[1]) - 1).remove();
                break;
            case "hold":
                player(words[1]).setItemInHand(new ItemStack(Material.valueOf(words[2])));
                break;
            case "look":
                Player looker = player(words[1]);
                Location look = looker.getLocation();
                look.setYaw(Float.parseFloat(words[2]));
                look.setPitch(Float.parseFloat(words[3]));
                looker.teleport(look);
                break;
            case "click":
                // Only the listeners run; in Minecraft, right-clicking a saddled pig also mounts
                // the player unless the event is cancelled, which this event has no way to be.
                callEvent(new PlayerInteractEntityEvent(player(words[1]), pigs.get(Integer.parseInt(words[2]) - 1)));
                break;
            case "tick":
                for (int n = words.length > 1 ? Integer.parseInt(words[1]) : 1; n > 0; n--) {
                    tick();
                }
                break;
            case "pigs":
                for (int i = 0; i < pigs.size(); i++) {
                    Pig pig = pigs.get(i);
                    Entity rider = pig.getPassenger();
                    System.out.println("Pig " + (i + 1) + (pig.hasSaddle() ? " saddled" : " unsaddled")
                            + ", passenger " + (rider instanceof Player ? ((Player) rider).getName() : "none")
                            + ", location " + pig.getLocation() + ", velocity " + pig.getVelocity()
                            + ", fall distance " + pig.getFallDistance());
                }
                break;
            case "tasks":
                System.out.println("Tasks " + tasks.size());
                break;
            default:
                dispatch(console, words);
        }
    }

    private Player player(String name) {
        Player player = players.get(name);
        if (player == null) {
            throw new IllegalArgumentException("no player " + name);
        }
        return player;
    }

    /** Runs the plugin command named by the first word, with the rest as its arguments. */
    private void dispatch(CommandSender sender, String[] words) {
        for (JavaPlugin plugin : plugins) {
            PluginCommand command = plugin.getCommand(words[0]);
            if (command != null) {
                if (!command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
                    // Sends the usage as written; Bukkit first replaces <command> in it with the
                    // label typed.
                    sender.sendMessage(command.getUsage());
                }
                return;
            }
        }
        System.out.println("Unknown command: " + words[0]);
    }

    private void callEvent(Object event) throws ReflectiveOperationException {
        for (Listener listener : listeners) {
            // Only public methods are scanned, whereas Bukkit also registers a listener's own
            // non-public @EventHandler methods.
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    method.invoke(listener, event);
                }
            }
        }
    }

    /** Moves each pig by its velocity, a drop adding to its fall distance, then runs the tasks that are due. */
    private void tick() {
        // Moves by the velocity alone: there is no gravity, drag or ground, so a velocity lasts
        // until changed and fall distance only grows, whereas Minecraft pulls entities down, slows
        // them and resets fall distance on landing.
        currentTick++;
        for (Pig pig : pigs) {
            Vector velocity = pig.getVelocity();
            pig.teleport(pig.getLocation().add(velocity));
            if (velocity.getY() < 0) {
                pig.setFallDistance(pig.getFallDistance() - (float) velocity.getY());
            }
        }
        for (Task task : new ArrayList<>(tasks)) {
            if (task.next <= currentTick && tasks.contains(task)) {
                task.next += task.period;
                task.task.run();
            }
        }
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // The plugin argument is ignored, here and in scheduling.
        listeners.add(listener);
    }

    @Override
    public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
        tasks.add(new Task(++lastTaskId, task, currentTick + delay, period));
        return lastTaskId;
    }

    @Override
    public void cancelTask(int taskId) {
        tasks.removeIf(task -> task.id == taskId);
    }
}
