/*
 * Video reply page whose thumbnail area asks the host controller to start recording. The
 * recorder's result arrives in onActivityResult. A non-empty returned URL is stored both here and
 * on the controller, shown as a thumbnail, and enables continue. onClose then submits the reply
 * through the controller, or closes when no video came back. Other results go to the parent class
 * so the comment flow keeps working.
 */
package com.ke.retailheroes.ui.corporatemessages.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ke.retailheroes.R;
import com.ke.retailheroes.controller.CompressController;
import com.ke.retailheroes.ui.corporatemessages.MessageActionsController;
import com.ke.retailheroes.ui.corporatemessages.MessageActionsScreen;
import com.ke.retailheroes.ui.thumbnailselector.ThumbnailUtils;

public class ReplyWithVideoFragment extends ReplySuperFragment {

    protected View mViewRecordNote;
    private ImageView mVideoPreview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_reply_video, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);

    }
    protected void bindViews(View main){
        super.bindViews(main);
        mViewRecordNote= main.findViewById(R.id.view_add_video_thumbnail);
        mVideoPreview=main.findViewById(R.id.img_video_thumbnail);
        mViewRecordNote.setOnClickListener(onClickAddVideo);
    }

    View.OnClickListener onClickAddVideo = new View.OnClickListener() {
        // Passes this fragment so the controller can start the recorder with its result delivered
        // back here.
        @Override
        public void onClick(View view) {
            ((MessageActionsScreen)getActivity()).controller.onClickVideoThumbnail(ReplyWithVideoFragment.this);
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private String videoUrl;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 101: reply video recorder finished
        if(resultCode==Activity.RESULT_OK && requestCode==101){
            videoUrl=data.getStringExtra("VIDEO_URL");
            if(videoUrl!=null && !videoUrl.isEmpty()){
                ((MessageActionsScreen)getActivity()).controller.videoUrl=videoUrl;
                setVideoThumbnail();
                mContinueTextView.setEnabled(true);
                mContinueTextView.setTextColor(getActivity().getResources().getColor(R.color.colorAccent));
            }
        } else {
            // Lets the base class handle the comment result code 100.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setVideoThumbnail() {
        // A content URI is first resolved to a file path, because the thumbnail is read from a
        // path. A plain file path is used as is.
        if (videoUrl.contains("content")) {
            videoUrl = CompressController.getRealPathFromURI(getContext(), Uri.parse(videoUrl));
        }
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoUrl,
                MediaStore.Images.Thumbnails.MINI_KIND, 0.0);
        mVideoPreview.setImageBitmap(bitmap);
    }

    @Override
    public void onClose(MessageActionsController controller){
        // Set only after a non-empty URL came back from the recorder.
        if(videoUrl!=null){
            MessageActionsScreen messageActionsScreen=((MessageActionsScreen)getActivity());
            messageActionsScreen.controller.submitVideoReply();
        } else{
            controller.onCloseReplyWithVideo();
        }
    }
}
