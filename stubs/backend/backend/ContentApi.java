// Stand-in for the app's server (not the real backend): home feed, learning paths, video details, comments, votes, files and quizzes.
package backend;

import static backend.BackendServer.obj;
import static backend.BackendServer.pick;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * BACKEND.md §2 C, E, F, I and the certification call, worked from the seed's "contents" tree:
 * courses (type 8), processes (9) and certifications (14) at the top, groups (1), videos (2) and
 * quiz items (3) below them by course_id/process_id and parent_id; "quizzes" hold the questions.
 * Per user it keeps "progress" (SET_PROGRESS_VIDEO), "quiz_tries" (one per GET_QUIZ), "reviews",
 * "comments" (any content type) and "file_views". A content counts as done for a user when its video
 * was watched past 75 % or its quiz was passed; a node's total/completed/started count the videos and
 * quizzes below it.
 */
final class ContentApi {
    private final BackendServer s;
    private final State st;

    private ContentApi(BackendServer s) {
        this.s = s;
        this.st = s.state;
    }

    static void register(BackendServer s) {
        ContentApi a = new ContentApi(s);
        s.api("/content/api/getHomeContent", a::homeContent);
        s.api("/content/api/getLearningPathForUser", c -> {
            List<Map<String, Object>> path = a.learningPath(c.user);
            return obj("contents", path, "total", path.size());
        });
        s.api("/content/api/getContentsForUser", a::contents);
        s.api("/content/api/getTips", a::tips);
        s.api("/content/api/addGroup", a::addGroup);
        s.api("/content/api/getVideoDetails", c -> obj("item", a.detail(c.user, a.content(c.num("content_id")))));
        s.api("/content/api/getMyVideoDetails", c -> obj("item", a.detail(c.user, a.content(c.num("content_id")))));
        s.api("/content/api/update", a::update);
        s.api("/user/api/progress/register", a::progress);
        s.api("/certification/api/getCertificationContentsForUser", a::certification);
        s.api("/vote/api/review", a::review);
        s.api("/comment/api/list", a::comments);
        s.api("/comment/api/create", a::comment);
        s.api("/file/api/registerView", a::fileView);
        s.api("/quiz/api/get", a::quiz);
        s.api("/quiz/api/addAnswer", a::answer);
        s.api("/quiz/api/getStatus", c -> a.quizStatus(c.user, a.quizRecord(c.num("quizId"))));
    }

    // ---------------------------------------------------------------- the tree

    Map<String, Object> content(long id) {
        Map<String, Object> m = st.byId("contents", id);
        if (m == null) throw new BackendServer.Fail(-1, "El contenido no existe");
        return m;
    }

    private static long type(Map<String, Object> m) {
        return State.num(m.get("type_id"));
    }

    private static long id(Map<String, Object> m) {
        return State.num(m.get("id"));
    }

    private static boolean isLeaf(Map<String, Object> m) {
        return type(m) == 2 || type(m) == 3;
    }

    private boolean ofCompany(Map<String, Object> m, Map<String, Object> user) {
        return State.num(m.get("company_id")) == State.num(user.get("company_id"));
    }

    /** The direct children of a top node (course/process) or a group, in seed order. */
    private List<Map<String, Object>> children(Map<String, Object> parent) {
        List<Map<String, Object>> out = new ArrayList<>();
        long t = type(parent);
        for (Map<String, Object> m : st.list("contents")) {
            if (t == 8 || t == 9) {
                if (State.num(m.get(t == 8 ? "course_id" : "process_id")) == id(parent) && State.num(m.get("parent_id")) == 0) out.add(m);
            } else if (State.num(m.get("parent_id")) == id(parent)) out.add(m);
        }
        return out;
    }

    private void leaves(Map<String, Object> node, List<Map<String, Object>> out) {
        if (isLeaf(node)) out.add(node);
        else for (Map<String, Object> ch : children(node)) leaves(ch, out);
    }

    private Map<String, Object> progressOf(Map<String, Object> user, long contentId) {
        return st.find("progress", p -> State.num(p.get("user_id")) == id(user) && State.num(p.get("content_id")) == contentId);
    }

    boolean done(Map<String, Object> user, Map<String, Object> leaf) {
        if (type(leaf) == 3) return State.num(best(user, State.num(leaf.get("value_id"))).get("status_id")) == 3;
        Map<String, Object> p = progressOf(user, id(leaf));
        return p != null && State.truth(p.get("completed"));
    }

    private boolean started(Map<String, Object> user, Map<String, Object> leaf) {
        return type(leaf) == 3 ? tries(user, State.num(leaf.get("value_id"))).size() > 0 : progressOf(user, id(leaf)) != null;
    }

    /** total, completed, started over the videos and quizzes below a node. */
    private Map<String, Object> counts(Map<String, Object> user, Map<String, Object> node) {
        List<Map<String, Object>> l = new ArrayList<>();
        if (type(node) == 14) for (Map<String, Object> e : certEntries(node)) l.add(e);
        else leaves(node, l);
        int done = 0, started = 0;
        for (Map<String, Object> m : l) {
            boolean d = type(node) == 14 ? certEntryDone(user, m) : done(user, m);
            if (d) done++;
            if (d || (type(node) != 14 && started(user, m))) started++;
        }
        return obj("total", l.size(), "completed", done, "started", started);
    }

    private boolean complete(Map<String, Object> user, Map<String, Object> node) {
        Map<String, Object> c = counts(user, node);
        return State.num(c.get("total")) > 0 && State.num(c.get("completed")) == State.num(c.get("total"));
    }

    /** A course, process or certification as a LearningPathItem (dependencies from "depends_on"). */
    private Map<String, Object> pathItem(Map<String, Object> user, Map<String, Object> m) {
        Map<String, Object> j = pick(m, "id", "type_id", "title", "description", "is_sequential", "valid_for");
        j.putAll(counts(user, m));
        List<Map<String, Object>> deps = new ArrayList<>();
        boolean blocked = false;
        if (m.get("depends_on") instanceof List<?> ids) {
            for (Object d : ids) {
                Map<String, Object> dep = st.byId("contents", State.num(d));
                if (dep == null) continue;
                boolean ok = complete(user, dep);
                blocked |= !ok;
                deps.add(obj("title", dep.get("title"), "is_complete", ok ? 1 : 0));
            }
        }
        j.put("dependencies", deps);
        j.put("is_blocked", blocked ? 1 : 0);
        if (type(m) == 14) {
            int courses = 0, processes = 0, quizzes = 0;
            for (Map<String, Object> e : certEntries(m)) {
                if (type(e) == 8) courses++;
                else if (type(e) == 9) processes++;
                else quizzes++;
            }
            j.put("counts", obj("courses", courses, "processes", processes, "quizzes", quizzes));
            j.put("is_complete", complete(user, m));
            Map<String, Object> owner = st.byId("users", State.num(m.get("owner_id")));
            if (owner != null) j.putAll(obj("owner_id", owner.get("id"), "owner_name", owner.get("first_name") + " " + owner.get("last_name")));
        }
        return j;
    }

    /** Courses, processes and certifications of the user's company and job (no "job_ids" = every job); tips courses are left out. */
    List<Map<String, Object>> learningPath(Map<String, Object> user) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : st.list("contents")) {
            long t = type(m);
            if ((t != 8 && t != 9 && t != 14) || !ofCompany(m, user) || State.truth(m.get("tips"))) continue;
            if (m.get("job_ids") instanceof List<?> jobs && !jobs.contains(user.get("job_id"))) continue;
            out.add(pathItem(user, m));
        }
        return out;
    }

    /** One item of a GET_CONTENTS / GET_TIPS list. */
    private Map<String, Object> item(Map<String, Object> user, Map<String, Object> m) {
        Map<String, Object> j = pick(m, "id", "type_id", "title", "description", "course_id", "process_id", "parent_id", "plft",
                "value_id", "created_by", "timestamp_created", "video_duration", "thumbnail_url");
        if (type(m) == 2) {
            j.put("video_url", s.abs(m.get("video_url")));
            j.put("video_id", m.get("id"));
            j.put("visible", 1);
            j.put("completed", done(user, m) ? 1 : 0);
            Map<String, Object> author = st.byId("users", State.num(m.get("created_by")));
            if (author != null) j.putAll(obj("created_by_name", author.get("first_name") + " " + author.get("last_name"),
                    "username", author.get("username"), "user_pic_url", author.get("pic_url")));
            j.putAll(rating(id(m)));
            j.put("comment_count", commentCount(id(m), 2));
            j.put("view_count", st.list("progress").stream().filter(p -> State.num(p.get("content_id")) == id(m)).count());
            List<Map<String, Object>> files = new ArrayList<>();
            if (m.get("files") instanceof List<?> l) for (Object f : l) {
                @SuppressWarnings("unchecked") Map<String, Object> file = new LinkedHashMap<>((Map<String, Object>) f);
                file.put("cloud_url", s.abs(file.get("cloud_url")));
                file.put("video_file_id", m.get("id"));
                files.add(file);
            }
            j.put("files", files);
        } else if (type(m) == 3) {
            Map<String, Object> q = quizRecord(State.num(m.get("value_id")));
            j.putAll(pick(q, "pass_percent", "points", "intro_msg", "outro_msg"));
            j.put("number_of_questions", questions(q).size());
            Map<String, Object> b = best(user, id(q));
            j.putAll(pick(b, "status_id", "grade", "correct_answers"));
            j.put("completed", State.num(b.get("status_id")) == 3 ? 1 : 0);
        } else {
            j.putAll(counts(user, m));
            if (!j.containsKey("plft")) j.put("plft", m.get("parent_id") + "." + m.get("id"));
        }
        return j;
    }

    private Map<String, Object> contents(BackendServer.Call c) {
        Map<String, Object> parent = c.has("contentId") ? content(c.num("contentId"))
                : content(c.has("courseId") ? c.num("courseId") : c.num("processId"));
        if (!ofCompany(parent, c.user)) throw new BackendServer.Fail(-1, "El contenido no existe");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : children(parent)) out.add(item(c.user, m));
        return obj("contents", out);
    }

    private Map<String, Object> tipsCourse(Map<String, Object> user) {
        return st.find("contents", m -> State.truth(m.get("tips")) && ofCompany(m, user));
    }

    private Map<String, Object> tips(BackendServer.Call c) {
        Map<String, Object> course = tipsCourse(c.user);
        List<Map<String, Object>> out = new ArrayList<>();
        if (course != null) for (Map<String, Object> m : children(course)) out.add(item(c.user, m));
        return obj("contents", out, "course_id", course == null ? null : course.get("id"));
    }

    private Map<String, Object> addGroup(BackendServer.Call c) {
        if ((State.num(c.user.get("permissions")) & 8) == 0) throw new BackendServer.Fail(-1, "No tienes permiso para agregar temas");
        if (!c.has("title")) throw new BackendServer.Fail(-2, "Escribe un título");
        long parentId = c.num("parentId");
        Map<String, Object> top = content(c.num("courseId") > 0 ? c.num("courseId") : c.num("processId"));
        if (parentId > 0) content(parentId);
        st.insert("contents", obj("company_id", top.get("company_id"), "type_id", 1L, "title", c.str("title").trim(),
                "description", c.str("description"), "course_id", c.num("courseId"), "process_id", c.num("processId"),
                "parent_id", parentId, "created_by", c.user.get("id"), "timestamp_created", State.now()));
        return obj("resMessage", "Tema agregado");
    }

    /** GET_CONTENT_DETAIL's item: the video (with its files and rating) and the next video of the same parent. */
    private Map<String, Object> detail(Map<String, Object> user, Map<String, Object> m) {
        Map<String, Object> j = item(user, m);
        List<Map<String, Object>> siblings = new ArrayList<>();
        for (Map<String, Object> sib : st.list("contents"))
            if (type(sib) == 2 && State.num(sib.get("parent_id")) == State.num(m.get("parent_id"))
                    && State.num(sib.get("course_id")) == State.num(m.get("course_id"))
                    && State.num(sib.get("process_id")) == State.num(m.get("process_id"))) siblings.add(sib);
        int at = siblings.indexOf(m);
        if (at >= 0 && at + 1 < siblings.size()) j.put("next_video", item(user, siblings.get(at + 1)));
        return j;
    }

    private Map<String, Object> update(BackendServer.Call c) {
        Map<String, Object> m = content(c.num("content_id"));
        if (State.num(m.get("created_by")) != id(c.user) && (State.num(c.user.get("permissions")) & 8) == 0)
            throw new BackendServer.Fail(-1, "Solo puedes editar tus propios videos");
        if (c.has("title")) m.put("title", c.str("title").trim());
        if (c.params.containsKey("description")) m.put("description", c.str("description"));
        return obj("resMessage", "Video actualizado");
    }

    private Map<String, Object> progress(BackendServer.Call c) {
        Map<String, Object> m = content(c.num("videoId"));
        double pct = c.params.get("percentage") instanceof Number n ? n.doubleValue() : c.num("percentage");
        Map<String, Object> p = progressOf(c.user, id(m));
        if (p == null) p = st.insert("progress", obj("user_id", c.user.get("id"), "content_id", m.get("id"), "percentage", 0.0, "completed", false));
        p.put("percentage", Math.max(pct, ((Number) p.get("percentage")).doubleValue()));
        p.put("seconds", c.num("seconds"));
        if (pct >= 75) p.put("completed", true);
        return null;
    }

    // ---------------------------------------------------------------- certifications

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> certEntries(Map<String, Object> cert) {
        return cert.get("items") instanceof List<?> l ? (List<Map<String, Object>>) l : List.of();
    }

    private boolean certEntryDone(Map<String, Object> user, Map<String, Object> e) {
        return type(e) == 8 || type(e) == 9 ? complete(user, content(State.num(e.get("value_id"))))
                : State.num(best(user, State.num(e.get("value_id"))).get("status_id")) == 3;
    }

    private Map<String, Object> certification(BackendServer.Call c) {
        Map<String, Object> cert = content(c.num("certId"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> e : certEntries(cert)) {
            Map<String, Object> j;
            if (type(e) == 8 || type(e) == 9) {
                j = pathItem(c.user, content(State.num(e.get("value_id"))));
            } else {
                Map<String, Object> q = quizRecord(State.num(e.get("value_id")));
                j = pick(q, "title", "description", "pass_percent", "points");
                j.put("number_of_questions", questions(q).size());
                j.putAll(pick(best(c.user, id(q)), "status_id", "grade", "correct_answers"));
            }
            j.putAll(pick(e, "id", "type_id", "value_id"));
            out.add(j);
        }
        return obj("contents", out);
    }

    // ---------------------------------------------------------------- votes, comments, files

    private Map<String, Object> rating(long contentId) {
        double sum = 0;
        int n = 0;
        for (Map<String, Object> r : st.list("reviews"))
            if (State.num(r.get("content_id")) == contentId) {
                sum += State.num(r.get("rate"));
                n++;
            }
        return obj("rate", n == 0 ? -1.0 : sum / n, "vote_count", n);
    }

    private Map<String, Object> review(BackendServer.Call c) {
        long rate = c.num("rate");
        if (!c.has("rate") || rate < 0 || rate > 4) throw new BackendServer.Fail(-1, "La calificación va de 0 a 4");
        long contentId = c.num("contentId");
        Map<String, Object> r = st.find("reviews", m -> State.num(m.get("content_id")) == contentId && State.num(m.get("user_id")) == id(c.user));
        if (r == null) r = st.insert("reviews", obj("content_id", contentId, "content_type_id", c.num("contentTypeId"), "user_id", c.user.get("id")));
        r.put("rate", rate);
        return rating(contentId);
    }

    private int commentCount(long contentId, long typeId) {
        int n = 0;
        for (Map<String, Object> m : st.list("comments"))
            if (State.num(m.get("content_id")) == contentId && State.num(m.get("content_type_id")) == typeId) n++;
        return n;
    }

    private Map<String, Object> commentJson(Map<String, Object> m) {
        Map<String, Object> j = pick(m, "id", "text", "timestamp_created", "content_id", "content_type_id");
        Map<String, Object> u = st.byId("users", State.num(m.get("user_id")));
        if (u != null) j.putAll(obj("by", u.get("first_name") + " " + u.get("last_name"), "byId", u.get("id"), "byPic", u.get("pic_url")));
        List<Map<String, Object>> children = new ArrayList<>();
        for (Map<String, Object> ch : st.list("comments"))
            if (State.num(ch.get("parent_id")) == id(m)) children.add(commentJson(ch));
        j.put("children", children);
        return j;
    }

    private Map<String, Object> comments(BackendServer.Call c) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : st.list("comments"))
            if (State.num(m.get("content_id")) == c.num("contentId") && State.num(m.get("content_type_id")) == c.num("contentTypeId")
                    && State.num(m.get("parent_id")) == 0) out.add(commentJson(m));
        return obj("comments", out);
    }

    private Map<String, Object> comment(BackendServer.Call c) {
        if (!c.has("text")) throw new BackendServer.Fail(-1, "Escribe un comentario");
        if ((State.num(c.user.get("permissions")) & 2) == 0) throw new BackendServer.Fail(-2, "No tienes permiso para comentar");
        long parent = c.num("parentId");
        if (parent > 0 && st.byId("comments", parent) == null) throw new BackendServer.Fail(-3, "El comentario ya no existe");
        Map<String, Object> m = st.insert("comments", obj("content_id", c.num("contentId"), "content_type_id", c.num("contentTypeId"),
                "parent_id", parent, "user_id", c.user.get("id"), "text", c.str("text").trim(), "timestamp_created", State.now()));
        return obj("comment", commentJson(m));
    }

    private Map<String, Object> fileView(BackendServer.Call c) {
        st.insert("file_views", obj("user_id", c.user.get("id"), "file_id", c.num("file_id"), "content_id", c.num("content_id"),
                "timestamp", State.now()));
        return null;
    }

    // ---------------------------------------------------------------- quizzes

    Map<String, Object> quizRecord(long id) {
        Map<String, Object> q = st.byId("quizzes", id);
        if (q == null) throw new BackendServer.Fail(-1, "La evaluación no existe");
        return q;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> questions(Map<String, Object> q) {
        return q.get("questions") instanceof List<?> l ? (List<Map<String, Object>>) l : List.of();
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> options(Map<String, Object> question) {
        return question.get("options") instanceof List<?> l ? (List<Map<String, Object>>) l : List.of();
    }

    private List<Map<String, Object>> tries(Map<String, Object> user, long quizId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : st.list("quiz_tries"))
            if (State.num(t.get("user_id")) == id(user) && State.num(t.get("quiz_id")) == quizId) out.add(t);
        return out;
    }

    /** The grading of one try (BACKEND.md §5 6): a question counts when the chosen options are exactly its correct ones. */
    private Map<String, Object> grade(Map<String, Object> quiz, Map<String, Object> attempt) {
        List<Map<String, Object>> qs = questions(quiz);
        @SuppressWarnings("unchecked") Map<String, Object> answers = (Map<String, Object>) attempt.get("answers");
        int correct = 0;
        for (Map<String, Object> q : qs) {
            Set<Long> right = new HashSet<>();
            for (Map<String, Object> o : options(q)) if (State.truth(o.get("is_correct_answer"))) right.add(id(o));
            Object chosen = answers.get(String.valueOf(id(q)));
            Set<Long> got = new HashSet<>();
            if (chosen instanceof List<?> l) for (Object o : l) got.add(State.num(o));
            if (!right.isEmpty() && right.equals(got)) correct++;
        }
        int grade = qs.isEmpty() ? 0 : correct * 100 / qs.size();
        boolean finished = answers.size() >= qs.size();
        return obj("status_id", !finished ? 2 : grade >= State.num(quiz.get("pass_percent")) ? 3 : 4, "grade", grade,
                "correct_answers", correct, "number_of_questions", qs.size(), "number_of_answers", answers.size());
    }

    /** The user's best finished try of a quiz (passed first, then the highest grade), or an empty record. */
    private Map<String, Object> best(Map<String, Object> user, long quizId) {
        Map<String, Object> quiz = st.byId("quizzes", quizId);
        Map<String, Object> best = obj();
        if (quiz == null) return best;
        for (Map<String, Object> t : tries(user, quizId)) {
            Map<String, Object> g = grade(quiz, t);
            if (State.num(g.get("status_id")) < 3) continue;
            if (best.isEmpty() || State.num(g.get("grade")) > State.num(best.get("grade"))) best = g;
        }
        return best;
    }

    private Map<String, Object> quiz(BackendServer.Call c) {
        Map<String, Object> q = quizRecord(c.num("quizId"));
        List<Map<String, Object>> tries = tries(c.user, id(q));
        Map<String, Object> last = tries.isEmpty() ? null : tries.get(tries.size() - 1);
        long max = State.num(q.get("max_tries"));
        boolean passed = State.num(best(c.user, id(q)).get("status_id")) == 3;
        if (last == null || !((Map<?, ?>) last.get("answers")).isEmpty()) {
            if (!passed && max > 0 && tries.size() >= max) throw new BackendServer.Fail(-2, "Ya no tienes más intentos para esta evaluación");
            st.insert("quiz_tries", obj("user_id", c.user.get("id"), "quiz_id", q.get("id"), "content_id", c.num("content_id"),
                    "try", tries.size() + 1, "answers", new LinkedHashMap<String, Object>(), "started", State.now()));
        }
        Map<String, Object> j = pick(q, "id", "title", "intro_msg", "outro_msg", "pass_percent", "points", "is_trivia", "level", "description");
        List<Map<String, Object>> qs = new ArrayList<>();
        for (Map<String, Object> question : questions(q)) {
            Map<String, Object> qj = pick(question, "id", "text", "img_url", "video_url");
            qj.put("quiz_id", q.get("id"));
            qj.put("type_id", question.getOrDefault("type_id", 1L));
            List<Map<String, Object>> os = new ArrayList<>();
            for (Map<String, Object> o : options(question)) {
                Map<String, Object> oj = pick(o, "id", "text", "img_url", "video_url", "is_correct_answer");
                oj.putAll(obj("quiz_id", q.get("id"), "type_id", 1L, "time_to_answer", q.getOrDefault("time_to_answer", 0L)));
                os.add(oj);
            }
            qj.put("options", os);
            qs.add(qj);
        }
        j.put("number_of_questions", qs.size());
        j.put("questions", qs);
        return obj("quiz", j);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> answer(BackendServer.Call c) {
        Map<String, Object> t = null;
        Map<String, Object> question = null;
        for (Map<String, Object> q : st.list("quizzes"))
            for (Map<String, Object> qq : questions(q)) if (id(qq) == c.num("questionId")) {
                question = qq;
                List<Map<String, Object>> tries = tries(c.user, id(q));
                if (!tries.isEmpty()) t = tries.get(tries.size() - 1);
            }
        if (question == null) throw new BackendServer.Fail(-1, "La pregunta no existe");
        if (t == null) throw new BackendServer.Fail(-2, "Inicia la evaluación antes de responder");
        List<Long> chosen = new ArrayList<>();
        if (c.params.get("answerIds") instanceof List<?> l) for (Object o : l) chosen.add(State.num(o));
        else if (c.has("answerId")) chosen.add(c.num("answerId"));
        Set<Long> valid = new HashSet<>();
        for (Map<String, Object> o : options(question)) valid.add(id(o));
        if (chosen.isEmpty() || !valid.containsAll(chosen)) throw new BackendServer.Fail(-3, "Elige una respuesta válida");
        ((Map<String, Object>) t.get("answers")).put(String.valueOf(id(question)), chosen);
        return null;
    }

    /** GET_QUIZ_STATUS: the last try graded, and the company's ten best by best grade. */
    Map<String, Object> quizStatus(Map<String, Object> user, Map<String, Object> quiz) {
        List<Map<String, Object>> tries = tries(user, id(quiz));
        if (tries.isEmpty()) throw new BackendServer.Fail(-1, "Aún no has respondido esta evaluación");
        Map<String, Object> status = grade(quiz, tries.get(tries.size() - 1));
        status.putAll(obj("user_id", user.get("id"), "current_try", tries.size(), "max_tries", quiz.getOrDefault("max_tries", 0L)));
        List<Map<String, Object>> ranking = new ArrayList<>();
        for (Map<String, Object> u : st.list("users")) {
            if (!ofCompany(u, user)) continue;
            Map<String, Object> b = best(u, id(quiz));
            if (b.isEmpty()) continue;
            ranking.add(obj("user_id", u.get("id"), "username", u.get("username"), "name", u.get("first_name") + " " + u.get("last_name"),
                    "pic_url", u.get("pic_url"), "grade", b.get("grade"), "tries", tries(u, id(quiz)).size()));
        }
        ranking.sort((a, b) -> Long.compare(State.num(b.get("grade")), State.num(a.get("grade"))));
        int below = 0;
        for (int i = 0; i < ranking.size(); i++) {
            ranking.get(i).put("rank", i + 1);
            if (State.num(ranking.get(i).get("grade")) < State.num(status.get("grade"))) below++;
            if (State.num(ranking.get(i).get("user_id")) == id(user)) status.put("rank", i + 1);
        }
        status.put("betterThan", ranking.isEmpty() ? 0.0 : below * 100.0 / ranking.size());
        return obj("status", status, "topTen", ranking.subList(0, Math.min(10, ranking.size())));
    }

    // ---------------------------------------------------------------- home

    /**
     * The carousel: the user's open announcements, corporate videos and running tofis, each as its
     * area's reader hands it, then the next tip the user has not watched; the archive counts what the
     * archive screen lists (closed announcements, the corporate videos, ended tofis); notifs counts
     * the user's unseen "notifications".
     */
    private Map<String, Object> homeContent(BackendServer.Call c) {
        long now = System.currentTimeMillis();
        Predicate<Map<String, Object>> running = t -> t.get("range_to") == null || Instant.parse(State.text(t.get("range_to"))).toEpochMilli() >= now;
        List<Map<String, Object>> carousel = new ArrayList<>();
        List<List<Map<String, Object>>> kinds = List.of(AnnouncementApi.forUser(s, c.user, true), CorpApi.forUser(s, c.user),
                TofiApi.reaching(s, c, running));
        for (int k = 0; k < kinds.size(); k++)
            for (Map<String, Object> m : kinds.get(k)) {
                m.put("ctype", new String[] {"announcement", "corpvideo", "tofi"}[k]);
                carousel.add(m);
            }
        int[] archive = {AnnouncementApi.forUser(s, c.user, false).size(), kinds.get(1).size(),
                TofiApi.reaching(s, c, running.negate()).size()};
        Map<String, Object> tips = tipsCourse(c.user);
        if (tips != null) for (Map<String, Object> m : children(tips))
            if (type(m) == 2 && !done(c.user, m)) {
                Map<String, Object> j = item(c.user, m);
                j.put("ctype", "tip");
                carousel.add(j);
                break;
            }
        int notifs = 0;
        for (Map<String, Object> n : st.list("notifications"))
            if (State.num(n.get("user_id")) == id(c.user) && !State.truth(n.get("seen"))) notifs++;
        return obj("carousel", carousel, "archive", obj("totalAnns", archive[0], "totalCorps", archive[1], "totalTofis", archive[2]),
                "notifs", notifs);
    }
}
