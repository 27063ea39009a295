package xjyb.cn.org.bjca.java.utils;

import xjyb.org.bjca.crypto.digests.sm3.util.SM3Digest;

/**
 * SM3杂凑（可先以addId加入SM2公钥与ID的Z值）
 */
public class DigestUtil extends SM3Digest {
}
