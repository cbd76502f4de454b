/*
 * Runs the image and video upload tasks and checks their replies. Delegate.run starts a task,
 * waits until onSuccess or onError fills a field, asserts there was no error, downloads secure_url
 * and compares those bytes with the ones sent. Each test then checks the media size reported in
 * the reply. The video test needs an ffmpeg executable on the PATH to make its clip.
 */
package com.ke.retailheroes.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;

import com.ke.retailheroes.AppHost;
import com.ke.retailheroes.util.uploadimage.UploadImageDelegate;
import com.ke.retailheroes.util.uploadimage.UploadImageTask;
import com.ke.retailheroes.util.uploadvideo.UploadVideoDelegate;
import com.ke.retailheroes.util.uploadvideo.UploadVideoTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Map;

/** The upload tasks, pointed by the dev host at the stand-in's Cloudinary API, get back a URL that serves the file. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    /**
     * Created anew for each test and stopped after it.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void imageUploadServesSameBytes() throws Exception {
        // PNG at quality 100 is lossless, so the served bytes must match exactly and the reply
        // must report 12 by 8.
        Bitmap bitmap = Bitmap.createBitmap(12, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Delegate result = new Delegate();
        Map<String, Object> reply = result.run(new UploadImageTask(result), png.toByteArray(), "profile");
        assertEquals(12, ((Number) reply.get("width")).intValue());
        assertEquals(8, ((Number) reply.get("height")).intValue());
    }

    @Test
    public void videoUploadServesSameBytesWithDuration() throws Exception {
        File mp4 = File.createTempFile("upload", ".mp4");
        // Generates a one-second 64x48 test pattern at 10 frames per second; a non-zero exit fails
        // the test before any upload.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i",
                "testsrc=duration=1:size=64x48:rate=10", "-pix_fmt", "yuv420p", mp4.getPath()).inheritIO().start();
        assertEquals(0, ffmpeg.waitFor());
        Delegate result = new Delegate();
        Map<String, Object> reply = result.run(new UploadVideoTask(result), Files.readAllBytes(mp4.toPath()), "ann");
        mp4.delete();
        // The reported duration must be 1 second within 0.05.
        assertEquals(1.0, ((Number) reply.get("duration")).doubleValue(), 0.05);
        assertEquals(64, ((Number) reply.get("width")).intValue());
        assertEquals(48, ((Number) reply.get("height")).intValue());
    }

    /** Both tasks' delegate: runs a task as the controllers do and checks the reply's URL serves the bytes. */
    private static class Delegate implements UploadImageDelegate, UploadVideoDelegate {
        /**
         * Written by onSuccess and onError on the task's callbacks and polled by run; error stays
         * null unless an error is reported.
         */
        Map<String, Object> data;
        Integer error;

        Map<String, Object> run(AsyncTask<Object, String, Integer> task, byte[] file, String folder) throws Exception {
            Hashtable<String, Object> folderParams = new Hashtable<>();
            // The folder parameters the tasks receive: company id "1" and the folder type passed
            // by each test.
            folderParams.put("company_id", "1");
            folderParams.put("folder_type", folder);
            // The input stream and the parameter table are passed as the task's two execute
            // arguments.
            task.execute(new ByteArrayInputStream(file), folderParams);
            AppHost.waitUntil(() -> data != null || error != null);
            assertNull("upload failed", error);
            // Fetches the returned URL and requires its content to equal the uploaded bytes.
            try (InputStream served = new URL((String) data.get("secure_url")).openStream()) {
                assertArrayEquals(file, served.readAllBytes());
            }
            // The reply's url and secure_url must be the same address.
            assertEquals(data.get("secure_url"), data.get("url"));
            return data;
        }

        /**
         * No progress handling is needed here, so the begin and finish callbacks do nothing.
         */
        public void onBeginUploadTask() {
        }

        public void onError(int errorID) {
            error = errorID;
        }

        public void onSuccess(Map<String, Object> data) {
            this.data = data;
        }

        public void onFinishUploadTask() {
        }
    }
}
