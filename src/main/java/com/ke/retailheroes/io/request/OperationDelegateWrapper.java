/*
 * Adapter that tolerates a missing OperationDelegate. Each callback is forwarded when a delegate
 * was given and ignored otherwise, so the no-argument constructor yields a delegate that does
 * nothing. Subclasses can override only the events they need and keep forwarding for the rest.
 */
package com.ke.retailheroes.io.request;

public class OperationDelegateWrapper<T extends JsonModel> implements OperationDelegate<T> {


    /**
     * Raw type, so results are passed on without checking that the delegate's model type matches
     * T.
     */
    private final OperationDelegate callback;

    public OperationDelegateWrapper() {
        this.callback = null;
    }

    public OperationDelegateWrapper(OperationDelegate delegate) {
        this.callback = delegate;
    }

    @Override
    public void showWaitingMessage() {
        if (callback != null)
            callback.showWaitingMessage();
    }

    @Override
    public void processErredResponse(OperationResult<T> operationResult) {
        if (callback != null)
            callback.processErredResponse(operationResult);
    }

    @Override
    public void processSuccessfulResponse(OperationResult<T> operationResult) {
        if (callback != null)
            callback.processSuccessfulResponse(operationResult);
    }

    @Override
    public void onProgressUpdate(int type, int progress) {
        if (callback != null)
            callback.onProgressUpdate(type, progress);
    }

    @Override
    public void hideWaitingMessage() {
        if (callback != null)
            callback.hideWaitingMessage();
    }

    @Override
    public void analyticsForError(OperationResult<T> operationResult) {
        if (callback != null)
            callback.analyticsForError(operationResult);
    }

    @Override
    public void analyticsForSuccess(OperationResult<T> operationResult) {
        if (callback != null)
            callback.analyticsForSuccess(operationResult);
    }
}
