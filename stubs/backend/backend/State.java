// Stand-in for the app's server (not the real backend): its state, kept in memory and seeded from seed.json.
package backend;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * The seed's top-level collections ("companies", "jobs", "users", ...) are kept as mutable lists of
 * JSON objects, so a new kind of record only needs an array in seed.json and {@link #list}. Tests
 * may read and change everything here directly.
 */
public class State {
    private static final DateTimeFormatter DATE =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private static final SecureRandom RANDOM = new SecureRandom();

    /** The seed document, changed in place as calls are made. */
    public final Map<String, Object> data;
    /** How long an access token lasts; a test may lower it or call {@link #expireAccessTokens}. */
    public long accessTokenMillis = 60 * 60 * 1000L;
    /** Every mail "sent", oldest first: {to, subject, link}. */
    public final List<Map<String, Object>> mails = new ArrayList<>();
    /** One-time links served at /mail/open?code=..., each doing its action and giving the page text. */
    final Map<String, Supplier<String>> links = new HashMap<>();
    private final List<Session> sessions = new ArrayList<>();

    /** One login: its tokens and the access token's expiry. */
    public static class Session {
        public final long userId;
        public final String refreshToken = token();
        public String accessToken = token();
        public long expires;

        Session(long userId, long expires) {
            this.userId = userId;
            this.expires = expires;
        }
    }

    public State(Path seed) throws IOException {
        data = Json.parseObject(Files.readString(seed));
    }

    @SuppressWarnings("unchecked")
    public synchronized List<Map<String, Object>> list(String name) {
        return (List<Map<String, Object>>) data.computeIfAbsent(name, k -> new ArrayList<>());
    }

    @SuppressWarnings("unchecked")
    public synchronized Map<String, Object> map(String name) {
        return (Map<String, Object>) data.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    public synchronized Map<String, Object> find(String list, Predicate<Map<String, Object>> test) {
        for (Map<String, Object> m : list(list)) if (test.test(m)) return m;
        return null;
    }

    public synchronized Map<String, Object> byId(String list, long id) {
        return find(list, m -> num(m.get("id")) == id);
    }

    /** Adds the record with the next free id and returns it. */
    public synchronized Map<String, Object> insert(String list, Map<String, Object> record) {
        long max = 0;
        for (Map<String, Object> m : list(list)) max = Math.max(max, num(m.get("id")));
        record.put("id", max + 1);
        list(list).add(record);
        return record;
    }

    public Session login(Map<String, Object> user) {
        Session s = new Session(num(user.get("id")), System.currentTimeMillis() + accessTokenMillis);
        sessions.add(s);
        return s;
    }

    /** The user of a known and unexpired access token, or null. */
    public Map<String, Object> userFor(String accessToken) {
        for (Session s : sessions)
            if (s.accessToken.equals(accessToken) && s.expires > System.currentTimeMillis())
                return byId("users", s.userId);
        return null;
    }

    /**
     * The access token of a valid refresh token's session, a new one when it expired (so calls
     * that refresh at the same time all get the same token), or null.
     */
    public String refresh(long userId, String refreshToken) {
        for (Session s : sessions) {
            if (s.refreshToken.equals(refreshToken) && (userId == 0 || s.userId == userId)) {
                if (s.expires > System.currentTimeMillis()) return s.accessToken;
                s.accessToken = token();
                s.expires = System.currentTimeMillis() + accessTokenMillis;
                return s.accessToken;
            }
        }
        return null;
    }

    public synchronized void logout(String accessToken) {
        sessions.removeIf(s -> s.accessToken.equals(accessToken));
    }

    public synchronized void expireAccessTokens() {
        for (Session s : sessions) s.expires = 0;
    }

    public static String token() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** The wire date format: yyyy-MM-dd'T'HH:mm:ss.SSS'Z' in UTC. */
    public static String date(long millis) {
        return DATE.format(Instant.ofEpochMilli(millis));
    }

    public static String now() {
        return date(System.currentTimeMillis());
    }

    /** A JSON number, numeric string or boolean as a long; anything else is 0. */
    public static long num(Object o) {
        if (o instanceof Number) return ((Number) o).longValue();
        if (o instanceof Boolean) return (Boolean) o ? 1 : 0;
        if (o instanceof String) {
            try {
                return (long) Double.parseDouble(((String) o).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /** A JSON true, "true" or non-zero number counts as true. */
    public static boolean truth(Object o) {
        return Boolean.TRUE.equals(o) || "true".equals(o) || (!(o instanceof Boolean) && num(o) != 0);
    }

    public static String text(Object o) {
        return o == null ? null : o.toString();
    }

    public static boolean blank(Object o) {
        return o == null || o.toString().trim().isEmpty();
    }
}
