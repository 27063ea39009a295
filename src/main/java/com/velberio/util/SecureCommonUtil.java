/*
 * Static helpers for a cryptographic service: hex and byte conversion, null-tolerant string
 * comparison, random hex generation, byte-array joining, and many check methods that throw
 * NullArgumentException or InvalidArgumentException when a request field is missing, has the wrong
 * length or is outside a fixed set of codes. The check methods share no state, so callers may run
 * them in any order. The only shared fields are the lowercase digit table and one SecureRandom.
 * encCertKey and decCertKey are inverses: they SM4-encrypt or decrypt UTF-8 text under
 * Constants.SYMMKEY through SecurityUtil and carry the ciphertext as standard Base64.
 */
package com.velberio.util;

import com.velberio.config.Constants;
import com.velberio.exception.InvalidArgumentException;
import com.velberio.exception.NullArgumentException;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import xjyb.cn.org.bjca.exception.AlgorithmNotFoundException;
import xjyb.cn.org.bjca.security.SecurityUtil;
import xjyb.com.alibaba.fastjson.JSONObject;

/**
 * 方法命名规范
 * check：校验参数合规性，输入参数不符合标准则抛出异常，成功无返回值
 * 不抛异常即成功
 * is：判断给定参数是否符合某种条件，成功返回true失败返回false
 * get：例如从配置文件等对象中读取到的数据, 借鉴数据库的理念，返回 null，而不是去判断本次行为是否正确
 * update：对原始数据的修改
 * gen：生成本地密钥，随机数等方法
 * transJsonResultQuick：关于JSON输出，服务安全口，无论成功还是失败，都是0000
 * encrypt：业务安全口以及服务安全口内部，针对所有的加密方法
 * decrypt：业务安全口以及服务安全口内部，针对所有的解密方法
 *
 * 对外提供加解密接口要注意
 * 1、base64相关
 * 2、进制相关
 * 3、KeyType相关
 */
public class SecureCommonUtil {

    /**
     * Lowercase hex digits indexed by nibble value, shared by bytesToHexString and randomHexString
     * so both emit only 0-9 and a-f.
     */
    private static final char[] DIGITS_LOWER =
            { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * One shared generator for all random hex output.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String bytesToHexString(byte[] bytes) {
        // A null array throws NullPointerException here; an empty array yields an empty string.
        int len = bytes.length;
        // Each byte becomes exactly two characters, so the output length is len doubled.
        char[] out = new char[len << 1];
        int j = 0;
        for (int i = 0; i < len; i++) {
            // Masking with 0xF0 before the unsigned shift keeps the sign bit out, so the byte -1
            // (0xFF) gives index 15 ('f') rather than a negative index.
            out[j++] = DIGITS_LOWER[(0xF0 & bytes[i]) >>> 4];
            out[j++] = DIGITS_LOWER[0x0F & bytes[i]];
        }
        return new String(out);
    }

    public static byte[] stringToBytes(String s) {
        int len = s.length();
        // Odd-length input rounds up, so "abc" makes a two-byte array.
        byte[] b = new byte[(len + 1) / 2];
        for (int i = 0; i < len; i += 2) {
            // High nibble from the even character and low nibble from the next one. When the last
            // character has no partner, '0' is used, so "abc" gives {0xab, 0xc0}.
            b[i / 2] =
                    (byte) ((Character.digit(s.charAt(i), 16) << 4) | Character
                            .digit(i + 1 == len ? '0' : s.charAt(i + 1), 16));
        }
        return b;
    }


    /**
     * <p>Compares two Strings, returning {@code true} if they represent
     * equal sequences of characters.</p>
     *
     * <p>{@code null}s are handled without exceptions. Two {@code null}
     * references are considered to be equal. The comparison is case sensitive.</p>
     *
     * <pre>
     * SecureCommonUtil.equals(null, null)   = true
     * SecureCommonUtil.equals(null, "abc")  = false
     * SecureCommonUtil.equals("abc", null)  = false
     * SecureCommonUtil.equals("abc", "abc") = true
     * SecureCommonUtil.equals("abc", "ABC") = false
     * </pre>
     *
     * @see Object#equals(Object)
     * @param cs1  the first String, may be {@code null}
     * @param cs2  the second String, may be {@code null}
     * @return {@code true} if the Strings are equal (case-sensitive), or both {@code null}
     */
    public static boolean equals(String cs1, String cs2) {
        // A reference match covers both the same object and two nulls.
        if (cs1 == cs2) {
            return true;
        }
        if (cs1 == null || cs2 == null) {
            return false;
        }
        // Unequal lengths return false before the character-by-character comparison.
        if (cs1.length() != cs2.length()) {
            return false;
        }

        return cs1.equals(cs2);
    }

    public static boolean equalsIgnoreCase(String cs1, String cs2) {
        // Same null handling and length shortcut as equals, with case-insensitive matching at the
        // end.
        if (cs1 == cs2) {
            return true;
        }
        if (cs1 == null || cs2 == null) {
            return false;
        }
        if (cs1.length() != cs2.length()) {
            return false;
        }
        return cs1.equalsIgnoreCase(cs2);
    }

    public static <T> void requireNonNull(T obj, String message) {
        if (obj == null) {
            throw new NullArgumentException(message);
        }
    }

    /**
     * 校验交易流水号
     * @param transId 交易流水号
     */
    public static void checkTransId(String transId) {
        // A valid transId is non-null, has 1 to 128 characters and contains only hex digits. The
        // length check runs before the regex.
        if (transId == null)
            throw new NullArgumentException("transId不能为空！");
        if (transId.length() > 128)
            throw new InvalidArgumentException("transId长度不能超过128，实际传入长度："
                    + transId.length());
        String regStr = "^[0-9a-fA-F]+$";
        // The + in the pattern requires at least one character, so an empty transId is rejected
        // here.
        if (!transId.matches(regStr))
            throw new InvalidArgumentException("transId必须为16进制字符串！");
    }


    /**
     * 检查随机数的长度和随机数长度
     */
    public static void checkRandomLen(String random, String randomLen) {
        // Both arguments null means no random value was supplied, and that is accepted. Exactly
        // one null is a mismatch.
        if (randomLen == null || random == null) {
            if (randomLen != null || random != null) {
                throw new InvalidArgumentException("传入随机数【random】长度和传入的随机数长度【randomLen】不一致，请检查输入数据！");
            }
            return;
        }
        // Only the strings "4", "8" and "16" pass, which also makes the later parseInt unable to
        // fail.
        if (!"4".equals(randomLen) && !"8".equals(randomLen) && !"16".equals(randomLen)) {
            throw new InvalidArgumentException("randomLen现在支持的值为【4,8,16】，输入值为：" + randomLen);
        }
        String regStr = "^[0-9a-fA-F]+$";
        if (!random.matches(regStr))
            throw new InvalidArgumentException("random必须为16进制字符串！");
        int randomLenInt = Integer.parseInt(randomLen);
        // randomLen counts bytes and random is hex, so two characters are needed per byte. For
        // example, "8" requires 16 characters.
        if (random.length() != randomLenInt * 2) {
            throw new InvalidArgumentException("传入随机数【random】长度和传入的随机数长度【randomLen】不一致，请检查输入数据！");
        }
    }

    /**
     * 验证传入的密钥是否合法
     * @param keyType
     */
    public static void checkKeyType(String keyType) {
        // Switching on a null String throws NullPointerException before any case is tried.
        switch (keyType) {
            // The listed cases have no statements and fall through to one shared break, so every
            // listed name is accepted as is. Matching is case-sensitive, so "zmk" goes to default.
            case "ZMK":
                //主加密密钥
            case "PIK":
                //PIN加密密钥
            case "MAK":
                //MAC密钥
            case "CVK":
                // CVN密钥
            case "PVK":
                // PVN密钥（口令验证）
            case "VIPK":
                // 1W
                // PIN密钥
            case "DPMAK":
                // 分散MAC密钥（ 1W
                // MAC密钥）
            case "WWK":
                // 白名单密钥
            case "ZEK":
                // 成卡pin加密密钥
            case "MDKAC":
                // 成卡同步应用密文密钥
            case "MKENC":
                // 成卡卡片应用数据加密密钥
            case "MKMAC":
                // 成卡卡片MAC密钥
            case "KMC":
                // 成卡发卡行应用密钥主控密钥
            {

                break;
            }
            default: {
                throw new InvalidArgumentException("keyType现在支持的密钥类型为【ZMK|PIK|MAK|CVK|PVK|VIPK|DPMAK|WWK|ZEK|MDKAC|MKENC|MKMAC|KMC】，输入值为："
                        + keyType);
            }
        }
    }

    /**
     * 验证对称算法的算法标识
     * @param algFlag
     */
    public static void checkAlgFlag(String algFlag) {
        // Literal-first equals makes a null algFlag fail with the same error as any other
        // unsupported value.
        if (!"1".equals(algFlag) && !"2".equals(algFlag)) {
            throw new InvalidArgumentException("algFlag现在支持的算法【1:3DES,2:SM4】，输入值为：" + algFlag);
        }
    }

    /**
     * 验证对称算法的算法模式
     * @param algMode
     */
    public static void checkAlgMode(String algMode) {
        if (!"1".equals(algMode) && !"2".equals(algMode)) {
            throw new InvalidArgumentException("algMode现在支持的算法模式【1:ECB,2:CBC】，输入值为：" + algMode);
        }
    }

    /**
     * 验证计算mac的算法标识
     */
    public static void checkMacFlag(String macFlag) {
        // A null macFlag is rejected like any unsupported code.
        if (!"1".equals(macFlag) && !"2".equals(macFlag) && !"3".equals(macFlag)) {
            throw new InvalidArgumentException("macFlag现在支持的算法模式【1:ANSI9.9,2:ANSI9.19,3:PBOC3.0】，输入值为："
                    + macFlag);
        }
    }

    /**
     * 验证传输数据长度限制
     */
    public static void checkData(String inData) {
        // Counts decoded bytes, not Base64 characters. Input that is not valid Base64 makes the
        // decoder throw IllegalArgumentException, and null input throws before the size test.
        int length = Base64.getDecoder().decode(inData).length;

        // Up to 2048 decoded bytes are allowed.
        if (length > 2048) {
            throw new InvalidArgumentException("传输数据最大长度不能冲过1024字节，传入参数：" + inData
                    + "，数据长度：" + length);
        }
    }

    /**
     * 验证CBC模式下向量IV是否合法
     */
    public static void checkIv(String algMode, String algFlag, String iv) {
        // The IV is checked only in mode "2". In mode "1", or with any other mode, iv may be null
        // or any length.
        if ("2".equals(algMode)) {//CBC模式下，需要验证IV格式及长度
            // This throws NullPointerException from Objects, not this class's
            // NullArgumentException.
            Objects.requireNonNull(iv, "algMode为 CBC模式时IV不能为空！");
            // Only the character count is tested, not the hex content. An algFlag other than "1"
            // or "2" leaves the IV length unchecked.
            if ("1".equals(algFlag)) {
                if (iv.length() != 16) {
                    throw new RuntimeException("algFlag是'1'时，iv【" + iv + "】长度必须是16！");
                }
            } else if ("2".equals(algFlag)) {
                if (iv.length() != 32) {
                    throw new RuntimeException("algFlag是'2'时，iv【" + iv + "】长度必须是32！");
                }
            }
        }
    }

    /**
     * 验证algFlag和iv长度对应
     * @param algFlag　算法标识１：3des　２：sm4
     */
    public static void checkIvAndAlgFlag(String algFlag, String iv) {
        // Unlike checkIv, this runs without regard to mode, so iv must be non-null. An algFlag
        // outside "1" and "2" is also rejected here.
        int ivLen = iv.length();
        if ("1".equals(algFlag)) {
            if (ivLen != 16) {
                throw new InvalidArgumentException("algFlag为'1'时，长度应为16，现在数据长度：" + ivLen);
            }
        } else if ("2".equals(algFlag)) {
            if (ivLen != 32) {
                throw new InvalidArgumentException("algFlag为'2'时，长度应为32，现在数据长度：" + ivLen);
            }
        } else {
            throw new InvalidArgumentException("algFlag现在支持的算法【1:3DES,2:SM4】，输入值为：" + algFlag);
        }
    }

    public static void checkLength(String data, int length) {
        // The message includes the full input value. A null data throws NullPointerException.
        if (data.length() != length)
            throw new InvalidArgumentException("输入数据【"+data+"】长度不是"+length+",请检查输入数据是否正确!");
    }

    /**
     * 随机生成一串16进制字符的字符串。
     * @param len 字符串的长度
     * @return 随机生成的字符串
     */
    public static String randomHexString(int len) {
        // Each character is drawn separately from 16 digits, so len characters carry 4*len random
        // bits. len 0 gives an empty string, and a negative len makes the array allocation throw.
        char[] chars = new char[len];
        for (int i = 0; i < len; i++) {
            chars[i] = DIGITS_LOWER[RANDOM.nextInt(16)];
        }
        return new String(chars);
    }

    /**
     * Runs sample validator calls. Execution stops at the first rejected value, checkAlgFlag("3"),
     * because that call throws.
     */
    public static void main(String[] args) {
        //1.3DES and SM4
        SecureCommonUtil.checkAlgFlag("1");
        SecureCommonUtil.checkAlgFlag("2");
        SecureCommonUtil.checkAlgFlag("3");
        SecureCommonUtil.checkAlgMode("1");
        SecureCommonUtil.checkAlgMode("2");
        SecureCommonUtil.checkAlgMode("3");
        SecureCommonUtil.checkMacFlag("-1");
        SecureCommonUtil.checkMacFlag("2");
        SecureCommonUtil.checkMacFlag("3");
        SecureCommonUtil.checkMacFlag("4");
    }

    public static void checkParams(JSONObject jsonObject, String key1) {
        // This one-key overload also times the lookup and prints the elapsed milliseconds to
        // standard output. The other overloads print nothing.
        long s1 = System.currentTimeMillis();
        // Only the presence of the key is tested, not its value. The exception message includes
        // the whole JSON text.
        if (!jsonObject.containsKey(key1)) {
            throw new InvalidArgumentException("传入参数格式不正确:" + jsonObject.toJSONString());
        }
        long s2 = System.currentTimeMillis();
        System.out.println("checkParams : " + (s2 - s1) + "ms");
    }

    public static void checkParams(JSONObject jsonObject, String key1, String key2) {
        // The && short-circuits, so lookups stop at the first missing key.
        boolean flag = jsonObject.containsKey(key1) && jsonObject.containsKey(key2);
        if (!flag) {
            throw new InvalidArgumentException("传入参数格式不正确：" + jsonObject.toJSONString());
        }
    }

    public static void checkParams(JSONObject jsonObject, String key1, String key2, String key3) {
        boolean flag = jsonObject.containsKey(key1) && jsonObject.containsKey(key2) && jsonObject.containsKey(key3);
        if (!flag) {
            throw new InvalidArgumentException("传入参数格式不正确：" + jsonObject.toJSONString());
        }
    }

    public static void checkParams(JSONObject jsonObject, String key1, String key2, String key3, String key4) {
        boolean flag = jsonObject.containsKey(key1) && jsonObject.containsKey(key2) && jsonObject.containsKey(key3)
                && jsonObject.containsKey(key4);
        if (!flag) {
            throw new InvalidArgumentException("传入参数格式不正确：" + jsonObject.toJSONString());
        }
    }

    /**
     * For one to four keys, Java prefers the fixed-arity overloads above, so this loop runs for
     * five or more keys or for an explicit array. An empty key list passes.
     */
    public static void checkParams(JSONObject jsonObject, String... keys) {
        for (String key : keys) {
            if (!jsonObject.containsKey(key)) {
                throw new InvalidArgumentException("传入参数格式不正确：" + jsonObject.toJSONString());
            }
        }
    }

    /**
     * 校验签发范围
     * @param cardType 0=居民身份证，8=企业营业执照，N=社会统一信用代码
     */
    public static void checkCardType(String cardType) {
        // Only the exact codes "0", "8" and "N" pass. A null or lowercase "n" throws.
        if ("0".equals(cardType) || "8".equals(cardType) || "N".equals(cardType)) {
            return;
        }
        throw new InvalidArgumentException(
                "cardType签署方证件类（0、8、N）型0=居民身份证，8=企业营业执照，N=社会统一信用代码。传入cardType：" + cardType);
    }

    /**
     * Parses a comma-separated list of name=value pairs into a map with lowercased names and
     * checks that cn is present. For example, "CN=test, O=unit" gives {cn=test, o=unit}.
     */
    public static Map<String, String> checkDn(String dn) {
        Map<String, String> map = new HashMap<>();
        String[] items = dn.split(",");
        for (String item : items) {
            // Exactly one '=' per item is required. A value containing '=' or ',' breaks the
            // split, and "cn=" also fails because split drops the trailing empty string.
            String[] entry = item.split("=");
            if (entry.length != 2) {
                throw new InvalidArgumentException("dn结构不合法！");
            }
            //全部转小写，以下的getter只提供小写的方法
            // cn,ou,o,t,c,email,cardType,cardNo,
            // serialNumber,age,sex,birthday,province,city,nationality,extInfo1,extInfo2
            map.put(entry[0].trim().toLowerCase(), entry[1]);
        }
        // The check runs after all items are parsed, so a structural error in any item is reported
        // before a missing cn.
        if (map.get("cn") == null) {
            throw new InvalidArgumentException("dn结构不合法：cn不能为空！");
        }
        return map;
    }

    // 加密使用的密钥固定在静态变量中
    public static String encCertKey(String key) throws AlgorithmNotFoundException {
        // The key text is turned into UTF-8 bytes before encryption, so decCertKey must decode
        // with UTF-8 to get back the same string.
        byte[] vbytes = SecurityUtil.getInstance().symmEncryptData(key.getBytes(StandardCharsets.UTF_8),
                Constants.SYMMKEY, "SM4");
        // Standard Base64 (not URL-safe) is the format decCertKey expects.
        return Base64.getEncoder().encodeToString(vbytes);
    }

    public static String decCertKey(String keyEnced) throws AlgorithmNotFoundException {
        // Reverses encCertKey: Base64 decode, SM4 decrypt under the same Constants.SYMMKEY, then
        // UTF-8 decode. Invalid Base64 throws IllegalArgumentException before decryption.
        byte[] keyBytes = SecurityUtil.getInstance().symmDecryptData(Base64.getDecoder().decode(keyEnced),
                Constants.SYMMKEY, "SM4");
        return new String(keyBytes, StandardCharsets.UTF_8);
    }

    /**
     * 合并byte[]数组（不改变原数组）
     */
    public static byte[] byteMergerAll(byte[]... values) {
        // The first pass adds up the lengths so the result can be allocated once. A null element
        // throws NullPointerException.
        int length_byte = 0;
        for (int i = 0; i < values.length; i++) {
            length_byte += values[i].length;
        }
        byte[] all_byte = new byte[length_byte];
        int countLength = 0;
        // The second pass copies the arrays in argument order, each placed where the previous one
        // ended. For example, {1,2} and {3} give {1,2,3}, and no arguments gives an empty array.
        for (int i = 0; i < values.length; i++) {
            byte[] b = values[i];
            System.arraycopy(b, 0, all_byte, countLength, b.length);
            countLength += b.length;
        }
        return all_byte;
    }

    /**
     * 验证
     * diversifyTimes 分散次数 分散次数 0: 不分散 1: 1 次 2: 2 次 3: 3 次
     */
    public static void checkDiversify(String diversifyTimes, String diversifyFactor1, String diversifyFactor2,
            String diversifyFactor3) {
        if (diversifyTimes == null) {
            throw new NullArgumentException("分散次数diversifyTimes不能为空！");
        }
        // Only "0" through "3" pass, so parseInt below cannot fail.
        if (!"0".equals(diversifyTimes) && !"1".equals(diversifyTimes) && !"2".equals(diversifyTimes)
                && !"3".equals(diversifyTimes)) {
            throw new InvalidArgumentException("diversifyTimes现在支持的值为【0,1,2,3】，输入值为：" + diversifyTimes);
        }
        int times = Integer.parseInt(diversifyTimes);
        String regStr = "^[0-9a-fA-F]+$";
        // Times N requires factors 1 to N. Factors beyond N are ignored, even if they are null or
        // malformed.
        switch(times){
            // With no diversification, all three factors are ignored.
            case 0:{
                break;
            }
            case 1:{
                if (diversifyFactor1 == null)
                    throw new NullArgumentException("分散次数diversifyTimes为1时，diversifyFactor1不能为空！");
                if (!diversifyFactor1.matches(regStr))
                    throw new InvalidArgumentException("分散因子必须为16进制字符串！");
                if (diversifyFactor1.length() != 32)
                    throw new InvalidArgumentException("分散因子长度应为32，实际传入长度："
                            + diversifyFactor1.length());
                break;
            }
            case 2:{
                if (diversifyFactor1 == null)
                    throw new NullArgumentException("分散次数diversifyTimes为2时，diversifyFactor1不能为空！");
                if (diversifyFactor2 == null)
                    throw new NullArgumentException("分散次数diversifyTimes为2时，diversifyFactor2不能为空！");
                // All null checks come before the hex checks, and all hex checks before the length
                // checks. A null second factor is therefore reported even when the first factor is
                // not hex.
                if (!diversifyFactor1.matches(regStr) || !diversifyFactor2.matches(regStr))
                    throw new InvalidArgumentException("分散因子必须为16进制字符串！");
                // Each factor must be exactly 32 hex characters.
                if (diversifyFactor1.length() != 32 || diversifyFactor2.length() != 32)
                    throw new InvalidArgumentException("分散因子长度应为32，实际传入长度："
                            + diversifyFactor1.length() + "," + diversifyFactor2.length());
                break;
            }
            // As the last case, this needs no break.
            case 3:
                if (diversifyFactor1 == null)
                    throw new NullArgumentException("分散次数diversifyTimes为3时，diversifyFactor1不能为空！");
                if (diversifyFactor2 == null)
                    throw new NullArgumentException("分散次数diversifyTimes为3时，diversifyFactor2不能为空！");
                if (diversifyFactor3 == null)
                    throw new NullArgumentException("分散次数diversifyTimes为3时，diversifyFactor3不能为空！");
                if (!diversifyFactor1.matches(regStr) || !diversifyFactor2.matches(regStr)
                        || !diversifyFactor3.matches(regStr))
                    throw new InvalidArgumentException("分散因子必须为16进制字符串！");
                if (diversifyFactor1.length() != 32 || diversifyFactor2.length() != 32
                        || diversifyFactor3.length() != 32)
                    throw new InvalidArgumentException("分散因子长度应为32，实际传入长度："
                            + diversifyFactor1.length() + "," + diversifyFactor2.length()
                            + "," + diversifyFactor3.length());
        }
    }

    /**
     * 密钥生成方式  0:随机生成  1:加密机内复合
     */
    public static void checkGenMode(String genMode, String cryptographGroup, String keyIndex) {
        if (genMode == null) {
            throw new NullArgumentException("生成方式genMode不能为空！");
        }
        if (!"0".equals(genMode) && !"1".equals(genMode)) {
            throw new InvalidArgumentException("genMode现在支持的值为【0,1】，输入值为：" + genMode);
        }
        // genMode has already been limited to "0" or "1", so parsing cannot fail and no default
        // case is needed.
        int gMode = Integer.parseInt(genMode);
        switch(gMode){
            case 0:{
                break;
            }
            // Combined generation needs both cryptographGroup and keyIndex. Random generation
            // ("0") needs neither.
            case 1:{
                if (cryptographGroup == null)
                    throw new NullArgumentException("生成方式genMode为1时，cryptographGroup不能为空！");
                if (keyIndex == null)
                    throw new NullArgumentException("生成方式genMode为1时，keyIndex不能为空！");
                break;
            }
        }

    }

    /**
     * 密钥编号分发加密方式 1:根据文件密钥加密 2:根据公钥证书加密
     */
    public static void checkEncType(String encType, String encKeyId, String pubKey) {
        if (encType == null) {
            throw new NullArgumentException("密钥编号分发加密方式encType不能为空！");
        }
        if (!"1".equals(encType) && !"2".equals(encType)) {
            throw new InvalidArgumentException("encType现在支持的值为【1,2】，输入值为：" + encType);
        }
        // encType is already limited to "1" or "2", so parseInt succeeds. Each value requires only
        // its own companion argument.
        int eType = Integer.parseInt(encType);
        switch(eType){
            case 1:{
                // Type 1 requires encKeyId, while pubKey may be null.
                if (encKeyId == null)
                    throw new NullArgumentException("密钥编号分发加密方式encType为1时，encKeyId不能为空！");
                break;
            }
            case 2:{
                // Type 2 requires pubKey, while encKeyId may be null.
                if (pubKey == null)
                    throw new NullArgumentException("密钥编号分发加密方式encType为2时，pubKey不能为空！");
                break;
            }
        }
    }

}
