/*
 * Drives a screen that shows one corporate video message and lets the user answer it by recorded
 * video, star rating or poll, and comment on it. The constructor reads the video from the intent;
 * onCreate fetches it by id when absent, then calls startupView. initiateFragments picks reply
 * panels from responseType and loads the poll quietly. Poll and star answers share the poll and
 * answerValue fields: an answer given before the poll has loaded is stored, the poll is fetched
 * with progress shown, and the fetch's success handler submits it. Finished replies ask the screen
 * to reload its view pager.
 */
package com.ke.retailheroes.ui.corporatemessages;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.ke.retailheroes.R;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.controller.CommentController;
import com.ke.retailheroes.controller.CorporateVideoController;
import com.ke.retailheroes.controller.PollController;
import com.ke.retailheroes.io.events.CorpVideoEvent;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.model.CorporateVideo;
import com.ke.retailheroes.model.poll.Poll;
import com.ke.retailheroes.model.poll.PollQuestion;
import com.ke.retailheroes.model.poll.PollQuestionOption;
import com.ke.retailheroes.services.UploadVideoService;
import com.ke.retailheroes.ui.base.BaseController;
import com.ke.retailheroes.ui.preview.PreviewController;
import com.ke.retailheroes.ui.recorder.RecorderScreen;
import com.ke.retailheroes.util.Constants;

import java.util.Date;

public class MessageActionsController extends BaseController<MessageActionsScreen> {

    /**
     * Null when the intent carried no "Content"; retrieveCorpVideoInfo then fills it.
     */
    protected CorporateVideo videoContent;
    /**
     * Choice waiting for the poll to load; a positive value makes getPollInfo submit it on
     * success.
     */
    protected long answerValue;
    /**
     * Null until getPollInfo succeeds, and reset to null when the poll has no questions.
     */
    protected Poll poll;

    /**
     * Recorded reply video; null means nothing has been recorded, so tapping the thumbnail goes
     * straight to the recorder.
     */
    public String videoUrl;

    public MessageActionsController(final MessageActionsScreen screen) {
        super(screen);
        videoContent = (CorporateVideo) this.screen.get().getIntentParams().getSerializable("Content");
        // Marking the video as viewed now sets firstView, which later lets the preview allow
        // seeking.
        if (screen.getIntentParams().getBoolean("VIDEO_COMPLETED", false))
            videoContent.firstView = new Date();
    }

    public void onCreate() {
        if (videoContent == null) {
            retrieveCorpVideoInfo();
        } else {
            getScreen().startupView();
        }
    }

    public void retrieveCorpVideoInfo() {
        // Bundle.getLong returns 0 when "VIDEO_ID" is missing.
        long vid = getScreen().getIntentParams().getLong("VIDEO_ID");
        CorporateVideoController.getCorporateVideo(getScreen(), vid, new JsonOpCallback<CorporateVideo>() {
            @Override
            public void hideWaitingMessage() {
                // Each callback skips UI work once getScreen() returns null.
                if (getScreen() != null)
                    getScreen().hideWaitingMessage();
            }

            @Override
            public void processSuccessfulResponse(OperationResult<CorporateVideo> response) {
                // Continues the same startup path as when the video came in the intent.
                videoContent = response.mResultValue;
                if (getScreen() != null)
                    getScreen().startupView();
            }

            @Override
            public void processErredResponse(OperationResult<CorporateVideo> response) {
                if (getScreen() != null)
                    getScreen().showErrorMessage(response.resMessage);
            }
        });
    }

    public void initiateFragments() {
        // responseType 1 shows the video reply panel, 3 the star panel and 2 the poll panel; star
        // and poll types also fetch the poll silently.
        if (videoContent.responseType == 1) {
            getScreen().showReplyWithVideo(false);
        }
        if (videoContent.responseType == 3) {
            getScreen().showReplyWithStars(false);
            getPollInfo(false);
        }
        if (videoContent.responseType == 2) {
            getScreen().showReplyWithPoll(false);
            getPollInfo(false);
        }
        // Comments appear when the intent asks for them or the video has comments enabled.
        if (getScreen().getIntentParams().getBoolean("SHOW_COMMENTS", false)
                || (videoContent != null && videoContent.commentsEnabled)) {
            getScreen().showComments(false);
        }
    }

    //------------------------------------------------------
    //-- Button callbacks
    //------------------------------------------------------

    public void onClickWatchVideo() {
        Bundle bundle = new Bundle();
        bundle.putString("THUMBNAIL_URL", videoContent.thumbnailUrl);
        bundle.putString("VIDEO_URL", Uri.parse(videoContent.videoUrl).toString());
        bundle.putLong("VIDEO_ID", videoContent.id);
        bundle.putInt("VIDEO_PURPOSE", Constants.VIDEO_PURPOSE_VIEW_CORPORATE_MESSAGE);
        bundle.putString("VIDEO_TITLE", videoContent.title);
        bundle.putSerializable("Content", videoContent);
        // Seeking is allowed only once the video has a first view recorded.
        bundle.putBoolean("PARAM_VIDEO_CAN_SEEK", videoContent.firstView != null);

        // This screen is finished once the preview is started.
        PreviewController.startPreview(getScreen(), bundle, 0);
        getScreen().finish();
    }

    public void onCloseReplyWithVideo() {
        // The video, star and poll close handlers all reload the pager.
        onReloadViewPager();
    }

    public void onCloseReplyWithStars() {
        onReloadViewPager();
    }

    public void onCloseReplyWithPoll() {
        onReloadViewPager();
    }

    public void onReloadViewPager() {
        screen.get().reloadCurrentViewPager();
    }

    public void onClickVideoThumbnail(final Fragment videoFragment) {
        // When a reply is already recorded, a yes/no dialog asks before recording again; "no" only
        // dismisses it.
        if (videoUrl == null) {
            goToVideoRecordScreen(videoFragment);
        } else {
            Resources resources = screen.get().getResources();
            String message = resources.getString(R.string.record_again_alert);
            AlertDialog.Builder builder = new AlertDialog.Builder(screen.get());
            builder.setMessage(message);
            builder.setPositiveButton(resources.getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    goToVideoRecordScreen(videoFragment);
                }
            });
            builder.setNegativeButton(resources.getString(R.string.no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    private void goToVideoRecordScreen(final Fragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putInt("VIDEO_PURPOSE", Constants.VIDEO_PURPOSE_RECORD_AGAIN);
        bundle.putInt("CAME_FROM", 1);
        showScreen(fragment, RecorderScreen.class, bundle, 0, 101);
    }

    //------------------------------------------------------
    //-- Service calls
    //------------------------------------------------------

    private void getPollInfo(final boolean showProgress) {
        // With showProgress false the progress and error handling are suppressed, so the load from
        // initiateFragments stays silent; submitPollValue passes true so the user sees both.
        PollController.getPoll(screen.get(), videoContent.responseActionRefId, new JsonOpCallback<Poll>(screen.get()) {
            @Override
            public void showWaitingMessage() {
                if (showProgress)
                    super.showWaitingMessage();
            }

            @Override
            public void hideWaitingMessage() {
                if (showProgress)
                    super.hideWaitingMessage();
            }

            @Override
            public void processErredResponse(OperationResult<Poll> response) {
                if (showProgress)
                    super.processErredResponse(response);
            }

            @Override
            public void processSuccessfulResponse(OperationResult<Poll> response) {
                poll = response.mResultValue;

                // A poll without questions counts as a failure: poll goes back to null so the next
                // submit fetches again, and the error path runs.
                if (poll.questions.isEmpty()) {
                    poll = null;
                    processErredResponse(response);
                    return;
                }

                // A stored answer is sent now; otherwise only a poll reply (type 2) needs the
                // first question's options shown.
                if (answerValue > 0) {
                    submitPollValue(answerValue);
                } else {
                    switch (videoContent.responseType) {
                        case 2:
                            screen.get().mFragmentReplyWithPoll.setQuestionOptions(poll.questions.get(0));
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    public void submitVideoReply() {
        // The upload runs in UploadVideoService, with the reply titled "RE:" plus the original
        // title and linked through PARENT_ID.
        Intent intent = new Intent(screen.get(), UploadVideoService.class);

        intent.putExtra("VIDEO_URL", videoUrl);
        intent.putExtra("TITLE", "RE:" + videoContent.title);
        intent.putExtra("DESCRIPTION", "REPLY");
        intent.putExtra("PARENT_ID", videoContent.id);
        intent.putExtra("CAME_FROM", 1);
        intent.putExtra("REFERENCE_TYPE", "corpvideo_resp");

        screen.get().startService(intent);
        Toast.makeText(Application.getInstance(), R.string.uploading_video, Toast.LENGTH_SHORT).show();

        // The reply panel closes right away without waiting for the upload.
        onCloseReplyWithVideo();
    }

    public void submitPollValue(final long choiceId) {
        // Without a loaded poll the choice is stored and the poll fetched with progress shown; the
        // fetch's success handler calls back here with answerValue.
        if (poll == null) {
            answerValue = choiceId;
            getPollInfo(true);
            return;
        }

        // Only the first question of the poll is answered.
        PollQuestion question = poll.questions.get(0);
        long value = 0;
        // For stars, choiceId is the star count; the id sent is that of the option whose text
        // equals it, so 4 stars sends the id of the option with text "4", and no match leaves 0.
        // Other types already pass an option id.
        switch (videoContent.responseType) {
            case 3:
                // Star rating: map the chosen value to the option carrying that text
                for (PollQuestionOption option : question.options) {
                    if (option.text.equals(String.valueOf(choiceId)))
                        value = option.id;
                }
                break;
            default:
                value = choiceId;
                break;
        }

        PollController.replyMessageWithPollAnswer(screen.get(),
                question.id,
                value,
                new JsonOpCallback(screen.get()) {
                    @Override
                    public void showWaitingMessage() {
                        // Progress for the send is shown and hidden through the SendReply event.
                        screen.get().showWaitingMessageForEvent(CorpVideoEvent.SendReply);
                    }

                    @Override
                    public void hideWaitingMessage() {
                        screen.get().hideWaitingMessageForEvent(CorpVideoEvent.SendReply);
                    }

                    @Override
                    public void processSuccessfulResponse(OperationResult response) {
                        // After a successful poll or star reply the pager is reloaded; other types
                        // do nothing.
                        switch (videoContent.responseType) {
                            case 2:
                                onReloadViewPager();
                                break;
                            case 3:
                                onReloadViewPager();
                            default:
                                break;
                        }
                    }
                }
        );
    }

    public void sendComment(final String comment) {
        // On success the comment list is refreshed; on failure the server's message is shown as a
        // toast.
        CommentController.sendComment(getScreen(), comment, videoContent, new JsonOpCallback() {
            @Override
            public void processSuccessfulResponse(final OperationResult response) {
                getScreen().refreshComments();
            }

            @Override
            public void processErredResponse(final OperationResult response) {
                getScreen().showToast(response.resMessage);
            }
        });
    }

}
