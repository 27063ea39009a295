/*
 * Certificate list types with their string codes: CERT is "1" for certificate data and HASH is "2"
 * for certificate digests.
 */
package com.galleto.voucher.signature.context;

public enum CertListTypeEnum {
    /**
     * CertList.certListType 证书列表类型  1 证书数据    2 证书摘要
     */
    CERT("1"),
    HASH("2");
    private String type;

    CertListTypeEnum(String type) {
        this.type = type;
    }

    public static void main(String[] args) {
        String type="1";
        System.out.println(type.equals(CERT.toString()));
    }

    /**
     * Returns the code, not the constant name, so CERT.toString() equals "1".
     */
    @Override
    public String toString() {
        return type;
    }
}
