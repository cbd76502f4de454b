/*
 * Sends the two poll requests through the NetworkFragment of the given screen: GET_POLL loads a
 * poll by id, and ADD_POLL_ANSWER records the answer chosen for a question.
 */
package com.ke.retailheroes.controller;

import com.ke.retailheroes.io.Operation;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.NetworkFragment;
import com.ke.retailheroes.model.poll.Poll;
import com.ke.retailheroes.ui.base.BaseScreen;

import java.util.Hashtable;

public class PollController {

    /**
     * Wraps the listener so the response is parsed into a Poll read from the "poll" key.
     */
    public static void getPoll(BaseScreen screen, long pollId, final JsonOpCallback<Poll> listener) {
        Hashtable<String, Object> parameters = new Hashtable<>();
        parameters.put("pollId", pollId);

        NetworkFragment.getInstance(screen.getSupportFragmentManager()).doNetworkOperation(
                Operation.GET_POLL,
                parameters, new JsonOpCallback<Poll>(listener) {
                    @Override
                    public Poll getParsingModel() {
                        return new Poll("poll");
                    }
                });
    }

    /**
     * Passes the listener on unchanged, so the response is handled however that listener parses
     * it.
     */
    public static void replyMessageWithPollAnswer(BaseScreen screen, long questionId, long answerId, JsonOpCallback listener) {
        Hashtable<String, Object> parameters = new Hashtable<>();
        parameters.put("questionId", questionId);
        parameters.put("answerId", answerId);

        NetworkFragment.getInstance(screen.getSupportFragmentManager()).doNetworkOperation(
                Operation.ADD_POLL_ANSWER,
                parameters, listener);
    }
}
