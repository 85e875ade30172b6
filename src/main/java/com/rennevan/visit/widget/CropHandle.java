/*
 * A do-nothing handle for CropOverlay: it finds no handle, draws nothing and reports every touch
 * as unhandled, while touchEnabled is only stored.
 */
package com.rennevan.visit.widget;

import android.graphics.Canvas;
import android.view.MotionEvent;

public class CropHandle extends CropOverlay
{
    public boolean touchEnabled = false;

    public void setTouchEnabled( boolean enabled )
    {
        touchEnabled = enabled;
    }

    public CropHandle findHandleAt(float x, float y)
    {
      return null;
    }

    public void drawOverlay(Canvas canvas) {
    }

    public boolean handleTouch(MotionEvent motionEvent)
    {
        return false;
    }

    /**
     * Passes a null view, so initPaints must not be called on a handle.
     */
    protected CropHandle()
    {
        super(null);
    }
}
