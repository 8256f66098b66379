// Paper API 替身
package org.bukkit;

import java.util.Date;

public record BanList(Type type) {

    public enum Type { NAME, IP }

    /**
     * Only prints; Bukkit stores the ban.
     */
    public void addBan(String target, String reason, Date expires, String source) {
        System.out.println("ban " + type + " " + target + ": " + reason + ", "
                + (expires == null ? "permanent" : (expires.getTime() - System.currentTimeMillis() + 500) / 1000 + " s"));
    }
}
