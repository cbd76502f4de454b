/*
 * Lets an admin compose a corporate video message: pick an answer type and a publish date in other
 * screens, optionally disable comments, and publish. Those screens' results arrive in
 * onActivityResult. It stores the answer type and, for multiple choice, the question and option
 * texts, or it stores the start date on the controller and swaps the program button for the date
 * display. On publish, createQuestionsJson turns the stored answer data into the list the
 * controller packs into the upload intent. Most taps are forwarded to CorpVideoCreateController,
 * which the screen creates in onCreate and shares state with.
 */
package com.ke.retailheroes.ui.corporatemessages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ke.retailheroes.R;
import com.ke.retailheroes.ui.base.BaseAdminEditionScreen;
import com.ke.retailheroes.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;

public class CorpVideoCreateScreen extends BaseAdminEditionScreen<CorpVideoCreateController> {
    public static final int CORPORATE_MESSAGE_DATE = 2;

    public static final String ANSWER_MULTIPLE_QUESTION = "question";
    public static final String ANSWER_MULTIPLE_ONE = "one";
    public static final String ANSWER_MULTIPLE_TWO = "two";
    public static final String ANSWER_MULTIPLE_THREE = "three";
    public static final String ANSWER_MULTIPLE_FOUR = "four";

    public static final String ANSWER_KEY = "answer";
    public static final String COMMENTS_KEY = "comments";

    protected TextView mBtnProgram;
    protected LinearLayout mLytProgramFilled;

    protected TextView mCorporateMessageAnswerType;
    protected LinearLayout mCorporateMessageScheduleLayout;
    protected TextView mDateStartCorporateMessage;
    protected TextView mCorporateMessageCommentsDisabled;

    /**
     * Holds the last multiple-choice result intent, so its extras can be passed back when the
     * answer screen is opened again.
     */
    public Intent multipleChoiceData;

    private int currentType;
    /**
     * Answer type chosen in the answer screen. It stays 0 until a result arrives.
     */
    private int answerType;
    /**
     * Holds the question at index 0 and the four option texts at 1 to 4. It is filled only when a
     * multiple-choice result arrives.
     */
    private ArrayList<String> multipleChoiceStrings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.scr_corporate_message_create);

        // The controller must exist before any handler below runs, because they all read it or
        // call it.
        controller = new CorpVideoCreateController(this);

        postCreate();
    }

    @Override
    public boolean usesCoverVideo() {
        return true;
    }

    @Override
    protected boolean isEditMode() {
        return false;
    }

    @Override
    public void bindViews() {
        super.bindViews();
        mBtnProgram = findViewById(R.id.create_content_program_btn);
        mLytProgramFilled = findViewById(R.id.create_content_program_filled);
        mCorporateMessageScheduleLayout = findViewById(R.id.create_content_program_filled);

        mDateStartCorporateMessage = findViewById(R.id.corporate_message_textview_start_date);
        mCorporateMessageAnswerType = findViewById(R.id.corporate_message_answer_type);
        mCorporateMessageCommentsDisabled = findViewById(R.id.corporate_message_comments_disabled);
    }

    @Override
    public void populateDateRangeTextView() {
        // Shows only the start date, as the day of month followed by the month abbreviation, e.g.
        // "5 " plus the abbreviation for the month of controller.startDate.
        String startMonthString =
                DateUtils.returnMonthAbbreviatedFromNumber(this, controller.startDate.get(Calendar.MONTH));

        String text =
            controller.startDate.get(Calendar.DAY_OF_MONTH) + " " + startMonthString;

        mDateStartCorporateMessage.setText(text);
    }

    public void onClickStartDate(View v) {
        // A tap on the start date opens the same scheduling screen as the program button.
        onClickProgram(v);
    }

    public void onClickEndDate(View v) {
        controller.onClickDate(1);
    }

    public void onClickRequestAnswers(View v){
        controller.onClickAnswerMenuItem();
    }

    public void onClickProgram(View v){
        controller.onClickProgramMenuItem();
    }

    public void onClickDisableComments(View v){
        // The flag lives on the controller because the controller reads it when building the
        // upload intent. The checkbox icon and text colour follow the new value.
        controller.isCommentsDisabled = !controller.isCommentsDisabled;

        if(controller.isCommentsDisabled) {
            mCorporateMessageCommentsDisabled.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_box_filled, 0, 0, 0);
            mCorporateMessageCommentsDisabled.setTextColor(ContextCompat.getColor(this, R.color.warmGrey));
        }else{
            mCorporateMessageCommentsDisabled.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_box_empty, 0, 0, 0);
            mCorporateMessageCommentsDisabled.setTextColor(ContextCompat.getColor(this, R.color.warmGreyNoIput));
        }
    }

    @Override
    public void onClickClose(View v){
        controller.closeCorpVideo();
    }

    @Override
    public void publish(){
        // Nothing is sent unless the base form validation passes.
        if (!validateForm()) {
            return;
        }

        controller.onClickSendCorporateMessage(createQuestionsJson(answerType));
    }

    public int getAnswerType(){
        return answerType;
    }

    public void showSelectedAnswerText() {
        // Types 1 to 3 append their label to the "with" prefix in the darker colour. Type 0
        // replaces the whole text with the one-line request label in the lighter colour. Any other
        // value leaves just the prefix.
        String answerText = getString(R.string.with) + " ";
        mCorporateMessageAnswerType.setVisibility(View.VISIBLE);

        // 0: no question, 1: open (video) answer, 2: multiple choice, 3: rating
        switch (answerType){
            case 0:
                answerText = getString(R.string.request_answer_one_line);
                mCorporateMessageAnswerType.setTextColor(ContextCompat.getColor(this, R.color.warmGreyNoIput));
                break;

            case 1:
                answerText += getString(R.string.corporate_message_video_answer);
                mCorporateMessageAnswerType.setTextColor(ContextCompat.getColor(this, R.color.warmGrey));
                break;

            case 2:
                answerText += getString(R.string.corporate_message_select_multiple_choice);
                mCorporateMessageAnswerType.setTextColor(ContextCompat.getColor(this, R.color.warmGrey));
                break;

            case 3:
                answerText += getString(R.string.corporate_message_select_rating);
                mCorporateMessageAnswerType.setTextColor(ContextCompat.getColor(this, R.color.warmGrey));
                break;
        }
        mCorporateMessageAnswerType.setText(answerText);
    }

    public ArrayList<Hashtable<String, Object>> createQuestionsJson(int answerType){
        ArrayList<Hashtable<String, Object>> questionList = new ArrayList<>();
        Hashtable<String, Object> question = new Hashtable<>();

        // Rating (3) sends one question with type_id 2 and the title text. Multiple choice (2)
        // sends type_id 1 with the question and its non-empty options. Types 0 and 1 return null,
        // and any other value returns an empty list. Example: strings ["Q", "A", "", null, "B"]
        // give text "Q" with options A and B.
        if(answerType==3){
            question.put("type_id", 2);
            question.put("text", mTxtTitle.getText().toString());
            questionList.add(question);
        }else if(answerType==2){
            // publish passes the answerType field, so this branch runs only after a
            // multiple-choice result, which is also when multipleChoiceStrings is filled.
            question.put("text", multipleChoiceStrings.get(0));
            question.put("type_id",1);

            ArrayList<Hashtable<String,String>> choices = new ArrayList<>();
            // Index 0 is the question, so options start at 1. Blank or missing options are dropped
            // rather than sent empty.
            for(int i=1; i < multipleChoiceStrings.size(); i++){
                String op = multipleChoiceStrings.get(i);

                if(op!=null && !op.isEmpty()){
                    Hashtable<String, String> choice = new Hashtable<>();
                    choice.put("text", op);
                    choices.add(choice);
                }
            }
            question.put("options", choices);
            questionList.add(question);
        }else if(answerType==1){
            return null;
        }else if(answerType==0){
            return null;
        }
        return questionList;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results are handled here. ANSWERS_RESULT and DATE_RESULT come from the base
        // screen, and any other request code is passed up.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ANSWERS_RESULT:
                    answerType = data.getIntExtra(ANSWER_KEY, 0);
                    showSelectedAnswerText();

                    // The intent is kept whole so CorpVideoCreateController can reuse its extras.
                    // The five strings are copied out in question-then-options order for
                    // createQuestionsJson.
                    if(answerType==2){
                        multipleChoiceData = data;
                        multipleChoiceStrings = new ArrayList<>();
                        multipleChoiceStrings.add(data.getStringExtra(ANSWER_MULTIPLE_QUESTION));
                        multipleChoiceStrings.add(data.getStringExtra(ANSWER_MULTIPLE_ONE));
                        multipleChoiceStrings.add(data.getStringExtra(ANSWER_MULTIPLE_TWO));
                        multipleChoiceStrings.add(data.getStringExtra(ANSWER_MULTIPLE_THREE));
                        multipleChoiceStrings.add(data.getStringExtra(ANSWER_MULTIPLE_FOUR));
                    }

                    break;
                case DATE_RESULT:
                    // The scheduling screen returns the date as a serialized Calendar under
                    // "publishDate". It becomes the controller's start date before the date text
                    // is filled.
                    controller.startDate = (Calendar)data.getSerializableExtra("publishDate");

                    mBtnProgram.setVisibility(View.GONE);
                    mLytProgramFilled.setVisibility(View.VISIBLE);

                    populateDateRangeTextView();
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }

        // Cancelled results for every request code go to the base screen.
        if (resultCode == Activity.RESULT_CANCELED) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
