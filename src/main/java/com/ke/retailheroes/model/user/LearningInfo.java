/*
 * Holds a watched-video count and a user ranking list that starts empty rather than null.
 */
package com.ke.retailheroes.model.user;

import com.ke.retailheroes.model.PublicUserInfo;

import java.util.ArrayList;
import java.util.List;

public class LearningInfo {
    public int watchedVideos;
    public List<PublicUserInfo> learningRanking;

    public LearningInfo() {
        learningRanking = new ArrayList<>();
    }
}
