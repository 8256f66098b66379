// Paper API 替身
package org.bukkit.entity;

import java.net.InetSocketAddress;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import org.bukkit.Bukkit;

public record Player(String name) {

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(name.getBytes());
    }

    public InetSocketAddress getAddress() {
        return new InetSocketAddress("127.0.0.1", 25565);
    }

    /**
     * Ignores the permission and is true only for names in the ops set.
     */
    public boolean hasPermission(String permission) {
        return Bukkit.server.ops.contains(name);
    }

    public void sendMessage(Component message) {
        print("to ", message);
    }

    public void kick(Component reason) {
        print("kick ", reason);
    }

    private void print(String tag, Component text) {
        System.out.println(tag + name + ": " + LegacyComponentSerializer.legacySection().serialize(text).replaceAll("§.", ""));
    }
}
