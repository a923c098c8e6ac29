/*
 * Connects the four widget fields of the adapter's row holder to the views of an inflated row, and
 * later clears them. bind finds each view by id, failing if it is missing, and casts it to the
 * field's type. unbind nulls the same four fields.
 */
package com.dratavia.xq.view;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dratavia.xq.R;
import com.dratavia.xq.library.view.image.ImageDraweeView;

public class AppListAdapter$ViewHolder$$ViewBinder<T extends AppListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field in the error that is raised when the id is not found in the
    // row's layout.
    view = finder.findRequiredView(source, R.id.iv_app_pic, "field 'ivAppPic'");
    target.ivAppPic = finder.castView(view, R.id.iv_app_pic, "field 'ivAppPic'");
    view = finder.findRequiredView(source, R.id.tv_app_name, "field 'tvAppName'");
    target.tvAppName = finder.castView(view, R.id.tv_app_name, "field 'tvAppName'");
    view = finder.findRequiredView(source, R.id.btn_cmd, "field 'btnCmd'");
    target.btnCmd = finder.castView(view, R.id.btn_cmd, "field 'btnCmd'");
    view = finder.findRequiredView(source, R.id.pb_download, "field 'pbDownload'");
    target.pbDownload = finder.castView(view, R.id.pb_download, "field 'pbDownload'");
  }

  /**
   * Only the holder's references are dropped and the views are left alone, so bind must run again
   * before the fields are read.
   */
  @Override public void unbind(T target) {
    target.ivAppPic = null;
    target.tvAppName = null;
    target.btnCmd = null;
    target.pbDownload = null;
  }
}
