// Stand-in for the app's backend (config.php) and the YouTube Data API search, which cannot be had here:
// a plain-JDK HTTP server answering from the data files beside it. From the project's folder:
//   java stubs/servidor/Servidor.java PORT [VERSION]   (VERSION replaces the files' "version")
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class Servidor {

    static final Path DATOS = Path.of("stubs", "servidor");

    public static void main(String[] args) throws IOException {
        HttpServer server = arrancar(Integer.parseInt(args[0]), args.length > 1 ? args[1] : null);
        System.out.println("Listening on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Port 0 picks a free one. */
    public static HttpServer arrancar(int port, String version) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/config.php", ex -> config(ex, version));
        server.createContext("/youtube/v3/search", Servidor::buscar);
        server.createContext("/thumb/", Servidor::miniatura);
        server.start();
        return server;
    }

    static Map<String, String> parametros(HttpExchange ex) {
        Map<String, String> p = new HashMap<>();
        for (String par : String.valueOf(ex.getRequestURI().getRawQuery()).split("&")) {
            String[] kv = par.split("=", 2);
            p.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
        }
        return p;
    }

    static void responder(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    static void json(HttpExchange ex, int code, String body) throws IOException {
        responder(ex, code, body.getBytes(StandardCharsets.UTF_8));
    }

    /** PACKAGE_LANG.json, else PACKAGE_en.json; 404 for an unknown package. */
    static void config(HttpExchange ex, String version) throws IOException {
        Map<String, String> p = parametros(ex);
        Path file = DATOS.resolve(p.get("package") + "_" + p.get("lang") + ".json");
        if (!Files.exists(file)) {
            file = DATOS.resolve(p.get("package") + "_en.json");
        }
        if (!Files.exists(file)) {
            json(ex, 404, "{\"error\":\"unknown package\"}");
            return;
        }
        String body = Files.readString(file);
        if (version != null) {
            body = body.replaceAll("\"version\": \"\\d+\"", "\"version\": \"" + version + "\"");
        }
        json(ex, 200, body);
    }

    /** videos.tsv: id, title, publishedAt, view count, safe (true or false). */
    static void buscar(HttpExchange ex) throws IOException {
        Map<String, String> p = parametros(ex);
        if (p.getOrDefault("key", "").isEmpty()) {
            json(ex, 400, "{\"error\":{\"code\":400,\"message\":\"API key not valid\"}}");
            return;
        }
        String[] palabras = p.getOrDefault("q", "").toLowerCase().split("\\s+");
        // A request without safeSearch goes unfiltered here, whereas the YouTube Data API treats a
        // missing safeSearch as moderate.
        boolean seguro = !p.getOrDefault("safeSearch", "none").equals("none");
        List<String[]> videos = new ArrayList<>();
        Map<String[], Long> aciertos = new HashMap<>();
        for (String linea : Files.readAllLines(DATOS.resolve("videos.tsv"))) {
            String[] v = linea.split("\t");
            long n = 0;
            for (String palabra : palabras) {
                n += !palabra.isEmpty() && v[1].toLowerCase().contains(palabra) ? 1 : 0;
            }
            // Only titles are matched, and relevance is just the count of query words found in the
            // title, unlike YouTube's own ranking.
            if (n > 0 && !(seguro && v[4].equals("false"))) {
                videos.add(v);
                aciertos.put(v, n);
            }
        }
        String orden = p.getOrDefault("order", "relevance");
        videos.sort(Comparator.comparing((String[] v) -> orden.equals("date") ? Instant.parse(v[2]).getEpochSecond()
                : orden.equals("viewCount") ? Long.parseLong(v[3]) : aciertos.get(v)).reversed());
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/thumb/";
        StringBuilder items = new StringBuilder();
        // maxResults has no upper bound here, while the YouTube Data API accepts only 0 to 50.
        for (String[] v : videos.subList(0, Math.min(Integer.parseInt(p.getOrDefault("maxResults", "5")), videos.size()))) {
            // Items carry only videoId and a snippet with title, publishedAt and a medium
            // thumbnail, fewer fields than YouTube returns, such as kind, etag and channel
            // details.
            items.append(items.length() == 0 ? "" : ",").append(String.format("{\"id\":{\"videoId\":\"%s\"},"
                    + "\"snippet\":{\"title\":\"%s\",\"publishedAt\":\"%s\",\"thumbnails\":{\"medium\":{\"url\":\"%s\"}}}}",
                    v[0], v[1].replace("\"", "\\\""), v[2], base + v[0] + ".png"));
        }
        json(ex, 200, "{\"items\":[" + items + "]}");
    }

    /** A plain PNG in a colour of the video's own. */
    static void miniatura(HttpExchange ex) throws IOException {
        BufferedImage image = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(Color.getHSBColor(ex.getRequestURI().getPath().hashCode() % 256 / 255f, 0.6f, 0.8f));
        g.fillRect(0, 0, 320, 180);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        responder(ex, 200, png.toByteArray());
    }
}
