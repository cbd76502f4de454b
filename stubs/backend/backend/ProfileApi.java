// Stand-in for the app's server (not the real backend): the profile calls (general info, badges, histories, profile video).
package backend;

import static backend.BackendServer.obj;
import static backend.BackendServer.pick;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Works from the seed's "profiles" (one a user: member since, job history, profile video, quizzes,
 * certifications, the dates badges were earned), "badges" (the catalogue: a badge is earned when
 * the user's metric watched / produced / points reaches its threshold) and "history" (per user:
 * kind "watched" videos, "completed" courses/processes/certifications per job, "pending" contents).
 */
public final class ProfileApi {
    private static final int PAGE = 20;
    private final BackendServer s;
    private final State st;

    private ProfileApi(BackendServer s) {
        this.s = s;
        this.st = s.state;
    }

    static void register(BackendServer s) {
        ProfileApi p = new ProfileApi(s);
        s.api("/user/api/profile/general", p::general);
        s.api("/user/api/badge/getBadgeBoard", c -> p.badgeBoard(p.user(c, "user_id")));
        s.api("/content/api/history", p::watchedVideos);
        s.api("/user/api/profile/getAcademicHistory", c -> p.academicHistory(c.user));
        s.api("/user/api/profile/getAcademicHistoryForJob", c -> obj("jobHistory", p.jobHistory(c.user, c.num("jobPositionId"), Integer.MAX_VALUE)));
        s.api("/video/api/getNextPendingContent", p::nextPending);
        s.api("/user/api/profile/addVideo", p::addVideo);
    }

    /** The user of the parameter (the caller's own when absent or 0), in the caller's company. */
    private Map<String, Object> user(BackendServer.Call c, String key) {
        long id = c.num(key);
        if (id == 0) return c.user;
        Map<String, Object> u = st.byId("users", id);
        if (u == null || State.num(u.get("company_id")) != State.num(c.user.get("company_id")))
            throw new BackendServer.Fail(-1, "El usuario no existe");
        return u;
    }

    private Map<String, Object> profile(Map<String, Object> u) {
        Map<String, Object> p = st.find("profiles", m -> State.num(m.get("user_id")) == State.num(u.get("id")));
        if (p == null) {
            p = st.insert("profiles", obj("user_id", u.get("id"), "since", u.getOrDefault("created", State.now()),
                    "jobs", new ArrayList<>(List.of(obj("job_id", u.get("job_id"), "since", u.getOrDefault("created", State.now()))))));
        }
        return p;
    }

    private List<Map<String, Object>> history(Map<String, Object> u, String kind) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> h : st.list("history"))
            if (State.num(h.get("user_id")) == State.num(u.get("id")) && kind.equals(h.get("kind"))) out.add(h);
        out.sort(Comparator.comparing((Map<String, Object> h) -> String.valueOf(h.get("on"))).reversed());
        return out;
    }

    /** The user's published (approved) uploads, and the profile video. */
    private long produced(Map<String, Object> u) {
        long n = 0;
        for (Map<String, Object> v : st.list("user_videos"))
            if (State.num(v.get("created_by")) == State.num(u.get("id")) && "approved".equals(v.get("approval_status"))) n++;
        return n + (State.blank(profile(u).get("video_url")) ? 0 : 1);
    }

    private long metric(Map<String, Object> u, Object name) {
        if ("watched".equals(name)) return history(u, "watched").size();
        if ("produced".equals(name)) return produced(u);
        return State.num(u.get("totalPoints"));
    }

    /** The catalogue as the user sees it: timestamp_completed on the earned ones (their date kept once earned). */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> badges(Map<String, Object> u) {
        Map<String, Object> earned = (Map<String, Object>) profile(u).computeIfAbsent("earned", k -> new LinkedHashMap<>());
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> b : st.list("badges")) {
            Map<String, Object> m = pick(b, "id", "alias", "name", "reward", "description", "pic_url", "rules", "group_alias", "position", "threshold");
            String id = State.text(b.get("id"));
            if (metric(u, b.get("metric")) >= State.num(b.get("threshold"))) earned.putIfAbsent(id, State.now());
            if (earned.containsKey(id)) m.put("timestamp_completed", earned.get(id));
            out.add(m);
        }
        return out;
    }

    private List<Map<String, Object>> recent(List<Map<String, Object>> badges) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> b : badges) if (b.containsKey("timestamp_completed")) out.add(b);
        out.sort(Comparator.comparing((Map<String, Object> b) -> State.text(b.get("timestamp_completed"))).reversed());
        return out.size() > 3 ? out.subList(0, 3) : out;
    }

    private Map<String, Object> badgeBoard(Map<String, Object> u) {
        List<Map<String, Object>> all = badges(u);
        long xp = State.num(u.get("totalPoints"));
        return obj("badges", all, "recent_badges", recent(all), "xp_level", obj("xp", xp, "current_level", xp / 100 + 1,
                "next_level_xp_progress", xp % 100, "next_level_xp_needed", 100 - xp % 100, "next_level_accum_xp", xp % 100));
    }

    private List<Map<String, Object>> ranking(Map<String, Object> of, String metric) {
        List<Map<String, Object>> users = new ArrayList<>();
        for (Map<String, Object> u : st.list("users"))
            if (State.num(u.get("company_id")) == State.num(of.get("company_id"))) users.add(u);
        users.sort(Comparator.comparingLong((Map<String, Object> u) -> -metric(u, metric)));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> u : users)
            out.add(obj("id", u.get("id"), "name", name(u), "picUrl", u.get("pic_url"), "rank", out.size() + 1,
                    "points", metric(u, metric), "username", u.get("username")));
        return out;
    }

    private static String name(Map<String, Object> u) {
        return u.get("first_name") + " " + u.get("last_name");
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> general(BackendServer.Call c) {
        Map<String, Object> u = user(c, "userId");
        Map<String, Object> p = profile(u);
        Map<String, Object> job = st.byId("jobs", State.num(u.get("job_id")));
        List<Map<String, Object>> all = badges(u);
        long done = 0, courses = 0, processes = 0;
        for (Map<String, Object> h : history(u, "completed")) {
            if (State.num(h.get("job_id")) == State.num(u.get("job_id"))) done++;
            courses += State.num(h.get("type_id")) == 8 ? 1 : 0;
            processes += State.num(h.get("type_id")) == 9 ? 1 : 0;
        }
        long pending = history(u, "pending").size();
        Map<String, Object> next = null;
        for (Map<String, Object> b : all)
            if ("produced".equals(st.byId("badges", State.num(b.get("id"))).get("metric")) && !b.containsKey("timestamp_completed")) {
                next = obj("badge_id", b.get("id"), "name", b.get("name"), "description", b.get("description"), "pic_url", b.get("pic_url"),
                        "totalForNextBadge", State.num(b.get("threshold")) - produced(u), "threshold", b.get("threshold"));
                break;
            }
        List<Map<String, Object>> quizzes = (List<Map<String, Object>>) p.getOrDefault("quizzes", List.of());
        long passed = 0, sum = 0, top = -1;
        Map<String, Object> best = null;
        for (Map<String, Object> q : quizzes) {
            passed += State.num(q.get("status_id")) == 3 ? 1 : 0;
            sum += State.num(q.get("grade"));
            if (State.num(q.get("grade")) > top) top = State.num((best = q).get("grade"));
        }
        List<Map<String, Object>> certs = new ArrayList<>();
        long active = 0;
        for (Map<String, Object> cert : (List<Map<String, Object>>) p.getOrDefault("certifications", List.of())) {
            Map<String, Object> m = new LinkedHashMap<>(cert);
            boolean expired = cert.get("expiration_date") != null && State.text(cert.get("expiration_date")).compareTo(State.now()) < 0;
            m.put("is_expired", expired);
            active += expired ? 0 : 1;
            certs.add(m);
        }
        Map<String, Object> out = obj("user", obj("id", u.get("id"), "username", u.get("username"), "name", name(u),
                        "email", u.get("email"), "picUrl", u.get("pic_url"), "jobPosition", job == null ? null : job.get("name"),
                        "points", u.get("totalPoints"), "videoUrl", s.abs(p.get("video_url")), "jobPositionId", u.get("job_id"),
                        "about_me", u.get("about_me"), "since", p.get("since")),
                "badges", recent(all), "total_badges", all.stream().filter(b -> b.containsKey("timestamp_completed")).count(),
                "currJob", obj("name", job == null ? "" : job.get("name"), "progress", done + pending == 0 ? 0 : done * 100 / (done + pending)),
                "learned", obj("watchedVideos", metric(u, "watched"), "ranking", ranking(u, "watched")),
                "produced", obj("videos", produced(u), "ranking", ranking(u, "produced"), "forNextBadge", next == null ? List.of() : List.of(next)),
                "strengths", obj("strength", p.get("strength")),
                "quizzes", obj("total", quizzes.size(), "passed", passed, "average", quizzes.isEmpty() ? 0 : sum / quizzes.size(),
                        "top", Math.max(top, 0), "top_date", best == null ? null : best.get("on"), "title", best == null ? null : best.get("title"),
                        "total_completed", quizzes.size(), "completed", quizzes),
                "certifications", certs, "total_active_certs", active,
                "courses", obj("total", courses), "processes", obj("total", processes));
        return out;
    }

    private Map<String, Object> watchedVideos(BackendServer.Call c) {
        Map<String, Object> u = user(c, "user_id");
        List<Map<String, Object>> all = history(u, "watched");
        List<Map<String, Object>> page = new ArrayList<>();
        for (int i = (int) c.num("offset"); i < all.size() && page.size() < PAGE; i++) {
            Map<String, Object> h = all.get(i);
            page.add(obj("id", h.get("content_id"), "type_id", 2, "title", h.get("title"), "description", h.get("description"),
                    "video_url", s.abs(h.get("video_url")), "video_duration", h.get("duration"), "course_name", h.get("course_name"),
                    "completed", 1, "timestamp_created", h.get("on")));
        }
        return obj("contents", page, "total", all.size());
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> jobHistory(Map<String, Object> u, long jobId, int max) {
        Map<String, Object> since = null;
        for (Map<String, Object> j : (List<Map<String, Object>>) profile(u).get("jobs"))
            if (State.num(j.get("job_id")) == jobId) since = j;
        if (since == null) throw new BackendServer.Fail(-1, "No tienes historial en ese puesto");
        List<Map<String, Object>> done = new ArrayList<>();
        for (Map<String, Object> h : history(u, "completed"))
            if (State.num(h.get("job_id")) == jobId && done.size() < max)
                done.add(obj("id", h.get("content_id"), "title", h.get("title"), "type_id", h.get("type_id"), "completed_on", h.get("on")));
        return obj("id", jobId, "name", st.byId("jobs", jobId).get("name"), "since", since.get("since"), "completed_content", done);
    }

    /** Jobs newest first (the current one first); each with its three latest completions. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> academicHistory(Map<String, Object> u) {
        Map<String, Object> p = profile(u);
        List<Map<String, Object>> jobs = new ArrayList<>();
        List<Map<String, Object>> held = new ArrayList<>((List<Map<String, Object>>) p.get("jobs"));
        held.sort(Comparator.comparing((Map<String, Object> j) -> State.text(j.get("since"))).reversed());
        for (Map<String, Object> j : held) jobs.add(jobHistory(u, State.num(j.get("job_id")), 3));
        long[] totals = new long[15];
        for (Map<String, Object> h : history(u, "completed")) totals[(int) State.num(h.get("type_id")) % 15]++;
        return obj("totalCourses", totals[8], "totalProcesses", totals[9], "totalCertifications", totals[14],
                "memberSince", obj("date", p.get("since")), "jobHistory", jobs);
    }

    /** resCode 1 and the contents in progress, the most advanced first; resCode 0 when nothing is pending. */
    private Map<String, Object> nextPending(BackendServer.Call c) {
        List<Map<String, Object>> pending = history(c.user, "pending");
        pending.removeIf(h -> State.num(h.get("progress")) >= 100);
        pending.sort(Comparator.comparingLong((Map<String, Object> h) -> -State.num(h.get("progress"))));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> h : pending)
            out.add(obj("userId", c.user.get("id"), "progress", h.get("progress"), "contentId", h.get("content_id"),
                    "parentId", h.get("parent_id"), "valueId", h.get("value_id"), "processId", h.get("process_id"),
                    "courseId", h.get("course_id"), "title", h.get("title"), "description", h.get("description")));
        return obj("resCode", out.isEmpty() ? 0 : 1, "contents", out);
    }

    private Map<String, Object> addVideo(BackendServer.Call c) {
        if (!c.has("video_url")) throw new BackendServer.Fail(-1, "Falta el video");
        Map<String, Object> p = profile(c.user);
        p.put("video_url", c.str("video_url"));
        p.put("video_duration", c.num("video_duration"));
        c.user.put("profile_video_id", p.get("id"));
        return obj("resMessage", "Tu video de perfil está listo",
                "video", obj("id", c.user.get("profile_video_id"), "title", c.str("title"), "description", c.str("description"),
                        "cloud_url", c.str("video_url"), "duration", c.num("video_duration"), "created_by", c.user.get("id"),
                        "created_by_name", name(c.user), "timestamp_created", State.now()));
    }
}
