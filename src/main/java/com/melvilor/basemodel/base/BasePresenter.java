package com.melvilor.basemodel.base;

/**
 * Holds the view between attachView and detachView; getView is null outside that time.
 */
public class BasePresenter<V extends BaseView> {

    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public V getView() {
        return view;
    }
}
