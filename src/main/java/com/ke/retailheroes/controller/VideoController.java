/*
 * Static helpers for the app's video network calls and for starting video playback. Each network
 * helper builds a parameter Hashtable, gets the NetworkFragment for the calling screen's support
 * fragment manager, and runs one Operation with a callback. The two list fetches pass the caller's
 * callback into an anonymous JsonOpCallback whose parsing model reads a list of Video from the
 * "videos" key. Playback puts the video's details into a Bundle and hands it to PreviewController,
 * and the VideoContent overload first converts its input to a Video.
 */
package com.ke.retailheroes.controller;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.ke.retailheroes.R;
import com.ke.retailheroes.analytics.AnalyticsParam;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.io.Operation;
import com.ke.retailheroes.io.request.JsonModelList;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.NetworkFragment;
import com.ke.retailheroes.model.Video;
import com.ke.retailheroes.model.content.VideoContent;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.ui.preview.PreviewController;
import com.ke.retailheroes.util.Constants;
import com.ke.retailheroes.util.os.LogUtils;

import java.util.Hashtable;

public class VideoController {

    /**
     * Fetches one page of the logged-in user's videos, with nextStartIndex sent as the offset (0
     * for the first page). A user must be logged in, because getLoggedUser() is dereferenced
     * without a check.
     */
    public static void getUserVideos(BaseScreen caller, int nextStartIndex, JsonOpCallback<JsonModelList<Video>> opCallback) {
        Hashtable<String, Object> map = new Hashtable<>();
        map.put("user_id", Application.getInstance().getLoggedUser().getId());
        map.put("offset", nextStartIndex);
        NetworkFragment.getInstance(caller.getSupportFragmentManager()).doNetworkOperation(
                Operation.GET_USER_VIDEOS,
                map,
                new JsonOpCallback<JsonModelList<Video>>(opCallback) {
                    @Override
                    public JsonModelList<Video> getParsingModel() {
                        // constructModel supplies a new empty Video for each entry the parser
                        // reads under "videos".
                        return new JsonModelList<Video>("videos") {
                            @Override
                            public Video constructModel() {
                                return new Video();
                            }
                        };
                    }
                }
        );
    }

    /**
     * Sends only the video id and passes the caller's callback through unchanged, so no list model
     * is set up for the response.
     */
    public static void deleteUserVideos(BaseScreen caller, long videoId, JsonOpCallback opCallback) {
        Hashtable<String, Object> map = new Hashtable<>();
        map.put("video_id", videoId);
        NetworkFragment.getInstance(caller.getSupportFragmentManager()).doNetworkOperation(
                Operation.DELETE_USER_VIDEOS,
                map,
                opCallback
        );
    }

    /**
     * Always asks for page 1 with 20 items for the logged user's company, narrowed by filter, so
     * later pages cannot be fetched through this method.
     */
    public static void getApprovedVideos(BaseScreen caller, String filter, JsonOpCallback opCallback) {
        Hashtable<String, Object> map = new Hashtable<>();
        map.put("companyId", Application.getInstance().getLoggedUser().getCompanyId());
        map.put("filter", filter);
        map.put("pageSize", 20);
        map.put("pageNum", 1);
        NetworkFragment.getInstance(caller.getSupportFragmentManager()).doNetworkOperation(
                Operation.GET_APPROVED_VIDEOS,
                map,
                new JsonOpCallback<JsonModelList<Video>>(opCallback) {
                    @Override
                    public JsonModelList<Video> getParsingModel() {
                        return new JsonModelList<Video>("videos") {
                            @Override
                            public Video constructModel() {
                                return new Video();
                            }
                        };
                    }
                }
        );
    }

    public static void playVideo(Context context, Video video) {
        Bundle bundle = new Bundle();
        // Without a play URL there is nothing to preview, so the user sees a short toast and no
        // preview starts.
        if (video.playUrl == null) {
            Toast.makeText(context, Application.getInstance().getString(R.string.video_no_video), Toast.LENGTH_SHORT).show();
            bundle.putString(AnalyticsParam.OP_TYPE.name(), AnalyticsParam.OP_ERROR.name());
            return;
        }
        LogUtils.d("Preview Video", video.playUrl);
        Bundle params = new Bundle();
        // The URL is passed through Uri.parse and stored back as a string.
        params.putString("VIDEO_URL", Uri.parse(video.playUrl).toString());
        params.putLong("VIDEO_ID", video.id);
        params.putInt("VIDEO_PURPOSE", Constants.VIDEO_PURPOSE_GENERAL);
        params.putString("VIDEO_TITLE", video.title);
        // Seeking is enabled for every video played through this path.
        params.putBoolean("PARAM_VIDEO_CAN_SEEK", true);
        PreviewController.startPreview(context, params, 0);
    }

    /**
     * Copies only the title, id and play URL into a temporary Video, so the null-URL check above
     * also applies to VideoContent.
     */
    public static void playVideo(Context context, VideoContent videoContent) {
        Video video = new Video();
        video.title = videoContent.getTitle();
        video.id = videoContent.videoId;
        video.playUrl = videoContent.playUrl;
        playVideo(context, video);
    }
}
