/*
 * Lists the files attached to a path video item and opens a tapped file in PdfPreviewScreen.
 * newInstance stores the item in the arguments, and onCreate reads its attached files back.
 * onCreateView binds the list with ButterKnife, and onViewCreated fills it through an adapter that
 * calls back into this fragment on a tap. The bindings are released in onDestroyView.
 */
package com.ke.retailheroes.ui.videodetails.files;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ke.retailheroes.R;
import com.ke.retailheroes.model.interfaces.PathVideoItem;
import com.ke.retailheroes.ui.videodetails.files.adapter.AttachedFilesAdapter;
import com.ke.retailheroes.ui.videodetails.files.model.AttachedFile;

import java.util.ArrayList;
import java.util.List;

public class FilesFragment extends Fragment implements AttachedFilesAdapter.OnOpenAttachedFileListener {

    public static final String VIDEO_CONTENT = "video_content";

    @BindView(R.id.lst_files) RecyclerView lstFiles;

    private AttachedFilesAdapter attachedFilesAdapter;

    private Unbinder unbinder;

    /**
     * Null until onCreate runs; an empty list when the fragment was made without arguments.
     */
    private List<AttachedFile> attachedFiles = null;

    /**
     * Only set when arguments exist; the click handler reads its id.
     */
    private PathVideoItem pathVideoItem;

    public static FilesFragment newInstance(PathVideoItem pathVideoItem) {
        Bundle args = new Bundle();
        // The item travels as a Serializable, and onCreate casts it back to PathVideoItem.
        args.putSerializable(VIDEO_CONTENT, pathVideoItem);
        FilesFragment fragment = new FilesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            attachedFiles = ((PathVideoItem) getArguments().getSerializable(VIDEO_CONTENT)).getAttachedFiles();
            pathVideoItem = (PathVideoItem) getArguments().getSerializable(VIDEO_CONTENT);
        } else {
            attachedFiles = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_files, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupUI();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view can be rebuilt while the fragment lives, so bindings are dropped with each
        // view. Nulling the unbinder keeps a second call from reaching the binder's "Bindings
        // already cleared" error.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onAttachedFileClicked(AttachedFile attachedFile) {
        Intent intent = new Intent(requireContext(), PdfPreviewScreen.class);
        intent.putExtra(PdfPreviewScreen.ATTACHED_FILE, attachedFile);
        // The item's id becomes the content id that the preview screen sends when it records the
        // view.
        intent.putExtra(PdfPreviewScreen.CONTENT_ID, pathVideoItem.getId());
        requireContext().startActivity(intent);
    }

    private void setupUI() {
        attachedFilesAdapter = new AttachedFilesAdapter(attachedFiles, this);

        lstFiles.setLayoutManager(new LinearLayoutManager(requireContext()));
        lstFiles.setAdapter(attachedFilesAdapter);
        // Tells RecyclerView that adapter changes do not change the list's own size, so it can
        // skip re-measuring itself.
        lstFiles.setHasFixedSize(true);
    }
}
