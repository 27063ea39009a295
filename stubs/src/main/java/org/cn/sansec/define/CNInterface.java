package org.cn.sansec.define;

/**
 * Stand-in for the Sansec crypto SDK interface org.cn.sansec.define.CNInterface (a vendor jar that can't be had
 * here). Only the members that SansecSecureServiceImpl calls; CNInterfaceimpl does the work in software.
 */
public interface CNInterface {

    void initLoadCert(String p12Path, String pwd, String alias) throws Exception;

    String p7Sign(byte[] data, String alias) throws Exception;

    boolean verifySignWithCert(byte[] data, String signData, String alias) throws Exception;

    byte[] encryptWithCert(String alias, byte[] data) throws Exception;

    byte[] decryptWithCert(String alias, byte[] data) throws Exception;

    byte[] pkcs7Decrypt(byte[] envelope, String alias) throws Exception;

    String getCertWithType(String alias) throws Exception;

    String getPubKeyWithCert(String alias) throws Exception;

    byte[] symmetryEncryptByte(byte[] key, String algFlag, String algMode, byte[] iv, byte[] data, boolean padding) throws Exception;

    byte[] symmetryDecryptByte(byte[] key, String algFlag, String algMode, byte[] iv, byte[] data, boolean padding) throws Exception;

    byte[] calculateMACByte(byte[] key, String algFlag, String macFlag, byte[] iv, byte[] data) throws Exception;

    boolean verifyMACByte(byte[] key, String algFlag, String macFlag, byte[] iv, byte[] data, byte[] mac) throws Exception;

    byte[] deriveKey(byte[] masterKey, String transId, int times) throws Exception;
}
