/*
 * Drives the PigFlying plugin end to end: each test starts a server over a temporary folder, loads
 * the compiled plugin, types console lines and checks what was printed or what config.yml holds.
 * One server serves every run call of a test, so players, pigs, ticks and tasks carry over from
 * call to call. Setting server to null makes the next call enable the plugin afresh.
 */
package me.ValraTro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.bukkit.configuration.file.FileConfiguration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import standin.StandinServer;

/** Each test starts the stand-in server, which loads the plugin from its plugin.yml, and types console lines. */
public class PigFlyingTest {
    /**
     * The prefix every reply carries under the default config, with its colours translated.
     */
    private static final String PREFIX = "\u00a76[PigFlying]\u00a7f ";

    /**
     * A fresh root per test, so no test sees another's config.yml.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StandinServer server;

    /**
     * Matches the data folder the server builds from the name in plugin.yml, so the plugin must be
     * named PigFlying.
     */
    private File config() {
        return new File(folder.getRoot(), "plugins/PigFlying/config.yml");
    }

    private void writeConfig(String yaml) throws Exception {
        config().getParentFile().mkdirs();
        Files.write(config().toPath(), yaml.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the lines, starting the server with the plugin first if it isn't running; returns what it printed. */
    private String run(String... lines) throws Exception {
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Players and the console both print to System.out, so swapping it catches every reply.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            if (server == null) {
                server = new StandinServer(folder.getRoot());
                server.load(new File("target/classes"));
            }
            server.run(new BufferedReader(new StringReader(String.join("\n", lines))));
        } finally {
            System.setOut(stdout);
        }
        return out.toString("UTF-8");
    }

    @Test
    public void enableWritesEveryDefaultAndKeepsExistingValues() throws Exception {
        run();
        FileConfiguration written = new FileConfiguration();
        written.load(Files.newInputStream(config().toPath()));
        for (String path : new String[] {"Boolean", "SpeedPigFlying", "Prefix", "Messages.Command", "Messages.Reload",
                "Messages.Permission", "Messages.Console", "Messages.RidePig"}) {
            assertTrue(path, written.get(path) != null);
        }

        // Makes the next run start a new server, so onEnable reads the hand-written file afresh.
        server = null;
        writeConfig("Prefix: Mine\nMessages:\n  Console: Players only\n");
        run();
        String text = new String(Files.readAllBytes(config().toPath()), StandardCharsets.UTF_8);
        // Values already in the file survive, while missing ones such as RidePig come from the
        // defaults.
        assertTrue(text, text.contains("Prefix: Mine") && text.contains("Console: Players only") && text.contains("RidePig:"));
    }

    @Test
    public void commandWithoutArgumentsSendsHelp() throws Exception {
        assertEquals("[alex] " + PREFIX + "Use /PigFlying reload to reload the config.\n",
                run("join alex", "as alex PigFlying"));
    }

    @Test
    public void reloadReadsEditedConfig() throws Exception {
        run();
        writeConfig("Prefix: '&9Edited'\nMessages:\n  Command: Help\n");
        // The lower-case label still finds the command, &9 comes back translated, and Command:
        // Help replaces the help line.
        assertEquals("[alex] \u00a79Edited\u00a7f Config reloaded.\n[alex] \u00a79Edited\u00a7f Help\n",
                run("join alex PigFlying.reload", "as alex pigflying reload", "as alex PigFlying"));
    }

    @Test
    public void reloadWithoutPermissionOrWithOtherArgumentReloadsNothing() throws Exception {
        run();
        writeConfig("Prefix: Edited\n");
        // 'other' gets no reply at all, not even a usage line, and the last help keeps the old
        // prefix, so nothing was reloaded.
        assertEquals("[alex] " + PREFIX + "\u00a7cYou do not have permission.\n[alex] " + PREFIX
                + "Use /PigFlying reload to reload the config.\n",
                run("join alex PigFlying.use", "as alex PigFlying reload", "as alex PigFlying other", "as alex PigFlying"));
    }

    @Test
    public void consoleGetsConsoleMessage() throws Exception {
        assertEquals("[CONSOLE] " + PREFIX + "Only players can use this command.\n", run("PigFlying reload"));
    }

    @Test
    public void rideSaddledPig() throws Exception {
        assertEquals("Pig 1\n[alex] " + PREFIX + "You ride the pig. Hold a carrot on a stick to fly.\n"
                + "Pig 1 saddled, passenger alex, location (0.000, 64.000, 0.000), velocity (0.000, 0.000, 0.000), fall distance 0.0\n",
                run("join alex PigFlying.use", "pig saddled", "click alex 1", "pigs"));
    }

    @Test
    public void noRideWithoutSaddleOrPermission() throws Exception {
        // Pig 1 has no saddle and bo lacks PigFlying.use, so neither click seats anyone or prints.
        assertEquals("Pig 1\nPig 2\nPig 1 unsaddled, passenger none, location (0.000, 64.000, 0.000), velocity (0.000, 0.000, 0.000), fall distance 0.0\n"
                + "Pig 2 saddled, passenger none, location (0.000, 64.000, 0.000), velocity (0.000, 0.000, 0.000), fall distance 0.0\n",
                run("join alex PigFlying.use", "join bo", "pig", "pig saddled", "click alex 1", "click bo 2", "pigs"));
    }

    @Test
    public void carrotStickSteersByLookTimesSpeedWithoutFallDistance() throws Exception {
        writeConfig("SpeedPigFlying: 2\n");
        // Yaw 90 and pitch 30 look along (-0.866, -0.5, 0); times speed 2 that is (-1.732, -1, 0).
        run("join alex PigFlying.use", "pig saddled", "click alex 1", "hold alex CARROT_STICK", "look alex 90 30");
        String out = run("tick", "pigs");
        assertTrue(out, out.contains("velocity (-1.732, -1.000, 0.000), fall distance 0.0"));
        // The tick first moves the pig by the old velocity, down 1 to y 63, then steering sets (0,
        // 0, 1) times 2; fall distance is back to 0.
        assertTrue(run("look alex 0 0", "tick", "pigs").contains("location (-1.732, 63.000, 0.000), velocity (0.000, 0.000, 2.000), fall distance 0.0"));
        assertTrue(run("hold alex AIR", "look alex 90 30", "tick", "pigs").contains("velocity (0.000, 0.000, 2.000)"));
        // bo takes the pig, so alex's stick no longer steers it and z only grows by 2 to 4; both
        // tasks end one tick after the kill.
        String out2 = run("join bo PigFlying.use", "click bo 1", "hold alex CARROT_STICK", "tick", "tasks", "pigs", "kill 1", "tick", "tasks");
        assertTrue(out2, out2.contains("Tasks 2\nPig 1 saddled, passenger bo, location (-1.732, 63.000, 4.000), velocity (0.000, 0.000, 2.000)")
                && out2.endsWith("Tasks 0\n"));
    }

    @Test
    public void switchOffStopsRidingAndSteering() throws Exception {
        run("join alex PigFlying.use PigFlying.reload", "pig saddled", "pig saddled", "click alex 1", "hold alex CARROT_STICK", "tick");
        writeConfig("Boolean: false\n");
        // With Boolean false, clicking pig 2 seats no one, and pig 1 keeps the default speed's (0,
        // 0, 1) despite the new look.
        String out = run("as alex PigFlying reload", "click alex 2", "look alex 90 30", "tick", "pigs");
        assertTrue(out, out.endsWith("Config reloaded.\n"
                + "Pig 1 saddled, passenger alex, location (0.000, 64.000, 1.000), velocity (0.000, 0.000, 1.000), fall distance 0.0\n"
                + "Pig 2 saddled, passenger none, location (0.000, 64.000, 0.000), velocity (0.000, 0.000, 0.000), fall distance 0.0\n"));
    }
}
