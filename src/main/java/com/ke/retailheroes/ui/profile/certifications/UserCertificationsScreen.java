/*
 * Activity that shows a user's certifications. It creates its controller, binds views, then asks
 * the controller to push the totals and the list back into it. The controller must exist before
 * setGeneralData runs, because the since label reads the date straight from it.
 */
package com.ke.retailheroes.ui.profile.certifications;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ke.retailheroes.R;
import com.ke.retailheroes.io.events.UIEvent;
import com.ke.retailheroes.model.certification.UserCertification;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.ui.general.viewholder.UserCertificationHolder;
import com.ke.retailheroes.util.DateUtils;

import java.util.List;

public class UserCertificationsScreen extends BaseScreen {

    private UserCertificationsController controller;

    private TextView mTxtSince;
    private TextView mTxtCompletedCertifications;
    private TextView mTxtActiveCertifications;
    private ViewGroup mLytContent;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        hideActionBar();
        setContentView(R.layout.scr_profile_certifications, false);

        setStatusBarColor(R.color.userProfileStatusBar);

        // Created before bindViews and onCreateScreen, because the constructor reads the intent
        // extras that onCreateScreen later pushes into the bound views.
        controller = new UserCertificationsController(this);

        bindViews();
        controller.onCreateScreen();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller.onDestroy();
        controller = null;
    }

    @Override
    protected void bindViews() {
        mTxtSince = findViewById(R.id.txt_since);
        mTxtCompletedCertifications = findViewById(R.id.txt_certifications_completed);
        mTxtActiveCertifications = findViewById(R.id.txt_certifications_active);
        mLytContent = findViewById(R.id.lyt_content);

        TextView mTxtTitle = findViewById(R.id.txt_title);
        // Quantity 0 picks the plural form used for the title, which in English is the "other"
        // form.
        mTxtTitle.setText(getResources().getQuantityString(R.plurals.certification_name, 0));
    }

    public void setGeneralData(int completedCertifications, int activeCertifications) {
        mTxtCompletedCertifications.setText(String.valueOf(completedCertifications));
        mTxtActiveCertifications.setText(String.valueOf(activeCertifications));
        // Formats the controller's start date as abbreviated month and year inside the since_
        // template.
        mTxtSince.setText(getString(R.string.since_, DateUtils.format(controller.since, "MMM yyyy")));
    }

    public void fillCertifications(List<UserCertification> certifications) {
        // Old rows are cleared first, so a repeat call replaces the list rather than appending to
        // it, and a null list leaves the area empty.
        mLytContent.removeAllViews();

        if (certifications == null) {
            return;
        }

        for (UserCertification certification : certifications) {
            // Inflated with the container as parent but not attached, so the layout params apply;
            // the view is attached only after the holder binds its data.
            View certificationView = getLayoutInflater().inflate(R.layout.view_user_certification, mLytContent, false);

            new UserCertificationHolder(certificationView).bind(certification);
            mLytContent.addView(certificationView);
        }
    }

    @Override
    public void showWaitingMessageForEvent(final UIEvent event) {
    }

    @Override
    public void hideWaitingMessageForEvent(UIEvent event) {
    }

}
