// Stand-in for the app's server (not the real backend): the announcement calls (BACKEND.md §2 G) on the seed's "announcements".
package backend;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import backend.BackendServer.Call;
import backend.BackendServer.Fail;

import static backend.BackendServer.obj;

/**
 * An announcement (a video challenge) holds its steps, each step the answer videos ("responses")
 * and who has cast a ballot on them ("voters"), plus the views, the votes and the targets. What a
 * user sees of it (status_id, counts, the responses left to rate) is worked out from those on
 * every read. README.md beside this folder describes the record.
 */
public final class AnnouncementApi {
    private static final int ARCHIVE_PAGE = 10;
    private static final int ADMIN = 32; // Permissions.VIEW_ANNOUNCEMENT_ADM_FLAG
    private final BackendServer s;

    private AnnouncementApi(BackendServer s) {
        this.s = s;
    }

    static void register(BackendServer s) {
        AnnouncementApi a = new AnnouncementApi(s);
        s.api("/announcement/api/getByUser", c -> obj("item", a.json(a.find(c.num("announcement_id")), c.user)));
        s.api("/announcement/api/listByUser", c -> obj("list", a.visible(c.user, true)));
        s.api("/announcement/api/listHistory", a::archive);
        s.api("/announcement/api/registerView", a::registerView);
        s.api("/announcement/api/getResponses", c -> obj("responses", a.toRate(a.step(c.num("announcement_id")), c.user)));
        s.api("/announcement/api/voteOnResponses", a::vote);
        s.api("/announcement/api/getAvailableAnnouncementsToVote", a::availableToVote);
        s.api("/announcement/api/add", a::add);
        s.api("/announcement/api/upd", a::update);
        s.api("/announcement/api/del", a::delete);
        s.api("/announcement/api/listCreated", a::created);
        s.api("/announcement/api/getStatus", a::stats);
    }

    /** UPLOAD_VIDEO with reference_type "announcement", handed on by VideoApi's upload call. */
    static Map<String, Object> answer(BackendServer s, Call c) {
        return new AnnouncementApi(s).reply(c);
    }

    /** The user's open (or closed) announcements as the app reads them: Home's carousel and its archive count. */
    static List<Map<String, Object>> forUser(BackendServer s, Map<String, Object> user, boolean open) {
        return new AnnouncementApi(s).visible(user, open);
    }

    // ---------------------------------------------------------------- records

    private List<Map<String, Object>> all() {
        return s.state.list("announcements");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Map<String, Object> record, String key) {
        return (List<Map<String, Object>>) record.computeIfAbsent(key, k -> new ArrayList<>());
    }

    /** The announcement of this id, or the one holding the step of this id. */
    private Map<String, Object> find(long id) {
        for (Map<String, Object> a : all()) {
            if (State.num(a.get("id")) == id) return a;
            for (Map<String, Object> st : list(a, "steps")) if (State.num(st.get("id")) == id) return a;
        }
        throw new Fail(-1, "El anuncio no existe");
    }

    private Map<String, Object> step(long id) {
        for (Map<String, Object> st : list(find(id), "steps")) if (State.num(st.get("id")) == id) return st;
        throw new Fail(-1, "El paso del anuncio no existe");
    }

    /** The next id of the area: above every announcement, step and answer video, from 2000. */
    private long nextId() {
        long max = 1999;
        for (Map<String, Object> a : all()) {
            max = Math.max(max, State.num(a.get("id")));
            for (Map<String, Object> st : list(a, "steps")) {
                max = Math.max(max, State.num(st.get("id")));
                for (Map<String, Object> v : list(st, "responses")) max = Math.max(max, State.num(v.get("id")));
            }
        }
        return max + 1;
    }

    private static long millis(Object date) {
        return Instant.parse(State.text(date)).toEpochMilli();
    }

    private static boolean open(Map<String, Object> a) {
        return millis(a.get("range_to")) >= System.currentTimeMillis();
    }

    private static long uid(Map<String, Object> user) {
        return State.num(user.get("id"));
    }

    /** No targets: the whole company; else a target reaches the user as SearchApi.reaches says. */
    private boolean targets(Map<String, Object> a, Map<String, Object> u) {
        if (State.num(a.get("company_id")) != State.num(u.get("company_id"))) return false;
        List<Map<String, Object>> targets = list(a, "targets");
        return targets.isEmpty() || targets.stream().anyMatch(t -> SearchApi.reaches(s, t, u));
    }

    /** A view counts once the user watched 3 s or the whole video (PreviewController's own rule). */
    private static boolean viewed(Map<String, Object> a, long userId, long stepId) {
        for (Map<String, Object> v : list(a, "views"))
            if (State.num(v.get("user_id")) == userId && State.num(v.get("step_id")) == stepId
                    && (State.num(v.get("seconds")) >= 3 || State.num(v.get("percentage")) >= 100)) return true;
        return false;
    }

    private static Map<String, Object> answer(Map<String, Object> step, long userId) {
        for (Map<String, Object> v : list(step, "responses")) if (State.num(v.get("created_by")) == userId) return v;
        return null;
    }

    private static boolean voted(Map<String, Object> step, long userId) {
        for (Object id : (List<?>) step.computeIfAbsent("voters", k -> new ArrayList<>())) if (State.num(id) == userId) return true;
        return false;
    }

    /** Step.statusId bits: 1 viewed, 2 answered with a video, 4 voted on the peers' answers. */
    private static int stepStatus(Map<String, Object> a, Map<String, Object> step, long userId) {
        return (viewed(a, userId, State.num(step.get("id"))) ? 1 : 0) | (answer(step, userId) != null ? 2 : 0)
                | (voted(step, userId) ? 4 : 0);
    }

    /** Announcement.statusId: 1 viewed, 2 and 4 as soon as one step has them, 8 when every step has both (9 = done). */
    private static int status(Map<String, Object> a, long userId) {
        int any = 0, all = 6;
        for (Map<String, Object> st : list(a, "steps")) {
            int bits = stepStatus(a, st, userId) & 6;
            any |= bits;
            all &= bits;
        }
        return (viewed(a, userId, 0) ? 1 : 0) | any | (all == 6 && !list(a, "steps").isEmpty() ? 8 : 0);
    }

    private long targeted(Map<String, Object> a) {
        return s.state.list("users").stream().filter(u -> targets(a, u)).count();
    }

    /** The announcement as Announcement.retrieveData reads it, for this user. */
    private Map<String, Object> json(Map<String, Object> a, Map<String, Object> u) {
        if (!targets(a, u) && (State.num(u.get("permissions")) & ADMIN) == 0) throw new Fail(-2, "Este anuncio no es para ti");
        long me = uid(u);
        int status = status(a, me);
        Map<String, Object> m = BackendServer.pick(a, "id", "title", "description", "max_duration", "range_from", "range_to",
                "video_duration", "reward", "timestamp_created", "reference_id", "reference_title", "created_by");
        m.put("cloud_url", s.abs(a.get("cloud_url")));
        if (a.get("thumbnail_url") != null) m.put("thumbnail_url", s.abs(a.get("thumbnail_url")));
        m.put("status", !open(a) ? "closed" : (status & 1) == 0 ? "NEW" : "VIEW");
        m.put("status_id", status);
        List<Map<String, Object>> steps = new ArrayList<>();
        long total = targeted(a);
        for (Map<String, Object> st : list(a, "steps"))
            steps.add(obj("id", st.get("id"), "title", st.get("title"), "cloud_url", s.abs(st.get("cloud_url")),
                    "video_duration", st.get("video_duration"), "totalResponses", list(st, "responses").size(),
                    "totalTarget", total, "status_id", stepStatus(a, st, me)));
        m.put("steps", steps);
        Set<Object> viewers = new LinkedHashSet<>();
        for (Map<String, Object> v : list(a, "views")) if (State.num(v.get("step_id")) == 0) viewers.add(v.get("user_id"));
        m.put("view_count", viewers.size());
        List<Map<String, Object>> targets = new ArrayList<>();
        for (Map<String, Object> t : list(a, "targets")) targets.add(BackendServer.pick(t, "id", "name"));
        m.put("targets", targets);
        Map<String, Object> author = s.state.byId("users", State.num(a.get("created_by")));
        if (author != null) {
            m.put("created_by_name", author.get("first_name") + " " + author.get("last_name"));
            if (author.get("pic_url") != null) m.put("created_by_pic", s.abs(author.get("pic_url")));
        }
        return m;
    }

    /** The user's announcements, newest first: the open ones, or (open == false) the closed ones. */
    private List<Map<String, Object>> visible(Map<String, Object> u, boolean open) {
        List<Map<String, Object>> out = new ArrayList<>();
        all().stream().filter(a -> targets(a, u) && open(a) == open)
                .sorted(Comparator.comparingLong((Map<String, Object> a) -> millis(a.get("range_from"))).reversed())
                .forEach(a -> out.add(json(a, u)));
        return out;
    }

    /** An answer video as model.Video reads it, with its average rate and vote count. */
    private Map<String, Object> video(Map<String, Object> a, Map<String, Object> v) {
        Map<String, Object> m = BackendServer.pick(v, "id", "title", "description", "duration", "timestamp_created",
                "reference_id", "created_by", "thumb_frame_sec");
        m.put("reference_type", "announcement");
        m.put("approval_status", "approved");
        m.put("cloud_url", s.abs(v.get("cloud_url")));
        long n = 0, sum = 0;
        for (Map<String, Object> vote : list(a, "votes"))
            if (State.num(vote.get("content_id")) == State.num(v.get("id"))) {
                n++;
                sum += State.num(vote.get("rate"));
            }
        m.put("vote_count", n);
        m.put("rate", n == 0 ? -1 : (double) sum / n);
        Map<String, Object> author = s.state.byId("users", State.num(v.get("created_by")));
        if (author != null) {
            m.put("created_by_name", author.get("first_name") + " " + author.get("last_name"));
            m.put("created_by_username", author.get("username"));
        }
        return m;
    }

    /** The peers' answers to the step that this user has not rated yet. */
    private List<Map<String, Object>> toRate(Map<String, Object> step, Map<String, Object> u) {
        Map<String, Object> a = find(State.num(step.get("id")));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> v : list(step, "responses")) {
            if (State.num(v.get("created_by")) == uid(u)) continue;
            boolean rated = list(a, "votes").stream().anyMatch(x -> State.num(x.get("user_id")) == uid(u)
                    && State.num(x.get("content_id")) == State.num(v.get("id")));
            if (!rated) out.add(video(a, v));
        }
        return out;
    }

    // ---------------------------------------------------------------- calls

    private Map<String, Object> archive(Call c) {
        List<Map<String, Object>> closed = visible(c.user, false);
        int from = (int) Math.min(Math.max(c.num("offset"), 0), closed.size());
        return obj("list", new ArrayList<>(closed.subList(from, Math.min(from + ARCHIVE_PAGE, closed.size()))),
                "total", closed.size());
    }

    /** multiId: the announcement's own video (step 0); announcementId: a step's video. */
    private Map<String, Object> registerView(Call c) {
        long id = c.has("multiId") ? c.num("multiId") : c.num("announcementId");
        Map<String, Object> a = find(id);
        long stepId = c.has("multiId") ? 0 : State.num(step(id).get("id"));
        list(a, "views").add(obj("user_id", uid(c.user), "step_id", stepId, "percentage", c.num("percentage"),
                "seconds", c.num("seconds"), "timestamp", State.now()));
        return null;
    }

    /** UPLOAD_VIDEO with reference_type "announcement": the user's answer to a step (a new one replaces the old). */
    private Map<String, Object> reply(Call c) {
        if (!"announcement".equals(c.str("reference_type")))
            throw new Fail(-1, "Tipo de video no admitido: " + c.str("reference_type"));
        if (!c.has("videoUrl")) throw new Fail(-2, "Falta el video");
        Map<String, Object> step = step(c.num("reference_id"));
        Map<String, Object> a = find(c.num("reference_id"));
        if (!targets(a, c.user)) throw new Fail(-3, "Este anuncio no es para ti");
        if (!open(a)) throw new Fail(-4, "El anuncio ya cerró");
        long max = State.num(a.get("max_duration"));
        if (max > 0 && State.num(c.params.get("videoDuration")) > max)
            throw new Fail(-5, "Tu respuesta pasa del máximo de " + max + " s");
        Map<String, Object> old = answer(step, uid(c.user));
        if (old != null) {
            list(step, "responses").remove(old);
            list(a, "votes").removeIf(v -> State.num(v.get("content_id")) == State.num(old.get("id")));
        }
        Map<String, Object> v = obj("id", nextId(), "created_by", uid(c.user), "title", c.str("title"),
                "description", c.str("description"), "cloud_url", c.str("videoUrl"),
                "duration", Math.round(Double.parseDouble(String.valueOf(c.params.get("videoDuration")))),
                "thumb_frame_sec", c.params.get("thumb_frame_sec"), "reference_id", step.get("id"),
                "timestamp_created", State.now());
        list(step, "responses").add(v);
        return obj("resMessage", "¡Tu respuesta a \"" + a.get("title") + "\" fue publicada!", "video", video(a, v));
    }

    /** The ballot of a step: a rate of 1 to 5 for peers' answers to it (again: replaces); an empty ballot counts as voted. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> vote(Call c) {
        Map<String, Object> step = step(c.num("announcementId"));
        Map<String, Object> a = find(c.num("announcementId"));
        List<Object> contents = c.params.get("contents") instanceof List ? (List<Object>) c.params.get("contents") : List.of();
        for (Object o : contents) {
            Map<String, Object> in = (Map<String, Object>) o;
            long content = State.num(in.get("content_id")), rate = State.num(in.get("rate"));
            Map<String, Object> v = list(step, "responses").stream()
                    .filter(r -> State.num(r.get("id")) == content).findFirst().orElse(null);
            if (v == null) throw new Fail(-1, "La respuesta " + content + " no es de este anuncio");
            if (State.num(v.get("created_by")) == uid(c.user)) throw new Fail(-2, "No puedes votar por tu propia respuesta");
            if (rate < 1 || rate > 5) throw new Fail(-3, "La calificación va de 1 a 5");
        }
        for (Object o : contents) {
            Map<String, Object> in = (Map<String, Object>) o;
            list(a, "votes").removeIf(v -> State.num(v.get("user_id")) == uid(c.user)
                    && State.num(v.get("content_id")) == State.num(in.get("content_id")));
            list(a, "votes").add(obj("user_id", uid(c.user), "content_id", State.num(in.get("content_id")),
                    "rate", State.num(in.get("rate")), "tags", in.getOrDefault("tags", List.of())));
        }
        if (!voted(step, uid(c.user))) ((List<Object>) step.get("voters")).add(uid(c.user));
        return obj("resMessage", "Gracias por tus votos");
    }

    /** The steps of the user's open announcements with peers' answers left to rate. */
    private Map<String, Object> availableToVote(Call c) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : all()) {
            if (!targets(a, c.user) || !open(a)) continue;
            for (Map<String, Object> st : list(a, "steps")) {
                int left = toRate(st, c.user).size();
                if (left == 0) continue;
                out.add(obj("reference_id", st.get("id"), "title", st.get("title"), "video_duration", st.get("video_duration"),
                        "thumbnail_url", s.abs(a.get("thumbnail_url") != null ? a.get("thumbnail_url")
                                : State.text(st.get("cloud_url")).replace(".mp4", ".jpg")),
                        "total", left, "am_title", a.get("title")));
            }
        }
        return obj("announcements", out);
    }

    private void admin(Call c) {
        if ((State.num(c.user.get("permissions")) & ADMIN) == 0) throw new Fail(-10, "No tienes permiso para administrar anuncios");
    }

    /** The request's fields of an announcement (dates as yyyy-MM-dd) into the record. */
    @SuppressWarnings("unchecked")
    private void fields(Call c, Map<String, Object> a) {
        if (!c.has("title")) throw new Fail(-11, "El anuncio necesita un título");
        String from = c.str("startDate"), to = c.str("endDate");
        if (from == null || to == null || to.compareTo(from) < 0) throw new Fail(-12, "Las fechas del anuncio no son válidas");
        a.put("title", c.str("title"));
        a.put("description", c.has("description") ? c.str("description") : null);
        a.put("range_from", from + "T00:00:00.000Z");
        a.put("range_to", to + "T23:59:59.999Z");
        a.put("max_duration", c.has("maxDuration") ? c.num("maxDuration") : 90L);
        a.put("reward", c.num("award"));
        a.put("reference_id", c.has("referenceId") ? c.num("referenceId") : null);
        List<Map<String, Object>> targets = new ArrayList<>();
        for (Object id : c.params.get("targets") instanceof List ? (List<Object>) c.params.get("targets") : List.of()) {
            String name = SearchApi.targetName(s, id);
            if (name == null) throw new Fail(-13, "El destinatario " + id + " no existe");
            targets.add(obj("id", State.num(id), "name", name));
        }
        a.put("targets", targets);
    }

    /** ADD_ANNOUNCEMENT: the video and one step per title (none given: one step, the announcement itself). */
    @SuppressWarnings("unchecked")
    private Map<String, Object> add(Call c) {
        admin(c);
        if (!c.has("videoUrl")) throw new Fail(-14, "Falta el video del anuncio");
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("id", nextId());
        a.put("company_id", c.user.get("company_id"));
        fields(c, a);
        a.put("cloud_url", c.str("videoUrl"));
        a.put("video_duration", Math.round(Double.parseDouble(String.valueOf(c.params.get("videoDuration")))));
        a.put("thumb_frame_sec", c.params.get("thumb_frame_sec"));
        a.put("created_by", uid(c.user));
        a.put("timestamp_created", State.now());
        all().add(a);
        List<Object> titles = c.params.get("steps") instanceof List ? (List<Object>) c.params.get("steps") : List.of();
        if (titles.isEmpty()) titles = List.of(obj("title", a.get("title")));
        for (Object t : titles)
            list(a, "steps").add(obj("id", nextId(), "title", ((Map<String, Object>) t).get("title"),
                    "cloud_url", a.get("cloud_url"), "video_duration", a.get("video_duration")));
        return obj("resMessage", "Tu anuncio \"" + a.get("title") + "\" fue publicado");
    }

    private Map<String, Object> own(Call c, long id) {
        admin(c);
        Map<String, Object> a = find(id);
        if (State.num(a.get("company_id")) != State.num(c.user.get("company_id"))) throw new Fail(-1, "El anuncio no existe");
        return a;
    }

    /** UPDATE_ANNOUNCEMENT: multiId (or a step's announcementId); the videos and steps stay. */
    private Map<String, Object> update(Call c) {
        Map<String, Object> a = own(c, c.has("multiId") ? c.num("multiId") : c.num("announcementId"));
        fields(c, a);
        if (list(a, "steps").size() == 1) list(a, "steps").get(0).put("title", a.get("title"));
        return obj("resMessage", "El anuncio \"" + a.get("title") + "\" fue actualizado");
    }

    private Map<String, Object> delete(Call c) {
        all().remove(own(c, c.num("multiId")));
        return obj("resMessage", "El anuncio fue eliminado");
    }

    /** GET_ANNOUNCEMENT_STATUS: multiId, the announcement with its targets and views; announcementId, one step's participants and rates. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> stats(Call c) {
        Map<String, Object> a = own(c, c.has("multiId") ? c.num("multiId") : c.num("announcementId"));
        Map<String, Object> m = json(a, c.user);
        if (c.has("multiId")) {
            m.put("totalTarget", targeted(a));
            m.put("totalViews", m.get("view_count"));
            return obj("announcement", m, "steps", m.remove("steps"));
        }
        Map<String, Object> step = step(c.num("announcementId"));
        long stepId = State.num(step.get("id"));
        List<Map<String, Object>> seen = new ArrayList<>(), unseen = new ArrayList<>(), answered = new ArrayList<>(),
                silent = new ArrayList<>(), answers = new ArrayList<>();
        long[] stars = new long[6];
        for (Map<String, Object> u : s.state.list("users")) {
            if (!targets(a, u)) continue;
            long id = uid(u);
            String when = list(a, "views").stream().filter(v -> State.num(v.get("user_id")) == id
                    && (State.num(v.get("step_id")) == 0 || State.num(v.get("step_id")) == stepId))
                    .map(v -> State.text(v.get("timestamp"))).filter(java.util.Objects::nonNull).findFirst().orElse(null);
            Map<String, Object> p = obj("id", id, "username", u.get("username"), "name", u.get("first_name") + " " + u.get("last_name"),
                    "timestamp_view", when);
            (viewed(a, id, 0) || viewed(a, id, stepId) ? seen : unseen).add(p);
            Map<String, Object> v = answer(step, id);
            if (v == null) {
                silent.add(p);
                continue;
            }
            List<Object> rates = new ArrayList<>();
            for (Map<String, Object> vote : list(a, "votes"))
                if (State.num(vote.get("content_id")) == State.num(v.get("id"))) {
                    rates.add(State.num(vote.get("rate")));
                    stars[(int) State.num(vote.get("rate"))]++;
                }
            Map<String, Object> r = new LinkedHashMap<>(video(a, v));
            r.putAll(p);
            r.put("timestamp_response", v.get("timestamp_created"));
            r.put("votes", rates.size());
            r.put("vote_list", rates);
            answers.add(r);
            answered.add(p);
        }
        List<Map<String, Object>> distribution = new ArrayList<>();
        for (int k = 1; k <= 5; k++) distribution.add(obj("value", k, "count", stars[k]));
        m.put("steps", List.of(BackendServer.pick(((List<Map<String, Object>>) m.get("steps")).stream()
                .filter(st -> State.num(st.get("id")) == stepId).findFirst().orElseThrow(), "id", "title", "cloud_url",
                "video_duration", "totalResponses", "totalTarget")));
        return obj("rateDistribution", distribution, "announcementResponses", answers, "withViewFrom", seen,
                "withoutViewFrom", unseen, "withResponseFrom", answered, "withoutResponseFrom", silent, "announcement", m);
    }

    /** GET_CREATED_ANNOUNCEMENTS: the company's announcements (admin), with their answer count. */
    private Map<String, Object> created(Call c) {
        admin(c);
        List<Map<String, Object>> out = new ArrayList<>();
        long replies = 0;
        for (Map<String, Object> a : all()) {
            if (State.num(a.get("company_id")) != State.num(c.user.get("company_id"))) continue;
            replies += list(a, "steps").stream().mapToLong(st -> list(st, "responses").size()).sum();
            out.add(json(a, c.user));
        }
        return obj("list", out, "total", out.size(), "total_replies", replies);
    }
}
