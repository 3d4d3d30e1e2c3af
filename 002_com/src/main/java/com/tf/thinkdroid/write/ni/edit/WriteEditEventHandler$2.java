package com.tf.thinkdroid.write.ni.edit;

import com.tf.thinkdroid.common.util.samsung.SamsungUtils$SPenHoverFlingListener;

class WriteEditEventHandler$2
implements SamsungUtils$SPenHoverFlingListener {
    final WriteEditEventHandler outer;

    WriteEditEventHandler$2(WriteEditEventHandler writeEditEventHandler) {
        this.outer = writeEditEventHandler;
    }

    @Override
    public boolean isMoreScroll(float dx, float dy) {
        float stepX = dx > 0.0f ? -1.0f : (dx < 0.0f ? 1.0f : dx);
        float stepY = dy > 0.0f ? -1.0f : (dy < 0.0f ? 1.0f : dy);
        boolean moved = true;
        // With no document or no writeInterface this reports true.
        if (this.outer.document != null) {
            if (this.outer.writeInterface == null) {
                return moved;
            }
            // Probe a one-unit move and undo it if it succeeded.
            moved = this.outer.writeInterface.moveBy(this.outer.document, stepX, stepY);
            if (moved) {
                this.outer.writeInterface.moveBy(this.outer.document, -stepX, -stepY);
            }
        }
        return moved;
    }

    @Override
    public void onFling(float velocityX, float velocityY) {
        this.outer.mIsHoverFling = true;
        if (!this.outer.mFlingFlag) {
            this.outer.mFlingFlag = true;
            this.outer.state = 2;
            this.outer.scroller.stop();
            // Adding 0.5 then casting rounds positive speeds to nearest (3.6 to 4) but truncates
            // toward zero for negatives (-3.7 to -3).
            int vx = (int)(0.5f + velocityX);
            int vy = (int)(0.5f + velocityY);
            this.outer.scroller.fling(vx, vy);
            this.outer.view.setContentDrawMode(2);
            return;
        }
        this.outer.mFlingFlag = false;
    }
}
