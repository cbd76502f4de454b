/*
 * Seeds the server state with matching videos, courses and user videos, then drives the global
 * search from home through its sections, the "see all" page and a found user's detail screen.
 * setUp adds rows to the "contents" and "user_videos" lists before any screen opens, so every
 * search in the tests can find them. search() opens the search screen and types the term, while
 * rows() and loaded() read adapter counts after idling the looper. Each test follows the app's own
 * navigation, awaits each new screen, and checks either the started intent or the URL handed to
 * the player.
 */
package com.ke.retailheroes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ke.retailheroes.model.PublicUserInfo;
import com.ke.retailheroes.ui.home.HomeScreen;
import com.ke.retailheroes.ui.paths.topic.PathsScreen;
import com.ke.retailheroes.ui.preview.PreviewScreen;
import com.ke.retailheroes.ui.profile.ProfileV2Screen;
import com.ke.retailheroes.ui.search.SearchGeneralContentAdapter;
import com.ke.retailheroes.ui.search.SearchNewDetailScreen;
import com.ke.retailheroes.ui.search.SearchNewDetailsUsersScreen;
import com.ke.retailheroes.ui.search.SearchNewScreen;
import com.ke.retailheroes.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

/** Global search with its sections and "see all", and a user's content. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        // A new AppHost is built for every test and stopped in tearDown.
        host = new AppHost();
        // Grants the gallery permissions on the shadow application before any screen of the test
        // opens.
        shadowOf(AppHost.app()).grantPermissions(Constants.GALLERY_PERMISSIONS);
        List<Map<String, Object>> contents = host.backend.state.list("contents");
        // Twelve company-1 videos titled "Saludo al cliente 1" to "Saludo al cliente 12" (ids 7201
        // to 7212). Twelve is more than the five a section shows and more than the ten of the
        // first "see all" page, so one seed checks both the cut and the second page.
        for (int i = 1; i <= 12; i++) {
            contents.add(BackendServer.obj("id", 7200L + i, "company_id", 1L, "type_id", 2L, "title", "Saludo al cliente " + i,
                    "video_url", "/v/saludo" + i + ".mp4", "created_by", 3L));
        }
        // A course (type 8) of company 1 matches "saludo". The same type in company 2 also
        // matches, and the test expects exactly one course row, so only the user's own company
        // counts.
        contents.add(BackendServer.obj("id", 7220L, "company_id", 1L, "type_id", 8L, "title", "Curso de saludo", "total", 3L));
        contents.add(BackendServer.obj("id", 7221L, "company_id", 2L, "type_id", 8L, "title", "Saludo de otra empresa"));
        // Two videos by user 2 in company 1, one approved and one pending. The user test expects
        // only the approved one in that user's list.
        List<Map<String, Object>> videos = host.backend.state.list("user_videos");
        videos.add(BackendServer.obj("id", 7230L, "company_id", 1L, "title", "Mi idea de vitrina", "created_by", 2L,
                "cloud_url", "/v/vitrina.mp4", "approval_status", "approved"));
        videos.add(BackendServer.obj("id", 7231L, "company_id", 1L, "title", "Borrador", "created_by", 2L,
                "cloud_url", "/v/borrador.mp4", "approval_status", "pending"));
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Opens search from the employee's home and types the term. Results arrive later, so callers
     * wait for a section to show before reading it.
     */
    private SearchNewScreen search(String text) {
        HomeScreen home = host.home("employee");
        home.onClickSearch(null);
        SearchNewScreen search = host.await(SearchNewScreen.class);
        ((EditText) search.findViewById(R.id.add_subject_search_term)).setText(text);
        return search;
    }

    private static int rows(Activity screen, int list) {
        // Idles the main looper first so pending adapter updates land before the count is read.
        AppHost.idle();
        return ((RecyclerView) screen.findViewById(list)).getAdapter().getItemCount();
    }

    /** The rows of a video list once its load has answered (a video, no loading row, at its end). */
    private static int loaded(Activity screen, int list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) screen.findViewById(list)).getAdapter();
        // The wait also needs the last row to be of the video view type, so a trailing loading row
        // is not taken as the end. For example, three videos plus a loading row give four rows
        // whose last one is not a video, and the wait continues.
        AppHost.waitUntil(() -> rows(screen, list) > 0
                && adapter.getItemViewType(rows(screen, list) - 1) == SearchGeneralContentAdapter.VIEW_TYPE_VIDEO);
        return rows(screen, list);
    }

    private static String title(RecyclerView list, int row, int id) {
        // Reads a child of the RecyclerView as currently laid out, so row counts visible children
        // and not adapter positions.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void sectionsShowFiveAndSeeAllPagesThroughTheRest() {
        SearchNewScreen search = search("saludo");
        // The videos section turning visible is the sign that the search has answered.
        AppHost.waitUntil(() -> search.findViewById(R.id.search_videos_option_new).getVisibility() == View.VISIBLE);
        // Only five of the twelve matching videos are shown in the section, and "see all" is
        // visible because more remain.
        assertEquals(5, rows(search, R.id.topics_search_list_videos));
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_new_seeAll_videos).getVisibility());
        // One course is listed, since the company-2 course is left out. With a single result there
        // is no "see all" for courses.
        assertEquals(1, rows(search, R.id.topics_search_list_courses));
        assertEquals(View.GONE, search.findViewById(R.id.search_new_seeAll_courses).getVisibility());
        // No user matches "saludo", so the users section stays hidden.
        assertEquals(View.GONE, search.findViewById(R.id.search_users_option).getVisibility());

        search.clickSeeMore(search.findViewById(R.id.search_new_seeAll_videos));
        SearchNewDetailScreen all = host.await(SearchNewDetailScreen.class);
        RecyclerView list = all.findViewById(R.id.topics_search_list_details);
        // The first page holds ten rows. Scrolling far past the end asks for the next page, which
        // brings the count to the full twelve.
        AppHost.waitUntil(() -> rows(all, R.id.topics_search_list_details) == 10);
        list.scrollBy(0, 100000);
        AppHost.waitUntil(() -> rows(all, R.id.topics_search_list_details) == 12);
        // Card 0 is the first video, whose player URL is "/v/saludo1.mp4" made absolute by
        // backend.abs.
        HomeFeedTest.card(list, 0).performClick();
        assertEquals(host.backend.abs("/v/saludo1.mp4"), host.await(PreviewScreen.class).getIntentParams().getString("VIDEO_URL"));

        // The search screen is still alive under the detail screen, so its course row can be
        // clicked. The opened PathsScreen is read from the next started intent instead of being
        // awaited.
        RecyclerView courses = search.findViewById(R.id.topics_search_list_courses);
        courses.getChildAt(0).performClick();
        Intent open = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(PathsScreen.class.getName(), open.getComponent().getClassName());
        assertEquals("Curso de saludo", title(courses, 0, R.id.search_item_general_title));
    }

    @Test
    public void userResultOpensTheirApprovedVideosAndProfile() {
        // "bruno" matches a user but no content, so the users section shows and the video section
        // stays hidden.
        SearchNewScreen search = search("bruno");
        AppHost.waitUntil(() -> search.findViewById(R.id.search_users_option).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.findViewById(R.id.search_videos_option_new).getVisibility());
        RecyclerView users = search.findViewById(R.id.topics_search_list_users);
        AppHost.idle();
        assertEquals("Bruno D\u00edaz", title(users, 0, R.id.txt_name));
        users.getChildAt(0).performClick();
        // The user's detail screen shows the job title taken from that user's record.
        SearchNewDetailsUsersScreen user = host.await(SearchNewDetailsUsersScreen.class);
        assertEquals("Gerente de tienda", ((TextView) user.findViewById(R.id.txt_job_title)).getText().toString());
        RecyclerView videos = user.findViewById(R.id.topics_search_list_details);
        // Titles are gathered from every loaded card rather than at a fixed position, because the
        // user's other approved videos can come first in the list.
        int count = loaded(user, R.id.topics_search_list_details);
        List<String> titles = new ArrayList<>(); // the seed holds other approved videos of the user too
        for (int i = 0; i < count; i++)
            titles.add(((TextView) HomeFeedTest.card(videos, i).findViewById(R.id.title)).getText().toString());
        // The pending video "Borrador" must not be listed, while the approved one must be.
        assertTrue(titles.toString(), titles.contains("Mi idea de vitrina") && !titles.contains("Borrador"));
        HomeFeedTest.card(videos, titles.indexOf("Mi idea de vitrina")).performClick();
        assertEquals(host.backend.abs("/v/vitrina.mp4"), host.await(PreviewScreen.class).getIntentParams().getString("VIDEO_URL"));

        // The user header opens the profile with a PublicUserInfo in bundle "bundle" under "USER".
        // Id 2 is the user who created the seeded videos.
        user.findViewById(R.id.search_user_details_user).performClick();
        Intent profile = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(ProfileV2Screen.class.getName(), profile.getComponent().getClassName());
        assertEquals(2L, ((PublicUserInfo) profile.getBundleExtra("bundle").getSerializable("USER")).getId());
    }
}
