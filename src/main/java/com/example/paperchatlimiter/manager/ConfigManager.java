/*
 * Loads the plugin's YAML settings at construction, first writing the bundled default file if none
 * exists, and turns the keywords list into an unmodifiable list of KeywordEntry records at that
 * point. The other getters read switches and message templates from that loaded configuration on
 * each call.
 */
package com.example.paperchatlimiter.manager;

import com.example.paperchatlimiter.PaperChatLimiter;

import java.util.List;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;

public class ConfigManager {

    private final FileConfiguration config;
    private final List<KeywordEntry> keywords;

    @SuppressWarnings("unchecked")
    public ConfigManager(PaperChatLimiter plugin) {
        plugin.saveDefaultConfig();
        config = plugin.getConfig();
        // Each map gives one entry. An unset match-mode gives CONTAINS, ignore-case gives true,
        // duration gives 300 and commands gives an empty list, while an absent or non-numeric
        // ban-duration gives null. A value of the wrong type throws ClassCastException here.
        keywords = config.getMapList("keywords").stream().map(raw -> {
            Map<String, Object> m = (Map<String, Object>) raw;
            return new KeywordEntry((String) m.get("word"), (String) m.getOrDefault("match-mode", "CONTAINS"),
                    (Boolean) m.getOrDefault("ignore-case", true), (String) m.get("action"), (String) m.get("action-display"),
                    ((Number) m.getOrDefault("duration", 300)).longValue(),
                    m.get("ban-duration") instanceof Number n ? n.longValue() : null,
                    (List<String>) m.getOrDefault("commands", List.of()), (String) m.get("warn-message"),
                    (String) m.get("mute-message"), (String) m.get("kick-message"), (String) m.get("ban-message"),
                    (String) m.get("ban-reason"));
        }).toList();
    }

    public boolean isKeywordFilterEnabled() {
        return config.getBoolean("keyword-filter");
    }

    public boolean isBypassEnabled() {
        return config.getBoolean("bypass.enabled");
    }

    public String getBypassPermission() {
        return config.getString("bypass.permission");
    }

    public List<KeywordEntry> getKeywords() {
        return keywords;
    }

    public boolean isNotifyAdmins() {
        return config.getBoolean("notify-admins");
    }

    public boolean isLogToConsole() {
        return config.getBoolean("log-to-console");
    }

    // 按 占位符, 值, ... 依次替换
    public String getMessage(String key, String... replacements) {
        String msg = config.getString("messages." + key);
        // Each pair replaces every occurrence: "&c{x} hi" with ("{x}", "Bob") gives "&cBob hi". An
        // odd count throws ArrayIndexOutOfBoundsException. A missing key leaves msg null.
        for (int i = 0; i < replacements.length; i += 2) {
            msg = msg.replace(replacements[i], replacements[i + 1]);
        }
        return msg;
    }
}
