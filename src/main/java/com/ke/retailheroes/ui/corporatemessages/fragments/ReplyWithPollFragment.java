/*
 * Poll reply page that shows up to four option buttons for a PollQuestion and submits the chosen
 * option id on continue. The question may be set before or after the view exists.
 * setQuestionOptions keeps it in pendingQuestion, and onViewCreated replays it once bindViews has
 * found the views. While a question is shown, a Timer nudges the scroll view by one pixel and back
 * whenever its content is taller than the view. onDestroy cancels that timer.
 */
package com.ke.retailheroes.ui.corporatemessages.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ke.retailheroes.R;
import com.ke.retailheroes.model.poll.PollQuestion;
import com.ke.retailheroes.model.poll.PollQuestionOption;
import com.ke.retailheroes.ui.corporatemessages.MessageActionsController;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ReplyWithPollFragment extends ReplySuperFragment {
    private TextView mInstructions;
    private ProgressBar mLoadingView;
    private ScrollView mScrollview;
    private List<Button> optionViews;
    /**
     * Id of the chosen option. 0 means nothing was picked, so onClose falls back to a plain close.
     */
    private long selectedValue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_reply_poll, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        if (pendingQuestion != null) {
            setQuestionOptions(pendingQuestion);
        }
    }

    protected void bindViews(View main){
        super.bindViews(main);
        mScrollview= (ScrollView) main.findViewById(R.id.scrollview);
        mLoadingView= (ProgressBar) main.findViewById(R.id.load_progress_fragment);
        mInstructions= (TextView) main.findViewById(R.id.txt_instructions);
        optionViews= new ArrayList<>();

        // Option buttons are found by the layout tags "1" to "4". Index i in optionViews holds the
        // button tagged i+1, and setQuestionOptions relies on that order.
        for(int i=1; i <=4;i++){
            Button val= (Button) main.findViewWithTag(String.valueOf(i));
            val.setOnClickListener(onClickOption);
            optionViews.add(val);
        }
    }

    View.OnClickListener onClickOption = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Reads the option id that setQuestionOptions stored as a Long tag on the button.
            selectedValue= (long) view.getTag();
            for(Button option: optionViews){
                // Only the clicked option stays selected
                boolean isCurrent= option==view;
                option.setSelected(isCurrent);
            }
            // Continue becomes active only after an option is chosen.
            mContinueTextView.setEnabled(true);
            mContinueTextView.setTextColor(getActivity().getResources().getColor(R.color.colorAccent));

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

    /**
     * Created together with the fragment. setQuestionOptions replaces it, and onDestroy cancels
     * whichever timer is current.
     */
    Timer timer= new Timer();

    @Override
    public void onClose(MessageActionsController controller){
        // Example: choosing the option whose id is 42 submits 42. With nothing chosen,
        // selectedValue is still 0 and the poll is simply closed.
        if(selectedValue >0){
            controller.submitPollValue(selectedValue);
        } else{
            controller.onCloseReplyWithPoll();
        }
    }




    private PollQuestion pendingQuestion;

    public void setQuestionOptions(PollQuestion question) {
        // The poll may arrive before the pager has created this page's view: it is shown in onViewCreated.
        pendingQuestion = question;
        if (mLoadingView == null) {
            return;
        }
        mLoadingView.setVisibility(View.GONE);
        // An empty question text leaves the layout's default instructions in place.
        if(!question.text.isEmpty()){
            mInstructions.setText(question.text);
            mInstructions.setTextColor(Color.BLACK);
        }

        // Only the first four options are shown. With three options, buttons 1 to 3 get ids and
        // texts and the fourth button is left untouched.
        for(int i=0; i < 4 && i<question.options.size();i++){
            PollQuestionOption option=question.options.get(i);
            optionViews.get(i).setTag(Long.valueOf(option.id));
            optionViews.get(i).setText(option.text);
            optionViews.get(i).setVisibility(View.VISIBLE);
        }

        // Runs on the Timer thread, first after 4000 ms, then every 6000 ms. Only sizes are read
        // here; the scroll is posted to the UI thread. A new view gets a new timer, as onDestroy
        // cancelled the last one.
        timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                int scrollViewHeight=mScrollview.getHeight();
                int scrollViewContentHeight=mScrollview.getChildAt(0).getHeight();
                if(scrollViewHeight < scrollViewContentHeight) {
                    // Needs scrolling to see all
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Scrolling down one pixel and straight back leaves the position
                            // unchanged while still passing a scroll to the view.
                            mScrollview.scrollBy(0, 1);
                            mScrollview.scrollBy(0, -1);
                        }
                    });
                }
            }
        }, 4000, 6000);
    }
}
