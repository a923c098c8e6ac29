/*
 * The screen contract for the app list: it receives either the loaded entries or a failure
 * message.
 */
package com.dratavia.xq.view;

import com.dratavia.xq.library.base.IView;
import com.dratavia.xq.model.bean.AppBean;

import java.util.List;

public interface AppListView extends IView {
    void showAppList(List<AppBean> data);
    void showFail(String msg);
}
