// Stand-in for the Bukkit API: a YAML configuration, with defaults behind it.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Reads and writes YAML itself; in Bukkit, FileConfiguration is abstract and YamlConfiguration
 * does the parsing.
 */
public class FileConfiguration {
    private final FileConfigurationOptions options = new FileConfigurationOptions();
    private Map<Object, Object> root = new LinkedHashMap<>();
    private FileConfiguration defaults;

    public FileConfigurationOptions options() {
        return options;
    }

    public void setDefaults(FileConfiguration defaults) {
        this.defaults = defaults;
    }

    /** Reads YAML from in, then closes it. */
    public void load(InputStream in) throws IOException {
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            Map<Object, Object> read = new Yaml().load(reader);
            root = read == null ? new LinkedHashMap<>() : read;
        }
    }

    public void save(File file) throws IOException {
        if (options.copyDefaults && defaults != null) {
            copy(defaults.root, root);
        }
        DumperOptions dump = new DumperOptions();
        dump.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            new Yaml(dump).dump(root, writer);
        }
    }

    @SuppressWarnings("unchecked")
    private static void copy(Map<Object, Object> from, Map<Object, Object> to) {
        for (Map.Entry<Object, Object> entry : from.entrySet()) {
            Object there = to.get(entry.getKey());
            if (there == null) {
                to.put(entry.getKey(), entry.getValue());
            } else if (there instanceof Map && entry.getValue() instanceof Map) {
                copy((Map<Object, Object>) entry.getValue(), (Map<Object, Object>) there);
            }
        }
    }

    /** The value at a dotted path, each part a nested section; where the file lacks it, the default's. */
    public Object get(String path) {
        Object node = root;
        for (String key : path.split("\\.")) {
            // Keys are compared as loaded, so a YAML key read as a number is never found; Bukkit
            // turns every key into a string.
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node == null && defaults != null ? defaults.get(path) : node;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    public double getDouble(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }
}
