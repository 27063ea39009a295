/*
 * Immutable holder pairing each of three certificate paths (pre, session, encrypt) with a matching
 * key string, all set once in the constructor and readable only through protected getters, so only
 * same-package classes and subclasses can reach them; it does not extend CertificateInfo.
 */
package com.velberio.ca.sansec;

public class SansecCertificateConfig {
    private final String certPrePath;
    private final String certPreKey;
    private final String certSessionPath;
    private final String certSessionKey;
    private final String certEncryptPath;
    private final String certEncryptKey;

    /**
     * No argument is checked, so null or empty values are stored as given and surface only where a
     * getter's result is used.
     */
    public SansecCertificateConfig(String certPrePath, String certPreKey, String certSessionPath,
                              String certSessionKey, String certEncryptPath, String certEncryptKey)
    {
        this.certPrePath = certPrePath;
        this.certPreKey = certPreKey;
        this.certSessionPath = certSessionPath;
        this.certSessionKey = certSessionKey;
        this.certEncryptPath = certEncryptPath;
        this.certEncryptKey = certEncryptKey;
    }

    protected String getCertPrePath() {
        return certPrePath;
    }

    protected String getCertPreKey() {
        return certPreKey;
    }

    protected String getCertSessionPath() {
        return certSessionPath;
    }

    protected String getCertSessionKey() {
        return certSessionKey;
    }

    protected String getCertEncryptPath() {
        return certEncryptPath;
    }

    protected String getCertEncryptKey() {
        return certEncryptKey;
    }
}
