/*
 * Holds one decrypted master key with its version and tracks two timers on it: an idle deadline
 * that each business call pushes forward, and a fixed creation time for a hard refresh. create
 * parses the JSON key package, Base64-decodes the blob and decrypts it through SecureService
 * before building the instance.
 */
package com.talbenix;

import com.velberio.ca.SecureService;
import com.velberio.util.SecureCommonUtil;

import java.util.Base64;

import xjyb.com.alibaba.fastjson.JSONObject;

/**
 * 密钥的管理实例对象
 */
class KeyInfo {

    protected static final String KEYVERSION = "keyVersion";
    protected static final String KEYBLOB = "keyBlob";
    /**
     * 30,000 ms, the idle window after which isNeedUpdateKey reports true.
     */
    protected static final int UPDATE_INTERVAL = 30 * 1000;

    private final String keyVersion;
    private volatile boolean expired = false;
    private volatile long updateLine;//空闲过程，会执行更新密钥的操作
    private final long lastUpdateTime;
    /**
     * 由 keyBlob 解密得到的主密钥
     **/
    private final byte[] masterKey;

    private KeyInfo(String keyVersion, byte[] keyBlob) {
        this.keyVersion = keyVersion;
        this.masterKey = keyBlob;
        SecureCommonUtil.requireNonNull(keyVersion, "\u5bc6\u94a5\u7248\u672c\u53f7\u4e0d\u80fd\u4e3a\u7a7a\uff01");
        long now = System.currentTimeMillis();
        this.updateLine = now + UPDATE_INTERVAL;
        this.lastUpdateTime = now;
    }

    public void callBussiness() {
        // Each call moves the deadline to now plus 30 s, so a key in steady use never reaches it.
        // For example, a key created at t=0 and called at t=20 s stays current until t=50 s.
        this.updateLine = System.currentTimeMillis() + UPDATE_INTERVAL;
    }

    public boolean isNeedUpdateKey() {
        return (this.updateLine < System.currentTimeMillis());
    }

    public boolean isNeedForceUpdateKey() {
        // 28,800,000 ms is eight hours after construction, and unlike updateLine this limit is
        // never extended.
        return ((this.lastUpdateTime + 28800000) < System.currentTimeMillis());
    }

    protected boolean isExpired() {
        return expired;
    }

    protected void expire() {
        this.expired = true;
    }

    protected String getKeyVersion() {
        return keyVersion;
    }

    /**
     * Returns the held array itself, so every caller shares that one instance.
     */
    public byte[] getMasterKey() {
        return masterKey;
    }

    protected static KeyInfo create(String keys, SecureService secureService) {
        //解析密钥，并返回密钥实例
        JSONObject jsonObject = JSONObject.parseObject(keys);
        String keyVersion = jsonObject.getString(KEYVERSION);
        String keyBlob = jsonObject.getString(KEYBLOB);
        System.out.println("\u3010" + KEYVERSION + "\u3011\uff1a" + keyVersion);
        byte[] keyBlobBytes = Base64.getDecoder().decode(keyBlob);
        //解密密钥
        byte[] master_group_encoded = secureService.decryptKeyBLob(keyBlobBytes);
        KeyInfo keyInfo = new KeyInfo(keyVersion, master_group_encoded);
        return keyInfo;
    }

}
