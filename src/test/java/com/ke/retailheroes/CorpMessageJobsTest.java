package com.ke.retailheroes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ke.retailheroes.ui.corporatemessages.DetailsCorporateMessageScreen;
import com.ke.retailheroes.ui.corporatemessages.MessageActionsScreen;
import com.ke.retailheroes.ui.corporatemessages.fragments.ReplyWithPollFragment;
import com.ke.retailheroes.ui.corporatemessages.fragments.ReplyWithStarsFragment;
import com.ke.retailheroes.ui.home.HomeScreen;
import com.ke.retailheroes.ui.preview.PreviewScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** J43-J45: watch a corporate message, answer it (poll, stars), open one by id or the list. */
@RunWith(RobolectricTestRunner.class)
public class CorpMessageJobsTest {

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
        host.loginAs(user, user + "123");
        host.next(HomeScreen.class);
        DetailsCorporateMessageScreen list = host.start(DetailsCorporateMessageScreen.class, new Intent().putExtra("bundle", bundle));
        AppHost.waitUntil(() -> rows(list).getAdapter().getItemCount() > 0);
        return list;
    }

    private static RecyclerView rows(DetailsCorporateMessageScreen list) {
        return list.findViewById(R.id.detailspager_carousell);
    }

    /** Taps the video of the card with this title. */
    private static void tap(DetailsCorporateMessageScreen list, String title) {
        RecyclerView rv = rows(list);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            AppHost.idle();
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            if (h != null && title.equals(((TextView) h.itemView.findViewById(R.id.home_corp_txt_title)).getText().toString())) {
                h.itemView.findViewById(R.id.home_corp_img_video).performClick();
                return;
            }
        }
        throw new AssertionError("no card " + title);
    }

    private static <T extends Fragment> T page(FragmentActivity screen, Class<T> type) {
        Object[] found = new Object[1];
        AppHost.waitUntil(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments())
                if (type.isInstance(f) && f.getView() != null) found[0] = f;
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> sub(String list, long id, String key) {
        return (List<Map<String, Object>>) host.backend.state.byId(list, id).get(key);
    }

    @Test
    public void watchingANewMessageRegistersTheViewAndAnswersItsPoll() {
        DetailsCorporateMessageScreen list = messages("employee", new Bundle());
        assertEquals(3, rows(list).getAdapter().getItemCount()); // the scheduled message is not out yet
        tap(list, "Resultados del trimestre");
        PreviewScreen preview = host.next(PreviewScreen.class);
        preview.onClickClose(null);
        MessageActionsScreen actions = host.next(MessageActionsScreen.class);
        assertEquals(1, sub("corp_videos", 3001, "views").size());
        assertEquals("Resultados del trimestre", ((TextView) actions.findViewById(R.id.video_details_title)).getText().toString());

        ReplyWithPollFragment poll = page(actions, ReplyWithPollFragment.class);
        AppHost.waitUntil(() -> poll.getView().findViewWithTag(3122L) != null);
        View option = poll.getView().findViewWithTag(3122L);
        assertEquals("Servicio", ((TextView) option).getText().toString());
        option.performClick();
        poll.getView().findViewById(R.id.btn_fragment_close).performClick();
        AppHost.waitUntil(() -> sub("polls", 3101, "answers").size() == 2);
        assertEquals(3122L, sub("polls", 3101, "answers").get(1).get("option_id"));
    }

    @Test
    public void aSeenMessageOpensStraightToItsActionsAndTakesStars() {
        DetailsCorporateMessageScreen list = messages("employee", new Bundle());
        tap(list, "Nuevo uniforme");
        MessageActionsScreen actions = host.next(MessageActionsScreen.class);
        ReplyWithStarsFragment stars = page(actions, ReplyWithStarsFragment.class);
        stars.getView().findViewWithTag("4").performClick();
        stars.getView().findViewById(R.id.btn_fragment_close).performClick();
        AppHost.waitUntil(() -> !sub("polls", 3102, "answers").isEmpty());
        assertEquals(3134L, sub("polls", 3102, "answers").get(0).get("option_id"));
    }

    @Test
    public void aMessageById() {
        Bundle b = new Bundle();
        b.putLong("CORP_MESSAGE_ID", 3003);
        DetailsCorporateMessageScreen one = messages("employee", b);
        assertEquals(1, rows(one).getAdapter().getItemCount());
        tap(one, "Cuéntanos tu mejor venta");
        assertNotNull(host.next(PreviewScreen.class));
    }
}
