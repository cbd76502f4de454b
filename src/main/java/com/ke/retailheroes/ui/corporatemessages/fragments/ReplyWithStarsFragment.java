/*
 * Star rating reply page. Five tagged star views set a rating from 1 to 5. Continue submits that
 * rating through the controller's poll path, or closes when no star was chosen.
 */
package com.ke.retailheroes.ui.corporatemessages.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ke.retailheroes.R;
import com.ke.retailheroes.ui.corporatemessages.MessageActionsController;

public class ReplyWithStarsFragment extends ReplySuperFragment {

    private int selectedStarValue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_reply_stars, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);

    }

    protected void bindViews(View main){
        super.bindViews(main);
        // Star views carry the string tags "1" to "5", and onClickStar parses the same tag back
        // into a number.
        for(int i=1; i <=5;i++){
            View val= main.findViewWithTag(String.valueOf(i));
            val.setOnClickListener(onClickStar);
        }
    }

    View.OnClickListener onClickStar = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String value = (String) view.getTag();
            selectedStarValue=Integer.valueOf(value);

            // Fills the stars up to the chosen one: picking 3 selects stars 1, 2 and 3 and clears
            // 4 and 5.
            for(int i=1; i <=5;i++){
                View val= getView().findViewWithTag(String.valueOf(i));
                val.setSelected(i<=selectedStarValue);
            }

            mContinueTextView.setEnabled(true);
            mContinueTextView.setTextColor(getActivity().getResources().getColor(R.color.colorAccent));
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClose(MessageActionsController controller){
        // 0 means no star was tapped.
        if(selectedStarValue >0){
            controller.submitPollValue(selectedStarValue);
        } else{
            controller.onCloseReplyWithStars();
        }
    }
}
