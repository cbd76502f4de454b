// Stand-in for the app's server (not the real backend): notifications (J), search (K) and audiences / personal groups (L) of shared/BACKEND.md.
package backend;

import static backend.BackendServer.obj;
import static backend.BackendServer.pick;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Notifications are records of "notifications" addressed to one user (user_id); listing them marks
 * them seen. Search reads whatever collections exist: "users", "contents" (by type_id: 2 video,
 * 8 course, 9 process, 1/4 topic, 3/12 quiz), "user_videos", "tofis"; a record of another company,
 * a hidden one or one still waiting for approval is not found. Audiences are the records of
 * "groups" (type_id 1 user, 3 job position, 5 company, 7 personal group); a personal group belongs
 * to its owner_id and holds the ids of other groups in "members".
 */
public final class SearchApi {
    private static final int PERSONAL = 7;
    private final BackendServer s;

    private SearchApi(BackendServer s) {
        this.s = s;
    }

    static void register(BackendServer server) {
        SearchApi a = new SearchApi(server);
        server.api("/notification/api/list", a::notifications);
        server.api("/content/api/fuzzySearch", c -> a.results(c, "videos", "tofis", "topics", "courses", "processes", "quizzes", "users"));
        server.api("/content/api/search", c -> obj("videos", a.page(c, a.videos(c, a.text(c, "keyword")))));
        server.api("/content/api/videoSearch", c -> a.results(c, "videos"));
        server.api("/content/api/courseSearch", c -> a.results(c, "courses"));
        server.api("/content/api/processSearch", c -> a.results(c, "processes"));
        server.api("/content/api/tofiSearch", c -> a.results(c, "tofis"));
        server.api("/content/api/topicSearch", c -> a.results(c, "topics"));
        server.api("/content/api/quizSearch", c -> a.results(c, "quizzes"));
        server.api("/content/api/searchTopics", c -> obj("topics", a.contents(c, a.text(c, "text"), 1, 4)));
        server.api("/content/api/userVideosSearch", c -> obj("videos",
                a.page(c, a.videos(c, v -> State.num(v.get("created_by")) == c.num("userId")))));
        server.api("/announcement/api/getTargetSearchResults", a::targets);
        server.api("/group/api/getPersonalGroups", c -> obj("personalGroups", a.mine(c).stream().map(a::groupJson).toList()));
        server.api("/group/api/getPersonalGroup", a::personalGroup);
        server.api("/group/api/addPersonalGroup", c -> a.saveGroup(c, obj("owner_id", c.user.get("id"),
                "company_id", c.user.get("company_id"), "type_id", (long) PERSONAL, "type", "Grupo personal", "timestamp_created", State.now()), "Grupo creado"));
        server.api("/group/api/updPersonalGroup", c -> a.saveGroup(c, a.own(c), "Grupo actualizado"));
        server.api("/group/api/delPersonalGroup", c -> {
            server.state.list("groups").remove(a.own(c));
            return obj("resMessage", "Grupo eliminado");
        });
    }

    // ---------------------------------------------------------------- notifications

    private Map<String, Object> notifications(BackendServer.Call c) {
        List<Map<String, Object>> mine = new ArrayList<>(s.state.list("notifications").stream()
                .filter(n -> State.num(n.get("user_id")) == State.num(c.user.get("id"))).toList());
        mine.sort(Comparator.comparing((Map<String, Object> n) -> String.valueOf(n.get("timestamp_created"))).reversed());
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> n : mine) {
            out.add(pick(n, "timestamp_created", "type", "type_data", "type_data_id", "title", "description", "icon",
                    "seen", "original_comment_id", "quiz_id"));
            n.put("seen", true);
        }
        return obj("notifications", out);
    }

    // ---------------------------------------------------------------- search

    /** The lists asked for, of the records matching parameter filter, paged when pageNum is given. */
    private Map<String, Object> results(BackendServer.Call c, String... lists) {
        Predicate<Map<String, Object>> match = text(c, "filter");
        Map<String, Object> out = obj();
        for (String list : lists) {
            List<Map<String, Object>> found = switch (list) {
                case "videos" -> videos(c, match);
                case "tofis" -> visible(c, "tofis", match);
                case "courses" -> contents(c, match, 8);
                case "processes" -> contents(c, match, 9);
                case "topics" -> contents(c, match, 1, 4);
                case "quizzes" -> contents(c, match, 3, 12);
                default -> users(c, match);
            };
            out.put(list, page(c, found));
        }
        return out;
    }

    /** Matches a record whose title, description or name holds every word of the parameter, accents and case aside. */
    private Predicate<Map<String, Object>> text(BackendServer.Call c, String key) {
        String[] words = fold(c.str(key)).trim().split("\\s+");
        return r -> {
            String in = fold(String.join(" ", String.valueOf(r.get("title")), String.valueOf(r.get("description")),
                    String.valueOf(r.get("first_name")), String.valueOf(r.get("last_name")), String.valueOf(r.get("username"))));
            for (String w : words) if (!in.contains(w)) return false;
            return true;
        };
    }

    private static String fold(String s) {
        return s == null ? "" : Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase();
    }

    /** The records of a collection in the caller's company that others may see. */
    private List<Map<String, Object>> visible(BackendServer.Call c, String list, Predicate<Map<String, Object>> test) {
        return s.state.list(list).stream().filter(r -> (!r.containsKey("company_id")
                        || State.num(r.get("company_id")) == State.num(c.user.get("company_id")))
                && !State.truth(r.get("is_hidden")) && !"pending".equals(r.get("approval_status")) && test.test(r)).toList();
    }

    private List<Map<String, Object>> contents(BackendServer.Call c, Predicate<Map<String, Object>> test, long... types) {
        return visible(c, "contents", r -> {
            for (long t : types) if (State.num(r.get("type_id")) == t) return test.test(r);
            return false;
        });
    }

    /** Videos of the learning paths and approved user videos, as VideoContent reads them. */
    private List<Map<String, Object>> videos(BackendServer.Call c, Predicate<Map<String, Object>> test) {
        List<Map<String, Object>> out = new ArrayList<>(contents(c, test, 2));
        for (Map<String, Object> v : visible(c, "user_videos", test)) {
            Map<String, Object> m = obj("type_id", 2L);
            m.putAll(v);
            m.putIfAbsent("video_url", v.get("cloud_url"));
            out.add(m);
        }
        return out;
    }

    private List<Map<String, Object>> users(BackendServer.Call c, Predicate<Map<String, Object>> test) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> u : visible(c, "users", test)) {
            out.add(obj("id", u.get("id"), "name", u.get("first_name") + " " + u.get("last_name"), "pic_url", u.get("pic_url"),
                    "jobPosition", s.state.byId("jobs", State.num(u.get("job_id"))) == null ? null
                            : s.state.byId("jobs", State.num(u.get("job_id"))).get("name")));
        }
        return out;
    }

    private static List<Map<String, Object>> page(BackendServer.Call c, List<Map<String, Object>> all) {
        if (!c.has("pageNum")) return all;
        int size = c.has("pageSize") ? (int) c.num("pageSize") : 10;
        int from = (int) Math.max(0, (c.num("pageNum") - 1) * size);
        return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + size));
    }

    // ---------------------------------------------------------------- audiences and personal groups

    /** The groups of the company whose name holds the text; of the personal groups, the caller's own. */
    private Map<String, Object> targets(BackendServer.Call c) {
        Predicate<Map<String, Object>> match = text(c, "searchtext");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> g : visible(c, "groups", g -> match.test(obj("title", g.get("description")))))
            if (State.num(g.get("type_id")) != PERSONAL || owns(c, g)) out.add(pick(g, "id", "description", "type", "type_id"));
        return obj("contents", out);
    }

    private boolean owns(BackendServer.Call c, Map<String, Object> g) {
        return State.num(g.get("type_id")) == PERSONAL && State.num(g.get("owner_id")) == State.num(c.user.get("id"));
    }

    private List<Map<String, Object>> mine(BackendServer.Call c) {
        return s.state.list("groups").stream().filter(g -> owns(c, g)).toList();
    }

    private Map<String, Object> own(BackendServer.Call c) {
        Map<String, Object> g = s.state.byId("groups", c.num("personalGroupId"));
        if (g == null || !owns(c, g)) throw new BackendServer.Fail(-1, "El grupo no existe");
        return g;
    }

    private Map<String, Object> groupJson(Map<String, Object> g) {
        Map<String, Object> m = pick(g, "id", "name", "description", "type_id", "type", "company_id", "timestamp_created");
        m.put("totalTarget", ((List<?>) g.get("members")).size());
        return m;
    }

    private Map<String, Object> personalGroup(BackendServer.Call c) {
        Map<String, Object> g = own(c);
        List<Map<String, Object>> children = new ArrayList<>();
        for (Object id : (List<?>) g.get("members")) children.add(pick(s.state.byId("groups", State.num(id)), "id", "description", "type_id", "type"));
        return obj("personalGroup", groupJson(g), "children", children);
    }

    /** Names the group and sets its members (groupIds, or the one groupId): audiences of the company, not personal groups. */
    private Map<String, Object> saveGroup(BackendServer.Call c, Map<String, Object> g, String message) {
        if (!c.has("name")) throw new BackendServer.Fail(-2, "El grupo necesita un nombre");
        List<Object> ids = new ArrayList<>(c.params.get("groupIds") instanceof List<?> l ? l : List.of());
        if (c.has("groupId")) ids.add(c.params.get("groupId"));
        List<Long> members = new ArrayList<>();
        for (Object id : ids) {
            Map<String, Object> m = s.state.byId("groups", State.num(id));
            if (m == null || State.num(m.get("type_id")) == PERSONAL || State.num(m.get("company_id")) != State.num(c.user.get("company_id")))
                throw new BackendServer.Fail(-3, "Destinatario no válido: " + id);
            if (!members.contains(State.num(id))) members.add(State.num(id));
        }
        if (members.isEmpty()) throw new BackendServer.Fail(-4, "El grupo necesita al menos un destinatario");
        g.put("name", c.str("name").trim());
        g.put("description", c.str("name").trim());
        g.put("members", members);
        if (!g.containsKey("id")) s.state.insert("groups", g);
        return obj("resMessage", message);
    }
}
