/*
 * Holds one parsed keyword rule: its match settings, action, durations, command list and
 * per-action messages.
 */
package com.example.paperchatlimiter.manager;

import java.util.List;

public record KeywordEntry(String word, String matchMode, boolean ignoreCase, String action, String actionDisplay,
        long duration, Long banDuration, List<String> commands, String warnMessage,
        String muteMessage, String kickMessage, String banMessage, String banReason) {
}
