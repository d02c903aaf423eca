/*
 * Plain stand-in for the online score server that ScoreForm and HallOfFame call: a game's
 * server is not rebuilt here. It keeps one list in memory and listens on 127.0.0.1; the game
 * reaches it as its HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so the
 * game's URLs stay as they are. Start it with: java ScoreServer PORT
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ScoreServer {

    private final HttpServer server;
    /** Entries as {name, points}, best first. */
    private final List<String[]> entries = new ArrayList<String[]>();

    public ScoreServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/hof/submitscore.asp", exchange -> {
            Map<String, String> query = query(exchange);
            int points = Integer.parseInt(query.get("score"));
            synchronized (entries) {
                int i = 0;
                while (i < entries.size() && Integer.parseInt(entries.get(i)[1]) >= points) {
                    i++;
                }
                entries.add(i, new String[] {query.get("name"), String.valueOf(points)});
            }
            answer(exchange, "OK");
        });
        server.createContext("/hof/showscore.asp", exchange -> {
            String top = query(exchange).get("top");
            StringBuilder text = new StringBuilder();
            synchronized (entries) {
                int count = Math.min(entries.size(), top == null ? 10 : Integer.parseInt(top));
                for (int i = 0; i < count; i++) {
                    text.append(i == 0 ? "" : "~~").append(entries.get(i)[0]).append("~~").append(entries.get(i)[1]);
                }
            }
            answer(exchange, text.toString());
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> values = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return values;
    }

    private static void answer(HttpExchange exchange, String text) throws IOException {
        byte[] body = text.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        ScoreServer scoreServer = new ScoreServer(Integer.parseInt(args[0]));
        System.out.println("Score server stand-in on 127.0.0.1:" + scoreServer.port());
    }
}
