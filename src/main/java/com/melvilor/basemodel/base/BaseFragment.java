/*
 * Fragment counterpart of the activity base: the layout is inflated in onCreateView, and the
 * presenter is created and joined only in onViewCreated, so init runs with view already set.
 * onDestroyView clears view and detaches the presenter; since onViewCreated builds a fresh
 * presenter each time, a fragment whose view is rebuilt from the back stack gets a new presenter.
 */
package com.melvilor.basemodel.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * Inflates getLayoutId, joins the presenter to the view, then calls init once the view exists.
 */
public abstract class BaseFragment<V extends BaseView, P extends BasePresenter<V>> extends RxFragment {

    /**
     * Set in onAttach and kept afterwards; it is null before the first attach.
     */
    protected Context mContext;

    /**
     * The inflated layout; null before onCreateView and after onDestroyView.
     */
    protected View view;

    private P presenter;

    protected abstract int getLayoutId();

    protected abstract P createPresenter();

    protected abstract V createView();

    protected abstract void init();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        view = inflater.inflate(getLayoutId(), container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(createView());
        }
        init();
    }

    public P getPresenter() {
        return presenter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        view = null;
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
