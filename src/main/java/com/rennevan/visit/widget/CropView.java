/*
 * Shows a bitmap through an image matrix that starts from the RotatedBitmap's rotation matrix,
 * lets a finger drag it by post-translating that matrix, and draws every added CropOverlay over
 * the image. The LayerItem's single matrix is used both for display (setImageMatrix) and by
 * getDrawCache (drawBitmap), so the crop matches what is on screen. centerLayer resets the matrix
 * and centres the rotated size, and runs on each size change and when setRotateBitmap asks for it.
 */
package com.rennevan.visit.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 头像裁剪视图：显示按角度旋转的图片，手指拖动图片，上面画遮罩（CropOverlay）；
 * getDrawCache 取出圆形取景框所在的正方形区域（与 CropOverlay 的圆同一位置）。
 */
public class CropView extends ImageView {

    /**
     * Overlays are drawn in the order they were added, after the image.
     */
    private final List<CropOverlay> overlays = new ArrayList<CropOverlay>();
    private LayerItem layerItem;
    private Handler handler;
    /**
     * Pointer position from the previous event, used to turn each MOVE into a relative offset.
     */
    private float lastX, lastY;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * 可拖动的图片层
     */
    public class LayerItem {
        // 图片（带旋转角度）
        public final RotatedBitmap bitmap;
        // 图片在视图中的位置
        public final Matrix matrix;
        // 是否正在拖动
        public boolean highlight;

        LayerItem(RotatedBitmap bitmap) {
            this.bitmap = bitmap;
            this.matrix = bitmap.getRotationMatrix();
        }

        public void setHighlight(boolean highlight) {
            this.highlight = highlight;
            // Calls the enclosing CropView's invalidate, since LayerItem is an inner class.
            invalidate();
        }
    }

    public LayerItem getLayerItem() {
        return layerItem;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * 放入图片；center 为 true 时把图片放到视图中间。没有图片时清空。
     */
    public void setRotateBitmap(RotatedBitmap bitmap, boolean center) {
        if (bitmap == null || bitmap.getBitmap() == null) {
            layerItem = null;
            setImageBitmap(null);
            return;
        }
        layerItem = new LayerItem(bitmap);
        setImageBitmap(bitmap.getBitmap());
        if (center) {
            // centerLayer returns early while the width is still 0, so before the first layout the
            // centring happens later in onSizeChanged.
            centerLayer();
        }
        setImageMatrix(layerItem.matrix);
    }

    private void centerLayer() {
        if (layerItem == null || getWidth() == 0) {
            return;
        }
        // The matrix is reset to the plain rotation before translating, so repeated centring does
        // not add up offsets; a 600x800 view with a rotated 400x300 image is translated by (100,
        // 250).
        layerItem.matrix.set(layerItem.bitmap.getRotationMatrix());
        layerItem.matrix.postTranslate((getWidth() - layerItem.bitmap.getRotatedWidth()) / 2f,
                (getHeight() - layerItem.bitmap.getRotatedHeight()) / 2f);
        setImageMatrix(layerItem.matrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Centring on every size change also drops any offset the user has dragged.
        centerLayer();
    }

    public void addOverlay(CropOverlay overlay) {
        overlays.add(overlay);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (CropOverlay overlay : overlays) {
            overlay.drawOverlay(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without an image this returns false so touches pass to views below.
        if (layerItem == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                layerItem.setHighlight(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // The offset is measured from the previous event, and DOWN stores its position, so
                // the first MOVE moves by the distance since DOWN.
                layerItem.matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                setImageMatrix(layerItem.matrix);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                layerItem.setHighlight(false);
                break;
        }
        // The position is stored for every action, including DOWN, so the next move starts from
        // there.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    /**
     * 裁剪结果：图片层画成视图大小，取圆形取景框（圆心 宽/2、高/3-50，半径 宽/3）外接的正方形。
     */
    public Bitmap getDrawCache() {
        // Width and height are at least 1 because Bitmap.createBitmap rejects a zero size before
        // layout.
        int w = Math.max(getWidth(), 1);
        int h = Math.max(getHeight(), 1);
        Bitmap all = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        if (layerItem != null) {
            // Only the image is drawn into the result; overlays are not included.
            new Canvas(all).drawBitmap(layerItem.bitmap.getBitmap(), layerItem.matrix, null);
        }
        // The square bounds the circle and is clamped to the bitmap: w=600, h=900 gives r=200,
        // left=100, top=max(300-50-200,0)=50 and size=min(400,500,850)=400.
        int r = w / 3;
        int left = Math.max(w / 2 - r, 0);
        int top = Math.max(h / 3 - 50 - r, 0);
        int size = Math.min(2 * r, Math.min(w - left, h - top));
        // For tiny views such as 1x1, r is 0 and so is size, so the whole view-sized bitmap is
        // returned.
        if (size <= 0) {
            return all;
        }
        return Bitmap.createBitmap(all, left, top, size, size);
    }
}
