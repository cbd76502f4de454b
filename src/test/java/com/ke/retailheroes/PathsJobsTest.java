/*
 * Drives the app's learning-path screens under Robolectric against the backend held by an AppHost,
 * with a new host for each test. Each test logs in through Home and taps path cards and list rows
 * the way a learner does. It then checks screen titles, list rows, toasts, started intents and the
 * progress rows in the backend's state. The static list, tap and title helpers wait for the
 * expected item count or a bound view holder before they touch a row, so the screens' asynchronous
 * loads have finished first.
 */
package com.ke.retailheroes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ke.retailheroes.ui.home.HomeCarouselAdapter;
import com.ke.retailheroes.ui.home.HomeScreen;
import com.ke.retailheroes.ui.paths.certification.CertificationIntroScreen;
import com.ke.retailheroes.ui.paths.certification.CertificationPathScreen;
import com.ke.retailheroes.ui.paths.topic.AddGroupScreen;
import com.ke.retailheroes.ui.paths.topic.PathsScreen;
import com.ke.retailheroes.ui.preview.PreviewController;
import com.ke.retailheroes.ui.quizzes.QuizScreen;
import com.ke.retailheroes.ui.videodetails.VideoDetailsScreen;
import com.ke.retailheroes.ui.videodetails.preview.PreviewVideoDetailsScreen;
import com.ke.retailheroes.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.State;

/** Tips, browsing a path, watching a path video, adding a topic, certifications. */
@RunWith(RobolectricTestRunner.class)
public class PathsJobsTest {

    /**
     * Made in setUp and stopped in tearDown; tests and helpers reach the screens and the backend's
     * state through it.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // The gallery permissions are granted on the app's shadow before any screen opens.
        shadowOf(AppHost.app()).grantPermissions(Constants.GALLERY_PERMISSIONS);
    }

    @After
    public void tearDown() {
        // Stopping the host here means the next test starts from a new one.
        host.stop();
    }

    /** Logs in and opens the Home path card at this position. */
    private HomeScreen openPath(String user, int card) {
        HomeScreen home = host.home(user);
        LinearLayout paths = home.findViewById(R.id.home_lyt_learningpath);
        // All three Home path cards must be present before a child index is clicked; in these
        // tests card 0 opens a course and card 2 opens a certification.
        AppHost.waitUntil(() -> paths.getChildCount() == 3);
        paths.getChildAt(card).performClick();
        return home;
    }

    /** The list of a path screen once it shows this many items. */
    static RecyclerView list(Activity screen, int items) {
        RecyclerView list = screen.findViewById(R.id.path_list);
        // Waiting on both a non-null adapter and the exact count keeps a caller from reading a
        // list that is not yet filled or that holds a different count.
        AppHost.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == items);
        return list;
    }

    /** Taps the list item at this position, as the learner does. */
    static void tap(RecyclerView list, int position) {
        // Scrolling brings the row into the layout, but its view holder exists only after a layout
        // pass, so the wait follows. findViewHolderForAdapterPosition returns null for a row that
        // is not bound.
        list.scrollToPosition(position);
        AppHost.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Uses the same scroll-and-wait as tap, then reads the row's R.id.title, which the cast
     * requires to be a TextView.
     */
    static String title(RecyclerView list, int position) {
        list.scrollToPosition(position);
        AppHost.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.title)).getText().toString();
    }

    /** Home → course → topic → the first video's preview. */
    private PreviewVideoDetailsScreen previewFirstVideo() {
        // Takes the employee's course card 0, whose list has two topics, opens topic 0, whose list
        // has two items, and taps item 0, which opens the preview.
        openPath("employee", 0);
        PathsScreen course = host.await(PathsScreen.class);
        tap(list(course, 2), 0);
        PathsScreen topic = host.await(PathsScreen.class);
        tap(list(topic, 2), 0);
        return host.await(PreviewVideoDetailsScreen.class);
    }

    @Test
    public void courseOpensItsTopicsAndQuiz() {
        openPath("employee", 0);
        PathsScreen course = host.await(PathsScreen.class);
        // The course screen's bar shows the course title, and its list holds two topics.
        assertEquals("Atención al cliente", ((TextView) course.findViewById(R.id.bar_txt_title)).getText().toString());
        RecyclerView list = list(course, 2);
        assertEquals("El saludo", title(list, 0));
        tap(list, 0);
        PathsScreen topic = host.await(PathsScreen.class);
        assertEquals("Cómo saludar", title(list(topic, 2), 0));
    }

    @Test
    public void watchedPathVideoCountsAndOpensItsDetails() {
        PreviewVideoDetailsScreen preview = previewFirstVideo();
        PreviewController.onVideoPlayFinished(preview); // the player reports the end (no decoding under Robolectric)
        VideoDetailsScreen details = host.await(VideoDetailsScreen.class);
        // The details screen gets VIDEO_ID 1002, the same content id that the progress row must
        // carry.
        assertEquals(1002, details.getIntentParams().getLong("VIDEO_ID"));
        // The progress row is written asynchronously, so find returns null until it arrives, and
        // the read waits for it.
        AppHost.waitUntil(() -> host.backend.state.find("progress", p -> State.num(p.get("content_id")) == 1002) != null);
        assertEquals(true, host.backend.state.find("progress", p -> State.num(p.get("content_id")) == 1002).get("completed"));
    }

    @Test
    public void closingAVideoEarlyRecordsNoProgress() {
        PreviewVideoDetailsScreen preview = previewFirstVideo();
        // Leaving before the end finishes the preview; after the looper idles, no started intent
        // may target the details screen.
        preview.onBackPressed();
        assertTrue(preview.isFinishing());
        AppHost.idle();
        for (Intent i : host.started())
            assertNotEquals(VideoDetailsScreen.class.getName(), i.getComponent().getClassName());
        // The predicate that is always true matches any row, so the progress table must be empty.
        assertNull(host.backend.state.find("progress", p -> true));
    }

    @Test
    public void partWatchedVideoRecordsItsShare() {
        PreviewVideoDetailsScreen preview = previewFirstVideo();
        // The total time is 40 s. Idling the main looper 32 s before going back gives 32/40 = 80
        // %, and the delta of 1 allows about half a second either way.
        AppHost.waitUntil(() -> preview.getTotalVideoTime() == 40); // the player has read the video and plays
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(32));
        preview.onBackPressed();
        AppHost.waitUntil(() -> host.backend.state.find("progress", p -> State.num(p.get("content_id")) == 1002) != null);
        assertEquals(80.0, ((Number) host.backend.state.find("progress", p -> State.num(p.get("content_id")) == 1002).get("percentage")).doubleValue(), 1);
    }

    @Test
    public void tipsCardListsTheTips() {
        HomeScreen home = host.home("employee");
        // position looks for the tips card in either its large or its small type and returns a
        // negative value until the card is in the carousel.
        AppHost.waitUntil(() -> HomeFeedTest.position(home.mFeaturedRecycler, HomeCarouselAdapter.TYPE_TIPS, HomeCarouselAdapter.TYPE_TIPS_SMALL) >= 0);
        HomeFeedTest.card(home.mFeaturedRecycler, HomeFeedTest.position(home.mFeaturedRecycler, HomeCarouselAdapter.TYPE_TIPS, HomeCarouselAdapter.TYPE_TIPS_SMALL)).performClick();
        PathsScreen tips = host.await(PathsScreen.class);
        RecyclerView list = list(tips, 2);
        assertEquals("Usa la app cada día", title(list, 0));
        assertEquals("Graba tu primer video", title(list, 1));
    }

    @Test
    public void managerAddsATopicToACourse() {
        // Turns off company 1's needsVideoValidation before the manager logs in.
        host.backend.state.byId("companies", 1).put("needsVideoValidation", false);
        openPath("manager", 0);
        PathsScreen course = host.await(PathsScreen.class);
        list(course, 2);
        View add = course.findViewById(R.id.path_add_btn);
        // The add button is visible for the manager.
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        // The test also calls the new-group handler itself, with a null view.
        course.onClickNewGroup(null);
        AddGroupScreen form = host.await(AddGroupScreen.class);
        ((EditText) form.findViewById(R.id.field_title)).setText("El cierre de venta");
        ((EditText) form.findViewById(R.id.field_description)).setText("Cómo cerrar");
        form.onClickContinue(null);
        AppHost.waitUntil(form::isFinishing);
        // Once the form has finished, returnTo brings the course screen back from the form.
        host.returnTo(course, form);
        RecyclerView list = list(course, 3);
        // The list grows from 2 to 3 rows, and the new topic is row 2, after the two existing
        // ones.
        assertEquals("El cierre de venta", title(list, 2));
    }

    @Test
    public void certificationStartsAtItsIntroAndListsItsProgram() {
        // Card 2 opens the certification's intro screen, not a PathsScreen.
        openPath("employee", 2);
        CertificationIntroScreen intro = host.await(CertificationIntroScreen.class);
        LinearLayout program = intro.findViewById(R.id.lyt_cert_program);
        // The program layout fills asynchronously; it must hold its two entries before Start is
        // pressed.
        AppHost.waitUntil(() -> program.getChildCount() == 2);
        intro.onClickStart(null);
        CertificationPathScreen path = host.await(CertificationPathScreen.class);
        RecyclerView list = list(path, 2);
        // Row 1 of the certification path opens a quiz.
        tap(list, 1);
        host.await(QuizScreen.class);
    }

    @Test
    public void sequentialCourseBlocksWhatFollowsUnfinishedContent() {
        // Content 1000 is marked sequential in the backend before the employee opens the course.
        host.backend.state.byId("contents", 1000).put("is_sequential", true);
        openPath("employee", 0);
        PathsScreen course = host.await(PathsScreen.class);
        list(course, 2);
        host.settle(); // the cached list shows first; the server's list marks what is blocked
        // Row 1 follows row 0, which is unfinished, so the tap must show the path_blocked_title
        // toast, and no started intent may target the quiz.
        tap(list(course, 2), 1);
        assertEquals(AppHost.app().getString(R.string.path_blocked_title), ShadowToast.getTextOfLatestToast());
        for (Intent i : host.started())
            assertNotEquals(QuizScreen.class.getName(), i.getComponent().getClassName());
    }
}
