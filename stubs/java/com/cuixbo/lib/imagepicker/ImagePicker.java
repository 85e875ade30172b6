package com.cuixbo.lib.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Stand-in for ImagePicker (com.cuixbo.lib.imagepicker, not served): there is no camera or gallery
 * here, so start() opens nothing and onActivityResult() has nothing to take.
 * Test hook: deliverPickedPath(String) hands a picked image path to the listener of the current
 * picker, as a pick would.
 */
public class ImagePicker {

    public interface OnImagePickedListener {
        void onImagePicked(Uri uri, String imagePath);
    }

    private static ImagePicker sInstance;

    private final Activity mActivity;
    private boolean mCrop;
    private OnImagePickedListener mListener;

    private ImagePicker(Activity activity) {
        mActivity = activity;
    }

    public static synchronized ImagePicker getInstance(Activity activity) {
        if (sInstance == null || sInstance.mActivity != activity) {
            sInstance = new ImagePicker(activity);
        }
        return sInstance;
    }

    /** Test hook: reports the image at path as picked to the current picker's listener. */
    public static void deliverPickedPath(String path) {
        ImagePicker picker;
        synchronized (ImagePicker.class) {
            picker = sInstance;
        }
        if (picker != null && picker.mListener != null) {
            picker.mListener.onImagePicked(Uri.fromFile(new File(path)), path);
        }
    }

    public void setCrop(boolean crop) {
        mCrop = crop;
    }

    public void start() {
    }

    public void setOnImagePickedListener(OnImagePickedListener listener) {
        mListener = listener;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
