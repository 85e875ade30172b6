package com.lannevo.zyzk.eventbus;

/**
 * 紫钻兑换后刷新钱包
 */
public class ZizuanCashOutRefreshEvent {
}
