/*
 * Shows the answer options of one quiz question in a RecyclerView and records which ones the user
 * picks. Each option is laid out as a plain button, an image card or a video card, depending on
 * which media URL it carries, and all three holders read and write the same static list of chosen
 * option ids. In single-choice mode a tap replaces the selection and rebinds every row, while in
 * multi-choice mode a tap toggles only the tapped row. Turning on the review flag rebinds all rows
 * with selection taps removed and colours them by correctness. getChoisesSelected turns the chosen
 * ids back into list positions.
 */
package com.ke.retailheroes.ui.quizzes.fragments.ChoiseComponents;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ke.retailheroes.R;
import com.ke.retailheroes.model.quizz.QuizQuestionOption;
import com.ke.retailheroes.ui.quizzes.fragments.MultipleChoiceQuestionFragment;
import com.ke.retailheroes.util.images.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class ChoiseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder; the three values must stay distinct.
     */
    protected static final int TYPE_CHOISE = 0;
    protected static final int TYPE_CHOISE_IMG = 1;
    protected static final int TYPE_CHOISE_VIDEO = 2;




    public List<QuizQuestionOption> mDataset;

    public TextView mPagerContent;
    /**
     * Option ids chosen by the user, stored as int after narrowing each long id. The field is
     * static, so every adapter instance shares it, and each constructor call replaces it with an
     * empty list, which drops picks made through an older adapter.
     */
    private static List<Integer> choises;
    /**
     * False means one answer at a time: a tap clears the list before adding the tapped id.
     */
    private boolean isMultioption = false;

    private boolean isTrivia = false;
    /**
     * Review flag set by setCorrectAfnswerTrivia; while true, bind removes the selection click
     * listeners and applies correctness colours instead of selection colours.
     */
    private boolean show = false;
    /**
     * Handed to each holder during bind, so a delegate set later reaches a row only when that row
     * is bound again.
     */
    private ChoiseAdapterInterface delegate;

    public ChoiseAdapter(ArrayList<QuizQuestionOption> myDataset) {
        // A null dataset becomes an empty list, so getItemCount returns 0 instead of failing.
        if (myDataset == null){
            myDataset = new ArrayList<>();
        }
        this.mDataset = myDataset;
        choises = new ArrayList<>();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        if (viewType == TYPE_CHOISE) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.quizz_button_option, parent, false);
            return new ChoiseButtonHolder(v);
        } else if (viewType == TYPE_CHOISE_IMG) {
            // Image and video options inflate the same layout; only the video holder uses its
            // duration label.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.quizz_image_option_new, parent, false);
            return new ChoiseImageHolder(v);
        } else if (viewType == TYPE_CHOISE_VIDEO) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.quizz_image_option_new, parent, false);
            return new ChoiseVideoHolder(v);
        } else {
            // getItemViewType yields only the three known codes, so this branch is reached only
            // when a caller passes some other value.
            Log.w("NO_HOLDER_AVAILABLE", "Exception on handle viewType =" + viewType);
            return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // The type is recomputed from the option at this position; it matches the type used to
        // create the holder as long as the dataset has not changed in between.
        final int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_CHOISE:
                ((ChoiseButtonHolder) holder).bind(mDataset.get(position),delegate);
                break;
            case TYPE_CHOISE_IMG:
                ((ChoiseImageHolder) holder).bind(mDataset.get(position),delegate,position);
                break;
            case TYPE_CHOISE_VIDEO:
                ((ChoiseVideoHolder) holder).bind(mDataset.get(position),delegate,position);
                break;
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Image is tested first, so an option with both an image URL and a video URL is shown as
        // an image card; an option with neither, or with only empty strings, becomes a plain
        // button.
        if (isImgOption(position)) {
            return TYPE_CHOISE_IMG;
        }
        if (isVideoOption(position)) {
            return TYPE_CHOISE_VIDEO;
        }
        return TYPE_CHOISE;
    }

    /**
     * True only for a non-null, non-empty image URL; an empty string counts as no image.
     */
    public boolean isImgOption(int position) {
        if (mDataset.get(position).getImageUrl() == null ){
            return false;
        }
        return !mDataset.get(position).getImageUrl().isEmpty();
    }
    public boolean isVideoOption(int position) {
        if (mDataset.get(position).getVideoUrl() == null ){
            return false;
        }
        return !mDataset.get(position).getVideoUrl().isEmpty();
    }




    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public class ChoiseButtonHolder extends RecyclerView.ViewHolder {
        private Button buttonOption;
        private int actualButton;

        private ChoiseAdapterInterface delegate;

        public ChoiseButtonHolder(View v) {
            super(v);

            buttonOption = v.findViewById(R.id.quiz_multiple_choice_option);

        }

        public void bind(QuizQuestionOption option,ChoiseAdapterInterface delegate) {
            // The long id is narrowed to int so it matches the values stored in choises; ids
            // outside the int range wrap and are compared in that wrapped form.
            this.actualButton = (int) option.getOptionId();
            this.delegate = delegate;

            buttonOption.setText(option.getText());
            // In review mode the listener is removed so the answer can no longer change.
            buttonOption.setOnClickListener(show ? null : clickSelectedAnswer);

            // In review mode a chosen correct option is selected and turns green, and a correct
            // option the user did not choose turns red.
            if (show) {
                if (choises.contains(actualButton)) {
                    if (option.isCorrect()) {
                        buttonOption.setSelected(true);
                        buttonOption.setBackgroundColor(this.itemView.getResources().getColor(R.color.softGreen));
                        buttonOption.setTextColor(this.itemView.getResources().getColor(R.color.whiteTwo));
                    }
                } else if (option.isCorrect()) {
                    buttonOption.setSelected(false);
                    buttonOption.setBackgroundColor(this.itemView.getResources().getColor(R.color.redError));
                    buttonOption.setTextColor(this.itemView.getResources().getColor(R.color.whiteTwo));

                }

            } else {
                // Outside review mode the row mirrors membership in choises; the full rebind after
                // a single-choice tap relies on this to reset the previously highlighted row.
                if (choises.contains(actualButton)) {
                    buttonOption.setSelected(true);
                    buttonOption.setTextColor(buttonOption.getResources().getColor(R.color.whiteTwo));
                } else {
                    buttonOption.setSelected(false);
                    buttonOption.setTextColor(buttonOption.getResources().getColor(R.color.brownishGrey));
                }
            }
        }

        /**
         * Whatever the branch, the final state of the next control is decided by the emptiness
         * check at the end: in multi-choice with choises [7], tapping option 7 removes it, leaves
         * the list empty, and the control ends disabled and hidden.
         */
        public void onClickOption(View view) {
            MultipleChoiceQuestionFragment.nextText.setEnabled(true);
            MultipleChoiceQuestionFragment.nextText.show();

            if (isMultioption) {
                if (choises.contains(actualButton)) {
                    // The index from indexOf is passed because passing the int id directly would
                    // pick the remove-by-index overload and drop whatever entry sits at that
                    // position.
                    choises.remove(choises.indexOf(actualButton));
                    buttonOption.setSelected(false);
                    buttonOption.setTextColor(buttonOption.getResources().getColor(R.color.brownishGrey));
                } else {
                    choises.add(actualButton);
                    buttonOption.setSelected(true);
                    buttonOption.setTextColor(buttonOption.getResources().getColor(R.color.whiteTwo));
                }
            } else {
                // Single choice: the list is cleared so exactly one id remains, and every row is
                // rebound so the old highlight is cleared by bind.
                choises.clear();
                choises.add(actualButton);
                notifyButtonChange();
            }

            if (choises.isEmpty()) {
                MultipleChoiceQuestionFragment.nextText.setEnabled(false);
                MultipleChoiceQuestionFragment.nextText.hide();
            } else {
                MultipleChoiceQuestionFragment.nextText.setEnabled(true);
                MultipleChoiceQuestionFragment.nextText.show();
            }
        }

        /**
         * Created once per holder and reused across binds; it reads actualButton at click time, so
         * it acts on the option bound most recently.
         */
        public View.OnClickListener clickSelectedAnswer = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickOption(v);
            }
        };

    }

    public class ChoiseImageHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public TextView txtName;
        public LinearLayout container;

        private int actualButton;
        private String actualUri;
        private String actualQuestion;
        private long actualId;

        private ChoiseAdapterInterface delegate;

        public ChoiseImageHolder(View v) {
            super(v);
            container = v.findViewById(R.id.quizz_image_option_container);
            txtName = v.findViewById(R.id.quiz_multiple_choice_image_option_text);

            imageView = v.findViewById(R.id.quiz_multiple_choice_image_option_logo);

        }

        public void bind(QuizQuestionOption option, ChoiseAdapterInterface delegate, int pos) {
            this.actualButton = (int) option.getOptionId();
            this.actualId = option.getOptionId();
            this.actualQuestion = option.getText();
            this.delegate = delegate;
            // An option without text is labelled with its 1-based position, so position 0 shows
            // "1".
            if (option.getText()== null || option.getText().isEmpty()){
                txtName.setText(String.valueOf(pos+1));
            }else{
                txtName.setText(option.getText());
            }
            this.actualUri = option.getImageUrl();
            setQuestionPic(option.getImageUrl(), imageView);
            // Taps on the picture go to the delegate as type 1 with the image URL, text and id,
            // while taps on the container go to selection.
            imageView.setOnClickListener(clickimage);
            // Review mode for image cards: chosen options turn green if correct and red if not,
            // and unchosen ones get a neutral background and grey text.
            if (show) {
                container.setOnClickListener(null);
                if (choises.contains(actualButton)) {
                    if (option.isCorrect()) {
                        txtName.setBackgroundColor(this.itemView.getResources().getColor(R.color.softGreen));
                        txtName.setTextColor(this.itemView.getResources().getColor(R.color.whiteTwo));
                    } else{
                        txtName.setBackgroundColor(this.itemView.getResources().getColor(R.color.redError));
                        txtName.setTextColor(this.itemView.getResources().getColor(R.color.whiteTwo));
                    }

                } else {
                    txtName.setBackgroundColor(this.itemView.getResources().getColor(R.color.whiteTre));
                    txtName.setTextColor(txtName.getResources().getColor(R.color.brownishGrey));
                }
            } else {
                container.setOnClickListener(clickSelectedAnswer);
                if (choises.contains(actualButton)) {
                    txtName.setSelected(true);
                    txtName.setTextColor(this.itemView.getResources().getColor(R.color.whiteTwo));
                } else {
                    txtName.setSelected(false);
                    txtName.setTextColor(txtName.getResources().getColor(R.color.brownishGrey));
                }
            }

        }

        /**
         * Unlike the button and video holders, this one does not show the next control before the
         * update; only the final emptiness check sets it.
         */
        public void onClickOption(View view) {
            if (isMultioption) {
                if (choises.contains(actualButton)) {
                    choises.remove(choises.indexOf(actualButton));
                    txtName.setSelected(false);
                    txtName.setTextColor(txtName.getResources().getColor(R.color.brownishGrey));
                } else {
                    txtName.setSelected(true);
                    txtName.setTextColor(view.getResources().getColor(R.color.whiteTwo));

                    choises.add(actualButton);
                }

            } else {
                choises.clear();
                choises.add(actualButton);
                notifyButtonChange();
            }

            if (choises.isEmpty()) {
                MultipleChoiceQuestionFragment.nextText.setEnabled(false);
                MultipleChoiceQuestionFragment.nextText.hide();
            } else {
                MultipleChoiceQuestionFragment.nextText.setEnabled(true);
                MultipleChoiceQuestionFragment.nextText.show();
            }
        }

        public View.OnClickListener clickSelectedAnswer = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickOption(v);
            }
        };
        /**
         * Type 1 tells the delegate that uri is an image URL.
         */
        public View.OnClickListener clickimage = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onclickOption(v,1,actualUri,actualQuestion, actualId);
            }
        };


    }

    public class ChoiseVideoHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public TextView txtName;
        public LinearLayout container;

        private int actualButton;
        private String actualUri;
        private String actualQuestion;
        private long actualId;

        private FrameLayout playLabel;

        private ChoiseAdapterInterface delegate;

        public ChoiseVideoHolder(View v) {
            super(v);
            container = v.findViewById(R.id.quizz_image_option_container);
            txtName = v.findViewById(R.id.quiz_multiple_choice_image_option_text);

            imageView = v.findViewById(R.id.quiz_multiple_choice_image_option_logo);
            playLabel = v.findViewById(R.id.video_duration_label);

        }

        public void bind(QuizQuestionOption option, ChoiseAdapterInterface delegate, int pos) {
            this.actualButton = (int) option.getOptionId();
            this.delegate = delegate;
            if (option.getText()== null || option.getText().isEmpty()){
                txtName.setText(String.valueOf(pos+1));
            }else{
                txtName.setText(option.getText());
            }
            // The video URL is kept for the delegate and also used to derive the thumbnail.
            this.actualUri = option.getVideoUrl();
            this.actualQuestion = option.getText();
            this.actualId = option.getOptionId();
            setQuestionVideoThumbnail(option.getVideoUrl(), imageView);
            imageView.setOnClickListener(clickimage);
            // The label is made visible on every bind.
            playLabel.setVisibility(View.VISIBLE);

            // Review mode for video cards: chosen options turn green when correct and red when
            // wrong, unchosen wrong options are deactivated, disabled and greyed, and unchosen
            // correct ones keep the state they already had.
            if (show) {
                container.setOnClickListener(null);
                if (choises.contains(actualButton)) {
                    if (option.isCorrect()) {
                        txtName.setActivated(true);
                        txtName.setBackgroundColor(this.itemView.getResources().getColor(R.color.softGreen));
                        txtName.setTextColor(this.itemView.getResources().getColor(R.color.whiteTwo));
                    } else {
                        txtName.setFocusable(true);
                        txtName.setBackgroundColor(this.itemView.getResources().getColor(R.color.redError));
                        txtName.setTextColor(this.itemView.getResources().getColor(R.color.whiteTwo));
                    }

                } else {
                    if (!option.isCorrect()) {
                        txtName.setActivated(false);
                        txtName.setEnabled(false);
                        txtName.setSelected(false);
                        txtName.setTextColor(txtName.getResources().getColor(R.color.brownishGrey));
                    }
                }
            } else {
                container.setOnClickListener(clickSelectedAnswer);
                if (choises.contains(actualButton)) {
                    txtName.setSelected(true);
                    txtName.setTextColor(this.itemView.getResources().getColor(R.color.whiteTwo));
                } else {
                    txtName.setSelected(false);
                    txtName.setTextColor(txtName.getResources().getColor(R.color.brownishGrey));
                }
            }

        }

        public void onClickOption(View view) {
            MultipleChoiceQuestionFragment.nextText.setEnabled(true);
            MultipleChoiceQuestionFragment.nextText.show();
            if (isMultioption) {
                if (choises.contains(actualButton)) {
                    choises.remove(choises.indexOf(actualButton));
                    txtName.setSelected(false);
                    txtName.setTextColor(txtName.getResources().getColor(R.color.brownishGrey));
                } else {
                    txtName.setSelected(true);
                    txtName.setTextColor(view.getResources().getColor(R.color.whiteTwo));

                    choises.add(actualButton);
                }

            } else {
                choises.clear();
                choises.add(actualButton);
                notifyButtonChange();
            }

            if (choises.isEmpty()) {
                MultipleChoiceQuestionFragment.nextText.setEnabled(false);
                MultipleChoiceQuestionFragment.nextText.hide();
            } else {
                MultipleChoiceQuestionFragment.nextText.setEnabled(true);
                MultipleChoiceQuestionFragment.nextText.show();
            }
        }

        public View.OnClickListener clickSelectedAnswer = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickOption(v);
            }
        };
        /**
         * Type 2 tells the delegate that uri is the video URL rather than an image.
         */
        public View.OnClickListener clickimage = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onclickOption(v,2,actualUri,actualQuestion, actualId);
            }
        };




    }



    /**
     * Loads the URL into the view with Glide; a null URL skips loading, so a recycled view keeps
     * whatever drawable it already shows.
     */
    public static void setQuestionPic(String uri,ImageView imageView){
        if (uri != null) {
            Glide.with(imageView.getContext())
                    .load(uri)
                    .into(imageView);
        }
    }

    public static void setQuestionVideoThumbnail(String uri,ImageView videoPlaceholder){
        if (uri != null) {
            // The URL first goes through ImageUtils.transformForListing, then every ".mp4" in the
            // result becomes ".jpeg", so a result ending in "clip.mp4" requests "clip.jpeg" as the
            // thumbnail; the placeholder shows while that loads.
            String completeUri = ImageUtils.transformForListing(uri).replace(".mp4",".jpeg");;
            Glide.with(videoPlaceholder.getContext())
                    .load(completeUri)
                    .placeholder(R.drawable.im_video_placeholder)
                    .fallback(R.drawable.im_video_placeholder)
                    .into(videoPlaceholder);
        }
    }



    public void setDelegate(ChoiseAdapterInterface delegate){
        this.delegate = delegate;
    }

    /**
     * Rebinds every row, which is how a single-choice tap clears the previous highlight.
     */
    public void notifyButtonChange() {
        notifyDataSetChanged();
    }


    /**
     * Returns 0-based positions in mDataset, not option ids, in dataset order. Example: ids [10,
     * 20, 30] with choises [30, 10] give [0, 2]; if two options share a chosen id, both positions
     * are listed.
     */
    public List<Integer> getChoisesSelected() {

        List<Integer> r = new ArrayList<>();
        int i=0;
        for (QuizQuestionOption option : mDataset){
            if (choises.contains((int)option.getOptionId())) {
                r.add(i);
            }
            i++;
        }

        return r;
    }


    /**
     * Takes effect on the next tap; picks already in choises are kept.
     */
    public void setIsMultioption(boolean multioption) {
        this.isMultioption = multioption;
    }


    public void setIsTrivia(boolean trivia) {
        this.isTrivia = trivia;
    }

    /**
     * Switches review mode on or off and rebinds all rows, so listeners and colours follow the
     * flag.
     */
    public void setCorrectAfnswerTrivia(boolean b) {
        this.show = b;
        notifyDataSetChanged();
    }

    /**
     * Callback for taps on the media of an image or video option.
     */
    public interface ChoiseAdapterInterface {
        /**
         * @param type 1 img, 2 video
         */
        void onclickOption(View view, int type, String uri, String question, long optionId);
    }
}
