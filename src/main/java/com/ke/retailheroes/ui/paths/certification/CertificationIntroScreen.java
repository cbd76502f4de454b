/*
 * Activity that shows a certification's intro: company logo, title, description, counts of
 * courses, processes and evaluations, the manager, and the list of program items. onCreate sets
 * the layout, creates the controller and binds views before handing control to the controller. The
 * controller either fills the screen and loads the program or jumps straight to the path screen.
 * Start either opens the path screen through the controller or, when reached from the info entry,
 * just finishes. The waiting overrides show and hide an inline progress bar.
 */
package com.ke.retailheroes.ui.paths.certification;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ke.retailheroes.R;
import com.ke.retailheroes.model.Company;
import com.ke.retailheroes.model.certification.Certification;
import com.ke.retailheroes.model.certification.CertificationContent;
import com.ke.retailheroes.model.certification.CertificationQuiz;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.ui.base.TabController;
import com.ke.retailheroes.util.images.ImageUtils;
import com.ke.views.circledimageview.CircledImageView;

import java.util.LinkedHashMap;

public class CertificationIntroScreen extends BaseScreen {

    private CertificationIntroController controller;
    private ImageView mImgCompanyLogo;
    private TextView mTxtCompanyLogo;
    private TextView mTxtCertTitle;
    private TextView mTxtCertDescription;
    private TextView mTxtCertCourses;
    private TextView mTxtCertProcesses;
    private TextView mTxtCertEvaluations;
    private View mLytCertManager;
    private CircledImageView mImgCertManagerAvatar;
    private TextView mTxtCertManagerName;
    private LinearLayout mLytCertProgram;
    private ProgressBar mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionBar();
        setContentView(R.layout.scr_certification_intro, false);
        setStatusBarColor(R.color.colorAccentDarkStatusBar);
        // Created and followed by bindViews before onCreateScreen, because the controller may call
        // bindData at once and that writes into the bound views.
        controller=new CertificationIntroController(this);
        bindViews();
        controller.onCreateScreen();
    }

    @Override
    protected void bindViews() {
        mImgCompanyLogo = (ImageView) findViewById(R.id.im_company_logo);
        mTxtCompanyLogo = (TextView) findViewById(R.id.txt_company_logo);
        mTxtCertTitle = (TextView) findViewById(R.id.txt_title);
        mTxtCertDescription = (TextView) findViewById(R.id.txt_description);
        mTxtCertCourses = (TextView) findViewById(R.id.txt_courses);
        mTxtCertProcesses = (TextView) findViewById(R.id.txt_processes);
        mTxtCertEvaluations = (TextView) findViewById(R.id.txt_evaluations);
        mLytCertManager = findViewById(R.id.lyt_certmanager);
        mImgCertManagerAvatar = (CircledImageView) findViewById(R.id.img_pic);
        mTxtCertManagerName = (TextView) findViewById(R.id.txt_manager_name);
        mLytCertProgram = (LinearLayout) findViewById(R.id.lyt_cert_program);
        mProgress = (ProgressBar) findViewById(R.id.progressBar);
    }

    public void bindData(Company company, Certification certification) {
        setCompanyLogo(company.getLogo_url(), company.getName());

        mTxtCertTitle.setText(certification.getTitle());

        // A null description hides its view rather than leaving an empty line.
        if (certification.getDescription()!=null) mTxtCertDescription.setText(certification.getDescription());
        else mTxtCertDescription.setVisibility(View.GONE);

        // Each count line is the number, a space and the plural name chosen by that number, e.g. 3
        // courses gives "3 " followed by the plural form for 3.
        mTxtCertCourses.setText(certification.getTotalCourses() +" "+ getResources().getQuantityString(R.plurals.course_name, certification.getTotalCourses()));
        mTxtCertProcesses.setText(certification.getTotalProcesses() +" "+ getResources().getQuantityString(R.plurals.process_name, certification.getTotalProcesses()));
        mTxtCertEvaluations.setText(certification.getTotalEvaluations() +" "+ getResources().getQuantityString(R.plurals.quiz_name, certification.getTotalEvaluations()));

        if (certification.getOwner()!=null) {
            String pic = ImageUtils.transformForAvatarSmall(certification.getOwner().getPicUrl());
            Glide.with(this)
                    .load(pic)
                    .into(mImgCertManagerAvatar);
            mTxtCertManagerName.setText(certification.getOwner().getName());
        } else {
            //No manager: Hide the view.
            mLytCertManager.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The controller is released after the screen is destroyed and is not used again.
        controller.onDestroy();
        controller=null;
    }

    public void onClickBack(View view) {
        super.onClickClose(view);
    }

    /**
     * When opened from the info entry, finishing returns to the previous screen instead of opening
     * the path.
     */
    public void onClickStart(View view) {
        if (getIntentParams().getBoolean("IS_FROM_INFO", false)) finish();
        else controller.openCertificationContents();
    }

    public void setCompanyLogo(String url, String title) {
        if (url == null || url.isEmpty()) {
            mImgCompanyLogo.setVisibility(View.GONE);
            mTxtCompanyLogo.setVisibility(View.VISIBLE);
            mTxtCompanyLogo.setText(title);
        } else {
            mImgCompanyLogo.setVisibility(View.VISIBLE);
            mTxtCompanyLogo.setVisibility(View.GONE);
            Glide.with(this)
                    .load(url)
                    .placeholder(R.drawable.im_wesay_logo_blue)
                    .fallback(R.drawable.im_wesay_logo_blue)
                    .into(mImgCompanyLogo);
        }
    }

    @Override
    public void showWaitingMessage() {
        mProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideWaitingMessage() {
        mProgress.setVisibility(View.GONE);
    }

    /**
     * Clears previous rows so a repeated call does not duplicate them. It adds one row per item in
     * the map's insertion order. Quizzes get the evaluations icon, and other items keep the
     * layout's default icon.
     */
    public void buildProgram(LinkedHashMap<Long, CertificationContent> items) {
        mLytCertProgram.removeAllViews();

        for (CertificationContent content : items.values()) {
            View view = getLayoutInflater().inflate(R.layout.view_cert_program_item, mLytCertProgram, false);
            ((TextView)view.findViewById(R.id.txt_content_title)).setText(content.getTitle());
            if (content instanceof CertificationQuiz)
                ((ImageView)view.findViewById(R.id.im_icon)).setImageResource(R.drawable.ic_cer_evaluations_gray);
            mLytCertProgram.addView(view);
        }

    }

    /**
     * Tab handlers delegate to TabController. Produce slides left to right, profile slides right
     * to left, and learn adds no transition.
     */
    public void onClickTabProduce(View view) {
        TabController.onClickTabProduce(this);
        slideInActivityLeftToRight();
    }

    public void onClickTabLearn(View view) {
        TabController.onClickTabLearn(this);
    }

    public void onClickTabProfile(View view) {
        TabController.onClickTabProfile(this);
        slideInActivityRightToLeft();
    }

}
