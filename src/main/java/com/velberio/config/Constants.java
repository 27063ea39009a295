/*
 * Shared constants: code strings for cipher algorithm, mode and certificate agency, which the
 * configuration loader uses as defaults and allowed values, plus response status strings and time
 * spans in milliseconds.
 */
package com.velberio.config;

import java.nio.charset.StandardCharsets;

public class Constants {
    public static final String raId = null;
    public static final byte[] SYMMKEY = "YOUR_SM4_KEY_16B".getBytes(StandardCharsets.UTF_8); //数据传输密钥
    public static final String SYMM_TYPE = "SM4";
    public static final String RETURN_STATUS_OK = "0";              //接口回调的正常状态码

    public static final String SM4 = "2";
    public static final String _3DES = "1";

    public static final String HMAC_SHA1 = "HmacSHA1";

    public static final String SUCCESS_MESSAGE = "success";       //接口返回success状态码

    public static final String BEIJING_CA = "1";
    public static final String TIANWEI_CA = "2";
    public static final String SANSEC = "3";

    public static final String CBC = "2"; //云密码机属性之算法模式


    /**
     * 8 × 60 × 60 × 1000 = 28,800,000 ms.
     */
    public static final long _8HOUR = 28800000L;
    /**
     * 30 × 24 × 60 × 60 × 1000 = 2,592,000,000, which is past int range; the 30L literal makes the
     * whole product long.
     */
    public static final long _30DAY = 30L * 24 * 60 * 60 * 1000;
}
