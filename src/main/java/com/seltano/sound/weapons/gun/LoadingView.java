package com.seltano.sound.weapons.gun;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows its frames one after another, over and over, until it leaves its window.
 */
public class LoadingView extends ImageView {
    private static final int FRAME_TIME = 150;

    private int[] mImageIds;
    /**
     * Set on the UI thread and read by the animation thread. Without volatile, the loop might
     * never see the change and would keep running.
     */
    private volatile boolean mDetached;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageIds(int[] imageIds) {
        mImageIds = imageIds;
    }

    /**
     * Runs on a background thread; each frame is set on the UI thread.
     */
    public void startAnim() {
        int i = 0;
        while (!mDetached) {
            // setImageIds must already have been given at least one frame, or this line throws.
            final int id = mImageIds[i];
            // id is a fresh final local, so each posted task sets its own frame even after i moves
            // on.
            post(new Runnable() {
                @Override
                public void run() {
                    setImageResource(id);
                }
            });
            // Wraps after the last frame: with 6 frames, 5 becomes 0.
            i = (i + 1) % mImageIds.length;
            try {
                Thread.sleep(FRAME_TIME);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mDetached = true;
    }
}
