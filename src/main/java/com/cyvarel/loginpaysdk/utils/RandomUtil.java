/*
 * Builds random strings of the requested length from 62 letters and digits. Each character is
 * drawn independently with SecureRandom, and a length of 0 gives an empty string.
 */
package com.cyvarel.loginpaysdk.utils;

import java.security.SecureRandom;

/**
 * 随机字符串
 */
public class RandomUtil {
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String generateString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
