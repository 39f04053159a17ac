/*
 * One callback with no arguments; implementers get no detail of what was cancelled.
 */
package com.melvilor.basemodel.mvp.progress;

public interface ProgressCancelListener {
    void onCancelProgress();
}
