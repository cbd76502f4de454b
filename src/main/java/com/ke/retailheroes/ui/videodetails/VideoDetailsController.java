/*
 * Drives the video details screen for one video item. It loads or receives the item, decides
 * whether comments, the next video or a detail fetch come first, and handles editing, voting,
 * commenting, idea uploads and re-recording. Given an id, it fetches either a topic-of-interest
 * video or a video through getMyVideoContentDetail and passes the result to the screen's
 * createCommentScreen. Given an item, it keeps it in videoContent, which onCreate and the later
 * actions use. Edits come back through onDetailsUpdated, and a successful vote on a VideoContent
 * fetches its details again.
 */
package com.ke.retailheroes.ui.videodetails;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.ke.retailheroes.R;
import com.ke.retailheroes.controller.CommentController;
import com.ke.retailheroes.controller.ContentController;
import com.ke.retailheroes.controller.TopicOfInterestController;
import com.ke.retailheroes.controller.UserController;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.model.PublicUserInfo;
import com.ke.retailheroes.model.content.Content;
import com.ke.retailheroes.model.content.VideoContent;
import com.ke.retailheroes.model.interfaces.PathVideoItem;
import com.ke.retailheroes.model.tofi.TofiContent;
import com.ke.retailheroes.permissions.Permissions;
import com.ke.retailheroes.services.UploadVideoService;
import com.ke.retailheroes.ui.base.BaseController;
import com.ke.retailheroes.ui.recorder.RecorderScreen;
import com.ke.retailheroes.util.Constants;

/**
 * Controller for the video details screen
 */
public class VideoDetailsController extends BaseController<VideoDetailsScreen> {

    /**
     * Set by the item constructor and replaced by each getDetails response; the id constructor
     * leaves it unset.
     */
    public PathVideoItem videoContent;
    private boolean showCommentsFirst;
    private boolean alreadyCompleted;

    public VideoDetailsController(VideoDetailsScreen screen, long id) {
        super(screen);
        // The screen's isTOFIContent flag must already be set, because it decides which endpoint
        // is called.
        if (screen.isTOFIContent) {
            getTOFIContentFromId(screen, id);
        } else {
            getVideoContentFromId(screen, id);
        }
    }

    public VideoDetailsController(VideoDetailsScreen screen, PathVideoItem video) {
        super(screen);
        this.videoContent = video;
    }

    public void onCreate() {
        alreadyCompleted = screen.get().getIntentParams().getBoolean("PARAM_ALREADY_COMPLETED", false);
        // Both flags default to false when the intent params don't contain them.
        showCommentsFirst = screen.get().getIntentParams().getBoolean("PARAM_OPEN_COMMENTS", false);

        // Only Content items can be edited, and only with the edit permission
        if (videoContent instanceof Content && Permissions.canEditVideoDetails()) {
            screen.get().enableVideoEdit();
        }
        // Details are shown from the item as it stands, before any fetch completes.
        screen.get().displayDetails(videoContent, true);
        // A notification launch takes priority and opens comments. Otherwise a VideoContent is
        // fetched in full, and only other item types use showCommentsFirst or fall back to the
        // next video.
        if (screen.get().isNotification) {
            screen.get().showComments(false, true);
        } else if (videoContent instanceof VideoContent) {
            getDetails(false);
        } else if (showCommentsFirst) {
            screen.get().showComments(false, true);
        } else {
            screen.get().showNextVideo(false, true);
        }
    }

    private void getDetails(final boolean animated) {
        ContentController.getVideoDetail(screen.get(), videoContent.getId(), new JsonOpCallback<VideoContent>(screen.get()) {
            @Override
            public void processSuccessfulResponse(OperationResult<VideoContent> res) {
                // The author is read from the old item before that item is replaced, then copied
                // onto the fetched one, so the shown author survives the refresh.
                PublicUserInfo userInfo = videoContent.getVideoAuthor();
                videoContent = res.mResultValue;
                ((VideoContent)videoContent).setCreatedBy(userInfo);

                screen.get().showVotes(false, false);
                screen.get().showNextVideo(animated, false);
                screen.get().showComments(false, false);
                screen.get().displayDetails(videoContent, false);
                // With PARAM_ALREADY_COMPLETED set, comments open after each successful fetch,
                // including fetches started by voting.
                if (alreadyCompleted) {
                    screen.get().showComments();
                }
            }
        });
    }

    public static void getTOFIContentFromId(final VideoDetailsScreen caller, long contentId) {
        TopicOfInterestController.getTopicVideo(caller, contentId, new JsonOpCallback<TofiContent>() {

            @Override
            public void processErredResponse(OperationResult res) {
                caller.showErrorMessage(res.resMessage);
            }

            @Override
            public void processSuccessfulResponse(OperationResult<TofiContent> result) {
                // The fetched item goes to the screen rather than into this controller's
                // videoContent.
                caller.createCommentScreen(result.mResultValue);
            }

            @Override
            public TofiContent getParsingModel() {
                return new TofiContent("tofiContent");
            }
        });
    }

    public static void getVideoContentFromId(final VideoDetailsScreen caller, long contentId) {
        ContentController.getMyVideoContentDetail(caller, contentId, new JsonOpCallback<VideoContent>() {

            @Override
            public VideoContent getParsingModel() {
                return new VideoContent("item");
            }

            @Override
            public void processSuccessfulResponse(OperationResult<VideoContent> result) {
                caller.createCommentScreen(result.mResultValue);
            }

            @Override
            public void processErredResponse(OperationResult<VideoContent> result) {
                caller.showErrorMessage(result.resMessage);
            }
        });
    }

    /**
     * Passes the whole item as the Content extra that EditVideoDetailsScreen casts back to
     * Content, which matches onCreate enabling editing only for Content items.
     */
    public void onClickEdit() {
        Bundle params = new Bundle();
        params.putSerializable("Content", videoContent);
        BaseController.showScreen(screen.get(), EditVideoDetailsScreen.class, params, 0, 102);
    }

    /**
     * Queues an idea upload with the service and shows the success message right away, before the
     * upload itself finishes. The upload title is the current title with a prefix, so Pitch
     * becomes Idea: Pitch.
     */
    public void onClickSendNewIdea(String description, long parentId, int cameFrom, String videoUrl) {
        Intent detailsService = new Intent(screen.get(), UploadVideoService.class);
        detailsService.putExtra("TITLE", "Idea: " + videoContent.getTitle());
        detailsService.putExtra("DESCRIPTION", description);
        detailsService.putExtra("CAME_FROM", cameFrom);
        detailsService.putExtra("VIDEO_URL", videoUrl);
        detailsService.putExtra("PARENT_ID", parentId);
        detailsService.putExtra("REFERENCE_TYPE", "idea");
        detailsService.putExtra("TYPE_UPLOAD", 7);
        screen.get().startService(detailsService);
        screen.get().showSucessMessage();
    }

    /**
     * Applies the extras that EditVideoDetailsController puts in its result: it shows text as a
     * toast, then updates the title and description and redisplays them.
     */
    public void onDetailsUpdated(Intent data) {
        Toast.makeText(screen.get(), data.getStringExtra("text"), Toast.LENGTH_SHORT).show();
        videoContent.setTitle(data.getStringExtra("title"));
        videoContent.setDescription(data.getStringExtra("description"));
        screen.get().displayDetails(videoContent, false);
    }

    public void finishedVoting(boolean voted) {
        // A false vote result changes nothing. A true one fetches a VideoContent's details again
        // with animation, or moves other item types to the next video.
        if (voted) {
            if (videoContent instanceof VideoContent) {
                getDetails(true);
            } else {
                screen.get().showNextVideo(true, true);
            }
        }
    }

    private void setVideoContent(VideoContent videoContent) {
        this.videoContent = videoContent;
    }

    public static void repeatVideoRecord(final VideoDetailsScreen caller) {
        // Without a recorded idea URL the recorder opens directly. With one, a yes/no dialog comes
        // first, and only yes opens the recorder with the same bundle.
        if (caller.newIdeaUrl == null) {
            Bundle bundle = new Bundle();
            bundle.putInt("VIDEO_PURPOSE", Constants.VIDEO_PURPOSE_RECORD_AGAIN);
            Intent i = new Intent(caller, RecorderScreen.class);
            i.putExtra("bundle", bundle);
            caller.startActivityForResult(i, VideoDetailsScreen.RECORD_AGAIN_RESULT);
        } else {
            String alertMessage = caller.getResources().getString(R.string.record_again_alert);
            AlertDialog.Builder builder1 = new AlertDialog.Builder(caller);
            builder1.setMessage(alertMessage);
            builder1.setPositiveButton(caller.getResources().getString(R.string.yes),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            Bundle bundle = new Bundle();
                            bundle.putInt("VIDEO_PURPOSE", Constants.VIDEO_PURPOSE_RECORD_AGAIN);
                            Intent i = new Intent(caller, RecorderScreen.class);
                            i.putExtra("bundle", bundle);
                            caller.startActivityForResult(i, VideoDetailsScreen.RECORD_AGAIN_RESULT);
                        }
                    });

            builder1.setNegativeButton(caller.getResources().getString(R.string.no),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

            AlertDialog alert11 = builder1.create();
            alert11.show();
        }
    }

    public void sendComment(String comment) {
        // On success the comment list is reloaded; on failure the server message is shown as a
        // toast and the list is left as it is.
        CommentController.sendComment(getScreen(), comment, videoContent, new JsonOpCallback() {
            @Override
            public void processSuccessfulResponse(OperationResult res) {
                getScreen().refreshComments();
            }

            @Override
            public void processErredResponse(OperationResult res) {
                getScreen().showToast(res.resMessage);
            }
        });
    }

    public void onClickAuthorName() {
        VideoDetailsScreen caller = getScreen();
        // With SEE_TIPS set, tapping the author name does nothing.
        if (caller.getIntentParams().getBoolean("SEE_TIPS", false)) {
            return;
        }
        UserController.openProfileForUser(caller, videoContent.getAuthor());
    }
}
