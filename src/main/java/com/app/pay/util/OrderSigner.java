/*
 * Turns an OrderInfo into the payment request parameters, then produces the query string and its
 * signature. Callers take the map from buildParams and pass it both to buildQuery for the encoded
 * query and to signParams for the "sign=" part; both go through join, which sorts keys
 * alphabetically and skips null values, so the signed text equals the query with its values
 * decoded.
 */
package com.app.pay.util;

import com.alibaba.fastjson.JSONObject;
import com.app.pay.OrderInfo;
import com.app.pay.RsaSigner;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付宝 App 支付订单参数的拼接与签名
 */
public class OrderSigner {

    public static Map<String, String> buildParams(OrderInfo orderInfo) {
        // The true flag keeps insertion order, so the biz_content JSON lists its keys in the order
        // they are put here.
        JSONObject biz = new JSONObject(true);
        biz.put("timeout_express", "30m");
        biz.put("product_code", "QUICK_MSECURITY_PAY");
        biz.put("total_amount", orderInfo.getAmount());
        biz.put("subject", orderInfo.getProductName());
        biz.put("out_trade_no", orderInfo.getPaymentNo());
        biz.put("seller_id", orderInfo.getSeller());

        Map<String, String> params = new LinkedHashMap<>();
        params.put("app_id", orderInfo.getAppId());
        params.put("biz_content", biz.toJSONString());
        params.put("charset", "utf-8");
        params.put("method", "alipay.trade.app.pay");
        params.put("sign_type", orderInfo.isRsa2() ? "RSA2" : "RSA");
        // Stamped with the current time in the device's default time zone on each call.
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        params.put("version", "1.0");
        params.put("notify_url", orderInfo.getNotifyUrl());
        return params;
    }

    /**
     * key=value 以 & 连接, value 做 URL 编码
     */
    public static String buildQuery(Map<String, String> params) {
        return join(params, true);
    }

    /**
     * 按 key 排序后签名, 返回 "sign=..."(已编码)
     */
    public static String signParams(Map<String, String> params, String privateKey, boolean rsa2) {
        // Signs the unencoded sorted join: for {b=2, a="x y"} the signed text is "a=x y&b=2" while
        // buildQuery gives "a=x+y&b=2"; only the resulting signature is URL-encoded.
        String content = join(params, false);
        String sign = RsaSigner.sign(content, privateKey, rsa2);
        return "sign=" + encode(sign);
    }

    private static String join(Map<String, String> params, boolean encode) {
        List<String> keys = new ArrayList<>(params.keySet());
        // Sorting makes the output independent of map order, so the LinkedHashMap order from
        // buildParams has no effect on the query or the signature.
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            String value = params.get(key);
            // A null value drops the whole key=value pair, while an empty string is kept as
            // "key=".
            if (value == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(key).append('=').append(encode ? encode(value) : value);
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
