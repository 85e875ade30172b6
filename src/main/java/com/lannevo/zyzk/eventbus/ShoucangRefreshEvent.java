package com.lannevo.zyzk.eventbus;

/**
 * 收藏改变后刷新收藏列表的通知
 */
public class ShoucangRefreshEvent {
}
