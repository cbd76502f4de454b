/*
 * Drives the app's profile screens under Robolectric with a fresh AppHost per test, and checks
 * both the screens and the backend's state tables (users, profiles, user_videos) that the app's
 * requests change. Most tests reach the own profile through ownProfile, which logs in, taps Home's
 * Profile tab and waits for the profile's data. They then act on views or on-click handlers
 * directly. Camera, gallery and recorder are played by the test: it answers the intents the app
 * starts with files it writes itself, and it runs the upload service by hand. The helpers pick,
 * jpeg and layOut supply dialog choices, picture bytes and a laid-out view size.
 */
package com.ke.retailheroes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ke.retailheroes.controller.UserController;
import com.ke.retailheroes.model.PublicUserInfo;
import com.ke.retailheroes.services.UploadVideoService;
import com.ke.retailheroes.ui.editscreen.EditVideoController;
import com.ke.retailheroes.ui.editscreen.EditVideoScreen;
import com.ke.retailheroes.ui.home.HomeScreen;
import com.ke.retailheroes.ui.preview.PreviewScreen;
import com.ke.retailheroes.ui.profile.ProfileV2Screen;
import com.ke.retailheroes.ui.profile.achievement.AchievementScreen;
import com.ke.retailheroes.ui.profile.certifications.UserCertificationsScreen;
import com.ke.retailheroes.ui.profile.editprofile.CompleteProfileDataScreen;
import com.ke.retailheroes.ui.profile.editprofile.CompleteProfilePictureScreen;
import com.ke.retailheroes.ui.profile.editprofile.CompleteProfileVideoScreen;
import com.ke.retailheroes.ui.profile.editprofile.EditProfileScreen;
import com.ke.retailheroes.ui.profile.history.ProfileHistoryScreen;
import com.ke.retailheroes.ui.profile.menu.ProfileMenuScreen;
import com.ke.retailheroes.ui.profile.quizzes.QuizzesCompletedScreen;
import com.ke.retailheroes.ui.profile.videowatchedprofile.VideoWatchedScreen;
import com.ke.retailheroes.util.Constants;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import backend.BackendServer;
import backend.State;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The profile and what it opens, from the Profile tab, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /**
     * Built anew in setUp and stopped in tearDown; its backend field gives the tests direct access
     * to the server rows the app reads and writes.
     */
    private AppHost host;

    /**
     * Gallery permissions are granted before any screen opens, so the picture and video flows
     * never stop at a permission request.
     */
    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // A new process has no cached own profile; one left by an earlier test would fill the screen
        // before its load, and the profile's actions wait for that load.
        shadowOf(AppHost.app()).grantPermissions(Constants.GALLERY_PERMISSIONS);
    }

    /**
     * Runs after every test, passing or failing, so no host outlives its test.
     */
    @After
    public void tearDown() {
        host.stop();
    }

    /** Logs in and opens the own profile from Home's Profile tab; waits for its data. */
    private ProfileV2Screen ownProfile(String user, String password) {
        host.loginAs(user, password);
        HomeScreen home = host.next(HomeScreen.class);
        home.findViewById(R.id.tab_profile).performClick();
        ProfileV2Screen profile = host.await(ProfileV2Screen.class);
        // An empty job position means the profile data has not arrived; the profile's actions act
        // on loaded data, so callers get the screen only once the field is filled.
        AppHost.waitUntil(() -> !text(profile, R.id.profile_txt_job_position).isEmpty());
        return profile;
    }

    /**
     * Casts to TextView, so an id that is absent (null) or names another view type throws here
     * instead of producing a misleading string.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The produced count is the user's approved uploads (one more made here, the pending one not counted). */
    @Test
    public void profileTabShowsTheOwnProfile() {
        // Inserted before login so that the profile's produced count, fetched when it opens,
        // already includes this approved video by user 1.
        host.backend.state.insert("user_videos", BackendServer.obj("company_id", 1L, "created_by", 1L, "title", "Orden de vitrina",
                "cloud_url", "/v/orden.mp4", "approval_status", "approved"));
        ProfileV2Screen profile = ownProfile("employee", "employee123");
        assertEquals("Ana García", text(profile, R.id.profile_txt_name));
        assertEquals("Vendedor", text(profile, R.id.profile_txt_job_position));
        assertEquals("2", text(profile, R.id.profile_txt_total_videos_watched));
        assertEquals("2", text(profile, R.id.profile_txt_createdcontent));
        // With a non-zero produced count, the "produce first video" button is expected to stay
        // hidden.
        assertEquals(View.GONE, profile.findViewById(R.id.profile_btn_produce_first_video).getVisibility());
        assertEquals("3", text(profile, R.id.profile_txt_badges)); // with the producer's
        assertEquals("2", text(profile, R.id.profile_txt_certifications));
    }

    @Test
    public void anotherUsersProfileShowsTheirDataWithoutOwnActions() {
        HomeScreen home = host.home("employee");
        PublicUserInfo author = new PublicUserInfo();
        author.setId(2);
        author.setName("Bruno Díaz");
        // Opens user 2's profile from Home while logged in as employee, so the screen shows
        // someone else's data.
        UserController.openProfileForUser(home, author);
        ProfileV2Screen profile = host.await(ProfileV2Screen.class);
        // Same wait as in ownProfile: the job position fills only once that user's data has
        // loaded.
        AppHost.waitUntil(() -> !text(profile, R.id.profile_txt_job_position).isEmpty());
        assertEquals("Gerente de tienda", text(profile, R.id.profile_txt_job_position));
        assertEquals(View.GONE, profile.findViewById(R.id.profile_btn_menu).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.profile_btn_history).getVisibility());
    }

    /** The camera (played here by the test) writes through the app's provider; the picture goes to Cloudinary and the profile. */
    @Test
    public void cameraPictureBecomesTheProfilePicture() throws Exception {
        ProfileV2Screen profile = ownProfile("employee", "employee123");
        // Null stands in for the clicked view. The handler shows a list dialog whose item 0 leads
        // to the camera, as the capture intent awaited below shows.
        profile.onClickEditProfilePic(null);
        pick(0);
        Intent camera;
        // Other activities may have been started for result before the capture, so the loop drains
        // them until it finds ACTION_IMAGE_CAPTURE. If none is found,
        // getNextStartedActivityForResult yields null and the test fails.
        do camera = shadowOf(profile).getNextStartedActivityForResult().intent;
        while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction()));
        byte[] jpeg = jpeg();
        // Writes through the content resolver to the EXTRA_OUTPUT URI the app chose. The stream
        // closes before the result is delivered, so the app reads the complete file.
        try (OutputStream out = AppHost.app().getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(jpeg);
        }
        // Like a real camera with EXTRA_OUTPUT, the result carries no data intent; the picture is
        // only at the app's own URI.
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
        Map<String, Object> user = host.backend.state.byId("users", 1);
        // The upload and the profile update finish asynchronously, so the test waits for both the
        // backend's pic_url and the logged user's picture.
        AppHost.waitUntil(() -> user.get("pic_url") != null && AppHost.app().getLoggedUser().getUserPicture() != null);
        // Fetches the picture from the stored URL and compares it byte for byte with what the
        // camera wrote.
        try (InputStream served = new URL((String) user.get("pic_url")).openStream()) {
            assertArrayEquals(jpeg, served.readAllBytes());
        }
        assertEquals(user.get("pic_url"), AppHost.app().getLoggedUser().getUserPicture());
    }

    /** Picks an item of the list dialog the app shows last. */
    private static void pick(int item) {
        // Clicks the item in every AlertDialog that is still showing and has a list, skipping
        // dismissed ones. Position and id are both passed as item, with no item view.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && d.isShowing() && ((AlertDialog) d).getListView() != null)
                ((AlertDialog) d).getListView().performItemClick(null, item, item);
    }

    private static byte[] jpeg() {
        // A 16×16 solid green bitmap compressed as JPEG at quality 90 gives a small valid image
        // whose bytes can be compared after the round trip.
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Editing the profile from the settings menu: the new e-mail and bio reach the server and the stored user. */
    @Test
    public void editProfileSavesEmailAndBio() {
        ProfileV2Screen profile = ownProfile("employee", "employee123");
        profile.findViewById(R.id.profile_btn_menu).performClick();
        ProfileMenuScreen menu = host.await(ProfileMenuScreen.class);
        menu.onClickEditProfile(null);
        EditProfileScreen edit = host.await(EditProfileScreen.class);
        // the profile update carries no names, so they are shown but not edited
        assertTrue(!edit.findViewById(R.id.edit_profile_name).isEnabled() && !edit.findViewById(R.id.edit_profile_last_name).isEnabled());
        ((EditText) edit.findViewById(R.id.edit_profile_mail)).setText("ana.garcia@demo.example");
        ((EditText) edit.findViewById(R.id.edit_profile_hobbies)).setText("Me gusta atender clientes");
        edit.findViewById(R.id.edit_profile_save).performClick();
        // The screen finishes after saving; the backend row is read only after that.
        AppHost.waitUntil(edit::isFinishing);
        Map<String, Object> user = host.backend.state.byId("users", 1);
        assertEquals("ana.garcia@demo.example", user.get("email"));
        assertEquals("Me gusta atender clientes", user.get("about_me"));
        // The stored logged user must carry the new bio too, not only the server row.
        assertEquals("Me gusta atender clientes", AppHost.app().getLoggedUser().getAboutMe());
    }

    @Test
    public void editProfileRefusesABadEmailOrShortBio() {
        ProfileV2Screen profile = ownProfile("employee", "employee123");
        profile.findViewById(R.id.profile_btn_menu).performClick();
        host.await(ProfileMenuScreen.class).onClickEditProfile(null);
        EditProfileScreen edit = host.await(EditProfileScreen.class);
        EditText mail = edit.findViewById(R.id.edit_profile_mail);
        // "ana@" has no domain, so saving must stop with the email error set on the field.
        mail.setText("ana@");
        edit.findViewById(R.id.edit_profile_save).performClick();
        assertEquals(edit.getString(R.string.error_not_valid_email), String.valueOf(mail.getError()));
        // A valid address lets the second save reach the bio check, so only the bio rule is tested
        // there; "corto" is the short text to be refused.
        mail.setText("ana@demo.example");
        EditText bio = edit.findViewById(R.id.edit_profile_hobbies);
        bio.setText("corto");
        edit.findViewById(R.id.edit_profile_save).performClick();
        assertEquals(edit.getString(R.string.error_not_valid_about), String.valueOf(bio.getError()));
        // Neither refusal finished the screen or wrote about_me, which stays null on the backend.
        assertTrue(!edit.isFinishing() && host.backend.state.byId("users", 1).get("about_me") == null);
    }

    /** The badge board lists the catalogue, the earned ones first in the recent row, and the level from the points. */
    @Test
    public void achievementsShowTheBadgeBoard() {
        ProfileV2Screen profile = ownProfile("employee", "employee123");
        profile.onClickMedalBoard(null);
        AchievementScreen board = host.await(AchievementScreen.class);
        RecyclerView recent = board.findViewById(R.id.rvRecentBadges);
        // The recent-badges adapter fills only after a load, so its count is awaited before the
        // assertions.
        AppHost.waitUntil(() -> recent.getAdapter().getItemCount() > 0);
        assertEquals(3, recent.getAdapter().getItemCount()); // the producer's badge among them
        // The level text comes from the quiz_level format with "2" for this user's points.
        assertEquals(board.getString(R.string.quiz_level, "2"), text(board, R.id.txtLevel));
        assertEquals(5, ((ProgressBar) board.findViewById(R.id.pb_xp)).getProgress()); // 150 points: 50 of 100 to level 3
    }

    /** The watched list comes from the user's history; a tap plays the video. */
    @Test
    public void watchedVideosListAndPlay() {
        ProfileV2Screen profile = ownProfile("employee", "employee123");
        profile.onClickWatchedVideos(null);
        VideoWatchedScreen watched = host.await(VideoWatchedScreen.class);
        RecyclerView list = watched.findViewById(R.id.video_list);
        // Waits until both history entries are in the adapter.
        AppHost.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // RecyclerView creates view holders only during layout, which nothing here triggers, so
        // the list is laid out before position 0 is asked for.
        layOut(list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        PreviewScreen preview = host.await(PreviewScreen.class);
        // The preview receives the first entry's media path joined to the backend's base URL.
        assertEquals(host.backend.getBaseUrl() + "/media/6302.mp4", preview.getIntentParams().getString("VIDEO_URL"));
    }

    /**
     * Measures at exactly 1080×1920 and lays out from the origin, giving the list a screen-sized
     * area in which to bind its visible rows.
     */
    private static void layOut(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** The academic history: per job the three latest completions, "view more" loads the job's full list. */
    @Test
    public void academicHistoryWithViewMore() {
        // Uses the manager, whose history spans two job positions.
        ProfileV2Screen profile = ownProfile("manager", "manager123");
        profile.onClickAcademicHistory(null);
        ProfileHistoryScreen history = host.await(ProfileHistoryScreen.class);
        RecyclerView list = history.findViewById(R.id.recycler_view);
        AppHost.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        assertEquals("3", text(history, R.id.txt_courses));
        // Gerente de tienda: header + 1; Vendedor: header + 3 + "view more"
        assertEquals(7, list.getAdapter().getItemCount());
        layOut(list);
        // Position 6 is the last row, "view more"; the click goes to its title view, not to the
        // row itself.
        list.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.txt_title).performClick();
        // the "view more" row gives way to the fourth completion
        AppHost.waitUntil(() -> list.getAdapter().getItemViewType(6) == list.getAdapter().getItemViewType(5));
        // The count stays at 7 because the row at 6 is replaced rather than more rows being added.
        assertEquals(7, list.getAdapter().getItemCount());
    }

    /** The certifications and quizzes panels open with the profile's own data. */
    @Test
    public void certificationsAndQuizzesFromTheProfile() {
        ProfileV2Screen profile = ownProfile("employee", "employee123");
        profile.onClickCertifications(null);
        UserCertificationsScreen certs = host.await(UserCertificationsScreen.class);
        assertEquals("2", text(certs, R.id.txt_certifications_completed));
        assertEquals("1", text(certs, R.id.txt_certifications_active));
        // The profile activity is still at hand, so its handler is called directly to open the
        // quizzes panel.
        profile.onClickCompletedQuizzes(null);
        QuizzesCompletedScreen quizzes = host.await(QuizzesCompletedScreen.class);
        assertEquals("2", text(quizzes, R.id.txt_quizzes_completed));
    }

    /** The most advanced pending content opens its course on Home. */
    @Test
    public void nextPendingContentOpensItsCourse() {
        ProfileV2Screen profile = ownProfile("employee", "employee123");
        profile.findViewById(R.id.profile_btn_next_content).performClick();
        HomeScreen home = host.await(HomeScreen.class);
        // Home receives the course through its intent bundle under NEW_COURSE_OR_PROCESS_ID; 6312
        // is the expected id.
        assertEquals(6312, home.getIntentParams().getLong(Constants.NEW_COURSE_OR_PROCESS_ID));
    }

    /**
     * The profile's "no video" opens the recorder for a profile video (purpose 13). The camera
     * cannot record under Robolectric: the test enters where the recorder hands its file on, with a
     * small ffmpeg-made video, then runs the upload service the app starts.
     */
    @Test
    public void recordedProfileVideoIsUploadedAndShown() throws Exception {
        ProfileV2Screen profile = ownProfile("employee", "employee123");
        profile.onClickProfileVideo(null);
        CompleteProfileVideoScreen recorder = host.await(CompleteProfileVideoScreen.class);
        // The recorder's parameters hold the purpose; the same bundle is reused below as the
        // recording's bundle.
        assertEquals(13, recorder.getIntentParams().getInt("VIDEO_PURPOSE"));
        File mp4 = new File(AppHost.app().getCacheDir(), "profile.mp4");
        // Needs an ffmpeg executable on the path. It writes one second of a 64×48 test pattern at
        // 10 frames per second, overwrites any earlier file (-y), and prints only errors.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i",
                "testsrc=duration=1:size=64x48:rate=10", "-pix_fmt", "yuv420p", mp4.getPath()).inheritIO().start();
        // A non-zero exit code means no video was written, and the test stops here.
        assertEquals(0, ffmpeg.waitFor());
        Bundle recorded = recorder.getIntentParams();
        // The recorded file's path goes into VIDEO_URL before the preview starts, with the request
        // code the recorder uses for it.
        recorded.putString("VIDEO_URL", mp4.getPath());
        EditVideoController.startPreview(recorder, recorded, recorder.getRequestCodeForPreview());
        EditVideoScreen edit = host.await(EditVideoScreen.class);
        edit.onClickNext(null);
        // "Next" finishes the edit screen; the upload is only handed to a service.
        assertTrue(edit.isFinishing());
        // Robolectric records started services without running them, so the test builds
        // UploadVideoService from that intent and runs onStartCommand with flags 0 and start id 1.
        Intent upload = shadowOf(AppHost.app()).getNextStartedService();
        Robolectric.buildService(UploadVideoService.class, upload).create().startCommand(0, 1);
        Map<String, Object> user = host.backend.state.byId("users", 1);
        // Becomes non-zero once the backend has linked the uploaded video to user 1.
        AppHost.waitUntil(() -> State.num(user.get("profile_video_id")) != 0);
        // The served file at profile 6001's video_url must equal the ffmpeg output byte for byte.
        String url = (String) host.backend.state.byId("profiles", 6001).get("video_url");
        try (InputStream served = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(mp4.toPath()), served.readAllBytes());
        }
        // The profile screen, still open underneath, shows the video thumbnail once it has picked
        // up the new video.
        AppHost.waitUntil(() -> profile.findViewById(R.id.thumb_profile_video).getVisibility() == View.VISIBLE);
    }

    /** The profile wizard's own steps (Home's banner opens the first): the data step saves and goes on; skipping the picture leads to the video. */
    @Test
    public void completeProfileStepsChainToTheVideo() {
        host.home("employee");
        Bundle data = new Bundle();
        // Passes 0 as the profile video under the "bundle" extra, so the first step starts as for
        // a user with no video.
        data.putLong("PARAM_PROFILE_VIDEO", 0);
        CompleteProfileDataScreen step1 = host.start(CompleteProfileDataScreen.class, new Intent().putExtra("bundle", data));
        ((EditText) step1.findViewById(R.id.edit_profile_mail)).setText("ana.g@demo.example");
        ((EditText) step1.findViewById(R.id.edit_profile_hobbies)).setText("Vendo zapatos desde 2019");
        // Continue saves the mail and bio and opens the picture step; the about_me check below
        // confirms the save reached user 1.
        step1.onClickContinue(null);
        CompleteProfilePictureScreen step2 = host.await(CompleteProfilePictureScreen.class);
        assertTrue(step1.isFinishing());
        assertEquals("Vendo zapatos desde 2019", host.backend.state.byId("users", 1).get("about_me"));
        // Skipping the picture opens the video step, which gets purpose 13 like the profile's own
        // recorder.
        step2.onClickSkip(null);
        CompleteProfileVideoScreen step3 = host.await(CompleteProfileVideoScreen.class);
        assertTrue(step2.isFinishing());
        assertEquals(13, step3.getIntentParams().getInt("VIDEO_PURPOSE"));
    }

    /** A new picture from Edit profile, the gallery's; a later edit of the bio alone uploads no picture again. */
    @Test
    public void galleryPictureFromEditProfileThenBioAlone() throws Exception {
        ProfileV2Screen profile = ownProfile("employee", "employee123");
        profile.onClickMenu(null);
        ProfileMenuScreen menu = host.await(ProfileMenuScreen.class);
        menu.onClickEditProfile(null);
        EditProfileScreen edit = host.await(EditProfileScreen.class);
        edit.onClickEditProfilePic(null);
        // Item 1 of the picture dialog leads to the gallery, as the ACTION_PICK intent awaited
        // below shows.
        pick(1);
        Intent gallery;
        // Drains other started activities until the gallery's ACTION_PICK intent appears.
        do gallery = shadowOf(edit).getNextStartedActivityForResult().intent;
        while (!Intent.ACTION_PICK.equals(gallery.getAction()));
        File picked = new File(AppHost.app().getCacheDir(), "picked.jpg");
        Files.write(picked.toPath(), jpeg());
        // The gallery result hands back a file URI to a JPEG written into the cache.
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        edit.onClickSaveProfile(null);
        Map<String, Object> user = host.backend.state.byId("users", 1);
        AppHost.waitUntil(() -> user.get("pic_url") != null && edit.isFinishing());
        // Kept so the test can show that the bio-only save leaves the picture URL unchanged.
        Object picUrl = user.get("pic_url");
        // The menu screen is still open beneath, so its handler opens a second, independent edit
        // screen.
        menu.onClickEditProfile(null);
        EditProfileScreen again = host.await(EditProfileScreen.class);
        ((EditText) again.findViewById(R.id.edit_profile_hobbies)).setText("Me gusta atender clientes");
        again.onClickSaveProfile(null);
        AppHost.waitUntil(again::isFinishing);
        long end = System.currentTimeMillis() + 1500; // time for a picture upload to fail, were one started
        while (System.currentTimeMillis() < end) AppHost.idle();
        // No upload error toast and an unchanged pic_url together show that saving the bio alone
        // started no picture upload.
        assertFalse(ShadowToast.showedToast(again.getString(R.string.uploadimage_error_other)));
        assertEquals(picUrl, user.get("pic_url"));
    }
}
