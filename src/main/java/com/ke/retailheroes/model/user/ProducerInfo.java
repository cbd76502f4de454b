/*
 * Holds counts of created videos and total views, plus a producer ranking list that starts empty
 * rather than null.
 */
package com.ke.retailheroes.model.user;

import com.ke.retailheroes.model.PublicUserInfo;

import java.util.ArrayList;
import java.util.List;

public class ProducerInfo {
    public int createdVideos;
    public int totalViews;
    public List<PublicUserInfo> producerRanking;

    public ProducerInfo() {
        producerRanking = new ArrayList<>();
    }
}
