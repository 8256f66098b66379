/*
 * Stateless helper wrapping Adventure's legacy serializer, which turns '&'-prefixed formatting
 * codes into styled Component text.
 */
package com.example.paperchatlimiter.util;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

public final class MessageUtil {

    // 把 "&" 颜色代码转为 Component
    public static Component colorize(String text) {
        return LegacyComponentSerializer.legacyAmpersand().deserialize(text);
    }
}
