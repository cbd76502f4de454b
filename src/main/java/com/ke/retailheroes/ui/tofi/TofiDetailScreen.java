/*
 * Shows a topic of interest, read from the "Content" intent extra, as a title, a horizontal video
 * carousel and a vertical comment list, with both counters hidden until data arrives. onCreate
 * builds empty adapters. Each onResume asks TofiDetailController to load videos for the topic and
 * passes it this screen. The public update methods below swap adapter data and reveal the
 * counters. Reply, see-comments and add-comment actions all go through CommentCreateController.
 */
package com.ke.retailheroes.ui.tofi;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ke.retailheroes.R;
import com.ke.retailheroes.model.Comment;
import com.ke.retailheroes.model.interfaces.PathItem;
import com.ke.retailheroes.model.tofi.TopicOfInterest;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.ui.forumcomments.ForumCommentsAdapter;
import com.ke.retailheroes.ui.tofi.adapter.TofiVideoCarrouselAdapter;
import com.ke.retailheroes.ui.videodetails.comment.CommentCreateController;
import com.ke.retailheroes.ui.videodetails.comment.CommentViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TofiDetailScreen extends BaseScreen implements CommentViewHolder.ActionListener{


    private TopicOfInterest tofi;
    private TofiDetailController tofiDetailController;
    private ForumCommentsAdapter forumCommentsAdapter;

    @BindView(R.id.txt_tofi_videos_counter)
    TextView txtTofiVideosCounter;

    @BindView(R.id.txt_tofi_comments_counter)
    TextView txtTofiCommentsCounter;

    @BindView(R.id.lyt_comments_container)
    LinearLayout lytCommentsContainer;
    @BindView(R.id.lyt_videos_counter)
    LinearLayout lytVideosCounter;

    @BindView(R.id.txt_tofi_title)
    TextView txtTofiTitle;

    @BindView(R.id.rv_tofi_videos)
    RecyclerView rvTofiVideos;
    private TofiVideoCarrouselAdapter tofiVideoCarrouselAdapter;

    @BindView(R.id.rv_tofi_comments)
    RecyclerView rvTofiComments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // hideActionBar calls Window.requestFeature, which Android only accepts before
        // setContentView, so this order must stay.
        hideActionBar();
        setContentView(R.layout.scr_tofi_detail);

        // ButterKnife.bind needs the content view set first, because it fills the @BindView fields
        // and the lyt_add_comment click by looking views up in this window through
        // TofiDetailScreen_ViewBinding.
        ButterKnife.bind(this);
        tofiDetailController = new TofiDetailController();

        // The caller must put a TopicOfInterest under "Content", as
        // TofiManageContentsController.onClickPreview does; without it tofi is null and setting
        // the title below fails.
        tofi = (TopicOfInterest) getIntentParams().getSerializable("Content");

        // Adapters are created here in onCreate, so they exist before onResume starts loading and
        // before the update methods can be called.
        createListsOfVideoTofisAndComments();
    }

    @Override
    protected void bindViews() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from another screen reloads the videos.
        tofiDetailController.getTofiVideos(tofi, this);
    }

    @Override
    protected void hideActionBar() {
        this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

        // Exceptions from getting or hiding the action bar are swallowed, so a missing bar does
        // not stop the screen from opening.
        try {
            this.getSupportActionBar().hide();
        } catch (Exception ignored) {
        }
    }


    @Override
    public void onClickClose(View view) {
        finish();
    }

    public void updateTofiVideoList(List<? extends PathItem> tofis) {
        tofiVideoCarrouselAdapter.updateDataSet(tofis);
    }

    public void updateTofiComments(List<Comment> tofis) {
        forumCommentsAdapter.updateDataSet(tofis);
    }

    public void updateCommentsCounter(int commentsCounter) {
        lytCommentsContainer.setVisibility(View.VISIBLE);
        // getQuantityString picks the plural form for commentsCounter and also formats the number
        // into the text; for example, 1 takes the "one" quantity and 3 the "other" quantity in
        // English.
        txtTofiCommentsCounter.setText(getResources().getQuantityString(R.plurals.number_of_comments, commentsCounter, commentsCounter));
    }

    public void updateVideosCounter(int videosCounter) {
        lytVideosCounter.setVisibility(View.VISIBLE);
        txtTofiVideosCounter.setText(getResources().getQuantityString(R.plurals.videos_counter, videosCounter, videosCounter));
    }

    @Override
    public void onClickReply(Comment comment) {
        // Reply and see-comments make the same call and differ only in the last flag.
        CommentCreateController.onEventWantToCreateComment(this, comment, true);
    }

    @Override
    public void onClickSeeComments(Comment comment) {
        CommentCreateController.onEventWantToCreateComment(this, comment, false);
    }

    /**
     * Add a comment in a TOFI
     */
    @OnClick(R.id.lyt_add_comment)
    public void onAddComment() {
        // Unlike the two handlers above, this passes the topic itself instead of a comment.
        CommentCreateController.onEventWantToCreateComment(this, tofi, true);
    }

    private void createListsOfVideoTofisAndComments() {
        tofiVideoCarrouselAdapter = new TofiVideoCarrouselAdapter(new ArrayList<>());
        rvTofiVideos.setAdapter(tofiVideoCarrouselAdapter);
        // Videos scroll sideways; the comment list below uses the default vertical orientation.
        rvTofiVideos.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        forumCommentsAdapter = new ForumCommentsAdapter(new ArrayList<>(), this);
        rvTofiComments.setLayoutManager(new LinearLayoutManager(this));
        rvTofiComments.setAdapter(forumCommentsAdapter);
        // setHasFixedSize tells RecyclerView that adapter changes do not alter the list's own
        // size.
        rvTofiComments.setHasFixedSize(true);

        txtTofiTitle.setText(tofi.getTitle());
        // Both counter sections stay hidden until updateCommentsCounter or updateVideosCounter
        // makes them visible.
        lytCommentsContainer.setVisibility(View.GONE);
        lytVideosCounter.setVisibility(View.GONE);
    }

}
