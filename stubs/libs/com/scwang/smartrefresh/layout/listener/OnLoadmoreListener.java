// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout.listener): the old
// load-more callback (lower-case "more"), called by SmartRefreshLayout here with the old
// RefreshLayout.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadmoreListener {

    void onLoadmore(RefreshLayout refreshlayout);
}
