/*
 * A request for the shared thread pool that, when run, loads all rows of the class given to the
 * three-argument constructor through DataCacheManager.
 */
package com.rennevan.visit.cache;

import android.content.Context;

public class SelectAllDataCacheRequest extends BaseDataCacheRequest {

	private Class<? extends Object> mClassArg;
	
	public SelectAllDataCacheRequest(Context context,
			DataCacheListener catchListener) {
		super(context, catchListener);
		
	}
	
	public SelectAllDataCacheRequest(Context context,
			DataCacheListener catchListener, Class<? extends Object> cls) {
		super(context, catchListener);
		
		mClassArg = cls;
	}

	@Override
	public void execute() {
		DataCacheManager.getInstance(mContext).selectAll(mClassArg);
	}

}
