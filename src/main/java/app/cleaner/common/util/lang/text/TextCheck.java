package app.cleaner.common.util.lang.text;

/**
 * 文本检查
 */
public class TextCheck {

	/**
	 * null 或长度为 0 时为空
	 */
	public static boolean isEmpty(CharSequence text) {
		return text == null || text.length() == 0;
	}
}
