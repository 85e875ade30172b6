/*
 * Device and image helpers. getDeviceId takes the first non-empty value among the Android ID, the
 * telephony device id, the SIM serial and the Wi-Fi MAC, falling back to a fixed string, and
 * shortens it with toShortId. getFilePathFromUri turns a file or content Uri into a filesystem
 * path, showing a toast and returning "" when that fails. loadScaledBitmap shrinks an image in
 * place through ImageUtils.zoomImgDown, and when EXIF reports a rotation it rewrites the file
 * upright and returns that bitmap.
 */
package com.rennevan.visit.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.CursorLoader;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;

public class ImageLoadUtils {


    public static String getDeviceId(Context context) {
        String deviceId = "";
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return toShortId(androidId);
        }
        // The telephony and Wi-Fi lookups can throw, for example without the needed permission.
        // Any such exception just moves on to the next source.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                return toShortId(deviceId);
            }
            deviceId = tm.getSimSerialNumber();
            if (!TextUtils.isEmpty(deviceId)) {
                return toShortId(deviceId);
            }
        } catch (Exception e) {
        }
        try {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            String wifiMac = wm.getConnectionInfo().getMacAddress();
            if (!TextUtils.isEmpty(wifiMac)) {
                return toShortId(wifiMac);
            }
        } catch (Exception e) {
        }
        // When no source gives a value, every call returns this same id.
        return toShortId("clientId_android");
    }

    /**
     * 加载缩略图
     */
    public static Bitmap loadThumbnail(String imagePath) {
        // Both bounds are 1024 and the JPEG quality is 80.
        return loadScaledBitmap(imagePath, 1024, 1024, 80);
    }

    private static String toShortId(String randomId) {
        // Prefixes "2" and keeps at most 20 characters. A 16-character Android ID becomes a
        // 17-character id, while a 25-character value is cut to its first 20 characters, prefix
        // included.
        String destId = "2" + randomId;
        if (destId.length() > 20)
            return destId.substring(0, 20);
        return destId;
    }

    public static String getFilePathFromUri(Uri uri, Context mContext) {
        String path = "";
        try {
            String sheme = uri.getScheme();
            // The Uri's own text is the default path. It is used as-is for any scheme other than
            // file or content, and must still name an existing file.
            path = String.valueOf(uri);

            if (sheme.equalsIgnoreCase("file")) {
                path = uri.getPath();
            } else if (sheme.equalsIgnoreCase("content")) {

                String[] proj = {MediaStore.Images.Media.DATA};


                CursorLoader loader = new CursorLoader(
                        mContext, uri, proj,
                        null, null, null
                );

                // loadInBackground is called directly, so the query runs on the calling thread. An
                // empty cursor or a missing DATA column throws and lands in the catch below.
                Cursor cursor = loader.loadInBackground();
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                path = cursor.getString(column_index);
            }

            // A path that does not exist on disk gives a toast and an empty string.
            if (!new File(path).exists()) {
                ToastUtils.showToast(mContext, "文件不存在");
                return "";
            }
        } catch (Exception e) {
            Toast.makeText(mContext, "获取文件失败", Toast.LENGTH_LONG).show();
            return "";
        }

        return path;
    }

    public static Bitmap loadScaledBitmap(String inputPath, int maxWidth, int maxHeight) {
        // Uses JPEG quality 100.
        return loadScaledBitmap(inputPath, maxWidth, maxHeight, 100);
    }

    /**
     * 加载缩放图片并处理角度问题
     */
    public static Bitmap loadScaledBitmap(String inputPath, int maxWidth, int maxHeight, int biao) {
        // The degrees are read before zoomImgDown, which may re-encode the file in place as JPEG
        // and so drop its EXIF data.
        int degree = BitmapFileUtils.readRotationDegrees(inputPath);
        Bitmap toReturn = null;
        toReturn = ImageUtils.zoomImgDown(inputPath, inputPath, maxWidth, maxWidth, biao);
        if (degree != 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            // When rotation is needed, the file, possibly already shrunk, is decoded again in
            // RGB_565, which takes half the memory of ARGB_8888. It is then rotated and saved back
            // as JPEG, and the rotated bitmap is what gets returned.
            Bitmap bit = BitmapFactory.decodeFile(inputPath, options);
            bit = BitmapFileUtils.rotateBitmap(degree, bit);
            toReturn = ImageUtils.saveBitmapToFile(bit, inputPath);
        }
        return toReturn;
    }

}
