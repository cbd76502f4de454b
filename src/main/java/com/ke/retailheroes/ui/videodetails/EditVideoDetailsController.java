/*
 * Checks the edited title and description taken from EditVideoDetailsScreen and sends them to the
 * server for one content item. On success it hands them back to the calling screen and closes this
 * one.
 */
package com.ke.retailheroes.ui.videodetails;

import android.app.Activity;
import android.content.Intent;

import com.ke.retailheroes.R;
import com.ke.retailheroes.controller.ContentController;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.model.content.Content;
import com.ke.retailheroes.ui.base.BaseController;

public class EditVideoDetailsController extends BaseController<EditVideoDetailsScreen> {

    private Content content;

    public EditVideoDetailsController(EditVideoDetailsScreen screen, Content content) {
        super(screen);
        this.content = content;
    }

    public void sendData() {
        // Newlines become spaces before trimming, so a title typed on two lines, such as My then
        // clip, is sent as My clip.
        final String title = screen.get().getContentTitle().replace("\n", " ").trim();
        // An empty or whitespace-only title is rejected here and no request is sent; an empty
        // description is allowed.
        if (title.isEmpty()) {
            screen.get().showErrorMessage(R.string.editcontent_error_title);
            return;
        }
        final String description = screen.get().getContentDescription().replace("\n", " ").trim();
        ContentController.updateVideoDetails(screen.get(), content.getId(), title, description, new JsonOpCallback(screen.get()) {
            @Override
            public void processSuccessfulResponse(OperationResult res) {
                // VideoDetailsController.onDetailsUpdated reads these extras, and the text extra
                // holds the server message it shows as a toast.
                Intent intent = new Intent();
                intent.putExtra("title", title);
                intent.putExtra("description", description);
                intent.putExtra("text", res.resMessage);
                screen.get().setResult(Activity.RESULT_OK, intent);
                screen.get().finish();
            }
        });
    }
}
