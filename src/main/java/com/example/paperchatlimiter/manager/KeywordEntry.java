package com.example.paperchatlimiter.manager;

import java.util.List;

// config.yml 中 keywords 的一项
public record KeywordEntry(String word, String matchMode, boolean ignoreCase, String action, String actionDisplay,
        long duration, Long banDuration, List<String> commands, String warnMessage,
        String muteMessage, String kickMessage, String banMessage, String banReason) {
}
