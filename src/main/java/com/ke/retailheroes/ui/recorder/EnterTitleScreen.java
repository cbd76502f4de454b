/*
 * Screen where the user titles and describes a recorded or chosen video before publishing, with a
 * thumbnail preview and a window that resizes around the keyboard. onCreate reads the title, flow
 * flags, video path and crop values, then inflates the layout and binds views and data. User
 * actions go to EnterTitleController, which reads videoUrl, camefrom, the crop fields and
 * SecThumbnail back when publishing. Results from the recorder and thumbnail picker return through
 * onActivityResult and replace the video or the preview image. The window height follows
 * KeyboardHeightProvider, which is started after layout, observed only between onResume and
 * onPause, and closed in onDestroy.
 */
package com.ke.retailheroes.ui.recorder;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.ke.retailheroes.R;
import com.ke.retailheroes.controller.CompressController;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.ui.thumbnailselector.ThumbnailUtils;
import com.ke.retailheroes.util.OnBoardingUtils.ToolTipShowCaseBuilder;
import com.ke.utils.keyboardheightprovider.KeyboardHeightProvider;

public class EnterTitleScreen extends BaseScreen implements KeyboardHeightProvider.KeyboardHeightObserver {

    /**
     * Extra key under which ThumbnailScreen returns the chosen position, in milliseconds.
     */
    public static final String THUMBNAIL_KEY = "thumbnailSec";
    /**
     * Chosen thumbnail position in seconds, sent as THUMBNAIL_SEC; it is 0 until a thumbnail is
     * picked.
     */
    protected float SecThumbnail;

    private EnterTitleController controller;

    private View mLytBarTopCard;
    private View mLytBarTopFull;
    private ScrollView mScrollview;
    private EditText mFieldTitle;
    protected ImageView mImgVideoPreview;
    protected View mRecordNote;
    public ImageView mAnnouncementThumbnail;
    private EditText mFieldDescription;
    private TextView mTxtScreenTitle;

    /**
     * Path or URI of the video to publish. Null means there is no video, which blocks
     * onClickContinue and lets repeatVideoRecord skip its confirmation.
     */
    public String videoUrl;
    public int camefrom;
    /**
     * Horizontal crop bounds, sent as CROP_LEFT and CROP_RIGHT; the defaults 0 and 1 cover the
     * full width.
     */
    public double left_crop;
    public double right_crop;
    
    private String defaultTitle;
    private String mScreenTitle;
    /**
     * True for a continuing flow: it selects the full top bar in bindData and is passed negated to
     * setContentView.
     */
    private boolean mContinuesFlow;
    private KeyboardHeightProvider keyboardHeightProvider;

    /**
     * Filled after layout in bindViews; its y value is the base height for every window resize.
     */
    private Point screenSize = new Point();

    public static final int RECORD_AGAIN_RESULT = 46;
    protected long mSecThumbnail;
    public static final int THUMBNAIL_SELECTOR = 52;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionBar();

        // Window anchored to the top of the screen
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Top gravity keeps the window pinned to the top when its height is cut for the keyboard.
        attributes.gravity = Gravity.TOP;
        getWindow().setAttributes(attributes);

        controller = new EnterTitleController(this);

        mScreenTitle = getIntentParams().getString("SCREEN_TITLE", getString(R.string.selecttitle_title));
        mContinuesFlow = getIntentParams().getBoolean("CONTINUES_FLOW", false);
        defaultTitle = getIntentParams().getString("TITLE", "");
        videoUrl = getIntentParams().getString("VIDEO_URL");
        //area seleccionada
        left_crop = getIntent().getDoubleExtra("CROP_LEFT", 0);
        right_crop = getIntent().getDoubleExtra("CROP_RIGHT", 1);

        // The layout must exist before bindViews, and bindData depends on the views that bindViews
        // looks up.
        setContentView(R.layout.scr_video_enter_title, !mContinuesFlow);
        bindViews();
        bindData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        controller.onResume();

        // The observer is set only while the screen is resumed and cleared in onPause, so height
        // callbacks arrive only while the screen is in front.
        keyboardHeightProvider.setKeyboardHeightObserver(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        keyboardHeightProvider.setKeyboardHeightObserver(null);
    }

    @Override
    protected void bindViews() {
        mLytBarTopCard = findViewById(R.id.bar_top);
        mLytBarTopFull = findViewById(R.id.bar_top_2);
        mScrollview = (ScrollView) findViewById(R.id.scrollview);
        mFieldTitle = (EditText) findViewById(R.id.selecttitle_field_title);
        mFieldDescription = (EditText) findViewById(R.id.selecttitle_field_description);
        mImgVideoPreview = (ImageView) findViewById(R.id.img_video_thumbnail);
        mRecordNote = findViewById(R.id.img_video_preview);
        mRecordNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EnterTitleScreen.this.onClickVideoThumbnail(view);
            }
        });
        mAnnouncementThumbnail = (ImageView) findViewById(R.id.img_video_thumbnail_button);
        mFieldTitle.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        mFieldTitle.setRawInputType(InputType.TYPE_CLASS_TEXT);

        mFieldDescription.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mFieldDescription.setRawInputType(InputType.TYPE_CLASS_TEXT);

        keyboardHeightProvider = new KeyboardHeightProvider(this);
        // Posted to the root view's queue, with a further 50 ms sleep, so the display size is read
        // and the provider started after the layout pass begins.
        findViewById(R.id.lyt_root).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                getWindowManager().getDefaultDisplay().getSize(screenSize);
                // Start the keyboard height provider once the screen size is known
                keyboardHeightProvider.start();
            }
        });
    }

    private void bindData() {
        if (mContinuesFlow) {
            mLytBarTopFull.setVisibility(View.VISIBLE);
            mLytBarTopCard.setVisibility(View.GONE);
            mTxtScreenTitle = (TextView) findViewById(R.id.bar_txt_title_2);

            // BAR_COLOR is read as a color resource here but as a drawable resource in the card
            // branch, so its meaning depends on CONTINUES_FLOW.
            int barColor = getIntentParams().getInt("BAR_COLOR", R.color.colorAccent);
            int barColorDark = getIntentParams().getInt("BAR_COLOR_DARK", R.color.colorAccentDark);

            mLytBarTopFull.findViewWithTag("bar").setBackgroundColor(ContextCompat.getColor(this, barColor));

            setStatusBarColor(barColorDark);
        } else {
            mLytBarTopFull.setVisibility(View.GONE);
            mLytBarTopCard.setVisibility(View.VISIBLE);
            mTxtScreenTitle = (TextView) findViewById(R.id.bar_txt_title);

            int barColor = getIntentParams().getInt("BAR_COLOR", R.drawable.bkg_title_theme);

            mLytBarTopCard.setBackgroundResource(barColor);
        }

        mTxtScreenTitle.setText(mScreenTitle);
        mFieldTitle.setText(defaultTitle);

        setVideoThumbnail();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case THUMBNAIL_SELECTOR:
                    // salvando segundo de miniatura
                    mSecThumbnail = data.getLongExtra(THUMBNAIL_KEY, 0);
                    SecThumbnail = (float) mSecThumbnail;
                    SecThumbnail = SecThumbnail / 1000;
                    // The URI is resolved to a real file path because setDataSource is given a
                    // path string.
                    videoUrl = CompressController.getRealPathFromURI(this, Uri.parse(videoUrl));
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    Bitmap image = null;
                    int option = MediaMetadataRetriever.OPTION_CLOSEST;
                    try {
                        retriever.setDataSource(videoUrl);
                        // getFrameAtTime takes microseconds, so 2500 ms becomes 2,500,000;
                        // OPTION_CLOSEST picks the frame nearest that time, not only a sync frame.
                        image = retriever.getFrameAtTime(mSecThumbnail * 1000, option);
                    } catch (Exception e) {
                    } finally {
                        try {
                            // The retriever is released in finally whether or not the frame was
                            // read, and any error from release is ignored.
                            retriever.release();
                        } catch (Exception e) {
                        }
                    }
                    // A failed extraction leaves image null, which clears the preview.
                    mImgVideoPreview.setImageBitmap(image);
                    break;

                case RECORD_AGAIN_RESULT:
                    // A new recording replaces the video, its origin and the crop bounds, and the
                    // preview is then rebuilt from it.
                    videoUrl = data.getStringExtra("VIDEO_URL");
                    camefrom = data.getIntExtra("CAME_FROM", 0);
                    //determina que area del video sera mostrado en la previa
                    left_crop = data.getDoubleExtra("CROP_LEFT", 0);
                    right_crop = data.getDoubleExtra("CROP_RIGHT", 1);
                    setVideoThumbnail();
                    break;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (screenSize != null) {
            // On stop, the window returns to the full screen height so it does not stay shortened
            // for the keyboard.
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, screenSize.y);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        controller.onDestroy();
        // The controller is nulled after its own cleanup, so no action handler may run after
        // onDestroy.
        controller = null;

        keyboardHeightProvider.close();
    }

    public void setTitleFieldError(String error) {
        mFieldTitle.setError(error);
    }

    public void setDescriptionFieldError(String error) {
        mFieldDescription.setError(error);
    }

    public String getVideoTitle() {
        // Newlines become spaces before trimming, for example "My\nvideo " becomes "My video".
        return mFieldTitle.getText().toString().replace("\n", " ").trim();
    }

    public String getVideoDescription() {
        return mFieldDescription.getText().toString().trim();
    }

    ///////////////////////////////////////////////////////////////////////////
    /////////   D R A W I N G                                    
    ///////////////////////////////////////////////////////////////////////////
    //obtencion de miniatura
    private void setVideoThumbnail() {
        if (videoUrl != null) {
            mAnnouncementThumbnail.setVisibility(View.VISIBLE);
            // videoUrl is overwritten with the resolved path, so publishing and thumbnail picking
            // later use that path instead of the original URI.
            videoUrl = CompressController.getRealPathFromURI(this, Uri.parse(videoUrl));
            Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(videoUrl, 1, 0);
            mImgVideoPreview.setImageBitmap(thumbnail);
        } else {
            mImgVideoPreview.setImageResource(android.R.color.transparent);
        }

    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        // A height of 0 means the keyboard is hidden, so the full screen height is restored.
        if (height == 0) {
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, screenSize.y);
        } else {
            // For example, a screen height of 1920 with an 800-pixel keyboard gives 1920 - 800 + 2
            // = 1122.
            int newHeight = screenSize.y - height + 2;
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, newHeight);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    ////////////          A C T I O N S                 
    ///////////////////////////////////////////////////////////////////////////
    public void onClickVideoThumbnail(android.view.View view) {
        // Tapping the preview starts a new recording rather than playing the video.
        controller.repeatVideoRecord();
    }

    public void onclickChangeThumbnail(android.view.View view) {
        controller.onclickChangeThumbnail();
    }

    public void onClickContinue(android.view.View view) {
        if (videoUrl != null && !videoUrl.isEmpty()) {
            // The screen finishes only when publishing went ahead; a failed title check keeps it
            // open with the field error showing.
            if (controller.onClickPublish()) {
                finish();
            }
        } else {
            showEmptyVideo();
        }
    }

    public void showEmptyVideo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.alert_empty_video);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onClickClose(android.view.View view) {
        controller.discardVideo();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same discard confirmation as the close button instead of finishing
        // directly.
        this.onClickClose(null);
    }

    /**
     * Called from controller when the user confirmed the discard dialog
     **/
    public void cancelClose() {
        setResult(RESULT_CANCELED);
        finish();
    }

    public void showTutorialPopup() {
        // Displays the popup that explains how to upload a video
        View popup = findViewById(R.id.SAC1);
        // onClickBubble casts this tag to Integer, so it must hold a string resource id.
        popup.setTag(R.string.onboarding_tooltip_announcement_upload_video_3);
        popup.setVisibility(View.VISIBLE);
        onClickBubble(popup);
    }

    public void onClickBubble(View view) {
        // The tooltip text is the string resource id stored in the view's tag; any other kind of
        // tag makes the cast fail.
        new ToolTipShowCaseBuilder(this)
                .defaultTooltipAppStyle(this, view, (Integer) view.getTag()).show();
    }

    public void okClose() {
        setResult(RESULT_OK);
        finish();
    }
}
