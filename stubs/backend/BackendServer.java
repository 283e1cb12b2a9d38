package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's backend, which can't be reached here. It answers POST /v1/app/init with
 * {"code":200,"msg":…,"time":…,"data":…}, the data being the ads of ads.json in its folder (each
 * "${host}" there replaced by this server's address), AES-encrypted as AppUtils.decrypt reads it,
 * and serves the image files of that folder. Run: java -cp target/classes backend.BackendServer [port] [folder]
 */
public class BackendServer {
    /** The key that RetrofitHttpUtil decrypts with. */
    public static final String KEY = "YOUR_AES_KEY_16B";

    public static HttpServer start(int port, Path folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/v1/app/init", exchange -> {
            exchange.getRequestBody().readAllBytes();
            String ads = Files.readString(folder.resolve("ads.json"))
                    .replace("${host}", "http://" + exchange.getRequestHeaders().getFirst("Host"));
            String body = "{\"code\":200,\"msg\":\"ok\",\"time\":" + System.currentTimeMillis()
                    + ",\"data\":\"" + encrypt(KEY, "{\"ads\":" + ads + "}") + "\"}";
            send(exchange, 200, body.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/", exchange -> {
            Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1));
            if (Files.isRegularFile(file)) {
                send(exchange, 200, Files.readAllBytes(file));
            } else {
                send(exchange, 404, new byte[0]);
            }
        });
        server.start();
        return server;
    }

    /** AES/ECB/PKCS5Padding, then Base64: what AppUtils.decrypt undoes. */
    public static String encrypt(String key, String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        Path folder = Paths.get(args.length > 1 ? args[1] : "stubs/backend").toAbsolutePath().normalize();
        start(port, folder);
        System.out.println("Backend stand-in on http://127.0.0.1:" + port + "/v1/");
    }
}
