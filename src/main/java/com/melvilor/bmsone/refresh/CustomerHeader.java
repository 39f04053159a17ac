package com.melvilor.bmsone.refresh;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.andview.refreshview.callback.IHeaderCallBack;
import com.melvilor.bmsone.R;

/**
 * XRefreshView header: shown over the top of the list while a refresh runs.
 */
public class CustomerHeader extends TextView implements IHeaderCallBack {

    public CustomerHeader(Context context) {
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
