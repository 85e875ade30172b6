/*
 * Public, reassignable static settings for camera capture: the DCIM/Camera directory on external
 * storage, temporary file names and an app id.
 */
package app.constants;

import android.os.Environment;

public class CaptureConfig {
	public static String captureDir = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
	public static String captureFileName = "tmp_capture.jpg";
	public static String captureTempName = "tmp_capture";
	public static String wechatAppId = "YOUR_WECHAT_APP_ID";
}
