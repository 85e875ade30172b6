/*
 * Reads, orients and writes bitmaps on disk. decodeSafely loads a file and returns null instead of
 * failing when memory runs out, and readRotationDegrees maps the EXIF orientation tag to 0, 90,
 * 180 or 270. rotateBitmap turns a bitmap by such an angle and recycles the one it was given. The
 * two save methods write a bitmap as PNG, either to an exact path or under its own file name in
 * CaptureConfig.captureDir.
 */
package com.rennevan.visit.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import app.constants.CaptureConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class BitmapFileUtils {


    /**
     * 安全的读取图片内容
     */
    public static Bitmap decodeSafely(String inputPath) {
        Bitmap photoBitmap = null;
        try {
            // decodeFile returns null for a missing or undecodable file, and catching
            // OutOfMemoryError makes an image too large to load also come back as null.
            photoBitmap = BitmapFactory.decodeFile(inputPath);
        } catch (OutOfMemoryError error) {
            //ignore
        }
        return photoBitmap;
    }

    public static int readRotationDegrees(String inputPath) {
        int degrees = 0;
        try {
            ExifInterface exif = new ExifInterface(inputPath);
            int orientataion = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotation values are mapped. Mirrored orientations, and a
            // missing tag (which defaults to ORIENTATION_NORMAL), leave degrees at 0.
            switch (orientataion) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
            }
        } catch (IOException e) {
            // An unreadable file or EXIF block is only printed and counts as 0 degrees.
            e.printStackTrace();
        }

        return degrees;
    }

    /**
     * 对图片进行旋转
     *
     * @param angle  图片旋转的角度
     * @param bitmap bitmap图片
     * @return Bitmap 旋转角度后的图片
     */
    public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        Matrix m = new Matrix();
        m.postRotate(angle);
        System.out.println("angle2=" + angle);
        // Filtering is on, so the rotated pixels are smoothed. At 90 or 270 degrees the width and
        // height swap, so 400x300 becomes 300x400.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), m, true);
        // The input bitmap is recycled here, so callers must not draw or reuse it after this call.
        bitmap.recycle();
        return rotated;
    }

    /**
     * 覆盖式的保存图片文件
     */
    public static File savePngToPath(Bitmap bitmap, String filePath) {
        File file = new File(filePath);
        // Deleting first matters because RandomAccessFile in "rw" mode does not truncate. Writing
        // over a longer old file would otherwise leave its trailing bytes behind.
        if (file.exists()) {
            file.delete();
        }

        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(file, "rw");
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 is ignored. The whole image is buffered
            // in memory and then written in a single call.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            randomAccessFile.write(stream.toByteArray());
            return file;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when an exception was caught and printed, so null means nothing usable was
        // saved.
        return null;
    }

    /**
     * 以原文件名保存图片到拍摄目录
     */
    public static File savePngToDir(Bitmap bitmap, String filePath) {
        // Keeps the text after the last '/', so "a/b/c.png" gives "c.png". A path with no slash is
        // used whole, because lastIndexOf returns -1 and substring then starts at 0.
        String sendFileName = filePath.substring(filePath.lastIndexOf("/") + 1);

        String dirPath = CaptureConfig.captureDir;
        File dir = new File(dirPath);
        if (!dir.exists()) {
            // The result of mkdirs is not checked. If the directory is still missing, opening the
            // file below throws, and the catch returns null.
            dir.mkdirs();
        }
        File file = new File(dir, sendFileName);
        if (file.exists()) {
            file.delete();
        }

        RandomAccessFile randomAccessFile;
        try {
            randomAccessFile = new RandomAccessFile(file, "rw");
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            randomAccessFile.write(stream.toByteArray());
            return file;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
