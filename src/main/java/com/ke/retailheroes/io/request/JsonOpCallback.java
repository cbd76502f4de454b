/*
 * Base callback for network operations. It forwards each event to another JsonOpCallback when one
 * is set, and otherwise falls back to the attached screen for waiting and error messages and to
 * default analytics logging. The delegate always takes priority over mCaller. When neither is set,
 * UI events are dropped.
 */
package com.ke.retailheroes.io.request;

import android.content.ContextWrapper;
import android.os.Bundle;

import com.ke.retailheroes.analytics.Analytics;
import com.ke.retailheroes.analytics.AnalyticsParam;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.ui.base.BaseScreen;

public abstract class JsonOpCallback<T extends JsonModel> implements OperationDelegate<T> {

    public JsonOpCallback<T> delegate;
    public BaseScreen mCaller;

    public JsonOpCallback() {
    }

    public JsonOpCallback(JsonOpCallback<T> delegate) {
        this.delegate = delegate;
    }

    public JsonOpCallback(BaseScreen screen) {
        mCaller = screen;
    }

    public T getParsingModel() {
        // Without a delegate this yields null, so a callback that needs a parsed model has to
        // override it.
        if (delegate != null)
            return delegate.getParsingModel();
        return null;
    }

    @Override
    public void showWaitingMessage() {
        if (delegate != null) {
            delegate.showWaitingMessage();
        } else if (mCaller != null) {
            mCaller.showWaitingMessage();
        }
    }

    @Override
    public void hideWaitingMessage() {
        if (delegate != null) {
            delegate.hideWaitingMessage();
        } else if (mCaller != null) {
            mCaller.hideWaitingMessage();
        }
    }

    @Override
    public void processErredResponse(OperationResult<T> operationResult) {
        if (delegate != null) {
            delegate.processErredResponse(operationResult);
        } else if (mCaller != null) {
            // Only the message text reaches the screen; resCode is not shown.
            mCaller.showErrorMessage(operationResult.resMessage);
        }
    }

    @Override
    public void onProgressUpdate(int type, int progress) {
        // Progress goes only to a delegate; the screen never receives it.
        if (delegate != null)
            delegate.onProgressUpdate(type, progress);
    }

    @Override
    public void analyticsForError(OperationResult<T> operationResult) {
        if (delegate != null)
            delegate.analyticsForError(operationResult);
        else {
            // Falls back to the application context so the event is still logged when no screen is
            // attached.
            ContextWrapper context = mCaller != null ? mCaller : Application.getInstance();
            Bundle params = new Bundle();
            params.putString(AnalyticsParam.OP_TYPE.name(), AnalyticsParam.OP_ERROR.name());
            // The event is named after the operation, with OP_TYPE set to OP_ERROR to mark a
            // failure.
            Analytics.logEvent(context, operationResult.operation, params);
        }
    }

    @Override
    public void analyticsForSuccess(OperationResult<T> operationResult) {
        if (delegate != null)
            delegate.analyticsForSuccess(operationResult);
        else {
            ContextWrapper context = mCaller != null ? mCaller : Application.getInstance();
            Bundle params = new Bundle();
            params.putString(AnalyticsParam.OP_TYPE.name(), AnalyticsParam.OP_SUCCESS.name());
            Analytics.logEvent(context, operationResult.operation, params);
        }
    }

    @Override
    public void processSuccessfulResponse(OperationResult<T> operationResult) {
        // With no delegate a successful response is ignored here, so subclasses override this to
        // use the result.
        if (delegate != null)
            delegate.processSuccessfulResponse(operationResult);
    }
}
