package com.ke.retailheroes.util.list;

/**
 * Told by a list adapter when its last item is bound, so the next page can be requested.
 */
public interface OnBottomReachedListener {

    void onBottomReached(int position);
}
