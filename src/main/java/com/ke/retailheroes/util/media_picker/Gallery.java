/*
 * Lists the external-storage videos by display name and returns the file path of the tapped one.
 * The media-store query runs on a background thread into local lists, which are then appended on
 * the UI thread to the lists behind the adapter. mPaths and mNames stay index-aligned, so a list
 * position maps straight to its path. A tap sets RESULT_OK with a one-element ArrayList under
 * "result" and finishes.
 */
package com.ke.retailheroes.util.media_picker;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ke.retailheroes.R;

import java.util.ArrayList;

/**
 * Media picker: lists the videos of the device's media store, newest first, and returns the file
 * path of the tapped one as the ArrayList extra "result". The "title" extra names the screen. The
 * callers ask for one item (maxSelection 1), so a tap ends the pick.
 */
public class Gallery extends AppCompatActivity {

    /**
     * Only changed on the UI thread; the loader fills its own lists and hands them over in one
     * step.
     */
    private final ArrayList<String> mPaths = new ArrayList<>();
    private final ArrayList<String> mNames = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private TextView mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_picker_gallery);

        String title = getIntent().getStringExtra("title");
        if (title != null) setTitle(title);

        mEmptyView = findViewById(R.id.media_picker_empty);
        ListView list = findViewById(R.id.media_picker_list);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mNames);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> result = new ArrayList<>();
                // Rows exist only after both lists were filled together, so the position is valid
                // in mPaths.
                result.add(mPaths.get(position));
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("result", result));
                finish();
            }
        });

        // The query runs off the UI thread. Only the runOnUiThread handoff touches the views and
        // the shared lists.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<String> paths = new ArrayList<>();
                final ArrayList<String> names = new ArrayList<>();
                loadVideos(paths, names);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPaths.addAll(paths);
                        mNames.addAll(names);
                        mAdapter.notifyDataSetChanged();
                        // The empty view shows when no usable row came back, and that includes a
                        // null cursor.
                        mEmptyView.setVisibility(mPaths.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
            }
        }).start();
    }

    private void loadVideos(ArrayList<String> paths, ArrayList<String> names) {
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME};
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        // A null cursor leaves both lists empty, which ends in the empty view.
        if (cursor == null) return;
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // A row without a DATA path is skipped for both lists, which keeps them aligned.
                if (path == null) continue;
                String name = cursor.getString(1);
                paths.add(path);
                // A missing display name falls back to the last path segment:
                // /sdcard/DCIM/clip.mp4 gives clip.mp4. A path with no '/' is kept whole, since
                // lastIndexOf returns -1 and the substring starts at 0.
                names.add(name != null ? name : path.substring(path.lastIndexOf('/') + 1));
            }
        } finally {
            // In finally, so the cursor is closed even if a read throws.
            cursor.close();
        }
    }
}
