// Stand-in for the app's server (not the real backend): the users' own videos (BACKEND.md §2 D).
package backend;

import static backend.BackendServer.obj;
import static backend.BackendServer.pick;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The videos users produce, kept under "user_videos": uploads (ideas, replies, course videos)
 * wait for approval when the company's needsVideoValidation is set, the owner lists and deletes
 * them, approved ones stay.
 */
public final class VideoApi {
    private static final List<String> REFERENCE_TYPES = List.of("idea", "announcement", "corp", "corpvideo_resp");

    private VideoApi() {
    }

    static void register(BackendServer s) {
        s.api("/video/api/listUserVideos", c -> obj("videos", list(s, v -> State.num(v.get("created_by")) == c.num("user_id"))));
        s.api("/video/api/delete", c -> delete(s, c));
        s.api("/video/api/uploadVideo", c -> upload(s, c, null));
        s.api("/content/api/addVideo", c -> upload(s, c, c.has("course_id") ? "course_id" : "process_id"));
    }

    private static List<Map<String, Object>> list(BackendServer s, Predicate<Map<String, Object>> test) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> v : s.state.list("user_videos")) if (test.test(v)) out.add(0, json(s, v));
        return out;
    }

    private static boolean approved(Map<String, Object> v) {
        return "approved".equals(v.get("approval_status"));
    }

    /** The record as model.Video reads it. */
    static Map<String, Object> json(BackendServer s, Map<String, Object> v) {
        Map<String, Object> m = pick(v, "id", "title", "description", "view_count", "vote_count", "rate", "comment_count",
                "duration", "timestamp_created", "reference_type", "reference_id", "is_in_course", "approval_status",
                "created_by", "cloud_url", "thumbnail_url");
        Map<String, Object> u = s.state.byId("users", State.num(v.get("created_by")));
        if (u != null) m.putAll(obj("created_by_name", u.get("first_name") + " " + u.get("last_name"),
                "created_by_username", u.get("username"), "created_by_pic_url", u.get("pic_url")));
        m.computeIfPresent("cloud_url", (k, url) -> s.abs(url));
        return m;
    }

    private static Map<String, Object> delete(BackendServer s, BackendServer.Call c) {
        Map<String, Object> v = s.state.byId("user_videos", c.num("video_id"));
        if (v == null || State.num(v.get("created_by")) != State.num(c.user.get("id")))
            throw new BackendServer.Fail(-1, "El video no existe");
        if (approved(v)) throw new BackendServer.Fail(-2, "Los videos aprobados no se pueden borrar");
        s.state.list("user_videos").remove(v);
        return obj("resMessage", "Video borrado");
    }

    /** UPLOAD_VIDEO (course null) or UPLOAD_CONTENT_VIDEO (course: the parameter naming the course or process). */
    private static Map<String, Object> upload(BackendServer s, BackendServer.Call c, String course) {
        String type = c.str("reference_type");
        if (course == null && "announcement".equals(type)) return AnnouncementApi.answer(s, c);
        if (!REFERENCE_TYPES.contains(type)) throw new BackendServer.Fail(-1, "Tipo de video no válido");
        if (State.blank(c.str("title"))) throw new BackendServer.Fail(-2, "El video necesita un título");
        if (State.blank(c.str("videoUrl"))) throw new BackendServer.Fail(-3, "Falta la URL del video");
        Map<String, Object> co = s.state.byId("companies", State.num(c.user.get("company_id")));
        boolean validated = co == null || !State.truth(co.get("needsVideoValidation"));
        Map<String, Object> v = s.state.insert("user_videos", obj("company_id", c.user.get("company_id"),
                "created_by", c.user.get("id"), "title", c.str("title").trim(), "description", c.str("description"),
                "cloud_url", c.str("videoUrl"), "duration", Math.round(Double.parseDouble(String.valueOf(c.params.getOrDefault("videoDuration", 0)))),
                "thumb_frame_sec", c.params.get("thumb_frame_sec"), "reference_type", type,
                "reference_id", course == null ? c.num("reference_id") : c.num("parentId"),
                "is_in_course", course == null ? 0L : c.num(course), "origin", c.params.get("origin"),
                "approval_status", validated ? "approved" : "pending", "view_count", 0L, "rate", -1,
                "timestamp_created", State.now()));
        if ("corpvideo_resp".equals(type) && !CorpApi.reply(s, c.user, c.num("reference_id"), v))
            throw new BackendServer.Fail(-4, "El comunicado no existe");
        return obj("isValidated", validated, "video", json(s, v),
                "resMessage", validated ? "Tu video ya está publicado" : "Tu video se subió y está en revisión");
    }
}
