/*
 * Uses a signing engine from a command-line entry point, and holds two helpers that build Triple
 * DES ciphertext. main gets one engine instance by name. It then makes an attached PKCS#7
 * signature, a detached one and a time stamp over the same five-character text, printing each
 * result in turn. The helpers share a fixed IV and a fixed five-byte message, encrypt in CBC mode
 * with PKCS5 padding, and return the ciphertext through the project's Base64 encoder.
 */
package test;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

import xjyb.cn.org.bjca.security.SecurityEngineDeal;
import xjyb.cn.org.bjca.utils.Base64Util;
import xjyb.cn.org.bjca.utils.FileUtil;

public class testP7 {
    public static void main(String[] args) {
        try {
            new Base64Util("");
            new FileUtil("");
            String testCert = "MIIFCTCCA/GgAwIBAgIKMAAAAAAAAFBBIzANBgkqhkiG9w0BAQUFADBSMQswCQYDVQQGEwJDTjENMAsGA1UECgwEQkpDQTEYMBYGA1UECwwPUHVibGljIFRydXN0IENBMRowGAYDVQQDDBFQdWJsaWMgVHJ1c3QgQ0EtMTAeFw0wODA3MjMxNjAwMDBaFw0xMDA3MjIxNjAwMDBaMGExCzAJBgNVBAYTAkNOMQ0wCwYDVQQKDARCSkNBMRQwEgYDVQQKDAtQVENBLVBFUlNPTjENMAsGA1UECgwEYmpjYTESMBAGA1UECwwJ6LSo566h6YOoMQowCAYDVQQDDAExMIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDfJPCOOnGPgCuNwJ+2cDLRZdp8ZaMBz6Ums+CEYQeFJ0QkaYNr6izCc4OIN+2hVqOotHNr5o3/X7nKeNkPbs+pz7jOuevidSf+Cyzh6Yaj0WBrH1G2o4EAWm6/8UtKrQAGkW/zUh6C1Yg/7xhtx5KcPcnPNXqvotReI4ypWhfTrQIDAQABo4ICVDCCAlAwHwYDVR0jBBgwFoAUrDvsrwyjUA7vr6+0T2w729FX0okwHQYDVR0OBBYEFNo5o+5ea0sNMlW/75VgGJCv2AcJMAwGA1UdDwQFAwMHwAAwKwYDVR0QBCQwIoAPMjAwODA3MjQwMDAwMDBagQ8yMDEwMDcyMzAwMDAwMFowQgYDVR0RBDswOaQ3MDUxEjAQBgNVBAgMCeWMl+S6rOW4gjEfMB0GCSqGSIb3DQEJARYQdXNlckBiamNhLm9yZy5jbjAJBgNVHRMEAjAAMIGxBgNVHR8EgakwgaYwbqBsoGqkaDBmMQswCQYDVQQGEwJDTjENMAsGA1UECgwEQkpDQTEYMBYGA1UECwwPUHVibGljIFRydXN0IENBMRowGAYDVQQDDBFQdWJsaWMgVHJ1c3QgQ0EtMTESMBAGA1UEAxMJY2EzY3JsMTAwMDSgMqAwhi5odHRwOi8vbGRhcC5iamNhLm9yZy5jbi9jcmwvcHRjYS9jYTNjcmwxMDAuY3JsMBEGCWCGSAGG+EIBAQQEAwIA/zAdBgUqVgsHAQQUU0YyMzEwMjQxOTcwMDkwODc0MzcwHQYFKlYLBwgEFFNGMjMxMDI0MTk3MDA5MDg3NDM3MCAGCGCGSAGG+EQCBBRTRjIzMTAyNDE5NzAwOTA4NzQzNzAbBggqVoZIAYEwAQQPMDExMDAwMTAwMDA2MzQzMEAGA1UdIAQ5MDcwNQYJKoEcAcU4gRUBMCgwJgYIKwYBBQUHAgEWGmh0dHA6Ly93d3cuYmpjYS5vcmcuY24vY3BzMA0GCSqGSIb3DQEBBQUAA4IBAQBDaMLr5qgb5TyRmVtisHFuRt5hf3xVw4ufLadtCYipIZE5WtYp8RIVeH6SkEEuDdczocMjQUFexuvRtVEiLMCCzlFoDu+IE+cShZZPMFS/HtDhRsgoR1oM9FzNgZ7HMnGx6Ny1pGaRzg6x8sQbBw/l/8nPGf/VmFv4y/VtinjhLnhrkYaxl9OW98bjgRZRRl/AUvb/Y8S1IeFV5fKVJWc13fH7ubOptauZsvpXGWifoZKhELQFJJbDnaGRI1Jnxi1/3SuAStBA/Px3MtJTBUlYjCo1qWEOjeBhQ9BQ16yF6L6meTU+jFWLNjQ1huSkaawplamD8UxJ3IKXIvBcc2EX";

            // All three later calls go through this one instance, so a failure here skips every
            // output.
            SecurityEngineDeal sed = SecurityEngineDeal.getInstance("SVSDefault");
            // 生成pkcs7
            String normalP7 = sed.signDataPkcs7("hello");
            System.out.println(normalP7);

            // 不带原文pkcs7
            String noOrignalData = sed.signDataPkcs7_detach("hello".getBytes());
            System.out.println(noOrignalData);

            // 根据原文生成时间戳
            String ts = sed.createTSByOriginalData("hello".getBytes());
            System.out.println(ts);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * DESedeKeySpec reads the first 24 bytes of bKey and throws InvalidKeyException if fewer are
     * given.
     */
    static String encrypt(byte[] bKey) throws Exception {
        Base64Util base64U = new Base64Util("");

        // The IV bytes run 2, 3, ..., 9. CBC needs exactly the 8-byte DES block size here.
        byte[] iv = new byte[8];
        for (int i = 0; i < 8; i++) {
            iv[i] = (byte) (i + 2);
        }
        // PKCS5 pads these five bytes with three bytes of value 3 to fill one 8-byte block, so
        // doFinal returns 8 bytes.
        byte[] plainText = { 0x01, 0x02, 0x03, 0x04, 0x05 };

        SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("DESede");
        DESedeKeySpec keyspec = new DESedeKeySpec(bKey);
        SecretKey deskey = keyfactory.generateSecret(keyspec);

        Cipher cpher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        IvParameterSpec ivPara = new IvParameterSpec(iv);
        cpher.init(Cipher.ENCRYPT_MODE, deskey, ivPara);
        byte[] data = cpher.doFinal(plainText);
        String ss = base64U.BJS_EncodeBase64(data);
        return ss;
    }

    static String decrypt(String enData) throws Exception {

        SecurityEngineDeal sed2 = SecurityEngineDeal.getInstance("SVSDefault");

        Base64Util base64U = new Base64Util("");

        byte[] iv = new byte[8];
        for (int i = 0; i < 8; i++) {
            iv[i] = (byte) (i + 2);
        }
        byte[] plainText = { 0x01, 0x02, 0x03, 0x04, 0x05 };

        base64U.BJS_DecodeBase64(enData);

        // The key string is turned into bytes with the platform default charset before it reaches
        // DESedeKeySpec.
        String bKey = sed2.genRandom(16);
        System.out.println("KEY == " + bKey);
        SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("DESede");
        DESedeKeySpec keyspec = new DESedeKeySpec(bKey.getBytes());
        SecretKey deskey = keyfactory.generateSecret(keyspec);

        Cipher cpher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        IvParameterSpec ivPara = new IvParameterSpec(iv);

        // The IV, message and mode match encrypt, so equal key bytes give the same Base64 text.
        cpher.init(Cipher.ENCRYPT_MODE, deskey, ivPara);
        byte[] data = cpher.doFinal(plainText);
        String ss = base64U.BJS_EncodeBase64(data);
        return ss;
    }
}
