// Stand-in for the game's reward server (https://reward.example:33364, pointed here by stubs/hosts, its key and
// certificate stubs/reward.p12). It answers a POST of /GameData/GameReward.aspx, form fields idx and gameid, with the
// rubies stubs/coupons.txt lists for them, else 0. README.md shows how to run it by itself.
package example.reward;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import javax.net.ssl.SSLContext;

public class RewardServer {
    public static final int PORT = 33364;

    public static HttpServer start() throws Exception {
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/GameData/GameReward.aspx", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] pair = field.split("=", 2);
                if (pair.length == 2) form.put(pair[0], URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
            }
            String rubies = "0";
            for (String line : Files.readAllLines(Paths.get("stubs/coupons.txt"))) {
                String[] coupon = line.trim().split("\\s+");
                if (coupon.length == 3 && coupon[0].equals(form.get("idx")) && coupon[1].equals(form.get("gameid"))) {
                    rubies = coupon[2];
                }
            }
            byte[] answer = (rubies + "\n").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("reward server on port " + PORT);
    }
}
