// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout.listener): the old
// pull-to-refresh callback, called by SmartRefreshLayout here with the old RefreshLayout.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {

    void onRefresh(RefreshLayout refreshlayout);
}
