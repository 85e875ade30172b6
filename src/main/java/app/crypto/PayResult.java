/*
 * Parses a payment result string into three fields. For a null or empty input the constructor
 * returns early and every field stays null. Otherwise getValue extracts each keyed value, and
 * toString rebuilds the same key={value} layout with memo placed before result.
 */
package app.crypto;

import android.text.TextUtils;

/**
 * 支付宝同步返回的结果，形如 resultStatus={9000};memo={...};result={...}
 */
public class PayResult {
	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		resultStatus = getValue(rawResult, "resultStatus");
		result = getValue(rawResult, "result");
		memo = getValue(rawResult, "memo");
	}

	/**
	 * 取 key={value} 中的 value：从 "key={" 之后到下一个 "};"（没有则到最后一个 "}"）为止
	 */
	private static String getValue(String content, String key) {
		String prefix = key + "={";
		int start = -1;
		// key 须在开头或紧跟在 ";" 之后，免得 "result" 匹配到 "resultStatus"
		for (int i = content.indexOf(prefix); i >= 0; i = content.indexOf(prefix, i + 1)) {
			if (i == 0 || content.charAt(i - 1) == ';') {
				start = i + prefix.length();
				break;
			}
		}
		if (start < 0) {
			return null;
		}
		int end = content.indexOf("};", start);
		if (end < 0) {
			end = content.lastIndexOf("}");
		}
		// For "result={abc" no brace follows the value, so lastIndexOf returns -1 and null is
		// returned instead of a substring with end before start.
		if (end < start) {
			return null;
		}
		return content.substring(start, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	public String getMemo() {
		return memo;
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
