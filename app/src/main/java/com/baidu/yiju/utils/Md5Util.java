/*
 * Produces MD5 hex strings for files and in-memory data. getMd5 first requires an existing file,
 * then tries FileUtil.getFileMD5, falls back to the framework Md5 helper when that gives an empty
 * result, and maps an empty final result to null. getMd5Sign hashes a string into lowercase hex.
 * toMd5 hashes bytes and formats them through toHexString, with the letter case chosen by the
 * caller.
 */
package com.baidu.yiju.utils;

import android.text.TextUtils;

import com.baidu.hao123.framework.utils.Md5;

import java.io.File;
import java.security.MessageDigest;

public class Md5Util {
    public static String getMd5(String path) {
        String rst = null;

        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (!file.exists()) {
                return null;
            }
        } else {
            return null;
        }

        rst = FileUtil.getFileMD5(path);
        if (TextUtils.isEmpty(rst)) {
            rst = Md5.getFileMD5(path);
        }

        if (TextUtils.isEmpty(rst)) {
            return null;
        } else {
            return rst;
        }
    }

    public static String getMd5Sign(String input) {
        if (TextUtils.isEmpty(input)) return "";
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            System.out.println(e.toString());
            e.printStackTrace();
            return "";
        }

        // Each char is narrowed to its low 8 bits, one byte per char, so "abc" is hashed as the
        // bytes 0x61 0x62 0x63.
        char[] charArray = input.toCharArray();
        byte[] byteArray = new byte[charArray.length];

        for (int i = 0; i < charArray.length; i++) {
            byteArray[i] = (byte) charArray[i];
        }

        byte[] md5Bytes = messageDigest.digest(byteArray);
        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < md5Bytes.length; i++) {
            // The mask makes the byte unsigned and the zero pad keeps two digits per byte: byte -1
            // becomes 255, giving "ff", and byte 10 gives "0a".
            int val = ((int) md5Bytes[i]) & 0xff;
            if (val < 16)
                hexValue.append("0");
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }

    public static String toMd5(byte[] source, boolean bUpper) {
        try {
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest algorithm = MessageDigest.getInstance("MD5");

            // 使用指定的字节更新摘要
            algorithm.reset();
            algorithm.update(source);

            // 获得摘要
            source = algorithm.digest();
        } catch (Exception e) {
            e.printStackTrace();
            E.ignore(e);
        }

        return toHexString(source, "", bUpper);
    }

    /**
     * 把字节数组转换成字符串
     *
     * @param bytes     字节数组
     * @param separator 许多数据用 separator 来分割
     * @param bUpper    返回字符串中的英文字母是否大写。
     * @return 转换后的字符串
     */
    public static String toHexString(byte[] bytes, String separator, boolean bUpper) {
        StringBuilder hexString = new StringBuilder();

        for (byte b : bytes) {
            // Each byte gives exactly two digits followed by the separator, so separator ":" on
            // {0x0A, 0xFF} gives "0a:ff:", with a trailing separator.
            String strHex = Integer.toHexString(b & 0xFF);
            if (bUpper) strHex = strHex.toUpperCase();
            if (strHex.length() == 1) hexString.append("0");
            hexString.append(strHex);
            hexString.append(separator);
        }

        return hexString.toString();
    }
}
