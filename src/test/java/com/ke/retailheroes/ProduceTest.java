/*
 * Exercises a user's own video production under Robolectric against the AppHost backend: the
 * Produce tab's list and swipe deletion, the create menu, the recorder and the camera, the gallery
 * picker, trimming, the thumbnail choice, the title form and UploadVideoService. Test clips are
 * real mp4 files encoded by an ffmpeg on the machine's path into the media store's DCIM location.
 * They are registered with the shadow metadata retriever and media player, so their durations are
 * known. Screens are driven through their click handlers and synthetic MotionEvents. Because the
 * framework does not run the service here, runUploadService builds and starts the service from the
 * app's next started service intent. Each upload test then polls the backend state with waitFor
 * and checks the stored row's fields. setUp clears the saved not-uploaded video before each test.
 */
package com.ke.retailheroes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ke.retailheroes.ui.home.HomeScreen;
import com.ke.retailheroes.ui.produce.ProduceMainScreen;
import com.ke.retailheroes.ui.produce.tabfragments.UserVideosListFragment;
import com.ke.retailheroes.io.preferences.NoUploadedPreferences.NoUploadedVideoPreferences;
import com.ke.retailheroes.model.Course;
import com.ke.retailheroes.model.content.VideoContent;
import com.ke.retailheroes.services.UploadVideoService;
import com.ke.retailheroes.ui.editscreen.EditVideoScreen;
import com.ke.retailheroes.ui.paths.topic.PathsController;
import com.ke.retailheroes.ui.paths.topic.PathsScreen;
import com.ke.retailheroes.ui.recorder.EnterTitleScreen;
import com.ke.retailheroes.ui.recorder.RecorderScreen;
import com.ke.retailheroes.ui.thumbnailselector.ThumbnailScreen;
import com.ke.retailheroes.ui.videodetails.VideoDetailsScreen;
import com.ke.retailheroes.util.Constants;
import com.ke.retailheroes.util.media_picker.Gallery;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Supplier;

/** The user's own production (the admin statistics are tested with announcements and messages), from recording or the gallery to the upload and the list. */
@RunWith(RobolectricTestRunner.class)
public class ProduceTest {

    /**
     * Made in setUp and stopped in tearDown; all the helpers reach the backend's state and the
     * screens through it.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        shadowOf(AppHost.app()).grantPermissions(Constants.GALLERY_PERMISSIONS);
        NoUploadedVideoPreferences.get();
        NoUploadedVideoPreferences.clearPreferences(); // a new device: no upload left from another test
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void produceTabListsOwnVideosNewestFirst() {
        ProduceMainScreen produce = openProduce("employee", "employee123");
        // The employee's two own videos are expected in this order.
        assertEquals(List.of("Saludo al cliente", "C\u00f3mo acomodar la vitrina"), titles(produce));
        // The tabs are hidden for an employee.
        assertEquals(View.GONE, produce.findViewById(R.id.produce_tabs).getVisibility());
    }

    @Test
    public void adminGetsTheCorporateAnnouncementAndTofiTabs() {
        TabLayout tabs = openProduce("admin", "admin123").findViewById(R.id.produce_tabs);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        // The admin sees the tabs, four of them.
        assertEquals(4, tabs.getTabCount());
    }

    @Test
    public void swipeDeletesAPendingVideoButNotAnApprovedOne() {
        ProduceMainScreen produce = openProduce("employee", "employee123");
        RecyclerView list = userVideos(produce);
        titles(produce); // lays the list out
        // Row 0 is the pending video 4002, "Saludo al cliente"; its delete button is the rightmost
        // one.
        swipeAndTapButton(list, 0, 0);
        AppHost.waitUntil(() -> host.backend.state.byId("user_videos", 4002) == null);
        assertEquals(List.of("C\u00f3mo acomodar la vitrina"), titles(produce));

        // After the deletion the approved video 4001 has moved up to row 0. Swiping it shows the
        // approved-video error toast, and the row stays in both the list and the backend.
        swipeAndTapButton(list, 0, 0);
        assertEquals(produce.getString(R.string.produce_error_approved_videos_cannot_be_deleted), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("C\u00f3mo acomodar la vitrina"), titles(produce));
        assertNotNull(host.backend.state.byId("user_videos", 4001));
    }

    @Test
    public void ideaFromTheCreateMenuWithAGalleryVideoAndThumbnailIsUploadedForReview() throws Exception {
        // A 2 s clip; it is the only video in the media store, so the gallery list shows one
        // entry.
        File clip = video("idea.mp4", 2);
        ProduceMainScreen produce = openProduce("employee", "employee123");
        produce.onClickRecordVideoMenu(null);
        // A second of main-looper time lets the create menu show before its idea option is
        // clicked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        produce.findViewById(R.id.record_options_menu_idea).performClick();
        EnterTitleScreen title = host.await(EnterTitleScreen.class);
        title.findViewById(R.id.img_video_preview).performClick(); // no video yet: straight to the recorder
        RecorderScreen recorder = host.next(RecorderScreen.class);
        EditVideoScreen edit = pickFromGallery(recorder);
        edit.onClickNext(null);
        // Each screen's result is handed back in turn: the edit screen's to the recorder, then the
        // recorder's to the title screen.
        host.returnTo(recorder, edit);
        host.returnTo(title, recorder);
        title.findViewById(R.id.img_video_thumbnail_button).performClick();
        ThumbnailScreen thumbnail = host.next(ThumbnailScreen.class);
        View timeline = thumbnail.findViewById(R.id.video_timeline_view);
        long t = SystemClock.uptimeMillis();
        touch(timeline, t, MotionEvent.ACTION_DOWN, timeline.getWidth() / 2f, timeline.getHeight() / 2f); // the frame at the middle
        touch(timeline, t, MotionEvent.ACTION_UP, timeline.getWidth() / 2f, timeline.getHeight() / 2f);
        thumbnail.onClickChoose(null);
        host.returnTo(title, thumbnail);
        EditText field = title.findViewById(R.id.selecttitle_field_title);
        title.findViewById(R.id.btn_send).performClick(); // no title yet
        // With an empty title the field shows this error, and the screen stays open.
        assertEquals("Escribe un título.", String.valueOf(field.getError()));
        assertFalse(title.isFinishing());
        field.setText("Mi idea: la vitrina de temporada");
        title.findViewById(R.id.btn_send).performClick();
        assertTrue(title.isFinishing());
        // Sending the form starts the upload service, which is run here by hand.
        runUploadService();

        Map<String, Object> v = waitFor(() -> host.backend.state.find("user_videos", m -> "Mi idea: la vitrina de temporada".equals(m.get("title"))));
        assertEquals("idea", v.get("reference_type"));
        assertEquals("pending", v.get("approval_status"));
        // The 2 s clip gives a duration of 2. The thumbnail was taken at the middle of the
        // timeline, so it is about 1.0 s within 0.1.
        assertEquals(2L, v.get("duration"));
        assertEquals(1.0, ((Number) v.get("thumb_frame_sec")).doubleValue(), 0.1);
        // The bytes served at cloud_url must equal the clip's file.
        assertArrayEquals(Files.readAllBytes(clip.toPath()), served(v.get("cloud_url")));
    }

    @Test
    public void videoTrimmedIntoACourseIsCompressedThenAddedToTheCourse() throws Exception {
        // A 4 s clip, so that a cut near the middle gives 1 or 2 seconds.
        video("curso.mp4", 4);
        HomeScreen home = host.home("employee");
        Course course = new Course();
        // The course's id 7 is the value that is_in_course must carry later.
        course.retrieveData(new JSONObject("{\"id\": 7, \"title\": \"Atenci\u00f3n al cliente\", \"type_id\": 8}"));
        PathsController.onClickPathItem(home, course, 0); // the course's card on Home
        PathsScreen paths = host.await(PathsScreen.class);
        paths.onClickNewVideo(null);
        RecorderScreen recorder = host.next(RecorderScreen.class);
        EditVideoScreen edit = pickFromGallery(recorder);
        host.leave(); // the edit screen stops and starts again: its player is made again
        host.comeBack();
        View timeline = edit.findViewById(R.id.video_timeline_view);
        float y = timeline.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        touch(timeline, t, MotionEvent.ACTION_DOWN, timeline.getWidth() - 2, y); // the right trim handle, to the middle
        touch(timeline, t, MotionEvent.ACTION_MOVE, timeline.getWidth() / 2f, y);
        touch(timeline, t, MotionEvent.ACTION_UP, timeline.getWidth() / 2f, y);
        edit.onClickNext(null);
        EnterTitleScreen title = host.next(EnterTitleScreen.class);
        ((EditText) title.findViewById(R.id.selecttitle_field_title)).setText("Saludo en caja");
        title.findViewById(R.id.btn_send).performClick();
        List<Integer> compressed = new ArrayList<>();
        List<Boolean> uploaded = new ArrayList<>();
        // Both receivers are registered before the service runs, so its compression-progress and
        // upload broadcasts are all caught.
        receive("ProgressCompress", i -> compressed.add(i.getIntExtra("progress", -1)));
        receive("ProgressUpload", i -> uploaded.add(i.getBooleanExtra("status", false)));
        ServiceController<UploadVideoService> service = runUploadService();

        Map<String, Object> v = waitFor(() -> host.backend.state.find("user_videos", m -> "Saludo en caja".equals(m.get("title"))));
        assertEquals("corp", v.get("reference_type"));
        assertEquals(7L, v.get("is_in_course"));
        long seconds = (Long) v.get("duration"); // the 4 s clip cut at about its middle
        assertTrue(seconds >= 1 && seconds <= 2);
        // Exactly one upload status broadcast is expected, and it must be true.
        AppHost.waitUntil(() -> uploaded.equals(List.of(true)));
        assertTrue(compressed.size() > 0);
        // After the upload the service must have stopped itself.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void recordingWithTheCameraGoesToTheEditScreen() {
        // Registers a back-facing camera at index 0 on the camera shadow before the recorder
        // opens.
        Camera.CameraInfo back = new Camera.CameraInfo(); // the device's camera
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ProduceMainScreen produce = openProduce("employee", "employee123");
        produce.onClickRecordVideoMenu(null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        produce.findViewById(R.id.record_options_menu_idea).performClick();
        EnterTitleScreen title = host.await(EnterTitleScreen.class);
        title.findViewById(R.id.img_video_preview).performClick();
        RecorderScreen recorder = host.next(RecorderScreen.class);
        recorder.findViewById(R.id.record_button).performClick();
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.txt_timer).getVisibility());
        // Three seconds of main-looper time pass between starting and stopping the recording.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        recorder.findViewById(R.id.record_button).performClick();
        EditVideoScreen edit = host.next(EditVideoScreen.class);
        // The edit screen receives the recorder's output file path as VIDEO_URL, and the recorder
        // finishes.
        assertEquals(recorder.outputVideo.getPath(), edit.getIntentParams().getString("VIDEO_URL"));
        assertTrue(recorder.isFinishing());
    }

    @Test
    public void galleryAfterThePermissionPromptTellsWhyNotOrOpensThePicker() {
        // Storage permissions start out denied, so the gallery button prompts for them.
        shadowOf(AppHost.app()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ProduceMainScreen produce = openProduce("employee", "employee123");
        produce.onClickRecordVideoMenu(null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        produce.findViewById(R.id.record_options_menu_idea).performClick();
        host.await(EnterTitleScreen.class).findViewById(R.id.img_video_preview).performClick();
        RecorderScreen recorder = host.next(RecorderScreen.class);
        recorder.findViewById(R.id.galery_button).performClick();
        // A denial shows this toast and leaves the recorder open.
        answerPermissions(recorder, PackageManager.PERMISSION_DENIED);
        assertEquals("Necesitas habilitar los permisios para subir de galeria", ShadowToast.getTextOfLatestToast());
        assertFalse(recorder.isFinishing());
        recorder.findViewById(R.id.galery_button).performClick();
        // After the grant, the next started activity wraps an intent whose action is
        // ACTION_OPEN_DOCUMENT, passed in EXTRA_INTENT.
        answerPermissions(recorder, PackageManager.PERMISSION_GRANTED);
        Intent picker = shadowOf(recorder).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void uploadFailedOfflineIsKeptAndShownAboveTheOwnVideos() throws Exception {
        File clip = video("offline.mp4", 1);
        ConnectivityManager network = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network info so it can be restored after the offline upload.
        NetworkInfo online = network.getActiveNetworkInfo();
        HomeScreen home = host.home("employee");
        // Null active network info puts the device offline before the service starts.
        shadowOf(network).setActiveNetworkInfo(null);
        Intent upload = new Intent(AppHost.app(), UploadVideoService.class).putExtra("VIDEO_URL", clip.getPath())
                .putExtra("TITLE", "Sin red").putExtra("DESCRIPTION", "Guardado").putExtra("REFERENCE_TYPE", "idea").putExtra("PARENT_ID", 0L);
        ServiceController<UploadVideoService> service = Robolectric.buildService(UploadVideoService.class, upload).create().startCommand(0, 1);
        // With no network the service stops itself.
        AppHost.waitUntil(() -> shadowOf(service.get()).isStoppedBySelf());
        // The saved preferences hold the title and a file with the clip's exact bytes.
        NoUploadedVideoPreferences saved = NoUploadedVideoPreferences.get();
        assertEquals("Sin red", saved.getTitle());
        assertArrayEquals(Files.readAllBytes(clip.toPath()), Files.readAllBytes(new File(saved.getVideoUrl()).toPath()));

        shadowOf(network).setActiveNetworkInfo(online);
        home.onClickTabProduce(null);
        ProduceMainScreen produce = host.await(ProduceMainScreen.class);
        AppHost.waitUntil(() -> AppHost.app().getLoggedUser().producedVideos != null);
        // The titles helper skips the not-uploaded row, so only the two own videos are listed.
        assertEquals(List.of("Saludo al cliente", "C\u00f3mo acomodar la vitrina"), titles(produce));
        // Row 0 is the not-uploaded row, so the pending video is row 1.
        swipeAndTapButton(userVideos(produce), 1, 0); // delete the pending video under the failed upload
        AppHost.waitUntil(() -> host.backend.state.byId("user_videos", 4002) == null);
        assertNotNull(host.backend.state.byId("user_videos", 4001));
        assertEquals(List.of("C\u00f3mo acomodar la vitrina"), titles(produce));
        // Row 0 is still the not-uploaded row, which carries the retry button.
        View retry = userVideos(produce).getChildAt(0).findViewById(R.id.not_uploaded_retry);
        retry.performClick();
        // Retrying clears the saved upload at once, so the list keeps one row: the approved video.
        assertFalse(NoUploadedVideoPreferences.isVideoNoUploaded());
        assertEquals(List.of("C\u00f3mo acomodar la vitrina"), titles(produce));
        assertEquals(1, userVideos(produce).getChildCount());
        runUploadService(); // the retry's upload, from the saved values
        // The description comes from the values saved when the upload failed.
        assertEquals("Guardado", waitFor(() -> host.backend.state.find("user_videos", m -> "Sin red".equals(m.get("title")))).get("description"));
    }

    @Test
    public void ideaProposedOnACourseVideoIsUploadedAgainstThatVideo() throws Exception {
        video("propuesta.mp4", 1);
        HomeScreen home = host.home("employee");
        Course course = new Course();
        course.retrieveData(new JSONObject("{\"id\": 7, \"title\": \"Atenci\u00f3n al cliente\", \"type_id\": 8}"));
        PathsController.onClickPathItem(home, course, 0);
        PathsScreen paths = host.await(PathsScreen.class);
        VideoContent watched = new VideoContent();
        // A completed video 71 of course 7, whose URL points at the test backend.
        watched.retrieveData(new JSONObject("{\"id\": 71, \"type_id\": 2, \"title\": \"Saludo\", \"completed\": 1, "
                + "\"course_id\": 7, \"video_url\": \"" + host.backend.getBaseUrl() + "/v/saludo.mp4\"}"));
        PathsController.onClickPathItem(paths, watched); // a watched video of the course
        VideoDetailsScreen details = host.await(VideoDetailsScreen.class);
        details.onClickAddIdea();
        details.onClickAddIdeaVideo();
        RecorderScreen recorder = host.next(RecorderScreen.class);
        EditVideoScreen edit = pickFromGallery(recorder);
        edit.onClickNext(null);
        host.returnTo(recorder, edit);
        host.returnTo(details, recorder);
        details.findViewById(R.id.send_new_idea).performClick();
        // Sending the idea shows the success view before the upload runs.
        assertEquals(View.VISIBLE, details.findViewById(R.id.successful_idea_created).getVisibility());
        runUploadService();

        // The stored title is "Idea: " followed by the watched video's title, and reference_id is
        // the watched video's id 71.
        Map<String, Object> v = waitFor(() -> host.backend.state.find("user_videos", m -> "Idea: Saludo".equals(m.get("title"))));
        assertEquals("idea", v.get("reference_type"));
        assertEquals(71L, v.get("reference_id"));
    }

    @Test
    public void stopActionOfTheUploadNotificationStopsTheServiceAndItsUpload() throws Exception {
        File clip = video("stop.mp4", 1);
        host.home("employee");
        Intent upload = new Intent(AppHost.app(), UploadVideoService.class).putExtra("VIDEO_URL", clip.getPath())
                .putExtra("TITLE", "Se detiene").putExtra("DESCRIPTION", "").putExtra("REFERENCE_TYPE", "idea");
        ServiceController<UploadVideoService> service = Robolectric.buildService(UploadVideoService.class, upload).create().startCommand(0, 1);
        // The service's notification has id 123 and carries one action.
        Notification shown = shadowOf((NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(123);
        assertEquals(1, shown.actions.length);
        deliver(shadowOf(shown.actions[0].actionIntent).getSavedIntent()); // the user taps the notification's stop action
        // The stop action asks the system to stop the upload service.
        assertEquals(UploadVideoService.class.getName(), shadowOf(AppHost.app()).getNextStoppedService().getComponent().getClassName());
        // the file is in the cloud, its reply not yet handled: the main looper does not run meanwhile
        for (long end = System.currentTimeMillis() + 15000; host.backend.state.find("uploads", m -> true) == null; Thread.sleep(10))
            assertTrue("no upload", System.currentTimeMillis() < end);
        service.destroy(); // the system ends the stopped service
        host.settle();
        // The stopped service must not create the video row, even though the file reached the
        // cloud.
        assertNull(host.backend.state.find("user_videos", m -> "Se detiene".equals(m.get("title"))));
    }

    // ------------------------------------------------------------------------------------ helpers

    /** The user answers the screen's last permission prompt: the permissions asked are granted or denied, and the screen told. */
    private static void answerPermissions(Activity screen, int result) {
        // Reads the screen's last permission request from its shadow.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // Grants the permissions on the app's shadow only for a grant, so a later permission check
        // agrees with the answer.
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(AppHost.app()).grantPermissions(asked.requestedPermissions);
        // Builds one result per requested permission, all set to the same answer.
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, result);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
    }

    /** Hands a broadcast to the receivers the manifest declares for it, as the system does. */
    private static void deliver(Intent intent) throws Exception {
        // Resolves receivers through the package manager, which reads the manifest; exactly one
        // must match.
        List<ResolveInfo> receivers = AppHost.app().getPackageManager().queryBroadcastReceivers(intent, 0);
        assertEquals(1, receivers.size());
        for (ResolveInfo r : receivers)
            ((BroadcastReceiver) Class.forName(r.activityInfo.name).getConstructor().newInstance()).onReceive(AppHost.app(), intent);
    }

    /** Registers a receiver for the app's broadcast action, as VideoRevisionScreen does. */
    private static void receive(String action, Consumer<Intent> onReceive) {
        // Registered with RECEIVER_NOT_EXPORTED, so it hears only the app's own broadcasts.
        AppHost.app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onReceive.accept(intent);
            }
        }, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
    }

    private final List<Object[]> mediaStore = new ArrayList<>();

    /**
     * A test video made with the machine's ffmpeg where the media store puts a new video of the
     * camera app (DCIM), and known to the media player and retriever, as on a device.
     */
    private static File video(String name, int seconds) throws Exception {
        ContentValues row = new ContentValues();
        row.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
        row.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        row.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        // Inserts a DCIM video row; the media store chooses the file path, which the DATA column
        // then gives back.
        Uri uri = AppHost.app().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        File f;
        try (Cursor c = AppHost.app().getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
            assertTrue(c.moveToFirst());
            f = new File(c.getString(0));
        }
        // Creates the folder before ffmpeg writes into it.
        f.getParentFile().mkdirs();
        // Encodes a 64x48 test pattern at 10 frames per second for the given length; -y overwrites
        // an existing file.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i",
                "testsrc=duration=" + seconds + ":size=64x48:rate=10", "-pix_fmt", "yuv420p", f.getPath()).inheritIO().start();
        // A non-zero exit code from ffmpeg fails the test.
        assertEquals(0, ffmpeg.waitFor());
        // Durations are in milliseconds, so a 2 s clip is registered as "2000".
        ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(seconds * 1000));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppHost.app(), Uri.fromFile(f)), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        return f;
    }

    /** Runs the upload service the app started, as the system does. */
    private ServiceController<UploadVideoService> runUploadService() {
        // Consumes the next started-service intent from the app's shadow; fails if the app started
        // none.
        Intent intent = shadowOf(AppHost.app()).getNextStartedService();
        assertNotNull("no service started", intent);
        ServiceController<UploadVideoService> service = Robolectric.buildService(UploadVideoService.class, intent).create();
        service.startCommand(0, 1);
        return service;
    }

    private static <T> T waitFor(Supplier<T> value) {
        // A lambda cannot assign a local variable, so the one-slot array keeps the non-null value
        // that ended the wait. That value is returned without calling the supplier again.
        Object[] found = new Object[1];
        AppHost.waitUntil(() -> (found[0] = value.get()) != null);
        @SuppressWarnings("unchecked") T t = (T) found[0];
        return t;
    }

    private byte[] served(Object url) throws Exception {
        // host.backend.abs turns the stored URL into an absolute URL to read from.
        try (InputStream in = new URL(host.backend.abs(url)).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Swipes the row to the left with the finger, as far as it goes, then taps the swipe button
     * fromRight (0 the rightmost) that the list draws under it.
     */
    static void swipeAndTapButton(RecyclerView list, int row, int fromRight) {
        // The row is hit at its vertical middle, so the touch lands on that row and not a
        // neighbour.
        View item = list.getChildAt(row);
        float y = item.getTop() + item.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Presses 20 px from the right edge, moves left in 60 px steps and lifts at x 10. For a
        // 1080 px list the moves run at 1040, 980 and so on down to 20.
        touch(list, t, MotionEvent.ACTION_DOWN, list.getWidth() - 20, y);
        for (int x = list.getWidth() - 40; x > 0; x -= 60) touch(list, t, MotionEvent.ACTION_MOVE, x, y);
        touch(list, t, MotionEvent.ACTION_UP, 10, y);
        // One second lets the swipe settle before the buttons are looked for.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Runs the list's draw pass on an offscreen bitmap, where the buttons under the swiped row
        // are drawn.
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        // Each button is 80 dp wide, so the tap hits its centre. For fromRight 0 at density 1 on a
        // 1080 px list that is 1080 - 0.5 * 80 = 1040.
        float buttonX = list.getWidth() - (fromRight + 0.5f) * 80 * list.getResources().getDisplayMetrics().density;
        touch(list, t, MotionEvent.ACTION_DOWN, buttonX, y);
        touch(list, t, MotionEvent.ACTION_UP, buttonX, y);
        AppHost.idle();
    }

    private static void touch(View view, long down, int action, float x, float y) {
        // Every event shares the gesture's down time, and its event time is the current clock.
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
        // Advances the clock 16 ms after each event, so each event in a gesture is later than the
        // one before.
        ShadowSystemClock.advanceBy(Duration.ofMillis(16));
    }

    /** Logs in and taps the Produce tab on Home; waits for the own videos to load. */
    private ProduceMainScreen openProduce(String user, String password) {
        host.loginAs(user, password);
        HomeScreen home = host.next(HomeScreen.class);
        home.onClickTabProduce(null);
        ProduceMainScreen produce = host.await(ProduceMainScreen.class);
        // producedVideos stays null until the user's own videos have loaded.
        AppHost.waitUntil(() -> AppHost.app().getLoggedUser().producedVideos != null);
        return produce;
    }

    private static RecyclerView userVideos(ProduceMainScreen produce) {
        for (Fragment f : produce.getSupportFragmentManager().getFragments())
            if (f instanceof UserVideosListFragment) return f.getView().findViewById(R.id.management_videos_list);
        throw new AssertionError("no own-videos tab");
    }

    /** The titles the own-videos list shows, top first. */
    private static List<String> titles(ProduceMainScreen produce) {
        RecyclerView list = userVideos(produce);
        // Measures and lays out the list at a fixed size so its rows exist without a window; rows
        // past 4000 px are not counted.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.user_video_txt_title);
            if (title != null) out.add(title.getText().toString()); // else the not-uploaded row
        }
        return out;
    }

    /** The recorder's gallery button, the one video in the media store picked: the edit screen it opens. */
    private EditVideoScreen pickFromGallery(RecorderScreen recorder) {
        recorder.findViewById(R.id.galery_button).performClick();
        Gallery gallery = host.next(Gallery.class);
        ListView videos = gallery.findViewById(R.id.media_picker_list);
        // Waits until the picker shows the single media-store video, then picks item 0.
        AppHost.waitUntil(() -> videos.getAdapter().getCount() == 1);
        videos.performItemClick(null, 0, 0);
        // The gallery's result is handed back to the recorder, which then opens the edit screen.
        host.returnTo(recorder, gallery);
        return host.next(EditVideoScreen.class);
    }
}
