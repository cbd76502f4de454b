/*
 * Loads the contents of a certification, attaches them to the given Certification as its children,
 * then passes the result on to the caller's callback. When the permission check fails it returns
 * without a request and without calling the callback.
 */
package com.ke.retailheroes.controller;

import com.ke.retailheroes.io.Operation;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.NetworkFragment;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.model.certification.Certification;
import com.ke.retailheroes.model.certification.CertificationContent;
import com.ke.retailheroes.model.certification.CertificationContentList;
import com.ke.retailheroes.permissions.Permissions;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.util.os.LogUtils;

import java.util.Hashtable;
import java.util.List;

public class CertificationController {

    public static void getCertificationContents(final BaseScreen caller, final Certification certification, final JsonOpCallback callback) {
        // Leaves silently: the callback gets neither a success nor an error, so callers waiting on
        // it are not notified.
        if (!Permissions.hasGetContentsPermissions()) {
            LogUtils.d("ContentController", "No permissions to see paths");
            return;
        }

        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("certId", certification.getId());

        NetworkFragment networkFragment = NetworkFragment.getInstance(caller.getSupportFragmentManager());

        networkFragment.doNetworkOperation(Operation.GET_CONTENTS_CERTIFICATION, params, new JsonOpCallback<CertificationContentList>(callback) {

            @Override
            public CertificationContentList getParsingModel() {
                return new CertificationContentList();
            }

            @Override
            public void processSuccessfulResponse(OperationResult<CertificationContentList> result) {
                // The contents are stored on the certification before the callback runs, so the
                // callback already sees the updated children.
                List<CertificationContent> contentList = result.mResultValue.contents;
                certification.setChildren(contentList);
                callback.processSuccessfulResponse(result);
            }

            // Both overrides only call super, so the waiting message behaves as in the base
            // callback.
            @Override
            public void showWaitingMessage() {
                super.showWaitingMessage();
            }

            @Override
            public void hideWaitingMessage() {
                super.hideWaitingMessage();
            }
        });
    }
}
