/*
 * Lets the user edit a multiple-choice question with up to four options, prefilled from the
 * launching intent's extras under the keys question, one, two, three and four. Leaving through the
 * back key or the back button runs validation. It needs a non-empty question and at least two
 * non-empty options, and then returns the same keys as an OK result. When validation fails, a
 * dialog lets the user keep editing or discard, and discarding ends the screen with a cancelled
 * result.
 */
package com.ke.retailheroes.ui.corporatemessages.corporateMessageAnswers;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.ke.retailheroes.R;
import com.ke.retailheroes.ui.base.BaseScreen;

public class CorporateMessageMultipleChoice extends BaseScreen {

    protected EditText mMultipleChoiceQuestion;
    protected EditText mFirstChoiceQuestion;
    protected EditText mSecondChoiceQuestion;
    protected EditText mThirdChoiceQuestion;
    protected EditText mFourthChoiceQuestion;

    private Bundle multipleChoiceData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hideActionBar();
        setContentView(R.layout.scr_corporate_message_multiple_choice, false);
        bindViews();
    }

    @Override
    protected void bindViews() {
        // The extras may be absent, in which case every field starts empty; this must run after
        // setContentView because it looks up views in that layout.
        multipleChoiceData = getIntent().getExtras();

        mMultipleChoiceQuestion = (EditText) findViewById(R.id.question_editext);
        mFirstChoiceQuestion = (EditText) findViewById(R.id.option_one);
        mSecondChoiceQuestion = (EditText) findViewById(R.id.option_two);
        mThirdChoiceQuestion = (EditText) findViewById(R.id.option_three);
        mFourthChoiceQuestion = (EditText) findViewById(R.id.option_four);

        if(multipleChoiceData != null) {
            // A key missing from the bundle gives null from getString, and that field is then
            // shown empty.
            mMultipleChoiceQuestion.setText(multipleChoiceData.getString("question"));
            mFirstChoiceQuestion.setText(multipleChoiceData.getString("one"));
            mSecondChoiceQuestion.setText(multipleChoiceData.getString("two"));
            mThirdChoiceQuestion.setText(multipleChoiceData.getString("three"));
            mFourthChoiceQuestion.setText(multipleChoiceData.getString("four"));
        }
    }

    public String getQuestionText() {
        return mMultipleChoiceQuestion.getText().toString();
    }

    public String getOptionOneText() {
        return mFirstChoiceQuestion.getText().toString();
    }

    public String getOptionTwoText() {
        return mSecondChoiceQuestion.getText().toString();
    }

    public String getOptionThreeText() {
        return mThirdChoiceQuestion.getText().toString();
    }

    public String getOptionFourText() {
        return mFourthChoiceQuestion.getText().toString();
    }

    public void onClickBack(View view){
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back does not finish the screen itself; the screen closes only through
        // setMultipleChoiceResult or the alert's discard button.
        validateMultipleChoice();
    }

     private void validateMultipleChoice() {
        if(getQuestionText().isEmpty()){
            setAlert(getString(R.string.alert_empty_question));
        } else {
            // Options count whatever their position: filling only one and four gives filledWith 2
            // and passes, while filling only three gives 1 and shows the alert.
            int filledWith = 0;

            if (!getOptionOneText().isEmpty())
                filledWith += 1;
            if (!getOptionTwoText().isEmpty())
                filledWith += 1;
            if (!getOptionThreeText().isEmpty())
                filledWith += 1;
            if (!getOptionFourText().isEmpty())
                filledWith += 1;

            if (filledWith < 2){
                setAlert(getString(R.string.alert_minimun_options));
            } else {
                setMultipleChoiceResult();
            }
        }
    }

    private void setAlert(String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Discard is the only way out without valid data; it reports RESULT_CANCELED with no
        // intent, which CorporateMessageSelectAnswer treats as clearing its multiple-choice
        // selection.
        builder.setNegativeButton(R.string.discard, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                setResult(RESULT_CANCELED);
                CorporateMessageMultipleChoice.this.finish();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    public void setMultipleChoiceResult(){
        Intent result = new Intent();
        Bundle data = new Bundle();

        // Empty fields are left out rather than stored as empty strings, so in the one-and-four
        // example the bundle holds question, one and four but not two or three.
        if(!getQuestionText().isEmpty()){
            data.putString("question", getQuestionText());
        }
        if(!getOptionOneText().isEmpty()){
            data.putString("one", getOptionOneText());
        }
        if(!getOptionTwoText().isEmpty()){
            data.putString("two", getOptionTwoText());
        }
        if(!getOptionThreeText().isEmpty()){
            data.putString("three", getOptionThreeText());
        }
        if(!getOptionFourText().isEmpty()){
            data.putString("four", getOptionFourText());
        }

        // When the screen is reopened with this bundle, the skipped keys read back as null and
        // those fields stay blank.
        result.putExtras(data);

        setResult(RESULT_OK, result);
        finish();
    }
}
