/* Stand-in for XRefreshView (not served by a registry): what a custom header is told. */
package com.andview.refreshview.callback;

public interface IHeaderCallBack {
    void onStateRefreshing();
}
