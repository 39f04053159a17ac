/* Stand-in for BubbleSeekBar (not served by a registry): a plain SeekBar (range from android:max) with the progress callbacks the app uses. */
package com.xw.repo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A platform SeekBar with no bubble, unlike BubbleSeekBar, a View of its own that draws one.
 */
public class BubbleSeekBar extends SeekBar {
    private OnProgressChangedListenerAdapter mListener;

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mListener == null) return;
                mListener.onProgressChanged(BubbleSeekBar.this, progress, progress, fromUser);
                if (!fromUser) mListener.getProgressOnFinally(BubbleSeekBar.this, progress, progress, false);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mListener == null) return;
                int p = getProgress();
                mListener.getProgressOnActionUp(BubbleSeekBar.this, p, p);
                mListener.getProgressOnFinally(BubbleSeekBar.this, p, p, true);
            }
        });
    }

    public void setProgress(float progress) {
        // Rounds to a whole step, unlike BubbleSeekBar, which keeps fractional float progress.
        setProgress(Math.round(progress));
    }

    public void setOnProgressChangedListener(OnProgressChangedListenerAdapter listener) {
        mListener = listener;
    }

    public static abstract class OnProgressChangedListenerAdapter {
        public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        }

        public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
        }

        public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        }
    }
}
