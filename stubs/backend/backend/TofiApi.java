// Stand-in for the app's server (not the real backend): topics of interest (tofis), BACKEND.md §2 M and §3.8.
package backend;

import static backend.BackendServer.obj;
import static backend.BackendServer.pick;

import backend.BackendServer.Call;
import backend.BackendServer.Fail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Tofis live under "tofis": {id, company_id, created_by, title, description, range_from, range_to,
 * targets [{id, name}], is_published, timestamp_created, contents [{id, video_id, title, description,
 * cloud_url, thumbnail_url, duration, created_by, timestamp_created, views {user id: percentage}}]}.
 * The admin who made a tofi edits, fills, publishes and deletes it; once published, the users it
 * targets (as SearchApi.reaches says) see it while its range runs and in the archive after.
 * Library videos (GET_APPROVED_VIDEOS) are the approved "user_videos" and "tofi_library".
 */
public final class TofiApi {
    private static final int PAGE = 10;

    private TofiApi() {
    }

    static void register(BackendServer s) {
        s.api("/tofi/api/add", c -> obj("tofi", json(s, c, save(s, c, s.state.insert("tofis", obj(
                "company_id", c.user.get("company_id"), "created_by", c.user.get("id"), "is_published", false,
                "timestamp_created", State.now(), "contents", new ArrayList<>()))))));
        s.api("/tofi/api/upd", c -> obj("tofi", json(s, c, save(s, c, own(s, c)))));
        s.api("/tofi/api/get", c -> obj("tofi", json(s, c, visible(s, c))));
        s.api("/tofi/api/del", c -> {
            s.state.list("tofis").remove(own(s, c));
            return obj("resMessage", "Tofi borrado");
        });
        s.api("/tofi/api/publish", c -> {
            Map<String, Object> t = own(s, c);
            if (contents(t).isEmpty()) throw new Fail(-2, "Agrega al menos un video antes de publicar");
            t.put("is_published", true);
            return obj("resMessage", "Tofi publicado");
        });
        s.api("/tofi/api/listCreated", c -> created(s, c));
        s.api("/tofi/api/listContent", c -> {
            List<Map<String, Object>> out = new ArrayList<>();
            Map<String, Object> t = visible(s, c);
            for (Map<String, Object> k : contents(t)) out.add(contentJson(s, c, t, k));
            return obj("contents", out, "list", out, "total", out.size());
        });
        s.api("/tofi/api/getContent", c -> {
            Map<String, Object> t = tofiOfContent(s, c);
            return obj("tofiContent", contentJson(s, c, t, content(t, c.num("tofiContentId"))));
        });
        s.api("/tofi/api/assign", c -> assign(s, c));
        s.api("/tofi/api/delContent", c -> {
            Map<String, Object> t = tofiOfContent(s, c);
            if (State.num(t.get("created_by")) != State.num(c.user.get("id"))) throw new Fail(-1, "El tofi no existe");
            contents(t).remove(content(t, c.num("tofiContentId")));
            return null;
        });
        s.api("/tofi/api/registerView", c -> {
            Map<String, Object> k = content(tofiOfContent(s, c), c.num("tofiContentId"));
            Map<String, Object> views = map(k, "views");
            String me = String.valueOf(State.num(c.user.get("id")));
            views.put(me, Math.max(State.num(views.get(me)), Math.min(100, c.num("percentage"))));
            return null;
        });
        s.api("/tofi/api/listHistory", c -> {
            long now = System.currentTimeMillis();
            List<Map<String, Object>> all = reaching(s, c, t -> t.get("range_to") != null && millis(t.get("range_to")) < now);
            int from = (int) Math.min(all.size(), Math.max(0, c.num("offset")));
            return obj("list", new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE))), "total", all.size());
        });
        s.api("/video/api/getApproved", c -> approved(s, c));
    }

    /** The published tofis of the user's company that target the user and pass the test, newest first, as the client reads them. */
    static List<Map<String, Object>> reaching(BackendServer s, Call c, Predicate<Map<String, Object>> test) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : s.state.list("tofis"))
            if (State.truth(t.get("is_published")) && sameCompany(c, t) && targets(s, c.user, t) && test.test(t)) out.add(0, json(s, c, t));
        return out;
    }

    /** The caller's own tofis with the counters of the production hub: published ones, their comments and views. */
    private static Map<String, Object> created(BackendServer s, Call c) {
        List<Map<String, Object>> out = new ArrayList<>();
        long published = 0, views = 0, comments = 0;
        for (Map<String, Object> t : s.state.list("tofis")) {
            if (State.num(t.get("created_by")) != State.num(c.user.get("id"))) continue;
            out.add(0, json(s, c, t));
            if (State.truth(t.get("is_published"))) published++;
            for (Map<String, Object> k : contents(t)) views += map(k, "views").size();
            for (Map<String, Object> m : s.state.list("comments"))
                if (State.num(m.get("content_id")) == State.num(t.get("id")) && State.num(m.get("content_type_id")) == 13) comments++;
        }
        return obj("list", out, "total", published, "comments", comments, "views", views);
    }

    /** Adds the videos (by id, from the library) to the tofi; a video already in it is skipped. */
    private static Map<String, Object> assign(BackendServer s, Call c) {
        Map<String, Object> t = own(s, c);
        if (!(c.params.get("videoIds") instanceof List<?> ids) || ids.isEmpty()) throw new Fail(-2, "Elige al menos un video");
        long next = 0;
        for (Map<String, Object> o : s.state.list("tofis")) for (Map<String, Object> k : contents(o)) next = Math.max(next, State.num(k.get("id")));
        for (Object id : ids) {
            Map<String, Object> v = video(s, State.num(id));
            if (v == null || State.num(v.get("company_id")) != State.num(t.get("company_id"))) throw new Fail(-3, "El video no existe");
            boolean there = false;
            for (Map<String, Object> k : contents(t)) there |= State.num(k.get("video_id")) == State.num(id);
            if (there) continue;
            Map<String, Object> k = pick(v, "title", "description", "cloud_url", "thumbnail_url", "duration", "created_by");
            k.putAll(obj("id", Math.max(5000, next) + 1, "video_id", v.get("id"), "timestamp_created", State.now()));
            next = State.num(k.get("id"));
            contents(t).add(k);
        }
        return obj("resMessage", "Videos agregados al tofi");
    }

    /** GET_APPROVED_VIDEOS: the company's approved videos whose title holds the filter, one page. */
    private static Map<String, Object> approved(BackendServer s, Call c) {
        List<Map<String, Object>> out = new ArrayList<>();
        String filter = c.has("filter") ? c.str("filter").trim().toLowerCase() : "";
        for (String key : List.of("user_videos", "tofi_library"))
            for (Map<String, Object> v : s.state.list(key))
                if (State.num(v.get("company_id")) == c.num("companyId") && "approved".equals(v.get("approval_status"))
                        && String.valueOf(v.get("title")).toLowerCase().contains(filter)) out.add(videoJson(s, v));
        int size = (int) Math.max(1, c.has("pageSize") ? c.num("pageSize") : 20), from = (int) Math.max(0, c.num("pageNum") - 1) * size;
        return obj("videos", out.subList(Math.min(from, out.size()), Math.min(out.size(), from + size)), "total", out.size());
    }

    private static Map<String, Object> video(BackendServer s, long id) {
        Map<String, Object> v = s.state.byId("user_videos", id);
        return v != null ? v : s.state.byId("tofi_library", id);
    }

    /** Title, description, range and targets of ADD_TOFI / UPDATE_TOFI. */
    private static Map<String, Object> save(BackendServer s, Call c, Map<String, Object> t) {
        if (!c.has("title")) throw new Fail(-2, "El tofi necesita un título");
        if (!(c.params.get("targets") instanceof List<?> ids) || ids.isEmpty()) throw new Fail(-3, "Elige a quién va dirigido");
        String from = c.str("startDate"), to = c.str("endDate");
        if (from == null || to == null || from.compareTo(to) > 0) throw new Fail(-4, "Las fechas no son válidas");
        List<Map<String, Object>> targets = new ArrayList<>();
        for (Object id : ids) targets.add(obj("id", State.num(id), "name", Objects.requireNonNullElse(SearchApi.targetName(s, id), String.valueOf(id))));
        t.putAll(obj("title", c.str("title").trim(), "description", c.str("description"), "targets", targets,
                "range_from", from + "T00:00:00.000Z", "range_to", to + "T23:59:59.999Z"));
        return t;
    }

    /** The tofi of parameter tofiId, made by the caller. */
    private static Map<String, Object> own(BackendServer s, Call c) {
        Map<String, Object> t = s.state.byId("tofis", c.num("tofiId"));
        if (t == null || State.num(t.get("created_by")) != State.num(c.user.get("id"))) throw new Fail(-1, "El tofi no existe");
        return t;
    }

    /** The tofi of parameter tofiId, if its maker or a user it reaches asks. */
    private static Map<String, Object> visible(BackendServer s, Call c) {
        Map<String, Object> t = s.state.byId("tofis", c.num("tofiId"));
        if (t == null || State.num(t.get("created_by")) != State.num(c.user.get("id"))
                && !(State.truth(t.get("is_published")) && sameCompany(c, t) && targets(s, c.user, t))) throw new Fail(-1, "El tofi no existe");
        return t;
    }

    /** The tofi holding the content of parameter tofiContentId, visible to the caller. */
    private static Map<String, Object> tofiOfContent(BackendServer s, Call c) {
        for (Map<String, Object> t : s.state.list("tofis")) {
            if (content(t, c.num("tofiContentId")) == null) continue;
            c.params.put("tofiId", t.get("id"));
            return visible(s, c);
        }
        throw new Fail(-1, "El video no existe");
    }

    private static Map<String, Object> content(Map<String, Object> t, long id) {
        for (Map<String, Object> k : contents(t)) if (State.num(k.get("id")) == id) return k;
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> contents(Map<String, Object> t) {
        return (List<Map<String, Object>>) t.computeIfAbsent("contents", k -> new ArrayList<>());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Map<String, Object> m, String key) {
        return (Map<String, Object>) m.computeIfAbsent(key, k -> new java.util.LinkedHashMap<>());
    }

    private static boolean sameCompany(Call c, Map<String, Object> t) {
        return State.num(t.get("company_id")) == State.num(c.user.get("company_id"));
    }

    private static boolean targets(BackendServer s, Map<String, Object> u, Map<String, Object> t) {
        if (State.num(t.get("created_by")) == State.num(u.get("id"))) return true;
        return ((List<?>) t.getOrDefault("targets", List.of())).stream().anyMatch(o -> SearchApi.reaches(s, o, u));
    }

    private static long millis(Object date) {
        return java.time.Instant.parse(String.valueOf(date)).toEpochMilli();
    }

    /** A tofi as model.tofi.TopicOfInterest reads it; its cover is its first video. */
    static Map<String, Object> json(BackendServer s, Call c, Map<String, Object> t) {
        Map<String, Object> m = pick(t, "id", "title", "description", "range_from", "range_to", "is_published", "targets",
                "timestamp_created", "created_by");
        List<Map<String, Object>> ks = contents(t);
        m.put("total_contents", ks.size());
        if (!ks.isEmpty()) m.putAll(obj("video_cloud_url", s.abs(ks.get(0).get("cloud_url")),
                "video_thumbnail_url", s.abs(ks.get(0).get("thumbnail_url")), "video_duration", ks.get(0).get("duration")));
        Map<String, Object> u = s.state.byId("users", State.num(t.get("created_by")));
        if (u != null) m.putAll(obj("created_by_name", u.get("first_name") + " " + u.get("last_name"),
                "username", u.get("username"), "created_by_pic", u.get("pic_url")));
        return m;
    }

    /** A tofi content as model.tofi.TofiContent reads it (its video keyed by video_id), with the caller's progress. */
    private static Map<String, Object> contentJson(BackendServer s, Call c, Map<String, Object> t, Map<String, Object> k) {
        if (k == null) throw new Fail(-1, "El video no existe");
        Map<String, Object> m = videoJson(s, k);
        m.remove("approval_status");
        Map<String, Object> views = map(k, "views");
        m.putAll(obj("id", k.get("id"), "video_id", k.get("video_id"), "tofi_id", t.get("id"), "view_count", views.size(),
                "my_view_progress", views.get(String.valueOf(State.num(c.user.get("id"))))));
        return m;
    }

    /** A video as model.Video reads it. */
    private static Map<String, Object> videoJson(BackendServer s, Map<String, Object> v) {
        Map<String, Object> m = pick(v, "id", "title", "description", "cloud_url", "thumbnail_url", "duration", "view_count",
                "rate", "timestamp_created", "reference_type", "approval_status", "created_by");
        m.computeIfPresent("cloud_url", (k, url) -> s.abs(url));
        m.computeIfPresent("thumbnail_url", (k, url) -> s.abs(url));
        Map<String, Object> u = s.state.byId("users", State.num(v.get("created_by")));
        if (u != null) m.putAll(obj("created_by_name", u.get("first_name") + " " + u.get("last_name"),
                "created_by_username", u.get("username"), "created_by_pic_url", u.get("pic_url")));
        return m;
    }
}
