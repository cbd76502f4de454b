/*
 * Shows build information, with a developer section that stays hidden until the version code has
 * been tapped enough times. The controller is created after bindViews because its constructor
 * writes into the views at once. Taps on the version code go to the controller, onStop lets it
 * save the dev URL field, and onDestroy releases it.
 */
package com.ke.retailheroes.ui.profile.menu;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ke.retailheroes.R;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.util.os.AndroidUtils;

public class AboutScreen extends BaseScreen implements View.OnClickListener {
    private AboutController controller;

    private TextView mTxtOsCode;
    private TextView mTxtVName;
    private TextView mTxtVCode;
    private LinearLayout mLytDevmode;
    private EditText mFieldDevUrl;

    /**
     * The last toast shown, kept so it can be cancelled and rapid taps do not queue toasts.
     */
    private Toast m_currentToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionBar();
        // The window pans instead of resizing when the keyboard opens for the dev URL field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.scr_menu_about);

        bindViews();

        // Must follow bindViews, since the constructor fills the text views straight away.
        controller = new AboutController(this);
    }

    @Override
    protected void bindViews(){
        mTxtOsCode = findViewById(R.id.about_txt_oscode);
        mTxtVName = findViewById(R.id.about_txt_vname);
        mTxtVCode = findViewById(R.id.about_txt_vcode);
        mLytDevmode = findViewById(R.id.about_lyt_dev);
        mFieldDevUrl = findViewById(R.id.about_field_devurl);

        mTxtVCode.setOnClickListener(this);
        // No click sound, so the tap counting gives no feedback until the toasts start.
        mTxtVCode.setSoundEffectsEnabled(false);
    }

    @Override
    protected void onStop(){
        super.onStop();
        // The controller reads the dev URL field here to save it.
        controller.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The controller clears its weak reference, and nulling the field drops this screen's hold
        // on it.
        controller.onDestroy();
        controller = null;
    }

    //region Set Data
    protected void setAndroidVersion(String value){
        mTxtOsCode.setText(value);
    }

    protected void setVersionName(String value){
        mTxtVName.setText(value);
    }

    protected void setVersionCode(String value){
        // The value of AndroidUtils.getHeight for this screen is appended after a space.
        mTxtVCode.setText(value+" "+AndroidUtils.getHeight(this));
    }

    protected void setDeveloperAlertSteps(int steps){
        if (m_currentToast != null)
            m_currentToast.cancel();
        m_currentToast = Toast.makeText(this, "You are at "+steps+" steps to enable dev mode.", Toast.LENGTH_SHORT);
        m_currentToast.show();
    }

    protected void setDevUrl(String url){
        // A null URL leaves whatever text the field already holds.
        if(url != null)
            mFieldDevUrl.setText(url);
    }

    protected String getDevUrl(){
        return mFieldDevUrl.getText().toString();
    }
    //endregion

    //region Listeners
    @Override
    public void onClick(View v) {
        controller.onClickDeveloperHint();
    }
    //endregion

    protected void setDeveloperMode(){
        // Nothing in this class hides the section again.
        mLytDevmode.setVisibility(View.VISIBLE);
    }
}
