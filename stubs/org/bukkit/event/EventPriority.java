// Paper API 替身
package org.bukkit.event;

public enum EventPriority { LOWEST, NORMAL }
