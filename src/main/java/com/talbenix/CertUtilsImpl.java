/*
 * Exposes certificate and timestamp operations as string-in, JSON-string-out calls. Each one
 * checks its arguments, hands the cryptographic work to the inherited secureService and wraps the
 * result. Success replies share one envelope: status "0", message "success", and a data field that
 * holds a second, already serialized JSON object, so callers parse twice. The JSON keys chain the
 * request flow: initP10 returns "hash", signHash takes a hash and returns "sm2Sign", and
 * generaterP10 takes that sm2Sign along with a dn and publicKey. Bad arguments are thrown as
 * exceptions, while getTsInfo, getTsDetail and getSignTime turn service failures into an
 * error-status reply instead.
 */
package com.talbenix;

import com.owca.jce.provider.BouncyCastleProvider;
import com.velberio.exception.InvalidArgumentException;
import com.velberio.exception.NullArgumentException;
import com.velberio.util.SecureCommonUtil;

import java.security.Security;
import java.util.regex.Pattern;

import xjyb.com.alibaba.fastjson.JSONException;
import xjyb.com.alibaba.fastjson.JSONObject;

/**
 * 证书相关接口类
 */
public class CertUtilsImpl extends AbstractBusinessHandler {

    /**
     * Private, so the only instance is the one Holder builds.
     */
    private CertUtilsImpl() {

    }

    /**
     * Lazy holder: the JVM creates INSTANCE when getInstance first touches this class, and class
     * initialisation makes that creation happen once even with concurrent callers.
     */
    private static class Holder {
        private static final CertUtilsImpl INSTANCE = new CertUtilsImpl();
    }

    /**
     * 获取实例
     * 
     * @return CertUtilsImpl
     */
    public static final CertUtilsImpl getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 生成request的hash
     * 
     * @param dn
     * @param publicKey
     * @return
     */
    public String initP10(String dn, String publicKey) {

        // Both null checks run before the DN format check, so a null dn is reported as missing
        // rather than malformed.
        SecureCommonUtil.requireNonNull(dn, "dn不能为空！");
        SecureCommonUtil.requireNonNull(publicKey, "publicKey不能为空！");

        // generaterP10 does not repeat this DN format check on its own dn argument.
        SecureCommonUtil.checkDn(dn);

        // The service returns the hash of the request built from dn and publicKey, and it is sent
        // back under "hash", the input that signHash takes.
        String reqDocHash = secureService.p10GeneratorHash(dn, publicKey);
        JSONObject dataJson = new JSONObject();
        dataJson.put("hash", reqDocHash);

        JSONObject reJson = new JSONObject();
        reJson.put("status", "0");
        reJson.put("message", "success");
        // data is stored as a serialized string, not as a nested object, so the reply's data value
        // is a JSON string that must be parsed again.
        reJson.put("data", dataJson.toJSONString());

        return reJson.toJSONString();
    }
    /**
     * 生成request的请求文件
     * 
     * @param dn
     * @param publicKey
     * @param sm2Sign
     * @return
     */
    public String generaterP10(String dn, String publicKey, String sm2Sign) {

        SecureCommonUtil.requireNonNull(dn, "dn不能为空！");
        SecureCommonUtil.requireNonNull(publicKey, "publicKey不能为空！");
        SecureCommonUtil.requireNonNull(sm2Sign, "sm2Sign不能为空！");

        // sm2Sign is the value signHash returns under "sm2Sign"; the service combines it with dn
        // and publicKey into the request file, which is returned as "p10".
        String p10 = secureService.p10GeneratorString(dn, publicKey, sm2Sign);

        JSONObject dataJson = new JSONObject();
        dataJson.put("p10", p10);

        JSONObject reJson = new JSONObject();
        reJson.put("status", "0");
        reJson.put("message", "success");
        reJson.put("data", dataJson.toJSONString());

        return reJson.toJSONString();
    }

    /**
     * 计算request文件的hash
     * 
     * @param reqDoc
     * @param cert
     * @return
     */
    public String hashCalc(String reqDoc, String cert) {

        SecureCommonUtil.requireNonNull(reqDoc, "reqDoc不能为空！");
        SecureCommonUtil.requireNonNull(cert, "cert不能为空！");

        // getPubKey runs first, so the hash is calculated over reqDoc together with the key taken
        // from cert, not with the whole certificate.
        String reqDocHash = secureService.calcHash(reqDoc, secureService.getPubKey(cert));
        JSONObject dataJson = new JSONObject();
        dataJson.put("hash", reqDocHash);

        JSONObject reJson = new JSONObject();
        reJson.put("status", "0");
        reJson.put("message", "success");
        reJson.put("data", dataJson.toJSONString());

        return reJson.toJSONString();
    }

    /**
     * 根据证书以及原文加密
     * 
     * @param p12Cert
     * @param oriData
     * @return
     */
    public String getEncData(String p12Cert, String oriData) {
        SecureCommonUtil.requireNonNull(p12Cert, "p12Cert不能为空！");
        SecureCommonUtil.requireNonNull(oriData, "oriData不能为空！");

        try {
            // oriData is parsed only to check it: the original string, not the parsed object, is
            // what gets encrypted. Text that is not JSON raises JSONException, which is rethrown
            // as InvalidArgumentException with the cause kept.
            JSONObject json = JSONObject.parseObject(oriData);
            SecureCommonUtil.requireNonNull(json.getString("reqSignerName"), "oriData中reqSignerName不能为空！");
            // At least one of the three inputs must be present. For example,
            // {"reqSignerName":"x","fingerPrint":"y"} passes, while {"reqSignerName":"x"} alone
            // throws. A key whose value is JSON null counts as absent, because getString returns
            // null for it.
            if (json.getString("anywriteScript") == null && json.getString("anywriteImage") == null
                    && json.getString("fingerPrint") == null) {
                throw new NullArgumentException("anywriteScript、anywriteImage、fingerPrint不能全部为空，至少选其一！");
            }
        } catch (JSONException e) {
            throw new InvalidArgumentException("oriData格式必须为json字符串！", e);
        }

        // Encrypts the unchanged oriData string as an enveloped message, using p12Cert.
        String encData = secureService.envelopedData(p12Cert, oriData);
        // After encryption, any provider registered as BC is removed and a new
        // BouncyCastleProvider is appended to the end of the JVM-wide provider list, which every
        // other java.security user in the process shares.
        Security.removeProvider("BC");
        Security.addProvider(new BouncyCastleProvider());
        JSONObject dataJson = new JSONObject();
        dataJson.put("encData", encData);

        JSONObject reJson = new JSONObject();
        reJson.put("status", "0");
        reJson.put("message", "success");
        reJson.put("data", dataJson.toJSONString());

        return reJson.toJSONString();

    }
    /**
     * 生成SM2的密钥对
     * 
     * @return
     */
    public String genKeyPairs() {

        // The array is read by position: element 0 is returned as publicKey and element 1 as
        // privateKey.
        String[] genKeyPairs = secureService.getGenKeyPairs();
        JSONObject dataJson = new JSONObject();
        dataJson.put("publicKey", genKeyPairs[0]);
        dataJson.put("privateKey", genKeyPairs[1]);

        JSONObject reJson = new JSONObject();
        reJson.put("status", "0");
        reJson.put("message", "success");
        reJson.put("data", dataJson.toJSONString());

        return reJson.toJSONString();
    }

    /**
     * 生成SM2签名值
     * 
     * @param privateKey
     * @param hash
     * @return
     */
    public String signHash(String privateKey, String hash) {

        SecureCommonUtil.requireNonNull(privateKey, "privateKey不能为空！");
        SecureCommonUtil.requireNonNull(hash, "hash不能为空！");

        // The hash is signed with privateKey, and the result is returned under "sm2Sign", the name
        // generaterP10 takes it by.
        String signHash = secureService.getSignHash(privateKey, hash);
        JSONObject dataJson = new JSONObject();
        dataJson.put("sm2Sign", signHash);

        JSONObject reJson = new JSONObject();
        reJson.put("status", "0");
        reJson.put("message", "success");
        reJson.put("data", dataJson.toJSONString());

        return reJson.toJSONString();
    }


    /**
     * 生成PKCS7文件
     * 
     * @param newP10
     * @param cst
     * @param privateKey
     * @return
     */
    public String genPkcs7(String newP10, String cst, String privateKey) {

        SecureCommonUtil.requireNonNull(newP10, "newP10不能为空！");
        SecureCommonUtil.requireNonNull(cst, "cst不能为空！");
        SecureCommonUtil.requireNonNull(privateKey, "privateKey不能为空！");

        // The PKCS7 is built from newP10, cst and privateKey; these three are only checked for
        // null here, with no format check.
        String genPkcs7 = secureService.getGenPkcs7(newP10, cst, privateKey);
        JSONObject dataJson = new JSONObject();
        dataJson.put("pkcs7", genPkcs7);

        JSONObject reJson = new JSONObject();
        reJson.put("status", "0");
        reJson.put("message", "success");
        reJson.put("data", dataJson.toJSONString());

        return reJson.toJSONString();
    }

    /**
     * 解密私钥信封中的加密私钥
     * 
     * @param signCertPrivateKey
     * @param encPrivateKey
     * @return
     */
    public String decryptPrivateKey(String signCertPrivateKey, String encPrivateKey) {

        SecureCommonUtil.requireNonNull(signCertPrivateKey, "signCertPrivateKey不能为空！");
        SecureCommonUtil.requireNonNull(encPrivateKey, "encPrivateKey不能为空！");

        // The service opens encPrivateKey using signCertPrivateKey, and the result is returned
        // under the key "encCertPrivateKey".
        String encCertPrivateKey = secureService.getDecryptPrivateKey(signCertPrivateKey, encPrivateKey);
        JSONObject dataJson = new JSONObject();
        dataJson.put("encCertPrivateKey", encCertPrivateKey);

        JSONObject reJson = new JSONObject();
        reJson.put("status", "0");
        reJson.put("message", "success");
        reJson.put("data", dataJson.toJSONString());

        return reJson.toJSONString();
    }

    /**
     * 构造时间戳申请对象二进制数据
     * 
     * @param requestType
     * @param hashAlgorithm
     * @param inData
     * @return
     */

    public String createTsRequest(String requestType, String hashAlgorithm, String inData) {

        SecureCommonUtil.requireNonNull(requestType, "requestType不能为空");
        SecureCommonUtil.requireNonNull(hashAlgorithm, "hashAlgorithm不能为空");
        SecureCommonUtil.requireNonNull(inData, "inData不能为空");

        // The allowed codes are exact strings: requestType must be "0" or "1", so " 1" or "01" are
        // rejected, and the error message echoes the value received.
        if (requestType != null) {
            if (!"0".equals(requestType) && !"1".equals(requestType)) {
                throw new InvalidArgumentException("requestType现在支持的值为【0,1】，输入值为：" + requestType);
            }
        }
        // hashAlgorithm accepts only "0", "3" or "4"; this is the same rule verifyTsValidity
        // applies.
        if (hashAlgorithm != null) {
            if (!"0".equals(hashAlgorithm) && !"3".equals(hashAlgorithm) && !"4".equals(hashAlgorithm)) {
                throw new InvalidArgumentException("hashAlgorithm现在支持的值为【0,3,4】，输入值为：" + hashAlgorithm);

            }
        }
        // 校验base64格式
        String base64Pattern = "^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)$";
        // The pattern demands whole groups of four Base64 characters, with padding allowed only in
        // the last group. "abcd", "abc=" and "ab==" match, while "abc" (length 3), "ab=c", and any
        // text with line breaks or the URL-safe characters - and _ do not.
        boolean boo = Pattern.matches(base64Pattern, inData);
        if (!boo) {
            throw new InvalidArgumentException("inData不是base64格式！");
        }

        // The service hashes inData first, and only that hash plus the two codes go into the
        // request that is returned as "timestampRequest".
        String timestampRequest = secureService.getCreateTsRequest(requestType, hashAlgorithm,
                secureService.calcHash(inData));

        JSONObject dataJson = new JSONObject();
        dataJson.put("timestampRequest", timestampRequest);

        JSONObject reJson = new JSONObject();
        reJson.put("status", "0");
        reJson.put("message", "success");
        reJson.put("data", dataJson.toJSONString());
        return reJson.toJSONString();

    }

    /**
     * 验证时间戳签名是否有效
     * 
     * @param timestampResponse
     * @param hashAlgorithm
     * @param signAlgorithm
     * @return
     */

    public String verifyTsValidity(String timestampResponse, String hashAlgorithm, String signAlgorithm) {

        SecureCommonUtil.requireNonNull(timestampResponse, "timestampResponse不能为空");
        SecureCommonUtil.requireNonNull(hashAlgorithm, "hashAlgorithm不能为空");
        SecureCommonUtil.requireNonNull(signAlgorithm, "signAlgorithm不能为空");

        // 校验base64格式
        String base64Pattern = "^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)$";
        // Unlike createTsRequest, the Base64 check runs here before the algorithm codes, so a call
        // that breaks both rules is reported as not Base64.
        boolean boo = Pattern.matches(base64Pattern, timestampResponse);

        if (!boo) {
            throw new InvalidArgumentException("timestampResponse不是base64格式！");
        }

        if (hashAlgorithm != null) {
            if (!"0".equals(hashAlgorithm) && !"3".equals(hashAlgorithm) && !"4".equals(hashAlgorithm)) {
                throw new InvalidArgumentException("hashAlgorithm现在支持的值为【0,3,4】，输入值为：" + hashAlgorithm);

            }
        }
        // signAlgorithm accepts only "1" or "2".
        if (signAlgorithm != null) {
            if (!"1".equals(signAlgorithm) && !"2".equals(signAlgorithm)) {
                throw new InvalidArgumentException("signAlgorithm现在支持的值为【1,2】，输入值为：" + signAlgorithm);
            }
        }

        // The service's verdict is passed back unchanged under "isVerified"; the reply status
        // stays "0" whatever that verdict is.
        String isVerified = secureService.getVerifyTsValidity(timestampResponse, hashAlgorithm, signAlgorithm);

        JSONObject dataJson = new JSONObject();
        dataJson.put("isVerified", isVerified);

        JSONObject reJson = new JSONObject();
        reJson.put("status", "0");
        reJson.put("message", "success");
        reJson.put("data", dataJson.toJSONString());
        return reJson.toJSONString();
    }

    /**
     * 解析时间戳证书与签发时间
     * 
     * @param timestampResponse
     * @return
     */

    public String getTsInfo(String timestampResponse) {

        SecureCommonUtil.requireNonNull(timestampResponse, "timestampResponse不能为空");

        // 校验base64格式
        String base64Pattern = "^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)$";
        boolean boo = Pattern.matches(base64Pattern, timestampResponse);
        if (!boo) {
            throw new InvalidArgumentException("timestampResponse不是base64格式！");
        }
        JSONObject dataJson = new JSONObject();
        // 解析返回时间戳时，返回msg中的数组，0即为签发人，1即为签发时间
        try {
            // Any exception from this block is caught below, including an array shorter than two
            // elements.
            String[] getTsInfo = secureService.getTsInfo(timestampResponse);
            dataJson.put("issuerName", getTsInfo[0]);
            dataJson.put("time", getTsInfo[1]);

        } catch (Exception e) {
            // Service failures become a reply with this status and no data field, instead of an
            // exception; the Base64 check above still throws.
            JSONObject reJson = new JSONObject();
            reJson.put("status", "0101001001002");
            reJson.put("message", "请确认输入参数是否正确");
            return reJson.toJSONString();
        }

        JSONObject reJson = new JSONObject();
        reJson.put("status", "0");
        reJson.put("message", "success");
        reJson.put("data", dataJson.toJSONString());
        return reJson.toJSONString();
    }

    /**
     * 解析时间戳明细
     * 
     * @param timestampResponse
     * @param itemNumber
     * @return
     */

    public String getTsDetail(String timestampResponse, String itemNumber) {

        SecureCommonUtil.requireNonNull(timestampResponse, "timestampResponse不能为空");
        SecureCommonUtil.requireNonNull(itemNumber, "itemNumber不能为空");
        // 校验base64格式
        String base64Pattern = "^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)$";
        boolean boo = Pattern.matches(base64Pattern, timestampResponse);

        if (!boo) {
            throw new InvalidArgumentException("timestampResponse不是base64格式！");
        }
        // itemNumber must be one of the exact strings "0" through "11", so "12", "01" or "1 " are
        // rejected.
        if (itemNumber != null) {
            if (!"0".equals(itemNumber) && !"1".equals(itemNumber) && !"2".equals(itemNumber)
                    && !"3".equals(itemNumber) && !"4".equals(itemNumber) && !"5".equals(itemNumber)
                    && !"6".equals(itemNumber) && !"7".equals(itemNumber) && !"8".equals(itemNumber)
                    && !"9".equals(itemNumber) && !"10".equals(itemNumber) && !"11".equals(itemNumber)) {
                throw new InvalidArgumentException("itemNumber现在支持的值为【0,1,2,3,4,5,6,7,8,9,10,11】，输入值为：" + itemNumber);
            }
        }
        JSONObject dataJson = new JSONObject();

        try {
            // A failure here gives the same error reply as in getTsInfo, also without a data
            // field.
            String itemValue = secureService.getTsDetail(timestampResponse, itemNumber);
            dataJson.put("itemValue", itemValue);

        } catch (Exception e) {
            JSONObject reJson = new JSONObject();
            reJson.put("status", "0101001001002");
            reJson.put("message", "请确认输入参数是否正确");
            return reJson.toJSONString();
        }

        JSONObject reJson = new JSONObject();
        reJson.put("status", "0");
        reJson.put("message", "success");
        reJson.put("data", dataJson.toJSONString());
        return reJson.toJSONString();
    }

    /**
     * 解析签名时间
     * 
     * @param signture
     * @return
     */

    public String getSignTime(String signture) {

        SecureCommonUtil.requireNonNull(signture, "signture不能为空！");

        // The defaults assume success; the catch overwrites status and msg and leaves result null.
        String result = null;
        String status = "0";
        String msg = "success";
        try {

            result = secureService.getSignTime(signture);

        } catch (Exception e) {
            System.out.println("111");
            status = "0101001001002";
            msg = "请检查签名格式是否正确!";

        }
        // Unlike getTsInfo and getTsDetail, a failure still builds a data field, with signTime set
        // from the null result.
        JSONObject dataJson = new JSONObject();
        dataJson.put("signTime", result);

        JSONObject reJson = new JSONObject();
        reJson.put("status", status);
        reJson.put("message", msg);
        reJson.put("data", dataJson.toJSONString());

        return reJson.toJSONString();
    }
}
