// Paper API 替身
package org.bukkit;

import org.bukkit.entity.Player;

public final class Bukkit {

    public static Server server;

    public static BanList getBanList(BanList.Type type) {
        return new BanList(type);
    }

    /**
     * Player here, not ConsoleCommandSender.
     */
    public static Player getConsoleSender() {
        return server.getConsoleSender();
    }
}
