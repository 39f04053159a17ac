package com.melvilor.basemodel.base;

/**
 * The view of a screen that has no presenter.
 */
public interface NullView extends BaseView {
}
