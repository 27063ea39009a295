/*
 * Process-wide singleton that holds the SecureService chosen by the configured CA agency, the
 * current KeyInfo and a key-state flag. It is created lazily on the first getInstance call through
 * the holder class. Writes to the key go through keyLock, and the state flag moves from
 * uninitialized to running to updating and back to running.
 */
package com.talbenix;

import com.velberio.ca.SecureService;
import com.velberio.config.PasswordServiceConfig;
import com.velberio.exception.SecureException;
import com.velberio.exception.SecureKeyInvalidException;

final class AppContext {
    /**
     * States for currKeyState: uninitialized until initCurrentKey, running, and updating between
     * startUpdateCurrKey and endUpdateCurrKey.
     */
    private static final int KEY_UNINITIALIZED = 0, KEY_RUNNING = 1, KEY_UPDATING = 2;
    private volatile KeyInfo currKey = null;
    private volatile SecureService secureService;
    private volatile boolean isitialized = false;
    private volatile int currKeyState = KEY_UNINITIALIZED;
    /**
     * Guards writes to currKey; reads rely on the field being volatile.
     */
    private Object keyLock = new Object();


    private AppContext() {
        initSecureSevice();
    }

    private synchronized void initSecureSevice() throws SecureException {
        // The flag together with synchronized makes the factory lookup run at most once per
        // instance; the method is called only from the constructor.
        if (!isitialized) {
            PasswordServiceConfig config = PasswordServiceConfig.getInstance();
            String caAgency =config.getCaAgency();
            this.secureService = SecureServiceFactory.getSecureService(caAgency);
            isitialized = true;
        }
    }


    /**
     * 获取当前密钥
     */
    KeyInfo getCurrKey() {
        // Returns the key only when it is set and not expired; in every other case the caller gets
        // SecureKeyInvalidException.
        if(null != currKey && !currKey.isExpired()){
            return currKey;
        }
        throw new SecureKeyInvalidException("密钥还没初始化或者密钥已经过期，请先申请密钥！");
    }


    /***
     * 当前秘钥是否过期
     */
    boolean isCurrentKeyExpired() {
        return currKey.isExpired();
    }

    /***
     * 更新密钥
     */
    void updateCurrentKey(KeyInfo secureKey) {
        synchronized (keyLock) {
            // Replaces the key without changing currKeyState, unlike initCurrentKey, which also
            // marks the state as running.
            this.currKey = secureKey;
        }
    }

    /***
     * 初始化客户端密钥
     */
    protected void initCurrentKey(KeyInfo secureKey) {
        synchronized (keyLock) {
            this.currKey = secureKey;
            currKeyState = KEY_RUNNING;
        }
    }


    public SecureService getSecureService() {
        return secureService;
    }


    private static class Holder {
        /**
         * The JVM initializes the holder class on first access, which gives lazy, thread-safe
         * creation without locking in getInstance.
         */
        private static final AppContext INSTANCE = new AppContext();
    }

    public final static AppContext getInstance() {
        return Holder.INSTANCE;
    }


    protected boolean isCurrKeyUninitialized() {
        // Tests the key reference only, so it stays false after the first key is set even if that
        // key later expires.
        return currKey == null;
    }


    protected boolean isCurrKeyRunning() {
        return currKeyState == KEY_RUNNING;
    }

    protected boolean isCurrKeyUpdating() {
        return currKeyState == KEY_UPDATING;
    }

    protected void startUpdateCurrKey() {
        // The state changes here and in endUpdateCurrKey are made without keyLock and depend only
        // on the field being volatile.
        currKeyState = KEY_UPDATING;
    }


    public void endUpdateCurrKey() {
        currKeyState = KEY_RUNNING;
    }
}
