/*
 * Full-screen activity that shows a camera preview and records video with audio to a temporary MP4
 * file. onResume checks permissions and then opens the camera and adds a CameraSurfaceView.
 * onPause frees the camera, the recorder and any audio focus. RecorderController starts a
 * recording by calling releaseCamera and then prepareMediaRecorder, which opens the camera again,
 * unlocks it and configures the MediaRecorder. setRecordingState and resetCamera switch the
 * controls and the once-a-second timer that runs on the main Handler. OrientationListener keeps
 * the rotation field current for the recording's orientation hint.
 */
package com.ke.retailheroes.ui.recorder;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.ke.retailheroes.R;
import com.ke.retailheroes.io.preferences.UserPreferences;
import com.ke.retailheroes.util.CameraSurfaceView;
import com.ke.retailheroes.util.DateUtils;
import com.ke.retailheroes.util.os.AndroidUtils;

import java.io.File;
import java.io.IOException;

public class RecorderScreen extends BaseVideoRecordScreen {
    private static final String VIDEO_EXTENSION = ".mp4";
    private static final String VIDEO_NAME = "video";
    /**
     * 1024 * 1024 * 30 = 31,457,280 bytes.
     */
    private static final int MAX_VIDEO_SIZE = 1024 * 1024 * 30; // 30MB max
    /**
     * 1000 * 60 * 3 = 180,000 ms.
     */
    private static final int MAX_RECORD_TIME = 1000 * 60 * 3; // 180 seconds (3 minutes max)
    private static final int ORIENTATION_DEGREES_BACK = 90;
    private static final int ORIENTATION_DEGREES_FRONT = 270;
    /**
     * hasPermission returns true only when all three are granted.
     */
    private static final String[] RECORD_PERMISSIONS = { Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE };
    private static final int REQUEST_CAMERA_PERMISSION_CALLBACK = 0x1235;
    public static final int REQUEST_RECORD_AGAIN = 9029;


    protected MediaRecorder mediaRecorder;
    public File outputVideo;
    protected FrameLayout myCameraPreview;
    private CameraSurfaceView mCameraSurfaceView;
    protected ImageView recordButton;
    private View mScreenOverlay;
    protected TextView tip1, tip2;
    protected TextView mTimeLabel;
    protected ImageButton mCameraSwitchButton;
    protected ImageView mCameraCancelButton;
    protected ImageButton mRecordOptions;
    protected boolean isRecording = false;
    protected boolean isFront=false;
    protected boolean hasbackcamera=true;


    /**
     * The CameraInfo facing constant is passed directly to Camera.open as the camera id;
     * changeCamera switches it between back and front.
     */
    protected int currentCamera = CameraInfo.CAMERA_FACING_BACK;
    private Camera mCamera;
    private OrientationListener orientationListener;
    private Handler mHandler = new Handler();
    private long mStartTime = 0L;
    /**
     * The listener writes values 1 to 4 here; it stays 0 until the first orientation event
     * arrives.
     */
    private int rotation=0;

    // Updates the elapsed recording time label once per second
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            // Elapsed seconds since setRecordingState stored mStartTime; for example, 125,000 ms
            // gives 125 seconds, which is passed to formatMinuteSeconds. The task posts itself
            // again each second until removeCallbacks stops it.
            int seconds = (int) ((System.currentTimeMillis() - mStartTime) / 1000L);
            mTimeLabel.setText(DateUtils.formatMinuteSeconds(seconds));
            mHandler.postDelayed(this, 1000L);
        }
    };


    public int getRecorderScreenLayout() {
        return R.layout.scr_video_record;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        final
        Window w = getWindow();
        w.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        hideActionBar();
        setContentView(getRecorderScreenLayout());
        // Views can be looked up only after setContentView has inflated the layout.
        bindViews();

        // --- TIPS for featured video
        setupRecordingTips();

        PackageManager packageManager=getPackageManager();
        // When a front camera exists, the stored preference picks the starting camera and its
        // icon. Without one, currentCamera stays on the back camera.
        if(packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)){
            if(UserPreferences.get().getCameraPref())
            {
                currentCamera = CameraInfo.CAMERA_FACING_FRONT;
                mCameraSwitchButton.setImageResource(R.drawable.ic_camera_front);
                isFront=true;
            }
            else {
                currentCamera = Camera.CameraInfo.CAMERA_FACING_BACK;
                mCameraSwitchButton.setImageResource(R.drawable.ic_camera_rear);
                isFront=false;
            }
        }
        else {
            hasbackcamera=false;
        }
        /*
         * A new object of the Orientation Class created and the orientation method called which helps to return the orientation angle
         */
        orientationListener = new OrientationListener(this);

    }

    @Override
    protected void onStart() {

        // The sensor listener runs only while the screen is visible; onStop turns it off.
        orientationListener.enable();
        super.onStart();

    }

    @Override
    protected void onStop() {
        orientationListener.disable();
        super.onStop();


    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Any recording ended in onPause, so on return the controls go back to their idle state;
        // onResume reopens the camera.
        resetCamera();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // A successful result from the record-again flow returns the screen to idle for a new
            // take.
            if (requestCode == REQUEST_RECORD_AGAIN) {
                resetCamera();
            }
        }
    }

    /**
     * Shows the controls at once. The tips layout may be absent from the layout, hence the null
     * check.
     */
    private void setupRecordingTips() {
        recordButton.setVisibility(View.VISIBLE);

        if (mCameraCancelButton != null) {
            mCameraCancelButton.setVisibility(View.VISIBLE);
        }

        mCameraSwitchButton.setVisibility(View.VISIBLE);

        // hide tips layout
        RelativeLayout layout = this.findViewById(R.id.featuredvideo_tips);
        if (layout != null) layout.setVisibility(View.GONE);
    }



    /**
     * Continuous video focus is chosen only when the camera lists it; the parameters are written
     * back in every case.
     */
    private void setCameraAutoFocus(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.getSupportedFocusModes()
                .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
        camera.setParameters(parameters);
    }


    /**
     * If open fails, the exception is logged and mCamera keeps its old value, which is null after
     * releaseCamera; setupCamera checks for that.
     */
    private void getCameraInstance() {
        // attempt to get a Camera instance
        try {
            mCamera = Camera.open(currentCamera);
            setCameraAutoFocus(mCamera);
        } catch (Exception e) {
            Log.e(getString(R.string.app_name), "failed to open Camera");
            e.printStackTrace();
        }
    }

    private boolean hasPermission() {
        String[] permissions = RECORD_PERMISSIONS;

        // When any permission is missing, a request is sent and false is returned; the answer
        // arrives in onRequestPermissionsResult, which then sets up the camera.
        if (!AndroidUtils.hasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CAMERA_PERMISSION_CALLBACK);
            return false;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (hasPermission()) setupCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Both are freed so other apps can use the camera. onResume opens it again. A recording
        // ends here, so its audio focus goes too.
        releaseCamera();
        releaseMediaRecorder();
        RecorderController.abandonAudioFocus(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The camera is released again on destroy; the null check in releaseCamera makes a second
        // call harmless.
        releaseCamera();

        if (mCameraSurfaceView != null)
            mCameraSurfaceView.surfaceDestroyed(mCameraSurfaceView.getHolder());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION_CALLBACK:
                // Only the first result is checked; a denial, or an empty result array, closes the
                // screen.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setupCamera();
                } else {
                    finish();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Restores the idle controls and stops the timer. It neither reopens the camera nor touches
     * the recorder.
     */
    public void resetCamera() {
        isRecording = false;
        mTimeLabel.setVisibility(View.GONE);
        mTimeLabel.setText("0:00");
        mScreenOverlay.setVisibility(View.VISIBLE);
        mRecordOptions.setVisibility(View.VISIBLE);
        mStartTime = 0L;
        mHandler.removeCallbacks(mUpdateTimeTask);
        recordButton.setImageResource(R.drawable.ic_record_camera);
        mCameraSwitchButton.setVisibility(View.VISIBLE);
    }

    public void setRecordingState() {
        recordButton.setImageResource(R.drawable.ic_stop);
        mTimeLabel.setVisibility(View.VISIBLE);
        mScreenOverlay.setVisibility(View.GONE);
        mStartTime = System.currentTimeMillis();
        // Removing the task before posting it keeps a single timer chain; the first tick comes one
        // second after start.
        mHandler.removeCallbacks(mUpdateTimeTask);
        mHandler.postDelayed(mUpdateTimeTask, 1000);
        mCameraSwitchButton.setVisibility(View.GONE);
        mRecordOptions.setVisibility(View.GONE);
    }

    @Override
    public void onClickClose(View v) {
        finish();
    }

    public void OnClickRecordButton(View v) {
        RecorderController.OnClickRecordButton(this);
    }

    public void OnClickCameraSwitch(View v) {
        RecorderController.OnCLickCameraSwitch(this);
    }

    public void OnClickOkTips(View v) {
        RecorderController.OnClickOkTips(this);
    }

    public void onClickUploadFromGalery(View v) {
        RecorderController.onClickGallery2(this);
    }

    /*
     * This method is to initialize the MediaRecorder object.
     */
    protected boolean prepareMediaRecorder() {
        // Acquire a new Camera instance
        setCameraAutoFocus(mCamera = Camera.open(currentCamera));

        // A fresh Camera instance is opened here, since the controller released the preview camera
        // just before this call.
        CameraInfo info = new CameraInfo();
        int degrees = 0;
        int orientation = 270;
        Camera.getCameraInfo(currentCamera, info);
        // Maps rotation to degrees: 0→0, 1→90, 2→180, 3→270. Any other value, such as 4, leaves
        // degrees at 0.
        switch (rotation){   //This is the orientation hint/degree to sent to the mediaRecorder
            case 0:
                degrees = 0;
                break;
            case 1:
                degrees = 90;
                break;
            case 2:
                degrees = 180;
                break;
            case 3:
                degrees = 270;

        }
        Log.e("CAMERA_DEGREES", degrees+""); //this is based on the rotated orientation when recording as well
        // Front camera: 90 or 270 gives a hint of 270, 180 gives 0, and any other value gives 180.
        // The back camera uses 90, 0 and 180 in the same cases. For example, rotation 1 on the
        // back camera gives degrees 90 and a hint of 90.
        if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
            if(degrees==90 || degrees==270){//landscape left or right
                orientation=270;
            } else if (degrees==180){//portrait
                    orientation=0;
            }else
                orientation=180;


        } else {//camera_facing_back
            if(degrees==90 || degrees==270){
                orientation=90;
            }else if (degrees==180){
                orientation=0;
            } else
                orientation=180;

        }
        mCamera.setDisplayOrientation(ORIENTATION_DEGREES_BACK);

        mediaRecorder = new MediaRecorder();



        // Video source = camera
        mCamera.unlock();
        // The camera was unlocked just before this so the recorder can use it. MediaRecorder
        // requires this order: camera and sources, then output format, then encoders and sizes,
        // then output file, then prepare. Calls made out of order throw IllegalStateException.
        mediaRecorder.setCamera(mCamera);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);

        // Audiovisual configuration
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4); //DEFAULT MP4
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        // 1,380,000 bits per second at 640x480 and 30 frames per second.
        mediaRecorder.setVideoEncodingBitRate(1380000);
        mediaRecorder.setVideoFrameRate(30);
        mediaRecorder.setVideoSize(640, 480);
        // The recorder stops by itself at 180 seconds or 30 MB, whichever comes first.
        mediaRecorder.setMaxDuration(MAX_RECORD_TIME);
        mediaRecorder.setMaxFileSize(MAX_VIDEO_SIZE);
        mediaRecorder.setOrientationHint(orientation);

        // Activate video preview for mediaRecorder
        // It need to bind the output view (with the player preview)
        mediaRecorder.setPreviewDisplay(mCameraSurfaceView.getHolder().getSurface());

        // output file
        try {
            // Each recording gets a new file named video plus a random part, ending .mp4, in the
            // external cache directory. The controller reads its path after stop.
            outputVideo = File.createTempFile(VIDEO_NAME, VIDEO_EXTENSION, getExternalCacheDir());
            mediaRecorder.setOutputFile(outputVideo.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        // Prepare configured MediaRecorder
        try {
            // If prepare fails, the recorder is freed and false is returned; the controller then
            // returns the focus and closes the screen.
            mediaRecorder.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            releaseMediaRecorder();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            releaseMediaRecorder();
            return false;
        }

        return true;
    }

    /*
     * Release Camera. Important to avoid errors.
     */
    protected void releaseCamera() {
        // The null check makes repeated calls harmless; the recording timer is stopped on every
        // call.
        if (mCamera != null) {
            mCamera.release();        // release the camera for other applications
            mCamera = null;
        }
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    /*
     * Release MediaRecorder. Important to avoid errors.
     */
    protected void releaseMediaRecorder() {
        if (mediaRecorder != null) {
            // The recorder is reset before release, and the field is cleared so later calls skip
            // it.
            mediaRecorder.reset();   // clear recorder configuration
            mediaRecorder.release(); // release the recorder object
            mediaRecorder = null;
        }
    }

    @Override
    public void bindViews() {
        myCameraPreview = this.findViewById(R.id.videoview);
        recordButton = this.findViewById(R.id.record_button); //the record button
        mScreenOverlay = this.findViewById(R.id.screen_overlay);
        mCameraSwitchButton = this.findViewById(R.id.camera_switch_button);
        mTimeLabel = this.findViewById(R.id.txt_timer);
        // This button may be absent from the layout, which is why the code null-checks it.
        mCameraCancelButton = this.findViewById(R.id.camera_cancel_button);
        mRecordOptions = this.findViewById(R.id.galery_button);
        tip1 = this.findViewById(R.id.record_tip1);
        tip2 = this.findViewById(R.id.record_tip2);
    }

    /**
     * Opens the camera for currentCamera and shows a toast when that fails. Otherwise it puts a
     * new preview view in place of the old one.
     */
    private void setupCamera() {
        getCameraInstance();

        if (mCamera == null) {
            Toast.makeText(this, getResources().getString(R.string.camera_error_no_access), Toast.LENGTH_LONG).show();
            return;
        }

        mCamera.setDisplayOrientation(ORIENTATION_DEGREES_BACK);
        // Any previous preview view is removed before the new one is added.
        if (mCameraSurfaceView != null) myCameraPreview.removeView(mCameraSurfaceView);
        // Create our Preview view and set it as the content of our activity.
        mCameraSurfaceView = new CameraSurfaceView(this, mCamera);
        // Adds a new preview view each call.
        myCameraPreview.addView(mCameraSurfaceView);
    }


    /**
     * Tears down the current preview surface and camera, switches currentCamera, and saves the
     * choice so onCreate starts with it next time. setupCamera then opens the new camera.
     */
    protected void changeCamera() {
        UserPreferences preferences = UserPreferences.get();

        // Destroy the current preview surface explicitly before switching cameras.
        mCameraSurfaceView.surfaceDestroyed(mCameraSurfaceView.getHolder());
        // Remove callback is needed to be sure the surfaceDestroyed is not called twice.
        mCameraSurfaceView.getHolder().removeCallback(mCameraSurfaceView);
        mCameraSurfaceView.destroyDrawingCache();
        myCameraPreview.removeView(mCameraSurfaceView);
        releaseCamera();
        if(currentCamera==CameraInfo.CAMERA_FACING_BACK) {
            currentCamera=CameraInfo.CAMERA_FACING_FRONT;
            preferences.setCameraPref(true);

        }else {
            currentCamera=CameraInfo.CAMERA_FACING_BACK;
            preferences.setCameraPref(false);


        }


        setupCamera();
    }

    /*
     * Tracks the device orientation and stores it in rotation
     */
    private class OrientationListener extends OrientationEventListener {
        /**
         * The values 1 to 4 are written to the outer rotation field. Their names do not follow the
         * order of the numbers: ROTATION_90 is 2 and ROTATION_180 is 3.
         */
        final int ROTATION_O = 1;
        final int ROTATION_90 = 2;
        final int ROTATION_180 = 3;
        final int ROTATION_270 = 4;

        public OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // Device degrees below 35 or above 325 give 1, 146 to 214 give 3, 56 to 124 give 4,
            // and 236 to 304 give 2. Angles in the gaps between these ranges leave rotation
            // unchanged. An unknown orientation (-1) is below 35, so it gives 1.
            if ((orientation < 35 || orientation > 325) && rotation != ROTATION_O) { // PORTRAIT
                rotation = ROTATION_O;
            } else if (orientation > 145 && orientation < 215 && rotation != ROTATION_180) { // REVERSE PORTRAIT
                rotation = ROTATION_180;
            } else if (orientation > 55 && orientation < 125 && rotation != ROTATION_270) { // REVERSE LANDSCAPE
                rotation = ROTATION_270;
            } else if (orientation > 235 && orientation < 305 && rotation != ROTATION_90) { // LANDSCAPE
                rotation = ROTATION_90;
            }
        }
    }

    private void setMyPreviewSize(int previewWidth, int previewHeight) {
        // For example, with a 640x480 preview (ratio 1.33) on a 1080x1920 screen (ratio 0.5625),
        // the first branch is taken: the width is 1080 and the height is 1440.
        float previewRatio = (float) previewWidth / previewHeight;

        Point screenResolution = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenResolution);
        int screenWidth = screenResolution.x;
        int screenHeight = screenResolution.y;
        float screenRatio = (float) screenWidth / screenHeight;

        ViewGroup.LayoutParams params = myCameraPreview.getLayoutParams();
        if (previewRatio > screenRatio) {
            params.width = screenWidth;
            params.height = (int) (screenWidth * previewRatio);
        } else {
            params.width = (int) (screenHeight / previewRatio);
            params.height = screenHeight;
        }

        myCameraPreview.setLayoutParams(params);
    }
    
    /** This method is used to verify if the mic is in use or not.
    * It briefly opens the microphone and checks whether recording can start.
    **/
    public boolean isMicAvailable(){
        Boolean available = true;
        // A 44,100 Hz mono recorder on the MIC source is opened only to test whether recording can
        // start.
        AudioRecord microphone_master_lock_verifier_object = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_DEFAULT, 44100);
        try {
            // A recorder that is not stopped right after construction counts as unavailable.
            if (microphone_master_lock_verifier_object.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {
                available = false;

            }
            microphone_master_lock_verifier_object.startRecording();
            // Recording that fails to start also means the microphone is taken.
            if (microphone_master_lock_verifier_object.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                microphone_master_lock_verifier_object.stop();
                available = false;

            }
            microphone_master_lock_verifier_object.stop();
        } finally {
            // The test recorder is released in every case, so it never holds the microphone.
            microphone_master_lock_verifier_object.release();
        }

        return available;
    }


    /** This method runs an alert to inform the microphone is current in use.
     *
     *
     **/
    public void micInUseAlert() {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setMessage(getString(R.string.micro_or_camera_not_available));
        // The only way out is OK, which closes this screen; setCancelable(false) blocks back and
        // outside taps.
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }


    /**
     * This method returns the code for expected preview activity results when using media recorder
     */
    public int getRequestCodeForPreview() {
        // The controller passes this value as the request code when it starts the preview screen.
        return 0;
    }
}
