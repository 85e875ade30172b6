/*
 * Computes the MD5 digest of a string and renders it as lowercase hex, two characters per byte, so
 * a digest yields 32 characters.
 */
package com.rennevan.visit.pay.weixin;

import java.security.MessageDigest;

public class MD5Util {
    private static final String[] hexDigits = { "0", "1", "2", "3", "4",
            "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

    public MD5Util() {

    }

    /**
     * 返回形式为数字跟字符串
     */
    private static String byteToHexString(byte bByte) {
        // Java bytes are signed; adding 256 maps -128..-1 to 128..255. Example: byte -1 becomes
        // 255, which splits into 15 and 15 and gives "ff".
        int iRet = bByte;
        if (iRet < 0) {
            iRet += 256;
        }
        int iD1 = iRet / 16;
        int iD2 = iRet % 16;
        return hexDigits[iD1] + hexDigits[iD2];
    }
    /**
     * 转换字节数组为16进制字串
     */
    private static String byteArrayToHexString(byte[] bByte) {
        StringBuffer sbuffer = new StringBuffer();
        for (int i = 0; i < bByte.length; i++) {
            sbuffer.append(byteToHexString(bByte[i]));
        }
        return sbuffer.toString();
    }

    @SuppressWarnings({ "deprecation", "unused" })
	public static String MD5Encode(String origin, String charsetname) {
        String resultString = null;
        // Any exception, such as an unknown charset name, is swallowed, and the method then
        // returns the input text unchanged.
        try {
            resultString = new String(origin);
            MessageDigest md = MessageDigest.getInstance("MD5");
            // A null or empty charset name falls back to the platform default encoding.
            if (charsetname == null || "".equals(charsetname))
                resultString = byteArrayToHexString(md.digest(resultString
                        .getBytes()));
            else
                resultString = byteArrayToHexString(md.digest(resultString
                        .getBytes(charsetname)));
        } catch (Exception exception) {
        }
        return resultString;
    }
}
