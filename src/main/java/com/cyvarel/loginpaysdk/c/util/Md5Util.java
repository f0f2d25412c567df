/*
 * Computes MD5 digests as 32-character lowercase hex strings. md5Hex(String) encodes with the
 * platform default charset and delegates to md5Hex(byte[]). md5OfChars instead keeps only the low
 * 8 bits of each char. For ASCII text both paths give the same digest; other characters can
 * differ.
 */
package com.cyvarel.loginpaysdk.c.util;

import java.security.MessageDigest;

/**
 * @description: MD5摘要
 */
public class Md5Util {

    /**
     * Maps a 4-bit value (0 to 15) to its lowercase hex digit.
     */
    private static final char HEX_DIGITS[]={'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};

    /**
     * 按字符（取低8位）计算字符串的MD5摘要。
     *
     * @param inputStr
     *            输入字符串
     *
     * @return 摘要的十六进制字符串，取不到 MD5 时返回空串
     */
    public static String md5OfChars(String inputStr) {
        MessageDigest md5 = null;

        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            System.out.println(e.toString());
            e.printStackTrace();
            // Failure gives "" here, whereas md5Hex returns null.
            return "";
        }

        char[] charArray = inputStr.toCharArray();
        byte[] byteArray = new byte[charArray.length];

        for (int i = 0; i < charArray.length; i++) {
            // The cast truncates each char: 'é' (U+00E9) becomes the single byte 0xE9, while UTF-8
            // encoding would give two bytes.
            byteArray[i] = (byte) charArray[i];
        }

        byte[] md5Bytes = md5.digest(byteArray);

        StringBuffer hexValue = new StringBuffer();

        for (int i = 0; i < md5Bytes.length; i++) {
            // Masks the signed byte to 0 to 255; for example, -1 becomes 255, which prints as
            // "ff".
            int val = md5Bytes[i] & 0xff;

            // Pads small values so 0x0a prints as "0a" and the result stays 32 characters.
            if (val < 16) {
                hexValue.append("0");
            }

            hexValue.append(Integer.toHexString(val));
        }

        return hexValue.toString();
    }

    public static void main(String[] args) {
        String md5 = "c";
        System.out.println(Md5Util.md5Hex(md5));
    }

    public static String md5Hex(String src){
        String value = null;
        try{
            // A null src throws inside the try, so this overload returns null.
            value = md5Hex(src.getBytes());
        }catch(Exception e){
            e.printStackTrace();
        }
        return value;
    }

    public static String md5Hex(byte[] bytes) {
        String result = null;
        try{
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bytes);
            byte[] md5Bytes = md.digest();
            char str[] = new char[md5Bytes.length * 2];
            int k = 0;
            // An MD5 digest is always 16 bytes, giving 32 hex characters.
            for (int i = 0; i < 16; i++) {
                byte byte0 = md5Bytes[i];
                // >>> binds tighter than &, so this takes the high nibble after sign extension;
                // for example, byte 0xAB gives 0xA, which prints as 'a'.
                str[k++] = HEX_DIGITS[byte0 >>> 4 & 0xf];
                str[k++] = HEX_DIGITS[byte0 & 0xf];
            }

            result = new String(str);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }
}
