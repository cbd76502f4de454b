/*
 * Drives the tofi screens against the seeded server. An admin creates a tofi from the create menu,
 * finds one in the Produce tab's list, edits, previews and publishes it, adds library or recorded
 * videos, removes contents, and deletes it by swipe or from the edit form. A learner opens an
 * ended tofi from the archive and watches a video to its end. Rows are found by their view tags
 * (tagged) or shown text (withText, clickText) rather than by position, waiting and scrolling
 * until they appear. Screens outside the flow under test, the target picker and the camera, are
 * answered with hand-built result intents through shadowOf(...).receiveResult. Each check ends on
 * the server state's tofis rows.
 */
package com.ke.retailheroes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ke.retailheroes.model.responsedata.TargetsResponse;
import com.ke.retailheroes.ui.base.BaseAdminEditionScreen;
import com.ke.retailheroes.model.tofi.TopicOfInterest;
import com.ke.retailheroes.model.tofi.TofiContent;
import com.ke.retailheroes.services.UploadVideoService;
import com.ke.retailheroes.ui.home.HomeScreen;
import com.ke.retailheroes.ui.recorder.EnterTitleScreen;
import com.ke.retailheroes.ui.home.archiveDialog.ArchiveScreen;
import com.ke.retailheroes.ui.paths.topic.PathsController;
import com.ke.retailheroes.ui.paths.topic.PathsScreen;
import com.ke.retailheroes.ui.videodetails.comment.CommentCreateScreen;
import com.ke.retailheroes.ui.videodetails.preview.PreviewVideoDetailsScreen;
import com.ke.retailheroes.ui.search.searchlibrary.SearchLibraryScreen;
import com.ke.retailheroes.ui.tofi.TofiDetailScreen;
import com.ke.retailheroes.ui.produce.ProduceMainScreen;
import com.ke.retailheroes.ui.produce.tabfragments.TofiListFragment;
import com.ke.retailheroes.ui.tofi.TofiManageContentsScreen;
import com.ke.retailheroes.ui.tofi.TofiCreateScreen;
import com.ke.retailheroes.util.Constants;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import backend.BackendServer;
import backend.State;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/** The tofi jobs and lists: an admin makes and fills a tofi, learners watch it. */
@RunWith(RobolectricTestRunner.class)
public class TofiJobsTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // Gallery permissions are granted on the shadow application before any screen opens.
        shadowOf(AppHost.app()).grantPermissions(Constants.GALLERY_PERMISSIONS);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The user opens the target picker (SearchContactsScreen, the targets job's) and it answers: everyone. */
    private static void pickEveryone(BaseAdminEditionScreen<?> form) {
        // onClickEditChips starts the picker. The test takes that started intent and answers it
        // directly, so the picker itself never runs.
        form.onClickEditChips();
        Intent picker = shadowOf(form).getNextStartedActivity();
        List<TargetsResponse> chips = new ArrayList<>();
        TargetsResponse all = new TargetsResponse();
        all.setId(0L);
        all.setName("Todos");
        chips.add(all);
        Intent data = new Intent().putExtra("chips_list", (java.io.Serializable) chips);
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, data);
    }

    @Test
    public void createTofiFromTheCreateMenu() {
        HomeScreen home = host.home("admin");
        home.onClickRecordVideoMenu(null);
        // Idles so the opened create menu is laid out before its tofi option is clicked.
        AppHost.idle();
        home.findViewById(R.id.record_options_menu_tofi).performClick();
        TofiCreateScreen form = host.await(TofiCreateScreen.class);
        ((EditText) form.findViewById(R.id.txt_title)).setText("Cierre de caja");
        pickEveryone(form);
        form.onClickPublish(null);
        AppHost.waitUntil(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The new row is found by title. It is created by user 3, the id the admin login has in
        // the seed, and creating it does not publish it.
        Map<String, Object> tofi = host.backend.state.find("tofis", t -> "Cierre de caja".equals(t.get("title")));
        assertEquals(3L, tofi.get("created_by"));
        assertEquals(false, tofi.get("is_published"));
    }

    /** The tofi row with this title in the production hub's tofi tab (Produce tab), clicked. */
    private TofiManageContentsScreen manage(HomeScreen home, String title) {
        home.onClickTabProduce(null);
        ProduceMainScreen hub = host.await(ProduceMainScreen.class);
        // The one-element array lets the lambda hand the found row out of the wait.
        View[] row = new View[1];
        AppHost.waitUntil(() -> {
            // Each poll searches the hub's whole view tree for a row tagged with a TopicOfInterest
            // of that title. If none is found, it scrolls the tofi list 100 px and tries again, so
            // rows beyond the screen are eventually reached.
            row[0] = tagged(hub.getWindow().getDecorView(), t -> t instanceof TopicOfInterest && title.equals(((TopicOfInterest) t).title));
            View list = tagged(hub.getWindow().getDecorView(), null);
            if (row[0] == null && list != null) list.scrollBy(0, 100); // the user scrolls the tofi tab
            return row[0] != null;
        });
        row[0].performClick();
        return host.await(TofiManageContentsScreen.class);
    }

    /** The first view under root whose tag passes the test (null: the tofi tab's list). */
    private static View tagged(View root, Predicate<Object> test) {
        // With a null test, the match is the RecyclerView whose adapter is
        // TofiListFragment.ListAdapter. Otherwise a view matches when its tag passes the
        // predicate. The search is depth-first with the root checked before its children, and the
        // first match wins.
        if (test == null ? root instanceof RecyclerView && ((RecyclerView) root).getAdapter() instanceof TofiListFragment.ListAdapter
                : test.test(root.getTag())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = tagged(((ViewGroup) root).getChildAt(i), test);
                if (v != null) return v;
            }
        }
        return null;
    }

    private int gridSize(TofiManageContentsScreen screen) {
        // Counts the content cells laid out in lyt_grid.
        return ((ViewGroup) screen.findViewById(R.id.lyt_grid)).getChildCount();
    }

    @Test
    public void editTofiFromItsManageScreen() {
        // "Inventario" is the seeded tofi 5002, as the server checks below confirm.
        TofiManageContentsScreen manage = manage(host.home("admin"), "Inventario");
        manage.onClickEdit(null);
        TofiCreateScreen form = host.await(TofiCreateScreen.class);
        EditText title = form.findViewById(R.id.txt_title);
        assertEquals("Inventario", title.getText().toString());
        title.setText("Inventario mensual");
        form.onClickPublish(null);
        AppHost.waitUntil(form::isFinishing);
        // Returning to the manage screen lets it show the title saved by the form.
        host.returnTo(manage, form);
        assertEquals("Inventario mensual", ((TextView) manage.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("Inventario mensual", host.backend.state.byId("tofis", 5002).get("title"));
        // Only the title was edited, and the first target keeps its id 7001.
        assertEquals(7001L, ((Map<?, ?>) ((List<?>) host.backend.state.byId("tofis", 5002).get("targets")).get(0)).get("id"));
    }

    @Test
    public void removeContentPreviewAndPublish() {
        TofiManageContentsScreen manage = manage(host.home("admin"), "Inventario");
        // Tofi 5002 starts with two contents. The cell tagged with TofiContent id 5105 is deleted
        // with its own delete button, leaving one in the grid and on the server.
        AppHost.waitUntil(() -> gridSize(manage) == 2);
        tagged(manage.findViewById(R.id.lyt_grid), t -> t instanceof TofiContent && ((TofiContent) t).id == 5105
                ).findViewById(R.id.btn_delete).performClick();
        AppHost.waitUntil(() -> gridSize(manage) == 1);
        assertEquals(1, ((List<?>) host.backend.state.byId("tofis", 5002).get("contents")).size());

        manage.onClickPreview(null);
        TofiDetailScreen preview = host.await(TofiDetailScreen.class);
        TextView videos = preview.findViewById(R.id.txt_tofi_videos_counter);
        // After the removal the preview counter reads "1 video", in the singular.
        AppHost.waitUntil(() -> "1 video".contentEquals(videos.getText()));
        preview.onClickClose(null);
        host.returnTo(manage, preview);

        manage.onClickPublish(null);
        // Publishing sets the server flag, read with State.truth, and then hides the publish
        // button.
        AppHost.waitUntil(() -> State.truth(host.backend.state.byId("tofis", 5002).get("is_published")));
        AppHost.waitUntil(() -> manage.findViewById(R.id.btn_publish).getVisibility() == View.GONE);
    }

    @Test
    public void addApprovedLibraryVideos() {
        TofiManageContentsScreen manage = manage(host.home("admin"), "Inventario");
        AppHost.waitUntil(() -> gridSize(manage) == 2);
        // Add opens the choice of source, and the library option opens SearchLibraryScreen.
        manage.onClickAdd(null);
        manage.onClickAddFromLibrary(null);
        SearchLibraryScreen library = host.await(SearchLibraryScreen.class);
        ((EditText) library.findViewById(R.id.field_search)).setText("cobro");
        RecyclerView results = library.findViewById(R.id.recycler_view);
        // "cobro" matches one library video. The wait needs both the adapter count and a laid-out
        // child, so that getChildAt(0) exists before it is clicked.
        AppHost.waitUntil(() -> results.getAdapter().getItemCount() == 1 && results.getChildCount() == 1);
        results.getChildAt(0).performClick();
        library.onClickContinue(null);
        AppHost.waitUntil(library::isFinishing);
        host.returnTo(manage, library);
        AppHost.waitUntil(() -> gridSize(manage) == 3);
        // The chosen video is appended as the third content, at index 2, with video_id 5202.
        assertEquals(5202L, ((List<Map<String, Object>>) host.backend.state.byId("tofis", 5002).get("contents")).get(2).get("video_id"));
    }

    /** Clicks the clickable view that holds a text view showing this text, once one shows. */
    private static void clickText(Activity screen, String text) {
        View[] found = new View[1];
        // The found view is stored from inside the wait condition, so the text is looked for again
        // on each poll.
        AppHost.waitUntil(() -> (found[0] = withText(screen.getWindow().getDecorView(), text)) != null);
        View v = found[0];
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    private static View withText(View root, String text) {
        // isShown keeps out texts in hidden tabs or hidden parents, so only visible matches count.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** An ended tofi like 5003, without videos, for a personal group made here of this audience (a target search id). */
    private void endedTofiFor(String title, long audience) {
        // A group of type 7 owned by user 3, whose single member is the given audience id. insert
        // returns the stored row, from which the new id is read.
        Object group = host.backend.state.insert("groups", BackendServer.obj("company_id", 1L, "type_id", 7L, "owner_id", 3L,
                "name", title, "description", title, "members", List.of(audience))).get("id");
        // Copies the 5003 row into a new map and overrides its title, its targets (the new group)
        // and its contents (empty), leaving the seeded row's own map as it was.
        Map<String, Object> t = new HashMap<>(host.backend.state.byId("tofis", 5003));
        t.putAll(BackendServer.obj("title", title, "targets", List.of(BackendServer.obj("id", group, "name", title)), "contents", new ArrayList<>()));
        host.backend.state.insert("tofis", t);
    }

    /** The archive holds the ended tofis of the user's audiences only. */
    @Test
    public void learnerWatchesATofiFromTheArchive() {
        String url = host.backend.abs("/demo/video/upload/v1/1/video/corp/caja1.mp4");
        // Robolectric decodes no media, so the shadow retriever is told that the video lasts 30000
        // ms.
        ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_DURATION, "30000");
        // Two ended tofis are made, one for audience 7001 and one for 7002. The test expects the
        // employee to see only the first.
        endedTofiFor("Caja de vendedores", 7001);
        endedTofiFor("Caja de gerentes", 7002);
        HomeScreen home = host.home("employee");
        PathsController.onClickContainer(home);
        ArchiveScreen archive = host.await(ArchiveScreen.class);
        ((TabLayout) archive.findViewById(R.id.tab_tabs)).getTabAt(2).select();
        AppHost.waitUntil(() -> withText(archive.getWindow().getDecorView(), "Caja de vendedores") != null);
        assertEquals(null, withText(archive.getWindow().getDecorView(), "Caja de gerentes"));
        // This title is the seeded ended tofi whose contents are checked below, and clicking it
        // opens PathsScreen.
        clickText(archive, "Temporada navideña 2025");
        PathsScreen tofi = host.await(PathsScreen.class);
        clickText(tofi, "Saludo en caja");
        PreviewVideoDetailsScreen player = host.await(PreviewVideoDetailsScreen.class);
        // Advances the clock 31 seconds, past the 30-second duration, so playback ends and the
        // player finishes.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        AppHost.waitUntil(player::isFinishing);
        // The views map of content 0 of tofi 5003 is keyed by user id as a string. The value for
        // user 1 reaches 100 once the watch is reported.
        Map<String, Object> views = (Map<String, Object>) ((List<Map<String, Object>>) host.backend.state.byId("tofis", 5003).get("contents")).get(0).get("views");
        AppHost.waitUntil(() -> Long.valueOf(100).equals(views.get("1")));
    }

    @Test
    public void previewPlaysCarouselVideosAndOpensTheForum() {
        // "Atención en caja" is the tofi whose id 5001 the forum receives at the end, and it holds
        // two videos.
        TofiManageContentsScreen manage = manage(host.home("admin"), "Atención en caja");
        AppHost.waitUntil(() -> gridSize(manage) == 2);
        manage.onClickPreview(null);
        TofiDetailScreen preview = host.await(TofiDetailScreen.class);
        TextView videos = preview.findViewById(R.id.txt_tofi_videos_counter);
        AppHost.waitUntil(() -> "2 videos".contentEquals(videos.getText()));
        clickText(preview, "Cobro con tarjeta");
        PreviewVideoDetailsScreen player = host.await(PreviewVideoDetailsScreen.class);
        // The "Cobro con tarjeta" card opens the player on caja2.mp4.
        assertEquals(host.backend.abs("/demo/video/upload/v1/1/video/corp/caja2.mp4"), player.getIntentParams().getString("VIDEO_URL"));
        player.onClickClose(null);
        host.returnTo(preview, player);
        // Adding a comment opens CommentCreateScreen with the tofi under "Content".
        preview.onAddComment();
        CommentCreateScreen forum = host.await(CommentCreateScreen.class);
        assertEquals(5001L, ((TopicOfInterest) forum.getIntentParams().getSerializable("Content")).id);
    }

    /** A finger at (x, y) of the list, as the system delivers it: down, moves, up. */
    private static void touch(RecyclerView list, float x0, float x1, float y) {
        // All events share the down time t. Ten moves follow at 16 ms steps and the up comes at
        // 200 ms. For example, from x0 = 990 to x1 = 10, each move goes 98 px further left. The
        // last idle lets settling animations run.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x1, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void deleteTofiBySwipingItsRow() {
        HomeScreen home = host.home("admin");
        home.onClickTabProduce(null);
        ProduceMainScreen hub = host.await(ProduceMainScreen.class);
        View[] row = new View[1];
        AppHost.waitUntil(() -> (row[0] = tagged(hub.getWindow().getDecorView(),
                t -> t instanceof TopicOfInterest && "Inventario".equals(((TopicOfInterest) t).title))) != null);
        // The row's parent is the tofi list that takes the touches.
        RecyclerView list = (RecyclerView) row[0].getParent();
        float y = row[0].getTop() + row[0].getHeight() / 2f;
        // A swipe from near the right edge to x = 10 opens the row.
        touch(list, row[0].getWidth() - 10, 10, y);
        // Draws the list once onto an off-screen bitmap so the swiped row and what it reveals are
        // drawn.
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        // A tap near the right edge, with the same x for down and up, hits the revealed delete
        // action. The confirm dialog's btn_action then removes 5002 on the server.
        touch(list, row[0].getWidth() - 10, row[0].getWidth() - 10, y);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_action).performClick();
        AppHost.waitUntil(() -> host.backend.state.byId("tofis", 5002) == null);
    }

    @Test
    public void addARecordedVideoFromTheDevice() throws Exception {
        File clip = File.createTempFile("tofi", ".mp4");
        // Makes a real 2-second 160x120 clip with an external ffmpeg process and requires exit
        // code 0, so ffmpeg must be on the path.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=duration=2:size=160x120:rate=10",
                "-pix_fmt", "yuv420p", clip.getPath()).inheritIO().start().waitFor());
        TofiManageContentsScreen manage = manage(host.home("admin"), "Inventario");
        AppHost.waitUntil(() -> gridSize(manage) == 2);
        manage.onClickAdd(null);
        manage.onClickAddFromDevice(null);
        EnterTitleScreen title = host.await(EnterTitleScreen.class);
        title.onClickVideoThumbnail(null);
        // The camera intent is answered with the clip's path under "VIDEO_URL".
        Intent recorder = shadowOf(title).getNextStartedActivity(); // the camera: its recording comes back
        shadowOf(title).receiveResult(recorder, Activity.RESULT_OK, new Intent().putExtra("VIDEO_URL", clip.getPath()));
        ((EditText) title.findViewById(R.id.selecttitle_field_title)).setText("Conteo semanal");
        title.onClickContinue(null);
        // Continue finishes the title screen at once. The upload is done by UploadVideoService,
        // which Robolectric does not start on its own, so the test builds it from the next started
        // service intent and runs startCommand itself.
        assertTrue(title.isFinishing());
        Robolectric.buildService(UploadVideoService.class, shadowOf(AppHost.app()).getNextStartedService()).create().startCommand(0, 1);
        host.returnTo(manage, title);
        AppHost.waitUntil(() -> gridSize(manage) == 3);
        // The recorded clip becomes the third content, keeping the title typed on the title
        // screen.
        Map<String, Object> added = ((List<Map<String, Object>>) host.backend.state.byId("tofis", 5002).get("contents")).get(2);
        assertEquals("Conteo semanal", added.get("title"));
    }

    @Test
    public void deletingFromTheEditFormClosesTheManageScreenToo() {
        TofiManageContentsScreen manage = manage(host.home("admin"), "Inventario");
        // Lets the manage screen's pending work end before the edit form opens.
        host.settle();
        manage.onClickEdit(null);
        TofiCreateScreen form = host.await(TofiCreateScreen.class);
        // Delete asks for confirmation first. Once confirmed, the server drops 5002, and on return
        // the manage screen finishes as well.
        form.onClickDelete(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_action).performClick();
        AppHost.waitUntil(form::isFinishing);
        assertEquals(null, host.backend.state.byId("tofis", 5002));
        host.returnTo(manage, form);
        assertTrue(manage.isFinishing());
    }
}
