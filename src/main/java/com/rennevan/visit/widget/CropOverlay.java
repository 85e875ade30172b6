/*
 * Draws a translucent mask over a view, leaving a circular hole clear near the top. initPaints
 * must run before drawOverlay, since it sets the paints and the bounds the drawing reads, and it
 * records the view size in static fields shared by every overlay. An attached handle gets lookups
 * and drawing forwarded to it.
 */
package com.rennevan.visit.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.View;

public class CropOverlay
{
    static public int screenHeight, screenWidth;
    
    public Rect bounds;
    final public Paint shadowPaint = new Paint();
    final public Paint maskPaint = new Paint();
    final public Paint borderPaint = new Paint();

    public CropHandle handle;
    public View view;
    
    public CropOverlay(View v)
    {
        this.view = v;
    }
    
    public void initPaints()
    {
        shadowPaint.setARGB(125, 50, 50, 50);
        maskPaint.setARGB(125, 50, 50, 50);
        
        borderPaint.setStrokeWidth(3);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        
        bounds = new Rect();
        view.getDrawingRect(bounds);
        screenWidth = bounds.right;
        screenHeight = bounds.bottom;
    }
    
    public CropHandle findHandleAt(float x, float y)
    {
      if (handle != null)
      {
        return handle.findHandleAt(x, y);
      }
      
      return null;
    }
    
    public void drawOverlay(Canvas canvas)
    {
        canvas.save();
        Path path = new Path();
        // Integer coordinates: for bounds of 1080 by 1920 the circle is centred at (540, 590) with
        // radius 360.
        path.addCircle(bounds.right/2, bounds.bottom/3-50,
                bounds.right/3, Path.Direction.CW);
        // DIFFERENCE clipping keeps everything except the circle, so the mask rect fills only the
        // area outside it.
        canvas.clipPath(path, Region.Op.DIFFERENCE);
        canvas.drawRect(bounds, maskPaint);
        canvas.restore();
        
        if (handle != null)
        {
          handle.drawOverlay(canvas);
        }
    }
}
