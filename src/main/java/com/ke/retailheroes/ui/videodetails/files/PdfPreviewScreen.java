/*
 * Displays one attached PDF passed in the intent and records that the current user viewed it.
 * onCreate binds the views, shows the file name and starts a background thread that opens the
 * file's URL and hands the stream to the PDF view. When loading completes, the progress bar hides
 * and FilesController reports the view with the file's ids, the logged user's id and the content
 * id. When the stream cannot be opened, the bar hides and a connection error toast is shown.
 */
package com.ke.retailheroes.ui.videodetails.files;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.ke.retailheroes.R;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.model.User;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.ui.videodetails.files.model.AttachedFile;

import java.net.URL;

public class PdfPreviewScreen extends BaseScreen {

    /**
     * Log tag for the outcome of registering the view.
     */
    public static final String TAG = "PDF_PREVIEWER";

    /**
     * Intent extra keys, filled by FilesFragment: the AttachedFile and the content id as a long.
     */
    public static final String ATTACHED_FILE = "attached_file";
    public static final String CONTENT_ID = "content_id";

    @BindView(R.id.txt_file_name) TextView txtFileName;
    @BindView(R.id.lyt_pdf_previewer) PDFView lytPdfPreviewer;
    @BindView(R.id.pgr_pdf_loading) ProgressBar pgrPdfLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate because a window feature must be requested before any content
        // is added; setContentView comes later.
        hideActionBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_pdf_preview);
        // Binds the three @BindView fields against the window's layout, so it must follow
        // setContentView.
        ButterKnife.bind(this);

        if (getIntent() != null) {
            AttachedFile attachedFile = (AttachedFile) getIntent().getSerializableExtra(ATTACHED_FILE);
            // Falls back to 0 when the extra is missing, and that 0 is then what the view
            // registration sends.
            long contentId = getIntent().getLongExtra(CONTENT_ID, 0);

            // Without a file the screen shows only its layout, and nothing is loaded or
            // registered.
            if (attachedFile != null) {
                txtFileName.setText(attachedFile.getName());

                // The PDF is streamed off the main thread
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Opening the URL stream does network I/O, which Android does not
                            // allow on the main thread; that is why this runs on its own thread.
                            lytPdfPreviewer.fromStream(new URL(attachedFile.getUrl()).openStream())
                                    .onLoad(new OnLoadCompleteListener() {
                                        @Override
                                        public void loadComplete(int nbPages) {
                                            // The bar hides here once a load completes, or in the
                                            // catch below when the file cannot be fetched.
                                            pgrPdfLoading.setVisibility(View.GONE);

                                            // registering file view
                                            User loggedUser = Application.getInstance().getLoggedUser();
                                            // The waiting-message hooks are left empty, so
                                            // registering the view shows nothing to the user;
                                            // success and failure reach only the log.
                                            JsonOpCallback jsonOpCallback = new JsonOpCallback() {
                                                @Override
                                                public void processSuccessfulResponse(OperationResult res) {
                                                    Log.d(TAG, "File view registered successfully");
                                                }

                                                @Override
                                                public void processErredResponse(OperationResult res) {
                                                    Log.e(TAG, "Could not register view file");
                                                }

                                                @Override
                                                public void showWaitingMessage() {

                                                }

                                                @Override
                                                public void hideWaitingMessage() {

                                                }
                                            };
                                            // Runs once per completed load, so a file that never
                                            // loads is never recorded. getId() is called on the
                                            // logged user, so a user must be signed in.
                                            FilesController.registerFileView(PdfPreviewScreen.this,
                                                    attachedFile.getFileId(), attachedFile.getVideoId(),
                                                    loggedUser.getId(), contentId, jsonOpCallback);
                                        }
                                    })
                                    .load();
                        } catch (Exception e) {
                            // Bad URLs and network errors end here: the bar hides and the user is
                            // told that the file could not be loaded.
                            e.printStackTrace();
                            // The UI changes from the catch block are posted to the main thread,
                            // since this code runs on the background thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    pgrPdfLoading.setVisibility(View.GONE);
                                    showToast(R.string.alert_message_connectionError);
                                }
                            });
                        }
                    }
                }).start();
            }
        }
    }

    @Override
    protected void bindViews() {
    }

    @Override
    protected void hideActionBar() {
        Window w = getWindow();
        w.requestFeature(Window.FEATURE_ACTION_BAR);
        try {
            // getSupportActionBar() can return null when the window has no action bar; the catch
            // absorbs that and any other failure to hide it.
            getSupportActionBar().hide();
        } catch (Exception e) {
        }
    }

    /**
     * Finishes this screen, returning to whichever screen started it.
     */
    @Override
    public void onClickClose(View view) {
        finish();
    }
}
