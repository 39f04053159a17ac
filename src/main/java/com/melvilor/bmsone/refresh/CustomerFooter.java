package com.melvilor.bmsone.refresh;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.andview.refreshview.callback.IFooterCallBack;
import com.melvilor.bmsone.R;

/**
 * XRefreshView footer: shown under the list while the next page loads.
 */
public class CustomerFooter extends TextView implements IFooterCallBack {

    public CustomerFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setPadding(0, 24, 0, 24);
        setBackgroundColor(Color.WHITE);
    }

    @Override
    public void onStateRefreshing() {
        setText(R.string.xrefreshview_header_hint_loading);
    }
}
