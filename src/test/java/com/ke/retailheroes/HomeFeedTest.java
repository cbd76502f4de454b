/*
 * Robolectric tests that drive HomeScreen through AppHost against the backend's State data. They
 * cover the path list, the carousel order, pull-to-refresh under both reply orders, the onboarding
 * banner, the unlock alert, blocked paths, the archive card, the bottom tabs, the create menu per
 * role and the vote badge. Each test gets a fresh AppHost with gallery permissions granted, and
 * tearDown stops whichever host is current. Helpers turn UI state into plain values so that
 * assertions compare strings and indexes: titles joins card titles, position finds a card index,
 * card binds a card, nextStarted reads started intents and shownOptions lists visible menu
 * entries.
 */
package com.ke.retailheroes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import android.content.Intent;
import android.widget.EditText;

import com.ke.retailheroes.model.PublicUserInfo;
import com.ke.retailheroes.ui.general.SplashScreen;
import com.ke.retailheroes.ui.home.HomeCarouselAdapter;
import com.ke.retailheroes.ui.home.HomeScreen;
import com.ke.retailheroes.ui.home.archiveDialog.ArchiveScreen;
import com.ke.retailheroes.ui.paths.topic.PathsScreen;
import com.ke.retailheroes.ui.produce.ProduceMainScreen;
import com.ke.retailheroes.ui.profile.ProfileV2Screen;
import com.ke.retailheroes.ui.profile.editprofile.CompleteProfileDataScreen;
import com.ke.retailheroes.ui.profile.editprofile.CompleteProfilePictureScreen;
import com.ke.retailheroes.ui.announcement.votemore.VoteMoreScreen;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import backend.State;
import com.ke.retailheroes.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** What a learner sees and opens from Home. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    /**
     * Replaced in createMenuOffersWhatThePermissionsAllow, so tearDown stops the second host
     * rather than the one built in setUp.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // Grants are set on the application's shadow before any screen starts, so every screen of
        // the test sees them.
        shadowOf(AppHost.app()).grantPermissions(Constants.GALLERY_PERMISSIONS);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The titles of the path cards in a Home list. */
    static String titles(LinearLayout list) {
        // Builds a string such as "A|B|C" from three cards; an empty list gives "". Every child
        // must hold a TextView with R.id.title, or the cast or getText fails.
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++)
            b.append(i > 0 ? "|" : "").append(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText());
        return b.toString();
    }

    @Test
    public void homeShowsTheUsersPathsAndTheNextTip() {
        HomeScreen home = host.home("employee");
        LinearLayout paths = home.findViewById(R.id.home_lyt_learningpath);
        // The cards arrive only after the backend replies, so the test waits for all three before
        // reading their order.
        AppHost.waitUntil(() -> paths.getChildCount() == 3);
        assertEquals("Atención al cliente|Apertura de tienda|Certificación en ventas", titles(paths));
        RecyclerView carousel = home.mFeaturedRecycler;
        // the next tip among the other areas' cards, and the archive last
        AppHost.waitUntil(() -> position(carousel, HomeCarouselAdapter.TYPE_TIPS, HomeCarouselAdapter.TYPE_TIPS_SMALL) >= 0);
        // The archive container must be the last card: with 5 cards its position must be 4, which
        // is itemCount minus 1.
        assertEquals(carousel.getAdapter().getItemCount() - 1, position(carousel, HomeCarouselAdapter.TYPE_CONTAINER, HomeCarouselAdapter.TYPE_CONTAINER_SMALL));
    }

    @Test
    public void pullToRefreshSaysUpdatedWhicheverReplyComesFirst() throws Exception {
        HomeScreen home = host.home("employee");
        // Lets Home's first load finish before the executor is overridden, so the deque below
        // captures only the refresh's calls.
        host.settle();
        for (boolean pathFirst : new boolean[] {true, false}) {
            ShadowToast.reset();
            Deque<Runnable> calls = new ArrayDeque<>(); // the app's calls, carousel's then path's, run here one at a time
            // push puts each call at the head and add puts it at the tail. For calls made carousel
            // then path, push leaves [path, carousel], so pop runs path first; add keeps carousel
            // first.
            ShadowPausedAsyncTask.overrideExecutor(pathFirst ? calls::push : calls::add);
            pull(home.findViewById(R.id.swipe_refresh_video_list));
            // Clears the override before the captured calls run, so any later task does not land
            // in this deque.
            ShadowPausedAsyncTask.overrideExecutor(null);
            while (!calls.isEmpty()) {
                calls.pop().run();
                // Drains the main looper after each reply so its result reaches the UI before the
                // next reply runs, which keeps the chosen order strict.
                AppHost.idle();
            }
            // ShadowToast.reset at the top of each pass keeps the first pass's toast from
            // satisfying the second pass.
            assertEquals(AppHost.app().getString(R.string.updated), ShadowToast.getTextOfLatestToast());
        }
    }

    /** A pull down on Home: the refresh layout hands it to its listener when its spinner's animation ends, which needs a drawing pass Robolectric never makes. */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        // Reads the private mListener field by reflection; if the library renames it,
        // getDeclaredField throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** The position of the first carousel card of a type, large or small (as the carousel sizes them), or -1. */
    static int position(RecyclerView carousel, int large, int small) {
        // Linear scan that returns the first index whose view type matches either size.
        for (int i = 0; i < carousel.getAdapter().getItemCount(); i++)
            if (carousel.getAdapter().getItemViewType(i) == large || carousel.getAdapter().getItemViewType(i) == small) return i;
        return -1;
    }

    /** The card at a carousel position, scrolled into view as a swipe does. */
    static View card(RecyclerView carousel, int position) {
        // Scrolling alone does not bind the holder until a layout pass, and
        // findViewHolderForAdapterPosition returns null before then, hence the wait.
        carousel.scrollToPosition(position);
        AppHost.waitUntil(() -> carousel.findViewHolderForAdapterPosition(position) != null);
        return carousel.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void onboardingBannerLeadsThroughTheMissingProfileData() {
        // The map is the backend's live record for user 1. Nulling email before Home opens makes
        // the profile incomplete, and the asserts at the end read what the backend saved into this
        // same map.
        Map<String, Object> user = host.backend.state.byId("users", 1);
        user.put("email", null);
        HomeScreen home = host.home("employee");
        AppHost.waitUntil(() -> home.findViewById(R.id.btn_action) != null);
        View okButton = home.findViewById(R.id.btn_action);
        assertFalse(okButton.isClickable()); // the tap goes to the whole banner
        ((View) okButton.getParent().getParent()).performClick();
        CompleteProfileDataScreen data = host.await(CompleteProfileDataScreen.class);
        ((EditText) data.findViewById(R.id.edit_profile_mail)).setText("ana.garcia@demo.example");
        ((EditText) data.findViewById(R.id.edit_profile_hobbies)).setText("Me gusta atender");
        data.onClickContinue(null);
        host.await(CompleteProfilePictureScreen.class);
        // The same map object is read after CompleteProfilePictureScreen appears, so it shows the
        // values the data screen sent.
        assertEquals("ana.garcia@demo.example", user.get("email"));
        assertEquals("Me gusta atender", user.get("about_me"));
    }

    @Test
    public void unlockAlertOpensTheUnlockedProcess() {
        // Progress and the quiz try are seeded before Home opens, so Home's first load already
        // finds the process unlocked and shows the alert.
        finishTheCustomerCourse(host.backend.state);
        host.home("employee");
        assertEquals("Apertura de tienda", ((TextView) AppHost.dialogView(R.id.txt_description)).getText().toString());
        AppHost.dialogView(R.id.btn_action).performClick();
        host.await(HomeScreen.class);
        PathsScreen process = host.await(PathsScreen.class);
        // 1010 is the process that finishTheCustomerCourse unlocks.
        assertEquals(1010, process.getContent().getId());
        RecyclerView list = process.findViewById(R.id.path_list);
        AppHost.waitUntil(() -> list.getAdapter().getItemCount() == 1);
    }

    /** The employee watches the videos of "Atención al cliente" and passes its quiz, which unlocks the process "Apertura de tienda" (1010). */
    static void finishTheCustomerCourse(State st) {
        // Two video progress rows for user 1, each at 100.0 and completed.
        for (long video : new long[] {1002, 1003})
            st.insert("progress", BackendServer.obj("user_id", 1L, "content_id", video, "percentage", 100.0, "completed", true));
        // One try of quiz 1100 by user 1, whose answers map uses string keys and lists of chosen
        // ids.
        st.insert("quiz_tries", BackendServer.obj("user_id", 1L, "quiz_id", 1100L, "answers",
                BackendServer.obj("1110", List.of(1111L), "1120", List.of(1121L, 1122L))));
    }

    @Test
    public void blockedPathShowsItsDependencies() {
        HomeScreen home = host.home("employee");
        LinearLayout paths = home.findViewById(R.id.home_lyt_learningpath);
        AppHost.waitUntil(() -> paths.getChildCount() == 3);
        // Clears the started screens so the check below sees only what the tap opened.
        host.started().clear();
        // Child 1 is "Apertura de tienda" in the order asserted by
        // homeShowsTheUsersPathsAndTheNextTip. It is still blocked here, so a dialog shows instead
        // of a screen.
        paths.getChildAt(1).performClick();
        assertTrue(((TextView) AppHost.dialogView(R.id.txt_description)).getText().toString().contains("`Atención al cliente´"));
        assertTrue(host.started().isEmpty());
    }

    @Test
    public void archiveCardOpensTheArchive() {
        HomeScreen home = host.home("employee");
        // Waits for a tip card, as in homeShowsTheUsersPathsAndTheNextTip, before taking the
        // container's position as the card to tap.
        AppHost.waitUntil(() -> position(home.mFeaturedRecycler, HomeCarouselAdapter.TYPE_TIPS, HomeCarouselAdapter.TYPE_TIPS_SMALL) >= 0);
        card(home.mFeaturedRecycler, position(home.mFeaturedRecycler, HomeCarouselAdapter.TYPE_CONTAINER, HomeCarouselAdapter.TYPE_CONTAINER_SMALL)).performClick();
        host.await(ArchiveScreen.class);
    }

    @Test
    public void tabsOpenProduceAndOwnProfile() {
        HomeScreen home = host.home("employee");
        home.findViewById(R.id.tab_produce).performClick();
        assertEquals(ProduceMainScreen.class.getName(), nextStarted().getComponent().getClassName());
        home.findViewById(R.id.tab_profile).performClick();
        Intent profile = nextStarted();
        assertEquals(ProfileV2Screen.class.getName(), profile.getComponent().getClassName());
        assertTrue(profile.getBundleExtra("bundle").getBoolean("IS_OWN_PROFILE"));
        assertEquals("employee", ((PublicUserInfo) profile.getBundleExtra("bundle").getSerializable("USER")).getUsername());
    }

    /** The next screen the app started after the ones Home opens by itself (splash). */
    private static Intent nextStarted() {
        Intent[] found = new Intent[1];
        // getNextStartedActivity consumes each intent it returns, so the loop drops splash intents
        // until another screen appears. The one-slot array lets the lambda store what it found.
        AppHost.waitUntil(() -> (found[0] = shadowOf(AppHost.app()).getNextStartedActivity()) != null
                && !found[0].getComponent().getClassName().equals(SplashScreen.class.getName()));
        return found[0];
    }

    @Test
    public void createMenuOffersWhatThePermissionsAllow() {
        HomeScreen home = host.home("employee");
        home.findViewById(R.id.btn_fav_new).performClick();
        assertEquals("idea", shownOptions(home));
        // Logs out and stops the first host, then builds a second one so the same test can log in
        // as admin.
        AppHost.app().logout();
        host.stop();
        host.started().clear();
        host = newHost();
        home = host.home("admin");
        home.findViewById(R.id.btn_fav_new).performClick();
        // The admin sees all four entries, listed in the fixed order of the ids array.
        assertEquals("announcement corpvideo idea tofi", shownOptions(home));
    }

    private static AppHost newHost() {
        try {
            return new AppHost();
        } catch (Exception e) {
            // Wraps the checked exception from the constructor because the test method declares no
            // throws clause.
            throw new AssertionError(e);
        }
    }

    private static String shownOptions(HomeScreen home) {
        StringBuilder b = new StringBuilder();
        // ids and names are parallel arrays, and their order sets the order of the output.
        int[] ids = {R.id.record_options_menu_announcement, R.id.record_options_menu_corpvideo, R.id.record_options_menu_idea, R.id.record_options_menu_tofi};
        String[] names = {"announcement", "corpvideo", "idea", "tofi"};
        for (int i = 0; i < ids.length; i++)
            if (home.findViewById(ids[i]).getVisibility() == View.VISIBLE) b.append(b.length() > 0 ? " " : "").append(names[i]);
        return b.toString();
    }

    @Test
    public void voteMoreOpensFreeVoting() {
        HomeScreen home = host.home("employee");
        TextView badge = home.findViewById(R.id.txt_new_vote);
        // The badge appears only once the backend's count has loaded, so the test waits for it
        // before reading the "1".
        AppHost.waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());
        ((View) badge.getParent()).performClick();
        assertEquals(VoteMoreScreen.class.getName(), nextStarted().getComponent().getClassName());
    }
}
