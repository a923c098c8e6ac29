/*
 * Downloads apks into the app's external files dir, one file per package, and resumes a partial
 * file with an HTTP Range request. Beans and the current worker thread are kept per apk url. A
 * worker writes only while it is still the thread registered for its url, so pausing removes that
 * entry and resuming replaces it. Progress and the final status go into the shared bean, and every
 * change posts the listener to the handler.
 */
package com.dratavia.xq.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.dratavia.xq.R;
import com.dratavia.xq.model.bean.AppBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Fetches apks; the listener runs on the main thread after each change.
 */
public class DownloadService {

    private Context mContext;
    private Runnable mListener;
    /**
     * The Handler binds to the looper of the constructing thread, so the listener reaches the main
     * thread only when the service is built there.
     */
    private Handler mHandler = new Handler();
    private Map<String, AppBean> mBeans = new ConcurrentHashMap<>();
    // The thread that may write each url's file.
    private Map<String, Thread> mThreads = new ConcurrentHashMap<>();

    public DownloadService(Context context, Runnable listener) {
        mContext = context;
        mListener = listener;
    }

    public void startDownload(AppBean bean) {
        mBeans.put(bean.getApk_url(), bean);
        // A fresh start drops any partial file, so the request below asks for bytes=0-.
        getFile(bean).delete();
        resumeDownload(bean.getApk_url());
    }

    public void pauseDownload(String url) {
        // The worker notices at its next read that it is no longer registered and stops without
        // writing, and the partial file stays on disk for resumeDownload.
        mThreads.remove(url);
    }

    public void resumeDownload(final String url) {
        final AppBean bean = mBeans.get(url);
        Thread thread = new Thread() {
            @Override
            public void run() {
                File file = getFile(bean);
                long done = file.length();
                try {
                    URLConnection conn = new URL(url).openConnection();
                    conn.setRequestProperty("Range", "bytes=" + done + "-");
                    // Example: 4 bytes on disk and a reply of 6 bytes give a total of 10, so
                    // progress starts at 0.4.
                    long total = done + conn.getContentLength();
                    InputStream in = conn.getInputStream();
                    FileOutputStream out = new FileOutputStream(file, true);
                    byte[] buffer = new byte[4096];
                    int n;
                    // The read comes before the ownership check, so a worker that was paused or
                    // replaced drops the chunk it just read.
                    while ((n = in.read(buffer)) > 0 && mThreads.get(url) == this) {
                        out.write(buffer, 0, n);
                        done += n;
                        bean.setProgress((float) done / total);
                        mHandler.post(mListener);
                    }
                    out.close();
                    in.close();
                    // n is -1 only when the stream ended; a paused worker leaves with n above zero
                    // and keeps its status.
                    if (n < 0) {
                        bean.setStatus(R.string.install);
                    }
                } catch (IOException e) {
                    // An error in a worker that was paused or replaced leaves the status alone for
                    // the current worker.
                    if (mThreads.get(url) == this) {
                        bean.setStatus(R.string.down_try);
                    }
                }
                mHandler.post(mListener);
            }
        };
        mThreads.put(url, thread);
        thread.start();
    }

    public void installApk(AppBean bean) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(getFile(bean)), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    private File getFile(AppBean bean) {
        return new File(mContext.getExternalFilesDir(null), bean.getPackageX() + ".apk");
    }
}
