/*
 * Stand-in for the community server, which is gone. It serves the game's community client
 * (unnamed.RankingClient and the SDK classes) on this machine only (it binds the loopback address).
 *
 * Start: java -cp target/classes qqserver.CommunityServer [port]   (default port 18765)
 * The game finds it through its application properties QQ-Server-URL (http://127.0.0.1:18765/),
 * QQ-Alt-Server-URL (the same; used for channel 888888 only) and QQ-Gateway-URL
 * (http://127.0.0.1:18765, the gateway the client falls back to).
 *
 * Every request is a POST whose body is the packet unnamed.RequestSender builds, TEA-encrypted as
 * unnamed.TeaCipher does with the key the client uses. The server decrypts it, reads the command
 * (the packet's type field) and its values, keeps uploaded scores in memory, and answers in the
 * plain text format unnamed.MenuCommands parses:
 *   [group]       starts a group
 *   key=value     an item of the current group
 * Commands:
 *   1000  upload: values score, nick (empty: the server names the player). Stores the best score
 *         per player (pid and uuid of the packet). [result] code=0, score=<best>.
 *   1001  best stored score of the sender: [result] code=0, score=<best>; code=1 when none.
 *   2005  ranking, best first, at most 10: [result] code=0, data=score|nick|#|score|nick|#|...
 *   1, 102  a community page (value page: 10 home, 11 ranking, 12 the sender's record; 102 and
 *         no page: home): [title] text; [text] text, link (a page id); [line].
 * Anything else gets [result] code=1. A body that does not decrypt to a packet gets HTTP 400.
 */
package qqserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CommunityServer implements HttpHandler {

    /** The key unnamed.RequestSender encrypts with. */
    static final byte[] KEY = "CHANGE_ME_KEY_16".getBytes(StandardCharsets.US_ASCII);

    public static final int DEFAULT_PORT = 18765;

    /** One decoded request packet. */
    static final class Packet {
        int channelId;
        int gameId;
        int clientVersion;
        String pid;
        String uuid;
        int type;
        final Map<String, String> values = new LinkedHashMap<>();
    }

    static final class Player {
        String nick;
        int best;
        int uploads;
    }

    private final Map<String, Player> players = new LinkedHashMap<>();
    private HttpServer http;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        CommunityServer server = new CommunityServer();
        server.start(port);
        System.out.println("community stand-in on http://127.0.0.1:" + server.getPort() + "/");
    }

    /** Binds 127.0.0.1:port (0 for any free port) and starts serving. */
    public void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        int status = 200;
        String reply;
        Packet packet = null;
        try {
            packet = parsePacket(decrypt(body, KEY));
        } catch (RuntimeException e) {
            packet = null;
        }
        if (packet == null) {
            status = 400;
            reply = "not a community request packet\n";
        } else {
            reply = answer(packet);
        }
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> "
                + (packet == null ? "bad packet" : "command " + packet.type + " " + packet.values));
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    /** The reply text for one command, computed from what was stored and sent. */
    synchronized String answer(Packet p) {
        String who = p.channelId + "/" + p.gameId + "/" + p.pid + "/" + p.uuid;
        Player me = players.get(who);
        StringBuilder sb = new StringBuilder();
        switch (p.type) {
            case 1000: {
                int score;
                try {
                    score = Integer.parseInt(p.values.getOrDefault("score", "").trim());
                } catch (NumberFormatException e) {
                    return "[result]\ncode=1\ndata=bad score\n";
                }
                if (me == null) {
                    me = new Player();
                    me.best = score;
                    players.put(who, me);
                    me.nick = "\u73a9\u5bb6" + players.size();
                }
                String nick = clean(p.values.getOrDefault("nick", ""));
                if (nick.length() > 0) {
                    me.nick = nick;
                }
                me.best = Math.max(me.best, score);
                me.uploads++;
                sb.append("[result]\ncode=0\nscore=").append(me.best).append('\n');
                break;
            }
            case 1001:
                if (me == null) {
                    sb.append("[result]\ncode=1\ndata=no record\n");
                } else {
                    sb.append("[result]\ncode=0\nscore=").append(me.best).append('\n');
                }
                break;
            case 2005: {
                sb.append("[result]\ncode=0\ndata=");
                for (Player e : ranking(10)) {
                    sb.append(e.best).append('|').append(e.nick).append("|#|");
                }
                sb.append('\n');
                break;
            }
            case 1:
            case 102: {
                int page = 10;
                try {
                    page = Integer.parseInt(p.values.getOrDefault("page", "10").trim());
                } catch (NumberFormatException e) {
                    page = 10;
                }
                page(sb, page, me);
                break;
            }
            default:
                sb.append("[result]\ncode=1\ndata=unknown command ").append(p.type).append('\n');
        }
        return sb.toString();
    }

    private void page(StringBuilder sb, int page, Player me) {
        List<Player> top = ranking(10);
        switch (page) {
            case 10:
                sb.append("[title]\ntext=QQ\u793e\u533a\n");
                text(sb, "\u6b22\u8fce\u6765\u5230\u793e\u533a\u3002\u4e0a\u4f20\u7684\u79ef\u5206\u5728\u8fd9\u91cc\u4e0e\u5176\u4ed6\u73a9\u5bb6\u6bd4\u8f83\u3002", null);
                text(sb, "\u5df2\u4e0a\u4f20\u79ef\u5206\u7684\u73a9\u5bb6\uff1a" + players.size(), null);
                if (top.isEmpty()) {
                    text(sb, "\u6700\u9ad8\u5206\uff1a\u6682\u65e0", null);
                } else {
                    text(sb, "\u6700\u9ad8\u5206\uff1a" + top.get(0).best + " (" + top.get(0).nick + ")", null);
                }
                sb.append("[line]\n");
                text(sb, "\u79ef\u5206\u699c\u5355", "11");
                text(sb, "\u6211\u7684\u79ef\u5206", "12");
                break;
            case 11:
                sb.append("[title]\ntext=\u79ef\u5206\u699c\u5355\n");
                if (top.isEmpty()) {
                    text(sb, "\u79ef\u5206\u699c\u5355\u6682\u65e0\u7528\u6237\u4fe1\u606f", null);
                }
                for (int i = 0; i < top.size(); i++) {
                    text(sb, (i + 1) + ". " + top.get(i).nick + "  " + top.get(i).best, null);
                }
                sb.append("[line]\npattern=-\n");
                text(sb, "\u6211\u7684\u79ef\u5206", "12");
                break;
            case 12:
                sb.append("[title]\ntext=\u6211\u7684\u79ef\u5206\n");
                if (me == null) {
                    text(sb, "\u60a8\u8fd8\u6ca1\u6709\u4e0a\u4f20\u79ef\u5206\u3002", null);
                } else {
                    text(sb, "\u6635\u79f0\uff1a" + me.nick, null);
                    text(sb, "\u6700\u9ad8\u79ef\u5206\uff1a" + me.best, null);
                    text(sb, "\u4e0a\u4f20\u6b21\u6570\uff1a" + me.uploads, null);
                    text(sb, "\u6392\u540d\uff1a" + (rankOf(me)), null);
                }
                sb.append("[line]\n");
                text(sb, "\u79ef\u5206\u699c\u5355", "11");
                break;
            default:
                sb.append("[title]\ntext=QQ\u793e\u533a\n");
                text(sb, "\u9875\u9762 " + page + " \u4e0d\u5b58\u5728\u3002", null);
                text(sb, "\u793e\u533a\u9996\u9875", "10");
        }
    }

    private static void text(StringBuilder sb, String text, String link) {
        sb.append("[text]\ntext=").append(text).append('\n');
        if (link != null) {
            sb.append("link=").append(link).append('\n');
        }
    }

    private List<Player> ranking(int max) {
        List<Player> all = new ArrayList<>(players.values());
        Collections.sort(all, new Comparator<Player>() {
            @Override
            public int compare(Player a, Player b) {
                return Integer.compare(b.best, a.best);
            }
        });
        return all.size() > max ? all.subList(0, max) : all;
    }

    private int rankOf(Player me) {
        int rank = 1;
        for (Player p : players.values()) {
            if (p.best > me.best) {
                rank++;
            }
        }
        return rank;
    }

    /** A nickname may not break the reply lines or the ranking's separators. */
    private static String clean(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c != '|' && c != '#' && c != '\n' && c != '\r') {
                sb.append(c);
            }
        }
        return sb.toString().trim();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Reads the packet of unnamed.RequestSender.buildRequestBody (big-endian): 0x02, int length,
     * short 100, int 4, int channel, int game, int version, short pid length + pid, short uuid
     * length + uuid, int 0, short type, short count + (byte key length, key, short value length,
     * value) per value, 0x03. Null when it is not such a packet.
     */
    static Packet parsePacket(byte[] b) {
        if (b == null || b.length < 36 || b[0] != 2 || b[b.length - 1] != 3 || readInt(b, 1) != b.length) {
            return null;
        }
        Packet p = new Packet();
        p.channelId = readInt(b, 11);
        p.gameId = readInt(b, 15);
        p.clientVersion = readInt(b, 19);
        int n = 23;
        int len = readShort(b, n);
        p.pid = new String(b, n + 2, len, StandardCharsets.UTF_8);
        n += 2 + len;
        len = readShort(b, n);
        p.uuid = new String(b, n + 2, len, StandardCharsets.UTF_8);
        n += 2 + len + 4;
        p.type = (short) readShort(b, n);
        n += 2;
        int count = readShort(b, n);
        n += 2;
        for (int i = 0; i < count; i++) {
            int keyLength = b[n] & 0xFF;
            String key = new String(b, n + 1, keyLength, StandardCharsets.UTF_8);
            n += 1 + keyLength;
            int valueLength = readShort(b, n);
            p.values.put(key, new String(b, n + 2, valueLength, StandardCharsets.UTF_8));
            n += 2 + valueLength;
        }
        return n == b.length - 1 ? p : null;
    }

    private static int readInt(byte[] b, int off) {
        return (b[off] & 0xFF) << 24 | (b[off + 1] & 0xFF) << 16 | (b[off + 2] & 0xFF) << 8 | (b[off + 3] & 0xFF);
    }

    private static int readShort(byte[] b, int off) {
        return (b[off] & 0xFF) << 8 | (b[off + 1] & 0xFF);
    }

    /**
     * Undoes unnamed.TeaCipher.encrypt: TEA with 16 rounds on 8-byte blocks, where each cipher
     * block is TEA(plain ^ previous cipher) ^ (the previous block that went into TEA). The plain
     * stream is a byte (random & 0xF8 | pad), pad + 2 random bytes, the data and 7 zero bytes.
     * Null when the length or the trailing zeros do not fit.
     */
    static byte[] decrypt(byte[] in, byte[] key) {
        if (in.length < 16 || in.length % 8 != 0) {
            return null;
        }
        int[] k = { readInt(key, 0), readInt(key, 4), readInt(key, 8), readInt(key, 12) };
        byte[] plain = new byte[in.length];
        byte[] prevCipher = new byte[8];
        byte[] prevInput = new byte[8];
        byte[] x = new byte[8];
        for (int off = 0; off < in.length; off += 8) {
            for (int i = 0; i < 8; i++) {
                x[i] = (byte) (in[off + i] ^ prevInput[i]);
            }
            x = teaDecrypt(x, k);
            for (int i = 0; i < 8; i++) {
                plain[off + i] = (byte) (x[i] ^ prevCipher[i]);
            }
            System.arraycopy(x, 0, prevInput, 0, 8);
            System.arraycopy(in, off, prevCipher, 0, 8);
        }
        int pad = plain[0] & 7;
        int start = 1 + pad + 2;
        int end = plain.length - 7;
        if (end < start) {
            return null;
        }
        for (int i = end; i < plain.length; i++) {
            if (plain[i] != 0) {
                return null;
            }
        }
        byte[] data = new byte[end - start];
        System.arraycopy(plain, start, data, 0, data.length);
        return data;
    }

    private static byte[] teaDecrypt(byte[] block, int[] k) {
        int v0 = readInt(block, 0);
        int v1 = readInt(block, 4);
        int delta = 0x9E3779B9;
        int sum = delta * 16;
        for (int i = 0; i < 16; i++) {
            v1 -= ((v0 << 4) + k[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + k[3]);
            v0 -= ((v1 << 4) + k[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + k[1]);
            sum -= delta;
        }
        return new byte[] { (byte) (v0 >>> 24), (byte) (v0 >>> 16), (byte) (v0 >>> 8), (byte) v0,
                (byte) (v1 >>> 24), (byte) (v1 >>> 16), (byte) (v1 >>> 8), (byte) v1 };
    }
}
