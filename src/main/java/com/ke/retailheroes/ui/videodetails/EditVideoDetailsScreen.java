/*
 * Lets the user edit a content item's title and description, reusing a title-entry layout with its
 * preview image hidden and its labels changed to the update text. The item comes from the Content
 * extra of the intent params. A Continue click hands validation and sending to
 * EditVideoDetailsController.
 */
package com.ke.retailheroes.ui.videodetails;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ke.retailheroes.R;
import com.ke.retailheroes.model.content.Content;
import com.ke.retailheroes.ui.base.BaseScreen;

public class EditVideoDetailsScreen extends BaseScreen {

    private EditVideoDetailsController controller;

    private Content content;
    private EditText mFieldTitle;
    private EditText mFieldDescription;
    private TextView mBtnSend;
    private TextView mTxtBarTitle;
    private ImageView mThumbnail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        hideActionBar();
        setContentView(R.layout.scr_video_enter_title);
        super.onCreate(savedInstanceState);

        // The item must be read before bindViews, because its linkData call fills the fields from
        // it.
        content = (Content)getIntentParams().getSerializable("Content");
        bindViews();

        // The controller is created last, once the item is known, since it keeps the item for the
        // update request.
        controller = new EditVideoDetailsController(this, content);
    }

    @Override
    protected void bindViews() {
        mTxtBarTitle = (TextView) findViewById(R.id.bar_txt_title);
        mFieldTitle = (EditText) findViewById(R.id.selecttitle_field_title);
        mFieldDescription = (EditText) findViewById(R.id.selecttitle_field_description);
        mBtnSend = (TextView) findViewById(R.id.btn_send);
        mThumbnail = (ImageView) findViewById(R.id.img_video_preview);
        mThumbnail.setVisibility(View.GONE);

        mTxtBarTitle.setText(R.string.update);
        mBtnSend.setText(R.string.update);

        linkData();
    }

    protected void linkData() {
        mFieldTitle.setText(content.getTitle());
        mFieldDescription.setText(content.getDescription());
    }

    /**
     * The text is trimmed here, and the controller also replaces newlines and trims again before
     * it validates.
     */
    public String getContentTitle() {
        return mFieldTitle.getText().toString().trim();
    }

    public String getContentDescription() {
        return mFieldDescription.getText().toString().trim();
    }

    public void onClickContinue(View v) {
        controller.sendData();
    }
}
