/*
 * Robolectric end-to-end tests of corporate messages, driven against the app host and its backend.
 * Each test logs in as a role and moves between screens by calling their click handlers, then
 * checks both the UI and the backend's records for views, poll answers, groups and messages. The
 * helpers open the message list and wait for its rows, scroll a RecyclerView to find a row by its
 * title, wait for an attached fragment and read nested lists out of backend records. The camera,
 * the date picker and the target search are stood in for by a file made with ffmpeg, direct
 * onDateSet calls and fillTarget. Started services are only captured, except one upload that is
 * run through Robolectric.
 */
package com.ke.retailheroes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ke.retailheroes.io.preferences.NoUploadedPreferences.NoUploadedCorporateMessagePreferences;
import com.ke.retailheroes.model.responsedata.TargetsResponse;
import com.ke.retailheroes.services.UploadVideoService;
import com.ke.retailheroes.ui.corporatemessages.CorpVideoCreateScreen;
import com.ke.retailheroes.ui.corporatemessages.DetailsCorporateMessageScreen;
import com.ke.retailheroes.ui.corporatemessages.MessageActionsScreen;
import com.ke.retailheroes.ui.corporatemessages.fragments.ReplyWithPollFragment;
import com.ke.retailheroes.ui.corporatemessages.corporateMessageAnswers.CorporateMessageMultipleChoice;
import com.ke.retailheroes.ui.corporatemessages.corporateMessageAnswers.CorporateMessageProgramPublish;
import com.ke.retailheroes.ui.corporatemessages.corporateMessageAnswers.CorporateMessageSelectAnswer;
import com.ke.retailheroes.ui.corporatemessages.fragments.ReplyWithStarsFragment;
import com.ke.retailheroes.ui.corporatemessages.fragments.ReplyWithVideoFragment;
import com.ke.retailheroes.ui.home.HomeScreen;
import com.ke.retailheroes.ui.home.archiveDialog.ArchiveScreen;
import com.ke.retailheroes.ui.preview.PreviewScreen;
import com.ke.retailheroes.ui.produce.ProduceMainScreen;
import com.ke.retailheroes.ui.produce.productionadmin.CorpVideoListFragment;
import com.ke.retailheroes.ui.produce.productiondetails.ProductionDetailsScreen;
import com.ke.retailheroes.ui.produce.productiondetails.fragments.chart.ViewsAndRepliesChartFragment;
import com.ke.retailheroes.ui.recorder.RecorderScreen;

import backend.BackendServer;
import backend.State;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import backend.State;

/** Watch a corporate message, answer it (poll, stars, video), open one by id or the list, create one, its statistics and delete. */
@RunWith(RobolectricTestRunner.class)
public class CorpMessageJobsTest {

    /**
     * A new host per test, stopped in tearDown; tests that insert or clear records work on this
     * host's backend.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Logs in and opens the list of messages (DetailsCorporateMessageScreen) with the given bundle. */
    private DetailsCorporateMessageScreen messages(String user, Bundle bundle) {
        // Login must come first, because the list screen started next loads its messages for that
        // user.
        host.home(user);
        DetailsCorporateMessageScreen list = host.start(DetailsCorporateMessageScreen.class, new Intent().putExtra("bundle", bundle));
        // The wait ends once any row is bound, so the user's messages have arrived before a test
        // taps one.
        AppHost.waitUntil(() -> rows(list).getAdapter().getItemCount() > 0);
        return list;
    }

    private static RecyclerView rows(DetailsCorporateMessageScreen list) {
        return list.findViewById(R.id.detailspager_carousell);
    }

    /** Taps the video of the card with this title. */
    private static void tap(DetailsCorporateMessageScreen list, String title) {
        holder(rows(list), R.id.home_corp_txt_title, title).itemView.findViewById(R.id.home_corp_img_video).performClick();
    }

    /** The row whose text view textId shows this title, once the list shows it. */
    private static RecyclerView.ViewHolder holder(RecyclerView rv, int textId, String title) {
        // A one-slot array lets the lambda record the holder it finds, since a lambda cannot
        // assign a local variable.
        RecyclerView.ViewHolder[] found = new RecyclerView.ViewHolder[1];
        AppHost.waitUntil(() -> {
            // Every position is scrolled to in turn, because the RecyclerView only binds holders
            // near the visible area and findViewHolderForAdapterPosition gives null otherwise.
            // Each retry of the wait scans again from position 0.
            for (int i = 0; i < rv.getAdapter().getItemCount() && found[0] == null; i++) {
                rv.scrollToPosition(i);
                AppHost.idle();
                RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
                TextView t = h == null ? null : h.itemView.findViewById(textId);
                if (t != null && title.equals(t.getText().toString())) found[0] = h;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static <T extends Fragment> T page(FragmentActivity screen, Class<T> type) {
        // The loop does not stop early, so when several fragments of the type are attached, the
        // last one with a view is returned.
        Object[] found = new Object[1];
        AppHost.waitUntil(() -> {
            // Requiring a created view lets callers use getView() right away without a null check.
            for (Fragment f : screen.getSupportFragmentManager().getFragments())
                if (type.isInstance(f) && f.getView() != null) found[0] = f;
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> sub(String list, long id, String key) {
        // The record with this id must exist, or the get on the null result throws. The value
        // under key is taken as a list of maps.
        return (List<Map<String, Object>>) host.backend.state.byId(list, id).get(key);
    }

    @Test
    public void watchingANewMessageToTheEndCompletesItAndAnswersItsPoll() {
        DetailsCorporateMessageScreen list = messages("employee", new Bundle());
        assertEquals(3, rows(list).getAdapter().getItemCount()); // the scheduled message is not out yet
        tap(list, "Resultados del trimestre");
        PreviewScreen preview = host.next(PreviewScreen.class);
        AppHost.waitUntil(() -> preview.getTotalVideoTime() == 95); // read from the seed's video
        // Moving the main looper forward by the full 95 seconds plays the video to its end, and
        // that is what opens the actions screen.
        ShadowLooper.idleMainLooper(95, TimeUnit.SECONDS);
        MessageActionsScreen actions = host.next(MessageActionsScreen.class);
        assertTrue(actions.getIntentParams().getBoolean("VIDEO_COMPLETED"));
        // Watching to the end leaves exactly one view record for message 3001, with a percentage
        // of 100.
        AppHost.waitUntil(() -> sub("corp_videos", 3001, "views").size() == 1);
        assertEquals(100L, State.num(sub("corp_videos", 3001, "views").get(0).get("percentage")));
        assertEquals("Resultados del trimestre", ((TextView) actions.findViewById(R.id.video_details_title)).getText().toString());

        ReplyWithPollFragment poll = page(actions, ReplyWithPollFragment.class);
        // Each poll option carries its option id as a Long tag, so the wait ends once the options
        // are drawn and option 3122 can be found.
        AppHost.waitUntil(() -> poll.getView().findViewWithTag(3122L) != null);
        View option = poll.getView().findViewWithTag(3122L);
        assertEquals("Servicio", ((TextView) option).getText().toString());
        option.performClick();
        poll.getView().findViewById(R.id.btn_fragment_close).performClick();
        // The poll already holds one answer, so the new one is the second, at index 1.
        AppHost.waitUntil(() -> sub("polls", 3101, "answers").size() == 2);
        assertEquals(3122L, sub("polls", 3101, "answers").get(1).get("option_id"));
    }

    @Test
    public void aSeenMessageOpensStraightToItsActionsAndTakesStars() {
        DetailsCorporateMessageScreen list = messages("employee", new Bundle());
        tap(list, "Nuevo uniforme");
        MessageActionsScreen actions = host.next(MessageActionsScreen.class);
        ReplyWithStarsFragment stars = page(actions, ReplyWithStarsFragment.class);
        // Star buttons are tagged with their count as a string. Four stars is stored as option
        // 3134 of poll 3102.
        stars.getView().findViewWithTag("4").performClick();
        stars.getView().findViewById(R.id.btn_fragment_close).performClick();
        AppHost.waitUntil(() -> !sub("polls", 3102, "answers").isEmpty());
        assertEquals(3134L, sub("polls", 3102, "answers").get(0).get("option_id"));
    }

    @Test
    public void closingThePollWithoutChoosingShowsTheComments() {
        tap(messages("employee", new Bundle()), "Resultados del trimestre");
        host.next(PreviewScreen.class).onClickClose(null);
        MessageActionsScreen actions = host.next(MessageActionsScreen.class);
        // Closing the preview early still opens the actions screen, and the poll page is shown
        // there.
        ReplyWithPollFragment poll = page(actions, ReplyWithPollFragment.class);
        AppHost.waitUntil(() -> poll.getView().findViewWithTag(3122L) != null);
        poll.getView().findViewById(R.id.btn_fragment_close).performClick();
        ((TabLayout) actions.findViewById(R.id.tabVideoOptions)).getTabAt(1).select(); // the comments tab
        ViewPager pages = actions.findViewById(R.id.vpVideoOptions);
        // Two pages, the poll and the comments, and selecting tab 1 moves the pager to the
        // comments page.
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
        pages.setCurrentItem(0); // back to the poll, its page made again: the options are still there
        AppHost.idle();
        poll.getView().findViewWithTag(3122L).performClick();
        assertTrue(poll.getView().findViewWithTag(3122L).isSelected());
    }

    @Test
    public void aVideoReplyIsHandedToTheUploadService() throws Exception {
        Bundle b = new Bundle();
        // The id rides in the bundle the list screen reads, so the list starts at message 3003.
        b.putLong("CORP_MESSAGE_ID", 3003);
        tap(messages("employee", b), "Cuéntanos tu mejor venta");
        host.next(PreviewScreen.class).onClickClose(null);
        MessageActionsScreen actions = host.next(MessageActionsScreen.class);
        ReplyWithVideoFragment reply = page(actions, ReplyWithVideoFragment.class);
        reply.getView().findViewById(R.id.view_add_video_thumbnail).performClick();
        // The tap on the thumbnail starts the recorder directly, and the app's queue of started
        // activities shows it.
        Intent recorder = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(RecorderScreen.class.getName(), recorder.getComponent().getClassName());
        assertEquals(8, recorder.getBundleExtra("bundle").getInt("VIDEO_PURPOSE"));
        // the camera is the boundary: the recorder hands back a recorded file
        reply.onActivityResult(101, Activity.RESULT_OK, new Intent().putExtra("VIDEO_URL", video()));
        reply.getView().findViewById(R.id.btn_fragment_close).performClick();
        // The upload service is only recorded as started, not run, so the test checks just the
        // extras it was given.
        Intent upload = shadowOf(AppHost.app()).getNextStartedService();
        assertEquals("corpvideo_resp", upload.getStringExtra("REFERENCE_TYPE"));
        assertEquals(3003L, upload.getLongExtra("PARENT_ID", 0));
        // The reply's title is the message title with "RE:" in front.
        assertEquals("RE:Cuéntanos tu mejor venta", upload.getStringExtra("TITLE"));
    }

    /** A one-second video made with ffmpeg, as the camera would leave it. */
    static String video() throws Exception {
        File f = File.createTempFile("corp", ".mp4");
        // Needs an ffmpeg binary on the PATH. The lavfi color source writes a one-second, 64x64
        // solid-colour clip in yuv420p, and a non-zero exit fails the test.
        Process p = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "color=c=blue:s=64x64:d=1",
                "-pix_fmt", "yuv420p", f.getPath()).inheritIO().start();
        assertEquals(0, p.waitFor());
        f.deleteOnExit();
        return f.getPath();
    }

    /** The admin's create menu (+) on Home, corporate message, with this title typed. */
    private CorpVideoCreateScreen createScreen(String title) {
        HomeScreen home = host.home("admin");
        // The record menu must be open before its corporate-message option can be clicked.
        home.onClickRecordVideoMenu(null);
        home.findViewById(R.id.record_options_menu_corpvideo).performClick();
        CorpVideoCreateScreen create = host.await(CorpVideoCreateScreen.class);
        ((EditText) create.findViewById(R.id.txt_title)).setText(title);
        return create;
    }

    @Test
    public void aPollNeedsTwoChoicesAndAMessageAnAudience() {
        CorpVideoCreateScreen create = createScreen("Meta de enero");
        create.onClickRequestAnswers(null);
        CorporateMessageSelectAnswer answer = host.next(CorporateMessageSelectAnswer.class);
        answer.onClickChoice(answer.findViewById(R.id.answer_type_multiple_choice));
        CorporateMessageMultipleChoice choice = host.next(CorporateMessageMultipleChoice.class);
        ((EditText) choice.findViewById(R.id.question_editext)).setText("¿Qué reforzamos?");
        ((EditText) choice.findViewById(R.id.option_two)).setText("Caja");
        choice.onClickBack(null);
        assertEquals("Agrega al menos dos opciones de respuesta.", AppHost.alertText());
        assertFalse(choice.isFinishing());

        create.onClickPublish(null);
        // Publishing with no audience shows a dialog and starts no upload.
        assertEquals("Selecciona al menos un grupo de destinatarios.", message());
        assertNull(shadowOf(AppHost.app()).getNextStartedService());
    }

    /** The message of the latest dialog (android.app or androidx). */
    private static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** A message out now for a personal group made here of the sellers (the job as the target search gives it): Ana, not Bruno. */
    private long sellersMessage() {
        // The group's only member is 7001, and the message's targets list the new group's id as a
        // string. Its range_from of now makes it visible at once.
        Object group = host.backend.state.insert("groups", BackendServer.obj("company_id", 1L, "type_id", 7L, "owner_id", 3L,
                "name", "Piso", "description", "Piso", "members", List.of(7001L))).get("id");
        return (Long) host.backend.state.insert("corp_videos", BackendServer.obj("company_id", 1L, "title", "Turno de caja",
                "type_id", 0L, "cloud_url", "/media/corp3003.mp4", "duration", 30L, "created_by", 3L, "range_from", State.now(),
                "timestamp_created", State.now(), "response_type_id", 0L, "targets", List.of(String.valueOf(group)))).get("id");
    }

    @Test
    public void aMessageOutsideTheUsersAudienceIsRefused() {
        // The manager is not a member of the new group, so opening the message by id is refused
        // and the list stays empty.
        host.home("manager");
        Bundle b = new Bundle();
        b.putLong("CORP_MESSAGE_ID", sellersMessage());
        DetailsCorporateMessageScreen one = host.start(DetailsCorporateMessageScreen.class, new Intent().putExtra("bundle", b));
        assertEquals("El comunicado ya no está disponible", AppHost.alertText());
        assertEquals(0, rows(one).getAdapter().getItemCount());
    }

    @Test
    public void adminCreatesAPollMessageForItsTargets() throws Exception {
        CorpVideoCreateScreen create = createScreen("Meta de diciembre");

        create.onClickRequestAnswers(null);
        CorporateMessageSelectAnswer answer = host.next(CorporateMessageSelectAnswer.class);
        answer.onClickChoice(answer.findViewById(R.id.answer_type_multiple_choice));
        CorporateMessageMultipleChoice choice = host.next(CorporateMessageMultipleChoice.class);
        ((EditText) choice.findViewById(R.id.question_editext)).setText("¿Qué reforzamos?");
        ((EditText) choice.findViewById(R.id.option_one)).setText("Caja");
        ((EditText) choice.findViewById(R.id.option_three)).setText("Piso");
        choice.onClickBack(null);
        // Each screen is handed back to the one that opened it in reverse order, so the poll
        // reaches the create screen before the program step.
        host.returnTo(answer, choice);
        answer.onClickBack(null);
        host.returnTo(create, answer);

        create.onClickProgram(null);
        CorporateMessageProgramPublish program = host.next(CorporateMessageProgramPublish.class);
        Calendar day = Calendar.getInstance();
        // Yesterday is rejected with a toast. Adding 4 days then gives three days from today,
        // which is accepted and checked later against range_from.
        day.add(Calendar.DATE, -1);
        program.onDateSet(2, day); // as the date picker answers
        assertEquals(program.getString(R.string.corporate_message_datepicker_error_initial_date_cannot_be_before_today),
                ShadowToast.getTextOfLatestToast());
        day.add(Calendar.DATE, 4);
        program.onDateSet(2, day);
        program.onClickOk(null);
        host.returnTo(create, program);

        TargetsResponse ana = new TargetsResponse();
        ana.setId(7003L); // as the target search gives Ana out
        ana.setName("Ana García");
        // The audience is just the member 7003, and the saved message lists it as "7003".
        create.fillTarget(List.of(ana)); // as SearchContactsScreen hands the audience back
        create.onClickVideoThumbnail(null);
        Intent recorder = shadowOf(create).getNextStartedActivityForResult().intent;
        // The recorder's result is delivered to the create screen as if the recorder had finished.
        // CROP_LEFT 0.0 and CROP_RIGHT 1.0 keep the whole clip.
        shadowOf(create).receiveResult(recorder, Activity.RESULT_OK, new Intent().putExtra("VIDEO_URL", video())
                .putExtra("CAME_FROM", 1).putExtra("CROP_LEFT", 0.0).putExtra("CROP_RIGHT", 1.0));
        create.onClickPublish(null);

        Intent upload = shadowOf(AppHost.app()).getNextStartedService();
        assertEquals(3, upload.getIntExtra("TYPE_UPLOAD", 0));
        // This upload is really run, so the message and its poll are written to the backend.
        Robolectric.buildService(UploadVideoService.class, upload).create().startCommand(0, 1);
        List<Map<String, Object>> all = host.backend.state.list("corp_videos");
        // The wait reads the same list object each time, so it sees the record the upload adds.
        // That is four seeded messages plus the new one, at index 4.
        AppHost.waitUntil(() -> all.size() == 5);
        Map<String, Object> made = all.get(4);
        assertEquals("Meta de diciembre", made.get("title"));
        assertEquals(List.of("7003"), made.get("targets"));
        // %tF formats the chosen day as yyyy-MM-dd, which is compared with the first ten
        // characters of range_from.
        assertEquals(String.format("%tF", day), made.get("range_from").toString().substring(0, 10));
        Map<String, Object> poll = host.backend.state.byId("polls", (Long) made.get("response_reference_id"));
        @SuppressWarnings("unchecked")
        Map<String, Object> q = ((List<Map<String, Object>>) poll.get("questions")).get(0);
        assertEquals("¿Qué reforzamos?", q.get("text"));
        // Options one and three were filled and two was left empty, so the poll keeps exactly two
        // options.
        assertEquals(2, ((List<?>) q.get("options")).size());
    }

    @Test
    public void adminSeesAMessagesStatisticsAndDeletesIt() {
        NoUploadedCorporateMessagePreferences.get().putVideoType(3); // a failed upload left on the device, listed first
        host.home("admin").onClickTabProduce(null);
        ProduceMainScreen produce = host.await(ProduceMainScreen.class);
        CorpVideoListFragment created = page(produce, CorpVideoListFragment.class);
        RecyclerView rv = created.getView().findViewById(R.id.management_videos_list);
        // The totals row and the stored failed upload sit above the server's four messages, which
        // makes six rows.
        AppHost.waitUntil(() -> rv.getAdapter().getItemCount() == 6); // the totals row, the failed upload and the 4 messages
        RecyclerView.ViewHolder row = holder(rv, R.id.user_video_txt_title, "Resultados del trimestre");
        row.itemView.performClick();
        ProductionDetailsScreen details = host.next(ProductionDetailsScreen.class);
        Bundle chart = page(details, ViewsAndRepliesChartFragment.class).getArguments();
        // The chart's arguments carry the totals: two targets, one response and no views.
        assertEquals(2, chart.getInt("totalTargets"));
        assertEquals(1, chart.getInt("totalResponses")); // the manager's answer to the poll
        assertEquals(0, chart.getInt("totalViews"));
        // Switching to the replies tab before recreating makes the restart happen on that tab, and
        // the chart arguments must still load.
        details.showRespondedFragment(false, false);
        AppHost.idle();
        details = host.recreate(details); // the device turned on the Replies tab: the statistics load again
        assertEquals(2, page(details, ViewsAndRepliesChartFragment.class).getArguments().getInt("totalTargets"));

        // The row's child index is used, not its adapter position, to swipe it and tap the first
        // revealed button.
        ProduceTest.swipeAndTapButton(rv, rv.indexOfChild(row.itemView), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_action).performClick();
        AppHost.waitUntil(() -> host.backend.state.byId("corp_videos", 3001) == null);
        // Deleting message 3001 removes both the backend record and its row, so six rows become
        // five.
        assertEquals(5, rv.getAdapter().getItemCount());
    }

    @Test
    public void aFailedUploadIsRetriedBeforeTheAdminHasAnyMessage() {
        NoUploadedCorporateMessagePreferences.get().putVideoType(3); // stored without targets
        // With the server list empty, the only rows are the totals and the locally stored failed
        // upload.
        host.backend.state.list("corp_videos").clear(); // no message on the server yet
        host.home("admin").onClickTabProduce(null);
        RecyclerView rv = page(host.await(ProduceMainScreen.class), CorpVideoListFragment.class).getView().findViewById(R.id.management_videos_list);
        AppHost.waitUntil(() -> rv.getAdapter().getItemCount() == 2 && rv.findViewHolderForAdapterPosition(1) != null); // totals, failed upload
        // Retry starts the upload again with the stored type 3, straight from the local record.
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.not_uploaded_retry).performClick();
        assertEquals(3, shadowOf(AppHost.app()).getNextStartedService().getIntExtra("TYPE_UPLOAD", 0));
    }

    @Test
    public void theArchiveOpensAPastMessage() {
        host.home("employee");
        ArchiveScreen archive = host.start(ArchiveScreen.class, new Intent().putExtra("bundle", new Bundle()));
        RecyclerView rv = archive.findViewById(R.id.recycler_view);
        // The tap goes to the row's container view, which opens that message's actions screen.
        holder(rv, R.id.archive_video_txt_title, "Nuevo uniforme").itemView.findViewById(R.id.layout_archive_container).performClick();
        MessageActionsScreen actions = host.next(MessageActionsScreen.class);
        assertEquals("Nuevo uniforme", ((TextView) actions.findViewById(R.id.video_details_title)).getText().toString());
    }

    @Test
    public void aMessageById() {
        Bundle b = new Bundle();
        // The employee is the group's member, unlike the manager above, so the list opens on just
        // this one message.
        b.putLong("CORP_MESSAGE_ID", sellersMessage());
        DetailsCorporateMessageScreen one = messages("employee", b);
        assertEquals(1, rows(one).getAdapter().getItemCount());
        tap(one, "Turno de caja");
        assertNotNull(host.next(PreviewScreen.class));
    }
}
