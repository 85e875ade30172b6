/*
 * Stand-in for the app's backend, which can't be had. It serves files from a data folder, records
 * every request it gets, and does the real work of the app's encrypted protocol (AES reply bodies,
 * RSA-wrapped AES key, PEM keys). See stubs/server/README.md for the data file rules.
 */
package zyzk.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StubServer {

    /** Extensions tried after the path for files served as bytes (images, voice). */
    private static final String[] BYTE_EXTENSIONS = {".png", ".jpg", ".jpeg", ".gif", ".mp3", ".amr"};

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private final List<RecordedRequest> requests = new CopyOnWriteArrayList<RecordedRequest>();
    private HttpServer server;
    private ServerSocket front;
    private ExecutorService executor;
    private File dataDir;
    private String baseUrl;

    private KeyPair rsaKeyPair;
    private String aesKey;

    /** Starts serving dataDir on localhost; port 0 takes a free port. Returns the bound port. */
    public synchronized int start(int port, File dataDir) throws IOException {
        if (server != null) {
            throw new IllegalStateException("already started");
        }
        this.dataDir = dataDir.getAbsoluteFile();
        makeKeys();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        front = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        executor.execute(this::acceptFront);
        int bound = front.getLocalPort();
        baseUrl = "http://localhost:" + bound + "/";
        return bound;
    }

    public synchronized void stop() {
        if (server != null) {
            try {
                front.close();
            } catch (IOException ignored) {
                // already closed
            }
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** "http://localhost:<port>/" once started. */
    public String baseUrl() {
        return baseUrl;
    }

    /** Every request received so far, oldest first. */
    public List<RecordedRequest> requests() {
        return Collections.unmodifiableList(new ArrayList<RecordedRequest>(requests));
    }

    public void clearRequests() {
        requests.clear();
    }

    /** One request as the app sent it. */
    public static final class RecordedRequest {
        public final String method;
        /** Decoded path as sent, with its leading "/" (e.g. "/zauth/aes/key"). */
        public final String path;
        /** Raw query string, or null. */
        public final String query;
        /** Form fields of a urlencoded or multipart body. */
        public final Map<String, String> form;
        /** Header names in lower case. */
        public final Map<String, List<String>> headers;
        /** File names of multipart file parts. */
        public final List<String> fileNames;

        RecordedRequest(String method, String path, String query, Map<String, String> form,
                Map<String, List<String>> headers, List<String> fileNames) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.form = Collections.unmodifiableMap(form);
            this.headers = Collections.unmodifiableMap(headers);
            this.fileNames = Collections.unmodifiableList(fileNames);
        }

        public String header(String name) {
            List<String> values = headers.get(name.toLowerCase(Locale.ROOT));
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        /** A decoded query parameter, or null. */
        public String queryParam(String name) {
            return query == null ? null : parseUrlEncoded(query).get(name);
        }

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query) + " form=" + form
                    + " files=" + fileNames;
        }
    }

    /**
     * The front on the public port. A phone's HTTP stack sends non-ASCII words in a query
     * percent-encoded; the JDK's client sends their raw UTF-8 bytes, which the JDK server refuses
     * (400) before any handler runs. The front percent-encodes each byte above 0x7F of the request
     * line, asks for one request per connection (Connection: close), and passes the rest on both
     * ways to the JDK server behind it.
     */
    private void acceptFront() {
        while (true) {
            try {
                Socket client = front.accept();
                executor.execute(() -> relay(client));
            } catch (IOException closed) {
                return;
            }
        }
    }

    private void relay(Socket client) {
        try (Socket c = client; Socket inner = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
            InputStream in = new BufferedInputStream(c.getInputStream());
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            byte[] line = readLine(in);
            for (byte b : line) {
                if ((b & 0xff) > 0x7f) {
                    head.write(String.format("%%%02X", b & 0xff).getBytes(StandardCharsets.US_ASCII));
                } else {
                    head.write(b);
                }
            }
            String header;
            while (!(header = new String(readLine(in), StandardCharsets.ISO_8859_1)).trim().isEmpty()) {
                if (!header.toLowerCase(Locale.ROOT).startsWith("connection:")) {
                    head.write(header.getBytes(StandardCharsets.ISO_8859_1));
                }
            }
            head.write("Connection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            OutputStream toServer = inner.getOutputStream();
            toServer.write(head.toByteArray());
            toServer.flush();
            executor.execute(() -> {
                try {
                    copy(inner.getInputStream(), c.getOutputStream());
                } catch (IOException ignored) {
                    // either side closed
                } finally {
                    try {
                        c.close();
                    } catch (IOException ignored) {
                        // already closed
                    }
                }
            });
            copy(in, toServer);
        } catch (IOException ignored) {
            // either side closed
        }
    }

    /** The bytes up to and including the next LF (all that is left at the end of the stream). */
    private static byte[] readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) >= 0) {
            line.write(b);
            if (b == '\n') {
                break;
            }
        }
        return line.toByteArray();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
            out.flush();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = readAll(exchange.getRequestBody());
            URI uri = exchange.getRequestURI();
            record(exchange, uri, body);
            String path = uri.getPath() == null ? "" : uri.getPath();
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            if (path.startsWith("zauth/")) {
                path = path.substring("zauth/".length());
            } else if (path.startsWith("zapi/")) {
                path = path.substring("zapi/".length());
            }
            if (path.isEmpty() || Arrays.asList(path.split("/")).contains("..")) {
                send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            List<String> bases = new ArrayList<String>();
            String query = uri.getRawQuery();
            if (query != null && !query.isEmpty()) {
                bases.add(path + "?" + query.replace("/", "%2F"));
            }
            bases.add(path);
            for (String base : bases) {
                File json = new File(dataDir, base + ".json");
                if (json.isFile()) {
                    sendJson(exchange, json);
                    return;
                }
                File exact = new File(dataDir, base);
                if (exact.isFile()) {
                    send(exchange, 200, contentType(exact.getName()), Files.readAllBytes(exact.toPath()));
                    return;
                }
                for (String ext : BYTE_EXTENSIONS) {
                    File bytes = new File(dataDir, base + ext);
                    if (bytes.isFile()) {
                        send(exchange, 200, contentType(bytes.getName()), Files.readAllBytes(bytes.toPath()));
                        return;
                    }
                }
            }
            send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void record(HttpExchange exchange, URI uri, byte[] body) {
        Map<String, List<String>> headers = new LinkedHashMap<String, List<String>>();
        for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
            headers.put(h.getKey().toLowerCase(Locale.ROOT), new ArrayList<String>(h.getValue()));
        }
        Map<String, String> form = new LinkedHashMap<String, String>();
        List<String> fileNames = new ArrayList<String>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && body.length > 0) {
            String lower = type.toLowerCase(Locale.ROOT);
            if (lower.startsWith("application/x-www-form-urlencoded")) {
                form.putAll(parseUrlEncoded(new String(body, StandardCharsets.UTF_8)));
            } else if (lower.startsWith("multipart/")) {
                parseMultipart(type, body, form, fileNames);
            }
        }
        requests.add(new RecordedRequest(exchange.getRequestMethod(), uri.getPath(), uri.getRawQuery(),
                form, headers, fileNames));
    }

    private static Map<String, String> parseUrlEncoded(String text) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                map.put(k, v);
            }
        }
        return map;
    }

    /** Splits a multipart body into form fields and uploaded file names. */
    private static void parseMultipart(String type, byte[] body, Map<String, String> form, List<String> fileNames) {
        String boundary = null;
        for (String part : type.split(";")) {
            String p = part.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                boundary = p.substring("boundary=".length()).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        // ISO-8859-1 keeps one char per byte, so indexes found in the text are byte offsets.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int pos = text.indexOf(delimiter);
        while (pos >= 0) {
            int start = pos + delimiter.length();
            if (text.startsWith("--", start)) {
                break;
            }
            int next = text.indexOf(delimiter, start);
            if (next < 0) {
                break;
            }
            String part = text.substring(start, next);
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd >= 0) {
                String partHeaders = part.substring(0, headerEnd);
                String content = part.substring(headerEnd + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                String name = attribute(partHeaders, "name");
                String fileName = attribute(partHeaders, "filename");
                if (fileName != null) {
                    fileNames.add(utf8(fileName));
                } else if (name != null) {
                    form.put(utf8(name), utf8(content));
                }
            }
            pos = next;
        }
    }

    private static String attribute(String headers, String key) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) {
                continue;
            }
            for (String piece : line.split(";")) {
                String p = piece.trim();
                if (p.startsWith(key + "=")) {
                    return p.substring(key.length() + 1).replace("\"", "");
                }
            }
        }
        return null;
    }

    private static String utf8(String latin1) {
        return new String(latin1.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    /**
     * Serves a JSON file. "{{server}}" becomes this server's base address. A top-level "serve"
     * marker makes a key endpoint, a top-level "encrypt": true an encrypted endpoint; otherwise
     * the text goes out as it is.
     */
    private void sendJson(HttpExchange exchange, File file) throws Exception {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
                .replace("{{server}}", baseUrl);
        JsonObject obj = null;
        try {
            JsonElement parsed = JsonParser.parseString(text);
            if (parsed.isJsonObject()) {
                obj = parsed.getAsJsonObject();
            }
        } catch (RuntimeException notJson) {
            // served as it is
        }
        if (obj != null && (obj.has("serve") || obj.has("encrypt"))) {
            if (obj.has("serve")) {
                String kind = obj.remove("serve").getAsString();
                obj.addProperty("data", keyData(kind));
            }
            JsonElement encrypt = obj.remove("encrypt");
            if (encrypt != null && encrypt.getAsBoolean()) {
                JsonElement data = obj.get("data");
                String plain = data == null || data.isJsonNull() ? "null"
                        : data.isJsonPrimitive() && data.getAsJsonPrimitive().isString()
                        ? data.getAsString() : GSON.toJson(data);
                JsonObject wrapped = new JsonObject();
                wrapped.addProperty("encrpt", aesEncrypt(plain));
                obj.add("data", wrapped);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("status", 0);
            reply.addProperty("statusText", "");
            for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
                reply.add(e.getKey(), e.getValue());
            }
            text = GSON.toJson(reply);
        }
        send(exchange, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private String keyData(String kind) throws Exception {
        if ("aesKey".equals(kind)) {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, rsaKeyPair.getPublic());
            return Base64.getEncoder().encodeToString(rsa.doFinal(aesKey.getBytes(StandardCharsets.UTF_8)));
        } else if ("privateKey".equals(kind)) {
            return escape(pem("RSA PRIVATE KEY", pkcs1(rsaKeyPair.getPrivate().getEncoded())));
        } else if ("publicKey".equals(kind)) {
            return pem("PUBLIC KEY", rsaKeyPair.getPublic().getEncoded());
        } else if ("escapedPublicKey".equals(kind)) {
            return escape(pem("PUBLIC KEY", rsaKeyPair.getPublic().getEncoded()));
        }
        throw new IllegalArgumentException("unknown serve kind: " + kind);
    }

    private void makeKeys() throws IOException {
        try {
            SecureRandom random = new SecureRandom();
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024, random);
            rsaKeyPair = generator.generateKeyPair();
            String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
            StringBuilder key = new StringBuilder();
            for (int i = 0; i < 16; i++) {
                key.append(chars.charAt(random.nextInt(chars.length())));
            }
            aesKey = key.toString();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private String aesEncrypt(String plain) throws Exception {
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec("A-16-Byte-String".getBytes(StandardCharsets.UTF_8)));
        return Base64.getEncoder().encodeToString(aes.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    /** The app's placeholders: "z" is sent as "[a]", "Z" as "[A]". */
    private static String escape(String pem) {
        return pem.replace("z", "[a]").replace("Z", "[A]");
    }

    private static String pem(String type, byte[] der) {
        String b64 = Base64.getEncoder().encodeToString(der);
        StringBuilder sb = new StringBuilder("-----BEGIN ").append(type).append("-----\n");
        for (int i = 0; i < b64.length(); i += 64) {
            sb.append(b64, i, Math.min(b64.length(), i + 64)).append('\n');
        }
        return sb.append("-----END ").append(type).append("-----\n").toString();
    }

    /**
     * The PKCS#1 RSAPrivateKey inside a PKCS#8 encoding: SEQUENCE { INTEGER version,
     * AlgorithmIdentifier, OCTET STRING { RSAPrivateKey } }.
     */
    private static byte[] pkcs1(byte[] pkcs8) {
        int[] outer = tlv(pkcs8, 0);
        int[] version = tlv(pkcs8, outer[1]);
        int[] algorithm = tlv(pkcs8, version[1] + version[2]);
        int[] octets = tlv(pkcs8, algorithm[1] + algorithm[2]);
        return Arrays.copyOfRange(pkcs8, octets[1], octets[1] + octets[2]);
    }

    /** DER item at off: {tag, content offset, content length}. */
    private static int[] tlv(byte[] der, int off) {
        int tag = der[off] & 0xff;
        int len = der[off + 1] & 0xff;
        int content = off + 2;
        if (len > 0x80) {
            int n = len & 0x7f;
            len = 0;
            for (int i = 0; i < n; i++) {
                len = (len << 8) | (der[content + i] & 0xff);
            }
            content += n;
        }
        return new int[] {tag, content, len};
    }

    private static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".json")) return "application/json; charset=utf-8";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".amr")) return "audio/amr";
        if (n.endsWith(".html") || n.endsWith(".htm")) return "text/html; charset=utf-8";
        if (n.endsWith(".txt")) return "text/plain; charset=utf-8";
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Runs the stand-in on its own. Args: [port or base URL] [data folder]. Without them the port
     * comes from the zyzk.server property (default http://localhost:8089/) and the data from
     * stubs/server/data.
     */
    public static void main(String[] args) throws Exception {
        String where = args.length > 0 ? args[0] : System.getProperty("zyzk.server", "http://localhost:8089/");
        int port = where.matches("\\d+") ? Integer.parseInt(where) : URI.create(where).getPort();
        if (port < 0) {
            port = 80;
        }
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
        StubServer stub = new StubServer();
        int bound = stub.start(port, data);
        System.out.println("stub server on http://localhost:" + bound + "/ serving " + data.getAbsolutePath());
        Thread.currentThread().join();
    }
}
