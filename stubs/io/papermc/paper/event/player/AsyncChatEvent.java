// Paper API 替身
package io.papermc.paper.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

/**
 * Unlike Paper, this extends the command event.
 */
public class AsyncChatEvent extends PlayerCommandPreprocessEvent {

    public AsyncChatEvent(Player player, String message) {
        super(player, message);
    }
}
