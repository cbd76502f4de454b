/*
 * Shows a title-less screen that offers to record an answer again. When the intent's
 * ENABLE_RECORD_AGAIN flag is false or absent, it hides that option and shows a no-content text
 * instead. onCreate must set the content view before bindViews looks up the views and bindData
 * toggles them. Recording again forwards the incoming parameters to RecorderScreen with a
 * record-again purpose.
 */
package com.ke.retailheroes.ui.videorevision.votingcompleted;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.ke.retailheroes.R;
import com.ke.retailheroes.ui.base.BaseController;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.ui.delegates.AnnouncementClickDelegate;
import com.ke.retailheroes.ui.recorder.RecorderScreen;
import com.ke.retailheroes.util.Constants;

import java.lang.ref.WeakReference;

public class RecordAgainDialog extends BaseScreen {

    //region Local vars
    private View mBtnRecordAgain;
    private View mTxtNoVideos;
    public WeakReference<AnnouncementClickDelegate> delegate;
    //endregion

    //region Android Activity life-cycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // supportRequestWindowFeature has to run before setContentView; requesting a window
        // feature after content is added throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_record_answer_again, false);

        bindViews();
        bindData();
    }
    //endregion

    //region Binding
    @Override
    protected void bindViews() {
        mBtnRecordAgain = findViewById(R.id.lyt_record_again);
        mTxtNoVideos = findViewById(R.id.txt_nocontent);
    }
    //endregion

    //region Data
    private void bindData(){
        // A missing key defaults to false, so the record-again option stays visible only when the
        // caller explicitly passes true.
        if(!getIntentParams().getBoolean("ENABLE_RECORD_AGAIN", false)){
            mBtnRecordAgain.setVisibility(View.GONE);
            mTxtNoVideos.setVisibility(View.VISIBLE);
        }
    }
    //endregion

    //region On-click
    public void onClickContinue(View v) {
        finish();
    }

    public void onClickRecordAgain(View v) {
        Bundle bundle = new Bundle();
        // Copying every incoming parameter first and then writing the purpose keeps the caller's
        // ids. The recorder still gets RECORD_AGAIN_ANNOUNCEMENT_ANSWER even if the intent already
        // carried another VIDEO_PURPOSE.
        bundle.putAll(getIntentParams());
        bundle.putInt(Constants.PARAM_VIDEO_PURPOSE, Constants.RECORD_AGAIN_ANNOUNCEMENT_ANSWER);

        BaseController.showScreen(this, RecorderScreen.class, bundle, 0, 1);
    }

    /**
     * Leaving out super.onBackPressed() stops the back key from finishing this screen.
     */
    @Override
    public void onBackPressed() {
        //nothing to do
    }
    //endregion

}
