package com.rennevan.visit.cache;

/**
 * 数据缓存请求的监听者，随后台读缓存的请求一起传入
 */
public interface DataCacheListener {
}
