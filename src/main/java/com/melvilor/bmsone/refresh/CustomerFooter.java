package com.melvilor.bmsone.refresh;

import android.content.Context;

import com.andview.refreshview.callback.IFooterCallBack;

/**
 * XRefreshView footer: shown under the list while the next page loads, like the header.
 */
public class CustomerFooter extends CustomerHeader implements IFooterCallBack {

    public CustomerFooter(Context context) {
        super(context);
    }
}
