/*
 * Activity that shows the logged-in user's profile: name, job, company logo or name, avatar, an
 * optional profile video, badges, learning and production counters, three ranking rows per area
 * and certifications. onCreate inflates the layout, binds the views, then hands control to a
 * ProfileController, which is only valid until onDestroy clears it. The public set methods fill
 * single views, while the private update methods rebuild whole panels from a User. A new avatar
 * arrives through onActivityResult from the camera or gallery, is shown at once and is then
 * uploaded through UserController. The videoUrl field links setVideoPic to the edit-video dialog
 * and the preview.
 */
package com.ke.retailheroes.ui.profile;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;

import com.bumptech.glide.Glide;
import com.ke.retailheroes.R;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.controller.UserController;
import com.ke.retailheroes.io.events.UIEvent;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.model.Badge;
import com.ke.retailheroes.model.PublicUserInfo;
import com.ke.retailheroes.model.User;
import com.ke.retailheroes.model.certification.UserCertification;
import com.ke.retailheroes.permissions.Permissions;
import com.ke.retailheroes.ui.base.BaseController;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.ui.base.TabController;
import com.ke.retailheroes.ui.general.viewholder.UserCertificationHolder;
import com.ke.retailheroes.ui.preview.PreviewController;
import com.ke.retailheroes.ui.produce.RecordVideoMenuHolder;
import com.ke.retailheroes.ui.profile.menu.ProfileMenuScreen;
import com.ke.retailheroes.ui.profile.videowatchedprofile.VideoWatchedScreen;
import com.ke.retailheroes.ui.recorder.RecorderScreen;
import com.ke.retailheroes.util.Constants;
import com.ke.retailheroes.util.OnBoardingUtils.ToolTipShowCaseBuilder;
import com.ke.retailheroes.util.images.ImageUtils;
import com.ke.views.circledimageview.CircledImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ProfileScreen extends BaseScreen {
    /**
     * Request codes for the image pickers; onActivityResult only acts on these two values, and
     * only when the result is RESULT_OK.
     */
    protected static final int CAMERA_ACTIVITY = 0;
    protected static final int GALLERY_ACTIVITY = 1;
    protected static final int REQUEST_CAMERA_PERMISSION_CALLBACK = 0x1234;
    protected static final int REQUEST_GALLERY_PERMISSION_CALLBACK = 0x1235;
    /**
     * Created in onCreate and set to null in onDestroy, so the handlers that forward to it
     * (onClickEditProfilePic, onClickMedalBoard) only work while the activity is alive.
     */
    private ProfileController controller;
    /**
     * Null means the user has no profile video. setVideoPic keeps this in step with which of the
     * pencil and thumbnail views is visible.
     */
    public String videoUrl;
    /**
     * Kept in a field so the tooltip built in showTutorialIntroTip is still referenced after it is
     * shown.
     */
    private ToolTipShowCaseBuilder builder;

    protected LinearLayout mLearningLearned;
    protected LinearLayout mLearningEvaluations;
    protected LinearLayout mLearningSeen;

    protected LinearLayout mProductionAnswers;
    protected LinearLayout mProductionExperience;

    protected LinearLayout mProductionCreated;
    protected ImageView mEditVideo;
    protected ImageView mThumbVideo;
    protected CircledImageView mUserPicView;
    private TextView mTxtName, mTxtJobPosition, mTxtExperience, mTxtWatchedVideos, mTxtApprovedEvaluations,
            mTxtProducedVideos, mTxtProducedVideosViews, mTxtProductionAnswersCounter, mTxtProductionAnswersAnswer,
            mTxtProductionAnswersTotal, mTxtBadgesTitle, mTxtProfileTxtDefaultVideosvistos;
    private View mBadgesView, mBadgesEmptyView, mViewLearnRank1, mViewLearnRank2, mViewLearnRank3, mViewProduceRank1,
            mViewProduceRank2, mViewProduceRank3;
    private LinearLayout mLytBadges;

    private RecordVideoMenuHolder mVideoMenu;

    public TextView mTextViewLogo;
    public ImageView mImageViewLogo;
    private ViewGroup mLytCertifications;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before bindViews looks up views, and the controller starts only
        // after every view field is bound, so nothing it fills is still null.
        super.onCreate(savedInstanceState);
        this.hideActionBar();
        setContentView(R.layout.scr_profile);
        this.controller = new ProfileController(this);

        this.bindViews();
        this.controller.onCreateScreen();
        // Index 2 marks the profile tab as the current one; onClickTabProfile is empty for the
        // same reason.
        TabController.setTabSelected(this, 2);
        this.controller.onStartScreen();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.controller.onDestroy();
        // Dropped after the controller's own cleanup so the screen keeps no reference to it once
        // destroyed.
        this.controller = null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_user_profile, menu);
        return true;
    }

    protected void showTutorialIntroTip() {
        this.builder = new ToolTipShowCaseBuilder(this)
                .defaultIntroTipAppStyle(this, R.string.onboarding_introtip_profile);
        builder.show();
    }

    public void onClickEditVideo() {
        // The dialog lists items by position, so the order of the array decides which action each
        // tap runs.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.profile_video));
        String[] items;

        // Without a video only "upload" is offered, so position 1 (preview) can only be chosen
        // when videoUrl is set.
        if(videoUrl == null) { items = new String[] {getString(R.string.upload_video)}; }
        else {  items = new String[] {getString(R.string.upload_video), getString(R.string.watch_profile_video)};  }

        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case 0:
                        onClickUploadProfileVideo();
                        break;
                    case 1:
                        onClickPreviewVideo();
                        break;
                }
            }
        });
        builder.show();
    }

    public void onClickUploadProfileVideo() {
        Bundle params = new Bundle();

        params.putInt("VIDEO_PURPOSE", Constants.VIDEO_UPLOAD_PROFILE_VIDEO);
        // Marks the recorder as opened from the profile, alongside the purpose that makes the
        // recording the profile video.
        params.putInt("CAME_FROM", 1);

        BaseController.showScreen(this, RecorderScreen.class, params, 0, 1);
    }

    public void onClickPreviewVideo(){
        Bundle params = new Bundle();

        // The URL is round-tripped through Uri so the preview gets its string form; the ID and
        // reference are 0 and the title is empty because this is the user's own profile video, not
        // a catalogue item.
        params.putString("VIDEO_URL", Uri.parse(videoUrl).toString());
        params.putLong("VIDEO_ID", 0);
        params.putInt("VIDEO_PURPOSE", Constants.VIDEO_PURPOSE_GENERAL);
        params.putString("VIDEO_TITLE", "");
        params.putLong("REFERENCE_ID", 0);
        params.putBoolean("PARAM_VIDEO_CAN_SEEK", true);

        // With no stored URL a short toast says there is no video and the preview is not started.
        if(this.videoUrl == null){ Toast.makeText(this, Application.getInstance().getString(R.string.video_no_video),Toast.LENGTH_SHORT).show(); return; }
        PreviewController.startPreview(this, params, 0);
    }

    @Override
    protected void onStart() {
        super.onStart();



    }

    public void updateContent() {

    }

    @Override
    protected void bindViews() {
        ViewGroup root = findViewById(R.id.lyt_root);

        // Inflated without attaching, hidden, then added to the root by hand so the record menu
        // sits above the rest of the layout until switchCameraMenu shows it.
        View videoMenuView = getLayoutInflater().inflate(R.layout.menu_new_video, root, false);
        videoMenuView.setVisibility(View.GONE);
        root.addView(videoMenuView);

        mVideoMenu = new RecordVideoMenuHolder(this, videoMenuView);

        Permissions.createNewVideo(findViewById(R.id.btn_fav_new));

        mTextViewLogo = findViewById(R.id.profile_txt_company);

        mTxtName = findViewById(R.id.profile_txt_name);
        mTxtJobPosition = findViewById(R.id.profile_txt_job_position);
        mEditVideo = findViewById(R.id.edit_profile_video);
        mThumbVideo = findViewById(R.id.thumb_profile_video);

        mUserPicView = findViewById(R.id.user_profile_pic);
        mTxtExperience = findViewById(R.id.profile_txt_experiencepoints);

        mTxtBadgesTitle = findViewById(R.id.profile_txt_recentmedals);
        mBadgesView = findViewById(R.id.badges_view);
        mBadgesEmptyView = findViewById(R.id.badges_empty_view);
        mLytBadges = findViewById(R.id.profile_lyt_medals);
        mTxtWatchedVideos = findViewById(R.id.profile_txt_total_videos_watched);

        mTxtProfileTxtDefaultVideosvistos = findViewById(R.id.profile_txt_default_videosvistos);
        mTxtApprovedEvaluations = findViewById(R.id.learning_approved_counter);

        mTxtProducedVideos = findViewById(R.id.profile_txt_createdcontent);
        mTxtProducedVideosViews = findViewById(R.id.profile_txt_createdcontent_views);
        mTxtProductionAnswersCounter = findViewById(R.id.production_answers_counter);
        mTxtProductionAnswersAnswer = findViewById(R.id.production_answers_answer);
        mTxtProductionAnswersTotal = findViewById(R.id.production_answers_total);

        mViewLearnRank1 = findViewById(R.id.profile_lyt_viewrank_1);
        mViewLearnRank2 = findViewById(R.id.profile_lyt_viewrank_2);
        mViewLearnRank3 = findViewById(R.id.profile_lyt_viewrank_3);

        mViewProduceRank1 = findViewById(R.id.profile_lyt_producerank_1);
        mViewProduceRank2 = findViewById(R.id.profile_lyt_producerank_2);
        mViewProduceRank3 = findViewById(R.id.profile_lyt_producerank_3);

        mImageViewLogo = findViewById(R.id.login_company_logo);
        // Runs during binding, so the logged user and their company must already be set in
        // Application before this screen is created.
        setCompanyLogo();

        mUserPicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEditProfilePic();
            }
        });

        // Both the pencil and the thumbnail open the same dialog; setVideoPic shows only one of
        // them at a time.
        mEditVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEditVideo();
            }
        });

        mThumbVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEditVideo();
            }
        });

        mLytCertifications = findViewById(R.id.lyt_certifications);
    }

    @Override
    public void showWaitingMessageForEvent(UIEvent event) {}

    @Override
    public void hideWaitingMessageForEvent(UIEvent event) {}

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Passing 0 for both animations makes the screen close without a transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && (requestCode == CAMERA_ACTIVITY || requestCode == GALLERY_ACTIVITY)) {
            String fileCameraUri = null;
            if(requestCode == CAMERA_ACTIVITY){
                // The camera result carries no data here; the photo is read from this fixed file
                // in the app's files directory. If it is missing the user gets an error toast and
                // nothing changes.
                File cameraFile = new File(getFilesDir(), "cameraFileImage.jpg");
                if (cameraFile.exists()) {
                    fileCameraUri = "file://" + cameraFile.getAbsolutePath();
                } else {
                    Toast.makeText(getBaseContext(), R.string.camera_error_getting_image, Toast.LENGTH_LONG).show();
                    return;
                }
            } else if(requestCode == GALLERY_ACTIVITY){
                if(data != null && data.getData() != null) {
                    // The gallery returns the picked image as a URI in the intent; a missing
                    // intent or URI is treated as a failed pick.
                    fileCameraUri = data.getData().toString();
                } else {
                    Toast.makeText(getBaseContext(), R.string.camera_error_getting_image, Toast.LENGTH_LONG).show();
                    return;
                }
            }

            // The stream is opened before anything is shown, so an unreadable image stops here
            // with a toast and the avatar is left as it was.
            InputStream imageStream = getImageStream(fileCameraUri);
            if (imageStream == null) {
                Toast.makeText(getBaseContext(), R.string.camera_error_getting_image, Toast.LENGTH_LONG).show();
                return;
            }
            // The new picture is shown from the local URI right away, before the upload started on
            // the next line has answered.
            setMainUserProfilePic(fileCameraUri);
            uploadImage(imageStream);
        }
    }

    //**************************   METODOS QUE SETEAN INFORMACION DEL USUARIO
    public void setNameText(String nameStr, String lastNameStr){
        mTxtName.setText(nameStr+" "+lastNameStr);
    }

    public void setCompanyText(String nameCompany){
        mTextViewLogo.setText(nameCompany);
    }

    // Pone el pic del video si el usuario tiene y sino aparece el lapicito.
    public void setVideoPic(String videoUrl){

        // Both null and empty URLs count as "no video": the pencil is shown, the field is cleared
        // and no thumbnail is loaded.
        if(videoUrl != null && !videoUrl.isEmpty()){
            mEditVideo.setVisibility(View.GONE);
            mThumbVideo.setVisibility(View.VISIBLE);
            this.videoUrl = videoUrl;
        } else {
            mEditVideo.setVisibility(View.VISIBLE);
            mThumbVideo.setVisibility(View.GONE);
            this.videoUrl = null;
            return;
        }

        String fullPath;
        // The thumbnail URL is derived from the video URL, e.g. ".../intro.mp4" becomes
        // ".../intro.jpg", which is then sized for a cover image by ImageUtils. Every ".mp4" in
        // the string is replaced, not only the ending.
        fullPath = videoUrl.replace(".mp4", ".jpg");
        fullPath = ImageUtils.transformForDetailCover(fullPath);

        Glide.with(this)
                .load(fullPath)
                .into(mThumbVideo);
    }

    public void setJobPositionText(String posJobStr){ mTxtJobPosition.setText(posJobStr); }

    public void setMainUserProfilePic(String urlPicString){
        // The main avatar is requested at 300; ranking rows use 65.
        setUserProfilePic(urlPicString, mUserPicView, 300);
    }

    public void setUserProfilePic(String urlPicString, CircledImageView targetImageView, int imageItemSizeDP){
        // With a null URL the target view is not touched, so it keeps whatever image it already
        // had.
        if (urlPicString != null) {
            urlPicString = ImageUtils.transformForAvatarWithSize(urlPicString, imageItemSizeDP);
            Glide.with(this).load(urlPicString)
                    .placeholder(R.drawable.im_user_placeholder)
                    .fallback(R.drawable.im_user_placeholder)
                    .into(targetImageView);
        }
    }

    private void updateBadgesInfo(User loggedUser) {
        // Old badge views are removed first so that calling this again does not stack duplicates.
        mLytBadges.removeAllViews();
        // With no recent badges only the empty-state view is shown and no rows are built.
        if(loggedUser.recentBadges.isEmpty()) {
            mBadgesView.setVisibility(View.GONE);
            mBadgesEmptyView.setVisibility(View.VISIBLE);
            return;
        }

        mBadgesView.setVisibility(View.VISIBLE);
        mBadgesEmptyView.setVisibility(View.GONE);
        for (Badge badge : loggedUser.recentBadges) {
            View view = getLayoutInflater().inflate(R.layout.view_medal_recent, mLytBadges, false);
            TextView txt_name = view.findViewById(R.id.badge_txt_name);
            txt_name.setText(badge.name);
            ImageView medal_img = view.findViewById(R.id.badge_img);
            // A badge without a picture URL keeps the image from the inflated layout.
            if (badge.picUrl != null) {
                String picUrl = badge.picUrl;
                Glide.with(this).load(picUrl)
                        .placeholder(R.drawable.im_badge_placeholder)
                        .fallback(R.drawable.im_badge_placeholder)
                        .into(medal_img);
            }
            mLytBadges.addView(view);
        }
    }

    private void updateLearningInfo(User loggedUser) {
        mTxtWatchedVideos.setText(String.valueOf(loggedUser.learningInfo.watchedVideos));
        // The label's plural form follows the watched count, e.g. 1 picks the singular form and 5
        // the plural.
        mTxtProfileTxtDefaultVideosvistos.setText(getResources().getQuantityString(R.plurals.seen_videos,loggedUser.learningInfo.watchedVideos));
        // Shown as passed over total, e.g. 3 passed of 5 quizzes gives "3/5".
        mTxtApprovedEvaluations.setText(String.valueOf(loggedUser.quizzesInfo.passedQuizzes) + "/" + String.valueOf(loggedUser.quizzesInfo.totalQuizzes));

        placeRankInfo(mViewLearnRank1, 0, loggedUser.learningInfo.learningRanking, true);
        placeRankInfo(mViewLearnRank2, 1, loggedUser.learningInfo.learningRanking, true);
        placeRankInfo(mViewLearnRank3, 2, loggedUser.learningInfo.learningRanking, true);
    }

    private void updateProducerInfo(User loggedUser) {
        mTxtProducedVideos.setText(String.valueOf(loggedUser.producerInfo.createdVideos));

        mTxtProducedVideosViews.setText(String.format(getString(R.string.profile_producedViews), String.valueOf(loggedUser.producerInfo.totalViews)));
        mTxtProductionAnswersCounter.setText(String.valueOf(loggedUser.announcementsInfo.answeredAnnouncements));

        // The count is passed twice: once to pick the plural form and once as the format argument
        // inside it.
        mTxtProductionAnswersAnswer.setText(getResources().getQuantityString(R.plurals.answer_counter,loggedUser.announcementsInfo.answeredAnnouncements, loggedUser.announcementsInfo.answeredAnnouncements));

        mTxtProductionAnswersTotal.setText(getResources().getQuantityString(R.plurals.total_events_counter,loggedUser.announcementsInfo.totalAnnouncements,loggedUser.announcementsInfo.totalAnnouncements));

        // Rows take positions 0, 1 and 2 of the producer ranking; the flag makes them read
        // producingRank and the produced-points text.
        placeRankInfo(mViewProduceRank1, 0, loggedUser.producerInfo.producerRanking, false);
        placeRankInfo(mViewProduceRank2, 1, loggedUser.producerInfo.producerRanking, false);
        placeRankInfo(mViewProduceRank3, 2, loggedUser.producerInfo.producerRanking, false);
    }

    private void updateCertifications(User loggedUser){
        // Cleared before rebuilding so repeated calls leave exactly one view per certification.
        mLytCertifications.removeAllViews();
        for(UserCertification certification : loggedUser.certifications){
            View certificationView = getLayoutInflater().inflate(R.layout.view_user_certification, mLytCertifications, false);
            UserCertificationHolder holder = new UserCertificationHolder(certificationView);
            holder.bind(certification);
            mLytCertifications.addView(certificationView);
        }
    }

    /**
     * Fills one ranking row from position personToPlace of rankingList. Any exception, such as a
     * list shorter than the position or a null list, hides the row instead; with a two-entry list
     * the third row is hidden.
     */
    private void placeRankInfo(View view, int personToPlace, List<PublicUserInfo> rankingList, boolean isLearning){

        try{
            PublicUserInfo personInfo = rankingList.get(personToPlace);

            // The number shown comes from the person's own rank in the chosen area, not from their
            // position in the list.
            int rankingNumber = isLearning ? personInfo.learningRank : personInfo.producingRank;
            TextView txt_rank = view.findViewById(R.id.txt_rank);
            // The rank is printed with an ordinal sign, e.g. 4 becomes "4º".
            txt_rank.setText(String.valueOf(rankingNumber) + "º");
            ImageView img_medal = view.findViewById(R.id.img_medal);
            img_medal.setVisibility(View.VISIBLE);

            // Only ranks 1 to 3 get a medal icon; any other rank hides the medal, which was made
            // visible just above in case an earlier call hid it.
            if(rankingNumber == 1){
                img_medal.setImageResource(R.drawable.ic_leaderboard_first_place);
            } else if(rankingNumber == 2){
                img_medal.setImageResource(R.drawable.ic_leaderboard_second_place);
            } else if(rankingNumber == 3){
                img_medal.setImageResource(R.drawable.ic_leaderboard_third_place);
            } else {
                img_medal.setVisibility(View.GONE);
            }

            TextView txt_name = view.findViewById(R.id.txt_name);
            txt_name.setText(personInfo.getName());
            TextView txt_points = view.findViewById(R.id.txt_totalpoints);
            int rankingPoints = personInfo.getPoints();

            txt_points.setText(String.format(getString(isLearning ? R.string.rankviews : R.string.rankproduced), rankingPoints));
            CircledImageView img_pic = view.findViewById(R.id.img_pic);
            setUserProfilePic(personInfo.getPicUrl(), img_pic, 65);
            // The row is made visible again here because an earlier failed fill may have hidden
            // it.
            view.setVisibility(View.VISIBLE);
        }
        catch(Exception e){
            view.setVisibility(View.GONE);
        }


    }

    @SuppressWarnings("static-access")
    public void setCompanyLogo() {
        String white_logo_url = Application.getInstance().getLoggedUser().getCompany().getLogo_url_white();
        if (white_logo_url != null && !white_logo_url.isEmpty()) {
            // The text is made INVISIBLE rather than GONE, so it keeps its space while the logo
            // image shows over it.
            mTextViewLogo.setVisibility(View.INVISIBLE);
            mImageViewLogo.setVisibility(View.VISIBLE);
            Glide.with(this).load(white_logo_url)
                    .placeholder(R.drawable.im_badge_placeholder)
                    .fallback(R.drawable.im_badge_placeholder)
                    .into(mImageViewLogo);
        } else {
            // With no white logo URL the image is removed and the company name text from
            // setCompanyText is shown instead.
            mImageViewLogo.setVisibility(View.GONE);
            mTextViewLogo.setVisibility(View.VISIBLE);
        }
    }

    //************************** METODOS QUE IMPLEMENTAN TAB NAVIGATION
    public void onClickTabLearn(View view){
        TabController.onClickTabLearn(this);
    }

    /**
     * Already on this tab, so nothing happens.
     */
    public void onClickTabProfile(View view){}

    public void onClickTabProduce(View view){
        TabController.onClickTabProduce(this);
    }

    //************************** BOTON DE EDICION DEL PIC DE USUARIO
    public void onClickEditProfilePic(){
        this.controller.onClickEditProfilePic();
    }

    public void onClickMenu(View v){
        BaseController.showScreen(this, ProfileMenuScreen.class);
        slideInActivityRightToLeft();
    }

    //************************** BOTONES PANEL DE PRODUCCIÓN.
    public void onClickProduction(View v){
        // The production panel leads to the same place as the produce tab.
        TabController.onClickTabProduce(this);
    }

    //************************** BOTONES PANEL DE LEARNING.
    public void onClickLearning(View v){
        // The watched-videos screen only opens when the user has permission to get contents;
        // otherwise the tap does nothing.
        if (Permissions.hasGetContentsPermissions()) {
            Intent intent = new Intent(this, VideoWatchedScreen.class);
            // Passes the count as shown on screen, so the next screen gets the same text.
            intent.putExtra("videos_vistos", mTxtWatchedVideos.getText());

            // Shared-element transitions exist from API 21. The names "transicion" and
            // "transicion1" must match the transition names of the views in the target screen for
            // the two views to animate across; older versions start the activity plainly.
            if (Build.VERSION.SDK_INT >= 21 ) {
                ActivityOptionsCompat options = ActivityOptionsCompat.
                        makeSceneTransitionAnimation(this,new Pair<View, String>(mTxtWatchedVideos,"transicion"),new Pair<View, String>(mTxtProfileTxtDefaultVideosvistos,"transicion1"));
                startActivity(intent,options.toBundle());

            } else {
                startActivity(intent);
            }
        }
    }

    public void onClickBack(View view) {
        onBackPressed();
    }

    public void onClickMedalBoard(View view) {
        this.controller.onClickMedalBoard();
    }

    public void uploadImage(InputStream imageStream){
        // Only success is handled here, with a toast; on failure the new picture stays on screen
        // as set by onActivityResult.
        UserController.uploadUserImage(this, imageStream, new JsonOpCallback(this) {
            @Override
            public void processSuccessfulResponse(OperationResult operationResult) {
                ProfileScreen.this.showToast(ProfileScreen.this.getString(R.string.updated_image));
            }
        });
    }

    /**
     * Opens the image at data and returns the stream, or null if it cannot be read. It first asks
     * the content resolver, which handles content and file URIs, and falls back to treating the
     * string as a plain file path. Only when both fail are both errors printed and null returned.
     */
    public InputStream getImageStream(String data){
        InputStream imageStream = null;
        try {
            imageStream = getContentResolver().openInputStream(Uri.parse(data.toString()));
        } catch (IOException e) {
            try {
                imageStream = new FileInputStream(data.toString());
            } catch (IOException e1) {
                e1.printStackTrace();
                e.printStackTrace();
                return null;
            }
        }
        return imageStream;
    }

    public void onClickRecordVideoMenu(View view) {
        // Toggles the record menu that bindViews added hidden to the root layout.
        mVideoMenu.switchCameraMenu();
    }
}
