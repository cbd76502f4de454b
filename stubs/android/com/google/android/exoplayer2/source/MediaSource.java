// Stand-in for ExoPlayer 2.x's MediaSource: what SimpleExoPlayer.prepare takes; here it only names
// the media to play.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {

    Uri getUri();
}
