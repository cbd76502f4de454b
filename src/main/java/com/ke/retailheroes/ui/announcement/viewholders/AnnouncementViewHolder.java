/*
 * Binds one announcement card: author avatar and name, title, description, duration, video
 * thumbnail, an end-date line, and either a single reply button or a list of per-step rows. bind
 * picks the card state by checking open, then viewed, then multi-step, then completion or the
 * first step's status. Each branch sets the visibility, icon, text and colour of the shared views
 * itself, because a holder is reused for other announcements. Taps go back through the click
 * delegate, or straight to the controllers and a fresh answer state machine.
 */
package com.ke.retailheroes.ui.announcement.viewholders;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ke.retailheroes.R;
import com.ke.retailheroes.controller.AnnouncementController;
import com.ke.retailheroes.controller.UserController;
import com.ke.retailheroes.controller.statemachines.tutorial.AnnouncementAnswerSM;
import com.ke.retailheroes.io.events.AnnouncementEvent;
import com.ke.retailheroes.model.Announcement;
import com.ke.retailheroes.model.Step;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.ui.delegates.AnnouncementClickDelegate;
import com.ke.retailheroes.util.DateUtils;
import com.ke.retailheroes.util.images.ImageUtils;
import com.ke.views.circledimageview.CircledImageView;

import java.lang.ref.WeakReference;

public class AnnouncementViewHolder extends RecyclerView.ViewHolder {

    public TextView mTitle;
    public TextView mDescription;
    public TextView mDuration;
    public TextView mEndDate;
    public ImageView mAnnouncementImage;
    public ImageView mAnnouncementThumb;
    public View mAnnouncementReply;
    public ImageView mAnnouncementReplyRes;
    public TextView mAnnouncementReplyText;
    public ImageView mEndIcon;
    public TextView mTxtVideoDuration;
    public LinearLayout mIsViewed;
    public LinearLayout mStepsBanner;
    public LinearLayout mStepsLayout;
    public TextView mStepText;
    public View mMain;
    public TextView mAuthorName;
    public CircledImageView mAuthorPic;

    /**
     * Held weakly so that a card does not keep its click delegate alive; each click reads it again
     * through get().
     */
    public WeakReference<AnnouncementClickDelegate> delegate;

    public AnnouncementViewHolder(View itemView, AnnouncementClickDelegate delegate) {
        super(itemView);
        mMain = itemView;
        this.delegate = new WeakReference<>(delegate);
        mTitle = (TextView) itemView.findViewById(R.id.announcement_view_title);
        mDescription = (TextView) itemView.findViewById(R.id.announcement_view_description);
        mDuration = (TextView) itemView.findViewById(R.id.announcement_view_duration);
        mEndDate = (TextView) itemView.findViewById(R.id.announcement_view_end_date);
        mAnnouncementImage = (ImageView) itemView.findViewById(R.id.announcement_icon);
        mAnnouncementThumb = (ImageView) itemView.findViewById(R.id.announcement_video_thumb);
        mAnnouncementReply = itemView.findViewById(R.id.announcement_button);
        mAnnouncementReplyRes = (ImageView) itemView.findViewById(R.id.announcement_button_image);
        mAnnouncementReplyText = (TextView) itemView.findViewById(R.id.announcement_button_text);
        mEndIcon = (ImageView) itemView.findViewById(R.id.announcement_view_end_icon);
        mTxtVideoDuration = (TextView) itemView.findViewById(R.id.video_txt_duration);
        mIsViewed = (LinearLayout) itemView.findViewById(R.id.viewed_video);
        mStepsBanner = (LinearLayout) itemView.findViewById(R.id.announcement_steps_banner);
        mStepsLayout = (LinearLayout) itemView.findViewById(R.id.announcement_steps);
        mStepText = (TextView) itemView.findViewById(R.id.announcement_steps_counter);
        mAuthorName = (TextView) itemView.findViewById(R.id.txt_name);
        mAuthorPic = (CircledImageView) itemView.findViewById(R.id.img_pic);
    }

    /**
     * When the announcement is open, viewed and single-step, its steps list must not be empty,
     * because that path reads the first step.
     */
    public void bind(final Announcement announcement) {

        // Read once and reused by every days-left line below. The same count also picks the plural
        // form, so values such as 1 and 5 can get different wordings.
        final int daysToEnd = announcement.getRemainingDays();

        // The author views are null-checked because a layout bound by this holder may lack them.
        // The title, duration, thumbnail and end-date views are used without a check and must
        // exist.
        if (mAuthorPic != null) {

            // An uploaded picture is resized for small avatars. Without one, an identicon URL
            // built from the creator's user id at size 55 is loaded instead. Both requests show
            // the user placeholder while loading and when the URL is null.
            if (announcement.createdByUserPic != null && !announcement.createdByUserPic.isEmpty()) {
                String transformedUrl = ImageUtils.transformForAvatarSmall(announcement.createdByUserPic);

                Glide.with(mAuthorPic.getContext()).load(transformedUrl)
                        .placeholder(R.drawable.im_user_placeholder)
                        .fallback(R.drawable.im_user_placeholder)
                        .into(mAuthorPic);
            } else {
                String identiconUrl = ImageUtils.getIdenticonUrl(announcement.createdByUserId, 55);

                Glide.with(mAuthorPic.getContext()).load(identiconUrl)
                        .placeholder(R.drawable.im_user_placeholder)
                        .fallback(R.drawable.im_user_placeholder)
                        .into(mAuthorPic);
            }

            mAuthorPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserController.openProfileForUser(itemView.getContext(), announcement.getAuthor());
                }
            });
        }

        if (mAuthorName != null) {
            // The label is the R.string.by text, a space, and the creator's name.
            mAuthorName.setText(mAuthorName.getResources().getString(R.string.by) + " " + announcement.createdByUserName);
            mAuthorName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserController.openProfileForUser(itemView.getContext(), announcement.getAuthor());
                }
            });
        }

        mTitle.setText(announcement.title);
        if (mDescription != null) {
            mDescription.setText(announcement.description);
        }
        // maxDuration both picks the plural form and fills in the number shown.
        mDuration.setText(mDuration.getContext().getResources().getQuantityString(R.plurals.announcement_duration, announcement.maxDuration, announcement.maxDuration));

        mTxtVideoDuration.setText(DateUtils.formatMinuteSeconds(announcement.videoDuration));

        String transformedUrl = ImageUtils.transformForDetailMain(announcement.thumbnailUrl);
        Glide.with(mAnnouncementThumb.getContext()).load(transformedUrl).into(mAnnouncementThumb);

        // The thumbnail tap is set for every card state and always calls the delegate's video
        // handler with false as its last argument.
        mAnnouncementThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delegate.get().onVideoClick(mMain.getContext(), announcement, false);
            }
        });

        // Six states follow: closed; open but not viewed; viewed multi-step; viewed single-step
        // and completed; a single step with a video still awaiting a vote; and a single step still
        // to answer.
        if (announcement.isOpen()) {
            if (announcement.isViewed()) {
                mIsViewed.setVisibility(View.VISIBLE);
                // Multi-step cards replace the reply button with per-step rows and show the days
                // left in the secondary text colour.
                if (announcement.isMultiStep()) {

                    bindMultiStep(announcement);
                    mEndIcon.setImageResource(R.drawable.ic_call_calendar);
                    mEndDate.setText(mEndDate.getResources().getQuantityString(R.plurals.announcement_days_left, daysToEnd, daysToEnd));
                    mEndDate.setTextColor(ContextCompat.getColor(mEndDate.getContext(), R.color.colorSecondaryText));

                } else {

                    mAnnouncementReply.setVisibility(View.VISIBLE);
                    mStepsLayout.setVisibility((View.GONE));
                    mStepsBanner.setVisibility(View.GONE);


                    // A completed single-step card shows green checks and hides the button label.
                    // It also clears the click listener, so a reused holder drops the listener
                    // left by an earlier announcement.
                    if (announcement.isCompleted()) {
                        mEndIcon.setImageResource(R.drawable.ic_simple_green_check);
                        mAnnouncementReplyRes.setImageResource(R.drawable.ic_green_check);
                        mAnnouncementReplyText.setVisibility(View.GONE);
                        mAnnouncementReply.setBackground(ResourcesCompat.getDrawable(mAnnouncementReply.getResources(), R.drawable.bkg_card_bottom_bar_announcement_blue, null));
                        mAnnouncementReply.setOnClickListener(null);

                        mEndDate.setText(mEndDate.getResources().getString(R.string.announcement_already_replied));
                        mEndDate.setTextColor(ContextCompat.getColor(mEndDate.getContext(), R.color.softGreen));
                    } else {

                        // Only the first step is read, so a single-step card's state comes
                        // entirely from steps.get(0).
                        Step step = announcement.steps.get(0);
                        mAnnouncementReplyText.setVisibility(View.VISIBLE);

                        mAnnouncementReply.setBackground(ResourcesCompat.getDrawable(mAnnouncementReply.getResources(), R.drawable.bkg_card_bottom_bar_announcement_blue, null));

                        // A step with a video but no vote yet turns the button into a vote action
                        // and shows the missing-vote text in the error colour. Tapping it opens
                        // free voting for that step's id and name.
                        if (step.hasVideo() && !step.hasVoted()){
                            mEndIcon.setImageResource(R.drawable.ic_revision_alert);
                            mAnnouncementReplyRes.setImageResource(R.drawable.ic_vote);
                            mAnnouncementReplyText.setText(R.string.vote);

                            mEndDate.setText(mEndDate.getResources().getString(R.string.announcement_vote_missing));
                            mEndDate.setTextColor(ContextCompat.getColor(mEndDate.getContext(), R.color.redError));

                            mAnnouncementReply.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Casts the item view's context to BaseScreen, so the card
                                    // must be inflated with that screen's context.
                                    AnnouncementController.openAnnouncementFreeVoting((BaseScreen) itemView.getContext(),
                                            announcement.steps.get(0).getId(), announcement.steps.get(0).getName());
                                }
                            });

                        } else {
                            mEndIcon.setImageResource(R.drawable.ic_call_calendar);
                            mAnnouncementReplyRes.setImageResource(R.drawable.ic_camera);
                            mAnnouncementReplyText.setText(R.string.lyt_responder);

                            // Copied into a final local so that the anonymous click listener can
                            // read it.
                            final long stepId = announcement.steps.get(0).getId();

                            // step to answer
                            mAnnouncementReply.setBackground(ResourcesCompat.getDrawable(mAnnouncementReply.getResources(), R.drawable.bkg_card_bottom_bar_announcement_blue, null));
                            mAnnouncementReply.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Each tap creates a fresh answer state machine and sends it
                                    // ClickOnReply. The delegate then opens the reply flow for
                                    // this step, with the announcement title passed as the name
                                    // argument.
                                    AnnouncementAnswerSM sm = new AnnouncementAnswerSM();
                                    sm.processEvent(AnnouncementEvent.ClickOnReply);
                                    delegate.get().onClickReply(mMain.getContext(), announcement, stepId, announcement.title);
                                }
                            });

                            mEndDate.setText(mEndDate.getResources().getQuantityString(R.plurals.announcement_days_left, daysToEnd, daysToEnd));
                            mEndDate.setTextColor(ContextCompat.getColor(mEndDate.getContext(), R.color.colorSecondaryText));
                        }
                    }
                }
            } else {
                // An open card that has not been viewed shows a gray button whose tap only shows a
                // toast. It hides the viewed badge, step rows, banner and counter, even if an
                // earlier binding showed them.
                mAnnouncementReply.setVisibility(View.VISIBLE);
                mAnnouncementReply.setBackground(ResourcesCompat.getDrawable(mAnnouncementReply.getResources(), R.drawable.bkg_card_bottom_bar_announcement_gray, null));
                mAnnouncementReply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(mAnnouncementReply.getContext(), R.string.announcement_no_viewed, Toast.LENGTH_SHORT).show();
                    }
                });
                mIsViewed.setVisibility(View.GONE);
                mStepsLayout.setVisibility(View.GONE);
                mStepsBanner.setVisibility(View.GONE);
                mStepText.setVisibility(View.GONE);
                mAnnouncementReplyText.setVisibility(View.VISIBLE);
                mAnnouncementReplyText.setText(R.string.lyt_responder);
                mEndIcon.setImageResource(R.drawable.ic_call_calendar);
                mEndDate.setText(mEndDate.getResources().getQuantityString(R.plurals.announcement_days_left, daysToEnd, daysToEnd));
                mEndDate.setTextColor(ContextCompat.getColor(mEndDate.getContext(), R.color.colorSecondaryText));

            }
        } else {
            // A closed card hides the reply button and all step views, and shows the closed text
            // in place of a day count.
            mAnnouncementReply.setVisibility(View.GONE);
            mStepsLayout.setVisibility((View.GONE));
            mStepsBanner.setVisibility(View.GONE);
            mEndIcon.setImageResource(R.drawable.ic_call_calendar);
            mEndDate.setText(mEndDate.getResources().getString(R.string.announcement_is_closed));
            mEndDate.setTextColor(ContextCompat.getColor(mEndDate.getContext(), R.color.colorSecondaryText));
            mStepText.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the step rows on every bind: removeAllViews clears rows left by an earlier
     * announcement, then one row per step is inflated and added in list order. The counter
     * receives the answered-step count and the total as strings, for example 2 and 5 when two of
     * five steps are answered.
     */
    private void bindMultiStep(final Announcement announcement) {

        mAnnouncementReply.setVisibility(View.GONE);
        mStepsLayout.setVisibility((View.VISIBLE));
        mStepText.setVisibility(View.VISIBLE);
        mStepsBanner.setVisibility(View.VISIBLE);
        String replyResStr = itemView.getContext().getString(R.string.general_of_counter, String.valueOf(announcement.getAnsweredSteps()), String.valueOf(announcement.steps.size()));
        mStepText.setText(replyResStr);

        mStepsLayout.removeAllViews();
        for (int i = 0; i < announcement.steps.size(); i++) {

            final Step step = announcement.steps.get(i);

            // Rows are inflated with no parent, so the root layout params in
            // item_announcement_steps are not applied. addView then gives each row the container's
            // default params.
            final ViewGroup child = (ViewGroup) ((LayoutInflater) itemView.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.item_announcement_steps, null);

            TextView stepTitle = child.findViewById(R.id.txt_title);
            stepTitle.setText(step.getName());

            // Copied into final locals so that each row's listener keeps the values of its own
            // step.
            final long stepId = step.getId();
            final String stepName = step.getName();

            final ImageView stepImage = child.findViewById(R.id.img_icon);
            final TextView txtReply = child.findViewById(R.id.txt_reply);

            // Step rows take one of three looks. A step with a vote and a video is complete and
            // only shows a toast. A video without a vote shows an alert and opens free voting. Any
            // step without a video shows a camera icon and opens the reply flow.
            if (step.hasVoted() & step.hasVideo()) {
                stepImage.setImageResource(R.drawable.ic_multistep_complete);
                // The answer_counter plural is read with quantity 1 and no format arguments,
                // giving the form chosen for that quantity.
                txtReply.setText(txtReply.getResources().getQuantityString(R.plurals.answer_counter, 1));
                txtReply.setTextColor(ContextCompat.getColor(txtReply.getContext(), R.color.greyVariable));
                // The typeface is created in normal style from a font family name stored in
                // resources.
                txtReply.setTypeface(Typeface.create(txtReply.getResources().getString(R.string.font_fontFamily_medium), Typeface.NORMAL));

                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(view.getContext(), R.string.answered_step, Toast.LENGTH_SHORT).show();
                    }
                });
            } else if (step.hasVideo() & !step.hasVoted()){

                stepImage.setImageResource(R.drawable.ic_revision_alert);
                txtReply.setText(R.string.announcement_step_not_voted);

                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnnouncementController.openAnnouncementFreeVoting((BaseScreen) itemView.getContext(),
                                stepId, stepName);
                    }
                });
            }else {
                // Both inner branches set the same camera icon. Each sends ClickOnReplyToStep
                // before asking the delegate to reply to this step by id and name.
                if (!step.hasVideo() & step.hasVoted()) {
                    stepImage.setImageResource(R.drawable.ic_camera_small);

                    child.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AnnouncementAnswerSM sm = new AnnouncementAnswerSM();
                            sm.processEvent(AnnouncementEvent.ClickOnReplyToStep);
                            delegate.get().onClickReply(mMain.getContext(),
                                    announcement, stepId, stepName);

                        }
                    });
                } else {
                    stepImage.setImageResource(R.drawable.ic_camera_small);
                    child.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AnnouncementAnswerSM sm = new AnnouncementAnswerSM();
                            sm.processEvent(AnnouncementEvent.ClickOnReplyToStep);
                            delegate.get().onClickReply(mMain.getContext(),
                                    announcement, stepId, stepName);
                        }
                    });
                }
            }

            // Rows are added in step order, so the first step appears at the top.
            mStepsLayout.addView(child);
        }
    }
}
