/*
 * Shows the first sign-up step: company branding, first and last name fields, and a job picker. It
 * sends Continue to RegisterUserInfoController. The controller reads the trimmed field values and
 * selected job through the getters, and pushes job options and errors back through the setters.
 * onCreate must read the Company extra and create the text watchers before binding views, and must
 * bind views before calling the controller, because the controller at once sets the logo and may
 * set job options. The name is checked as the user types; the chosen job is kept as a
 * SelectorTuple so its id can be sent.
 */
package com.ke.retailheroes.ui.login;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.ke.retailheroes.R;
import com.ke.retailheroes.model.Company;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.util.SelectorTuple;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class RegisterUserInfoScreen extends BaseScreen {

    public TextView mTxtHelloCompany;
    public ImageView mImageViewLogo;

    public EditText mName;
    public EditText mLastName;
    public EditText mMLastName;
    public EditText mSelJob;
    public EditText mPassword;
    public EditText mUsername;
    public EditText mEmail;

    public TextWatcher mNameWatcher;
    public TextWatcher mLastNameWatcher;
    public TextWatcher mEmailWatcher;
    public TextWatcher mPasswordWatcher;
    public TextWatcher mUserNameWatcher;

    public static final Pattern VALID_EMAIL_ADDRESS_REGEX =
            Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);


    protected Company company;

    /**
     * Stays null until the user picks from the job dialog, and getJobId reports that state as 0.
     */
    public SelectorTuple mSelectedJob;

    /**
     * Starts as an empty list, so opening the picker before the job request returns shows a dialog
     * with no entries.
     */
    public List<SelectorTuple> mJobOptions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        hideActionBar();
        setStatusBarColor(R.color.colorAccentDark);

        setContentView(R.layout.scr_login_registeruser, false);

        // Read before the controller runs, because getCompanyId and getEmail use this field.
        this.company = (Company)this.getIntentParams().getSerializable("Company");

        // The watchers must exist before bindViews attaches them to the fields.
        setWatchers();
        bindViews();

        RegisterUserInfoController.onCreateScreen(this);
    }

    @Override
    protected void bindViews() {

        mName = (EditText) findViewById(R.id.registercode_name);
        mName.addTextChangedListener(mNameWatcher);
        mLastName = (EditText) findViewById(R.id.registercode_lastname);
        mLastName.addTextChangedListener(mLastNameWatcher);
        mMLastName = (EditText) findViewById(R.id.registercode_lastname1);
        mSelJob = (EditText) findViewById(R.id.registercode_btn_jobposition);

        mTxtHelloCompany = (TextView)this.findViewById(R.id.login_txt_hellocompany);
        mImageViewLogo = (ImageView)findViewById(R.id.login_company_logo);

        // Only for a Spanish default locale is the second last-name field shown. Its check icon is
        // INVISIBLE, so it keeps its space in the layout; in other locales the field, label and
        // icon are all GONE.
        if (isLanguajeSpanish()) {
            mMLastName.setVisibility(View.VISIBLE);
            TextView txt = (TextView) findViewById(R.id.registercode_lastname_view);
            txt.setVisibility(View.VISIBLE);
            ImageView img = (ImageView) findViewById(R.id.register_last_name_check1);
            img.setVisibility(View.INVISIBLE);
        }else{
            mMLastName.setVisibility(View.GONE);
            TextView txt = (TextView) findViewById(R.id.registercode_lastname_view);
            txt.setVisibility(View.GONE);
            ImageView img = (ImageView) findViewById(R.id.register_last_name_check1);
            img.setVisibility(View.GONE);

        }

    }

    public void setWatchers() {
        mNameWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Checks the untrimmed text after each edit, so an error shows while typing; the
                // return value is not used here.
                isValidName(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };
        mLastNameWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };
    }

    /**
     * Replaces the list rather than adding to it, so a repeated job request does not duplicate
     * entries.
     */
    public void setJobDescriptions(List<SelectorTuple> descriptions)
    {
        mJobOptions = descriptions;
    }
    public void setNameFieldError(String message)
    {
        mName.setError(message);
    }
    public void setLastNameFieldError(String message)
    {
        mLastName.setError(message);
    }

    /**
     * A non-empty URL shows the logo and hides the greeting text; a null or empty URL shows the
     * company name as text instead.
     */
    public void setCompanyLogo(String logoUrl, String companyName) {

        if(logoUrl != null && !logoUrl.isEmpty()) {
            mImageViewLogo.setVisibility(View.VISIBLE);
            mTxtHelloCompany.setVisibility(View.GONE);

            // Glide loads the image off the main thread and shows the bundled logo drawable as
            // placeholder and fallback.
            Glide.with(this)
                    .load(logoUrl)
                    .placeholder(R.drawable.im_wesay_logo_w)
                    .fallback(R.drawable.im_wesay_logo_w)
                    .into(mImageViewLogo);
        }
        else
        {
            mImageViewLogo.setVisibility(View.GONE);
            mTxtHelloCompany.setVisibility(View.VISIBLE);
            setCompanyName(companyName);
        }
    }

    public void setCompanyName(String name){
        mTxtHelloCompany.setText(name);
    }
    public String getName()
    {
        return mName.getText().toString().trim();
    }
    public String getLastName()
    {
        return mLastName.getText().toString().trim();
    }
    public String getMLastName()
    {
        return mMLastName.getText().toString().trim();
    }

    public long getJobId()
    {
        // 0 stands for no selection, which showSecondSignUpScreen rejects with validateNonZero.
        if(mSelectedJob==null){
            return 0;
        } else {
            return mSelectedJob.id;
        }
    }
    public long getCompanyId()
    {
        return company.getId();
    }

   public String getUsername()
    {
        return mUsername.getText().toString().trim();
    }

    public String getPassword()
    {
        return mPassword.getText().toString().trim();
    }



    public String getEmail(){
        // Returns the raw, untrimmed text only when the company requires email; otherwise it
        // returns an empty string, which keeps email out of the registration request.
        if (company.getRegistrationRequiresEmail())
            return mEmail.getText().toString();
        else return "";

    }

    public void onClickContinue(View view) {
        RegisterUserInfoController.showSecondSignUpScreen(this);
    }

    public void onClickJobPosition(View view)
    {
        // The names array follows mJobOptions index by index, so the dialog's "which" index maps
        // straight back to the matching tuple.
        String[] jobNames = new String[mJobOptions.size()];
        for(int i = 0 ; i < mJobOptions.size(); ++i)
        {
            jobNames[i] = mJobOptions.get(i).text;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.user_info_job_position);
        builder.setItems(jobNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                mSelectedJob = mJobOptions.get(which);
                mSelJob.setText(mSelectedJob.text);
                dialog.dismiss();
            }
        });

        builder.show();
    }

    public boolean isValidName(String name) {
        // Empty input gets the size error. Otherwise the first character must be a letter,
        // including Spanish accented letters, ñ and ü, and the rest may be letters or whitespace.
        // For example, "Ana María" passes, while " Ana" and "Ana2" get the format error.
        if (1 <= name.length()) {
            if (name.matches("[a-zA-ZñÑáéíóúÁÉÍÓÚüÜ][a-zA-ZñÑáéíóúÁÉÍÓÚüÜ\\s]*")) {
                return true;
            } else {
                setNameFieldError(getString(R.string.user_info_first_name_error_format));
                return false;
            }
        } else {

            setNameFieldError(getString(R.string.user_info_first_name_error_size));
            return false;
        }
    }

    public boolean isValidLastName(String name) {
        // Same letters as the first-name check: one or more letters, then any mix of whitespace
        // and letters. For example, "De la Cruz" passes and "O'Neil" gets the format error.
        if (1 <= name.length()) {
            if (name.matches("[a-zA-ZñÑáéíóúÁÉÍÓÚüÜ]+([\\s]*[a-zA-ZñÑáéíóúÁÉÍÓÚüÜ]*)*$")) {
                return true;
            } else {
                setLastNameFieldError(getString(R.string.user_info_last_name_error_format));
                return false;
            }
        } else {
            setLastNameFieldError(getString(R.string.user_info_last_name_error_size));
            return false;
        }
    }

    private boolean isLanguajeSpanish(){
        // Compares only the language code of the default locale, so "es" matches whatever the
        // region is.
        if (Locale.getDefault().getLanguage().equals("es"))
            return true;
        else return false;

    }
    public void onClickBack(View view) {
        onBackPressed();
    }
}
