/*
 * Shows a title-less dialog holding a vertical RecyclerView and a close button. In onResume it is
 * sized to the dialog_full_width dimension, with its height wrapping the content. The layout
 * manager is built in onCreateDialog, which runs before the view callbacks, so onViewCreated can
 * attach it to the list.
 */
package com.ke.retailheroes.ui.home.archiveDialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ke.retailheroes.R;

import java.util.ArrayList;
import java.util.Date;

public class ArchiveFragmentDialog extends DialogFragment {

    public static final String EXTRA_SEEN_VIDEOS = "seenVideos";

    private RecyclerView mVideoList;
    private RecyclerView.LayoutManager mVideoListLayoutManager;
    private ArchiveContentAdapter mVideoAdapter;

    private ArrayList<Object> mDataSet;

    private Date lastOffsetDate = null;

    public static ArchiveFragmentDialog newInstance() {
        return new ArchiveFragmentDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The theme wrapper applies Theme_Window_NoMinWidth to the dialog's context. The title
        // feature is removed right away, before any content is set, which requestFeature requires.
        Dialog dialog = new Dialog(new ContextThemeWrapper(getActivity(), R.style.Theme_Window_NoMinWidth), getTheme());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);


        mDataSet = new ArrayList<>();
        mVideoListLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_video_archive, container);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Applied on every resume, so the window takes the configured width each time the dialog
        // comes back to the foreground.
        int dialogWidth = getResources().getDimensionPixelSize(R.dimen.dialog_full_width);

        getDialog().getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        mVideoList = v.findViewById(R.id.archive_video_list);

        mVideoList.setLayoutManager(mVideoListLayoutManager);
        mVideoList.setAdapter(mVideoAdapter);

        ImageView btnClose = v.findViewById(R.id.archive_close_dialog);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing through the fragment removes the DialogFragment as well as its dialog.
                dismiss();
            }
        });

    }

}
