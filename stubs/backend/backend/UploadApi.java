// Stand-in for Cloudinary's upload API (not Cloudinary), served by the app's stand-in server.
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

/**
 * POST {upload_prefix}/v1_1/{cloud}/{resource_type}/upload with a multipart/form-data body: a
 * "file" part plus form fields (folder, public_id, ...). uploadLarge sends the file in chunks, each
 * with "Content-Range: bytes first-last/total" and "X-Unique-Upload-Id"; the chunks are joined and
 * the upload is answered once the last byte is in. The stored file is served at the url/secure_url
 * of the reply, on this server. width, height and duration come from ffprobe when it is on the
 * PATH, else from the image (ImageIO) or the MP4 header.
 */
class UploadApi {
    private static final Pattern PATH = Pattern.compile("/v1_1/([^/]+)/([^/]+)/upload");
    private static final Pattern RANGE = Pattern.compile("bytes (\\d+)-(\\d+)/(-?\\d+)");

    private final BackendServer server;
    private final Path dir;
    /** URL path of each stored file. */
    private final Map<String, Path> files = new ConcurrentHashMap<>();
    /** Chunked uploads in progress by X-Unique-Upload-Id: file so far and bytes received. */
    private final Map<String, Object[]> partial = new HashMap<>();
    private long lastVersion;

    UploadApi(BackendServer server) throws IOException {
        this.server = server;
        this.dir = Files.createTempDirectory("backend-media");
    }

    void delete() {
        try (Stream<Path> all = Files.walk(dir)) {
            all.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException ignored) {
        }
    }

    /**
     * Form fields such as api_key, timestamp, signature or upload_preset are never checked here,
     * so every well-formed multipart request is stored, whereas Cloudinary refuses an upload that
     * is neither signed with the account's key nor made with an unsigned upload preset.
     */
    synchronized void upload(HttpExchange ex) throws IOException {
        Matcher path = PATH.matcher(ex.getRequestURI().getPath());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (!path.matches() || !boundary.find()) {
            error(ex, 400, "Expected multipart/form-data on /v1_1/<cloud>/<resource_type>/upload");
            return;
        }
        Map<String, String> fields = new LinkedHashMap<>();
        byte[][] file = new byte[1][];
        multipart(ex.getRequestBody().readAllBytes(), boundary.group(1), fields, file);
        if (file[0] == null) {
            error(ex, 400, "Missing required parameter - file");
            return;
        }
        Path data = Files.createTempFile(dir, "upload", ".part");
        Matcher range = RANGE.matcher(String.valueOf(ex.getRequestHeaders().getFirst("Content-Range")));
        if (range.matches()) {
            String id = String.valueOf(ex.getRequestHeaders().getFirst("X-Unique-Upload-Id"));
            Files.delete(data);
            Object[] p = partial.computeIfAbsent(id, k -> new Object[]{dir.resolve("chunked-" + k.hashCode()), 0L});
            data = (Path) p[0];
            try (RandomAccessFile f = new RandomAccessFile(data.toFile(), "rw")) {
                f.seek(Long.parseLong(range.group(1)));
                f.write(file[0]);
            }
            p[1] = (Long) p[1] + file[0].length;
            long total = Long.parseLong(range.group(3));
            if (total < 0 || (Long) p[1] < total) {
                BackendServer.send(ex, 200, "application/json", Json.write(BackendServer.obj("done", false,
                        "bytes", p[1])).getBytes(StandardCharsets.UTF_8));
                return;
            }
            partial.remove(id);
        } else {
            Files.write(data, file[0]);
        }
        Map<String, Object> result = store(data, path.group(1), path.group(2), fields);
        synchronized (server.state) {
            server.state.list("uploads").add(result);
        }
        BackendServer.send(ex, 200, "application/json", Json.write(result).getBytes(StandardCharsets.UTF_8));
    }

    private Map<String, Object> store(Path data, String cloud, String resourceType, Map<String, String> fields) throws IOException {
        String filename = fields.getOrDefault("filename", "");
        filename = filename.substring(filename.lastIndexOf('/') + 1);
        int dot = filename.lastIndexOf('.');
        String format = dot > 0 ? filename.substring(dot + 1).toLowerCase() : sniff(data);
        String publicId = fields.get("public_id");
        if (publicId == null || publicId.isEmpty()) {
            String folder = fields.getOrDefault("folder", "");
            publicId = (folder.isEmpty() ? "" : folder + "/") + State.token().substring(0, 20);
        }
        long version = lastVersion = Math.max(lastVersion + 1, System.currentTimeMillis() / 1000);
        String urlPath = "/" + cloud + "/" + resourceType + "/upload/v" + version + "/" + publicId
                + (format.isEmpty() ? "" : "." + format);
        Path stored = dir.resolve(State.token() + (format.isEmpty() ? "" : "." + format));
        Files.move(data, stored);
        files.put(urlPath, stored);

        // The signature here is SHA-1 of public_id and version alone, with no API secret, whereas
        // Cloudinary signs the reply with the account's secret. tags is always an empty list even
        // when a tags field is sent, which Cloudinary would echo back. url and secure_url are the
        // same address on this server, where Cloudinary gives an http and an https one.
        Map<String, Object> r = BackendServer.obj("public_id", publicId, "version", version,
                "signature", hex("SHA-1", (publicId + version).getBytes(StandardCharsets.UTF_8)),
                "format", format.isEmpty() ? null : format, "resource_type", resourceType,
                "created_at", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString(),
                "tags", List.of(), "bytes", Files.size(stored), "type", "upload",
                "etag", hex("MD5", Files.readAllBytes(stored)), "placeholder", false,
                "url", server.getBaseUrl() + urlPath, "secure_url", server.getBaseUrl() + urlPath,
                "original_filename", dot > 0 ? filename.substring(0, dot) : filename);
        probe(stored, r);
        if (!"video".equals(resourceType)) r.remove("duration");
        return r;
    }

    boolean serve(HttpExchange ex, String path) throws IOException {
        Path f = files.get(path);
        if (f == null) return false;
        sendFile(ex, path, f);
        return true;
    }

    /** The file's bytes with the content type of the path's extension. */
    static void sendFile(HttpExchange ex, String path, Path f) throws IOException {
        String ext = path.substring(path.lastIndexOf('.') + 1);
        String type = Map.of("mp4", "video/mp4", "mov", "video/quicktime", "jpg", "image/jpeg", "jpeg", "image/jpeg",
                "png", "image/png", "gif", "image/gif", "webp", "image/webp", "pdf", "application/pdf")
                .getOrDefault(ext, "application/octet-stream");
        BackendServer.send(ex, 200, type, Files.readAllBytes(f));
    }

    private static void error(HttpExchange ex, int status, String message) throws IOException {
        BackendServer.send(ex, status, "application/json", Json.write(BackendServer.obj("error",
                BackendServer.obj("message", message))).getBytes(StandardCharsets.UTF_8));
    }

    /** Splits a multipart/form-data body into text fields and the "file" part's bytes. */
    private static void multipart(byte[] body, String boundary, Map<String, String> fields, byte[][] file) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headersEnd);
            if (headersEnd < 0 || next < 0) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher filename = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next);
            if (name.find()) {
                if (name.group(1).equals("file") && filename.find()) {
                    file[0] = content;
                    fields.putIfAbsent("filename", filename.group(1));
                } else {
                    fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next + 2;
        }
    }

    private static int indexOf(byte[] data, byte[] needle, int from) {
        if (from < 0) return -1;
        outer:
        for (int k = from; k <= data.length - needle.length; k++) {
            for (int j = 0; j < needle.length; j++) if (data[k + j] != needle[j]) continue outer;
            return k;
        }
        return -1;
    }

    private static String sniff(Path f) throws IOException {
        byte[] h = new byte[12];
        try (RandomAccessFile in = new RandomAccessFile(f.toFile(), "r")) {
            in.read(h);
        }
        String s = new String(h, StandardCharsets.ISO_8859_1);
        if ((h[0] & 0xff) == 0xff && (h[1] & 0xff) == 0xd8) return "jpg";
        if (s.startsWith("\u0089PNG")) return "png";
        if (s.startsWith("GIF8")) return "gif";
        if (s.startsWith("RIFF") && s.endsWith("WEBP")) return "webp";
        if (s.startsWith("ftyp", 4)) return "mp4";
        return "";
    }

    /** Puts width, height and duration into the result, as far as they can be read. */
    private static void probe(Path f, Map<String, Object> r) {
        try {
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                    "stream=width,height:format=duration", "-of", "default=noprint_wrappers=1", f.toString())
                    .redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor(20, TimeUnit.SECONDS) && p.exitValue() == 0) {
                for (String line : out.split("\n")) {
                    String[] kv = line.trim().split("=", 2);
                    if (kv.length < 2 || !kv[1].matches("[0-9.]+")) continue;
                    if (kv[0].equals("duration")) r.put("duration", Double.parseDouble(kv[1]));
                    else r.putIfAbsent(kv[0], Long.parseLong(kv[1]));
                }
                return;
            }
        } catch (IOException | InterruptedException noFfprobe) {
            // read what the JDK can below
        }
        try {
            BufferedImage img = ImageIO.read(f.toFile());
            if (img != null) {
                r.put("width", (long) img.getWidth());
                r.put("height", (long) img.getHeight());
                return;
            }
            try (RandomAccessFile in = new RandomAccessFile(f.toFile(), "r")) {
                mp4(in, 0, in.length(), r);
            }
        } catch (IOException unreadable) {
            // the result goes out without them
        }
    }

    /** Walks MP4 boxes: duration from moov/mvhd, size from the first moov/trak/tkhd with a width. */
    private static void mp4(RandomAccessFile f, long from, long to, Map<String, Object> r) throws IOException {
        long pos = from;
        while (pos + 8 <= to) {
            f.seek(pos);
            long size = f.readInt() & 0xffffffffL;
            byte[] t = new byte[4];
            f.readFully(t);
            String type = new String(t, StandardCharsets.ISO_8859_1);
            long header = 8;
            if (size == 1) {
                size = f.readLong();
                header = 16;
            } else if (size == 0) {
                size = to - pos;
            }
            if (size < header) return;
            long body = pos + header;
            if (type.equals("moov") || type.equals("trak")) {
                mp4(f, body, pos + size, r);
            } else if (type.equals("mvhd")) {
                f.seek(body);
                int v = f.read();
                f.skipBytes(3 + (v == 1 ? 16 : 8));
                long scale = f.readInt() & 0xffffffffL;
                long duration = v == 1 ? f.readLong() : f.readInt() & 0xffffffffL;
                if (scale > 0) r.put("duration", duration / (double) scale);
            } else if (type.equals("tkhd") && !r.containsKey("width")) {
                f.seek(body);
                int v = f.read();
                f.seek(body + (v == 1 ? 88 : 76));
                long width = f.readInt() >>> 16, height = f.readInt() >>> 16;
                if (width > 0) {
                    r.put("width", width);
                    r.put("height", height);
                }
            }
            pos += size;
        }
    }

    private static String hex(String algorithm, byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(data)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
