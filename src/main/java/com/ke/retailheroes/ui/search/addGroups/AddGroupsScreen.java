/*
 * Screen for creating a personal group, or editing or deleting an existing one, from a group name
 * and a chips input of targets. onCreate reads the "groupId" extra; a non-zero id switches to edit
 * mode, swapping the create button for the update and remove buttons and asking
 * addGroupsController to load the group. That load stores mData and mDataChildren, then fillList
 * turns the children into targets and fillEdit and fillTarget prefill the title and chips. The
 * button handlers delegate to the controller, whose success callbacks call onSucessOperation to
 * return RESULT_OK and close the screen; back presses also go through the controller.
 */
package com.ke.retailheroes.ui.search.addGroups;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ke.retailheroes.R;
import com.ke.retailheroes.model.ChipsModel;
import com.ke.retailheroes.model.responsedata.TargetsResponse;
import com.ke.retailheroes.model.responses.PersonalGroupResponse;
import com.ke.retailheroes.model.responses.PersonalGroupsResponseChildren;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.util.uploadvideo.ContactsUtil;
import com.wesay.materialchips.ChipsInput;
import com.wesay.materialchips.model.ChipInterface;

import java.util.ArrayList;
import java.util.List;

public class AddGroupsScreen extends BaseScreen {

    public LinearLayout container_button;
    public ChipsInput chipsInput;
    public TextView groupTitle;
    public TextView create_button;
    public addGroupsController controller;
    public List<ChipsModel> mContactList;
    /**
     * 0 means create mode; it is also the default when the extra is missing.
     */
    public long editId;
    public boolean isEdit = false;
    /**
     * Set by the controller's getInfoEdit; update and delete read the group id from it.
     */
    public PersonalGroupResponse mData;
    /**
     * Child entries of the loaded group, turned into chipsSelected by fillList.
     */
    public List<PersonalGroupsResponseChildren> mDataChildren;
    public List<TargetsResponse> chipsSelected;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        hideActionBar();
        setContentView(R.layout.scr_announcement_create_group_screen, false);

        controller = new addGroupsController();
        editId = getIntent().getLongExtra("groupId",0);
        // Must run before the edit check below, because it assigns create_button and
        // container_button, which that branch uses.
        bindViews();

        if (editId != 0){
            create_button.setVisibility(View.GONE);
            container_button.setVisibility(View.VISIBLE);
            controller.getInfoEdit(this);
        }


    }

    @Override
    protected void bindViews() {

        chipsInput = (ChipsInput) findViewById(R.id.chips_input);
        groupTitle = (TextView) findViewById(R.id.group_name);
        container_button = (LinearLayout) findViewById(R.id.container_buttons);
        create_button = (TextView) findViewById(R.id.button_add_group);
        mContactList = new ArrayList<>();

        chipsInput.addChipsListener(new ChipsInput.ChipsListener() {
            @Override
            public void onChipAdded(ChipInterface chip, int newSize) {
                System.out.println("chip added");
            }

            @Override
            public void onChipRemoved(ChipInterface chip, int newSize) {
                System.out.println("chip removed, ");
            }

            @Override
            public void onTextChanged(CharSequence text) {
                // Each text change asks ContactsUtil to refresh the contact suggestions shown by
                // the chips input.
                ContactsUtil.updateQuickContactList(AddGroupsScreen.this, chipsInput, text, new int[]{7, 5});
            }

            @Override
            public void onTouchEdit() {

            }
        });
        mContactList.clear();
        // The filterable list handed to the chips input starts empty.
        chipsInput.setFilterableList(mContactList);
    }

    public void onClickAddGroup(View view) {
        controller.onClickAdd(this);
    }

    public void onClickRemoveGroup(View view) {
        controller.onDeleteItemGroup(this);
    }

    public void onClickUpdtGroup(View view) {
        controller.onUpdtItemGroup(this);
    }

    /**
     * The message is shown as a toast unless it is null or equals "ok" in any letter case, so "OK"
     * shows nothing; the screen then returns RESULT_OK with an empty intent and closes.
     */
    public void onSucessOperation(String message) {

        if (message != null && !message.toLowerCase().equals("ok")) {
            showToast(message);
        }

        Intent intentReturn = new Intent();
        setResult(RESULT_OK, intentReturn);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen directly; the controller shows a confirmation dialog
        // whose exit option finishes it.
        controller.onClickBack(this);
    }


    /**
     * Runs after fillList has built chipsSelected and hides the waiting message shown while the
     * group was loading.
     */
    public void fillEdit(){

        fillTarget(chipsSelected);
        groupTitle.setText(mData.getName());
        hideWaitingMessage();

    }

    /**
     * Each target becomes one chip; a target with id 0 is labelled with the R.string.all text
     * instead of its own name.
     */
    public void fillTarget(List<TargetsResponse> data){

        ChipsModel setChip;
        for (TargetsResponse target : data ) {

            if(target.getId() == 0){
                String chip_title_name = getResources().getString(R.string.all);
                setChip = new ChipsModel(target.getId(),null,chip_title_name,"");

            }else{
                setChip = new ChipsModel(target.getId(),null,target.getName(),"");
            }
            chipsInput.addChip(setChip);
        }
    }

    /**
     * Each child becomes a TargetsResponse with the child's description as its name and the same
     * id, so fillTarget can treat loaded children like targets; the form is then filled.
     */
    public void fillList(){
        chipsSelected = new ArrayList<>();
        for (PersonalGroupsResponseChildren target : mDataChildren ) {
            TargetsResponse itemGroup = new TargetsResponse();
            itemGroup.setName(target.getDescription());
            itemGroup.setId(target.getId());
            chipsSelected.add(itemGroup);
        }
        fillEdit();
    }



}
