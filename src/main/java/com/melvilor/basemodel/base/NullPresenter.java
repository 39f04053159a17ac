package com.melvilor.basemodel.base;

/**
 * The presenter of a screen that has none.
 */
public class NullPresenter extends BasePresenter<NullView> {
}
