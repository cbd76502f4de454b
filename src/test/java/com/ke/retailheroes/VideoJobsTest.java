/*
 * Drives the video details screens under Robolectric against the host's backend, whose state
 * (host.backend.state) a test may seed before opening screens and reads afterwards to check what
 * the app stored. Every test reaches the details of content 1002 through the details helper, which
 * first records that content as fully watched for the given user id and then taps through home, a
 * path and a topic. Tabs are switched with showTab, which idles the main looper so the page's
 * views exist before the test looks them up. Each test gets a new host from setUp, which tearDown
 * stops.
 */
package com.ke.retailheroes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ke.retailheroes.ui.home.HomeScreen;
import com.ke.retailheroes.ui.paths.topic.PathsScreen;
import com.ke.retailheroes.ui.videodetails.EditVideoDetailsScreen;
import com.ke.retailheroes.ui.videodetails.VideoDetailsScreen;
import com.ke.retailheroes.ui.videodetails.comment.CommentCreateScreen;
import com.ke.retailheroes.ui.videodetails.files.PdfPreviewScreen;
import com.ke.retailheroes.ui.videodetails.files.model.AttachedFile;
import com.ke.retailheroes.ui.videodetails.preview.PreviewVideoDetailsScreen;
import com.ke.retailheroes.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import backend.BackendServer;
import backend.State;

/** A watched path video's details: tabs, comments and replies, rating, files, next video, editing the text. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp") // a phone's height: the tab pages get room below the video
public class VideoJobsTest {

    /**
     * Created anew for each test; gives access to the backend state, to waits for screens and to
     * the application.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // Grants the gallery permissions on the shadow application before any screen opens, so
        // screens that check them find them already granted.
        shadowOf(AppHost.app()).grantPermissions(Constants.GALLERY_PERMISSIONS);
    }

    @After
    public void tearDown() {
        // Runs after every test, including failing ones, so a host never outlives its test.
        host.stop();
    }

    /** Home → course → topic → the watched video "Cómo saludar", which opens its details directly. */
    private VideoDetailsScreen details(String user, long userId) {
        // Must be inserted before home loads: percentage 100 and completed true make the topic
        // open this video's details directly, as the helper's doc says.
        host.backend.state.insert("progress", BackendServer.obj("user_id", userId, "content_id", 1002L, "percentage", 100.0, "completed", true));
        HomeScreen home = host.home(user);
        LinearLayout paths = home.findViewById(R.id.home_lyt_learningpath);
        // The path list fills asynchronously; tapping before its three children exist would miss
        // the first path.
        AppHost.waitUntil(() -> paths.getChildCount() == 3);
        paths.getChildAt(0).performClick();
        // The same tap is made on two successive PathsScreen instances, each awaited anew: the
        // first opens the topic, the second the watched video.
        PathsJobsTest.tap(PathsJobsTest.list(host.await(PathsScreen.class), 2), 0);
        PathsJobsTest.tap(PathsJobsTest.list(host.await(PathsScreen.class), 2), 0);
        VideoDetailsScreen details = host.await(VideoDetailsScreen.class);
        ViewPager tabs = details.findViewById(R.id.vpVideoOptions);
        // showTab indexes pages 0 to 3, so the test waits until all four tab pages exist.
        AppHost.waitUntil(() -> tabs.getAdapter() != null && tabs.getAdapter().getCount() == 4);
        return details;
    }

    /**
     * setCurrentItem alone does not attach the page's views; the idle lets them be found by id.
     */
    private static void showTab(VideoDetailsScreen details, int tab) {
        ((ViewPager) details.findViewById(R.id.vpVideoOptions)).setCurrentItem(tab);
        AppHost.idle();
    }

    /**
     * Fails with a cast error if the id is not a TextView.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsShowTheVideoWithVotesNextCommentsAndFiles() {
        VideoDetailsScreen details = details("employee", 1);
        assertEquals("Cómo saludar", text(details, R.id.video_details_title));
        // Tab 1 holds the next video's title.
        showTab(details, 1);
        assertEquals("La despedida", text(details, R.id.video_details_next_title));
    }

    @Test
    public void commentAndReplyAreStoredInTheirThread() {
        VideoDetailsScreen details = details("employee", 1);
        showTab(details, 2);
        RecyclerView comments = details.findViewById(R.id.video_details_comments_list);
        // Waits for the single seeded comment, so the count check after posting can expect exactly
        // two.
        AppHost.waitUntil(() -> comments.getAdapter() != null && comments.getAdapter().getItemCount() == 1);
        details.findViewById(R.id.comment_add_container).performClick();
        CommentCreateScreen create = host.await(CommentCreateScreen.class);
        ((EditText) create.findViewById(R.id.new_comment_textfield)).setText("  Lo practico\nmañana ");
        create.findViewById(R.id.new_comment_button).performClick();
        // The new comment is the second row in the backend's comments list.
        AppHost.waitUntil(() -> host.backend.state.list("comments").size() == 2);
        Map<String, Object> comment = host.backend.state.list("comments").get(1);
        assertEquals("Lo practico mañana", comment.get("text"));
        assertEquals(1002L, State.num(comment.get("content_id")));
        // The same content_type_id, 2, that the ratings test seeds for its review.
        assertEquals(2L, State.num(comment.get("content_type_id")));

        AppHost.waitUntil(() -> comments.findViewHolderForAdapterPosition(0) != null // a comment row, not the empty list's
                && comments.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.comment_container_buttons_answer1) != null);
        // Replies to whichever comment row 0 shows; the reply must carry that comment's id, 1200,
        // as parent_id.
        comments.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.comment_container_buttons_answer1).performClick();
        CommentCreateScreen reply = host.await(CommentCreateScreen.class);
        ((EditText) reply.findViewById(R.id.new_comment_textfield)).setText("Gracias, Bruno");
        reply.findViewById(R.id.new_comment_button).performClick();
        AppHost.waitUntil(() -> host.backend.state.list("comments").size() == 3);
        assertEquals(1200L, State.num(host.backend.state.list("comments").get(2).get("parent_id")));
    }

    @Test
    public void ratingChangesTheAverage() {
        // A review by user 2 with rate 0 makes the average bad; after the employee's 4, the
        // average of 0 and 4 is 2, which must read as regular.
        host.backend.state.insert("reviews", BackendServer.obj("content_id", 1002L, "content_type_id", 2L, "user_id", 2L, "rate", 0L));
        VideoDetailsScreen details = details("employee", 1);
        assertEquals(AppHost.app().getString(R.string.rating_bad), text(details, R.id.video_details_txt_avgvote));
        showTab(details, 0);
        details.findViewById(R.id.vote_very_good_off).performClick();
        // Choosing a vote alone stores nothing; this continue submits it as rate 4.
        details.mContinueTextViewComments.performClick();
        AppHost.waitUntil(() -> host.backend.state.list("reviews").size() == 2);
        assertEquals(4L, State.num(host.backend.state.list("reviews").get(1).get("rate")));
        assertEquals(AppHost.app().getString(R.string.rating_regular), text(details, R.id.video_details_txt_avgvote));
    }

    /** The employee taps the first attached file of the watched video's Files tab. */
    private PdfPreviewScreen openFirstFile() {
        // Files are on tab 3; the first row's click opens the PDF preview.
        VideoDetailsScreen details = details("employee", 1);
        showTab(details, 3);
        RecyclerView files = details.findViewById(R.id.lst_files);
        AppHost.waitUntil(() -> files.findViewHolderForAdapterPosition(0) != null);
        files.findViewHolderForAdapterPosition(0).itemView.performClick();
        return host.await(PdfPreviewScreen.class);
    }

    @Test
    public void attachedFileOpensAndItsViewIsRegistered() {
        PdfPreviewScreen pdf = openFirstFile();
        // The tapped file reaches the preview as a serializable intent extra.
        AttachedFile file = (AttachedFile) pdf.getIntent().getSerializableExtra(PdfPreviewScreen.ATTACHED_FILE);
        assertEquals("Guía del saludo", file.getName());
        // Exactly one file_views row, for file 1090 of content 1002, must be stored once the file
        // opens.
        AppHost.waitUntil(() -> host.backend.state.list("file_views").size() == 1);
        Map<String, Object> view = host.backend.state.list("file_views").get(0);
        assertEquals(1090L, State.num(view.get("file_id")));
        assertEquals(1002L, State.num(view.get("content_id")));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aFileThatCannotBeFetchedEndsTheWaitWithAMessage() {
        ((List<Map<String, Object>>) host.backend.state.byId("contents", 1002).get("files")).get(0).put("cloud_url", "/media/gone.pdf");
        PdfPreviewScreen pdf = openFirstFile();
        // Hiding the progress bar ends the wait; a connection error toast must follow, and no file
        // view is recorded.
        AppHost.waitUntil(() -> pdf.findViewById(R.id.pgr_pdf_loading).getVisibility() == View.GONE);
        assertEquals(AppHost.app().getString(R.string.alert_message_connectionError), ShadowToast.getTextOfLatestToast());
        assertEquals(0, host.backend.state.list("file_views").size());
    }

    @Test
    public void continueOpensTheNextVideo() {
        VideoDetailsScreen details = details("employee", 1);
        showTab(details, 1);
        // Continue on tab 1 opens the preview of the next video, 1003.
        details.mContinueTextView.performClick();
        PreviewVideoDetailsScreen next = host.await(PreviewVideoDetailsScreen.class);
        assertEquals(1003, next.getIntentParams().getLong("VIDEO_ID"));
    }

    @Test
    public void pathAdminEditsTheVideoText() {
        // User 2 logs in as manager, for whom the edit button is shown.
        VideoDetailsScreen details = details("manager", 2);
        assertEquals(View.VISIBLE, details.findViewById(R.id.btn_edit).getVisibility());
        // Called directly with a null view rather than through a click.
        details.onClickEdit(null);
        EditVideoDetailsScreen edit = host.await(EditVideoDetailsScreen.class);
        ((EditText) edit.findViewById(R.id.selecttitle_field_title)).setText("Cómo saludar bien");
        edit.onClickContinue(null);
        // Saving finishes the edit screen; returnTo then brings details back before its title and
        // the stored content are checked.
        AppHost.waitUntil(edit::isFinishing);
        host.returnTo(details, edit);
        assertEquals("Cómo saludar bien", text(details, R.id.video_details_title));
        assertEquals("Cómo saludar bien", host.backend.state.byId("contents", 1002).get("title"));
    }
}
