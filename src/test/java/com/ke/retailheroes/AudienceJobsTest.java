/*
 * Robolectric tests of how an admin picks an audience on SearchContactsScreen and manages personal
 * groups, run against the app host's backend. Each test starts as admin with the gallery
 * permissions granted and opens the contacts screen holding one chip of id 0. The static helpers
 * walk the view tree to reach the ChipsInput's text field and its suggestion list. They type, wait
 * for the server's suggestions and click one by its label. One test checks the ordered list handed
 * back on back press. The other creates, renames and deletes a group through AddGroupsScreen and
 * checks the list and the backend records after each step.
 */
package com.ke.retailheroes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ke.retailheroes.model.responsedata.TargetsResponse;
import com.ke.retailheroes.ui.home.HomeScreen;
import com.ke.retailheroes.ui.search.SearchContactsScreen;
import com.ke.retailheroes.ui.search.addGroups.AddGroupsScreen;
import com.ke.retailheroes.util.Constants;
import com.wesay.materialchips.ChipsInput;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The audience of an announcement or message, and the personal groups kept for it. */
@RunWith(RobolectricTestRunner.class)
public class AudienceJobsTest {

    /**
     * Built fresh in setUp and stopped in tearDown; the tests reach the backend's records through
     * its backend field.
     */
    private AppHost host;
    private SearchContactsScreen contacts;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // The permissions are granted before any screen starts, so every screen opened later
        // already holds them.
        shadowOf(AppHost.app()).grantPermissions(Constants.GALLERY_PERMISSIONS);
        host.home("admin");
        // As BaseAdminEditionScreen.onClickEditChips opens it, with the audience chosen so far ("Todos").
        TargetsResponse all = new TargetsResponse();
        all.setId(0L);
        ArrayList<TargetsResponse> chips = new ArrayList<>(List.of(all));
        contacts = host.start(SearchContactsScreen.class, new Intent().putExtra("chips_list", (Serializable) chips));
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Depth-first, pre-order search that checks the root itself before its children and returns
     * the first match, or null when nothing in the tree has that type.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup g) {
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = find(g.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Types in the chips field and waits for the server's suggestions. */
    private static List<String> type(ChipsInput chips, String text) {
        find(chips, EditText.class).setText(text);
        ListView suggestions = find(chips, ListView.class);
        // The condition stays false while the list is hidden or empty, so a search with no results
        // never lets this return.
        AppHost.waitUntil(() -> suggestions.getVisibility() == View.VISIBLE && suggestions.getAdapter().getCount() > 0);
        List<String> labels = new ArrayList<>();
        // Each suggestion reads as a label and more text joined by " · ", and only the part before
        // the first separator is kept, so "Vendedor · x" gives "Vendedor".
        for (int i = 0; i < suggestions.getAdapter().getCount(); i++) labels.add(String.valueOf(suggestions.getAdapter().getItem(i)).split(" \u00b7 ")[0]);
        return labels;
    }

    private static void pick(ChipsInput chips, String label) {
        ListView suggestions = find(chips, ListView.class);
        for (int i = 0; i < suggestions.getAdapter().getCount(); i++)
            if (String.valueOf(suggestions.getAdapter().getItem(i)).startsWith(label + " \u00b7")) suggestions.performItemClick(null, i, i);
    }

    private RecyclerView groups() {
        // Runs pending main-thread work first, so the child views reflect the latest adapter data.
        AppHost.idle();
        return contacts.findViewById(R.id.search_groups_list);
    }

    private String group(int row) {
        // The row is a child index of the RecyclerView, so it counts the rows laid out on screen,
        // not adapter positions. A row without the name view gives null.
        TextView name = groups().getChildAt(row).findViewById(R.id.search_contact_text);
        return name == null ? null : name.getText().toString();
    }

    @Test
    public void audienceIsPickedFromSearchAndGroupsAndHandedBack() {
        // The single existing group must be shown before typing, because the test later taps the
        // group in row 0.
        AppHost.waitUntil(() -> groups().getChildCount() == 1 && "Gerencia".equals(group(0)));
        assertEquals(List.of("Vendedor"), type(contacts.chipsInput, "vend"));
        pick(contacts.chipsInput, "Vendedor");
        // Tapping the group's name adds that group to the audience; it comes back as 7006 in the
        // result.
        groups().getChildAt(0).findViewById(R.id.search_contact_text).performClick();
        contacts.onBackPressed(null);
        List<?> chosen = (List<?>) shadowOf(contacts).getResultIntent().getSerializableExtra("chips_list");
        List<String> names = new ArrayList<>();
        for (Object t : chosen) names.add(((TargetsResponse) t).getId() + " " + ((TargetsResponse) t).getName());
        // The handed-back order is the chip passed in, then the picked suggestion, then the tapped
        // group.
        assertEquals(List.of("0 Todos", "7001 Vendedor", "7006 Gerencia"), names);
    }

    @Test
    public void personalGroupIsCreatedEditedAndDeleted() {
        // Waiting for the first load means a count of 2 later can only come from the new group.
        AppHost.waitUntil(() -> groups().getChildCount() == 1);
        contacts.onClickCreate(null);
        AddGroupsScreen add = host.await(AddGroupsScreen.class);
        add.onClickAddGroup(null);
        // Saving with no title shows an alert whose message is the empty-title string, and nothing
        // is saved.
        assertEquals(add.getString(R.string.alert_empty_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        add.groupTitle.setText("Tienda centro");
        List<String> found = type(add.chipsInput, "a");
        assertTrue(found.contains("Ana Garc\u00eda"));
        // The member search inside the group editor leaves out the company entry and personal
        // groups, which the contacts search offers.
        assertTrue("no company, no personal group", !found.contains("Demo Retail") && !found.contains("Gerencia"));
        pick(add.chipsInput, "Ana Garc\u00eda");
        type(add.chipsInput, "bruno");
        pick(add.chipsInput, "Bruno D\u00edaz");
        add.onClickAddGroup(null);
        AppHost.waitUntil(add::isFinishing);
        // Hands control back to the contacts screen once the editor has finished, so its list can
        // reload.
        host.returnTo(contacts, add);
        AppHost.waitUntil(() -> groups().getChildCount() == 2);
        assertEquals("Tienda centro", group(1));

        groups().getChildAt(1).findViewById(R.id.edit).performClick();
        AddGroupsScreen edit = host.await(AddGroupsScreen.class);
        AppHost.waitUntil(() -> "Tienda centro".equals(edit.groupTitle.getText().toString()));
        // The edit screen reloads the saved members, and the chips give their ids as strings in
        // the order they were picked.
        assertEquals(List.of("7003", "7004"), edit.chipsInput.returnTargetJson());
        edit.groupTitle.setText("Tienda norte");
        edit.onClickUpdtGroup(null);
        AppHost.waitUntil(edit::isFinishing);
        host.returnTo(contacts, edit);
        AppHost.waitUntil(() -> groups().getChildCount() == 2 && "Tienda norte".equals(group(1)));

        // Row 0 is the group seeded with id 7006, and its removal is confirmed on the backend, not
        // only in the list.
        groups().getChildAt(0).findViewById(R.id.erase).performClick();
        AppHost.waitUntil(() -> host.backend.state.byId("groups", 7006) == null);
        assertEquals(1, groups().getAdapter().getItemCount());
        assertEquals("Tienda norte", group(0));
    }
}
