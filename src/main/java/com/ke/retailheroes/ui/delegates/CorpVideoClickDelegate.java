/*
 * Declares the callbacks through which corporate video items report play taps, play failures and
 * "view more" requests to their handler.
 */
package com.ke.retailheroes.ui.delegates;

import android.content.Context;

import com.ke.retailheroes.model.CorporateVideo;

/**
 * Interface for corporate video delegates.
 */
public interface CorpVideoClickDelegate {
    void onVideoClick(Context context, CorporateVideo video);

    void onVideoClickError(Context context, CorporateVideo video);

    void onClickViewMore(Context context, int positionCategory);
}
