package app.cleaner.whitelist;

import android.content.Context;

/**
 * 清理配置的持有者，给 ConfigStore 的读写提供 Context
 */
public class ConfigHolder {
	// 读写配置用的 Context
	public final Context context;

	public ConfigHolder(Context context) {
		this.context = context;
	}
}
