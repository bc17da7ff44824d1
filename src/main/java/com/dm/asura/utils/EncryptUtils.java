package com.dm.asura.utils;

import android.util.Base64;
import android.util.Log;

import com.dm.asura.qcxdr.base.BaseApplication;
import com.dm.asura.qcxdr.http.ApiUrls;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密工具类.
 */
public class EncryptUtils {

    /**
     * MD5
     */
    public static String encode(String psd) {
        StringBuilder sb = new StringBuilder();
        try {
            // MD5加密算法
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input may hash differently
            // across platforms.
            byte[] b = md.digest(psd.getBytes());
            for (int i = 0; i < b.length; i++) {
                // 转为无符号值
                int x = b[i] & 0xff;
                String str = Integer.toHexString(x);
                // Zero-pads each byte to two hex digits, so output is always 32 lowercase
                // characters; e.g. byte 0x0a gives "0a".
                if (str.length() == 1) {
                    sb.append("0" + str);
                } else {
                    sb.append(str);
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
        return sb.toString();
    }

    /**
     * 实现加密计算
     * */
    public static String generateSignature() {
        SecretKeySpec signingKey;
        Mac mac;
        String signature = null;
        try {
            // get an hmac_sha1 key from the raw key bytes
            signingKey = new SecretKeySpec(ApiUrls.signKey.getBytes("UTF-8"), "HmacSHA1");

            // get an hmac_sha1 Mac instance and initialize with the signing key
            mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);

            // compute the hmac on input data bytes
            String homeId = StringUtils.getHomeId(BaseApplication.getContext());
            // The signed message is the home id, a newline, then the key; with no home id it is
            // the key alone.
            String input = homeId != null ? homeId + "\n" + ApiUrls.signKey : ApiUrls.signKey;
            mac.update(input.getBytes("UTF-8"));
            byte[] rawHmac = mac.doFinal();

            // base64-encode the hmac by using the utility in the SDK
            signature = Base64.encodeToString(rawHmac, Base64.DEFAULT).trim();
        } catch (Exception e) {
            Log.e("出错", String.valueOf(e.getMessage()));
        }
        return signature;
    }


}
