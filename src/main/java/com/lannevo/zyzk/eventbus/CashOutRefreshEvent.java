package com.lannevo.zyzk.eventbus;

/**
 * 提现后刷新钱包
 */
public class CashOutRefreshEvent {
}
