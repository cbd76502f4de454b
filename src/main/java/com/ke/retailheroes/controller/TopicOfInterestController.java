/*
 * Builds each topic-of-interest request as a parameter table and an Operation, and hands it to the
 * NetworkFragment of the caller's FragmentManager with a JsonOpCallback, often a wrapper around
 * the caller's callback that supplies the parsing model for the reply. Opening a tofi puts it,
 * serialized under "Content", in a Bundle for PathsScreen, which is either started directly or
 * packed into an Intent under BaseController.BUNDLE_PARAM. getTopicVideos also writes the parsed
 * list into the tofi it was given before handing the result on. Only assignTofiContents can run
 * without a FragmentManager, falling back to a standalone DownloadTask.
 */
package com.ke.retailheroes.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.ke.retailheroes.io.Operation;
import com.ke.retailheroes.io.request.DownloadTask;
import com.ke.retailheroes.io.request.JsonModelList;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.NetworkFragment;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.model.Video;
import com.ke.retailheroes.model.responses.TofisCreatedResponse;
import com.ke.retailheroes.model.tofi.TofiContent;
import com.ke.retailheroes.model.tofi.TopicOfInterest;
import com.ke.retailheroes.ui.base.BaseController;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.ui.paths.topic.PathsScreen;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

/**
 * Static helpers for topics of interest (tofis): opening one, and the tofi requests. A tofi is
 * shown by PathsScreen, which lists its contents like a path.
 */
public class TopicOfInterestController {

    /**
     * Both entry points build their Bundle through createBundle, so PathsScreen finds the tofi
     * under the same key however it was started.
     */
    public static void openTopicOfInterest(Context context, TopicOfInterest tofi) {
        BaseController.showScreen(context, PathsScreen.class, createBundle(tofi));
    }

    /**
     * The same screen as openTopicOfInterest, as an Intent for a notification.
     */
    public static Intent createOpenTopicOfInterestIntent(Context context, TopicOfInterest tofi) {
        Intent intent = new Intent(context, PathsScreen.class);
        // The whole Bundle goes under the one BUNDLE_PARAM extra rather than as loose extras of
        // the Intent.
        intent.putExtra(BaseController.BUNDLE_PARAM, createBundle(tofi));
        return intent;
    }

    private static Bundle createBundle(TopicOfInterest tofi) {
        Bundle bundle = new Bundle();
        // Key and type here must match what the receiving screen reads back.
        bundle.putSerializable("Content", tofi);
        return bundle;
    }

    /**
     * Loads the contents of the tofi ("contents") and sets them as its children, so screens that
     * draw tofi.children see the new list.
     */
    public static void getTopicVideos(BaseScreen caller, final TopicOfInterest tofi, JsonOpCallback opCallback) {
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("tofiId", tofi.getId());
        NetworkFragment.getInstance(caller.getSupportFragmentManager()).doNetworkOperation(
                Operation.GET_TOFI_CONTENTS,
                params,
                new JsonOpCallback<JsonModelList<TofiContent>>(opCallback) {
                    @Override
                    public JsonModelList<TofiContent> getParsingModel() {
                        // The array of the reply is read from the "contents" key, and
                        // constructModel gives each element a fresh TofiContent to fill.
                        return new JsonModelList<TofiContent>("contents") {
                            @Override
                            public TofiContent constructModel() {
                                return new TofiContent();
                            }
                        };
                    }

                    @Override
                    public void processSuccessfulResponse(OperationResult<JsonModelList<TofiContent>> result) {
                        // The children are replaced before super runs, so the caller's callback
                        // already sees the new list on success; on an error this override is not
                        // reached and the old children stay.
                        tofi.setChildren(result.mResultValue.list);
                        super.processSuccessfulResponse(result);
                    }
                });
    }

    /**
     * One content of a tofi; the caller's model names the wrapper ("tofiContent").
     */
    public static void getTopicVideo(BaseScreen caller, long contentId, JsonOpCallback<TofiContent> opCallback) {
        // Unlike the readers that wrap the callback, this passes the caller's callback unwrapped,
        // so that callback's own getParsingModel decides how the reply is read.
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("tofiContentId", contentId);
        NetworkFragment.getInstance(caller.getSupportFragmentManager()).doNetworkOperation(
                Operation.GET_TOFI_CONTENT,
                params,
                opCallback);
    }

    /**
     * The tofi itself, read from the "tofi" object of the reply.
     */
    public static void getTofiDetail(BaseScreen caller, long tofiId, JsonOpCallback<TopicOfInterest> opCallback) {
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("tofiId", tofiId);
        NetworkFragment.getInstance(caller.getSupportFragmentManager()).doNetworkOperation(
                Operation.GET_TOFI,
                params,
                new JsonOpCallback<TopicOfInterest>(opCallback) {
                    @Override
                    public TopicOfInterest getParsingModel() {
                        // Unlike the list elements in getArchive, which use the no-argument
                        // constructor, this model is given the reply key to read from.
                        return new TopicOfInterest("tofi");
                    }
                });
    }

    /**
     * The tofis created by the logged user (the server knows the user from the token).
     */
    public static void getCreatedTofis(BaseScreen caller, JsonOpCallback<TofisCreatedResponse> opCallback) {
        // The parameter table is sent empty, so the request carries no user id of its own.
        Hashtable<String, Object> params = new Hashtable<>();
        NetworkFragment.getInstance(caller.getSupportFragmentManager()).doNetworkOperation(
                Operation.GET_CREATED_TOFIS,
                params,
                new JsonOpCallback<TofisCreatedResponse>(opCallback) {
                    @Override
                    public TofisCreatedResponse getParsingModel() {
                        return new TofisCreatedResponse();
                    }
                });
    }

    /**
     * One page of past tofis ("list", "total"), starting after the offset items already loaded.
     */
    public static void getArchive(FragmentManager fm, int offset, JsonOpCallback<JsonModelList<TopicOfInterest>> opCallback) {
        Hashtable<String, Object> params = new Hashtable<>();
        // offset is the count already loaded, so with 20 tofis already shown the next call passes
        // 20.
        params.put("offset", offset);
        NetworkFragment.getInstance(fm).doNetworkOperation(
                Operation.GET_TOFI_ARCHIVE,
                params,
                new JsonOpCallback<JsonModelList<TopicOfInterest>>(opCallback) {
                    @Override
                    public JsonModelList<TopicOfInterest> getParsingModel() {
                        return new JsonModelList<TopicOfInterest>("list") {
                            @Override
                            public TopicOfInterest constructModel() {
                                // A new model for each element, so the parsed entries never share
                                // state.
                                return new TopicOfInterest();
                            }
                        };
                    }
                });
    }

    /**
     * Adds the videos to the tofi. Without a FragmentManager (from UploadVideoService) the request
     * runs in a task of its own.
     */
    public static void assignTofiContents(FragmentManager fm, TopicOfInterest tofi, HashSet<Video> videos, JsonOpCallback opCallback) {
        // Only ids go to the server, and null entries are skipped, so a set {v1, null, v2} sends
        // [v1.id, v2.id] and a set holding only null sends an empty list.
        List<Long> videoIds = new ArrayList<>();
        for (Video video : videos) {
            if (video != null) {
                videoIds.add(video.id);
            }
        }
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("tofiId", tofi.getId());
        params.put("videoIds", videoIds);

        // A NetworkFragment needs a FragmentManager to attach to, so without one the request
        // cannot go through it.
        if (fm != null) {
            NetworkFragment.getInstance(fm).doNetworkOperation(Operation.ASSIGN_TOFI_CONTENT, params, opCallback);
        } else {
            // setParams comes before execute, so the task starts with the tofi id and the video
            // list already in place.
            DownloadTask task = new DownloadTask(Operation.ASSIGN_TOFI_CONTENT, opCallback);
            task.setParams(params);
            task.execute();
        }
    }

    /**
     * The request names the content by its own id, not by the id of its tofi.
     */
    public static void unassignContent(BaseScreen caller, TofiContent content, JsonOpCallback opCallback) {
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("tofiContentId", content.getId());
        NetworkFragment.getInstance(caller.getSupportFragmentManager()).doNetworkOperation(
                Operation.DELETE_TOFI_CONTENT,
                params,
                opCallback);
    }

    /**
     * The caller's callback is passed straight through, so it decides how the reply is parsed and
     * handled.
     */
    public static void publishTopic(BaseScreen caller, TopicOfInterest tofi, JsonOpCallback opCallback) {
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("tofiId", tofi.getId());
        NetworkFragment.getInstance(caller.getSupportFragmentManager()).doNetworkOperation(
                Operation.PUBLISH_TOFI,
                params,
                opCallback);
    }

    /**
     * Takes a bare id rather than a TopicOfInterest, so it can be called with only the id at hand.
     */
    public static void deleteTopic(BaseScreen caller, long tofiId, JsonOpCallback opCallback) {
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("tofiId", tofiId);
        NetworkFragment.getInstance(caller.getSupportFragmentManager()).doNetworkOperation(
                Operation.DELETE_TOFI,
                params,
                opCallback);
    }

    /**
     * Records how much of a tofi content was watched: percentage (0-100) and seconds played.
     */
    public static void registerVideoView(BaseScreen caller, TofiContent content, double percentage, int seconds, JsonOpCallback opCallback) {
        // percentage and seconds are sent as given, with no range check here; half of a 120-second
        // video is 50.0 and 60.
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("tofiContentId", content.getId());
        params.put("percentage", percentage);
        params.put("seconds", seconds);
        NetworkFragment.getInstance(caller.getSupportFragmentManager()).doNetworkOperation(
                Operation.REGISTER_TOFI_CONTENT_VIEW,
                params,
                opCallback);
    }
}
