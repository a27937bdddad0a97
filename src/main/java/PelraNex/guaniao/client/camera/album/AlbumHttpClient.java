/*
 * Talks to a public album service over HTTPS to list, fetch, like, report and upload photos and
 * frame designs, and checks each server reply before returning it. Network operations build a path
 * and call request. request opens a proxyless HttpsURLConnection, enforces a 30-second overall
 * deadline with a scheduled watcher that can close the request's sockets, caps bodies at MAX_BYTES
 * and returns a Response. The caller then parses the JSON and turns any parse or rule failure into
 * an IOException, after logging it through logFailure. Image bytes pass through a static LRU cache
 * shared by every instance, and a cache hit is served only after the photo's metadata is fetched
 * again. User-facing text comes from responseError, likeError, reportError and error.
 */
package PelraNex.guaniao.client.camera.album;

import PelraNex.guaniao.GuaniaoMod;
import PelraNex.guaniao.client.camera.frame.FrameDesignExchange;
import PelraNex.guaniao.content.camera.PhotoImageCodec;
import PelraNex.guaniao.content.camera.frame.FrameDesign;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.cert.CertPathBuilderException;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;

/**
 * An instance binds one endpoint and one game directory. The image cache, its byte counter and the
 * three executors are static, so all instances share them.
 */
public final class AlbumHttpClient {
    /**
     * Sent as the limit query parameter for photo and frame lists. A reply holding more entries
     * than this is rejected as invalid.
     */
    public static final int PAGE_SIZE = 6;
    /**
     * 4 MiB, which is 4 × 1024 × 1024. The same cap applies to response bodies, declared
     * Content-Length, listed photo sizes, uploads and existing local files checked by download.
     */
    public static final int MAX_BYTES = 4194304;

    /**
     * Two fixed threads and a queue of 24. Once 2 tasks are running and 24 are waiting, the next
     * submission is rejected by AbortPolicy with RejectedExecutionException. The threads are
     * daemons, so queued album work does not keep the JVM alive.
     */
    public static final ThreadPoolExecutor WORKER = new ThreadPoolExecutor(2, 2, 30, TimeUnit.SECONDS,
            new ArrayBlockingQueue<>(24), runnable -> {
        Thread thread = new Thread(runnable, "Guaniao-Public-Album");
        thread.setDaemon(true);
        return thread;
    }, new ThreadPoolExecutor.AbortPolicy());
    /**
     * Same shape as WORKER but a separate pool, so thumbnail tasks and WORKER tasks fill separate
     * queues and are rejected independently.
     */
    public static final ThreadPoolExecutor THUMBNAILS = new ThreadPoolExecutor(2, 2, 30, TimeUnit.SECONDS,
            new ArrayBlockingQueue<>(24), runnable -> {
        Thread thread = new Thread(runnable, "Guaniao-Album-Thumbnail");
        thread.setDaemon(true);
        return thread;
    }, new ThreadPoolExecutor.AbortPolicy());
    /**
     * A single daemon thread runs the 100 ms deadline watcher that request schedules for each
     * call.
     */
    private static final ScheduledThreadPoolExecutor DEADLINES = new ScheduledThreadPoolExecutor(1, runnable -> {
        Thread thread = new Thread(runnable, "Guaniao-Album-Timeout");
        thread.setDaemon(true);
        return thread;
    });

    static {
        // request cancels its watcher on every call. Cancelled watchers are therefore removed from
        // the queue at once, instead of waiting there until their next run time.
        DEADLINES.setRemoveOnCancelPolicy(true);
    }

    /**
     * Each constant's query string is appended as the sort parameter of list and listFrames
     * requests.
     */
    public enum Sort {
        NEWEST("newest"),
        LIKES("likes");

        private final String query;

        Sort(String query) {
            this.query = query;
        }

        String query() {
            return query;
        }
    }

    /**
     * The image checks compare downloaded data against sha256, width, height and bytes. A Photo
     * therefore has to carry the server's values for the download to pass.
     */
    public record Photo(String id, String title, String author, String sha256, int width, int height, int bytes,
                         String description, int likeCount, boolean liked) {
        /**
         * Both shorter constructors default the like count to 0 and liked to false; this one also
         * sets an empty description.
         */
        public Photo(String id, String title, String author, String sha256, int width, int height, int bytes) {
            this(id, title, author, sha256, width, height, bytes, "", 0, false);
        }

        public Photo(String id, String title, String author, String sha256, int width, int height, int bytes,
                     String description) {
            this(id, title, author, sha256, width, height, bytes, description, 0, false);
        }

        /**
         * Returns a new record with the count and flag from a like reply. The original Photo stays
         * unchanged.
         */
        Photo withLikes(LikeState state) {
            return new Photo(id, title, author, sha256, width, height, bytes, description, state.count, state.liked);
        }
    }
    public record LikeState(int count, boolean liked) {}
    public record Page(List<Photo> photos, int total) {}
    /**
     * design is the design parsed from the listing. frameDesign later requires the downloaded
     * design to equal it.
     */
    public record FrameEntry(String id, String title, String author, String description, String sha256,
                             FrameDesign design, int likeCount, boolean liked) {
        public FrameEntry(String id, String title, String author, String description, String sha256,
                          FrameDesign design) {
            this(id, title, author, description, sha256, design, 0, false);
        }

        FrameEntry withLikes(LikeState state) {
            return new FrameEntry(id, title, author, description, sha256, design, state.count, state.liked);
        }
    }
    public record FramePage(List<FrameEntry> frames, int total) {}

    private final URI endpoint;
    private final Path gameDirectory;
    /**
     * Loaded lazily and then reused. Read and written only through the synchronized likeKey
     * method.
     */
    private String likeKey;

    /**
     * Synchronized, so concurrent callers load the identity once per client. If load throws, the
     * field stays null and the next call tries again.
     */
    private synchronized String likeKey() throws IOException {
        if (likeKey == null) {
            likeKey = AlbumLikeIdentity.load(gameDirectory);
        }
        return likeKey;
    }

    /**
     * validate runs before any field is set, so an invalid config makes the constructor throw and
     * no client is created.
     */
    public AlbumHttpClient(AlbumConfig config, Path gameDirectory) throws IOException {
        config.validate();
        this.endpoint = config.endpoint();
        this.gameDirectory = gameDirectory;
    }

    public Page list(int offset) throws IOException { return list(offset, Sort.NEWEST); }

    /**
     * Negative offsets are clamped to zero, so list(-6) asks for offset 0. The request is made
     * before the try block, so request logs its own failures and they are not logged a second time
     * here.
     */
    public Page list(int offset, Sort sort) throws IOException {
        Response response = request("GET", "/v1/photos?limit=" + PAGE_SIZE + "&offset="
                        + Math.max(0, offset) + "&sort=" + sort.query(),
                null, Map.of("X-Album-Like-Key", likeKey()));
        try {
            JsonObject root = JsonParser.parseString(new String(response.bytes, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonArray array = root.getAsJsonArray("photos");
            // A missing photos field gives a null array. The whole page is rejected on a null
            // array or on more than PAGE_SIZE entries, so seven entries fail.
            if (array == null || array.size() > PAGE_SIZE) {
                throw new IOException("相册返回了无效的列表");
            }
            // A missing total makes get return null. The resulting NullPointerException is caught
            // below and becomes the generic format IOException.
            int total = root.get("total").getAsInt();
            if (total < 0 || total > 1000000) {
                throw new IOException("相册数量无效");
            }
            List<Photo> photos = new ArrayList<>();
            for (JsonElement element : array) {
                JsonObject entry = element.getAsJsonObject();
                String id = text(entry, "id", 80);
                String hash = text(entry, "sha256", 64);
                int width = entry.get("width").getAsInt();
                int height = entry.get("height").getAsInt();
                int bytes = entry.get("bytes").getAsInt();
                // A single bad entry fails the whole page; it is not skipped. id, sha256 and
                // status go through text, which throws on control characters. Only entries with
                // status approved are accepted, and bytes must lie between 1 and MAX_BYTES.
                if (!id.matches("[A-Za-z0-9_-]{1,80}") || !PhotoImageCodec.isSha256(hash)
                        || !"approved".equals(text(entry, "status", 20))
                        || bytes < 1 || bytes > MAX_BYTES || !validDimensions(width, height)) {
                    throw new IOException("相册返回了无效的照片信息");
                }
                // Title, author and description are cleaned rather than refused. Likes are read
                // with optional true: an entry with neither likeCount nor liked gets 0 and false,
                // but an entry with only one of the two throws.
                photos.add(new Photo(id, displayText(entry, "title", 120),
                        displayText(entry, "author", 80), hash, width, height, bytes,
                        displayDescription(entry), likeCount(entry, true), liked(entry, true)));
            }
            // List.copyOf gives the caller an unmodifiable list.
            return new Page(List.copyOf(photos), total);
        } catch (IOException | RuntimeException exception) {
            // Covers Gson runtime failures as well, such as missing fields, wrong types or
            // malformed JSON. These are logged and then wrapped in one IOException with a fixed
            // message, keeping the original as the cause.
            responseFailure("photo_list", "-", response, exception);
            if (exception instanceof IOException io) {
                throw io;
            }
            throw new IOException("相册列表格式错误", exception);
        }
    }

    public LikeState setLiked(Photo photo, boolean liked) throws IOException {
        return setLiked("photo", photo.id, liked);
    }

    public LikeState setLiked(FrameEntry frame, boolean liked) throws IOException {
        return setLiked("frame", frame.id, liked);
    }

    /**
     * Photos and frames share this path. type is singular and gets an s appended, so type photo
     * with id x posts to /v1/photos/x/like. The id must pass validReportTarget's lowercase UUID
     * pattern, which is stricter than the id pattern used by list.
     */
    private LikeState setLiked(String type, String id, boolean liked) throws IOException {
        if (!validReportTarget(type, id)) {
            throw new IOException("这件作品暂时无法点赞");
        }
        JsonObject body = new JsonObject();
        body.addProperty("liked", liked);
        Response response = request("POST", "/v1/" + type + "s/" + id + "/like",
                body.toString().getBytes(StandardCharsets.UTF_8),
                Map.of("Content-Type", "application/json", "X-Album-Like-Key", likeKey()));
        try {
            JsonObject result = JsonParser.parseString(new String(response.bytes, StandardCharsets.UTF_8)).getAsJsonObject();
            // The reply must echo the id under photoId or frameId. Its liked flag must also equal
            // the requested state; otherwise the caller gets an error instead of a state that does
            // not match the request.
            if (!id.equals(text(result, type + "Id", 80))) {
                throw new IOException("点赞结果与作品不一致，请刷新重试");
            }
            LikeState state = new LikeState(likeCount(result, false), liked(result, false));
            if (state.liked != liked) {
                throw new IOException("点赞结果未确认，请刷新后重试");
            }
            return state;
        } catch (IOException | RuntimeException exception) {
            responseFailure(type + "_like", id, response, exception);
            if (exception instanceof IOException io) {
                throw io;
            }
            throw new IOException("点赞结果格式错误，请刷新后重试", exception);
        }
    }

    /**
     * optional is true for list entries and false for like replies. The value must be a JSON
     * number whose text is a plain non-negative integer of at most nine digits with no leading
     * zero: 5 and 0 pass, while 05, -1, 1.0 and 1e3 fail. Nine digits keep getAsInt inside int
     * range, and counts above ten million are then refused.
     */
    private static int likeCount(JsonObject entry, boolean optional) {
        if (optional && !entry.has("likeCount") && !entry.has("liked")) {
            return 0;
        }
        JsonElement value = entry.get("likeCount");
        if (value == null || !value.isJsonPrimitive() || !value.getAsJsonPrimitive().isNumber()
                || !value.getAsString().matches("0|[1-9][0-9]{0,8}")) {
            throw new IllegalArgumentException("Invalid like count");
        }
        int count = value.getAsInt();
        if (count > 10000000) {
            throw new IllegalArgumentException("Invalid like count");
        }
        return count;
    }

    /**
     * Follows the same optional rule as likeCount. The value must be a real JSON boolean, so the
     * string "true" is refused.
     */
    private static boolean liked(JsonObject entry, boolean optional) {
        if (optional && !entry.has("likeCount") && !entry.has("liked")) {
            return false;
        }
        JsonElement value = entry.get("liked");
        if (value == null || !value.isJsonPrimitive() || !value.getAsJsonPrimitive().isBoolean()) {
            throw new IllegalArgumentException("Invalid like state");
        }
        return value.getAsBoolean();
    }

    public NativeImage thumbnail(Photo photo) throws IOException {
        return decode(photo, true);
    }

    public NativeImage detail(Photo photo) throws IOException {
        return decode(photo, false);
    }

    /**
     * Gets checked bytes from image, then passes them to NativeImage.m_85058_. For a thumbnail,
     * m_84982_ and m_85084_ must each be at most 512. For the full image they must equal
     * photo.width and photo.height. On success the caller owns the returned image and must close
     * it.
     */
    private NativeImage decode(Photo photo, boolean thumbnail) throws IOException {
        byte[] bytes = image(photo, thumbnail);
        long started = System.nanoTime();
        try (ByteArrayInputStream input = new ByteArrayInputStream(bytes)) {
            NativeImage image = NativeImage.m_85058_(input);
            if ((thumbnail && (image.m_84982_() > 512
                    || image.m_85084_() > 512))
                    || (!thumbnail && (image.m_84982_() != photo.width || image.m_85084_() != photo.height))) {
                // Closed before throwing because the image never reaches a caller that could close
                // it.
                image.close();
                throw new IOException("原图解码信息不一致");
            }
            return image;
        } catch (IOException | RuntimeException exception) {
            logFailure(thumbnail ? "photo_thumbnail" : "photo_image", photo.id, "decode", -1,
                    thumbnail ? -1 : photo.bytes, bytes.length, started, exception);
            // On a real failure the photo's cached bytes are dropped, so the next attempt fetches
            // again. If the thread was interrupted, the failure is treated as a cancel and the
            // cache is kept.
            if (!Thread.currentThread().isInterrupted()) {
                evictPhoto(endpoint, photo.id);
            }
            if (exception instanceof IOException io) {
                throw io;
            }
            throw new IOException("图片无法解码", exception);
        }
    }

    public FramePage listFrames(int offset) throws IOException { return listFrames(offset, Sort.NEWEST); }

    /**
     * Same flow as list, but for frames, which carry a design object instead of image dimensions.
     */
    public FramePage listFrames(int offset, Sort sort) throws IOException {
        Response response = request("GET", "/v1/frames?limit=" + PAGE_SIZE + "&offset="
                        + Math.max(0, offset) + "&sort=" + sort.query(),
                null, Map.of("X-Album-Like-Key", likeKey()));
        try {
            JsonObject root = JsonParser.parseString(new String(response.bytes, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonArray array = root.getAsJsonArray("frames");
            // Unlike list, total is read before the array is checked. A reply missing both fields
            // therefore gets the generic format error rather than the invalid-list message.
            int total = root.get("total").getAsInt();
            if (array == null || array.size() > PAGE_SIZE
                    || total < 0 || total > 1000000) {
                throw new IOException("相册返回了无效的相框列表");
            }
            List<FrameEntry> frames = new ArrayList<>();
            for (JsonElement element : array) {
                JsonObject entry = element.getAsJsonObject();
                String id = text(entry, "id", 80);
                String hash = text(entry, "sha256", 64);
                // Frame entries carry no width, height or byte count. Only id, hash and approved
                // status are checked here, and any failure in FrameDesignExchange.fromJson aborts
                // the whole page.
                if (!id.matches("[A-Za-z0-9_-]{1,80}") || !PhotoImageCodec.isSha256(hash)
                        || !"approved".equals(text(entry, "status", 20))) {
                    throw new IOException("相册返回了无效的相框信息");
                }
                FrameDesign design = FrameDesignExchange.fromJson(entry.getAsJsonObject("design"));
                frames.add(new FrameEntry(id, displayText(entry, "title", 120),
                        displayText(entry, "author", 80), displayDescription(entry),
                        hash, design, likeCount(entry, true), liked(entry, true)));
            }
            return new FramePage(List.copyOf(frames), total);
        } catch (IOException | RuntimeException exception) {
            responseFailure("frame_list", "-", response, exception);
            if (exception instanceof IOException io) {
                throw io;
            }
            throw new IOException("相框列表格式错误", exception);
        }
    }

    /**
     * The downloaded bytes must hash to the X-Content-SHA256 header and to the sha256 from the
     * listing. The decoded design must also equal the listing's design, so an imported frame
     * matches its preview. No like key is sent for this request.
     */
    public FrameDesign frameDesign(FrameEntry frame) throws IOException {
        Response response = request("GET", "/v1/frames/" + frame.id + "/design", null, Map.of());
        try {
            String actual = PhotoImageCodec.sha256(response.bytes);
            if (!PhotoImageCodec.isSha256(response.hash) || !actual.equals(response.hash)
                    || !actual.equals(frame.sha256)) {
                throw new IOException("相框校验失败，未导入或保存");
            }
            FrameDesign design = FrameDesignExchange.decode(response.bytes);
            if (!design.equals(frame.design)) {
                throw new IOException("相框内容与预览不一致");
            }
            return design;
        } catch (IOException | RuntimeException exception) {
            logFailure("frame_design", frame.id, "validate", response.status, response.expected,
                    response.bytes.length, response.started, exception);
            // The failure is logged in the validate phase and rethrown as it is. A
            // RuntimeException from decode therefore propagates unwrapped, unlike in the list
            // methods.
            throw exception;
        }
    }

    /**
     * The design is verified through frameDesign before anything is written. It is then exported
     * with the listing's title, author and description, so nothing is written if verification
     * fails.
     */
    public Path downloadFrame(FrameEntry frame, Path gameDirectory) throws IOException {
        return FrameDesignExchange.exportDesign(frameDesign(frame), frame.title, frame.author, frame.description,
                gameDirectory);
    }

    /**
     * encode is called and its result is discarded, so a design that encode rejects fails before
     * any request is made. Here metadata travels in the JSON body, whereas photo uploads send it
     * in headers.
     */
    public String uploadFrame(FrameDesign design, String title, String author, String description) throws IOException {
        FrameDesignExchange.encode(design);
        validateMetadata(title, 120);
        validateMetadata(author, 80);
        validateDescription(description);
        JsonObject body = new JsonObject();
        body.addProperty("title", title);
        body.addProperty("author", author);
        body.addProperty("description", description);
        body.add("design", FrameDesignExchange.toJson(design));
        Response response = request("POST", "/v1/frames", body.toString().getBytes(StandardCharsets.UTF_8),
                Map.of("Content-Type", "application/json; charset=utf-8"));
        try {
            JsonObject root = JsonParser.parseString(new String(response.bytes, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject frame = root.getAsJsonObject("frame");
            // A missing frame object or an invalid sha256 counts as unconfirmed. Only pending and
            // approved are returned as success. rejected has its own message, and any other status
            // is unconfirmed.
            if (frame == null || !PhotoImageCodec.isSha256(text(frame, "sha256", 64))) {
                throw new IOException("上传结果未确认，请检查审核结果");
            }
            String status = text(frame, "status", 20);
            if ("rejected".equals(status)) {
                throw new IOException("此相框未通过审核，重复上传不会重新提交");
            }
            if ("pending".equals(status) || "approved".equals(status)) {
                return status;
            }
            throw new IOException("上传结果未确认，请检查审核结果");
        } catch (IOException | RuntimeException exception) {
            responseFailure("frame_upload", "-", response, exception);
            if (exception instanceof IOException io) {
                throw io;
            }
            throw new IOException("上传结果格式错误", exception);
        }
    }

    /**
     * The full image is fetched through image, which runs the full validation. The bytes are then
     * decoded once only to confirm the dimensions; try-with-resources closes the decoded image,
     * and the original bytes are what get saved.
     */
    public Path download(Photo photo, Path gameDirectory) throws IOException {
        byte[] data = image(photo, false);
        long started = System.nanoTime();
        try (NativeImage image = NativeImage.m_85058_(new ByteArrayInputStream(data))) {
            if (image.m_84982_() != photo.width || image.m_85084_() != photo.height) {
                throw new IOException("原图解码信息不一致");
            }
        } catch (IOException | RuntimeException exception) {
            logFailure("photo_image", photo.id, "decode", -1, photo.bytes, data.length, started, exception);
            if (!Thread.currentThread().isInterrupted()) {
                evictPhoto(endpoint, photo.id);
            }
            if (exception instanceof IOException io) {
                throw io;
            }
            throw new IOException("图片无法解码", exception);
        }
        Path directory = gameDirectory.resolve("screenshots/guaniao-album");
        Files.createDirectories(directory);
        // image only returns data that validateImage accepted as PNG or JPEG. Data that does not
        // start with the PNG signature byte is therefore JPEG.
        String extension = data[0] == (byte) 0x89 ? ".png" : ".jpg";
        // The file name joins the id with the first 12 characters of the hash, for example
        // abc-0123456789ab.png.
        Path target = directory.resolve(photo.id + "-" + photo.sha256.substring(0, 12) + extension);
        // An existing file is accepted only if it is within MAX_BYTES and hashes to the photo's
        // sha256. Otherwise it is left untouched and an error is raised. The size test keeps
        // readAllBytes from loading a file larger than the cap.
        if (Files.exists(target)) {
            if (Files.size(target) <= MAX_BYTES && PhotoImageCodec.sha256(Files.readAllBytes(target)).equals(photo.sha256)) {
                return target;
            }
            throw new IOException("同名本地文件不同，未覆盖");
        }
        // CREATE_NEW makes the write fail instead of overwriting if the file appeared between the
        // exists check and here.
        Files.write(target, data, StandardOpenOption.CREATE_NEW);
        return target;
    }

    public String upload(byte[] data, String title, String author, String expectedHash) throws IOException {
        return upload(data, title, author, expectedHash, "");
    }

    /**
     * Everything is checked locally before the request: format and dimensions, a title of up to
     * 120 code points, an author of up to 80, a description of up to 500, and data that hashes to
     * expectedHash. Metadata is sent in headers encoded by encodeMetadata. The Content-Type
     * follows the first byte, since validateImage already limited data to PNG or JPEG.
     */
    public String upload(byte[] data, String title, String author, String expectedHash, String description)
            throws IOException {
        validateImage(data);
        validateMetadata(title, 120);
        validateMetadata(author, 80);
        validateDescription(description);
        if (!PhotoImageCodec.isSha256(expectedHash) || !PhotoImageCodec.sha256(data).equals(expectedHash)) {
            throw new IOException("照片校验失败，请重新打开照片");
        }
        Response response = request("POST", "/v1/photos", data, Map.of(
                "Content-Type", data[0] == (byte) 0x89 ? "image/png" : "image/jpeg",
                "X-Photo-Title", encodeMetadata(title),
                "X-Photo-Author", encodeMetadata(author),
                "X-Photo-Description", encodeMetadata(description)));
        try {
            JsonObject root = JsonParser.parseString(new String(response.bytes, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject photo = root.getAsJsonObject("photo");
            // status is read before the hash test, so a reply whose photo lacks status fails as a
            // format error. The upload counts as confirmed only when the returned sha256 equals
            // expectedHash.
            String status = photo == null ? "" : text(photo, "status", 20);
            if (photo == null || !expectedHash.equals(text(photo, "sha256", 64))) {
                throw new IOException("上传结果未确认，请检查审核结果");
            }
            if ("rejected".equals(status)) {
                throw new IOException("这张照片未通过审核，重复上传不会重新提交");
            }
            if ("pending".equals(status) || "approved".equals(status)) {
                return status;
            }
            throw new IOException("上传结果未确认，请检查审核结果");
        } catch (IOException | RuntimeException exception) {
            responseFailure("photo_upload", "-", response, exception);
            if (exception instanceof IOException io) {
                throw io;
            }
            throw new IOException("上传结果格式错误", exception);
        }
    }

    /**
     * Line endings are normalised first, turning CR LF and lone CR into LF, and surrounding
     * whitespace is stripped. A null reason becomes empty and then fails validReportReason,
     * because it has no visible character.
     */
    public void report(String type, String id, String reason) throws IOException {
        if (!validReportTarget(type, id)) {
            throw new IOException("无法举报这件作品");
        }
        String cleaned = reason == null ? "" : reason.replace("\r\n", "\n").replace('\r', '\n').strip();
        if (!validReportReason(cleaned)) {
            throw new IOException("请填写有效举报原因，最多一千字");
        }
        JsonObject body = new JsonObject();
        body.addProperty("targetType", type);
        body.addProperty("targetId", id);
        body.addProperty("reason", cleaned);
        Response response = request("POST", "/v1/reports", body.toString().getBytes(StandardCharsets.UTF_8),
                Map.of("Content-Type", "application/json"));
        try {
            JsonObject result = JsonParser.parseString(new String(response.bytes, StandardCharsets.UTF_8)).getAsJsonObject();
            // Success requires accepted to be the JSON boolean true. A missing field, a string or
            // false all fail.
            if (!result.has("accepted") || !result.get("accepted").isJsonPrimitive()
                    || !result.getAsJsonPrimitive("accepted").isBoolean() || !result.get("accepted").getAsBoolean()) {
                throw new IOException("举报结果未确认，请稍后重试");
            }
        } catch (IOException | RuntimeException malformed) {
            responseFailure("report", id, response, malformed);
            if (malformed instanceof IOException io) {
                throw io;
            }
            throw new IOException("举报结果格式错误，请稍后重试", malformed);
        }
    }

    /**
     * Only photo and frame are allowed, with an id in lowercase hyphenated UUID form of 8-4-4-4-12
     * hex digits. The id goes straight into a request path, so this pattern limits it to hex
     * digits and hyphens.
     */
    static boolean validReportTarget(String type, String id) {
        return ("photo".equals(type) || "frame".equals(type)) && id != null
                && id.matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}");
    }

    /**
     * Counts code points rather than chars, so 1000 emoji pass. Control, surrogate and format
     * characters are refused, except newline and the two listed format code points. At least one
     * character must pass visibleReportCharacter, so a reason made only of spaces and newlines
     * fails.
     */
    static boolean validReportReason(String reason) {
        return reason != null
                && reason.codePointCount(0, reason.length()) <= 1000
                && reason.codePoints().noneMatch(character -> (Character.getType(character) == Character.CONTROL
                        || Character.getType(character) == Character.SURROGATE
                        || Character.getType(character) == Character.FORMAT)
                        && character != '\n' && character != 0x200C && character != 0x200D)
                && reason.codePoints().anyMatch(AlbumHttpClient::visibleReportCharacter);
    }

    /**
     * The listed code points are refused before the category test. Otherwise letters, numbers,
     * punctuation and symbols count as visible, while spaces, separators, marks and every other
     * category do not.
     */
    private static boolean visibleReportCharacter(int character) {
        if (character == 0x115F || character == 0x1160 || character == 0x3164
                || character == 0xFFA0 || character == 0x2800) {
            return false;
        }
        return switch (Character.getType(character)) {
            case Character.UPPERCASE_LETTER, Character.LOWERCASE_LETTER, Character.TITLECASE_LETTER,
                    Character.MODIFIER_LETTER, Character.OTHER_LETTER, Character.DECIMAL_DIGIT_NUMBER,
                    Character.LETTER_NUMBER, Character.OTHER_NUMBER, Character.CONNECTOR_PUNCTUATION,
                    Character.DASH_PUNCTUATION, Character.START_PUNCTUATION, Character.END_PUNCTUATION,
                    Character.INITIAL_QUOTE_PUNCTUATION, Character.FINAL_QUOTE_PUNCTUATION,
                    Character.OTHER_PUNCTUATION, Character.MATH_SYMBOL, Character.CURRENCY_SYMBOL,
                    Character.MODIFIER_SYMBOL, Character.OTHER_SYMBOL -> true;
            default -> false;
        };
    }

    /**
     * The static cache is limited to 24 MiB and 32 entries; crossing either limit triggers
     * eviction.
     */
    private static final int CACHE_BYTES = 24 * 1024 * 1024;
    private static final int CACHE_ENTRIES = 32;
    /**
     * Access-ordered, because the third argument is true: get moves an entry to the end, and
     * iteration starts at the least recently used entry. Shared by all clients and touched only
     * inside the synchronized static methods.
     */
    private static final LinkedHashMap<ImageKey, CachedImage> imageCache = new LinkedHashMap<>(16, 0.75f, true);
    /**
     * Running sum of the cached byte lengths, updated with every put and every removal.
     */
    private static int imageCacheBytes;

    /**
     * endpoint is part of the key, so clients for different servers never share bytes. sourceHash
     * ties an entry to the listed hash, so a listing with a new hash misses the cache.
     */
    private record ImageKey(URI endpoint, String id, String sourceHash, boolean thumbnail) {}
    private record CachedImage(byte[] bytes, String hash) {}

    /**
     * A cache hit is served only after validateCurrentPhoto confirms the server still lists the
     * photo unchanged, and the cached bytes pass the checks again. Each cached view therefore
     * still costs one metadata request. A miss fetches /image or /thumbnail, validates the result
     * and then caches it.
     */
    private byte[] image(Photo photo, boolean thumbnail) throws IOException {
        ImageKey key = new ImageKey(endpoint, photo.id, photo.sha256, thumbnail);
        try {
            CachedImage cached = cachedImage(key);
            if (cached != null) {
                validateCurrentPhoto(photo);
                checkedImageResponse(photo, thumbnail, cached.bytes, cached.hash, "cache_validate", null);
                return cached.bytes;
            }
            Response response = request("GET", "/v1/photos/" + photo.id + (thumbnail ? "/thumbnail" : "/image"), null, Map.of());
            checkedImageResponse(photo, thumbnail, response.bytes, response.hash, "validate", response);
            cacheImage(key, new CachedImage(response.bytes, response.hash));
            return response.bytes;
        } catch (IOException | RuntimeException exception) {
            // An interrupt is treated as a cancel, so the cache is left as it was; any other
            // failure evicts the photo.
            if (!Thread.currentThread().isInterrupted()) {
                evictPhoto(endpoint, photo.id);
            }
            if (exception instanceof IOException io) {
                throw io;
            }
            throw new IOException("图片内容无效", exception);
        }
    }

    /**
     * Fetches /v1/photos/{id} and compares id, status, sha256, bytes, width and height with the
     * Photo. Any difference, including the photo no longer being approved, throws. The catch in
     * image then evicts the cached entry.
     */
    private void validateCurrentPhoto(Photo photo) throws IOException {
        Response response = request("GET", "/v1/photos/" + photo.id, null, Map.of());
        try {
            JsonObject current = JsonParser.parseString(new String(response.bytes, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("photo");
            if (current == null || !photo.id.equals(text(current, "id", 80))
                    || !"approved".equals(text(current, "status", 20))
                    || !photo.sha256.equals(text(current, "sha256", 64))
                    || photo.bytes != current.get("bytes").getAsInt()
                    || photo.width != current.get("width").getAsInt()
                    || photo.height != current.get("height").getAsInt()) {
                throw new IOException("照片信息已变化，请刷新重试");
            }
        } catch (IOException | RuntimeException exception) {
            responseFailure("photo_metadata", photo.id, response, exception);
            if (exception instanceof IOException io) {
                throw io;
            }
            throw new IOException("相册照片信息无效", exception);
        }
    }

    /**
     * get on an access-ordered map reorders it, so even a read needs the lock.
     */
    private static synchronized CachedImage cachedImage(ImageKey key) {
        return imageCache.get(key);
    }

    /**
     * Replacing a key changes the total by the difference: an old 100-byte entry replaced by 300
     * bytes adds 200. Eviction starts from the least recently used end. No entry exceeds
     * MAX_BYTES, which is below CACHE_BYTES, so the loop stops before reaching the entry just
     * added. With 32 entries, adding a 33rd removes the oldest one.
     */
    private static synchronized void cacheImage(ImageKey key, CachedImage value) {
        CachedImage old = imageCache.put(key, value);
        imageCacheBytes += value.bytes.length - (old == null ? 0 : old.bytes.length);
        Iterator<Map.Entry<ImageKey, CachedImage>> entries = imageCache.entrySet().iterator();
        while (imageCacheBytes > CACHE_BYTES || imageCache.size() > CACHE_ENTRIES) {
            imageCacheBytes -= entries.next().getValue().bytes.length;
            entries.remove();
        }
    }

    /**
     * Removes both the thumbnail and the full-image entries for this id on this endpoint, whatever
     * their source hash.
     */
    private static synchronized void evictPhoto(URI endpoint, String id) {
        Iterator<Map.Entry<ImageKey, CachedImage>> entries = imageCache.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<ImageKey, CachedImage> entry = entries.next();
            if (entry.getKey().endpoint.equals(endpoint) && entry.getKey().id.equals(id)) {
                imageCacheBytes -= entry.getValue().bytes.length;
                entries.remove();
            }
        }
    }

    /**
     * For both kinds, the header hash must match the bytes. Only the full image must also match
     * the listed sha256. After validateImage, a thumbnail may be at most 512 on each side, while a
     * full image must match the listed width, height and byte count exactly.
     */
    private static void validateImageResponse(Photo photo, boolean thumbnail, byte[] bytes, String hash) throws IOException {
        String actual = PhotoImageCodec.sha256(bytes);
        if (!PhotoImageCodec.isSha256(hash) || !actual.equals(hash)
                || (!thumbnail && !actual.equals(photo.sha256))) {
            throw new IOException("图片校验失败，未显示或保存");
        }
        int[] dimensions = validateImage(bytes);
        if (thumbnail && (dimensions[0] > 512
                || dimensions[1] > 512)) {
            throw new IOException("缩略图尺寸过大");
        }
        if (!thumbnail && (dimensions[0] != photo.width || dimensions[1] != photo.height
                || bytes.length != photo.bytes)) {
            throw new IOException("原图信息不一致");
        }
    }

    /**
     * A cache check passes no Response. The log then shows status -1, expected as photo.bytes for
     * a full image or -1 for a thumbnail, and the elapsed time counted from this call.
     */
    private static void checkedImageResponse(Photo photo, boolean thumbnail, byte[] bytes, String hash,
                                             String phase, Response response) throws IOException {
        long started = response == null ? System.nanoTime() : response.started;
        try {
            validateImageResponse(photo, thumbnail, bytes, hash);
        } catch (IOException | RuntimeException exception) {
            logFailure(thumbnail ? "photo_thumbnail" : "photo_image", photo.id, phase,
                    response == null ? -1 : response.status,
                    response == null ? (thumbnail ? -1 : photo.bytes) : response.expected,
                    bytes.length, started, exception);
            throw exception;
        }
    }

    /**
     * POST counts as a submission: it adds the X-Album-Client header and changes the 429 wording.
     * System proxies are bypassed and redirects are not followed, so a 3xx ends as an error.
     * Accept-Encoding identity asks for an uncompressed body, so the size limits apply to the raw
     * bytes.
     */
    private Response request(String method, String path, byte[] body, Map<String, String> headers) throws IOException {
        boolean submission = "POST".equals(method);
        // Checked before any work, so a cancelled task never opens a connection.
        if (Thread.currentThread().isInterrupted()) {
            throw new InterruptedIOException("相册请求已取消");
        }
        long started = System.nanoTime();
        Route route = route(method, path);
        HttpsURLConnection connection;
        try {
            // A failure here happens before any socket tracking exists. It is logged under the
            // headers phase and rethrown, and this includes a ClassCastException if the URL is not
            // HTTPS.
            connection = (HttpsURLConnection) endpoint.resolve(path).toURL().openConnection(Proxy.NO_PROXY);
        } catch (IOException | RuntimeException exception) {
            logFailure(route.kind, route.id, "headers", -1, -1, 0, started, exception);
            throw exception;
        }
        // Wraps the connection's default factory, so every socket opened for this request is
        // recorded. The watcher and the finally block can then close those sockets.
        RequestSockets sockets = new RequestSockets(connection.getSSLSocketFactory());
        connection.setSSLSocketFactory(sockets);
        // The connect and read timeouts bound single steps. The 30-second deadline set below
        // bounds the whole request, even when a server keeps sending data just inside the read
        // timeout.
        connection.setConnectTimeout(8000);
        connection.setReadTimeout(15000);
        connection.setInstanceFollowRedirects(false);
        connection.setUseCaches(false);
        connection.setRequestMethod(method);
        if (submission) {
            connection.setRequestProperty("X-Album-Client", "1");
        }
        connection.setRequestProperty("Accept-Encoding", "identity");
        connection.setRequestProperty("User-Agent", "Guaniao-Album-MVP/1");
        headers.forEach(connection::setRequestProperty);
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(30L);
        Thread owner = Thread.currentThread();
        // Runs every 100 ms. Once the calling thread is interrupted or the deadline passes, it
        // closes the tracked sockets, which unblocks a read stuck in the connection. It does not
        // interrupt the thread itself; the failed I/O or the next checkRequest raises the
        // exception.
        ScheduledFuture<?> timeout = DEADLINES.scheduleWithFixedDelay(() -> {
            if (owner.isInterrupted() || System.nanoTime() >= deadline) {
                sockets.cancel();
            }
        }, 100, 100, TimeUnit.MILLISECONDS);
        // phase, status, expected and received are updated as the request advances, so the failure
        // log shows how far it got.
        String phase = "headers";
        int status = -1;
        long expected = -1;
        long received = 0;
        try {
            checkRequest(deadline);
            if (body != null) {
                phase = "upload";
                connection.setDoOutput(true);
                // Fixed-length streaming sends Content-Length and streams the body instead of
                // buffering it inside the connection.
                connection.setFixedLengthStreamingMode(body.length);
                try (OutputStream output = connection.getOutputStream()) {
                    output.write(body);
                }
            }
            checkRequest(deadline);
            phase = "headers";
            status = connection.getResponseCode();
            checkRequest(deadline);
            // Every non-2xx status fails here, including 3xx. Like paths, the report path and all
            // other paths each use their own message table, and the server's error code refines
            // some cases.
            if (status < 200 || status >= 300) {
                phase = "http_status";
                String code = errorCode(connection);
                throw new IOException(path.endsWith("/like") ? likeError(status, code)
                        : path.equals("/v1/reports") ? reportError(status, code)
                        : responseError(status, submission, path.startsWith("/v1/frames"), code));
            }
            // getContentLengthLong returns -1 when no length is declared. Only a declared size
            // over the cap fails here; the read loop enforces the cap on the bytes actually
            // received.
            expected = connection.getContentLengthLong();
            if (expected > MAX_BYTES) {
                throw new IOException("服务器响应过大");
            }
            phase = "body";
            try (InputStream input = connection.getInputStream();
                    ByteArrayOutputStream output = new ByteArrayOutputStream()) {
                // checkRequest runs before and after every read, so the deadline or an interrupt
                // stops the loop even while data keeps arriving. received is counted before the
                // size test, so the log shows what arrived. For example, with 4194300 bytes
                // buffered, a further 8-byte read makes 4194308, which exceeds MAX_BYTES and
                // fails.
                byte[] block = new byte[8192];
                while (true) {
                    checkRequest(deadline);
                    int count = input.read(block);
                    if (count > 0) {
                        received += count;
                    }
                    checkRequest(deadline);
                    if (count == -1) {
                        break;
                    }
                    if (output.size() + count > MAX_BYTES) {
                        throw new IOException("服务器响应过大");
                    }
                    output.write(block, 0, count);
                }
                // The X-Content-SHA256 header may be null. Callers check it with isSha256 before
                // comparing it.
                return new Response(output.toByteArray(), connection.getHeaderField("X-Content-SHA256"),
                        status, expected, started);
            }
        } catch (IOException exception) {
            // When an interrupt or the deadline explains the failure, requestFailure replaces the
            // I/O error with that exception and keeps the original as its cause. For example, a
            // SocketException caused by the watcher closing the socket becomes the timeout.
            IOException failure = requestFailure(deadline, exception);
            logFailure(route.kind, route.id, phase, status, expected, received, started, failure);
            throw failure;
        } catch (RuntimeException exception) {
            logFailure(route.kind, route.id, phase, status, expected, received, started, exception);
            throw exception;
        } finally {
            // Cleanup always runs: the watcher is stopped, every tracked socket is closed and the
            // connection is disconnected, so no socket from this request stays open.
            timeout.cancel(false);
            sockets.close();
            connection.disconnect();
        }
    }

    /**
     * An interrupt is checked before the deadline, so a cancel wins over a timeout. The interrupt
     * flag is only read, never cleared.
     */
    private static void checkRequest(long deadline) throws IOException {
        if (Thread.currentThread().isInterrupted()) {
            throw new InterruptedIOException("相册请求已取消");
        }
        if (System.nanoTime() >= deadline) {
            throw new SocketTimeoutException("相册请求超时");
        }
    }

    /**
     * Returns the interrupt or timeout exception, with the original as its cause, when one
     * applies. Otherwise it returns the original unchanged.
     */
    private static IOException requestFailure(long deadline, IOException original) {
        try {
            checkRequest(deadline);
        } catch (IOException interrupted) {
            interrupted.initCause(original);
            return interrupted;
        }
        return original;
    }

    /**
     * Logs a failure found after a complete reply, in the metadata phase, using the status,
     * lengths and start time stored in the Response.
     */
    private static void responseFailure(String kind, String id, Response response, Throwable error) {
        logFailure(kind, id, "metadata", response.status, response.expected, response.bytes.length,
                response.started, error);
    }

    /**
     * Kinds and phases outside the fixed lists are logged as unknown. Only exception class names
     * are logged, never messages, both for the error and for its deepest cause. That cause is
     * found by following getCause for up to 16 levels, stopping at a self-cause.
     */
    static void logFailure(String kind, String id, String phase, int status, long expected, long received,
                           long startedNanos, Throwable error) {
        String safeKind = switch (kind) {
            case "photo_list", "photo_metadata", "photo_image", "photo_thumbnail", "photo_upload", "photo_like",
                     "frame_list", "frame_metadata", "frame_design", "frame_upload", "frame_like", "report",
                     "client" -> kind;
            default -> "unknown";
        };
        String safePhase = switch (phase) {
            case "headers", "upload", "http_status", "body", "validate", "cache_validate", "metadata",
                     "decode", "gpu", "queue", "linkage" -> phase;
            default -> "unknown";
        };
        // An id is logged only if it matches the id pattern, and only its first 8 characters, so
        // abcdef123456 logs as abcdef12; anything else logs as -.
        String safeId = id != null && id.matches("[A-Za-z0-9_-]{1,80}")
                ? id.substring(0, Math.min(8, id.length())) : "-";
        Throwable cause = error;
        for (int depth = 0; cause != null && cause.getCause() != null
                && cause.getCause() != cause && depth < 16; depth++) {
            cause = cause.getCause();
        }
        String format = "Public album failure kind={} id={} phase={} status={} expected={} received={} elapsedMs={} error={} cause={}";
        Object[] fields = {safeKind, safeId, safePhase, status, expected, received,
                Math.max(0, TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startedNanos)),
                error == null ? "-" : error.getClass().getSimpleName(),
                cause == null ? "-" : cause.getClass().getSimpleName()};
        // An interrupted thread logs at debug level, so cancellations do not appear as warnings.
        if (Thread.currentThread().isInterrupted()) {
            GuaniaoMod.LOGGER.debug(format, fields);
        } else {
            GuaniaoMod.LOGGER.warn(format, fields);
        }
    }

    /**
     * The leading slash makes segments[0] empty, so v1 is segments[1]. GET /v1/photos?limit=6
     * gives photo_list and POST /v1/photos gives photo_upload. /v1/photos/abc gives photo_metadata
     * with id abc, and /v1/frames/abc/design gives frame_design.
     */
    private static Route route(String method, String path) {
        String[] segments = path.split("\\?", 2)[0].split("/");
        if (segments.length < 3 || !"v1".equals(segments[1])) {
            return new Route("unknown", "-");
        }
        if ("reports".equals(segments[2])) {
            return new Route("report", "-");
        }
        String type = "photos".equals(segments[2]) ? "photo" : "frames".equals(segments[2]) ? "frame" : "";
        if (type.isEmpty()) {
            return new Route("unknown", "-");
        }
        if (segments.length == 3) {
            return new Route(type + ("POST".equals(method) ? "_upload" : "_list"), "-");
        }
        String action = segments.length == 4 ? "metadata" : switch (segments[4]) {
            case "image", "thumbnail", "design", "like" -> segments[4];
            default -> "unknown";
        };
        return new Route(type + "_" + action, segments[3]);
    }

    private record Route(String kind, String id) {}

    /**
     * 跟踪本次请求创建的底层 socket 与 TLS socket，取消或结束时将它们关闭。
     */
    private static final class RequestSockets extends SSLSocketFactory {
        /**
         * The connection's original factory; every socket is created by it, and this class only
         * records the results.
         */
        private final SSLSocketFactory delegate;
        /**
         * transports holds the plain sockets handed in for TLS to be layered on them, and
         * tlsSockets holds the sockets this factory returns. Both are concurrent sets because the
         * watcher thread iterates them while the request thread adds to them.
         */
        private final Set<Socket> transports = ConcurrentHashMap.newKeySet();
        private final Set<Socket> tlsSockets = ConcurrentHashMap.newKeySet();
        private final AtomicBoolean cancelled = new AtomicBoolean();

        private RequestSockets(SSLSocketFactory delegate) {
            this.delegate = delegate;
        }

        /**
         * The socket is added before the flag is read. If a cancel races with creation, either
         * cancel finds the socket in the set or this check sees the flag, and in both cases the
         * socket is closed.
         */
        private Socket track(Socket socket, Set<Socket> collection) throws IOException {
            collection.add(socket);
            if (cancelled.get()) {
                closeSocket(socket);
                throw new InterruptedIOException("相册请求已取消");
            }
            return socket;
        }

        /**
         * compareAndSet lets only the first call close anything; every later call returns at once.
         */
        private void cancel() {
            if (!cancelled.compareAndSet(false, true)) {
                return;
            }
            // Close wrapped transports when there are any; otherwise close the TLS sockets directly.
            transports.forEach(RequestSockets::closeSocket);
            if (transports.isEmpty()) {
                tlsSockets.forEach(RequestSockets::closeSocket);
            }
        }

        /**
         * Unlike cancel, closes both sets every time. Sockets created after a cancel, and TLS
         * sockets left open because transports existed, are therefore still closed at the end.
         */
        private void close() {
            cancel();
            transports.forEach(RequestSockets::closeSocket);
            tlsSockets.forEach(RequestSockets::closeSocket);
        }

        /**
         * Failures are logged at debug level with the class name only and are never thrown, so a
         * problem with one socket cannot stop the rest of the cleanup.
         */
        private static void closeSocket(Socket socket) {
            try {
                if (!socket.isClosed()) {
                    // Shorten the read timeout before closing.
                    socket.setSoTimeout(1);
                }
            } catch (SocketException exception) {
                GuaniaoMod.LOGGER.debug("Album socket already unavailable during cleanup: {}",
                        exception.getClass().getName());
            }
            try {
                socket.close();
            } catch (IOException exception) {
                GuaniaoMod.LOGGER.debug("Album socket cleanup failed: {}", exception.getClass().getName());
            }
        }

        @Override
        public String[] getDefaultCipherSuites() {
            return delegate.getDefaultCipherSuites();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return delegate.getSupportedCipherSuites();
        }

        /**
         * Each factory method tracks and returns the socket created by the delegate, so every
         * socket the connection obtains is recorded.
         */
        @Override
        public Socket createSocket() throws IOException {
            return track(delegate.createSocket(), tlsSockets);
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
            // Layering variant: the socket passed in is tracked as a transport as well, so the
            // watcher can close it beneath the TLS socket.
            track(socket, transports);
            return track(delegate.createSocket(socket, host, port, autoClose), tlsSockets);
        }

        @Override
        public Socket createSocket(Socket socket, InputStream consumed, boolean autoClose) throws IOException {
            track(socket, transports);
            return track(delegate.createSocket(socket, consumed, autoClose), tlsSockets);
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            return track(delegate.createSocket(host, port), tlsSockets);
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress local, int localPort) throws IOException {
            return track(delegate.createSocket(host, port, local, localPort), tlsSockets);
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return track(delegate.createSocket(host, port), tlsSockets);
        }

        @Override
        public Socket createSocket(InetAddress host, int port, InetAddress local, int localPort) throws IOException {
            return track(delegate.createSocket(host, port, local, localPort), tlsSockets);
        }
    }

    /**
     * Any missing stream, oversized body, invalid JSON, non-string code, or code outside lowercase
     * letters and underscore up to 48 characters returns empty. The message tables treat an empty
     * code as no code.
     */
    private static String errorCode(HttpsURLConnection connection) {
        try (InputStream input = connection.getErrorStream()) {
            if (input == null) {
                return "";
            }
            // Reads one byte more than the limit, so a body of more than 8192 bytes is detected
            // and ignored without reading the rest.
            byte[] bytes = input.readNBytes(8193);
            if (bytes.length > 8192) {
                return "";
            }
            JsonObject body = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
            if (!body.has("code") || !body.get("code").isJsonPrimitive()
                    || !body.getAsJsonPrimitive("code").isString()) {
                return "";
            }
            String code = body.get("code").getAsString();
            return code.matches("[a-z_]{1,48}") ? code : "";
        } catch (IOException | RuntimeException ignored) {
            return "";
        }
    }

    /**
     * submission matters only for 429 and frame only for 404. code refines the 429 and 503
     * messages. For example, 503 with read_only gives the read-only maintenance message, while 503
     * with any other code gives the generic busy one. Statuses from 300 to 399 reach the default
     * branch and get the redirect text.
     */
    static String responseError(int status, boolean submission, boolean frame, String code) {
        return switch (status) {
            case 401, 403 -> "相册暂时拒绝此请求，请稍后重试";
            case 404 -> frame ? "相框分享暂不可用，请稍后重试"
                    : "照片不可用，可能尚未审核或已移除";
            case 413 -> "作品超过服务器大小限制";
            case 429 -> "submission_quota_exceeded".equals(code) ? "投稿额度已用完，请等待额度恢复"
                    : submission ? "投稿过于频繁，请稍后重试" : "浏览过于频繁，请稍后重试";
            case 503 -> "read_only".equals(code) ? "相册正在只读维护，投稿暂停；仍可浏览"
                    : "backup_stale".equals(code) ? "相册备份待更新，投稿暂停；仍可浏览"
                    : "相册服务繁忙或维护中，请稍后重试";
            case 507 -> "相册容量已满，投稿暂停；仍可浏览";
            default -> status >= 300 && status < 400 ? "官方相册返回了异常跳转，请稍后重试"
                    : "相册请求失败（" + status + "）";
        };
    }

    /**
     * Statuses it does not handle fall back to responseError as a submission, so 413 gives the
     * size-limit text.
     */
    private static String reportError(int status, String code) {
        if (status == 400) {
            return "举报内容无效，请检查原因后重试";
        }
        if (status == 404) {
            return "这件作品已不可举报，可能已被移除";
        }
        if (status == 429) {
            return "report_capacity_exceeded".equals(code) ? "举报处理队列已满，请稍后重试"
                    : "举报过于频繁，请稍后重试";
        }
        if (status == 503) {
            return "相册正在维护，暂时无法接收举报";
        }
        return responseError(status, true, false, code);
    }

    /**
     * Statuses it does not handle fall back to responseError as a non-submission with frame false,
     * so 401 gives the refusal text.
     */
    private static String likeError(int status, String code) {
        return switch (status) {
            case 400 -> "点赞信息无效，请检查本地配置";
            case 404 -> "这件作品已不可点赞，可能已被撤下";
            case 429 -> "like_capacity_exceeded".equals(code) ? "点赞记录已满，请稍后重试"
                    : "点赞过于频繁，请稍后重试";
            case 503, 507 -> "相册正在维护，暂时无法修改点赞";
            default -> responseError(status, false, false, code);
        };
    }

    /**
     * started carries the request's start time, so later validation failures report their elapsed
     * time from the request.
     */
    private record Response(byte[] bytes, String hash, int status, long expected, long started) {}

    /**
     * Length must be between 16 and MAX_BYTES. The first bytes must match the PNG signature start
     * or the JPEG start marker. ImageIO then chooses a reader, image 0's width and height go
     * through validDimensions, and the method returns them as {width, height}. ImageIO runtime
     * exceptions become IOException, and the reader is disposed in every case.
     */
    public static int[] validateImage(byte[] data) throws IOException {
        if (data.length < 16 || data.length > MAX_BYTES) {
            throw new IOException("照片大小无效");
        }
        boolean png = data[0] == (byte) 0x89 && data[1] == (byte) 0x50 && data[2] == 0x4e && data[3] == 0x47;
        boolean jpeg = data[0] == (byte) 0xff && data[1] == (byte) 0xd8;
        if (!png && !jpeg) {
            throw new IOException("相册只支持 JPEG 和 PNG");
        }
        try (MemoryCacheImageInputStream stream = new MemoryCacheImageInputStream(new ByteArrayInputStream(data))) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(stream);
            if (!readers.hasNext()) {
                throw new IOException("图片无法解码");
            }
            ImageReader reader = readers.next();
            try {
                // seekForwardOnly and ignoreMetadata are both true, because only the size of the
                // first image is read.
                reader.setInput(stream, true, true);
                int width = reader.getWidth(0);
                int height = reader.getHeight(0);
                if (!validDimensions(width, height)) {
                    throw new IOException("照片尺寸超出限制");
                }
                return new int[] {width, height};
            } finally {
                reader.dispose();
            }
        } catch (RuntimeException exception) {
            throw new IOException("图片内容无效", exception);
        }
    }

    /**
     * Each side must be 1 to 4096, and the area at most 16,000,000. The long cast keeps the
     * product from overflowing. For example, 4096 × 4096 = 16,777,216 is refused although each
     * side is allowed, while 4000 × 4000 = 16,000,000 passes.
     */
    private static boolean validDimensions(int width, int height) {
        return width > 0 && height > 0 && width <= 4096
                && height <= 4096
                && (long) width * height <= 16000000L;
    }

    /**
     * Strict check for fields used as ids, hashes or states. Too many code points, an ISO control
     * character or a section sign throws instead of being removed. A missing key gives null and a
     * NullPointerException, which callers wrap.
     */
    private static String text(JsonObject object, String key, int max) {
        String value = object.get(key).getAsString();
        if (value.codePointCount(0, value.length()) > max
                || value.chars().anyMatch(character -> Character.isISOControl(character) || character == '§')) {
            throw new IllegalArgumentException("Invalid text");
        }
        return value;
    }

    /**
     * Length is checked on the raw value, before cleaning. Control characters and section signs
     * are then dropped, not refused, so a title containing a tab is shown without it.
     */
    private static String displayText(JsonObject object, String key, int max) {
        String value = object.get(key).getAsString();
        if (value.codePointCount(0, value.length()) > max) {
            throw new IllegalArgumentException("Invalid metadata length");
        }
        StringBuilder clean = new StringBuilder();
        value.codePoints().filter(character -> !Character.isISOControl(character) && character != '§')
                .forEach(clean::appendCodePoint);
        return clean.toString();
    }

    /**
     * An absent description is allowed and becomes empty. Newlines are kept, other control
     * characters and section signs are removed, and more than 500 code points throws.
     */
    private static String displayDescription(JsonObject object) {
        if (!object.has("description")) {
            return "";
        }
        String value = object.get("description").getAsString();
        if (value.codePointCount(0, value.length()) > 500) {
            throw new IllegalArgumentException("Invalid description length");
        }
        StringBuilder clean = new StringBuilder();
        value.codePoints().filter(character -> (!Character.isISOControl(character) || character == '\n')
                && character != '§').forEach(clean::appendCodePoint);
        return clean.toString();
    }

    /**
     * Operator precedence groups the test as (control and not newline) or section sign, so
     * newlines are allowed and section signs are refused. A null value fails.
     */
    private static void validateDescription(String value) throws IOException {
        if (value == null || value.codePointCount(0, value.length()) > 500
                || value.codePoints().anyMatch(character -> Character.isISOControl(character)
                        && character != '\n' || character == '§')) {
            throw new IOException("照片介绍超出长度限制，或含有控制字符");
        }
    }

    /**
     * Refuses characters below 0x20 and DEL, with no exception for newline, so title and author
     * stay on one line when sent as headers.
     */
    private static void validateMetadata(String value, int max) throws IOException {
        if (value.codePointCount(0, value.length()) > max || value.chars().anyMatch(character -> character < 0x20 || character == 0x7f)) {
            throw new IOException("照片标题或作者超出长度限制，或含有控制字符");
        }
    }

    /**
     * URLEncoder turns spaces into plus signs, which are replaced here with %20. So "a b" becomes
     * a%20b, while a literal plus has already become %2B.
     */
    private static String encodeMetadata(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20");
    }

    /**
     * Follows up to 16 causes while setting flags, then picks the first match in a fixed order:
     * certificate, timeout, unreachable, disconnected, other TLS. SSLPeerUnverifiedException is an
     * SSLException, but certificate comes first and wins. ConnectException is a SocketException,
     * but unreachable is checked before disconnected.
     */
    public static String error(Throwable error) {
        boolean certificate = false;
        boolean timedOut = false;
        boolean unreachable = false;
        boolean disconnected = false;
        boolean tls = false;
        Throwable cause = error;
        for (int depth = 0; cause != null && depth < 16; depth++, cause = cause.getCause()) {
            certificate |= cause instanceof CertificateException
                    || cause instanceof CertPathValidatorException
                    || cause instanceof CertPathBuilderException
                    || cause instanceof SSLPeerUnverifiedException
                    || (cause instanceof IOException && cause.getMessage() != null
                            && cause.getMessage().startsWith("HTTPS hostname wrong:"));
            timedOut |= cause instanceof SocketTimeoutException;
            unreachable |= cause instanceof ConnectException || cause instanceof UnknownHostException;
            disconnected |= cause instanceof EOFException || cause instanceof SocketException;
            tls |= cause instanceof SSLException;
        }
        if (certificate) {
            return "HTTPS 证书验证失败，请检查证书、地址及有效期";
        }
        if (timedOut) {
            return "连接超时，请稍后重试";
        }
        if (unreachable) {
            return "无法连接相册服务器";
        }
        if (disconnected) {
            return "相册连接提前断开，请稍后重试";
        }
        if (tls) {
            return "HTTPS 连接未能建立，请检查网络或稍后重试";
        }
        // Otherwise the exception's own message is shown, but only if it is 1 to 90 characters of
        // Han, ASCII letters, digits, spaces and the listed punctuation. Messages written the way
        // this class writes its own pass through, while raw library messages fall back to the
        // generic text.
        if (error instanceof IOException && error.getMessage() != null) {
            String message = error.getMessage();
            if (message.matches("[\\p{IsHan}A-Za-z0-9 ，。；（）/、：_-]{1,90}")) {
                return message;
            }
        }
        return "相册操作失败，请稍后重试";
    }
}
