/*
 * Blocks player commands that match configured keyword entries and punishes the sender. The event
 * handler reads the keyword list from ConfigManager, skips entries whose word lacks a leading
 * slash and tests the rest in order with matchesCommand. The first hit cancels the command and
 * goes to executeCommandAction, which sends messages, mutes, kicks, bans or runs console commands,
 * then reports through notifyAdmins. Kicks, bans and console commands run in scheduler tasks after
 * the handler returns.
 */
package com.example.paperchatlimiter.listener;

import com.example.paperchatlimiter.PaperChatLimiter;
import com.example.paperchatlimiter.manager.ConfigManager;
import com.example.paperchatlimiter.manager.KeywordEntry;
import com.example.paperchatlimiter.util.MessageUtil;

import java.util.Date;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

/**
 * 玩家命令监听器
 * 负责监听 PlayerCommandPreprocessEvent，当命令匹配违禁词时执行相应动作。
 * 违禁词列表统一从 ConfigManager 获取。
 */
public class CommandListener implements Listener {

    private final PaperChatLimiter plugin;
    private final ConfigManager cfg;

    public CommandListener(PaperChatLimiter plugin) {
        this.plugin = plugin;
        this.cfg = plugin.getConfigManager();
    }

    /**
     * LOWEST priority runs this handler before other listeners, so they already see the cancelled
     * flag.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerCommand(PlayerCommandPreprocessEvent event) {
        // 如果关键词过滤开关为 false，直接返回
        if (!cfg.isKeywordFilterEnabled()) return;

        Player player = event.getPlayer();
        // Keyword words must also start with a slash to be compared against this string.
        String command = event.getMessage(); // 原始命令，包含前导 "/"

        // 检查绕过权限
        if (cfg.isBypassEnabled() && player.hasPermission(cfg.getBypassPermission())) {
            // Bypass applies only when both the config switch is on and the player holds the
            // configured permission.
            return;
        }

        // 遍历所有违禁词，查找以 "/" 开头的命令关键词
        for (KeywordEntry entry : cfg.getKeywords()) {
            // 只处理以 "/" 开头的命令类型关键词
            if (!entry.word().startsWith("/")) {
                // Entries without a leading slash are skipped here.
                continue;
            }
            if (matchesCommand(command, entry)) {
                // 匹配成功，取消事件并执行动作
                event.setCancelled(true);
                executeCommandAction(player, entry, command);
                // List order decides which entry wins when several would match.
                return; // 只处理第一个匹配的关键词
            }
        }
    }

    /**
     * 判断命令是否匹配指定的命令关键词条目
     */
    private boolean matchesCommand(String command, KeywordEntry entry) {
        // Both sides are lowercased so EQUALS, STARTS_WITH and CONTAINS ignore case. For example,
        // "/OP Steve" against "/op" with STARTS_WITH becomes "/op steve".startsWith("/op"), which
        // is true.
        String target = entry.ignoreCase() ? command.toLowerCase() : command;
        String pattern = entry.ignoreCase() ? entry.word().toLowerCase() : entry.word();

        return switch (entry.matchMode().toUpperCase()) {
            case "EQUALS" -> target.equals(pattern);
            case "STARTS_WITH" -> target.startsWith(pattern);
            case "REGEX" -> {
                try {
                    // The regex uses the unlowered word and command, with case handled by flags
                    // instead. It is compiled again on every check.
                    Pattern regex = Pattern.compile(entry.word(),
                            entry.ignoreCase() ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0);
                    yield regex.matcher(command).find();
                } catch (PatternSyntaxException e) {
                    plugin.getLogger().warning("命令关键词正则语法错误: " + entry.word() + " - " + e.getMessage());
                    // A malformed pattern counts as no match and logs a warning each time a
                    // command is checked.
                    yield false;
                }
            }
            // Any unlisted mode, CONTAINS included, falls here. The "/op" keyword would also match
            // "/opinion".
            default -> target.contains(pattern); // CONTAINS
        };
    }

    /**
     * 执行命令关键词匹配后的动作
     */
    private void executeCommandAction(Player player, KeywordEntry entry, String command) {
        String action = entry.action().toLowerCase();
        // A blank or missing display label is replaced by one guessed from the entry's commands.
        String actionDisplay = entry.actionDisplay() != null && !entry.actionDisplay().isBlank()
                ? entry.actionDisplay() : autoDetectActionDisplay(entry);

        // An action name outside these six cases does nothing and sends no admin notice.
        switch (action) {
            case "warn" -> {
                // An entry-specific message wins. Otherwise the configured template is used with
                // the keyword filled in.
                String msg = entry.warnMessage() != null ? entry.warnMessage()
                        : cfg.getMessage("keyword-warn", "{keyword}", entry.word());
                player.sendMessage(MessageUtil.colorize(replacePlaceholders(msg, player, entry, command)));
                notifyAdmins(player, entry.word(), actionDisplay, "");
            }
            case "mute" -> {
                // The mute is applied before the notice is sent, so the player learns of it only
                // after it is in place.
                plugin.getMuteManager().mutePlayer(player, entry.duration());
                String msg = entry.muteMessage() != null ? entry.muteMessage()
                        : cfg.getMessage("keyword-mute", "{duration}", formatDuration(entry.duration()), "{keyword}", entry.word());
                player.sendMessage(MessageUtil.colorize(replacePlaceholders(msg, player, entry, command)));
                notifyAdmins(player, entry.word(), actionDisplay, "");
            }
            case "kick" -> {
                String msg = entry.kickMessage() != null ? entry.kickMessage()
                        : cfg.getMessage("keyword-kick", "{keyword}", entry.word());
                String finalMsg = replacePlaceholders(msg, player, entry, command);
                // The kick is deferred to a scheduler task, so it runs after this event finishes
                // processing.
                plugin.getServer().getScheduler().runTask(plugin, () ->
                        player.kick(MessageUtil.colorize(finalMsg)));
                notifyAdmins(player, entry.word(), actionDisplay, "");
            }
            case "ban" -> {
                // 封禁动作：使用 Bukkit API，支持临时封禁
                String banReason = entry.banReason() != null
                        ? replacePlaceholders(entry.banReason(), player, entry, command)
                        : "执行违规命令";
                String banMsg = entry.banMessage() != null ? entry.banMessage()
                        : cfg.getMessage("keyword-ban", "{keyword}", entry.word());
                String finalBanMsg = replacePlaceholders(banMsg, player, entry, command);

                // 计算封禁过期时间
                Date expires = null;
                // A null or negative duration leaves expires null, which Bukkit treats as a
                // permanent ban. A duration of 3600 sets expiry to now plus 3,600,000 ms.
                if (entry.banDuration() != null && entry.banDuration() >= 0) {
                    expires = new Date(System.currentTimeMillis() + entry.banDuration() * 1000L);
                }

                // 执行封禁
                Date finalExpires = expires;
                // The name ban, IP ban and kick run together in one task, so the player is kicked
                // only after both bans are recorded.
                plugin.getServer().getScheduler().runTask(plugin, () -> {
                    Bukkit.getBanList(BanList.Type.NAME).addBan(player.getName(), banReason, finalExpires, "PaperChatLimiter");
                    // The IP ban is skipped when the player has no known address.
                    if (player.getAddress() != null) {
                        Bukkit.getBanList(BanList.Type.IP).addBan(player.getAddress().getAddress().getHostAddress(),
                                banReason, finalExpires, "PaperChatLimiter");
                    }
                    player.kick(MessageUtil.colorize(finalBanMsg));
                });
                notifyAdmins(player, entry.word(), actionDisplay, "");
            }
            case "command" -> {
                StringBuilder cmdDetail = new StringBuilder();
                // Each command is placeholder-expanded and scheduled separately. The expanded
                // texts are joined with "; " for the admin notice.
                for (String cmd : entry.commands()) {
                    String processed = replacePlaceholders(cmd, player, entry, command);
                    dispatchCommand(processed);
                    if (cmdDetail.length() > 0) cmdDetail.append("; ");
                    cmdDetail.append(processed);
                }
                notifyAdmins(player, entry.word(), actionDisplay, cmdDetail.toString());
            }
            case "none" -> {
                notifyAdmins(player, entry.word(), actionDisplay, "");
            }
        }
    }

    /**
     * 自动识别动作显示文本（当 actionDisplay 未配置时）
     */
    private String autoDetectActionDisplay(KeywordEntry entry) {
        // 按命令内容识别封禁、踢出、禁言、警告等动作
        for (String cmd : entry.commands()) {
            String lower = cmd.toLowerCase();
            // "banip" must be tested before "ban" because any command containing "banip" also
            // contains "ban".
            if (lower.contains("banip")) return "IP封禁";
            if (lower.contains("ban")) return "封禁";
            if (lower.contains("kick")) return "踢出";
            if (lower.contains("mute")) return "禁言";
            if (lower.contains("warn")) return "警告";
        }
        // With no recognizable command, the raw action string becomes the label.
        return entry.action();
    }

    /**
     * 替换占位符
     */
    private String replacePlaceholders(String text, Player player, KeywordEntry entry, String fullCommand) {
        if (text == null) return "";
        // Splitting at the first space separates the command from its arguments. For example,
        // "/msg Bob hi there" gives args "Bob hi there", and a bare "/spawn" gives an empty
        // string.
        String[] parts = fullCommand.split(" ", 2);
        String args = parts.length > 1 ? parts[1] : "";

        return text.replace("{player}", player.getName())
                .replace("{uuid}", player.getUniqueId().toString())
                .replace("{keyword}", entry.word())
                .replace("{command}", fullCommand)
                .replace("{args}", args);
    }

    /**
     * 执行服务器命令
     */
    private void dispatchCommand(String command) {
        if (command == null || command.isBlank()) return;
        // Commands run as the console sender. Blank entries are dropped before scheduling.
        plugin.getServer().getScheduler().runTask(plugin, () ->
                plugin.getServer().dispatchCommand(plugin.getServer().getConsoleSender(), command));
    }

    /**
     * 通知管理员（自定义格式：显示动作内容）
     */
    private void notifyAdmins(Player offender, String keyword, String action, String commandDetail) {
        if (!cfg.isNotifyAdmins()) return;
        String msg = cfg.getMessage("admin-notify-keyword",
                "{player}", offender.getName(),
                "{keyword}", keyword,
                "{action}", action,
                "{command_detail}", commandDetail);
        for (Player admin : plugin.getServer().getOnlinePlayers()) {
            // The offender is never notified, even when they hold the notify permission.
            if (admin.hasPermission("chatlimiter.notify") && !admin.equals(offender)) {
                admin.sendMessage(MessageUtil.colorize(msg));
            }
        }
        if (cfg.isLogToConsole()) {
            // Console logging depends only on its own switch, not on whether any admin is online.
            Bukkit.getConsoleSender().sendMessage(MessageUtil.colorize(msg));
        }
    }

    /**
     * 格式化禁言时长为可读字符串
     */
    private static String formatDuration(long seconds) {
        // Integer division truncates. For example, 5400 seconds is under 86400, so it shows as
        // 5400 / 3600 = "1 小时".
        if (seconds < 0) return "永久";
        if (seconds < 60) return seconds + " 秒";
        if (seconds < 3600) return seconds / 60 + " 分钟";
        if (seconds < 86400) return seconds / 3600 + " 小时";
        return seconds / 86400 + " 天";
    }
}
