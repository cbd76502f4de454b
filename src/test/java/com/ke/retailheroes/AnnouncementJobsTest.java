package com.ke.retailheroes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.ke.retailheroes.controller.AnnouncementController;
import com.ke.retailheroes.ui.announcement.AnnouncementDetailScreen;
import com.ke.retailheroes.ui.home.HomeScreen;
import com.ke.retailheroes.ui.preview.PreviewScreen;
import com.ke.retailheroes.ui.recorder.RecorderScreen;
import com.ke.retailheroes.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/** J34–J42: announcements watched, answered, voted on, created, edited and deleted against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementJobsTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        shadowOf(AppHost.app()).grantPermissions(Constants.GALLERY_PERMISSIONS);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private HomeScreen home(String user) {
        host.loginAs(user, user + "123");
        return host.next(HomeScreen.class);
    }

    private Map<String, Object> announcement(long id) {
        return host.backend.state.byId("announcements", id);
    }

    /** J35 + J34: the detail shows the announcement; reply waits for a view, which watching registers. */
    @Test
    public void detailThenWatchUnlocksReply() {
        HomeScreen home = home("employee");
        AnnouncementController.openAnnouncementDetail(home, 2000);
        AnnouncementDetailScreen detail = host.await(AnnouncementDetailScreen.class);
        AppHost.waitUntil(() -> detail.findViewById(R.id.view_item).isShown());
        assertEquals("Reto de bienvenida", text(detail, R.id.announcement_view_title));
        detail.findViewById(R.id.announcement_button).performClick();
        assertEquals(detail.getString(R.string.announcement_no_viewed), ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.announcement_video_thumb).performClick();
        PreviewScreen preview = host.next(PreviewScreen.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        preview.onClickClose(null);
        List<?> views = (List<?>) announcement(2000).get("views");
        AppHost.waitUntil(() -> views.size() == 2);
        host.returnTo(detail, preview);
        AppHost.waitUntil(() -> detail.findViewById(R.id.viewed_video).isShown());
        detail.findViewById(R.id.announcement_button).performClick();
        host.next(RecorderScreen.class);
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
