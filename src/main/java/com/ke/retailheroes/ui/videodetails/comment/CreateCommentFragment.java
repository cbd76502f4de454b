/*
 * Shows a form for writing a comment on a video and, when it ends, swaps in the comments list for
 * the same content. onCreateView reads the content from the "Content" argument and builds the list
 * fragment ahead of time, and onViewCreated wires the views. Cancel and a successful send through
 * CommentController both call endFragment, which replaces this form with that list and puts the
 * change on the back stack. A failed send leaves the user on the form.
 */
package com.ke.retailheroes.ui.videodetails.comment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ke.retailheroes.R;
import com.ke.retailheroes.controller.CommentController;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.model.content.VideoContent;
import com.ke.retailheroes.ui.base.BaseScreen;

public class CreateCommentFragment extends Fragment {

    protected RecyclerView mCommentsList;
    protected RecyclerView.LayoutManager mLytMngr;
    protected CommentAdapter mAdapter;
    protected EditText mNewComment;

    protected ImageButton mContinue;
    protected ImageView mCancel;

    protected VideoContent videoContent;

    protected Bundle fragmentData;

    /**
     * Built in onCreateView from the same content bundle, so it is ready whenever endFragment
     * needs it; each view creation builds a fresh one.
     */
    protected CommentsFragment mCommentsFragment;

    View.OnClickListener onClickCancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            endFragment();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires arguments carrying a VideoContent under "Content"; a fragment created without
        // arguments gets null from getArguments() and this line throws.
        videoContent = (VideoContent) getArguments().getSerializable("Content");
        fragmentData = new Bundle();
        fragmentData.putSerializable("Content", videoContent);
        mCommentsFragment = new CommentsFragment();
        mCommentsFragment.setArguments(fragmentData);

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_video_create_comment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mNewComment = (EditText)view.findViewById(R.id.new_comment_textfield);
        mCommentsList = (RecyclerView)view.findViewById(R.id.create_comment_list);

        mLytMngr = new LinearLayoutManager(view.getContext());
        mCommentsList.setLayoutManager(mLytMngr);

        mAdapter = new CommentAdapter(null, videoContent, null);

        mCommentsList.setAdapter(mAdapter);

        mContinue = (ImageButton) view.findViewById(R.id.new_comment_button);
        mCancel = (ImageView) view.findViewById(R.id.comment_cancel);

        mCancel.setOnClickListener(onClickCancel);
        mContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCommentAndReturn();
            }
        });

        mNewComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void sendCommentAndReturn(){
        // The host activity must be a BaseScreen or the cast throws. The text goes out exactly as
        // typed; nothing here checks for an empty field.
        CommentController.sendComment((BaseScreen) getActivity(), mNewComment.getText().toString(), videoContent, new JsonOpCallback() {
            @Override
            public void processSuccessfulResponse(OperationResult res) {
                 endFragment();
            }

            @Override
            public void processErredResponse(OperationResult res){
                 // On failure the result's message is shown and the user stays on this form to
                 // retry. Once the fragment is detached there is nothing to show it on.
                 if (getContext() != null)
                     Toast.makeText(getContext(), res.resMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void endFragment(){
        // getFragmentManager() returns null once the fragment is no longer attached to a manager,
        // so the activity's support manager is tried next; with neither available the method does
        // nothing.
        FragmentManager fragmentManager = this.getFragmentManager();

        if(fragmentManager == null && getActivity()!=null){
            fragmentManager = getActivity().getSupportFragmentManager();
        }
        if(fragmentManager == null){
            return;
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        // Puts the prebuilt list fragment into the shared fragment_container under the tag
        // "Comments"; the back stack entry lets Back return to this form.
        fragmentTransaction.replace(R.id.fragment_container, mCommentsFragment, "Comments");
        fragmentTransaction.addToBackStack(null);
        // Allowing state loss means a send that completes after the activity has saved its state
        // still switches screens instead of throwing.
        fragmentTransaction.commitAllowingStateLoss();
        onDestroy();
    }
}
