// Stand-in for Bukkit's FileConfiguration: the values of a YAML file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private final Map<String, Object> values;

    public FileConfiguration(File file) {
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            values = new Yaml().load(reader);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String getString(String path) {
        Object value = values.get(path);
        return value == null ? null : value.toString();
    }

    public List<Integer> getIntegerList(String path) {
        List<Integer> list = new ArrayList<>();
        // Looks up top-level keys only and keeps only Number entries; Bukkit walks dotted paths
        // and parses numeric strings.
        Object value = values.get(path);
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                if (item instanceof Number) {
                    list.add(((Number) item).intValue());
                }
            }
        }
        return list;
    }
}
