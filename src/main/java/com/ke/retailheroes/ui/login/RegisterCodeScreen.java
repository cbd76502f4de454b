/*
 * Screen where the user enters a registration code for their company. onCreate sets the layout and
 * binds the views before calling the controller, which writes the company name. The click methods
 * hand control to RegisterCodeController, which reads the code through getCode.
 */
package com.ke.retailheroes.ui.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ke.retailheroes.R;
import com.ke.retailheroes.ui.base.BaseScreen;

public class RegisterCodeScreen extends BaseScreen {

    //region Views
    public TextView mTextCompany;
    public EditText mFieldCode;
    //endregion

    //region Life cycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionBar();
        setContentView(R.layout.scr_login_registercode);
        bindViews();
        // Must run after bindViews, because the controller calls setCompanyName on the bound view.
        RegisterCodeController.onCreateScreen(this);
    }

    @Override
    protected void bindViews() {
        mTextCompany = (TextView) findViewById(R.id.registercode_txt_company);
        mFieldCode = (EditText) findViewById(R.id.registercode_code);
    }

    //endregion

    //region Public Methods
    public void setCompanyName(String name) {
        mTextCompany.setText(name);
    }

    public String getCode() {
        // Returns the raw entered text with no trimming; the controller rejects only an empty
        // string.
        return mFieldCode.getText().toString();
    }

    public void onClickContinue(View view) {
        RegisterCodeController.onClickContinue(this);
    }

    public void onClickNoCode(View view) {
        RegisterCodeController.onClickNoCode(this);
    }
    //endregion

}
