/* Stand-in for XRefreshView (not served by a registry): what a custom footer is told. */
package com.andview.refreshview.callback;

public interface IFooterCallBack {
    void onStateRefreshing();
}
