/*
 * Abstract base that fixes three certificate path strings (pre, session, encrypt) at construction
 * and exposes them to subclasses as protected final fields.
 */
package com.velberio.ca;

public abstract class CertificateInfo {
    protected final String certPrePath;
    protected final String certSessionPath;
    protected final String certEncryptPath;

    public CertificateInfo(String certPrePath, String certSessionPath, String certEncryptPath) {
        this.certPrePath = certPrePath;
        this.certSessionPath = certSessionPath;
        this.certEncryptPath = certEncryptPath;
    }
}
