package cn.org.bjca.gaia.assemb.param;

import cn.org.bjca.gaia.assemb.constant.CommonConstant;

/**
 * SM3 摘要参数：签名者 SM2 公钥(64 字节 X||Y 或 65 字节 04||X||Y) 与用户 ID，用于计算 Z 值
 */
public class SM3Param {

    private byte[] pubKey;

    private byte[] id = CommonConstant.SM3_ID.getBytes();

    public SM3Param(byte[] pubKey) {
        this.pubKey = pubKey;
    }

    public byte[] getPubKey() {
        return pubKey;
    }

    public byte[] getId() {
        return id;
    }
}
