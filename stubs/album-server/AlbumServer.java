// A small working replacement of guaniao's public album server: every endpoint the mod's album clients call.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves https://album.photos.example:19073 on this machine (127.0.0.1). Arguments: the PKCS12 key store holding
 * the certificate for album.photos.example, its password, and the folder that stores the uploaded photos and
 * frames. Uploads are approved at once. Each item's listing entry and like keys are kept beside its files in
 * {@code <id>.properties} and read back at start; reports are appended to {@code reports.txt}.
 */
public final class AlbumServer {
    static final int PORT = 19073;
    static final int MAX_BYTES = 4194304;

    record Item(String type, String id, String title, String author, String description, String createdAt,
                long order, String sha256, int width, int height, int bytes, String mime, String design,
                String thumbnailSha256, Set<String> likes) {}

    private final Path data;
    private final Map<String, Item> items = new ConcurrentHashMap<>();
    private long order;

    AlbumServer(Path data) {
        this.data = data;
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: java AlbumServer.java <keystore.p12> <password> [data folder]");
            System.exit(2);
        }
        char[] password = args[1].toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream input = Files.newInputStream(Path.of(args[0]))) {
            keys.load(input, password);
        }
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(managers.getKeyManagers(), null, null);
        Path data = Path.of(args.length > 2 ? args[2] : "album-data");
        Files.createDirectories(data);
        AlbumServer album = new AlbumServer(data);
        album.load();
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 32);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/v1/", exchange -> {
            try (exchange) {
                album.handle(exchange);
            } catch (RuntimeException failure) {
                failure.printStackTrace();
            }
        });
        server.start();
        System.out.println("album server listening on https://album.photos.example:" + PORT
                + " (127.0.0.1), storing in " + data.toAbsolutePath());
    }

    void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String[] path = exchange.getRequestURI().getPath().split("/");
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        byte[] body = exchange.getRequestBody().readNBytes(MAX_BYTES + 1);
        System.out.println(method + " " + exchange.getRequestURI());
        if (body.length > MAX_BYTES) {
            error(exchange, 413, "too_large");
        } else if (path.length == 3 && path[2].equals("reports") && method.equals("POST")) {
            report(exchange, body);
        } else if (path.length < 3 || !(path[2].equals("photos") || path[2].equals("frames"))) {
            error(exchange, 404, "not_found");
        } else if (path.length == 3 && method.equals("GET")) {
            list(exchange, path[2].equals("photos") ? "photo" : "frame", query,
                    exchange.getRequestHeaders().getFirst("X-Album-Like-Key"));
        } else if (path.length == 3 && method.equals("POST")) {
            if (path[2].equals("photos")) {
                uploadPhoto(exchange, body);
            } else {
                uploadFrame(exchange, body);
            }
        } else {
            Item item = items.get(path[3]);
            String type = path[2].equals("photos") ? "photo" : "frame";
            String action = path.length == 5 ? path[4] : "";
            if (item == null || !item.type.equals(type) || path.length > 5) {
                error(exchange, 404, "not_found");
            } else if (method.equals("POST") && action.equals("like")) {
                like(exchange, item, body);
            } else if (!method.equals("GET")) {
                error(exchange, 405, "method_not_allowed");
            } else if (action.isEmpty()) {
                json(exchange, 200, "{\"" + type + "\":" + entry(item, null) + "}");
            } else if (type.equals("photo") && (action.equals("image") || action.equals("thumbnail"))) {
                boolean thumbnail = action.equals("thumbnail");
                send(exchange, 200, thumbnail ? "image/png" : item.mime,
                        Files.readAllBytes(data.resolve(item.id + (thumbnail ? "-thumbnail.png" : ".image"))),
                        thumbnail ? item.thumbnailSha256 : item.sha256);
            } else if (type.equals("frame") && action.equals("design")) {
                send(exchange, 200, "application/json", item.design.getBytes(StandardCharsets.UTF_8), item.sha256);
            } else {
                error(exchange, 404, "not_found");
            }
        }
    }

    private void list(HttpExchange exchange, String type, Map<String, String> query, String likeKey)
            throws IOException {
        int limit;
        int offset;
        try {
            limit = Integer.parseInt(query.getOrDefault("limit", "6"));
            offset = Integer.parseInt(query.getOrDefault("offset", "0"));
        } catch (NumberFormatException invalid) {
            error(exchange, 400, "invalid_query");
            return;
        }
        String sort = query.getOrDefault("sort", "newest");
        if (limit < 1 || limit > 50 || offset < 0 || !(sort.equals("newest") || sort.equals("likes"))) {
            error(exchange, 400, "invalid_query");
            return;
        }
        Comparator<Item> newest = Comparator.comparingLong(item -> -item.order);
        List<Item> matching = new ArrayList<>(items.values().stream().filter(item -> item.type.equals(type)).toList());
        matching.sort(sort.equals("likes")
                ? Comparator.<Item>comparingInt(item -> -item.likes.size()).thenComparing(newest) : newest);
        StringBuilder out = new StringBuilder("{\"" + type + "s\":[");
        for (int index = offset; index < Math.min(matching.size(), offset + limit); index++) {
            out.append(index > offset ? "," : "").append(entry(matching.get(index), validKey(likeKey) ? likeKey : null));
        }
        json(exchange, 200, out.append("],\"total\":").append(matching.size()).append('}').toString());
    }

    private String entry(Item item, String likeKey) {
        StringBuilder out = new StringBuilder("{\"id\":").append(quote(item.id))
                .append(",\"status\":\"approved\",\"title\":").append(quote(item.title))
                .append(",\"author\":").append(quote(item.author))
                .append(",\"description\":").append(quote(item.description))
                .append(",\"createdAt\":").append(quote(item.createdAt))
                .append(",\"sha256\":").append(quote(item.sha256))
                .append(",\"likeCount\":").append(item.likes.size())
                .append(",\"liked\":").append(likeKey != null && item.likes.contains(likeKey));
        if (item.type.equals("photo")) {
            out.append(",\"width\":").append(item.width).append(",\"height\":").append(item.height)
                    .append(",\"bytes\":").append(item.bytes);
        } else {
            out.append(",\"design\":").append(item.design);
        }
        return out.append('}').toString();
    }

    private void uploadPhoto(HttpExchange exchange, byte[] body) throws IOException {
        String title = header(exchange, "X-Photo-Title");
        String author = header(exchange, "X-Photo-Author");
        String description = exchange.getRequestHeaders().containsKey("X-Photo-Description")
                ? header(exchange, "X-Photo-Description") : "";
        if (title == null || author == null || description == null || !validText(title, 120, false)
                || !validText(author, 80, false) || !validText(description, 500, true)) {
            error(exchange, 400, "invalid_metadata");
            return;
        }
        BufferedImage image;
        String mime;
        try (MemoryCacheImageInputStream stream = new MemoryCacheImageInputStream(new ByteArrayInputStream(body))) {
            var readers = ImageIO.getImageReaders(stream);
            ImageReader reader = readers.hasNext() ? readers.next() : null;
            mime = reader == null ? "" : switch (reader.getFormatName().toLowerCase()) {
                case "png" -> "image/png";
                case "jpeg", "jpg" -> "image/jpeg";
                default -> "";
            };
            if (mime.isEmpty()) {
                error(exchange, 415, "unsupported_image");
                return;
            }
            try {
                reader.setInput(stream, true, true);
                image = reader.read(0);
            } finally {
                reader.dispose();
            }
        } catch (IOException | RuntimeException invalid) {
            error(exchange, 400, "invalid_image");
            return;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        if (width > 4096 || height > 4096 || (long) width * height > 16000000L) {
            error(exchange, 413, "image_too_large");
            return;
        }
        String sha256 = sha256(body);
        Item existing = find("photo", sha256);
        if (existing != null) {
            json(exchange, 200, "{\"photo\":" + entry(existing, null) + "}");
            return;
        }
        double scale = Math.min(1.0, 256.0 / Math.max(width, height));
        BufferedImage small = new BufferedImage(Math.max(1, (int) Math.round(width * scale)),
                Math.max(1, (int) Math.round(height * scale)), BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = small.createGraphics();
        graphics.drawImage(image, 0, 0, small.getWidth(), small.getHeight(), null);
        graphics.dispose();
        ByteArrayOutputStream thumbnail = new ByteArrayOutputStream();
        ImageIO.write(small, "png", thumbnail);
        String id = UUID.randomUUID().toString();
        Files.write(data.resolve(id + ".image"), body);
        Files.write(data.resolve(id + "-thumbnail.png"), thumbnail.toByteArray());
        Item item = add(new Item("photo", id, title, author, description, Instant.now().toString(), 0, sha256,
                width, height, body.length, mime, null, sha256(thumbnail.toByteArray()), ConcurrentHashMap.newKeySet()));
        json(exchange, 201, "{\"photo\":" + entry(item, null) + "}");
    }

    private void uploadFrame(HttpExchange exchange, byte[] body) throws IOException {
        Json parsed = new Json(new String(body, StandardCharsets.UTF_8));
        Map<String, Object> root;
        try {
            root = parsed.object();
        } catch (RuntimeException invalid) {
            error(exchange, 400, "invalid_json");
            return;
        }
        if (!(root.get("title") instanceof String title) || !(root.get("author") instanceof String author)
                || !(root.get("description") instanceof String description) || !validText(title, 120, false)
                || !validText(author, 80, false) || !validText(description, 500, true)
                || !(root.get("design") instanceof Map<?, ?>)) {
            error(exchange, 400, "invalid_frame");
            return;
        }
        String design = parsed.raw.get("design");
        String sha256 = sha256(design.getBytes(StandardCharsets.UTF_8));
        Item item = find("frame", sha256);
        if (item == null) {
            String id = UUID.randomUUID().toString();
            Files.writeString(data.resolve(id + ".frame.json"), design);
            item = add(new Item("frame", id, title, author, description, Instant.now().toString(), 0, sha256,
                    0, 0, design.length(), "application/json", design, null, ConcurrentHashMap.newKeySet()));
        }
        json(exchange, 201, "{\"frame\":" + entry(item, null) + "}");
    }

    private void like(HttpExchange exchange, Item item, byte[] body) throws IOException {
        String key = exchange.getRequestHeaders().getFirst("X-Album-Like-Key");
        Object liked;
        try {
            liked = new Json(new String(body, StandardCharsets.UTF_8)).object().get("liked");
        } catch (RuntimeException invalid) {
            liked = null;
        }
        if (!validKey(key) || !(liked instanceof Boolean value)) {
            error(exchange, 400, "invalid_like");
            return;
        }
        if (value) {
            item.likes.add(key);
        } else {
            item.likes.remove(key);
        }
        save(item);
        json(exchange, 200, "{\"" + item.type + "Id\":" + quote(item.id) + ",\"likeCount\":" + item.likes.size()
                + ",\"liked\":" + value + "}");
    }

    private void report(HttpExchange exchange, byte[] body) throws IOException {
        Map<String, Object> root;
        try {
            root = new Json(new String(body, StandardCharsets.UTF_8)).object();
        } catch (RuntimeException invalid) {
            error(exchange, 400, "invalid_json");
            return;
        }
        if (!(root.get("targetType") instanceof String type) || !(root.get("targetId") instanceof String id)
                || !(root.get("reason") instanceof String reason) || reason.isBlank()
                || reason.codePointCount(0, reason.length()) > 1000) {
            error(exchange, 400, "invalid_report");
            return;
        }
        Item item = items.get(id);
        if (item == null || !item.type.equals(type)) {
            error(exchange, 404, "not_found");
            return;
        }
        synchronized (this) {
            Files.write(data.resolve("reports.txt"), List.of(type + " " + id + ": " + reason),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        json(exchange, 201, "{\"accepted\":true}");
    }

    private synchronized Item add(Item item) throws IOException {
        Item ordered = new Item(item.type, item.id, item.title, item.author, item.description, item.createdAt,
                ++order, item.sha256, item.width, item.height, item.bytes, item.mime, item.design,
                item.thumbnailSha256, item.likes);
        items.put(ordered.id, ordered);
        save(ordered);
        return ordered;
    }

    private synchronized void save(Item item) throws IOException {
        Properties saved = new Properties();
        saved.setProperty("type", item.type);
        saved.setProperty("title", item.title);
        saved.setProperty("author", item.author);
        saved.setProperty("description", item.description);
        saved.setProperty("createdAt", item.createdAt);
        saved.setProperty("order", Long.toString(item.order));
        saved.setProperty("sha256", item.sha256);
        saved.setProperty("width", Integer.toString(item.width));
        saved.setProperty("height", Integer.toString(item.height));
        saved.setProperty("bytes", Integer.toString(item.bytes));
        saved.setProperty("mime", item.mime);
        if (item.thumbnailSha256 != null) {
            saved.setProperty("thumbnailSha256", item.thumbnailSha256);
        }
        saved.setProperty("likes", String.join(",", item.likes));
        try (Writer output = Files.newBufferedWriter(data.resolve(item.id + ".properties"))) {
            saved.store(output, null);
        }
    }

    private synchronized void load() throws IOException {
        try (Stream<Path> files = Files.list(data)) {
            for (Path file : files.filter(file -> file.toString().endsWith(".properties")).toList()) {
                Properties saved = new Properties();
                try (Reader input = Files.newBufferedReader(file)) {
                    saved.load(input);
                }
                String id = file.getFileName().toString().replace(".properties", "");
                String type = saved.getProperty("type");
                Set<String> likes = ConcurrentHashMap.newKeySet();
                for (String key : saved.getProperty("likes").split(",")) {
                    if (!key.isEmpty()) {
                        likes.add(key);
                    }
                }
                Item item = new Item(type, id, saved.getProperty("title"), saved.getProperty("author"),
                        saved.getProperty("description"), saved.getProperty("createdAt"),
                        Long.parseLong(saved.getProperty("order")), saved.getProperty("sha256"),
                        Integer.parseInt(saved.getProperty("width")), Integer.parseInt(saved.getProperty("height")),
                        Integer.parseInt(saved.getProperty("bytes")), saved.getProperty("mime"),
                        type.equals("frame") ? Files.readString(data.resolve(id + ".frame.json")) : null,
                        saved.getProperty("thumbnailSha256"), likes);
                items.put(id, item);
                order = Math.max(order, item.order);
            }
        }
    }

    private synchronized Item find(String type, String sha256) {
        return items.values().stream().filter(item -> item.type.equals(type) && item.sha256.equals(sha256))
                .findFirst().orElse(null);
    }

    private static boolean validKey(String key) {
        return key != null && key.matches("[A-Za-z0-9_-]{43}");
    }

    private static boolean validText(String value, int max, boolean multiline) {
        return value.codePointCount(0, value.length()) <= max && value.codePoints()
                .noneMatch(code -> Character.isISOControl(code) && !(multiline && code == '\n') || code == '§');
    }

    private static String header(HttpExchange exchange, String name) {
        String value = exchange.getRequestHeaders().getFirst(name);
        try {
            return value == null ? null : URLDecoder.decode(value, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException invalid) {
            return null;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static void error(HttpExchange exchange, int status, String code) throws IOException {
        json(exchange, status, "{\"code\":\"" + code + "\"}");
    }

    private static void json(HttpExchange exchange, int status, String body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8), null);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body, String sha256)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        if (sha256 != null) {
            exchange.getResponseHeaders().set("X-Content-SHA256", sha256);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
    }

    static String sha256(byte[] bytes) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes));
        } catch (NoSuchAlgorithmException impossible) {
            throw new IllegalStateException(impossible);
        }
    }

    private static String quote(String value) {
        StringBuilder out = new StringBuilder("\"");
        for (char character : value.toCharArray()) {
            switch (character) {
                case '"' -> out.append("\\\"");
                case '\\' -> out.append("\\\\");
                case '\n' -> out.append("\\n");
                default -> {
                    if (character < 0x20) {
                        out.append(String.format("\\u%04x", (int) character));
                    } else {
                        out.append(character);
                    }
                }
            }
        }
        return out.append('"').toString();
    }

    /** The plainest JSON reader: objects, arrays, strings, numbers, booleans, null; keeps the raw text of top-level values. */
    static final class Json {
        final String text;
        final Map<String, String> raw = new HashMap<>();
        int at;

        Json(String text) {
            this.text = text;
        }

        Map<String, Object> object() {
            Object value = value(0);
            skip();
            if (!(value instanceof Map<?, ?>) || at != text.length()) {
                throw new IllegalArgumentException("expected one object");
            }
            @SuppressWarnings("unchecked")
            Map<String, Object> object = (Map<String, Object>) value;
            return object;
        }

        private Object value(int depth) {
            skip();
            char next = text.charAt(at);
            if (next == '{') {
                Map<String, Object> object = new LinkedHashMap<>();
                at++;
                skip();
                if (text.charAt(at) == '}') {
                    at++;
                    return object;
                }
                do {
                    skip();
                    String key = string();
                    skip();
                    expect(':');
                    skip();
                    int start = at;
                    object.put(key, value(depth + 1));
                    if (depth == 0) {
                        raw.put(key, text.substring(start, at));
                    }
                    skip();
                } while (text.charAt(at++) == ',');
                if (text.charAt(at - 1) != '}') {
                    throw new IllegalArgumentException("expected }");
                }
                return object;
            }
            if (next == '[') {
                List<Object> array = new ArrayList<>();
                at++;
                skip();
                if (text.charAt(at) == ']') {
                    at++;
                    return array;
                }
                do {
                    array.add(value(depth + 1));
                    skip();
                } while (text.charAt(at++) == ',');
                if (text.charAt(at - 1) != ']') {
                    throw new IllegalArgumentException("expected ]");
                }
                return array;
            }
            if (next == '"') {
                return string();
            }
            for (String word : new String[] {"true", "false", "null"}) {
                if (text.startsWith(word, at)) {
                    at += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = at;
            while (at < text.length() && "+-0123456789.eE".indexOf(text.charAt(at)) >= 0) {
                at++;
            }
            return Double.parseDouble(text.substring(start, at));
        }

        private String string() {
            expect('"');
            StringBuilder out = new StringBuilder();
            for (char character = text.charAt(at++); character != '"'; character = text.charAt(at++)) {
                if (character == '\\') {
                    char escaped = text.charAt(at++);
                    switch (escaped) {
                        case 'n' -> out.append('\n');
                        case 't' -> out.append('\t');
                        case 'r' -> out.append('\r');
                        case 'b' -> out.append('\b');
                        case 'f' -> out.append('\f');
                        case 'u' -> {
                            out.append((char) Integer.parseInt(text.substring(at, at + 4), 16));
                            at += 4;
                        }
                        default -> out.append(escaped);
                    }
                } else {
                    out.append(character);
                }
            }
            return out.toString();
        }

        private void expect(char character) {
            if (text.charAt(at++) != character) {
                throw new IllegalArgumentException("expected " + character);
            }
        }

        private void skip() {
            while (at < text.length() && Character.isWhitespace(text.charAt(at))) {
                at++;
            }
        }
    }
}
