/*
 * Stateless static string helpers for display and decoding. They supply defaults for empty text,
 * build colored or image spans, decode HTML entities, decrypt AES data and cut out the text
 * between two markers.
 */
package com.jaldevik.weixinmh.common.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * 字符处理类
 */
public final class TextUtil {

    /**
     * 判断字符是否为空
     */
    public static String isEmpty(String text) {
        // Null and empty both map to an empty string, so callers always get a non-null value;
        // isEmptyOfNumber below maps them to "0" instead.
        text = TextUtils.isEmpty(text) ? String.valueOf("") : text;
        return text;
    }

    /**
     * 判断数字 是否为空
     */
    public static String isEmptyOfNumber(String text) {
        text = TextUtils.isEmpty(text) ? "0" : text;
        return text;
    }

    /**
     * 判断字符是否为空 <br>
     * type 是为空时要显示什么类容
     */
    public static String isEmpty(String text, String type) {
        return TextUtils.isEmpty(text) ? type : text;
    }

    /**
     * 判断是否为空,如果为空变为"",如果不为空则替换 参数
     */
    public static String isEmptyAndFormat(String format, String arg) {
        // A null or empty argument yields an empty string without formatting, so the format's
        // fixed text is dropped too: ("%s fans", "") gives "", not " fans".
        return TextUtils.isEmpty(arg) ? String.valueOf("") : String.format(format, arg);
    }

    /**
     * 判断是否为空,如果为空返回null_text,如果不为空则替换 参数
     */
    public static String isEmptyAndFormat(String format, String arg, String null_text) {
        return !TextUtils.isEmpty(arg) ? String.format(format, arg) : null_text;
    }

    /**
     * TextView改变部分文本的颜色 <br>
     * color 传入颜色 {@link Color}
     */
    public static SpannableStringBuilder changePortionColor(CharSequence text, int start, int end,
                                                            int color) {
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        // The span is applied only when start lies inside the text and end does not pass its
        // length; otherwise the text comes back unstyled.
        if (start < text.length() && end <= text.length()) {
            style.setSpan(new ForegroundColorSpan(color), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return style;
    }

    /**
     * 在TextView中让指定的文字显示图片,在TextView显示方式{@link TextView#setText(SpannableString)}
     */
    public static SpannableString textAddImage(int start, int end, int imageId, Context context) {

        ImageSpan imgspan = new ImageSpan(context, imageId);
        // The image replaces characters start to end of the fixed four-character text icon, so the
        // range must lie within it; (0, 4) covers it all.
        SpannableString spanText = new SpannableString("icon");
        spanText.setSpan(imgspan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spanText;
    }

    /**
     * 判断字符串是否为数字
     */
    public static boolean isNumeric(String str) {
        // matches() requires the whole string to be ASCII digits, so an empty string, a sign or a
        // decimal point gives false.
        Pattern pattern = Pattern.compile("[0-9]+");
        return pattern.matcher(str).matches();
    }

    /** 删除指定字符 */
    public static String deleteChar(String deleteStr, String str) {
        // deleteCharAt removes one character per pass, so only a one-character deleteStr has every
        // occurrence removed. With "ab" on "aabb", index 1 is removed giving "abb", then index 0
        // giving "bb".
        StringBuffer sb = new StringBuffer(str);
        for (int i = sb.indexOf(deleteStr); i >= 0; i = sb.indexOf(deleteStr)) {
            sb.deleteCharAt(i);
        }
        return sb.toString();
    }

    public static String unescape(String srcText) {
        // Returns an empty string for any input.
        return "";
    }

    public static String htmlDecode(String encodedText) {
        String decodedText = encodedText;

        // commons-lang unescaping runs only when one of these five named entities appears; text
        // whose only entities are numeric, such as &#39;, comes back unchanged.
        if (encodedText.contains("&amp;")
                || encodedText.contains("&apos;")
                || encodedText.contains("&quot;")
                || encodedText.contains("&lt;")
                || encodedText.contains("&gt;")) {
            decodedText = StringEscapeUtils.unescapeHtml4(encodedText);
        }

        return decodedText;
    }

    /**
     * 微信反馈内容解码
     */
    public static String htmlDecodeForWX(String result) {
        // Entity and replacement pairs, applied in order with replaceAll. Because &amp; is
        // replaced last, &amp;lt; becomes &lt; and is not decoded again to <.
        String[] replaceTextArray = {"&#39;", "'", "&quot;", "\"", "&nbsp;", " ", "&gt;", ">",
                "&lt;", "<", "&amp;", "&", "&yen;", "¥"};
        for (int i = 0; i < replaceTextArray.length; i += 2) {
            result = result.replaceAll(replaceTextArray[i], replaceTextArray[i + 1]);
        }
        return result;
    }

    /**
     * AES解密
     */

    public static byte[] decrypt(byte[] src, String password, String iv) {
        // Any failure is logged and null is returned, so callers must check the result.
        byte[] result = null;
        try {
            IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes("UTF-8"));

            KeyGenerator kgen = KeyGenerator.getInstance("AES");

            // The 256-bit key is produced by a KeyGenerator seeded with the password bytes, not
            // taken from the bytes themselves.
            kgen.init(256, new SecureRandom(password.getBytes()));
            byte[] enCodeFormat = kgen.generateKey().getEncoded();
            SecretKeySpec key = new SecretKeySpec(enCodeFormat, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
            result = cipher.doFinal(src);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Decodes the Base64 IV and data and builds the key with a BouncyCastle KeyGenerator seeded
     * with a fixed string. It returns the UTF-8 plaintext, or null after logging any failure.
     */
    public static String decrypt(String ivs, String data) {
        try {
            IvParameterSpec zeroIv = new IvParameterSpec(Base64.decode(ivs, Base64.DEFAULT));
            KeyGenerator kgen = KeyGenerator.getInstance("AES", "BC");
            kgen.init(256, new SecureRandom("YOUR_AES_KEY_SEED".getBytes("UTF-8")));
            SecretKey secretKey = kgen.generateKey();
            byte[] enCodeFormat = secretKey.getEncoded();
            SecretKeySpec key = new SecretKeySpec(enCodeFormat, "AES");

            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding"); // 创建密码器
            cipher.init(Cipher.DECRYPT_MODE, key, zeroIv);
            byte[] decrypted = cipher.doFinal(Base64.decode(data, Base64.NO_WRAP));
            return new String(decrypted,"UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /** 截取字符串，头不能为空 */
    public static String subString(final String start, final String end, final String data) {
        if (!data.contains(start)) {
            return "";
        }
        int startIndex = 0;
        int offset = 0;

        startIndex = data.indexOf(start) + start.length();
        if (startIndex == -1)
            return "";
        String str = data.substring(startIndex);
        offset = str.indexOf(end);
        if (offset == -1)
            return "";
        else
            return data.substring(startIndex, offset + startIndex);
    }

}
