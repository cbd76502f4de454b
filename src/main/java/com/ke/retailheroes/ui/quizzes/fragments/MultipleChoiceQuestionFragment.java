/*
 * Shows one quiz question with its answer options and reports the chosen option ids to the hosting
 * QuizScreen. onAttach takes the host activity as listener and reads the question and index from
 * the arguments. onViewCreated then picks a two-column grid or a vertical list for the options,
 * wires the ChoiseAdapter and the next button, and calls drawQuiz to show the question's image or
 * video thumbnail and its text. Tapping the question image, or an option that carries media, opens
 * a preview screen. The next button maps the adapter's selected positions to option ids and hands
 * them to showNextQuiz, and single-choice answers are also counted as right or wrong at that
 * point.
 */
package com.ke.retailheroes.ui.quizzes.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ke.retailheroes.R;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.model.quizz.QuizQuestion;
import com.ke.retailheroes.ui.preview.PreviewController;
import com.ke.retailheroes.ui.preview.modules.imagepreview.ImagePreviewModuleScreen;
import com.ke.retailheroes.ui.quizzes.QuizScreen;
import com.ke.retailheroes.ui.quizzes.fragments.ChoiseComponents.ChoiseAdapter;
import com.ke.retailheroes.util.Constants;
import com.ke.retailheroes.util.images.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class MultipleChoiceQuestionFragment extends Fragment {

    /**
     * The host activity, cast in onAttach; it is also the Context for preview intents and the
     * source of the running quiz.
     */
    QuizScreen listener;

    QuizQuestion question;

    int index;

    protected ImageView questionImage;

    protected FrameLayout questionImageContainer;

    protected AppCompatTextView questionText;

    protected RecyclerView imageOptionsLayout;

    protected FrameLayout playLabel;

    protected LinearLayout labelMulti;

    private boolean isGrid = false;

    /**
     * True only when the question type is 2; it switches the adapter to multi-select and the next
     * handler to its list branch.
     */
    private boolean isMultiChoice = false;

    private List<Integer> choises;

    /**
     * Copied from the quiz in onViewCreated; it stays false if that lookup throws.
     */
    private boolean flagTrivia = false;


    protected RecyclerView.LayoutManager mChoiseLytManager;

    protected ChoiseAdapter imageAdapter;

    /**
     * Overwritten on each pass of the next handler's loop, so it ends up holding the last id
     * mapped.
     */
    long selectedAnswerId;

    /**
     * This is static, so every instance shares it. It holds the next button from whichever
     * instance created its view last, until that view is destroyed.
     */
    public static FloatingActionButton nextText;

    private boolean isSelectedCorrect;

    public boolean isSelectedCorrect() {
        return isSelectedCorrect;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a QuizScreen, and the arguments must carry the serialized question
        // under "question" and its position under "index"; any failure here is swallowed.
        try {
            listener = (QuizScreen) context;
            question = (QuizQuestion) getArguments().getSerializable("question");
            index = getArguments().getInt("index");
            choises = new ArrayList<>();
        } catch (Exception e) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_quiz_multipe_choice, container, false);
    }

    @Override
    public void onDestroyView() {
        // The shared static is cleared only if it still points to this view's button, so
        // destroying an older page leaves a newer page's button in place.
        if (getView() != null && nextText == getView().findViewById(R.id.quiz_multiple_choice_next)) {
            nextText = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    View.OnClickListener nextQuestion = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            // Multi-choice sends every selected option id; the trivia path also passes true to the
            // adapter's setCorrectAfnswerTrivia before moving on.
            if(isMultiChoice){
                if(flagTrivia) {
                    List<Long> tempSelecteds = new ArrayList<>();
                    // Positions index into question.getOptions(); for example, positions [0, 2]
                    // over options with ids 11, 12, 13 give [11, 13].
                    for (int i : imageAdapter.getChoisesSelected()) {

                        selectedAnswerId = question.getOptions().get(i).getOptionId();

                        tempSelecteds.add(selectedAnswerId);

                    }

                    imageAdapter.setCorrectAfnswerTrivia(true);
                    listener.showNextQuiz(question.getQuestionId(), tempSelecteds);

                }else{
                    List<Long> tempSelecteds = new ArrayList<>();
                    for (int i : imageAdapter.getChoisesSelected()) {

                        selectedAnswerId = question.getOptions().get(i).getOptionId();
                        tempSelecteds.add(selectedAnswerId);

                    }
                    listener.showNextQuiz(question.getQuestionId(), tempSelecteds);
                }

            }else{
                List<Long> tempSelecteds = new ArrayList<>();
                // Only the first selected position is read, and get(0) throws
                // IndexOutOfBoundsException if nothing is selected.
                int i = imageAdapter.getChoisesSelected().get(0);
                selectedAnswerId = question.getOptions().get(i).getOptionId();
                tempSelecteds.add(selectedAnswerId);
                // Only single-choice answers are scored here; the multi-choice branches call
                // showNextQuiz without touching the counts.
                if(question.getOptions().get(i).isCorrect()){
                    listener.quiz.updateCorrectAnswers();
                }else{
                    listener.quiz.updateWrongAnswers();
                }
                listener.showNextQuiz(question.getQuestionId(), tempSelecteds);
            }
        }

    };

    View.OnClickListener previewContent = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            // An image takes precedence over a video when the question has both.
            if (question.doesQuestionHaveImage()) {
                onClickEffect(v, question.getImageUrl(), question.getText());
            } else if (question.doesQuestionHaveVideo()) {
                onClickVideo(v, question.getVideoMainUrl(), question.getText(), question.getQuestionId());
            }
        }

    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.questionImageContainer = view.findViewById(R.id.quiz_multiple_choice_image_container);

        this.questionImage = view.findViewById(R.id.quiz_multiple_choice_image);
        this.questionImage.setOnClickListener(previewContent);

        this.questionText = view.findViewById(R.id.quiz_multiple_choice_question);
        this.imageOptionsLayout = view.findViewById(R.id.quiz_multiple_choice_image_options_layout);

        // getView() returns the view passed in, since onCreateView already returned it.
        playLabel = (FrameLayout) getView().findViewById(R.id.video_duration_label);
        labelMulti = (LinearLayout) getView().findViewById(R.id.multiple_choise_multiple_text);

        // If the options carry images or videos, they are laid out as a two-column grid; text-only
        // options use a vertical list.
        if (this.question.doesOptionsHaveImage() || this.question.doesOptionsHaveVideo()) {
            this.isGrid = true;
            this.mChoiseLytManager = new GridLayoutManager(view.getContext(), 2);
        } else {
            this.isGrid = false;
            this.mChoiseLytManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false);
        }

        imageOptionsLayout.setLayoutManager(mChoiseLytManager);

        imageAdapter = new ChoiseAdapter(question.options);
        // The adapter reports option taps with typeUrl 1 for an image and 2 for a video; any other
        // value does nothing.
        imageAdapter.setDelegate(new ChoiseAdapter.ChoiseAdapterInterface() {
            @Override
            public void onclickOption(View view, int typeUrl, String url, String title, long videoId) {
                // 1 = image option, 2 = video option
                if(typeUrl == 1){
                    onClickEffect(view, url, title);
                }else if(typeUrl == 2){
                    onClickVideo(view,url,title, videoId);
                }
            }
        });

        imageOptionsLayout.setAdapter(imageAdapter);

        // The shared static is replaced by this page's button, which starts hidden.
        nextText = view.findViewById(R.id.quiz_multiple_choice_next);
        nextText.hide();
        nextText.setOnClickListener(nextQuestion);

        // Any type other than 2 is treated as single choice.
        if(question.getType() == 2){ isMultiChoice = true; }

        if(this.isMultiChoice){
            labelMulti.setVisibility(View.VISIBLE);
        }else{
            labelMulti.setVisibility(View.GONE);

        }

        if(question.doesQuestionHaveVideo()){
            playLabel.setVisibility(View.VISIBLE);
        }else{
            playLabel.setVisibility(View.GONE);
        }

        imageAdapter.setIsMultioption(isMultiChoice);

        // If reading the quiz fails, trivia stays off in both the fragment and the adapter, and
        // the exception is reported to Crashlytics.
        try {
            flagTrivia = listener.quiz.getIsTrivia();
            imageAdapter.setIsTrivia(listener.quiz.getIsTrivia());
        } catch (Exception e){
            imageAdapter.setIsTrivia(false);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        drawQuiz();

    }

    public void drawQuiz() {
        // The checks run in order: the image, then the video thumbnail, otherwise the whole
        // container is hidden. In the first two branches only the image's visibility is set.
        if (question.doesQuestionHaveImage()) {
            questionImage.setVisibility(View.VISIBLE);
            setQuestionPic(question.getImageUrl(), questionImage);
        } else if (question.doesQuestionHaveVideo()) {
            questionImage.setVisibility(View.VISIBLE);
            setQuestionThumbnail(question.getVideoMainUrl(), questionImage);
        } else {
            this.questionImageContainer.setVisibility(View.GONE);
        }

        questionText.setText(question.getText());



    }

    /**
     * A null URL leaves the image view as it was inflated.
     */
    public void setQuestionPic(String questionImageUrl, ImageView imageView) {
        if (questionImageUrl != null ) {
            Glide.with(imageView.getContext())
                    .load(questionImageUrl)
                    .into(imageView);
        }
    }

    /**
     * For example, a transformed URL ending in clip.mp4 loads clip.jpeg; replace swaps every
     * ".mp4" in the string, not just the extension.
     */
    public void setQuestionThumbnail(String imageUrl, ImageView imageView) {
        if (imageUrl != null) {
            // The thumbnail lives next to the video with a .jpeg extension
            String newUrl = ImageUtils.transformForListing(imageUrl);
            newUrl = newUrl.replace(".mp4", ".jpeg");
            Glide.with(imageView.getContext())
                    .load(newUrl)
                    .placeholder(R.drawable.im_video_placeholder)
                    .fallback(R.drawable.im_video_placeholder)
                    .into(imageView);
        }
    }

    /**
     * On Lollipop and later, the preview opens with a shared-element transition from the tapped
     * view, using that view's transition name.
     */
    public void onClickEffect(View view, String uri, String title) {

        Intent intent = new Intent(listener, ImagePreviewModuleScreen.class);
        intent.putExtra("uri", uri);
        intent.putExtra("VIDEO_TITLE", title);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startActivity(
                    intent,
                    ActivityOptionsCompat.makeSceneTransitionAnimation(listener,
                            view, ViewCompat.getTransitionName(view)).toBundle()
            );
        } else {
            startActivity(intent);
        }
    }

    /**
     * When called from the adapter, questionId carries the option's videoId instead.
     */
    public void onClickVideo(View view, String uri,String title, long questionId) {
        Bundle videoBundle = new Bundle();

        videoBundle.putString("VIDEO_URL", uri);
        videoBundle.putLong("VIDEO_ID", questionId);
        videoBundle.putInt("VIDEO_PURPOSE", Constants.VIDEO_PURPOSE_GENERAL);
        videoBundle.putString("VIDEO_TITLE", title);
        videoBundle.putBoolean("PARAM_VIDEO_CAN_SEEK", true);


        // A null or empty URL shows a toast instead of starting the preview; the request code
        // passed is 0.
        if(uri != null && !uri.isEmpty()) {
            Log.d("Preview Video",uri);
            PreviewController.startPreview(
                    getActivity(),
                    videoBundle,
                    0
            );
        } else {
            Toast.makeText(view.getContext(), Application.getInstance().getString(R.string.video_no_video), Toast.LENGTH_SHORT).show();

        }
    }


}
