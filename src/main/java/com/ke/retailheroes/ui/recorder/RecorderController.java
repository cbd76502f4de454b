/*
 * Static handlers that RecorderScreen hands its button clicks to. The record handler toggles on
 * screen.isRecording: starting takes audio focus, frees the preview camera and has the screen
 * prepare and start its MediaRecorder; stopping ends the recording and sends the output file path
 * on to the preview screen. The static sAudioFocusListener holds that focus between the start and
 * stop calls, and abandonAudioFocus releases it, including from the screen's onPause. The gallery
 * handlers open a media picker after a permission check.
 */
package com.ke.retailheroes.ui.recorder;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.ke.retailheroes.R;
import com.ke.retailheroes.ui.base.BaseController;
import com.ke.retailheroes.ui.editscreen.EditVideoController;
import com.ke.retailheroes.util.media_picker.Gallery;
import com.ke.retailheroes.util.os.AndroidUtils;

public class RecorderController extends BaseController {
    // Intent parameter keys
    private static final String PARAM_ENABLE_RECORD_AGAIN = "PARAM_ENABLE_RECORD_AGAIN";

    // Listener that currently holds audio focus for a recording, if any.
    private static AudioManager.OnAudioFocusChangeListener sAudioFocusListener;

    /**
     * The idle branch checks the microphone first; if it is busy, nothing is opened and an alert
     * is shown instead.
     */
    public static void OnClickRecordButton(final RecorderScreen screen) {
        if (screen.isRecording) {
            screen.recordButton.setImageResource(R.drawable.ic_record_camera);
            // Focus is released before stop(), so it is gone even when stop() throws below.
            abandonAudioFocus(screen);
            try {
                screen.mediaRecorder.stop();  // stop the recording
                screen.releaseMediaRecorder(); // release the MediaRecorder object
                screen.showToast(screen.getString(R.string.video_recorded));
                screen.videoPurpose = screen.getIntentParams().getInt("VIDEO_PURPOSE");
                screen.mRecordOptions.setVisibility(View.GONE);
                //Playing the video
                Bundle bundle = screen.getIntentParams();
                // The preview screen finds the temp file through the VIDEO_URL entry of this
                // bundle.
                bundle.putString("VIDEO_URL", screen.outputVideo.getPath());
                EditVideoController.startPreview(screen, bundle, screen.getRequestCodeForPreview());
                // The recorder stays open only when the caller passed PARAM_ENABLE_RECORD_AGAIN as
                // true; if the key is absent it defaults to false and the screen closes.
                if (!bundle.getBoolean(PARAM_ENABLE_RECORD_AGAIN, false)) {
                    screen.finish();
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                screen.getIntentParams();
                String message = "Necesitas grabar un video más largo.";
                screen.showToast(message);
                screen.resetCamera();
            }
        } else {
            if (screen.isMicAvailable()) {
                AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
                    public void onAudioFocusChange(int focusChange) {
                        AudioManager am = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
                    }
                };
                // Transient focus on the music stream is requested; the result of the request is
                // not checked.
                AudioManager am = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
                am.requestAudioFocus(audioFocusListener,
                        // Use the music stream.
                        AudioManager.STREAM_MUSIC,
                        // Request transient focus.
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                // Kept in the static field so a later stop click or onPause can hand the focus
                // back.
                sAudioFocusListener = audioFocusListener;
                // The preview camera must be freed here because prepareMediaRecorder calls
                // Camera.open again for the same camera.
                screen.releaseCamera();
                // initialize video camera
                if (!screen.prepareMediaRecorder()) {

                    // If preparation fails, the focus taken above is returned and the screen
                    // closes.
                    abandonAudioFocus(screen);
                    screen.finish();
                    return;
                }
                Log.d("Mic", "Mic libre");
                screen.mediaRecorder.start();
                // With isRecording set, the next click on the record button takes the stop branch.
                screen.isRecording = true;
                screen.setRecordingState();
            } else {
                Log.d("Mic", "Mic en uso");
                screen.micInUseAlert();
            }
        }
    }

    /**
     * Flips isFront and the icon, and changeCamera flips currentCamera on its own, so the two stay
     * matched only if they matched before the call.
     */
    public static void OnCLickCameraSwitch(RecorderScreen screen) {
        if (screen.isFront) {
            screen.isFront = false;
            screen.mCameraSwitchButton.setImageResource(R.drawable.ic_camera_rear);
            screen.changeCamera();
        } else {
            screen.isFront = true;
            screen.mCameraSwitchButton.setImageResource(R.drawable.ic_camera_front);
            screen.changeCamera();
        }
    }

    /**
     * Shows the controls and hides the tips layout. Unlike setupRecordingTips, the lookup is not
     * null-checked, so the layout must contain featuredvideo_tips.
     */
    public static void OnClickOkTips(RecorderScreen screen) {
        screen.recordButton.setVisibility(View.VISIBLE);
        if (screen.mCameraCancelButton != null) {
            screen.mCameraCancelButton.setVisibility(View.VISIBLE);
        }
        screen.mCameraSwitchButton.setVisibility(View.VISIBLE);
        screen.mRecordOptions.setVisibility(View.VISIBLE);

        // hide tips layout
        RelativeLayout layout = screen.findViewById(R.id.featuredvideo_tips);
        layout.setVisibility(View.GONE);
    }

  public static void onClickGallery(RecorderScreen  screen) {
        // The && short-circuits, so the Huawei check runs only once the permission check has
        // passed.
        if( BaseVideoRecordScreen.hasPermission(screen) &&  AndroidUtils.ifHuaweiAlert( screen)) {
            AndroidUtils.openGalery(screen);
        }
    }

    public static void onClickGallery2(RecorderScreen screen) {
        if( BaseVideoRecordScreen.hasPermission(screen) &&  AndroidUtils.ifHuaweiAlert( screen)) {
            // Asks the Gallery activity for at most one item; the result comes back under request
            // code 1599.
            Intent intentupload = new Intent(screen, Gallery.class);
            intentupload.putExtra("title", "Select media");
            intentupload.putExtra("mode", 3);
            intentupload.putExtra("maxSelection", 1);
            screen.startActivityForResult(intentupload, 1599);
        }
    }

    /**
     * Does nothing when no focus is held. Clearing the field makes a second call do nothing as
     * well.
     */
    static void abandonAudioFocus(Context context) {
        if (sAudioFocusListener != null) {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(sAudioFocusListener);
            sAudioFocusListener = null;
        }
    }

    public static void onPermissionOk(BaseVideoRecordScreen screen) {
        Intent intent;
        // Below API 19 the generic ACTION_GET_CONTENT picker is used. From 19 on,
        // ACTION_OPEN_DOCUMENT is used, limited to openable items, and both are filtered to video.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
        } else {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        }
        intent.setType("video/*");
        // The chosen video comes back under request code 2. An analytics event named with the
        // screen's log tag is logged as well.
        screen.startActivityForResult(Intent.createChooser(intent, "Select Video"), 2);
        screen.analyticsLogOnClick(screen.getLogTag() + "_onClickGallery");
    }
}
