/*
 * Static helpers with no shared state: calendar date parts, number parsing that returns a fallback
 * instead of throwing, blank and phone checks, image URL building, pinyin conversion and
 * index-to-letter lookup. isValidPhone chains isBlankString and isPhoneNumber; the other methods
 * stand alone.
 */
package com.rennevan.visit.util;

import android.util.Log;

import common.http.api.config.ApiUrls;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Pattern;

public class CommonUtils {

	/**
	 * Calendar.MONTH counts January as 0, so adding 1 gives 1 to 12.
	 */
	public static int getCurrentMonth() {
		Calendar cal = Calendar.getInstance();
		return cal.get(Calendar.MONTH) + 1;
	}

	/**
	 * Uses the default locale's percent style with at most two decimals, so in an English locale
	 * 0.123456 becomes 12.35% and 0.5 becomes 50%; returns null if formatting throws.
	 */
	public static String formatPercent(double d) {
		try {
			NumberFormat numberFormat = NumberFormat.getPercentInstance();
			numberFormat.setMaximumFractionDigits(2);
			String result = numberFormat.format(d);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	} 
	 

	 
	public static double toDoubleOrZero(String srcStr) {
		try {
			return Double.parseDouble(srcStr);
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * Null, non-integer or out-of-range input all yield -1.
	 */
	public static int toIntOrMinusOne(String srcStr) {
		try {
			return Integer.parseInt(srcStr);
		} catch (Exception e) {
		}
		return -1;
	}

	public static boolean isBlankString(String src) {
		// Whitespace-only text and the literal text "null" also count as blank.
		if (src == null || src.trim().equals("") || src.equals("null")) {
			return true;
		}
		return false;
	}
	 
	public static boolean isPhoneNumber(String phone) {
		// matches() must cover the whole string, so with the length check only exactly 11 ASCII
		// digits pass.
		Pattern p = Pattern.compile("[0-9]*");
		if (phone != null && phone.length() == 11 && p.matcher(phone).matches()) {
			return true;
		}
		return false;
	}
	 
	public static boolean isValidPhone(String strPhone) {
		return !isBlankString(strPhone) && isPhoneNumber(strPhone);
	}
	
	public static String buildImageUrl(String sa, int imgId) {
		// imgId fills both w and h, so buildImageUrl("ab", 120) ends with ?id=ab&s=0&w=120&h=120;
		// sa is not URL-encoded.
		String u = ApiUrls.IMAGE_URL + "?id=" + sa + "&s=0&w=" + imgId + "&h=" + imgId;
		return u;
	}
	
	public static int getCurrentYear() {
		Calendar cal = Calendar.getInstance();
		int curYear = cal.get(Calendar.YEAR);
		return curYear;
	}
	
	public static int getCurrentDay() {
		Calendar cal = Calendar.getInstance();
		int curDay = cal.get(Calendar.DAY_OF_MONTH);
		return curDay;
	}

	// Converts Chinese characters to their pinyin spelling.
	public static String toPinyin(String chinese) {
		// Null input throws at trim() before the try block. A character with several readings uses
		// only the first, and if conversion throws, the text built so far is returned.
		String pinyinName = "";
		char[] nameChar = chinese.trim().toCharArray();
		net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat defaultFormat = new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();
		defaultFormat.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.LOWERCASE);
		defaultFormat.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);
		defaultFormat.setVCharType(net.sourceforge.pinyin4j.format.HanyuPinyinVCharType.WITH_V);
		try {
			for (int i = 0; i < nameChar.length; i++) {
				if (Character.toString(nameChar[i]).matches("[\\u4E00-\\u9FA5]+")) {
					pinyinName += net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(nameChar[i], defaultFormat)[0];
				} else if ((nameChar[i] > 'a') && (nameChar[i] < 'z')) {
					pinyinName += Character.toString(nameChar[i]);
					pinyinName = pinyinName.toUpperCase(Locale.getDefault());
				} else {
					pinyinName += Character.toString(nameChar[i]);
				}
			}
		} catch (Exception e) {
			Log.e("Exception", e.toString());
		}
		return pinyinName;
	}
	
	public static String getAlphabetIndex(int index) {
		String[] alphabets = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
				"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
				"W", "X", "Y", "Z", "#" };
		// Valid indexes run 0 to 26, with 25 giving Z and 26 giving #; anything else throws
		// ArrayIndexOutOfBoundsException.
		return alphabets[index];
	}
	

}
