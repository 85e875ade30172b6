/*
 * Supplies the pieces of a WeChat app payment: a random nonce, the uppercase MD5 signature, and
 * Pay, which builds a PayReq for a prepay id, signs it with the same genSign and sends it to
 * WeChat through the SDK.
 */
package com.rennevan.visit.pay.weixin;

import com.rennevan.visit.app.VisitApp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import app.constants.CaptureConfig;

/**
 * 微信支付的小工具：随机串、签名、调起微信支付
 */
public class WXpayUtils {

	/**
	 * 32 位随机串
	 */
	public static String genNonceStr() {
		Random random = new Random();
		// The nonce is the MD5 of a random long, drawn from a Random created anew on each call.
		return MD5Util.MD5Encode(String.valueOf(random.nextLong()), "UTF-8");
	}

	/**
	 * 微信签名：参数按名字排序，空值不参与，拼成 k=v&k=v&key=密钥 后取 MD5 大写
	 */
	public static String genSign(Map<String, String> params, String key) {
		StringBuilder sb = new StringBuilder();
		// Copying into a TreeMap sorts the keys even when the caller passes an unsorted map. For
		// example, {b=2, a=1, c=""} signed with key K hashes "a=1&b=2&key=K".
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
			if (entry.getValue() == null || entry.getValue().length() == 0) {
				continue;
			}
			sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
		}
		// The key is always appended last, even when it is empty.
		sb.append("key=").append(key);
		return MD5Util.MD5Encode(sb.toString(), "UTF-8").toUpperCase();
	}

	/**
	 * 用预支付会话标识调起微信支付，结果由 WXPayEntryActivity 收到
	 */
	public static void Pay(String prepayId, String mchId, String key) {
		IWXAPI api = WXAPIFactory.createWXAPI(VisitApp.getInstance(), CaptureConfig.wechatAppId);
		api.registerApp(CaptureConfig.wechatAppId);

		PayReq req = new PayReq();
		req.appId = CaptureConfig.wechatAppId;
		req.partnerId = mchId;
		req.prepayId = prepayId;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = genNonceStr();
		// The timestamp is in seconds, so the milliseconds are divided by 1000.
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);

		// These lowercase names are the ones signed for the app call, and each carries the same
		// value as the req field assigned above.
		Map<String, String> params = new TreeMap<String, String>();
		params.put("appid", req.appId);
		params.put("noncestr", req.nonceStr);
		params.put("package", req.packageValue);
		params.put("partnerid", req.partnerId);
		params.put("prepayid", req.prepayId);
		params.put("timestamp", req.timeStamp);
		// req.sign has to be set before sendReq, because it covers all six fields.
		req.sign = genSign(params, key);

		api.sendReq(req);
	}
}
