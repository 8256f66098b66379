/*
 * Boots the plugin in the stub server, feeds it lines made of a player name and a message, and
 * matches all captured standard output against a regex. Each call may first write the default
 * config.yml with one piece of text replaced, so each case varies one setting. Only Admin is an
 * op, so only Admin passes permission checks.
 */
package com.example.paperchatlimiter;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PaperChatLimiterTest {

    @TempDir
    Path dir;

    // 写入改过的默认配置（from 为 null 则不写），逐行输入，检查输出
    private void expect(String regex, String from, String to, String... lines) throws Exception {
        Path config = dir.resolve("PaperChatLimiter/config.yml");
        if (from != null) {
            Files.createDirectories(config.getParent());
            Files.writeString(config, Files.readString(Path.of("src/main/resources/config.yml")).replace(from, to));
        }
        PrintStream console = System.out;
        var out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, UTF_8));
        // Building the server enables a new plugin that reads the config written above, so mutes
        // from an earlier call in the same test do not carry over.
        var server = new Server(dir.toFile(), Set.of("Admin"));
        for (String line : lines) {
            // The split happens at the first space only, so "E /tell /msg" makes player E send
            // "/tell /msg". The server ignores a line without a space.
            server.handle(line.split(" ", 2));
        }
        System.setOut(console);
        // (?s) lets . cross newlines, and matches must cover the whole output, which also serves
        // as the failure message.
        assertTrue(out.toString(UTF_8).matches("(?s)" + regex), out.toString(UTF_8));
    }

    @Test
    void startWritesDefaultConfig() throws Exception {
        expect("<Bob> /help\n", null, null, "Bob /help");
    }

    @Test
    void matchModes() throws Exception {
        expect(".*cancelled <A>.*\n<B> /plugins x\n<C> /GAMEMODE\n.*cancelled <D>.*cancelled <E>.*cancelled <F>.*to G: 你因使用 /msg[^\n]*\n[^\n]*\ncancelled <G> /op /msg\n<H> /x /op\n",
                "", "", "A /PLUGINS", "B /plugins x", "C /GAMEMODE", "D /gamemode", "E /tell /msg", "F /STOP", "G /op /msg", "H /x /op");
        expect("<F> /stop\n", "|restart)", "", "F /stop");
    }

    @Test
    void filterSwitchAndBypass() throws Exception {
        expect("<Bob> /version\n", "filter: true", "filter: false", "Bob /version");
        expect("<Admin> /version\n", "", "", "Admin /version");
        expect("to CONSOLE: Admin 触发 /version，处理：仅拦截 \ncancelled <Admin> /version\n", "enabled: true", "enabled: false", "Admin /version");
    }

    @Test
    void warn() throws Exception {
        expect("to Bob: Bob，不能使用 /plugins\n.*", "", "", "Bob /plugins");
    }

    @Test
    void muteCancelsChatUntilItEnds() throws Exception {
        expect("to Bob: 你因使用 /msg 被禁言 10 分钟\n.*cancelled <Bob> hi\n<Ann> hi\n", "", "", "Bob /msg", "Bob hi", "Ann hi");
        // These cases expect " -1" to give a permanent mute and " 0" to leave chat open at once,
        // matching how mutePlayer treats negative and zero seconds.
        expect(".*永久\n.*cancelled <Bob> hi\n", " 600", " -1", "Bob /msg", "Bob hi");
        expect(".*\n<Bob> hi\n", " 600", " 0", "Bob /msg", "Bob hi");
    }

    @Test
    void kick() throws Exception {
        expect("kick Carl: 你因使用 /gamemode 被踢出\n.*", "", "", "Carl /gamemode");
    }

    @Test
    void banByNameAndIp() throws Exception {
        expect("ban NAME Dan: Dan 试图 op Dan, 3600 s\nban IP 127.0.0.1: Dan 试图 op Dan, 3600 s\nkick Dan: 你因使用 /op 被封禁\n.*", "", "", "Dan /op Dan");
        // Renaming the ban- keys leaves ban-duration absent, which ConfigManager turns into null,
        // so the expected ban is permanent and carries a different reason.
        expect("ban NAME Dan: 执行违规命令, permanent\n.*", "ban-", "x-", "Dan /op");
    }

    @Test
    void commandRunsFromConsole() throws Exception {
        expect("CONSOLE runs: say Eve [0-9a-f-]{36} 试图执行 /stop now\nCONSOLE runs: kick Eve\n.*", "", "", "Eve /stop now");
    }

    @Test
    void noneOnlyCancels() throws Exception {
        expect("<Admin> hi\nto Admin: Fred 触发 /version，处理：仅拦截 \ncancelled <Fred> /version\n", "console: true", "console: false", "Admin hi", "Fred /version");
    }

    @Test
    void adminNotice() throws Exception {
        expect(".*to Admin: Bob 触发 /plugins，处理：warn .*to Admin: Bob 触发 \\S+，处理：踢出 say.*", "", "", "Admin hi", "Bob /plugins", "Bob /stop");
    }
}
