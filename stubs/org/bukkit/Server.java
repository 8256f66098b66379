// Paper API 替身：服务器，兼作插件管理器和调度器
package org.bukkit;

import io.papermc.paper.event.player.AsyncChatEvent;

import java.io.File;
import java.lang.reflect.Method;
import java.util.*;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

    public final File dataFolder;
    public final Set<String> ops;
    private final Set<Player> players = new LinkedHashSet<>();
    private final List<Listener> listeners = new ArrayList<>();

    public Server(File pluginsFolder, Set<String> ops) throws Exception {
        Bukkit.server = this;
        this.ops = ops;
        Map<String, String> yml = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
        dataFolder = new File(pluginsFolder, yml.get("name"));
        ((JavaPlugin) Class.forName(yml.get("main")).getDeclaredConstructor().newInstance()).onEnable();
    }

    public static void main(String[] args) throws Exception {
        var server = new Server(new File("plugins"), Set.of(args));
        var in = new Scanner(System.in);
        while (in.hasNextLine()) {
            server.handle(in.nextLine().split(" ", 2));
        }
    }

    public void handle(String[] line) throws Exception {
        if (line.length < 2) return;
        var player = new Player(line[0]);
        players.add(player);
        var event = line[1].startsWith("/")
                ? new PlayerCommandPreprocessEvent(player, line[1]) : new AsyncChatEvent(player, line[1]);
        // Listeners run in registration order and EventPriority is ignored, unlike Bukkit, which
        // orders handlers by priority.
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0] == event.getClass()) {
                    method.invoke(listener, event);
                }
            }
        }
        System.out.println((event.cancelled ? "cancelled <" : "<") + line[0] + "> " + line[1]);
    }

    public Server getPluginManager() {
        return this;
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        listeners.add(listener);
    }

    public Server getScheduler() {
        return this;
    }

    /**
     * Runs the task at once, whereas Bukkit's scheduler runs it on a later tick.
     */
    public void runTask(JavaPlugin plugin, Runnable task) {
        task.run();
    }

    public Player getConsoleSender() {
        return new Player("CONSOLE");
    }

    public Set<Player> getOnlinePlayers() {
        return players;
    }

    /**
     * Only prints the command and returns true, whereas Bukkit actually executes it.
     */
    public boolean dispatchCommand(Player sender, String command) {
        System.out.println(sender.getName() + " runs: " + command);
        return true;
    }
}
