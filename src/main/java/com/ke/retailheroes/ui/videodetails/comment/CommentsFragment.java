/*
 * Lists the top-level comments of a commentable item under its optional description. The list
 * reloads from the server when the view is created, on every resume, and when the thread screen
 * returns with request code 100 and RESULT_OK. Each load swaps the adapter's data, and a host
 * activity that implements CommentFragmentWatcher receives the total count. As the rows'
 * ActionListener, the fragment sends reply and see-replies taps to CommentCreateScreen through
 * CommentCreateController.onEventWantToCreateComment. The "Content" argument has to be set before
 * the view is created.
 */
package com.ke.retailheroes.ui.videodetails.comment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ke.retailheroes.R;
import com.ke.retailheroes.controller.CommentController;
import com.ke.retailheroes.io.events.GeneralEvent;
import com.ke.retailheroes.io.events.UIEvent;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.model.Comment;
import com.ke.retailheroes.model.interfaces.Commentable;

public class CommentsFragment extends Fragment implements CommentViewHolder.ActionListener
{
    /**
     * Optional callback that the host activity can implement to receive the total comment count
     * after each load.
     */
    public interface CommentFragmentWatcher
    {
        void setNumberOfComments(int count);
    }

    protected RecyclerView mCommentsList;
    protected RecyclerView.LayoutManager mCommentListLayoutManager;
    protected CommentAdapter mCommentAdapter;
    protected View mViewProgress;
    protected TextView mNumberComments;
    public Commentable videoContent;
    private TextView mTxtDescription;

    @Override
    public void setArguments(Bundle args)
    {
        super.setArguments(args);

        // Read here so that videoContent exists before onViewCreated, which reads its description
        // and passes it to the adapter.
        videoContent = (Commentable) args.getSerializable("Content");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_video_comments, container, false);
        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        getComments();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        mNumberComments = view.findViewById(R.id.number_comments);
        mTxtDescription = view.findViewById(R.id.txt_description);

        // The description is shown and made tappable only when it has text. Otherwise the view
        // keeps the visibility set in the layout.
        if (videoContent.getDescription() != null && !videoContent.getDescription().isEmpty())
        {
            mTxtDescription.setVisibility(View.VISIBLE);
            mTxtDescription.setText(videoContent.getDescription());

            mTxtDescription.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Integer.MAX_VALUE means expanded, so a tap collapses it to three lines. Any
                    // other limit makes a tap expand it fully.
                    if (mTxtDescription.getMaxLines() == Integer.MAX_VALUE)
                    {
                        mTxtDescription.setMaxLines(3);
                    } else
                    {
                        mTxtDescription.setMaxLines(Integer.MAX_VALUE);
                    }
                }
            });
        }

        mCommentsList = view.findViewById(R.id.video_details_comments_list);
        mCommentsList.setHasFixedSize(true);
        // Turning off nested scrolling lets an enclosing scrolling parent move the list along with
        // the rest of the page.
        mCommentsList.setNestedScrollingEnabled(false);

        mCommentListLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mCommentsList.setLayoutManager(mCommentListLayoutManager);
        // Passing this as the listener makes every row top-level with working buttons. Null data
        // starts the list empty, with the empty view hidden until the first setData.
        mCommentAdapter = new CommentAdapter(null, videoContent, this);

        mCommentsList.setAdapter(mCommentAdapter);

        mViewProgress = view.findViewById(R.id.load_progress_comments);

        getComments();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // 100 is the request code used by onEventWantToCreateComment, and only a successful return
        // reloads the list.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK)
        {
            getComments();
        }
    }

    public void updateComments(Comment.CommentList comments)
    {
        // setData also clears the adapter's first-load flag, so an empty reply list now shows the
        // empty comments view.
        mCommentAdapter.setData(comments.comments);
        mCommentAdapter.notifyDataSetChanged();
    }

    public void showWaitingMessageForEvent(final UIEvent event)
    {
        if (mCommentAdapter.getItemCount() == 0)
        {
            mViewProgress.setVisibility(View.VISIBLE);
        }
    }

    public void hideWaitingMessageForEvent(UIEvent event)
    {
        mViewProgress.setVisibility(View.GONE);
    }

    public void showErrorMessage(String message)
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    public void setNumberOfComments(int numberOfComments)
    {
        // Zero or negative counts show the no_comments string. Positive counts use the plural
        // resource, so 1 gives the singular form and 5 gives the plural filled with 5.
        if (numberOfComments > 0)
        {
            String commentCount = mNumberComments.getContext().getResources()
                    .getQuantityString(R.plurals.number_of_comments, numberOfComments, numberOfComments);

            mNumberComments.setText(commentCount);
        } else
        {
            mNumberComments.setText(R.string.no_comments);
        }

    }


    /**
     * CommentController drives the callbacks: the waiting pair toggles the progress view, and the
     * success and error callbacks update the list or show a dialog.
     */
    public void getComments()
    {
        CommentController.listComments(getFragmentManager(), videoContent, new JsonOpCallback<Comment.CommentList>()
        {
            @Override
            public void showWaitingMessage()
            {
                showWaitingMessageForEvent(GeneralEvent.LoadMainContent);
            }

            @Override
            public void processSuccessfulResponse(OperationResult<Comment.CommentList> result)
            {
                FragmentActivity activity = getActivity();
                // A null activity means the fragment is no longer attached, so the response is
                // dropped instead of touching views or the host.
                if (activity != null)
                {
                    updateComments(result.mResultValue);

                    if (activity instanceof CommentFragmentWatcher)
                    {
                        CommentFragmentWatcher watcher = (CommentFragmentWatcher) activity;
                        watcher.setNumberOfComments(result.mResultValue.getTotalComments());
                    }
                }
            }

            @Override
            public void processErredResponse(OperationResult result)
            {
                if (getActivity() != null)
                {
                    // Shows the server's message in a dialog with a single OK button that
                    // dismisses it.
                    showErrorMessage(result.resMessage);
                }
            }

            @Override
            public void hideWaitingMessage()
            {
                hideWaitingMessageForEvent(GeneralEvent.LoadMainContent);
            }
        });
    }

    @Override
    public void onClickReply(Comment parent)
    {
        // true opens the thread screen with the keyboard raised for writing a reply.
        // onClickSeeComments passes false so the replies are only viewed.
        CommentCreateController.onEventWantToCreateComment(getActivity(), parent, true);
    }

    @Override
    public void onClickSeeComments(Comment parent)
    {
        CommentCreateController.onEventWantToCreateComment(getActivity(), parent, false);
    }
}
