// Stand-in for the app's server (not the real backend): corporate messages and their polls (BACKEND.md §2 H).
package backend;

import static backend.BackendServer.obj;
import static backend.BackendServer.pick;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Records of "corp_videos" (a message, its targets, views and video replies) and "polls" (its poll
 * or star question, with the users' answers), as README.md describes them.
 */
public final class CorpApi {
    private static final int PAGE = 10;
    private final BackendServer s;
    private final State st;

    private CorpApi(BackendServer s) {
        this.s = s;
        this.st = s.state;
    }

    static void register(BackendServer s) {
        CorpApi a = new CorpApi(s);
        s.api("/corpvideo/api/add", a::add);
        s.api("/corpvideo/api/list", c -> obj("videos", a.json(a.visible(c.user), c.user)));
        s.api("/corpvideo/api/listCreated", a::listCreated);
        s.api("/corpvideo/api/getForUser", c -> obj("video", a.json(a.seen(c, "corp_video_id"), c.user)));
        s.api("/corpvideo/api/registerView", a::registerView);
        s.api("/corpvideo/api/del", a::delete);
        s.api("/corpvideo/api/listHistory", a::archive);
        s.api("/corpvideo/api/getStatus", a::status);
        s.api("/poll/api/get", a::poll);
        s.api("/poll/api/addAnswer", a::answer);
    }

    /** The messages this user sees, newest first, as the app reads them (CorporateVideo): e.g. Home's carousel. */
    public static List<Map<String, Object>> forUser(BackendServer s, Map<String, Object> user) {
        CorpApi a = new CorpApi(s);
        return a.json(a.visible(user), user);
    }

    /** Keeps a video reply (UPLOAD_VIDEO with reference_type corpvideo_resp) on its message; false if there is none. */
    public static boolean reply(BackendServer s, Map<String, Object> user, long corpVideoId, Map<String, Object> video) {
        Map<String, Object> v = s.state.byId("corp_videos", corpVideoId);
        if (v == null || !new CorpApi(s).canSee(v, user)) return false;
        sub(v, "replies").removeIf(r -> State.num(r.get("user_id")) == id(user));
        sub(v, "replies").add(obj("user_id", id(user), "cloud_url", video.get("cloud_url"), "title", video.get("title"),
                "duration", video.get("duration"), "timestamp", State.now()));
        return true;
    }

    // ---------------------------------------------------------------- rules

    private static long id(Object record) {
        return State.num(((Map<?, ?>) record).get("id"));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> sub(Map<String, Object> record, String key) {
        return (List<Map<String, Object>>) record.computeIfAbsent(key, k -> new ArrayList<>());
    }

    private boolean targets(Map<String, Object> v, Map<String, Object> user) {
        Object t = v.get("targets");
        return t instanceof List && ((List<?>) t).stream().anyMatch(x -> SearchApi.reaches(s, x, user));
    }

    /** The users of the message's company that its targets reach. */
    private List<Map<String, Object>> audience(Map<String, Object> v) {
        return st.list("users").stream().filter(u -> State.num(u.get("company_id")) == State.num(v.get("company_id"))
                && targets(v, u)).toList();
    }

    /** A user sees a message of their company once it is published and they are among its targets (its author always). */
    private boolean canSee(Map<String, Object> v, Map<String, Object> user) {
        if (State.num(v.get("company_id")) != State.num(user.get("company_id"))) return false;
        if (State.num(v.get("created_by")) == id(user)) return true;
        return State.text(v.get("range_from")).compareTo(State.now()) <= 0 && targets(v, user);
    }

    /** The messages the user sees, newest published first. */
    private List<Map<String, Object>> visible(Map<String, Object> user) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> v : st.list("corp_videos")) if (canSee(v, user)) out.add(v);
        out.sort(Comparator.comparing((Map<String, Object> v) -> State.text(v.get("range_from"))).reversed());
        return out;
    }

    private Map<String, Object> seen(BackendServer.Call c, String key) {
        Map<String, Object> v = st.byId("corp_videos", c.num(key));
        if (v == null || !canSee(v, c.user)) throw new BackendServer.Fail(-1, "El comunicado ya no está disponible");
        return v;
    }

    private Map<String, Object> own(BackendServer.Call c, String key) {
        Map<String, Object> v = st.byId("corp_videos", c.num(key));
        if (v == null || State.num(v.get("created_by")) != id(c.user))
            throw new BackendServer.Fail(-1, "El comunicado no existe o no es tuyo");
        return v;
    }

    private static Map<String, Object> viewOf(Map<String, Object> v, long userId) {
        for (Map<String, Object> w : sub(v, "views")) if (State.num(w.get("user_id")) == userId) return w;
        return null;
    }

    /** Whether the user answered: a video reply, or an answer to the message's poll. */
    private Map<String, Object> responseOf(Map<String, Object> v, long userId) {
        for (Map<String, Object> r : sub(v, "replies")) if (State.num(r.get("user_id")) == userId) return r;
        Map<String, Object> poll = st.byId("polls", State.num(v.get("response_reference_id")));
        if (poll != null) for (Map<String, Object> a : sub(poll, "answers"))
            if (State.num(a.get("user_id")) == userId) return a;
        return null;
    }

    /** The message as CorporateVideo reads it, with this user's first view. */
    private Map<String, Object> json(Map<String, Object> v, Map<String, Object> user) {
        Map<String, Object> m = pick(v, "id", "title", "description", "type_id", "type_name", "video_id", "duration",
                "range_from", "timestamp_created", "response_type_id", "response_reference_id", "enable_comments", "created_by");
        Map<String, Object> author = st.byId("users", State.num(v.get("created_by")));
        m.put("created_by_name", author == null ? "" : author.get("first_name") + " " + author.get("last_name"));
        m.put("created_by_pic", author == null ? null : author.get("pic_url"));
        m.values().removeIf(Objects::isNull);
        m.put("cloud_url", s.abs(v.get("cloud_url")));
        if (v.get("thumbnail_url") != null) m.put("thumbnail_url", s.abs(v.get("thumbnail_url")));
        m.put("view_count", sub(v, "views").size());
        m.put("total_target", audience(v).size());
        m.put("comment_count", st.list("comments").stream().filter(k -> State.num(k.get("content_type_id")) == 6
                && State.num(k.get("content_id")) == id(v)).count());
        Map<String, Object> view = viewOf(v, id(user));
        if (view != null) m.put("my_first_view", view.get("first_view"));
        return m;
    }

    private List<Map<String, Object>> json(List<Map<String, Object>> list, Map<String, Object> user) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> v : list) out.add(json(v, user));
        return out;
    }

    // ---------------------------------------------------------------- calls

    /** ADD_CORP_VIDEO: the message, and for response types 2/3 its poll built from the questions. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> add(BackendServer.Call c) {
        if ((State.num(c.user.get("permissions")) & 64) == 0)
            throw new BackendServer.Fail(-2, "No tienes permiso para crear comunicados");
        if (!c.has("title") || !c.has("videoUrl")) throw new BackendServer.Fail(-3, "Faltan el título o el video");
        int type = (int) c.num("response_type_id");
        Object questions = c.params.get("questions");
        if ((type == 2 || type == 3) && !(questions instanceof List && !((List<?>) questions).isEmpty()))
            throw new BackendServer.Fail(-4, "La respuesta necesita una pregunta");
        String published = c.has("startDate") ? c.str("startDate") + "T00:00:00.000Z" : State.now();
        Map<String, Object> v = st.insert("corp_videos", obj("company_id", c.user.get("company_id"),
                "title", c.str("title"), "description", c.str("description"), "type_id", c.num("typeId"),
                "cloud_url", c.str("videoUrl"), "duration", State.num(c.params.get("videoDuration")),
                "thumb_frame_sec", c.params.get("thumb_frame_sec"), "created_by", id(c.user),
                "range_from", published.compareTo(State.now()) < 0 ? State.now() : published,
                "timestamp_created", State.now(), "response_type_id", (long) type,
                "enable_comments", c.num("enable_comments") == 1, "targets", c.params.get("targets")));
        if (type == 2 || type == 3) {
            Map<String, Object> poll = st.insert("polls", obj("corp_video_id", id(v), "title", c.str("title"),
                    "questions", new ArrayList<>(), "answers", new ArrayList<>()));
            long next = id(poll) * 100;
            for (Object q : (List<Object>) questions) {
                Map<String, Object> in = (Map<String, Object>) q;
                List<Map<String, Object>> options = new ArrayList<>();
                List<Object> texts = new ArrayList<>();
                if (type == 3) for (int k = 1; k <= 5; k++) texts.add(String.valueOf(k));
                else if (in.get("options") instanceof List)
                    for (Object o : (List<Object>) in.get("options")) texts.add(((Map<String, Object>) o).get("text"));
                Map<String, Object> question = obj("id", ++next, "poll_id", id(poll), "type_id", in.get("type_id"),
                        "text", in.get("text"), "options", options);
                for (Object t : texts)
                    options.add(obj("id", ++next, "poll_id", id(poll), "type_id", in.get("type_id"), "text", t,
                            "numbering", (long) options.size() + 1));
                sub(poll, "questions").add(question);
            }
            v.put("response_reference_id", id(poll));
        }
        return obj("resMessage", "Tu comunicado \"" + v.get("title") + "\" fue publicado");
    }

    private Map<String, Object> listCreated(BackendServer.Call c) {
        List<Map<String, Object>> mine = new ArrayList<>();
        long replies = 0;
        for (Map<String, Object> v : st.list("corp_videos")) {
            if (State.num(v.get("created_by")) != id(c.user)) continue;
            mine.add(json(v, c.user));
            for (Map<String, Object> u : audience(v)) if (responseOf(v, id(u)) != null) replies++;
        }
        return obj("videos", mine, "total", mine.size(), "total_replies", replies);
    }

    /** REGISTER_CORP_VIDEO_VIEW: the first view is kept with its date; later ones raise the best percentage. */
    private Map<String, Object> registerView(BackendServer.Call c) {
        Map<String, Object> v = seen(c, "corpVideoId");
        Map<String, Object> view = viewOf(v, id(c.user));
        double pct = State.num(c.params.get("percentage"));
        if (view == null) sub(v, "views").add(obj("user_id", id(c.user), "first_view", State.now(), "percentage", pct,
                "seconds", c.num("seconds")));
        else view.put("percentage", Math.max(pct, State.num(view.get("percentage"))));
        return null;
    }

    private Map<String, Object> delete(BackendServer.Call c) {
        Map<String, Object> v = own(c, "corpVideoId");
        st.list("corp_videos").remove(v);
        st.list("polls").removeIf(p -> id(p) == State.num(v.get("response_reference_id")));
        return obj("resMessage", "Comunicado eliminado");
    }

    private Map<String, Object> archive(BackendServer.Call c) {
        List<Map<String, Object>> all = visible(c.user);
        int from = (int) Math.min(Math.max(c.num("offset"), 0), all.size());
        return obj("list", json(all.subList(from, Math.min(from + PAGE, all.size())), c.user), "total", all.size());
    }

    /** GET_CORP_VIDEO_STATUS: views, responses and the poll's answer counts over the message's targets. */
    private Map<String, Object> status(BackendServer.Call c) {
        Map<String, Object> v = own(c, "corpVideoId");
        List<Object> viewed = new ArrayList<>(), notViewed = new ArrayList<>(), answered = new ArrayList<>(),
                notAnswered = new ArrayList<>(), videos = new ArrayList<>();
        for (Map<String, Object> u : audience(v)) {
            Map<String, Object> view = viewOf(v, id(u)), resp = responseOf(v, id(u));
            Map<String, Object> p = obj("id", id(u), "username", u.get("username"),
                    "name", u.get("first_name") + " " + u.get("last_name"), "pic_url", u.get("pic_url"),
                    "timestamp_view", view == null ? null : view.get("first_view"),
                    "timestamp_response", resp == null ? null : resp.get("timestamp"));
            (view == null ? notViewed : viewed).add(p);
            (resp == null ? notAnswered : answered).add(p);
            if (resp != null && resp.get("cloud_url") != null) {
                Map<String, Object> vr = new LinkedHashMap<>(p);
                vr.putAll(pick(resp, "title", "description", "duration"));
                vr.put("cloud_url", s.abs(resp.get("cloud_url")));
                videos.add(vr);
            }
        }
        Map<String, Object> poll = st.byId("polls", State.num(v.get("response_reference_id")));
        List<Object> answers = new ArrayList<>();
        String question = null;
        if (poll != null && !sub(poll, "questions").isEmpty()) {
            Map<String, Object> q = sub(poll, "questions").get(0);
            question = State.text(q.get("text"));
            for (Map<String, Object> o : sub(q, "options"))
                answers.add(obj("id", o.get("id"), "text", o.get("text"), "count",
                        sub(poll, "answers").stream().filter(a -> State.num(a.get("option_id")) == id(o)).count()));
        }
        return obj("corpVideo", json(v, c.user), "totalViews", viewed.size(), "totalResponses", answered.size(),
                "totalWithoutResponse", notAnswered.size(), "poll", question, "answers", answers,
                "videoResponses", videos, "withViewFrom", viewed, "withoutViewFrom", notViewed,
                "withResponseFrom", answered, "withoutResponseFrom", notAnswered);
    }

    private Map<String, Object> pollFor(BackendServer.Call c, long pollId) {
        Map<String, Object> poll = st.byId("polls", pollId);
        Map<String, Object> v = poll == null ? null : st.byId("corp_videos", State.num(poll.get("corp_video_id")));
        if (v == null || !canSee(v, c.user)) throw new BackendServer.Fail(-1, "La encuesta no existe");
        return poll;
    }

    private Map<String, Object> poll(BackendServer.Call c) {
        Map<String, Object> poll = pollFor(c, c.num("pollId"));
        return obj("poll", pick(poll, "id", "title", "description", "questions"));
    }

    /** ADD_POLL_ANSWER: one answer a user and question; answering again replaces it. */
    private Map<String, Object> answer(BackendServer.Call c) {
        for (Map<String, Object> poll : st.list("polls"))
            for (Map<String, Object> q : sub(poll, "questions")) {
                if (id(q) != c.num("questionId")) continue;
                pollFor(c, id(poll));
                if (sub(q, "options").stream().noneMatch(o -> id(o) == c.num("answerId")))
                    throw new BackendServer.Fail(-2, "Elige una de las opciones");
                sub(poll, "answers").removeIf(a -> State.num(a.get("user_id")) == id(c.user)
                        && State.num(a.get("question_id")) == id(q));
                sub(poll, "answers").add(obj("user_id", id(c.user), "question_id", id(q),
                        "option_id", c.num("answerId"), "timestamp", State.now()));
                return obj("resMessage", "¡Gracias por tu respuesta!");
            }
        throw new BackendServer.Fail(-1, "La pregunta no existe");
    }
}
