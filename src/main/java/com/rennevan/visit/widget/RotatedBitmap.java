/*
 * Pairs a bitmap with a rotation in degrees and reports the rotated size and a matrix that draws
 * the bitmap rotated within those bounds.
 */
package com.rennevan.visit.widget;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class RotatedBitmap {

    private int rotation;
    private Bitmap bitmap;

    public RotatedBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.rotation = 0;
    }

    public RotatedBitmap(Bitmap bitmap, int rotation) {
        this.bitmap = bitmap;
        // Reduced into the range -359..359 here; setRotation stores its value as given.
        this.rotation = rotation % 360;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getRotatedHeight() {
        return isSideways() ? bitmap.getWidth() : bitmap.getHeight();
    }

    public Matrix getRotationMatrix() {
        Matrix m = new Matrix();

        if (rotation != 0) {
            // Moves the bitmap centre to the origin, rotates, then moves it to the centre of the
            // rotated bounds; a 100x50 bitmap at 90 degrees is shifted by (-50,-25) and then by
            // (25,50).
            m.preTranslate(-bitmap.getWidth() / 2, -bitmap.getHeight() / 2);
            m.postRotate(rotation);
            m.postTranslate(getRotatedWidth() / 2, getRotatedHeight() / 2);
        }

        return m;
    }

    public int getRotation() {
        return rotation;
    }

    public int getRotatedWidth() {
        return isSideways() ? bitmap.getHeight() : bitmap.getWidth();
    }

    public boolean isSideways() {
        // Sideways for odd multiples of 90: 90 and 270 give quotients 1 and 3, 180 gives 2, and 45
        // gives 0, so it is not sideways.
        return ((rotation / 90) % 2 != 0);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
