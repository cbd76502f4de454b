/*
 * Callbacks a video-revision fragment uses to reach its host for navigation, video data, votes and
 * previews. VideoRevisionScreen implements each one by delegating to its controller.
 */
package com.ke.retailheroes.ui.videorevision;

import com.ke.retailheroes.model.Video;
import com.ke.retailheroes.model.VideoVote;

public interface VideoRevisionFragmentEventListener {

    void goToVideoFragment(int i);

    int getTotalVideos();

    Video getVideoInfo(int videoPosition);

    VideoVote getVoteForVideo(long videoId);

    void addVote(VideoVote vote);

    void sendVotes();

    void startPreview(Video videoToPlay,int callerId);

}
