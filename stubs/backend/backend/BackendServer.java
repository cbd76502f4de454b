// Stand-in for the app's server (not the real backend) and Cloudinary's upload API, on 127.0.0.1, for tests and local runs.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Serves the calls of shared/BACKEND.md from {@link State}: POST bodies as JSON (chunked or not),
 * GET parameters in the query string, replies as HTTP 200 with resCode/resMessage and the payload
 * at the root, business errors as a negative resCode, 403 for a missing, unknown or expired
 * x-access-token on every call not registered with {@link #open}. A handler is added with one line:
 * {@code api("/some/api/path", c -> obj("key", value))}; it throws {@link Fail} for an error reply.
 * Start alone with: {@code java -cp target/test-classes backend.BackendServer 8080 [seed.json]}.
 */
public class BackendServer {
    /** Handles one call; the returned keys go at the root of the reply next to resCode/resMessage. */
    public interface Handler {
        Map<String, Object> handle(Call c) throws Exception;
    }

    /** Thrown by a handler: the reply is HTTP 200 with this (negative) resCode and message. */
    public static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One call: its parameters (query string plus JSON body), token and the token's user. */
    public static class Call {
        public final HttpExchange exchange;
        public final Map<String, Object> params;
        public final String token;
        /** The user of the access token; never null in a handler registered with api(). */
        public final Map<String, Object> user;

        Call(HttpExchange exchange, Map<String, Object> params, String token, Map<String, Object> user) {
            this.exchange = exchange;
            this.params = params;
            this.token = token;
            this.user = user;
        }

        public String str(String key) {
            return State.text(params.get(key));
        }

        public long num(String key) {
            return State.num(params.get(key));
        }

        public boolean has(String key) {
            return !State.blank(params.get(key));
        }
    }

    private record Route(boolean open, Handler handler) {
    }

    private static final Pattern LOGO = Pattern.compile("/company/(\\d+)/logo(_white)?\\.png");
    private static final String[] TUTORIALS = {"tofi", "process", "my_profile", "my_videos_menu_employee",
            "ann_answer", "ann_vote", "corp_create", "ann_create"};

    /** The seed's media, each at its address's path: static/media/1002.mp4 is /media/1002.mp4. */
    private static final Path STATIC = defaultSeed().resolveSibling("static").toAbsolutePath().normalize();

    public final State state;
    /** For a host waiting until the app's calls settle: calls being answered, and when the last one ended. */
    public final java.util.concurrent.atomic.AtomicInteger inFlight = new java.util.concurrent.atomic.AtomicInteger();
    public volatile long lastCall;
    private final HttpServer http;
    private final ExecutorService executor;
    private final Map<String, Route> routes = new HashMap<>();
    private final UploadApi uploads;

    public BackendServer(int port) throws IOException {
        this(port, defaultSeed());
    }

    public BackendServer(int port, Path seed) throws IOException {
        state = new State(seed);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::dispatch);
        uploads = new UploadApi(this);

        // B. Company / app
        open("/api/validateVersion", this::validateVersion);
        open("/company/api/get/", c -> obj("company", companyJson(company(c.str("domain")))));
        open("/company/api/getJobs/", c -> obj("jobs", jobs(company(c, "company"))));
        open("/company/api/getTermsUrls", this::termsUrls);
        // A. User / session
        open("/user/api/login", this::login);
        open("/user/api/refreshToken", this::refreshToken);
        open("/user/api/signupWithVerification", this::signup);
        open("/user/api/isVerified", c -> obj("isVerified", State.truth(account(c, "username").get("is_confirmed"))));
        open("/user/api/resendVerification", this::resendVerification);
        open("/user/api/forgotPassword", this::forgotPassword);
        api("/user/api/session", c -> sessionJson(touch(c.user, "last_session")));
        api("/user/api/device/save", c -> put(c.user, "device", new LinkedHashMap<>(c.params)));
        api("/user/api/logout", c -> {
            state.logout(c.token);
            return null;
        });
        api("/user/api/profile/acceptedTerms", c -> put(c.user, "terms_accepted", 1));
        api("/user/api/changePassword", this::changePassword);
        api("/user/api/profile/updateInfo", this::updateUserInfo);
        api("/user/api/getHomeBanners", this::homeBanners);
        TofiApi.register(this);
        SearchApi.register(this);
        CorpApi.register(this);
        ProfileApi.register(this);
        AnnouncementApi.register(this);
        VideoApi.register(this);
        ContentApi.register(this);
    }

    public static Path defaultSeed() {
        Path p = Path.of(System.getProperty("backend.seed", "stubs/backend/seed.json"));
        if (Files.exists(p)) return p;
        try { // compiled into <project>/target/test-classes: the seed is at <project>/stubs/backend
            Path classes = Path.of(BackendServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            return classes.getParent().getParent().resolve("stubs/backend/seed.json");
        } catch (Exception e) {
            return p;
        }
    }

    public BackendServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        uploads.delete();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** e.g. http://127.0.0.1:8080, the value for the app's dev host (Operation.LOCAL_URL). */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** Registers a call that needs a valid access token. */
    public void api(String path, Handler handler) {
        routes.put(trimSlash(path), new Route(false, handler));
    }

    /** Registers a public call (BACKEND.md §1.4), which never answers 403. */
    public void open(String path, Handler handler) {
        routes.put(trimSlash(path), new Route(true, handler));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer server = new BackendServer(port, args.length > 1 ? Path.of(args[1]) : defaultSeed()).start();
        System.out.println("[backend] stand-in server at " + server.getBaseUrl());
    }

    // ---------------------------------------------------------------- plumbing

    private void dispatch(HttpExchange ex) throws IOException {
        inFlight.incrementAndGet();
        try (ex) {
            String path = ex.getRequestURI().getPath();
            Route route = routes.get(trimSlash(path));
            if (route != null) {
                call(ex, route);
            } else if (path.startsWith("/v1_1/") && "POST".equals(ex.getRequestMethod())) {
                uploads.upload(ex);
            } else if (!serveGet(ex, path)) {
                send(ex, 404, "text/plain", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lastCall = System.currentTimeMillis();
            inFlight.decrementAndGet();
        }
    }

    private void call(HttpExchange ex, Route route) throws Exception {
        Map<String, Object> params = query(ex.getRequestURI().getRawQuery());
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (!body.isBlank()) params.putAll(Json.parseObject(body));
        String token = ex.getRequestHeaders().getFirst("x-access-token");
        Map<String, Object> out = new LinkedHashMap<>();
        int status = 200;
        synchronized (state) {
            Call c = new Call(ex, params, token, token == null ? null : state.userFor(token));
            if (!route.open && c.user == null) {
                status = 403;
                out.put("resCode", -403);
                out.put("resMessage", "Access token missing, unknown or expired");
            } else {
                try {
                    out.put("resCode", 0);
                    out.put("resMessage", "OK");
                    Map<String, Object> payload = route.handler.handle(c);
                    if (payload != null) out.putAll(payload);
                } catch (Fail f) {
                    out.clear();
                    out.put("resCode", f.code);
                    out.put("resMessage", f.getMessage());
                }
            }
        }
        System.out.println("[backend] " + ex.getRequestMethod() + " " + ex.getRequestURI().getPath()
                + " -> " + status + " " + out.get("resCode"));
        send(ex, status, "application/json; charset=utf-8", Json.write(out).getBytes(StandardCharsets.UTF_8));
    }

    /** Static pages of the seed, company logos, mail links, the seed's media (static/) and uploaded media. */
    private boolean serveGet(HttpExchange ex, String path) throws IOException {
        Path file = STATIC.resolve(path.substring(1)).normalize();
        if (file.startsWith(STATIC) && Files.isRegularFile(file)) {
            UploadApi.sendFile(ex, path, file);
            return true;
        }
        Object page = state.map("pages").get(path);
        if (page != null) {
            send(ex, 200, "text/html; charset=utf-8", page.toString().getBytes(StandardCharsets.UTF_8));
            return true;
        }
        Matcher logo = LOGO.matcher(path);
        if (logo.matches()) {
            Map<String, Object> co = state.byId("companies", Long.parseLong(logo.group(1)));
            if (co == null) return false;
            send(ex, 200, "image/png", png(logo.group(2) != null ? 0xffffff : Integer.decode(State.text(co.get("color_hex")))));
            return true;
        }
        if (path.equals("/mail/open")) {
            String text;
            synchronized (state) {
                Supplier<String> action = state.links.remove(State.text(query(ex.getRequestURI().getRawQuery()).get("code")));
                text = action == null ? "Este enlace ya no es válido." : action.get();
            }
            send(ex, 200, "text/html; charset=utf-8", ("<html><body><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
            return true;
        }
        return uploads.serve(ex, path);
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head) ex.getResponseBody().write(body);
    }

    static Map<String, Object> query(String raw) {
        Map<String, Object> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            m.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static String trimSlash(String path) {
        return path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }

    private static byte[] png(int rgb) throws IOException {
        BufferedImage img = new BufferedImage(128, 128, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 128; x++) for (int y = 0; y < 128; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A JSON object from key/value pairs; null values are left out, as the client omits them too. */
    public static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) if (kv[k + 1] != null) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    /** The given keys of a record that are present and not null. */
    public static Map<String, Object> pick(Map<String, Object> src, String... keys) {
        Map<String, Object> m = new LinkedHashMap<>();
        if (src != null) for (String k : keys) if (src.get(k) != null) m.put(k, src.get(k));
        return m;
    }

    private static Map<String, Object> put(Map<String, Object> record, String key, Object value) {
        record.put(key, value);
        return null;
    }

    private static Map<String, Object> touch(Map<String, Object> record, String key) {
        record.put(key, State.now());
        return record;
    }

    /** A path of this server ("/...") as an absolute URL; other values as they are. */
    public String abs(Object url) {
        String u = State.text(url);
        return u != null && u.startsWith("/") ? getBaseUrl() + u : u;
    }

    /** "Sends" a mail: logs it, keeps it in state.mails and serves its one-time link. */
    public String mail(Object to, String subject, Supplier<String> onOpen) {
        String code = State.token();
        state.links.put(code, onOpen);
        String link = getBaseUrl() + "/mail/open?code=" + code;
        state.mails.add(obj("to", to, "subject", subject, "link", link));
        System.out.println("[backend] mail to " + to + ": " + subject + " " + link);
        return link;
    }

    // ---------------------------------------------------------------- records as the client reads them

    public Map<String, Object> company(String domain) {
        Map<String, Object> co = domain == null ? null
                : state.find("companies", m -> domain.trim().equalsIgnoreCase(State.text(m.get("domain"))));
        if (co == null) throw new Fail(-1, "No encontramos la empresa " + domain);
        return co;
    }

    public Map<String, Object> company(Call c, String key) {
        Map<String, Object> co = state.byId("companies", c.num(key));
        if (co == null) throw new Fail(-1, "La empresa no existe");
        return co;
    }

    public Map<String, Object> companyJson(Map<String, Object> co) {
        Map<String, Object> m = pick(co, "id", "name", "domain", "logo_url", "logo_url_white", "color_hex",
                "reg_requires_email", "enablesRegistration", "needsVideoValidation");
        m.computeIfPresent("logo_url", (k, v) -> abs(v));
        m.computeIfPresent("logo_url_white", (k, v) -> abs(v));
        return m;
    }

    public List<Map<String, Object>> jobs(Map<String, Object> company) {
        List<Map<String, Object>> jobs = new ArrayList<>();
        for (Map<String, Object> j : state.list("jobs"))
            if (State.num(j.get("company_id")) == State.num(company.get("id"))) jobs.add(pick(j, "id", "name"));
        return jobs;
    }

    /** The user named by the parameter key, in the company of parameter companyId, or null. */
    public Map<String, Object> userNamed(Call c, String key) {
        String name = c.str(key);
        long company = c.num("companyId");
        return name == null ? null : state.find("users", u -> State.num(u.get("company_id")) == company
                && name.trim().equalsIgnoreCase(State.text(u.get("username"))));
    }

    private Map<String, Object> account(Call c, String key) {
        Map<String, Object> u = userNamed(c, key);
        if (u == null) throw new Fail(-1, "El usuario no existe");
        return u;
    }

    /** The session keys, as UserSessionResponse reads them. */
    public Map<String, Object> sessionJson(Map<String, Object> u) {
        return obj("terms_accepted", State.num(u.get("terms_accepted")),
                "is_confirmed", State.truth(u.get("is_confirmed")) ? 1 : 0,
                "totalPoints", State.num(u.get("totalPoints")),
                "profile_id", State.num(u.get("profile_id")),
                "permissions", State.num(u.get("permissions")));
    }

    /** The user as the LOGIN reply carries it (model.User), session keys included. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> userJson(Map<String, Object> u) {
        Map<String, Object> job = pick(state.byId("jobs", State.num(u.get("job_id"))), "id", "name");
        Map<String, Object> saved = u.get("states") instanceof Map ? (Map<String, Object>) u.get("states") : Map.of();
        Map<String, Object> states = new LinkedHashMap<>();
        for (String t : TUTORIALS) states.put(t, obj("state", State.num(saved.get(t))));
        Map<String, Object> m = obj("id", u.get("id"), "username", u.get("username"),
                "first_name", u.get("first_name"), "last_name", u.get("last_name"),
                "email", u.get("email"),
                "pic_url", u.get("pic_url"), "about_me", u.get("about_me"), "company_id", u.get("company_id"),
                "job_position", job, "states", states);
        m.putAll(sessionJson(u));
        return m;
    }

    // ---------------------------------------------------------------- A and B: company, app, user, session

    private Map<String, Object> validateVersion(Call c) {
        Map<String, Object> app = state.map("app");
        boolean force = c.num("vcode") < State.num(app.get("min_vcode"));
        return obj("needs_update", force || c.num("vcode") < State.num(app.get("latest_vcode")), "force_update", force);
    }

    private Map<String, Object> termsUrls(Call c) {
        Map<String, Object> co = company(c, "company_id");
        return obj("terms_and_conditions", abs(co.get("terms_and_conditions")), "privacy_policy", abs(co.get("privacy_policy")));
    }

    private Map<String, Object> login(Call c) {
        Map<String, Object> u = userNamed(c, "username");
        if (u == null || !Objects.equals(State.text(u.get("password")), c.str("password")))
            throw new Fail(-1, "Usuario o contraseña incorrectos");
        State.Session s = state.login(touch(u, "last_login"));
        Map<String, Object> out = userJson(u);
        out.put("accessToken", s.accessToken);
        out.put("refreshToken", s.refreshToken);
        return out;
    }

    private Map<String, Object> refreshToken(Call c) {
        String token = state.refresh(c.num("userId"), c.str("refreshToken"));
        if (token == null) throw new Fail(-1, "Tu sesión expiró, vuelve a iniciar sesión");
        return obj("accessToken", token);
    }

    private Map<String, Object> signup(Call c) {
        Map<String, Object> co = company(c, "companyId");
        if (!State.truth(co.getOrDefault("enablesRegistration", true)))
            throw new Fail(-2, "La empresa no permite el registro desde la app");
        if (!c.has("username") || !c.has("password") || !c.has("firstName") || !c.has("lastName"))
            throw new Fail(-3, "Faltan datos obligatorios");
        if (userNamed(c, "username") != null) throw new Fail(-4, "El nombre de usuario ya está en uso");
        Map<String, Object> job = state.byId("jobs", c.num("jobId"));
        if (job == null || State.num(job.get("company_id")) != State.num(co.get("id")))
            throw new Fail(-5, "El puesto no es válido");
        boolean needsMail = State.num(co.get("reg_requires_email")) == 1;
        if (needsMail && !c.has("email")) throw new Fail(-6, "Se requiere un correo electrónico");
        Map<String, Object> u = state.insert("users", obj("company_id", co.get("id"),
                "username", c.str("username").trim(), "password", c.str("password"),
                "first_name", c.str("firstName"), "last_name", c.str("lastName"),
                "email", c.has("email") ? c.str("email") : null, "job_id", job.get("id"),
                "profile_id", co.getOrDefault("new_user_profile_id", 3L),
                "permissions", co.getOrDefault("new_user_permissions", 3L),
                "totalPoints", 0L, "terms_accepted", 0L, "is_confirmed", needsMail ? 0L : 1L,
                "created", State.now()));
        if (needsMail) sendVerification(u);
        return obj("user", pick(u, "id", "username", "is_confirmed"));
    }

    private void sendVerification(Map<String, Object> u) {
        mail(u.get("email"), "Confirma tu cuenta", () -> {
            u.put("is_confirmed", 1L);
            return "Tu cuenta " + u.get("username") + " está confirmada. Ya puedes volver a la app.";
        });
    }

    private Map<String, Object> resendVerification(Call c) {
        Map<String, Object> u = userWithMail(c);
        if (State.truth(u.get("is_confirmed"))) throw new Fail(-2, "La cuenta ya está confirmada");
        sendVerification(u);
        return obj("resMessage", "Te enviamos de nuevo el correo de confirmación");
    }

    /** The user of parameter email (matched as e-mail, then as user name) in the company. */
    private Map<String, Object> userWithMail(Call c) {
        String mail = c.str("email");
        Map<String, Object> u = mail == null ? null : state.find("users", m -> State.num(m.get("company_id")) == c.num("companyId")
                && mail.trim().equalsIgnoreCase(State.text(m.get("email"))));
        if (u == null) u = userNamed(c, "email");
        if (u == null) throw new Fail(-1, "No encontramos ese usuario");
        if (State.blank(u.get("email"))) throw new Fail(-2, "El usuario no tiene un correo registrado");
        return u;
    }

    private Map<String, Object> forgotPassword(Call c) {
        Map<String, Object> u = userWithMail(c);
        mail(u.get("email"), "Restablece tu contraseña", () -> {
            String password = State.token().substring(0, 8);
            u.put("password", password);
            return "Tu nueva contraseña para " + u.get("username") + " es: " + password;
        });
        return obj("resMessage", "Te enviamos un correo para restablecer tu contraseña");
    }

    private Map<String, Object> changePassword(Call c) {
        if (!Objects.equals(State.text(c.user.get("password")), c.str("oldPassword")))
            throw new Fail(-1, "La contraseña actual no es correcta");
        if (!c.has("newPassword")) throw new Fail(-2, "La nueva contraseña no es válida");
        c.user.put("password", c.str("newPassword"));
        return null;
    }

    private Map<String, Object> updateUserInfo(Call c) {
        if (c.has("userId") && c.num("userId") != State.num(c.user.get("id")))
            throw new Fail(-1, "No puedes cambiar los datos de otro usuario");
        if (c.has("email")) c.user.put("email", c.str("email").trim());
        if (c.params.containsKey("bio")) c.user.put("about_me", c.str("bio"));
        if (c.has("pic_url")) c.user.put("pic_url", c.str("pic_url"));
        return null;
    }

    /** The onboarding banner while e-mail, about-me, picture or profile video is missing. */
    private Map<String, Object> homeBanners(Call c) {
        Map<String, Object> u = c.user;
        Map<String, Object> data = pick(u, "pic_url", "profile_video_id", "email", "about_me");
        data.values().removeIf(State::blank);
        if (data.size() == 4 && State.num(u.get("profile_video_id")) != 0) return null;
        return obj("banner", obj("type", "INCOMPLETE_PROFILE", "icon", "ic_xps", "data", data));
    }
}
