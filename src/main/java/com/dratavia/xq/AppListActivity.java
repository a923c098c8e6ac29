/*
 * Shows the store's apps as a list. On creation a background thread downloads the JSON list from
 * the store url, parses it into AppBean objects and compares each installed versionCode with the
 * listed one. The list or the failure message is then handed to the main thread. A DownloadService
 * is shared with the adapter, and its callback refreshes the rows after every download change.
 */
package com.dratavia.xq;

import android.app.ListActivity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.dratavia.xq.model.bean.AppBean;
import com.dratavia.xq.service.DownloadService;
import com.dratavia.xq.view.AppListAdapter;
import com.dratavia.xq.view.AppListView;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

/**
 * Loads the store's list and labels each app by its install state.
 */
public class AppListActivity extends ListActivity implements AppListView {

    private DownloadService mDownloadService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback runs on the main thread and casts the adapter that showAppList sets, so
        // rows are redrawn from each bean's current status and progress.
        mDownloadService = new DownloadService(this, new Runnable() {
            @Override
            public void run() {
                ((BaseAdapter) getListAdapter()).notifyDataSetChanged();
            }
        });
        // The network fetch and the package lookups run off the main thread, and only the two
        // posted runnables touch views.
        new Thread() {
            @Override
            public void run() {
                try {
                    final List<AppBean> data = Arrays.asList(new Gson().fromJson(new InputStreamReader(
                            new URL(getString(R.string.store_url)).openStream()), AppBean[].class));
                    for (AppBean bean : data) {
                        try {
                            // Example: an installed versionCode of 1 against a listed 2 gives
                            // update, and an equal or higher installed version gives open.
                            int installed = getPackageManager().getPackageInfo(bean.getPackageX(), 0).versionCode;
                            bean.setStatus(installed < bean.getVersionCode() ? R.string.update : R.string.open);
                        } catch (PackageManager.NameNotFoundException e) {
                            // A package that is not installed at all gets the download label.
                            bean.setStatus(R.string.download);
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showAppList(data);
                        }
                    });
                } catch (final Exception e) {
                    // Any failure in fetching, reading or parsing ends in a toast of the
                    // exception's message instead of a list.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showFail(e.getMessage());
                        }
                    });
                }
            }
        }.start();
    }

    @Override
    public void showAppList(List<AppBean> data) {
        setListAdapter(new AppListAdapter(data, this, mDownloadService));
    }

    @Override
    public void showFail(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }
}
