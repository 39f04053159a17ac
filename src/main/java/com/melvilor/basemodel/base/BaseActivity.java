/*
 * Base screen for the MVP pattern: a subclass names its layout and builds its presenter and view,
 * and onCreate joins them before init runs, so init can already use getPresenter. onDestroy
 * detaches the view so the presenter holds no screen once the activity ends.
 */
package com.melvilor.basemodel.base;

import android.os.Bundle;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * Shows getLayoutId, joins the presenter to the view, then calls init.
 */
public abstract class BaseActivity<V extends BaseView, P extends BasePresenter<V>> extends RxAppCompatActivity {

    private P presenter;

    protected abstract int getLayoutId();

    protected abstract P createPresenter();

    protected abstract V createView();

    protected abstract void init(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        presenter = createPresenter();
        // A null presenter skips the join, and getPresenter then returns null.
        if (presenter != null) {
            presenter.attachView(createView());
        }
        init(savedInstanceState);
    }

    public P getPresenter() {
        return presenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
