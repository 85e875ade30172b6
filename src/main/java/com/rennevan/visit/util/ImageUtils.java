/*
 * Downsamples image files with BitmapFactory and writes them back as JPEG. Each zoomImgDown
 * variant first reads only the image bounds and returns a plain decode when the longer side is
 * below either target. Otherwise it takes an integer inSampleSize from the longer side and decodes
 * at that size. The four-argument form overwrites the source, applies EXIF rotation and rewrites
 * the file once more as PNG, while the five-argument form writes to a separate destination.
 */
package com.rennevan.visit.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ImageUtils {


    public static Bitmap saveBitmapToFile(Bitmap bitmap, String filePath) {
        // Writes JPEG at full quality whatever the path's extension. Failures are swallowed, and
        // the same bitmap is returned whether or not the write worked.
        try{
            File file = new File(filePath);
            FileOutputStream fileOS = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(fileOS);
            // 注意：png则为Bitmap.CompressFormat.PNG
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        }catch(Exception e){
        }
        return bitmap;
    }




    /**
     * 压缩 且 旋转图片，结果写回原路径
     */
    public static Bitmap zoomImgDown(String imgPath, int targetWidth,
                                            int targetHeight, int biao) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and allocates
        // no pixels.
        options.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeFile(imgPath, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int currentWidth = options.outWidth;
        int currentHeight = options.outHeight;
        // Small images skip scaling. For an 800x600 file with 1024x1024 targets the longer side,
        // 800, is below 1024, so the file is decoded unscaled and left untouched.
        if (Math.max(currentWidth, currentHeight) < targetWidth
                || Math.max(currentWidth, currentHeight) < targetHeight) {
            return BitmapFactory.decodeFile(imgPath);
        }
        int sampleSize; // 默认zoom比例为1
        // Divides the longer image side by the larger target. A 4000x3000 image with 1024x1024
        // targets gives 4000/1024 = 3. BitmapFactory rounds inSampleSize down to a power of two,
        // so it decodes at 2 and gives about 2000x1500.
        if (currentWidth > currentHeight) { // 按照两边的最大值比例进行zoom
            if (targetWidth > targetHeight)
                sampleSize = currentWidth / targetWidth;
            else
                sampleSize = currentWidth / targetHeight;
        } else {
            if (targetHeight > targetWidth)
                sampleSize = currentHeight / targetHeight;
            else
                sampleSize = currentHeight / targetWidth;
        }
        // A sample size of 1 means full resolution.
        sampleSize = sampleSize > 0 ? sampleSize : 1;
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        Bitmap bitmapObj = BitmapFactory.decodeFile(imgPath, options);
        if (imgPath != null) {
            try {
                File f = new File(imgPath);
                if (!f.exists()) {
                    f.createNewFile();
                }
                // Overwrites the original as JPEG at quality biao, which runs from 0 to 100. A
                // failed write returns null even though the decode succeeded.
                FileOutputStream fos = new FileOutputStream(imgPath);
                bitmapObj.compress(Bitmap.CompressFormat.JPEG, biao, fos);
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        int degree = BitmapFileUtils.readRotationDegrees(imgPath);
        if (degree != 0) {
            bitmapObj = BitmapFileUtils.rotateBitmap(degree, bitmapObj);
        }
        // savePngToPath overwrites the same path once more, so the file ends up as a PNG of the
        // rotated bitmap. The log shows that file's byte length and the bitmap's dimensions.
        Log.d("lalala", "zoomImgDown  " + BitmapFileUtils.savePngToPath(bitmapObj, imgPath).length() + "   width = " + bitmapObj.getWidth() + "  height = " + bitmapObj.getHeight());
        return bitmapObj;
    }


    /**
     * 压缩图片并保存到目标路径
     */
    public static Bitmap zoomImgDown(String imgPath, String desImgPath, int targetWidth,
                                            int targetHeight, int biao) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The same options object is reused for the real decode below, so that decode uses RGB_565
        // at 2 bytes per pixel instead of 4.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        try {
            BitmapFactory.decodeFile(imgPath, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int currentWidth = options.outWidth;
        int currentHeight = options.outHeight;
        if (Math.max(currentWidth, currentHeight) < targetWidth
                || Math.max(currentWidth, currentHeight) < targetHeight) {
            // 目标路径不为空且与原路径不同时复制原文件
            if (desImgPath != null && !desImgPath.equals(imgPath)) {
                FileUtils.copyFile(imgPath, desImgPath);
            }
            return BitmapFactory.decodeFile(imgPath);
        }

        int sampleSize; // 默认zoom比例为1
        if (currentWidth > currentHeight) { // 按照两边的最大值比例进行zoom
            if (targetWidth > targetHeight)
                sampleSize = currentWidth / targetWidth;
            else
                sampleSize = currentWidth / targetHeight;
        } else {
            if (targetHeight > targetWidth)
                sampleSize = currentHeight / targetHeight;
            else
                sampleSize = currentHeight / targetWidth;
        }
        sampleSize = sampleSize > 0 ? sampleSize : 1;
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        Bitmap bitmapObj = BitmapFactory.decodeFile(imgPath, options);
        // A null destination skips writing, and the method only returns the decoded bitmap.
        if (desImgPath != null) {
            try {
                File f = new File(desImgPath);
                if (!f.exists()) {
                    f.createNewFile();
                }
                FileOutputStream fos = new FileOutputStream(desImgPath);
                bitmapObj.compress(Bitmap.CompressFormat.JPEG, biao, fos);
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        // Unlike the four-argument form, this one applies no EXIF rotation.
        return bitmapObj;
    }

    /**
     * insertImage adds the bitmap to the system gallery through MediaStore with a fixed title and
     * no description, and the Uri string it returns is ignored.
     */
    public static void saveImageToGallery(final Context context, final Bitmap bitmap) {
        // 插入系统相册
        android.provider.MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "二维码", null);
    }
 
}
