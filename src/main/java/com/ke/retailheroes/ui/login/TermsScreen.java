/*
 * Shows the company terms or privacy page in a WebView through TermsController and lets the user
 * accept them. The controller is made in onCreate, reloads the urls on every onStart, and receives
 * the back and accept actions.
 */
package com.ke.retailheroes.ui.login;

import android.os.Bundle;
import android.view.View;

import com.ke.retailheroes.R;
import com.ke.retailheroes.ui.general.WebViewScreen;

public class TermsScreen extends WebViewScreen{

    private View mBtnAccept;
    private View mLytNewTerms;
    private TermsController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Its constructor may call hideAcceptButton or showNewTerms, which use the views bindViews
        // assigns, so those must be bound before this line.
        controller = new TermsController(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        controller.getTermsUrl();
    }

    @Override
    public void setContentView(int layoutResID, boolean hasActionBar) {
        // Ignores the given layout id and always uses the terms layout.
        super.setContentView(R.layout.scr_login_terms, hasActionBar);
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        mBtnAccept = findViewById(R.id.terms_btn_accept);
        mLytNewTerms = findViewById(R.id.lyt_new_terms);
    }

    @Override
    public void onPause() {
        super.onPause();
        overridePendingTransition(0,0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller.onDestroy();
    }

    @Override
    public void onBackPressed() {
        controller.onClickBack();
    }


    public void onClickAccept(View view) {
        controller.acceptTerms();
    }

    @Override
    public void onSuccessfulLoad() {
        super.onSuccessfulLoad();
        // Accept becomes usable only once the page has loaded.
        mBtnAccept.setEnabled(true);
    }

    protected void showNewTerms(){
        mLytNewTerms.setVisibility(View.VISIBLE);
    }

    protected void hideAcceptButton() {
        mBtnAccept.setVisibility(View.GONE);
    }
}
