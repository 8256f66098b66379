/*
 * Sets the plugin up when it is enabled: it loads the configuration, creates the mute tracker,
 * then registers a CommandListener built with this plugin, and the mute tracker, as event
 * listeners. Both managers exist before either listener is registered, and the getters hand them
 * to other code.
 */
package com.example.paperchatlimiter;

import com.example.paperchatlimiter.listener.CommandListener;
import com.example.paperchatlimiter.manager.ConfigManager;
import com.example.paperchatlimiter.manager.MuteManager;

import org.bukkit.plugin.java.JavaPlugin;

public class PaperChatLimiter extends JavaPlugin {

    private ConfigManager configManager;
    private MuteManager muteManager;

    @Override
    public void onEnable() {
        configManager = new ConfigManager(this);
        muteManager = new MuteManager();
        getServer().getPluginManager().registerEvents(new CommandListener(this), this);
        getServer().getPluginManager().registerEvents(muteManager, this);
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public MuteManager getMuteManager() {
        return muteManager;
    }
}
