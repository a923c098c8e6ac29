/*
 * Feeds a list of app entries into a list view, with one row per entry showing an icon, a name, a
 * download progress bar and a command button. Each entry's status is a string resource id that
 * also serves as the button label. A click moves the entry to a new status and asks the download
 * service to start, pause, resume or install, or it launches the installed app. Rows are recycled
 * through a holder kept in the view's tag.
 */
package com.dratavia.xq.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dratavia.xq.R;
import com.dratavia.xq.library.base.util.Logger;
import com.dratavia.xq.library.view.image.ImageDraweeView;
import com.dratavia.xq.model.bean.AppBean;
import com.dratavia.xq.service.DownloadService;

import java.util.List;

public class AppListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * This may be null: getCount treats null as empty, but getItem and getView index it directly.
     */
    private List<AppBean> data;
    private Context mContext;
    private DownloadService mDownloadService;


    public AppListAdapter(List<AppBean> data, Context mContext, DownloadService mDownloadService) {
        this.data = data;
        this.mContext = mContext;
        this.mDownloadService = mDownloadService;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell entries apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A recycled row already carries the holder that was stored in its tag when it was first
        // inflated below, so the views are not looked up again.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            // With a null root, the layout parameters declared on the row's root element are not
            // applied.
            convertView = mInflater.inflate(R.layout.widget_app_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        final AppBean bean = data.get(position);

        holder.ivAppPic.setImageURL(bean.getIcon());
        holder.tvAppName.setText(bean.getName());

        // A status of pause means a download is running, and down_continue means it is paused.
        // Only in these two states is the bar shown with the saved progress.
        if (bean.getStatus() == R.string.pause || bean.getStatus() == R.string.down_continue) {
            holder.pbDownload.setVisibility(View.VISIBLE);
            // Progress is scaled to the bar's maximum and rounded to the nearest step. For
            // example, with max 100 and progress 0.374, 37.4 + 0.5 truncates to 37.
            int progress = (int) (holder.pbDownload.getMax() * bean.getProgress() + 0.5);
            holder.pbDownload.setProgress(progress);
        } else {
            holder.pbDownload.setVisibility(View.INVISIBLE);
            // Any other status clears the entry's stored progress as well as the bar's.
            bean.setProgress(0f);
            holder.pbDownload.setProgress(0);
        }

        final Button btnCmd = holder.btnCmd;
        // An int argument is loaded as a string resource, so the status id is displayed directly
        // as the label.
        btnCmd.setText(bean.getStatus());
        // A new listener replaces the old one on every bind, so a recycled button acts on the
        // entry now at this position.
        btnCmd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each branch sets the new status and label before calling the service, so the row
                // shows the new state at once.
                switch (bean.getStatus()) {
                    case R.string.pause:
                        bean.setStatus(R.string.down_continue);
                        btnCmd.setText(R.string.down_continue);
                        mDownloadService.pauseDownload(bean.getApk_url());
                        Logger.d("pause " + bean.getPackageX());
                        break;
                    case R.string.download:
                        bean.setStatus(R.string.pause);
                        btnCmd.setText(R.string.pause);
                        mDownloadService.startDownload(bean);
                        Logger.d("download " + bean.getPackageX());
                        break;
                    case R.string.down_continue:
                        bean.setStatus(R.string.pause);
                        btnCmd.setText(R.string.pause);
                        mDownloadService.resumeDownload(bean.getApk_url());
                        Logger.d("down_continue " + bean.getPackageX());
                        break;
                    // Retry and update both call startDownload with the whole entry, as download
                    // does. Only down_continue resumes, and it does so by URL.
                    case R.string.down_try:
                        bean.setStatus(R.string.pause);
                        btnCmd.setText(R.string.pause);
                        mDownloadService.startDownload(bean);
                        Logger.d("down_try " + bean.getPackageX());
                        break;
                    case R.string.update:
                        bean.setStatus(R.string.pause);
                        btnCmd.setText(R.string.pause);
                        mDownloadService.startDownload(bean);
                        Logger.d("update " + bean.getPackageX());
                        break;
                    // Install leaves both the status and the label unchanged.
                    case R.string.install:
                        mDownloadService.installApk(bean);
                        Logger.d("install " + bean.getPackageX());
                        break;
                    case R.string.open:
                        // This returns null when the package is not installed or has no launcher
                        // activity, and the click is then ignored.
                        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(bean.getPackageX());
                        if (intent == null) break;
                        // The new-task flag lets the activity start even when mContext is not an
                        // activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                        Logger.d("open " + bean.getPackageX());
                        break;
                }
            }
        });
        return convertView;
    }

    /**
     * Holds the row's four widgets, which ButterKnife.bind fills in from the row view during
     * construction.
     */
    static class ViewHolder {

        @Bind(R.id.iv_app_pic)
        ImageDraweeView ivAppPic;
        @Bind(R.id.tv_app_name)
        TextView tvAppName;
        @Bind(R.id.btn_cmd)
        Button btnCmd;
        @Bind(R.id.pb_download)
        ProgressBar pbDownload;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
