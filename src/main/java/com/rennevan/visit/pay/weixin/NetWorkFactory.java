/*
 * Sends a WeChat Pay unified-order request. The fields of an OrederSendInfo are signed with
 * WXpayUtils.genSign, written into a flat XML body and POSTed with Volley. The raw XML reply, or
 * the error as text, is passed back through the Listerner callbacks without being parsed here.
 */
package com.rennevan.visit.pay.weixin;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 向微信下统一订单，拿到预支付会话标识（xml 返回）
 */
public class NetWorkFactory {

	// 微信统一下单接口
	public static final String UNIFIED_ORDER_URL = "https://api.mch.weixin.qq.com/pay/unifiedorder";

	/**
	 * Both callbacks receive text: either the raw XML reply or the string form of the error.
	 */
	public interface Listerner {
		void Success(String str);

		void Faiulre(String str);
	}

	/**
	 * 把订单参数签名后以 xml 发给微信，返回的 xml 交给 listener
	 */
	public static void UnfiedOrder(Context context, OrederSendInfo info, final Listerner listener, String key) {
		// A TreeMap keeps its keys in alphabetical order, so the XML elements come out sorted by
		// name, with sign falling between out_trade_no and spbill_create_ip.
		Map<String, String> params = new TreeMap<String, String>();
		params.put("appid", info.appid);
		params.put("device_info", info.device_info);
		params.put("mch_id", info.mch_id);
		params.put("nonce_str", info.nonce_str);
		params.put("body", info.body);
		params.put("out_trade_no", info.out_trade_no);
		params.put("total_fee", info.total_fee);
		params.put("spbill_create_ip", info.spbill_create_ip);
		params.put("notify_url", info.notify_url);
		params.put("trade_type", info.trade_type);
		// sign is added last because genSign reads the map at this moment, so the signature covers
		// only the ten order fields and leaves out any null or empty values.
		params.put("sign", WXpayUtils.genSign(params, key));

		StringBuilder xml = new StringBuilder("<xml>");
		for (Map.Entry<String, String> entry : params.entrySet()) {
			xml.append('<').append(entry.getKey()).append('>').append(entry.getValue())
					.append("</").append(entry.getKey()).append('>');
		}
		xml.append("</xml>");
		final String body = xml.toString();

		StringRequest request = new StringRequest(Request.Method.POST, UNIFIED_ORDER_URL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						listener.Success(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// String.valueOf turns the Volley error into text, so a null error becomes
						// the string "null".
						listener.Faiulre(String.valueOf(error));
					}
				}) {
			@Override
			public byte[] getBody() {
				// UTF-8 matches the charset declared in getBodyContentType; the fallback uses the
				// platform default encoding.
				try {
					return body.getBytes("UTF-8");
				} catch (UnsupportedEncodingException e) {
					return body.getBytes();
				}
			}

			@Override
			public String getBodyContentType() {
				return "text/xml; charset=utf-8";
			}
		};
		// A new request queue is created on every call. Volley delivers the listener callbacks
		// later, on the main thread.
		Volley.newRequestQueue(context).add(request);
	}
}
