/*
 * Lets the user pick targets as chips, either typed into a ChipsInput with contact suggestions or
 * chosen from a list of personal groups, and hands the selection back to the calling screen.
 * onCreate reads the incoming chips from the "chips_list" extra, builds the controller, binds
 * views and fills the chips, then asks the controller for groups. The controller later sets
 * mGroups and updates mAdapter. Creating or editing a group opens AddGroupsScreen, and an OK
 * result reloads the groups. Going back packs the current chips into the result under the same
 * "chips_list" key.
 */
package com.ke.retailheroes.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ke.retailheroes.R;
import com.ke.retailheroes.model.ChipsModel;
import com.ke.retailheroes.model.responsedata.TargetsResponse;
import com.ke.retailheroes.model.responses.PersonalGroupResponse;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.ui.search.addGroups.AddGroupsScreen;
import com.ke.retailheroes.util.os.LogUtils;
import com.ke.retailheroes.util.uploadvideo.ContactsUtil;
import com.wesay.materialchips.ChipsInput;
import com.wesay.materialchips.model.ChipInterface;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchContactsScreen extends BaseScreen {

    /**
     * Request code used for both creating and editing a group.
     */
    public static final int CREATE_GROUP = 77;

    public SearchContacsController controller;

    private List<TargetsResponse> chipsSelected;

    public ChipsInput chipsInput;
    /**
     * Starts empty and is replaced by the controller after each load; positions from the adapter
     * index this list.
     */
    public List<PersonalGroupResponse> mGroups = new ArrayList<>();


    public SearchContactsContentAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView mRecyclerList;
    public SearchContactsContentAdapter.SearchContactsInterface delegate;

    private List<ChipsModel> mContactList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionBar();
        setContentView(R.layout.scr_search_targets_screen, false);

        // fillTarget iterates this list with no null check, so the caller has to supply the extra.
        chipsSelected = (List<TargetsResponse>) getIntent().getSerializableExtra("chips_list");

        controller = new SearchContacsController(this);
        bindViews();
        // Runs after bindViews because the reply writes to mAdapter, which bindViews creates.
        controller.searchGroups();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, so any OK result, from create or edit, reloads the
        // groups.
        if (resultCode == RESULT_OK) {
            controller.searchGroups();
        }
    }

    @Override
    protected void bindViews() {

        chipsInput = (ChipsInput) findViewById(R.id.chips_input);

        mContactList = new ArrayList<>();

        chipsInput.addChipsListener(new ChipsInput.ChipsListener() {
            @Override
            public void onChipAdded(ChipInterface newChip, int newSize) {
                //Listen to added chips
                LogUtils.d(this, "chip added: " + newChip);
            }

            @Override
            public void onChipRemoved(ChipInterface oldChip, int newSize) {
                //Listen to deleted chips
                LogUtils.d(this, "chip removed: " + oldChip);
            }

            @Override
            public void onTextChanged(CharSequence text) {
                //Listen to changed text like your favorite auto complete text view
                ContactsUtil.updateQuickContactList(SearchContactsScreen.this, chipsInput, text);
            }

            @Override
            public void onTouchEdit() {
            }
        });

        mContactList.clear();
        // Suggestions start from an empty filterable list.
        chipsInput.setFilterableList(mContactList);


        mRecyclerList = (RecyclerView) findViewById(R.id.search_groups_list);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerList.setLayoutManager(mLayoutManager);
        delegate = new SearchContactsContentAdapter.SearchContactsInterface() {

            @Override
            public void onClickErase(int position) {
                onClickDelete(position);
            }

            @Override
            public void onClickEdit(int position) {
                onClickOnEdit(position);
            }

            @Override
            public void onClickItem(int position) {
                onClickItemAdd(position);
            }

        };

        // The adapter starts with the still empty mGroups until the first load replaces it.
        mAdapter = new SearchContactsContentAdapter(mGroups, delegate);
        mRecyclerList.setAdapter(mAdapter);
        fillTarget(chipsSelected);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing zero for both animations turns off the transition.
        overridePendingTransition(0, 0);
    }

    /**
     * This form takes a View, as click handlers do, and runs the same back handling.
     */
    public void onBackPressed(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        Intent myIntent = new Intent();
        // The cast works because getTargetsSelected returns an ArrayList, which is Serializable.
        myIntent.putExtra("chips_list", (Serializable) getTargetsSelected());
        setResult(RESULT_OK, myIntent);
        super.onBackPressed();
    }


    public void onClickCreate(View view) {
        Intent gotoScrGroups = new Intent(this, AddGroupsScreen.class);
        startActivityForResult(gotoScrGroups, CREATE_GROUP);
    }

    public void onClickItemAdd(int position) {
        PersonalGroupResponse obj = mGroups.get(position);
        // The group id becomes the chip id and its description the label, so getTargetsSelected
        // later turns it back into a target with that id and name.
        ChipsModel contactChip = new ChipsModel(obj.getId(), null, obj.getDescription(), "");
        chipsInput.addChip(contactChip);
    }

    public void onClickOnEdit(int position) {
        Intent gotoScrGroups = new Intent(this, AddGroupsScreen.class);
        gotoScrGroups.putExtra("groupId", mGroups.get(position).getId());
        startActivityForResult(gotoScrGroups, CREATE_GROUP);
    }

    public void onClickDelete(int position) {
        long idGroup = mGroups.get(position).getId();
        // The row is removed locally before the server call, so the list updates without waiting
        // for the reply.
        mGroups.remove(position);
        // When the last group goes, the adapter still counts one row, now the placeholder, so only
        // a full refresh matches; for example one group removed leaves size 0 but an item count of
        // 1.
        if (mGroups.isEmpty()) {
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter.notifyItemRemoved(position);
            // Rebinds the rows from the removed position onward so their click listeners report
            // the shifted positions.
            mAdapter.notifyItemRangeChanged(position, mGroups.size());
        }
        controller.onDeleteItemVideo(idGroup);
    }

    public void fillTarget(List<TargetsResponse> chipsSelected) {

        String tag = "";
        for (TargetsResponse target : chipsSelected) {
            ChipsModel contactChip = null;
            // A target id of 0 is shown with the localized "all" string instead of its own name.
            if (target.getId() == 0) {
                tag = getResources().getString(R.string.all);
                contactChip = new ChipsModel(target.getId(), null, tag, "");
            } else {
                contactChip = new ChipsModel(target.getId(), null, target.getName(), "");
            }
            chipsInput.addChip(contactChip);
        }

    }

    /**
     * Turns each selected chip back into a target; the Long cast relies on chip ids being built
     * from long ids, as in onClickItemAdd and fillTarget.
     */
    public List<TargetsResponse> getTargetsSelected() {
        List<? extends ChipInterface> chips = chipsInput.getSelectedChipList();
        List<TargetsResponse> targets = new ArrayList<>();
        for (ChipInterface chip : chips) {

            TargetsResponse target = new TargetsResponse();
            target.setId((Long) chip.getId());
            String name = (String) chip.getLabel();
            target.setName(name);

            targets.add(target);
        }
        return targets;
    }
}
