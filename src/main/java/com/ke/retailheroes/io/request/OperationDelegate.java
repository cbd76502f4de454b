package com.ke.retailheroes.io.request;

/**
 * This is callback delegate so that after finishing the network operation these functions will be
 * triggered.
 *
 * @param <T> If we need the parsed model or just we will use the network codes.
 */

public interface OperationDelegate<T extends JsonModel> {
    void showWaitingMessage();

    void processErredResponse(OperationResult<T> operationResult);

    void processSuccessfulResponse(OperationResult<T> operationResult);

    void onProgressUpdate(int type, int progress);

    void hideWaitingMessage();

    void analyticsForError(OperationResult<T> operationResult);

    void analyticsForSuccess(OperationResult<T> operationResult);

    /**
     * Stage codes: ERROR is -1, and the later stages count up from 0 in the order they are named.
     */
    interface Progress {
        int ERROR = -1;
        int CONNECT_SUCCESS = 0;
        int GET_INPUT_STREAM_SUCCESS = 1;
        int PROCESS_INPUT_STREAM_IN_PROGRESS = 2;
        int PROCESS_INPUT_STREAM_SUCCESS = 3;
    }
}
