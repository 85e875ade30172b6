package com.lannevo.zyzk.eventbus;

/**
 * 支付成功的通知
 */
public class PaySuccessEvent {
}
