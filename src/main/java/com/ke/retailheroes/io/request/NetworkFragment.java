/*
 * Headless fragment that runs one network operation at a time on a background DownloadTask. A new
 * request cancels the one already running, and destroying the fragment cancels the task still
 * running.
 */
package com.ke.retailheroes.io.request;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ke.retailheroes.io.Operation;
import com.ke.retailheroes.util.os.LogUtils;

import java.util.Hashtable;

public class NetworkFragment extends Fragment {
    public static final String TAG = "NetworkFragment";

    private DownloadTask mDownloadTask;

    public static NetworkFragment getInstance(FragmentManager fragmentManager) {
        NetworkFragment networkFragment = new NetworkFragment();
        Bundle args = new Bundle();
        networkFragment.setArguments(args);
        // The fragment is added by tag with no view, and commitAllowingStateLoss lets this succeed
        // even after the host has saved its state.
        fragmentManager.beginTransaction().add(networkFragment, TAG).commitAllowingStateLoss();
        return networkFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    public void doNetworkOperation(Operation operation, Hashtable<String, Object> params, OperationDelegate callback) {

        // A new request cancels the running task first, so only the latest callback receives
        // results.
        cancelDownload();
        LogUtils.v(this, "Creating DownloadTask for op: " + operation.name());
        mDownloadTask = new DownloadTask(operation, callback);
        mDownloadTask.setParams(params);
        // Uses the thread pool instead of AsyncTask's default serial executor, so this task does
        // not queue behind other AsyncTasks.
        mDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void cancelDownload() {
        if (mDownloadTask != null) {
            mDownloadTask.cancel(true);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // Cancelling before super.onDestroy keeps the task from running on after the fragment is
        // gone.
        cancelDownload();
        super.onDestroy();
    }
}
