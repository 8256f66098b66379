// Paper API 替身
package org.bukkit.configuration.file;

import java.util.List;
import java.util.Map;

public record FileConfiguration(Map<?, ?> root) {

    private Object get(String path) {
        Object value = root;
        for (String key : path.split("\\.")) {
            value = value instanceof Map<?, ?> map ? map.get(key) : null;
        }
        return value;
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    public String getString(String path) {
        return (String) get(path);
    }

    /**
     * A missing path gives null here, whereas Bukkit returns an empty list.
     */
    @SuppressWarnings("unchecked")
    public List<Map<?, ?>> getMapList(String path) {
        return (List<Map<?, ?>>) get(path);
    }
}
