/*
 * Stand-in for the game's score server, for running and testing on this machine only; it is not
 * the real server. It answers GET /submit_en.jsp?en=<data> as ScoreSubmitter sends it: the data is
 * the colon-separated signed bytes that ScoreSubmitter.encodeScore makes with the game's block
 * cipher and key. It deciphers them, keeps each player's best score in memory and answers the top
 * five as "NAME SCORE", best first, joined by '@'.
 * Run: java stubs/ScoreServer.java [port]   (8765 when no port is given)
 */
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ScoreServer {
    private static final Map<String, Integer> best = new HashMap<>();

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/submit_en.jsp", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String answer;
            int status = 200;
            try {
                // gameId:version:name:score:user:jbf:core:game:baseUrl
                String[] fields = decode(query.substring(query.indexOf("en=") + 3)).split(":");
                synchronized (best) {
                    best.merge(fields[2], Integer.parseInt(fields[3]), Math::max);
                    List<Map.Entry<String, Integer>> ranked = new ArrayList<>(best.entrySet());
                    ranked.sort((a, b) -> b.getValue() - a.getValue());
                    answer = ranked.stream().limit(5).map(e -> e.getKey() + " " + e.getValue()).collect(Collectors.joining("@"));
                }
            } catch (RuntimeException e) {
                status = 400;
                answer = "bad submission";
            }
            byte[] body = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("score server on port " + port);
    }

    /** Bytes packed big-endian into ints: a length word, then pairs deciphered with the 32-round cipher. */
    static String decode(String data) {
        String[] parts = data.split(":");
        int[] v = new int[parts.length / 4];
        for (int i = 0; i < parts.length; i++) {
            v[i / 4] |= (Integer.parseInt(parts[i]) & 0xff) << (24 - 8 * (i % 4));
        }
        byte[] key = "unnamed-game-key".getBytes();
        int[] k = new int[4];
        for (int i = 0; i < 16; i++) {
            k[i / 4] |= (key[i] & 0xff) << (8 * (i % 4));
        }
        int delta = 0x9E3779B9;
        for (int i = 1; i + 1 < v.length; i += 2) {
            int x = v[i], y = v[i + 1], sum = delta * 32;
            for (int n = 0; n < 32; n++) {
                y -= (((x << 4) + k[2]) ^ x) + (sum ^ (x >>> 5)) + k[3];
                x -= (((y << 4) + k[0]) ^ y) + (sum ^ (y >>> 5)) + k[1];
                sum -= delta;
            }
            v[i] = x;
            v[i + 1] = y;
        }
        byte[] out = new byte[v[0]];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) (v[1 + i / 4] >> (24 - 8 * (i % 4)));
        }
        return new String(out);
    }
}
