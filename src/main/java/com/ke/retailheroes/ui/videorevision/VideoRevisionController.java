/*
 * Keeps the data behind the announcement video-voting screens. onCreateScreen fetches the
 * announcement's response videos and passes them to the screen. Votes are then collected in memory
 * one per video and sent together in one request. getVideo has nothing to return until that
 * response arrives. A successful send opens RecordAgainDialog with the screen's intent params and
 * finishes the screen. The screen is reached through screen.get() and getScreen() from
 * BaseController.
 */
package com.ke.retailheroes.ui.videorevision;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ke.retailheroes.controller.AnnouncementController;
import com.ke.retailheroes.controller.statemachines.tutorial.AnnouncementVoteSM;
import com.ke.retailheroes.io.events.AnnouncementEvent;
import com.ke.retailheroes.io.request.JsonModelList;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.model.Video;
import com.ke.retailheroes.model.VideoVote;
import com.ke.retailheroes.ui.base.BaseController;
import com.ke.retailheroes.ui.home.HomeScreen;
import com.ke.retailheroes.ui.preview.PreviewController;
import com.ke.retailheroes.ui.videorevision.votingcompleted.RecordAgainDialog;
import com.ke.retailheroes.util.Constants;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class VideoRevisionController extends BaseController<VideoRevisionScreen> {

    /**
     * Request code for video previews. VideoRevisionScreen.onActivityResult ignores results
     * carrying any other code.
     */
    public static final int REQUEST_CODE_VOTING_PREVIEW = 6452;
    private long announcementId;
    private List<Video> videoList = new ArrayList<>();
    private List<VideoVote> votes = new ArrayList<>();

    protected VideoRevisionController(VideoRevisionScreen screen) {
        super(screen);
    }

    /**
     * The id is kept as announcementId for the later sendVotes call. On success the fetched list
     * replaces videoList, and setVideoList on the screen builds the first fragment.
     */
    public void onCreateScreen(long contestId) {
        this.announcementId = contestId;
        AnnouncementController
                .getAnnouncementResponses(screen.get(), contestId,
                        new JsonOpCallback<JsonModelList<Video>>() {
                            @Override
                            public void showWaitingMessage() {

                            }

                            @Override
                            public void hideWaitingMessage() {

                            }

                            @Override
                            public void processSuccessfulResponse(
                                    OperationResult<JsonModelList<Video>> result) {
                                VideoRevisionController.this.videoList = result.mResultValue.list;
                                screen.get().setVideoList(videoList);
                            }
                        });
    }

    /**
     * Sends every registered vote, converted by getVotesList. The waiting message is tied to
     * AnnouncementEvent.SentVotes, the only event the screen shows a spinner for.
     */
    public void sendVotes() {
        AnnouncementController
                .sendAnnouncementVote(screen.get(), announcementId, getVotesList(),
                        new JsonOpCallback() {
                            @Override
                            public void showWaitingMessage() {
                                getScreen().showWaitingMessageForEvent(AnnouncementEvent.SentVotes);
                            }

                            @Override
                            public void hideWaitingMessage() {
                                getScreen().hideWaitingMessageForEvent(AnnouncementEvent.SentVotes);
                            }

                            @Override
                            public void processSuccessfulResponse(OperationResult result) {
                                Bundle params = getScreen().getIntentParams();

                                // Record-again is enabled only when the announcement returned at
                                // least one video.
                                if (videoList.isEmpty()) {
                                    params.putBoolean("ENABLE_RECORD_AGAIN", false);
                                } else {
                                    params.putBoolean("ENABLE_RECORD_AGAIN", true);
                                }

                                // The dialog is opened before finish() so the revision screen
                                // leaves the stack once the dialog is shown.
                                showScreen(getScreen(), RecordAgainDialog.class, params);
                                getScreen().finish();
                            }

                            @Override
                            public void processErredResponse(OperationResult result) {
                                // On failure the server message is shown and the screen is not
                                // finished.
                                getScreen().showErrorMessage(result.resMessage);
                            }
                        });
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside the list, including any index before
     * the fetch completes.
     */
    public Video getVideo(int i) {
        return videoList.get(i);
    }

    /**
     * Builds the preview bundle: the play URL is run through Uri.parse, the video id is added, and
     * seeking is disabled. callerId sits in a nested "BUNDLE" so that
     * VideoRevisionScreen.onActivityResult can find the fragment that asked. That method reads it
     * from two nested "BUNDLE" levels in the returned intent.
     */
    public void playVideo(Video videoToPlay, int callerId) {
        Bundle videoParams = new Bundle();
        videoParams.putString("VIDEO_URL", Uri.parse(videoToPlay.playUrl).toString());
        videoParams.putLong("VIDEO_ID", videoToPlay.id);
        videoParams.putInt("VIDEO_PURPOSE", Constants.VIDEO_PURPOSE_GENERAL);
        videoParams.putBoolean("PARAM_VIDEO_CAN_SEEK", false);
        Bundle bundleForFragment = new Bundle();
        bundleForFragment.putInt("CallerId", callerId);
        videoParams.putBundle("BUNDLE", bundleForFragment);
        PreviewController
                .startPreview(screen.get(), videoParams, REQUEST_CODE_VOTING_PREVIEW);
    }

    /**
     * Matches votes by contentId. An existing vote gets the new rate and tags in place, and the
     * method returns early. So voting twice on one video keeps a single entry, and the VotedVideo
     * event fires only for the first vote per video.
     */
    public void registerVote(VideoVote voteOfComment) {

        for (VideoVote vote : votes) {
            if (vote.contentId == voteOfComment.contentId) {
                vote.rate = voteOfComment.rate;
                vote.tags = voteOfComment.tags;
                return;
            }
        }
        votes.add(voteOfComment);
        new AnnouncementVoteSM().processEvent(AnnouncementEvent.VotedVideo);
    }

    /**
     * Linear search by content id. Returns null when the video has no vote yet.
     */
    public VideoVote getVoteForContent(long id) {

        for (VideoVote vote : votes) {
            if (vote.contentId == id) {
                return vote;
            }
        }

        return null;
    }

    /**
     * Each vote becomes one JSON table, in the order the videos were first voted.
     */
    public ArrayList<Hashtable<String, Object>> getVotesList() {
        ArrayList<Hashtable<String, Object>> jsonVotes = new ArrayList<>();
        for (VideoVote vote : votes) {
            jsonVotes.add(vote.getJsonTable());
        }
        return jsonVotes;
    }

    /**
     * Clears the task so the user lands on a fresh home screen.
     */
    public void onClickFinish() {
        showScreen(screen.get(), HomeScreen.class, null,
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }
}
