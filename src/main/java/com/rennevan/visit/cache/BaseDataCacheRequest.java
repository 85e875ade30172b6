/*
 * Base class for background cache reads. The constructor stores the context and listener for
 * subclasses, and run only delegates to execute, so the same task can be handed to any executor.
 */
package com.rennevan.visit.cache;

import android.content.Context;

/**
 * 在 DataCacheManager 线程池中执行的读缓存任务：run() 时执行子类的 execute()
 */
public abstract class BaseDataCacheRequest implements Runnable {

	protected Context mContext;

	protected DataCacheListener mCatchListener;

	public BaseDataCacheRequest(Context context, DataCacheListener catchListener) {
		mContext = context;
		mCatchListener = catchListener;
	}

	/**
	 * 子类实现具体的缓存读取
	 */
	public abstract void execute();

	@Override
	public void run() {
		execute();
	}
}
