// Stand-in for SmartRefreshLayout's com.scwang.smartrefresh.layout.listener.OnRefreshListener (SmartRefreshLayout 1.x is not served).
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Called when the user pulls down to refresh.
 */
public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
