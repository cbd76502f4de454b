/*
 * Shows an update prompt whose skip button and back key close the screen only when the controller
 * allows it. The update action hands off to AndroidUtils.sendToThisAppStore, and each close path
 * sets RESULT_OK.
 */
package com.ke.retailheroes.ui.general;

import android.os.Bundle;
import android.view.View;

import com.ke.retailheroes.R;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.util.os.AndroidUtils;

public class UpdateAppScreen extends BaseScreen {

    private UpdateAppScreenController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionBar();
        setContentView(R.layout.scr_updateapp, false);
        setStatusBarColor(R.color.colorAccentDarkStatusBar);
        // Views are bound and the controller is built before bindData, because bindData reads both
        // mBtnSkip and the controller.
        bindViews();
        controller = new UpdateAppScreenController(this);
        bindData();
    }

    private View mBtnSkip;

    @Override
    protected void bindViews() {
        mBtnSkip = findViewById(R.id.btn_skip);
    }

    private void bindData() {
        if (!controller.canCloseWindow()) {
            // INVISIBLE rather than GONE keeps the button's space in the layout, so the rest of
            // the screen does not shift.
            mBtnSkip.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller.onDestroy();
        controller = null;
    }

    public void update(View v) {
        AndroidUtils.sendToThisAppStore(this);
    }

    public void skip(View v) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        // When closing is not allowed, back presses are ignored and the screen stays open.
        if (controller.canCloseWindow()) {
            setResult(RESULT_OK);
            finish();
        }
    }

}
