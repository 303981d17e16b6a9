// Stand-in for the Bukkit API: loads a YAML file into a configuration.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    public static YamlConfiguration loadConfiguration(File file) {
        if (!file.exists()) return new YamlConfiguration();
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            return loadConfiguration(reader);
        } catch (IOException e) {
            e.printStackTrace();
            return new YamlConfiguration();
        }
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        // A malformed file throws SnakeYAML's exception to the caller, unlike Bukkit, which logs
        // it and returns an empty configuration.
        fill(config, new Yaml().load(reader));
        return config;
    }

    private static void fill(ConfigurationSection section, Object data) {
        if (!(data instanceof Map<?, ?> map)) return;
        map.forEach((key, value) -> {
            if (value instanceof Map) fill(section.createSection(String.valueOf(key)), value);
            else section.set(String.valueOf(key), value);
        });
    }
}
