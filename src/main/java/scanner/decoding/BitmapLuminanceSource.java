/*
 * Turns a Bitmap into the grey-byte grid that ZXing decodes: the constructor reads every pixel
 * once into a row-major array, and getRow and getMatrix then serve one row of that array or the
 * whole of it.
 */
package scanner.decoding;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * A ZXing LuminanceSource over a Bitmap's pixels: each ARGB pixel becomes one grey byte,
 * (red + 2 * green + blue) / 4, as ZXing's RGBLuminanceSource computes it.
 */
public class BitmapLuminanceSource extends LuminanceSource {

    private final byte[] luminances;

    public BitmapLuminanceSource(Bitmap bitmap) {
        super(bitmap.getWidth(), bitmap.getHeight());
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        luminances = new byte[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            int r = (pixel >> 16) & 0xff;
            // Green is taken already doubled: shifting by 7 instead of 8 and masking with 0x1fe
            // gives 2 * green, so green 0x40 gives 128.
            int g2 = (pixel >> 7) & 0x1fe;
            int b = pixel & 0xff;
            // The sum is at most 255 + 510 + 255 = 1020, so the quotient stays within 0..255.
            luminances[i] = (byte) ((r + g2 + b) / 4);
        }
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        if (y < 0 || y >= getHeight()) {
            throw new IllegalArgumentException("Requested row is outside the image: " + y);
        }
        int width = getWidth();
        if (row == null || row.length < width) {
            row = new byte[width];
        }
        System.arraycopy(luminances, y * width, row, 0, width);
        return row;
    }

    @Override
    public byte[] getMatrix() {
        return luminances;
    }
}
