/*
 * Builds the order string for a mobile payment from the merchant constants, and signs a string
 * with the merchant RSA private key.
 */
package com.jaldevik.weixinmh.common.alipay;

import android.util.Base64;

import com.jaldevik.weixinmh.common.settingurl.SettingURL;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝订单信息与签名
 */
public class SignUtils {

	/** 商户PID */
	public static final String PARTNER = "YOUR_ALIPAY_PARTNER";
	/** 商户收款账号 */
	public static final String SELLER = "YOUR_ALIPAY_SELLER";
	/** 商户私钥，pkcs8格式 */
	public static final String RSA_PRIVATE = "YOUR_ALIPAY_RSA_PRIVATE_KEY";

	/**
	 * 订单信息：推广订单与保证金各有其通知地址
	 */
	public static String getOrderInfo(String subject, String body, String price, String orderId, boolean isUpgrade) {
		// isUpgrade true gives SettingURL.HostUrl + "alipayDepositNotify.php"; false gives the
		// "alipayNotify.php" page under the same host.
		String notify = SettingURL.HostUrl + (isUpgrade ? "alipayDepositNotify.php" : "alipayNotify.php");
		// Each value is wrapped in double quotes and inserted exactly as given, with no escaping.
		return "partner=\"" + PARTNER + "\"" + "&seller_id=\"" + SELLER + "\"" + "&out_trade_no=\"" + orderId + "\""
				+ "&subject=\"" + subject + "\"" + "&body=\"" + body + "\"" + "&total_fee=\"" + price + "\""
				+ "&notify_url=\"" + notify + "\"" + "&service=\"mobile.securitypay.pay\"" + "&payment_type=\"1\""
				+ "&_input_charset=\"utf-8\"" + "&it_b_pay=\"30m\"";
	}

	/**
	 * 用商户私钥对订单信息签名（SHA1withRSA），私钥无效时返回空串
	 */
	public static String sign(String content) {
		try {
			// The key constant is Base64-decoded into PKCS#8 bytes and parsed as an RSA key; a
			// failure in decoding, parsing or signing ends in the catch.
			PrivateKey key = KeyFactory.getInstance("RSA")
					.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(RSA_PRIVATE, Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP keeps the Base64 signature on a single line.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String getSignType() {
		return "sign_type=\"RSA\"";
	}
}
