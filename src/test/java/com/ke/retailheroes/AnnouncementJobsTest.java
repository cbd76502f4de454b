/*
 * Robolectric tests that drive the announcement screens end to end against a backend whose records
 * the tests read and edit as maps. Each test gets a fresh AppHost in setUp, with the gallery
 * permissions granted, and stops it in tearDown. host.home signs a named user in, host.await, next
 * and returnTo follow activity launches, and AppHost.waitUntil holds the test until a screen or
 * backend condition is true. A take is simulated by an ffmpeg clip handed to the editor, and
 * uploads run by building UploadVideoService from the intent the app started.
 */
package com.ke.retailheroes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import android.widget.TextView;

import com.ke.retailheroes.controller.AnnouncementController;
import com.ke.retailheroes.io.preferences.NoUploadedPreferences.NoUploadedAnnouncementPreferences;
import com.ke.retailheroes.io.preferences.NoUploadedPreferences.NoUploadedVideoPreferences;
import com.ke.retailheroes.model.Announcement;
import com.ke.retailheroes.model.Step;
import com.ke.retailheroes.model.responsedata.TargetsResponse;
import com.ke.retailheroes.ui.announcement.AnnouncementAddAward;
import com.ke.retailheroes.ui.announcement.AnnouncementDetailScreen;
import com.ke.retailheroes.ui.announcement.CreateAnnouncementScreen;
import com.ke.retailheroes.ui.announcement.ListAnnouncementsScreen;
import com.ke.retailheroes.ui.announcement.viewholders.AnnouncementViewHolder;
import com.ke.retailheroes.services.UploadVideoService;
import com.ke.retailheroes.ui.delegates.AnnouncementClickAdapter;
import com.ke.retailheroes.ui.editscreen.EditVideoController;
import com.ke.retailheroes.ui.editscreen.EditVideoScreen;
import com.ke.retailheroes.ui.home.HomeScreen;
import com.ke.retailheroes.ui.home.archiveDialog.ArchiveScreen;
import com.ke.retailheroes.ui.paths.topic.PathsController;
import com.ke.retailheroes.ui.preview.PreviewScreen;
import com.ke.retailheroes.ui.produce.ProduceMainScreen;
import com.ke.retailheroes.ui.produce.productionadmin.AnnouncementVideoListFragment;
import com.ke.retailheroes.ui.produce.productiondetails.ProductionDetailsScreen;
import com.ke.retailheroes.ui.produce.productiondetails.fragments.stepsRecycler.StepsRecyclerFragment;
import com.ke.retailheroes.ui.recorder.EnterTitleScreen;
import com.ke.retailheroes.ui.recorder.RecorderScreen;
import com.ke.retailheroes.ui.announcement.votemore.VoteMoreScreen;
import com.ke.retailheroes.ui.videorevision.VideoRevisionFreeVotingScreen;
import com.ke.retailheroes.ui.videorevision.VideoRevisionScreen;
import com.ke.retailheroes.ui.videorevision.votingcompleted.RecordAgainDialog;
import com.ke.retailheroes.util.Constants;

import backend.BackendServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/** Announcements watched, answered, voted on, created, edited and deleted against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementJobsTest {

    /**
     * Recreated for every test, so no screen or backend change carries over into the next test.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // Granted before any screen opens, so gallery permission checks pass without a request.
        shadowOf(AppHost.app()).grantPermissions(Constants.GALLERY_PERMISSIONS);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * The backend's record for an announcement id. Tests edit the returned map directly to set up
     * cases, such as max_duration in refusalsReachTheUser. It is null once the announcement is
     * deleted.
     */
    private Map<String, Object> announcement(long id) {
        return host.backend.state.byId("announcements", id);
    }

    /** The detail shows the announcement; reply waits for a view, which watching registers. */
    @Test
    public void detailThenWatchUnlocksReply() {
        HomeScreen home = host.home("employee");
        // Opens announcement 2000 as the employee, before any view of it is registered by this
        // test.
        AnnouncementController.openAnnouncementDetail(home, 2000);
        AnnouncementDetailScreen detail = host.await(AnnouncementDetailScreen.class);
        AppHost.waitUntil(() -> detail.findViewById(R.id.view_item).isShown());
        assertEquals("Reto de bienvenida", text(detail, R.id.announcement_view_title));
        detail.findViewById(R.id.announcement_button).performClick();
        // With no view yet, the reply button only shows the "not viewed" toast and starts nothing.
        assertEquals(detail.getString(R.string.announcement_no_viewed), ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.announcement_video_thumb).performClick();
        PreviewScreen preview = host.next(PreviewScreen.class);
        // Waits until the player reports the 30 s length, so the idle that follows counts as
        // playing time.
        AppHost.waitUntil(() -> preview.getTotalVideoTime() == 30); // the player has read the video and plays
        // Moves the main looper clock 5 s forward, so the view sent on close carries at least 5
        // seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        preview.onClickClose(null);
        List<?> views = (List<?>) announcement(2000).get("views");
        // The record already holds one view, so a size of 2 means closing the preview posted this
        // one, read at index 1.
        AppHost.waitUntil(() -> views.size() == 2);
        assertTrue(((Number) ((Map<?, ?>) views.get(1)).get("seconds")).longValue() >= 5);
        // Brings the detail back to the foreground so it can refresh into the watched state.
        host.returnTo(detail, preview);
        AppHost.waitUntil(() -> detail.findViewById(R.id.viewed_video).isShown());
        detail.findViewById(R.id.announcement_button).performClick();
        // With a view registered, the same button now opens the recorder instead of the toast.
        host.next(RecorderScreen.class);
    }

    /** The user's open announcements (targeted at the user's job or everyone), newest first, page by page. */
    @Test
    public void listPagesThroughTheUsersOpenAnnouncements() {
        HomeScreen home = host.home("employee");
        // Position 0 of "view more" opens the paged list of open announcements.
        AnnouncementClickAdapter.getInstance().onClickViewMore(home, 0);
        ListAnnouncementsScreen list = host.await(ListAnnouncementsScreen.class);
        // "1 de 2" is the page counter: the employee's open announcements fill two pages.
        AppHost.waitUntil(() -> "1 de 2".equals(text(list, R.id.corpdetail_txt_pageof)));
        RecyclerView pager = list.findViewById(R.id.detailspager_carousell);
        assertEquals("Conoce la nueva colección", text(pager.getChildAt(0), R.id.announcement_view_title));
        list.onClickNext(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AppHost.waitUntil(() -> "2 de 2".equals(text(list, R.id.corpdetail_txt_pageof)));
        // On the last page the right arrow is disabled.
        assertFalse(list.findViewById(R.id.corpdetail_btn_right).isEnabled());
        // Read by adapter position rather than child index, since RecyclerView reuses and reorders
        // its children after a scroll.
        assertEquals("Reto de bienvenida", text(pager.findViewHolderForAdapterPosition(1).itemView, R.id.announcement_view_title));
    }

    /** The archive's announcement tab (Home's archive card) pages the closed announcements; an item opens its detail, closed. */
    @Test
    public void archiveListsClosedAnnouncements() {
        HomeScreen home = host.home("employee");
        PathsController.onClickContainer(home);
        ArchiveScreen archive = host.await(ArchiveScreen.class);
        ((TabLayout) archive.findViewById(R.id.tab_tabs)).getTabAt(1).select();
        RecyclerView list = archive.findViewById(R.id.recycler_view);
        // The three checks run in order, so a holder that is not yet bound, or bound to another
        // layout, cannot make the TextView cast in text() fail.
        AppHost.waitUntil(() -> list.findViewHolderForAdapterPosition(1) != null
                && list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.archive_video_txt_title) != null
                && "Campaña de verano".equals(text(list.findViewHolderForAdapterPosition(1).itemView, R.id.archive_video_txt_title)));
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.layout_archive_container).performClick();
        AnnouncementDetailScreen detail = host.await(AnnouncementDetailScreen.class);
        // For a closed announcement the end-date field shows the closed text instead of a date.
        AppHost.waitUntil(() -> detail.getString(R.string.announcement_is_closed).equals(text(detail, R.id.announcement_view_end_date)));
    }

    /** The answer, recorded (here: made by ffmpeg where the recorder writes), edited, titled and published. */
    @Test
    public void answerIsUploadedThenPeersAreRated() throws Exception {
        HomeScreen home = host.home("employee");
        // Registers the view in the backend directly, so the detail opens already in its watched
        // state.
        watched(2000);
        AnnouncementController.openAnnouncementDetail(home, 2000);
        AnnouncementDetailScreen detail = host.await(AnnouncementDetailScreen.class);
        AppHost.waitUntil(() -> detail.findViewById(R.id.viewed_video).isShown());
        detail.findViewById(R.id.announcement_button).performClick();
        // The take goes through the editor and the title screen, then the upload service runs.
        publish(recorded(host.next(RecorderScreen.class)), "Mi saludo");
        Map<String, Object> step = steps(2000).get(0);
        // The step starts with one response, so two means the new answer was stored.
        AppHost.waitUntil(() -> ((List<?>) step.get("responses")).size() == 2);
        // After the upload the app moves on to rating the peers' answers.
        VideoRevisionScreen revision = host.await(VideoRevisionScreen.class);
        rateFirst(revision, R.id.vote_five_off);
        RecordAgainDialog done = host.await(RecordAgainDialog.class);
        assertTrue(done.findViewById(R.id.lyt_record_again).isShown());
        // Voters in stored order: the voter 3 already recorded, then user 1 appended by this
        // ballot.
        assertEquals(List.of(3L, 1L), step.get("voters"));
        done.onClickContinue(null);
        host.returnTo(detail, done);
        // Once answered, the end-date field reads "already replied".
        AppHost.waitUntil(() -> detail.getString(R.string.announcement_already_replied).equals(text(detail, R.id.announcement_view_end_date)));
    }

    /** What the jobs rest on: an announcement for other jobs is refused with the server's text; a refused answer is kept for a retry. */
    @Test
    public void refusalsReachTheUser() throws Exception {
        HomeScreen home = host.home("employee");
        // Announcement 2030 targets other jobs, so opening it shows the server's refusal in an
        // alert.
        AnnouncementController.openAnnouncementDetail(home, 2030);
        host.await(AnnouncementDetailScreen.class);
        assertEquals("Este anuncio no es para ti", alertText());

        // A maximum of 1 s makes the 2 s clip from recorded() too long.
        announcement(2000).put("max_duration", 1L);
        watched(2000);
        AnnouncementController.openAnnouncementDetail(home, 2000);
        AnnouncementDetailScreen detail = host.await(AnnouncementDetailScreen.class);
        AppHost.waitUntil(() -> detail.findViewById(R.id.viewed_video).isShown());
        detail.findViewById(R.id.announcement_button).performClick();
        publish(recorded(host.next(RecorderScreen.class)), "Muy largo");
        // The refused upload is kept in NoUploadedVideoPreferences for a retry, with its title,
        // the type "announcement" and the parent step 2001.
        AppHost.waitUntil(() -> "Muy largo".equals(NoUploadedVideoPreferences.get().getTitle()));
        assertEquals("announcement", NoUploadedVideoPreferences.get().getReferenceType());
        assertEquals(2001, NoUploadedVideoPreferences.get().getParentId());
        // The upload service's notification carries the refusal text as its content.
        Notification shown = shadowOf((NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Tu respuesta pasa del máximo de 1 s", shadowOf(shown).getContentText());
        // Still only the response that was there before, so nothing was stored.
        assertEquals(1, ((List<?>) steps(2000).get(0).get("responses")).size());
    }

    /** The answer to a multi-step announcement: once watched, each step is a row with its own reply, counted answered of total. */
    @Test
    public void multiStepAnnouncementIsAnsweredStepByStep() {
        HomeScreen home = host.home("employee");
        watched(2010);
        AnnouncementController.openAnnouncementDetail(home, 2010);
        AnnouncementDetailScreen detail = host.await(AnnouncementDetailScreen.class);
        AppHost.waitUntil(() -> detail.findViewById(R.id.announcement_steps).isShown());
        // The counter reads answered of total: 0 of the announcement's 2 steps.
        assertEquals("0 de 2", text(detail, R.id.announcement_steps_counter));
        ViewGroup rows = detail.findViewById(R.id.announcement_steps);
        assertEquals("Cómo la combinas", text(rows.getChildAt(1), R.id.txt_title));
        rows.getChildAt(1).performClick();
        RecorderScreen recorder = host.next(RecorderScreen.class);
        // The recorder receives the tapped step's id 2012 as PARENT_ID and VIDEO_PURPOSE 2.
        assertEquals(2012, recorder.getIntentParams().getLong("PARENT_ID"));
        assertEquals(2, recorder.getIntentParams().getInt("VIDEO_PURPOSE"));
    }

    /** The text of the latest plain alert (AnnouncementController's error dialog). */
    private static String alertText() {
        // Waits for a showing dialog, then reads the framework message view that AlertDialog fills
        // from setMessage.
        AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** A card reused for an announcement that awaits the reply reads "reply" again, not the last card's "vote". */
    @Test
    public void aReusedCardLabelsTheButtonForItsOwnAnnouncement() throws Exception {
        HomeScreen home = host.home("employee");
        // A holder built outside any list, so binding it twice mimics RecyclerView reusing one
        // card.
        AnnouncementViewHolder card = new AnnouncementViewHolder(home.getLayoutInflater().inflate(R.layout.view_announcement_item, null), AnnouncementClickAdapter.getInstance());
        // A step status of VIDEO_FLAG means answered, which labels the button "vote".
        card.bind(viewedWithOneStep(Step.VIDEO_FLAG)); // answered, the peers not yet rated
        assertEquals(home.getString(R.string.vote), text(card.itemView, R.id.announcement_button_text));
        // Status 0 has to reset the label; a stale "vote" would fail here.
        card.bind(viewedWithOneStep(0));
        assertEquals(home.getString(R.string.lyt_responder), text(card.itemView, R.id.announcement_button_text));
    }

    private static Announcement viewedWithOneStep(int stepStatus) throws Exception {
        Announcement a = new Announcement();
        // Builds the announcement through retrieveData from JSON holding a single step whose
        // status_id is the argument, so the two binds differ only in that field.
        a.retrieveData(new JSONObject(Map.of("id", 2000, "title", "Reto de bienvenida", "status_id", 1,
                "range_from", "2026-01-01T00:00:00.000Z", "range_to", "2030-12-31T23:59:59.999Z",
                "steps", new JSONArray(List.of(new JSONObject(Map.of("id", 2001, "title", "Reto de bienvenida",
                        "cloud_url", "/media/ann/2000.mp4", "video_duration", 30, "status_id", stepStatus)))))));
        return a;
    }

    /** "Vote more" lists the steps with answers left to rate; after the ballot the user records the answer again. */
    @Test
    @SuppressWarnings("unchecked")
    public void freeVotingThenRecordAgain() throws Exception {
        Map<String, Object> step = steps(2000).get(0);
        List<Map<String, Object>> answers = (List<Map<String, Object>>) step.get("responses");
        // An answer by user 1 with id 2900 is added before sign-in, so "vote more" finds one new
        // video, and the later take is user 1's second answer on this step.
        answers.add(new HashMap<>(Map.of("id", 2900L, "created_by", 1L, "title", "Primera toma", "cloud_url", "/media/ann/2900.mp4")));
        HomeScreen home = host.home("employee");
        home.onClickVoteMore(null);
        VoteMoreScreen more = host.await(VoteMoreScreen.class);
        RecyclerView list = more.findViewById(R.id.list);
        // One row: the only step with answers left to rate.
        AppHost.waitUntil(() -> list.getChildCount() == 1);
        assertEquals("Nuevos videos: 1", text(list.getChildAt(0), R.id.txt_new_videos));
        list.getChildAt(0).performClick();
        VideoRevisionFreeVotingScreen voting = host.next(VideoRevisionFreeVotingScreen.class);
        assertEquals("Reto de bienvenida", text(voting, R.id.video_vote_txt_title));
        // Gives three stars to the one answer to rate, then finishes the ballot.
        rateFirst(voting, R.id.vote_three_off);
        RecordAgainDialog done = host.await(RecordAgainDialog.class);
        AppHost.waitUntil(() -> ((List<?>) step.get("voters")).contains(1L));
        // Votes in stored order: the existing 4, then this 3.
        assertEquals(List.of(4L, 3L), rates(2000));

        done.onClickRecordAgain(null);
        publish(recorded(host.next(RecorderScreen.class)), "Otra toma");
        AppHost.waitUntil(() -> "Otra toma".equals(answers.get(answers.size() - 1).get("title")));
        // Two answers, not three: user 1's new take takes the place of "Primera toma" beside the
        // other answer.
        assertEquals(2, answers.size());
        done.onClickContinue(null);
        host.returnTo(more, done);
        // With nothing left to rate, the list shows its no-content view.
        AppHost.waitUntil(() -> more.findViewById(R.id.lyt_nocontent).isShown());
    }

    /**
     * The admin's "+" menu, the form (title, audience from the target search, award, related course from its search, video),
     * publish: Cloudinary, then ADD_ANNOUNCEMENT. The picked audience sees it, another user does not.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void adminCreatesAnAnnouncement() throws Exception {
        // Inserts a course of type 8 for company 1, so the course search for "invierno" has
        // exactly one hit. Its generated id is checked against reference_id later.
        Object course = host.backend.state.insert("contents", BackendServer.obj("company_id", 1L, "type_id", 8L, "title", "Ventas de invierno")).get("id");
        HomeScreen home = host.home("admin");
        home.onClickRecordVideoMenu(null);
        home.findViewById(R.id.record_options_menu_announcement).performClick();
        CreateAnnouncementScreen create = host.await(CreateAnnouncementScreen.class);
        ((TextView) create.findViewById(R.id.txt_title)).setText("Reto de invierno");
        create.onClickEditChips();
        // The target-search activity's intent, answered below with a result as if the user had
        // picked the job.
        Intent search = shadowOf(create).getNextStartedActivity();
        TargetsResponse sellers = new TargetsResponse();
        sellers.setId(7001); // the job "Vendedor" as the target search gives it
        sellers.setName("Vendedor");
        shadowOf(create).receiveResult(search, Activity.RESULT_OK,
                new Intent().putExtra("chips_list", new ArrayList<>(List.of(sellers))));
        create.findViewById(R.id.announcement_award_menu_item).performClick();
        AnnouncementAddAward award = host.next(AnnouncementAddAward.class);
        ((EditText) award.findViewById(R.id.award_edittext)).setText("50");
        award.onClickDone(null);
        // Returns to the create screen with the award of 50 set through Done.
        host.returnTo(create, award);
        create.findViewById(R.id.announcement_add_subject).performClick();
        // Lets the tap show the search field before text is typed into it.
        AppHost.idle();
        ((EditText) create.findViewById(R.id.add_subject_search_term)).setText("invierno");
        RecyclerView topics = create.findViewById(R.id.topics_search_list);
        AppHost.waitUntil(() -> topics.getChildCount() == 1);
        topics.getChildAt(0).findViewById(R.id.topic_container).performClick();
        // The publish bar is already shown before any video is added.
        assertTrue(create.findViewById(R.id.publish_button_container).isShown());
        create.onClickVideoThumbnail(null);
        // peek keeps the recorder intent in the queue so that host.next can still pick it up, and
        // the same intent is reused as the request for receiveResult.
        Intent record = shadowOf(create).peekNextStartedActivity();
        EditVideoScreen edit = recorded(host.next(RecorderScreen.class));
        edit.onClickNext(null);
        // Passes the editor's result back to the create screen by hand, since Robolectric does not
        // route results between activities.
        shadowOf(create).receiveResult(record, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        create.onClickPublish(null);
        assertTrue(create.isFinishing());
        upload();
        // Four announcements are seeded, so a fifth means the new one was stored, and index 4 is
        // that one.
        AppHost.waitUntil(() -> host.backend.state.list("announcements").size() == 5);
        Map<String, Object> made = host.backend.state.list("announcements").get(4);
        assertEquals("Reto de invierno", made.get("title"));
        assertEquals(course, made.get("reference_id"));
        assertEquals(1, ((List<?>) made.get("steps")).size());
        // The award entered as "50" is stored as the long 50.
        assertEquals(50L, made.get("reward"));

        // Signs the employee in: the picked job sees the announcement, while the manager below is
        // refused.
        AnnouncementController.openAnnouncementDetail(as("employee"), (Long) made.get("id"));
        AnnouncementDetailScreen detail = host.await(AnnouncementDetailScreen.class);
        AppHost.waitUntil(() -> "Reto de invierno".equals(text(detail, R.id.announcement_view_title)));
        AnnouncementController.openAnnouncementDetail(as("manager"), (Long) made.get("id"));
        host.await(AnnouncementDetailScreen.class);
        assertEquals("Este anuncio no es para ti", AppHost.alertText());
    }

    /** The production details of an announcement, opened as the admin's list row opens them. */
    private ProductionDetailsScreen details(long id, String title) {
        // The same extras the admin's list row passes for an announcement.
        Intent row = new Intent().putExtra("REFERENCE_ID", id).putExtra("VIDEO_URL", "/media/ann/" + id + ".mp4")
                .putExtra("VIDEO_TITLE", title).putExtra("isAnnouncement", true);
        return host.start(ProductionDetailsScreen.class, row);
    }

    /** The user signs out, and the next one signs in from the launcher. */
    private HomeScreen as(String user) {
        // Signs out first, so the launcher's next start goes through sign-in.
        AppHost.app().logout();
        // Clears the record of started activities, so await and next only see launches made after
        // the new sign-in.
        host.started().clear();
        return host.home(user);
    }

    /** From the production details (the admin's list row), edit the title and publish; then delete. */
    @Test
    public void adminEditsThenDeletesAnAnnouncement() {
        host.home("admin");
        ProductionDetailsScreen details = details(2000, "Reto de bienvenida");
        AppHost.waitUntil(() -> details.findViewById(R.id.edit_calls_button).isShown());
        details.onClickEdit(null);
        CreateAnnouncementScreen edit = host.await(CreateAnnouncementScreen.class);
        TextView title = edit.findViewById(R.id.txt_title);
        assertEquals("Reto de bienvenida", title.getText().toString());
        title.setText("Reto de bienvenida 2027");
        edit.findViewById(R.id.announcement_award_menu_item).performClick(); // its award of 50, dropped
        AnnouncementAddAward award = host.next(AnnouncementAddAward.class);
        // Going back without Done drops the award, which the backend then stores as reward 0.
        award.onBackPressed();
        host.returnTo(edit, award);
        edit.onClickPublish(null);
        assertTrue(edit.isFinishing());
        upload();
        // The edit reaches the backend only after the upload service runs.
        AppHost.waitUntil(() -> "Reto de bienvenida 2027".equals(announcement(2000).get("title")));
        assertEquals(0L, announcement(2000).get("reward"));

        details.onClickEdit(null);
        CreateAnnouncementScreen again = host.await(CreateAnnouncementScreen.class);
        again.onClickDelete(null);
        // The confirm button of the delete dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_action).performClick();
        AppHost.waitUntil(() -> announcement(2000) == null);
    }

    /** A multi-step announcement's details: the Steps tab lists the steps; back from a step's replies shows them again under Steps. */
    @Test
    public void multiStepDetailsGoBackFromAStepToTheSteps() {
        host.home("admin");
        ProductionDetailsScreen details = details(2010, "Conoce la nueva colección");
        TabLayout tabs = details.findViewById(R.id.tabVideoOptions);
        // Two tabs appear once the multi-step details load; tab 1 is Steps.
        AppHost.waitUntil(() -> tabs.getTabCount() == 2);
        tabs.getTabAt(1).select();
        AppHost.idle();
        RecyclerView steps = details.findViewById(R.id.details_fragment_recycler);
        AppHost.waitUntil(() -> steps.findViewHolderForAdapterPosition(0) != null);
        steps.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Opening a step replaces the tabs with a single one for its replies.
        AppHost.waitUntil(() -> tabs.getTabCount() == 1); // the step's replies
        details.onClickBack(null);
        AppHost.idle();
        // Back returns to two tabs with Steps selected and the steps fragment in the container.
        assertEquals(1, tabs.getSelectedTabPosition());
        assertTrue(details.getSupportFragmentManager().findFragmentById(R.id.details_fragment_container) instanceof StepsRecyclerFragment);
    }

    /** Deleting by a swipe in the admin's list, under a failed upload: the swiped announcement is the one deleted. */
    @Test
    public void aSwipeDeletesTheAnnouncementUnderTheFinger() {
        NoUploadedAnnouncementPreferences.get().putVideoType(0); // a failed upload left on the device, listed first
        host.home("admin").onClickTabProduce(null);
        ProduceMainScreen produce = host.await(ProduceMainScreen.class);
        // A one-element array, so the lambda below can assign the list it finds.
        RecyclerView[] rv = new RecyclerView[1];
        AppHost.waitUntil(() -> {
            // The fragment's view may not exist yet, so it is searched for again on every check.
            for (Fragment f : produce.getSupportFragmentManager().getFragments())
                if (f instanceof AnnouncementVideoListFragment && f.getView() != null) rv[0] = f.getView().findViewById(R.id.management_videos_list);
            return rv[0] != null && rv[0].getChildCount() > 2; // the totals row, the failed upload, the announcements
        });
        // The title is read before the swipe, because the row's child view is reused afterwards.
        String swiped = text(rv[0].getChildAt(2), R.id.user_video_txt_title);
        // Swipes row 2 (the first announcement) and taps its button 0.
        ProduceTest.swipeAndTapButton(rv[0], 2, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_action).performClick();
        // Four announcements drop to three once the confirmed delete reaches the backend.
        AppHost.waitUntil(() -> host.backend.state.list("announcements").size() == 3);
        assertTrue(host.backend.state.list("announcements").stream().noneMatch(a -> swiped.equals(a.get("title"))));
    }

    @SuppressWarnings("unchecked")
    private List<Object> rates(long id) {
        List<Object> rates = new ArrayList<>();
        // The rate of each stored vote, in stored order.
        for (Map<String, Object> v : (List<Map<String, Object>>) announcement(id).get("votes")) rates.add(v.get("rate"));
        return rates;
    }

    /** The peers' answers, once listed, get stars; the last one's "finish" sends the ballot. */
    private static void rateFirst(VideoRevisionScreen revision, int star) {
        AppHost.waitUntil(() -> revision.findViewById(star) != null);
        // Exactly one peer answer is waiting to be rated.
        assertEquals(1, revision.totalVideos);
        revision.findViewById(star).performClick();
        // On the last answer, "next" acts as finish and sends the ballot.
        revision.findViewById(R.id.video_vote_label_next).performClick();
    }

    /** The view the stand-in counts, registered directly. */
    @SuppressWarnings("unchecked")
    private void watched(long id) {
        ((List<Object>) announcement(id).computeIfAbsent("views", k -> new ArrayList<>())).add(new HashMap<>(Map.of("user_id", 1L, "step_id", 0L, "seconds", 10L)));
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> steps(long id) {
        return (List<Map<String, Object>>) announcement(id).get("steps");
    }

    /** What the recorder's stop does with its take: a 2 s clip from the machine's ffmpeg in the recorder's folder, to the editor. */
    private EditVideoScreen recorded(RecorderScreen recorder) throws Exception {
        // Written into the recorder's external cache folder, where the recorder keeps its takes.
        File mp4 = File.createTempFile("video", ".mp4", recorder.getExternalCacheDir());
        // A 2 s, 64x48, 10 fps test pattern from the lavfi source, in yuv420p. This needs ffmpeg
        // on the machine's PATH.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i",
                "testsrc=duration=2:size=64x48:rate=10", "-pix_fmt", "yuv420p", mp4.getPath()).inheritIO().start();
        // A non-zero exit fails the test here, before any app code runs.
        assertEquals(0, ffmpeg.waitFor());
        Bundle bundle = recorder.getIntentParams();
        bundle.putString("VIDEO_URL", mp4.getPath());
        // The recorder's own bundle plus VIDEO_URL, handed to the editor in the same way as the
        // recorder's stop.
        EditVideoController.startPreview(recorder, bundle, recorder.getRequestCodeForPreview());
        // The recorder is finished, so the editor is the next activity the host sees.
        recorder.finish();
        return host.next(EditVideoScreen.class);
    }

    /** The editor's "next", the title, "publish", and the upload service it starts. */
    private void publish(EditVideoScreen edit, String text) {
        // Advances from the editor to the title screen.
        edit.onClickNext(null);
        EnterTitleScreen title = host.next(EnterTitleScreen.class);
        ((EditText) title.findViewById(R.id.selecttitle_field_title)).setText(text);
        // Continuing from the title screen starts the upload service, which upload() then runs.
        title.onClickContinue(null);
        upload();
    }

    /** Starts the upload service as the system does for the app's startService. */
    private void upload() {
        Intent[] started = new Intent[1];
        // The intent is assigned inside the lambda. getNextStartedService takes it from the queue,
        // so each call handles one start.
        AppHost.waitUntil(() -> (started[0] = shadowOf(AppHost.app()).getNextStartedService()) != null);
        // Runs onCreate, then onStartCommand with flags 0 and start id 1 on the intent the app
        // sent.
        Robolectric.buildService(UploadVideoService.class, started[0]).create().startCommand(0, 1);
    }

    private static String text(View view, int id) {
        // Throws if the id is missing or the view is not a TextView.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        // The same as the view overload, but it searches the whole activity.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
