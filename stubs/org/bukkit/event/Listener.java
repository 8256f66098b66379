// Paper API 替身
package org.bukkit.event;

public interface Listener {
}
