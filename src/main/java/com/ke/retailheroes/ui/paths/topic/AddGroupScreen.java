/*
 * Collects a group's type, title and description, and hands both setup and publishing to
 * AddGroupController. The type is stored as 1 for a topic and 4 for a video, either fixed by the
 * controller or picked from a two-item dialog. The getters return trimmed field text, and the
 * error setters let the controller mark invalid fields.
 */
package com.ke.retailheroes.ui.paths.topic;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.ke.retailheroes.R;
import com.ke.retailheroes.ui.base.BaseScreen;

public class AddGroupScreen extends BaseScreen {

    /**
     * Stays 0 until setFixedType or the dialog assigns 1 or 4.
     */
    private int mSelectedType;
    private Button mBtnSelectContentType;
    private EditText mFieldTitle, mFieldDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hideActionBar();

        setContentView(R.layout.scr_path_addgroup);

        bindViews();
        // Must come after bindViews, because the controller calls setFixedType, which uses
        // mBtnSelectContentType.
        AddGroupController.onCreateScreen(this);
    }

    @Override
    protected void bindViews() {
        mBtnSelectContentType = (Button) findViewById(R.id.pathgroup_btn_contenttype);
        mFieldTitle = (EditText) findViewById(R.id.field_title);
        mFieldDescription = (EditText) findViewById(R.id.field_description);

    }

    // Content types: 1 = topic, 4 = video
    public void setFixedType(int type) {
        // Any value other than 1 or 4 leaves mSelectedType unchanged, yet the button below is
        // still recoloured and disabled.
        if (type == 1) {
            mBtnSelectContentType.setText(R.string.pathgroup_contenttype_topic);
            mSelectedType = 1;

        } else if (type == 4) {
            mBtnSelectContentType.setText(R.string.pathgroup_contenttype_video);
            mSelectedType = 4;

        }

        mBtnSelectContentType.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryText));
        // Disabling the button keeps the fixed type from being changed through the dialog.
        mBtnSelectContentType.setEnabled(false);
    }

    public void setTitleFieldError(String error) {
        mFieldTitle.setError(error);
    }

    public void setDescriptionFieldError(String error) {
        mFieldDescription.setError(error);
    }

    public int getContentType() {
        return mSelectedType;
    }

    public String getVideoTitle() {
        return mFieldTitle.getText().toString().trim();
    }

    public String getVideoDescription() {
        return mFieldDescription.getText().toString().trim();
    }

    @Override
    public void onClickClose(View v) {
        finish();
    }

    public void onClickContentType(View v) {
        // The order of this array decides the mapping in onClick, so reordering it changes which
        // type each choice stores.
        final String[] contentTypes = {getString(R.string.pathgroup_contenttype_topic), getString(R.string.pathgroup_contenttype_video),};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.pathgroup_contenttype);
        builder.setItems(contentTypes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int index) {
                // Index 0 (topic) stores 1, and index 1 (video) stores 4, matching the values
                // setFixedType uses.
                mSelectedType = (index == 0) ? 1 : 4;
                mBtnSelectContentType.setText(contentTypes[index]);
                mBtnSelectContentType.setTextColor(ContextCompat.getColor(AddGroupScreen.this, R.color.colorPrimaryText));
                dialog.dismiss();
            }
        });
        builder.show();
    }

    public void onClickContinue(View v) {
        AddGroupController.onClickPublish(this);
    }
}
