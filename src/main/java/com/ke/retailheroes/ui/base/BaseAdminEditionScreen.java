/*
 * Base activity for admin screens that edit an item with a title, a set of target chips, an
 * optional cover video and a description before publishing. A subclass assigns controller and then
 * calls postCreate, which reads the tutorial state, binds views, fills data and builds the
 * add-subject fragment. On each resume, and on Done or Next in the title field, statesMachine
 * shows one of four onboarding bubbles, chosen by the first field still missing. Other screens
 * report back through onActivityResult, keyed by the request codes declared here, to update the
 * description, video path, thumbnail frame or targets. validateForm checks the title, then the
 * targets, then the video, and subclasses supply publish, isEditMode, usesCoverVideo and
 * onClickClose.
 */
package com.ke.retailheroes.ui.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.ke.retailheroes.R;
import com.ke.retailheroes.controller.CompressController;
import com.ke.retailheroes.model.ChipsModel;
import com.ke.retailheroes.model.responsedata.TargetsResponse;
import com.ke.retailheroes.ui.addSubject.AddSubjectFragment;
import com.ke.retailheroes.ui.dialogs.alertdialog.AlertDialog;
import com.ke.retailheroes.ui.recorder.BaseVideoRecordScreen;
import com.ke.retailheroes.ui.search.SearchContactsScreen;
import com.ke.retailheroes.ui.thumbnailselector.ThumbnailUtils;
import com.ke.retailheroes.util.OnBoardingUtils.ToolTipShowCaseBuilder;
import com.ke.retailheroes.util.images.ImageUtils;
import com.ke.retailheroes.util.os.LogUtils;
import com.wesay.materialchips.ChipsInput;
import com.wesay.materialchips.model.ChipInterface;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * T is the controller type; subclasses must assign controller before postCreate, onResume or any
 * click handler runs, since all of these dereference it.
 */
public abstract class BaseAdminEditionScreen<T extends BaseAdminEditionController> extends BaseVideoRecordScreen {
    public static final String PUBLISH_DATE_KEY = "publishDate";
    public static final String DESCRIPTION_KEY = "description";
    public static final String THUMBNAIL_KEY = "thumbnailSec";
    /**
     * Only ADD_SUBJECT_FRAGMENT_TYPE selects a fragment in collapseExpandData; the other values
     * leave currentFragment as it was.
     */
    public static final int NONE_FRAGMENT_TYPE = 0;
    public static final int SEND_TO_FRAGMENT_TYPE = 1;
    public static final int ADD_SUBJECT_FRAGMENT_TYPE = 2;
    public static final int START_DATE = 0;
    public static final int END_DATE = 1;
    /**
     * Request codes matched in onActivityResult; this class handles DESCRIPTION_RESULT,
     * RECORD_AGAIN_RESULT, THUMBNAIL_SELECTOR and TARGETS_SCREEN itself.
     */
    public static final int RECORD_AGAIN_RESULT = 46;
    public static final int DESCRIPTION_RESULT = 47;
    public static final int AWARD_RESULT = 48;
    public static final int ANSWERS_RESULT = 49;
    public static final int DATE_RESULT = 50;
    public static final int STEPS_RESULT = 51;
    public static final int THUMBNAIL_SELECTOR = 52;
    public static final int TARGETS_SCREEN = 53;
    /**
     * Static, so a value set through setUrl is shared by every instance of every subclass.
     */
    public static String url;
    public int duration;
    public ImageView mImgThumbnail;
    public LinearLayout mDeleteButton;
    /**
     * Thumbnail position in milliseconds as returned by the selector; SecThumbnail holds the same
     * value in seconds, e.g. 2500 becomes 2.5f.
     */
    public long mSecThumbnail;
    public float SecThumbnail;
    public int camefrom;
    public double left_crop;
    public double right_crop;
    public String videoUrl;
    public String itemDescription;
    public ChipsInput chipsInput;
    protected TextView mBtnPublish;
    protected TextView mTypeName;
    protected TextView mTxtDescription;
    protected EditText mTxtTitle;
    protected T controller;
    protected ImageView mImgVideoPreview;
    protected TextView mTxtPreTitle;
    protected View mRecordNote;
    protected List<ChipsModel> mContactList;
    protected FrameLayout mFragmentContainer;
    protected LinearLayout mPublishButtonContainer;
    protected int onboardingState;
    protected int currentType;
    protected RelativeLayout chipsInputContainer;
    protected AddSubjectFragment addSubjectFragment;
    protected Fragment currentFragment;
    /**
     * True while the form and publish button are shown and the fragment container is hidden;
     * collapseExpandData flips it and onBackPressed reads it.
     */
    protected boolean isDataShown = true;
    private ScrollView mScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        hideActionBar();
        super.onCreate(savedInstanceState);
    }

    protected void postCreate() {
        // The tutorial state is read before any view is bound, so the statesMachine call in
        // onResume compares against the controller's value.
        onboardingState = controller.getTutorialState();
        bindViews();
        bindData();
        // Created after bindData and reused by every collapseExpandData call for the add-subject
        // type.
        addSubjectFragment = new AddSubjectFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-evaluates the onboarding bubble each time the screen returns, e.g. after the contact
        // search has filled the targets.
        statesMachine();
    }

    @Override
    public void bindViews() {
        mScrollView = findViewById(R.id.scrollview);
        // The scroll view takes focus ahead of its children and requests it on touch, so tapping
        // outside the title moves focus off the text field.
        mScrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        mScrollView.setFocusable(true);
        mScrollView.setFocusableInTouchMode(true);
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocusFromTouch();
                // Returning false leaves the touch unconsumed, so scrolling still works.
                return false;
            }
        });
        mScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Any scroll movement hides the soft keyboard.
                hideKeyboard();
            }
        });
        mTxtPreTitle = findViewById(R.id.text_view_motivo);
        mTxtTitle = findViewById(R.id.txt_title);
        mTxtTitle.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        mTxtTitle.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Done and Next hide the keyboard and advance the tutorial, returning false so
                // default IME handling still runs; any other action is consumed by returning true.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                    hideKeyboard();
                    statesMachine();
                    return false;
                }
                return true;
            }
        });
        mTxtDescription = findViewById(R.id.txt_description);
        mRecordNote = findViewById(R.id.img_video_preview);
        mImgVideoPreview = findViewById(R.id.img_video_thumbnail);
        mImgThumbnail = findViewById(R.id.img_video_thumbnail_button);

        // The record-note view may be absent from a subclass layout, so the click binding is
        // skipped when it is null.
        if (mRecordNote != null) {
            mRecordNote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickVideoThumbnail(view);
                }
            });
        }

        mTypeName = findViewById(R.id.text_view_type_name);

        mPublishButtonContainer = findViewById(R.id.publish_button_container);
        mBtnPublish = findViewById(R.id.btn_publish);
        mFragmentContainer = findViewById(R.id.send_to_container);

        chipsInput = findViewById(R.id.chips_input);
        chipsInputContainer = findViewById(R.id.chips_input_container);
        mContactList = new ArrayList<>();
        // Only onTouchEdit does anything: touching the chips field drops focus and opens the
        // contact search instead of accepting typed text.
        chipsInput.addChipsListener(new ChipsInput.ChipsListener() {
            @Override
            public void onChipAdded(ChipInterface chip, int newSize) {
            }

            @Override
            public void onChipRemoved(ChipInterface chip, int newSize) {
            }

            @Override
            public void onTextChanged(CharSequence text) {
            }

            @Override
            public void onTouchEdit() {
                chipsInput.clearFocus();
                hideKeyboard();
                onClickEditChips();
            }
        });
        // The chips field gets an empty filterable list; targets reach it only through fillTarget.
        mContactList.clear();
        chipsInput.setFilterableList(mContactList);

        mDeleteButton = findViewById(R.id.delete_button);

        currentType = getIntentParams().getInt("VIDEO_PURPOSE");
    }

    /**
     * In edit mode the thumbnail button is hidden for cover-video screens, delete is shown, the
     * pre-title switches to the edit text and fillDataEdit fills fields; otherwise the video URL
     * comes from the intent parameters.
     */
    private void validateEditMode() {
        if (isEditMode()) {
            if (usesCoverVideo()) {
                mImgThumbnail.setVisibility(View.GONE);
            }
            mDeleteButton.setVisibility(View.VISIBLE);
            mTxtPreTitle.setText(R.string.edit);

            fillDataEdit();
        } else {
            videoUrl = getIntentParams().getString("VIDEO_URL");
        }
    }

    private void bindData() {
        // Must run before setVideoThumbnail, because it is what sets videoUrl for new items.
        validateEditMode();
        if (usesCoverVideo()) {
            setVideoThumbnail();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller.onDestroy();
        // The controller is dropped here, so no callback may use it after onDestroy.
        controller = null;
    }

    public void onclickChangeThumbnail(View v) {
        controller.onclickChangeThumbnail();
    }

    /**
     * Stops at the first failing check and shows only its alert, in order title, at least one
     * target, then a video only for cover-video screens; e.g. an empty title with no targets shows
     * just the title alert.
     */
    public boolean validateForm() {
        if (getElementTitle().isEmpty()) {
            showEmptyTitleAlert();
            return false;
        }
        if (chipsInput.returnTargetJson().size() < 1) {
            showEmptyTargets();
            return false;
        }
        if (usesCoverVideo()) {
            if (videoUrl == null || videoUrl.isEmpty()) {
                showEmptyVideo();
                return false;
            }
        }

        return true;
    }

    public void onClickPublish(View v) {
        publish();
    }

    public abstract void publish();

    protected abstract boolean isEditMode();

    public abstract boolean usesCoverVideo();

    /**
     * Does nothing once onboardingState has reached the controller's last tutorial state;
     * otherwise it sets the state to the first missing field: 0 title, 1 targets, 2 video, 3 none
     * missing.
     */
    public synchronized void statesMachine() {

        if (onboardingState >= controller.getLastTutorialState()) {
            return;
        } else if (mTxtTitle.getText().length() == 0) {
            onboardingState = 0;
        } else if (chipsInput.getSelectedChipList().size() == 0) {
            onboardingState = 1;
        } else if (videoUrl == null || videoUrl.isEmpty()) {
            onboardingState = 2;
        } else {
            onboardingState = 3;
        }
        int i = 1;
        // Looks up SAC1 to SAC4 by resource name and hides them all; each must exist in the
        // layout, since the lookup result is used directly.
        while (i <= 4) {
            findViewById(getResources().getIdentifier("SAC" + i, "id", getPackageName())).setVisibility(View.GONE);
            i++;
        }
        // The pre-increment both shifts to the 1-based bubble name and stores it: title filled but
        // no chips gives state 1, then 2, and SAC2 is shown. After SAC4 the stored 4 can trigger
        // the early return on the next call.
        String idResul = "SAC" + ++onboardingState;
        View view = findViewById(getResources().getIdentifier(idResul, "id", getPackageName()));
        view.setVisibility(View.VISIBLE);
        // Opens the tooltip of the bubble just made visible.
        onClickBubble(view);


    }

    /**
     * Given a bubble begins parsing its view id to retrieve the reference of the resource string:
     * the string id is the controller's tutorial prefix followed by the bubble's number
     * (the fourth character of the view id name).
     *
     * @param view the clicked bubble
     */
    public void onClickBubble(View view) {
        String idName = getResources().getResourceEntryName(view.getId());
        // Only one character is read, so bubble numbers must be single digits; for SAC3 the string
        // name is the prefix followed by 3.
        String resourceStr = controller.getTutorialStringResourcePrefix() + idName.charAt(3);
        int txtStringId = getResources().getIdentifier(resourceStr, "string", getPackageName());
        // getIdentifier yields 0 when no string of that name exists, so nothing is shown and the
        // miss is logged.
        if (txtStringId == 0) {
            LogUtils.e(this, "Wanting to retrieve text with id " + txtStringId + " but was not found");
            return;
        }
        ToolTipShowCaseBuilder tps = new ToolTipShowCaseBuilder(this);
        tps.defaultTooltipAppStyle(this, view, txtStringId).show();
    }

    public void onClickInfoTip(View view) {
        final ToolTipShowCaseBuilder tps = new ToolTipShowCaseBuilder(this);
        tps.defaultTooltipAppStyle(this, view, R.string.onboarding_infotip_contest_steps).show();
    }

    @Override
    public abstract void onClickClose(View view);

    public void onClickVideoThumbnail(View view) {
        // Re-recording is offered only for new items; in edit mode tapping the preview does
        // nothing.
        if (!isEditMode()) {
            controller.repeatVideoRecord();
        }
    }

    public void onClickAddSubject(View view) {
        collapseExpandData(ADD_SUBJECT_FRAGMENT_TYPE);
    }



    public void onFinishCalendarDialog(String[] dates) {
        populateDateRangeTextView();
    }

    public void populateDateRangeTextView() {

    }

    /**
     * While the form is shown, it reveals the container, hides the publish button and adds
     * currentFragment under the tag "Fragment"; otherwise it makes the container INVISIBLE,
     * restores the button and removes currentFragment. currentType is read only on the show path.
     */
    public void collapseExpandData(int currentType) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (isDataShown) {
            mFragmentContainer.setVisibility(View.VISIBLE);
            mPublishButtonContainer.setVisibility(View.GONE);
            if (currentType == ADD_SUBJECT_FRAGMENT_TYPE) {
                currentFragment = addSubjectFragment;
            }

            ft.add(R.id.send_to_container, currentFragment, "Fragment");

            isDataShown = false;
        } else {
            mFragmentContainer.setVisibility(View.INVISIBLE);
            mPublishButtonContainer.setVisibility(View.VISIBLE);
            ft.remove(currentFragment);
            isDataShown = true;
        }
        // Allowing state loss lets this commit run after the activity state is saved without
        // throwing, at the cost that the change may be lost if the activity is restored.
        ft.commitAllowingStateLoss();
    }

    public Long getElementId() {
        // Subclasses that publish or edit an existing element must override this; the base always
        // throws.
        throw new RuntimeException("Trying to get element id without subclassing class");
    }

    public String getElementTitle() {
        return mTxtTitle.getText().toString();
    }

    public String getDescription() {
        // A description never set reads as an empty string rather than null.
        return itemDescription == null ? "" : itemDescription;
    }

    public void setItemDescription() {
        mTxtDescription.setText(itemDescription);
        // Once a description is set it is drawn in warmGrey.
        mTxtDescription.setTextColor(ContextCompat.getColor(this, R.color.warmGrey));
    }

    public void setStartDate(Calendar selectedDate) {
        // Copies only year, month and day into the controller's calendar; its time-of-day fields
        // keep their previous values.
        controller.startDate.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH));
    }

    public void setEndDate(Calendar selectedDate) {
        controller.endDate.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH));
    }

    // The dates go to the server, so they are written with ASCII digits whatever the device's
    // locale.
    public String startDateToString() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(controller.startDate.getTime());
    }

    public String endDateToString() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(controller.endDate.getTime());
    }

    protected long getRecordedVideoParentPathId() {
        return 0;
    }

    /**
     * Three cases: edit mode loads a remote thumbnail through Glide, using the placeholder while
     * loading and as fallback when the URL is null; no video clears the preview; a new local video
     * is resolved from URI to file path before extracting a frame.
     */
    protected void setVideoThumbnail() {

        if (isEditMode()) {
            String url = ImageUtils.transformForVideoThumbnail(videoUrl);
            Glide.with(this)
                    .load(url)
                    .placeholder(R.drawable.im_video_placeholder)
                    .fallback(R.drawable.im_video_placeholder)
                    .into(mImgVideoPreview);
        } else if (videoUrl == null) {
            mImgVideoPreview.setImageResource(android.R.color.transparent);
        } else {
            mImgThumbnail.setVisibility(View.VISIBLE);
            // videoUrl is overwritten with the resolved path, so later uses such as the thumbnail
            // selector read a path rather than the URI.
            videoUrl = CompressController.getRealPathFromURI(this, Uri.parse(videoUrl));
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoUrl, MediaStore.Video.Thumbnails.MINI_KIND, 0.0);
            mImgVideoPreview.setImageBitmap(bitmap);
        }
    }

    @Override
    public void showMessage(String arg0) {
        // The single OK button dismisses and then finishes the activity, so any message shown this
        // way ends the screen.
        final AlertDialog alertDialog = new AlertDialog(this);
        alertDialog.setDescription(arg0);
        alertDialog.setOptionOne(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                finish();
            }
        });
        alertDialog.show();
    }

    public static void setUrl(String url) {
        BaseAdminEditionScreen.url = url;
    }

    public void fillDataEdit() {
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open fragment; only with the form showing does it reach
        // onClickClose, passing null, so subclasses must accept a null view.
        if (!isDataShown) {
            collapseExpandData(NONE_FRAGMENT_TYPE);
        } else {
            onClickClose(null);
        }
    }

    /**
     * Replaces all chips with the given targets; a target with id 0 is labelled with the localized
     * "all" string instead of its name.
     */
    public void fillTarget(List<TargetsResponse> targetsResponses) {
        List<ChipInterface> chipsSelected = new ArrayList<ChipInterface>(chipsInput.getSelectedChipList());
        chipsInput.removeAllChips();

        for (TargetsResponse obj : targetsResponses) {
            ChipsModel model;
            if(obj.getId() == 0L) {
                String label = getResources().getString(R.string.all);
                model = new ChipsModel(obj.getId(), null, label, "");
            } else {
                model = new ChipsModel(obj.getId(), null, obj.getName(), "");
            }

            chipsInput.addChip(model);
        }
    }

    /**
     * Rebuilds target objects from the chips; each chip id is cast to Long, which holds for chips
     * created in fillTarget.
     */
    public List<TargetsResponse> getTargetsSelected() {
        List<ChipInterface> targets = chipsInput.getSelectedChipList();
        List<TargetsResponse> targetsResponses = new ArrayList<>();
        for (ChipInterface obj: targets) {
            TargetsResponse target = new TargetsResponse();
            target.setId((Long) obj.getId());
            target.setName(obj.getLabel());

            targetsResponses.add(target);
        }
        return targetsResponses;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; a cancelled screen leaves all fields unchanged.
        if (resultCode == RESULT_OK ) {
            switch (requestCode) {
                case DESCRIPTION_RESULT:
                    itemDescription = data.getStringExtra(DESCRIPTION_KEY);
                    setItemDescription();
                    break;
                case RECORD_AGAIN_RESULT:
                    // Missing extras default to 0 for the origin and crop bounds;
                    // setVideoThumbnail then resolves the new URL to a path and redraws the
                    // preview.
                    videoUrl = data.getStringExtra("VIDEO_URL");
                    camefrom = data.getIntExtra("CAME_FROM", 0);
                    left_crop = data.getDoubleExtra("CROP_LEFT", 0);
                    right_crop = data.getDoubleExtra("CROP_RIGHT", 0);
                    setVideoThumbnail();
                    break;
                case THUMBNAIL_SELECTOR:
                    // The selector returns milliseconds; getFrameAtTime takes microseconds, so
                    // 2500 ms is requested as 2,500,000 µs with the closest frame option.
                    mSecThumbnail = data.getLongExtra(THUMBNAIL_KEY, 0l);
                    SecThumbnail = (float) mSecThumbnail / 1000.0f;
                    videoUrl = CompressController.getRealPathFromURI(BaseAdminEditionScreen.this,Uri.parse(videoUrl));
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    Bitmap thumb = null;
                    try{
                        media.setDataSource(videoUrl);
                        thumb = media.getFrameAtTime(mSecThumbnail*1000,MediaMetadataRetriever.OPTION_CLOSEST);
                    }catch (Exception exception){
                    }finally{
                        try{
                            media.release();
                        }catch (Exception e){
                        }
                    }
                    mImgVideoPreview.setImageBitmap(thumb);
                    break;
                case TARGETS_SCREEN:
                    // The targets come back under "chips_list", the same key onClickEditChips uses
                    // to send the current selection.
                    fillTarget((List<TargetsResponse>) data.getSerializableExtra("chips_list"));
                    break;
            }

        }
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Same target refresh as TARGETS_SCREEN, for when the screen is re-entered through a
            // transition.
            fillTarget((List<TargetsResponse>) data.getSerializableExtra("chips_list"));
        }
    }

    /**
     * The three empty-field alerts share one pattern: a message and an OK button that only
     * dismisses, leaving the activity open, unlike showMessage.
     */
    public void showEmptyTitleAlert() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setMessage(R.string.alert_empty_title);
        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });

        android.app.AlertDialog alert = builder.create();
        alert.show();
    }

    public void showEmptyTargets() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setMessage(R.string.alert_empty_target);
        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });

        android.app.AlertDialog alert = builder.create();
        alert.show();
    }

    public void showEmptyVideo() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setMessage(R.string.alert_empty_video);
        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });

        android.app.AlertDialog alert = builder.create();
        alert.show();
    }

    public void setupUI(View view) {
        // Set up touch listener for non-text box views to clear their focus.
        if (!(view instanceof EditText)) {
            // Returning false keeps the touch unconsumed, so the view still handles clicks and
            // scrolls after losing focus.
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    v.clearFocus();
                    return false;
                }
            });
        }

        // If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }

    }

    public void onClickEditChips() {
        Intent myIntent = new Intent(this, SearchContactsScreen.class);
        // The current selection is sent so the search screen starts from it; the edited list
        // returns through onActivityResult under TARGETS_SCREEN.
        myIntent.putExtra("chips_list", (Serializable) getTargetsSelected());
        startActivityForResult(myIntent, TARGETS_SCREEN);
    }

    public void onClickDescription(View v) {
        controller.onClickAddDescription();
    }

    public void cancelClose() {
        // A cancelled close returns no data, while okClose returns RESULT_OK with an empty intent.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    public void okClose() {
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }
}
