/* Stand-in for XRefreshView (not served by a registry): hosts its content child; pulling down at the top refreshes, pulling up at the end loads more. */
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.andview.refreshview.callback.IFooterCallBack;
import com.andview.refreshview.callback.IHeaderCallBack;

public class XRefreshView extends FrameLayout {
    private View mContent, mEmptyView, mHeader, mFooter;
    private SimpleXRefreshListener mListener;
    private boolean mPullRefresh = true, mPullLoad, mMoveForHorizontal, mEmptyShown, mRefreshing, mLoading;
    private int mPinnedTime;
    private float mDownX, mDownY;
    private final int mSlop;

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContent = getChildAt(0);
    }

    public void setPinnedTime(int time) {
        mPinnedTime = time;
    }

    /** Load more comes from pulling up at the end of the list either way. */
    public void setAutoLoadMore(boolean auto) {
    }

    public void setAutoRefresh(boolean auto) {
        if (auto) post(this::startRefresh);
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoad = enable;
    }

    /** true: mostly horizontal moves stay with the content. */
    public void setMoveForHorizontal(boolean isForHorizontalMove) {
        mMoveForHorizontal = isForHorizontalMove;
    }

    /** No scroll-back animation here: header and footer just hide. */
    public void setScrollBackDuration(int duration) {
    }

    public void setEmptyView(int layoutId) {
        if (mEmptyView != null) removeView(mEmptyView);
        mEmptyView = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        mEmptyView.setVisibility(GONE);
        addView(mEmptyView);
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    public void enableEmptyView(boolean enable) {
        if (mEmptyView == null) return;
        mEmptyShown = enable;
        mEmptyView.setVisibility(enable ? VISIBLE : GONE);
        if (mContent != null) mContent.setVisibility(enable ? GONE : VISIBLE);
    }

    public void setCustomHeaderView(View header) {
        mHeader = edge(mHeader, header, Gravity.TOP);
    }

    public void setCustomFooterView(View footer) {
        mFooter = edge(mFooter, footer, Gravity.BOTTOM);
    }

    private View edge(View old, View v, int gravity) {
        if (old != null) removeView(old);
        v.setVisibility(GONE);
        addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
        return v;
    }

    public void setXRefreshViewListener(SimpleXRefreshListener listener) {
        mListener = listener;
    }

    public void startRefresh() {
        mRefreshing = true;
        if (mHeader != null) {
            mHeader.setVisibility(VISIBLE);
            if (mHeader instanceof IHeaderCallBack) ((IHeaderCallBack) mHeader).onStateRefreshing();
        }
        if (mListener != null) mListener.onRefresh(true);
    }

    public void stopRefresh() {
        if (!mRefreshing) return;
        mRefreshing = false;
        if (mHeader != null) {
            final View h = mHeader;
            postDelayed(() -> { if (!mRefreshing) h.setVisibility(GONE); }, mPinnedTime);
        }
    }

    private void startLoadMore() {
        mLoading = true;
        if (mFooter != null) {
            mFooter.setVisibility(VISIBLE);
            if (mFooter instanceof IFooterCallBack) ((IFooterCallBack) mFooter).onStateRefreshing();
        }
        if (mListener != null) mListener.onLoadMore(false);
    }

    public void stopLoadMore() {
        if (!mLoading) return;
        mLoading = false;
        if (mFooter != null) mFooter.setVisibility(GONE);
    }

    /** 1: a pull down at the top, -1: a pull up at the end, 0: neither. */
    private int pull(MotionEvent e) {
        float dx = e.getX() - mDownX, dy = e.getY() - mDownY;
        if (mRefreshing || mLoading || Math.abs(dy) <= mSlop || (mMoveForHorizontal && Math.abs(dx) > Math.abs(dy))) return 0;
        View v = mEmptyShown ? mEmptyView : mContent;
        if (v == null) return 0;
        if (dy > 0 && mPullRefresh && !v.canScrollVertically(-1)) return 1;
        if (dy < 0 && mPullLoad && !mEmptyShown && !v.canScrollVertically(1)) return -1;
        return 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = e.getX();
            mDownY = e.getY();
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return e.getActionMasked() == MotionEvent.ACTION_MOVE && pull(e) != 0;
    }

    /**
     * Pulls are acted on only when the finger lifts, and neither the content nor the header moves
     * while dragging, unlike XRefreshView, whose header follows the finger during the pull.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_UP) {
            int p = pull(e);
            if (p > 0) startRefresh();
            else if (p < 0) startLoadMore();
        }
        return true;
    }

    public static class SimpleXRefreshListener {
        public void onRefresh(boolean isPullDown) {
        }

        public void onLoadMore(boolean isSilence) {
        }
    }
}
