/*
 * Shows the uploaded-video layout as a fragment that the user can dismiss. onCreateView inflates
 * the layout, onViewCreated wires the close button, and closeUploadedFragment removes the fragment
 * in a new transaction.
 */
package com.ke.retailheroes.ui.videorevision.videoUploaded;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import com.ke.retailheroes.R;

public class VideoUploadedFragment extends Fragment {

    protected ImageButton mCloseButton;

    View.OnClickListener mCloseClick = view -> closeUploadedFragment();

    public VideoUploadedFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.dialog_uploaded_video, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCloseButton = view.findViewById(R.id.uploaded_video_close);
        mCloseButton.setOnClickListener(mCloseClick);
    }

    public void closeUploadedFragment() {
        // getFragmentManager() returns null once the fragment is detached, so the guard skips the
        // removal instead of throwing NullPointerException.
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }
}
