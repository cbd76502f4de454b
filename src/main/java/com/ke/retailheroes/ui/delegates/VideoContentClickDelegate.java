package com.ke.retailheroes.ui.delegates;

import com.ke.retailheroes.model.content.VideoContent;

/**
 * Interface for clicks on video content.
 */
public interface VideoContentClickDelegate {
    /**
     * Unlike the other delegates, these calls carry no Context.
     */
    void onVideoClick(VideoContent video);

    void onVideoClickError(VideoContent video);
}
