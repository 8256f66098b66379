/*
 * Keeps each muted player's chat expiry in epoch milliseconds, keyed by UUID, and cancels their
 * chat while that time lies ahead.
 */
package com.example.paperchatlimiter.manager;

import io.papermc.paper.event.player.AsyncChatEvent;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class MuteManager implements Listener {

    private final Map<UUID, Long> mutes = new ConcurrentHashMap<>();

    public void mutePlayer(Player player, long seconds) {
        // Negative seconds mean forever (Long.MAX_VALUE). A value of 0 stores the current time,
        // which the strict check treats as already expired.
        mutes.put(player.getUniqueId(), seconds < 0 ? Long.MAX_VALUE : System.currentTimeMillis() + seconds * 1000L);
    }

    @EventHandler
    public void onChat(AsyncChatEvent event) {
        if (mutes.getOrDefault(event.getPlayer().getUniqueId(), 0L) > System.currentTimeMillis()) {
            event.setCancelled(true);
        }
    }
}
