/*
 * Integer codes for vote states on content: none, up, down, flag and neutral.
 */
package com.ke.retailheroes.model.content;

public class Vote {
    public static final int TYPE_VOTE_NONE = 0;
    public static final int TYPE_VOTE_UP = 1;
    public static final int TYPE_VOTE_DOWN = 2;
    public static final int TYPE_FLAG = 3;
    public static final int TYPE_VOTE_NEUTRAL = 4;
}
