package net.tsz.afinal;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

/**
 * Stand-in for afinal's FinalBitmap (the library is not served): display() hands the loading on to
 * Universal-Image-Loader when the target is an ImageView and UIL is inited; otherwise it does
 * nothing. The config calls are kept and have no effect.
 */
public class FinalBitmap {

    private static FinalBitmap sInstance;

    private FinalBitmap() {
    }

    public static synchronized FinalBitmap create(Context context) {
        if (sInstance == null) {
            sInstance = new FinalBitmap();
        }
        return sInstance;
    }

    public FinalBitmap configBitmapLoadThreadSize(int size) {
        return this;
    }

    public FinalBitmap configMemoryCachePercent(float percent) {
        return this;
    }

    public void display(View imageView, String uri) {
        display(imageView, uri, null);
    }

    public void display(View imageView, String uri, BitmapDisplayConfig config) {
        ImageLoader loader = ImageLoader.getInstance();
        if (imageView instanceof ImageView && loader.isInited()) {
            loader.displayImage(uri, (ImageView) imageView);
        }
    }
}
