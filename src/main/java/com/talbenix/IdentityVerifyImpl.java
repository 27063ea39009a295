/*
 * Forwards verification requests to remote routes: personal identity, face, mobile, bank-card and
 * enterprise checks, account-payment steps, OCR and face comparison. Every public method runs the
 * same steps: SecureCommonUtil.checkTransId on the transaction id, the presence checks on its
 * business fields, copying those fields into a fastjson object under fixed keys, then the
 * inherited dealBussiness call. dealBussiness receives that method's RouteConfig URL, the transId
 * and the serialized JSON, with PreRouteUtils::requestBusiness as the function that posts the
 * request. The checks always come before any JSON is built or any route is called.
 */
package com.talbenix;

import com.velberio.util.SecureCommonUtil;

import xjyb.com.alibaba.fastjson.JSONObject;

/**
 * Extends AbstractBusinessHandler to reach its dealBussiness. No instance fields are declared
 * here, so the per-call JSON object is the only data each method builds.
 */
public class IdentityVerifyImpl extends AbstractBusinessHandler {

    /**
     * Private, so the Holder below is the only place an instance is created and callers must go
     * through getInstance.
     */
    private IdentityVerifyImpl() {
    }

    /**
     * Initialization-on-demand holder. The JVM initializes Holder, and so builds INSTANCE, only on
     * first access. Class initialization is serialized by the JVM, so concurrent first calls still
     * get one instance without explicit locking.
     */
    private static class Holder {
        private static final IdentityVerifyImpl INSTANCE = new IdentityVerifyImpl();
    }

    /**
     * Returns the same instance on every call; the first call is what triggers Holder's
     * initialization.
     */
    public static final IdentityVerifyImpl getInstance() {
        return IdentityVerifyImpl.Holder.INSTANCE;
    }

    /**
     * 两要素实名验证
     *
     * @param transId  交易号
     * @param name     姓名
     * @param idNumber 身份证号
     * @return 查询结果
     */
    public String checkIdentity(String transId, String name, String idNumber) {
        //非空校验
        SecureCommonUtil.checkTransId(transId);
        // The transId check runs first, then name, then idNumber. Each presence check carries a
        // message that begins with that parameter's name, so the message shows which argument was
        // checked.
        SecureCommonUtil.requireNonNull(name, "name\u4e0d\u80fd\u4e3a\u7a7a\uff01");
        SecureCommonUtil.requireNonNull(idNumber, "idNumber\u4e0d\u80fd\u4e3a\u7a7a\uff01");
        //业务数据json格式处理
        JSONObject busJson = new JSONObject();
        // These keys become the field names in the body handed to dealBussiness, so renaming one
        // changes what the route behind identity_checkIdentity_url receives.
        busJson.put("name", name);
        busJson.put("idNumber", idNumber);
        // dealBussiness gets the route URL, the caller's transId and the JSON text, plus
        // requestBusiness as the function it uses to post a SendRouteData to a URL and get back
        // the parsed RcvRouteData. Whatever String dealBussiness produces is returned unchanged.
        return this.dealBussiness(RouteConfig.identity_checkIdentity_url, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
    }

    /**
     * 两要素人脸识别验证
     *
     * @param transId   交易号
     * @param name      姓名
     * @param idNumber  身份证号
     * @param userPhoto base64的人脸照片
     * @return 查询结果
     */
    public String checkIdface(String transId, String name, String idNumber, String userPhoto) {
        //非空校验
        SecureCommonUtil.checkTransId(transId);
        SecureCommonUtil.requireNonNull(name, "name\u4e0d\u80fd\u4e3a\u7a7a\uff01");
        SecureCommonUtil.requireNonNull(idNumber, "idNumber\u4e0d\u80fd\u4e3a\u7a7a\uff01");
        // The photo travels inline in the JSON as a string, so the body grows with the image size;
        // no format check on it is made in this method.
        SecureCommonUtil.requireNonNull(userPhoto, "userPhoto\u4e0d\u80fd\u4e3a\u7a7a\uff01");
        //业务数据json格式处理
        JSONObject busJson = new JSONObject();
        busJson.put("name", name);
        busJson.put("idNumber", idNumber);
        busJson.put("userPhoto", userPhoto);
        // Same flow as checkIdentity, differing only in the added userPhoto key and the
        // identity_checkIdface_url route.
        return this.dealBussiness(RouteConfig.identity_checkIdface_url, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
    }

    /**
     * 四要素实名验证
     *
     * @param transId   交易号
     * @param name      姓名
     * @param idNumber  身份证号
     * @param validFrom 证件生效日期
     * @param validEnd  证件结束日期
     * @return 查询结果
     */
    public String checkIdentityFour(String transId, String name, String idNumber, String validFrom, String validEnd) {
        //非空校验
        SecureCommonUtil.checkTransId(transId);
        SecureCommonUtil.requireNonNull(name, "name\u4e0d\u80fd\u4e3a\u7a7a\uff01");
        SecureCommonUtil.requireNonNull(idNumber, "idNumber\u4e0d\u80fd\u4e3a\u7a7a\uff01");
        // validFrom and validEnd are passed on as strings with no date parsing or ordering check
        // here. Callers must supply them already formatted for the route, and an end before the
        // start is not caught in this method.
        SecureCommonUtil.requireNonNull(validFrom, "validFrom\u4e0d\u80fd\u4e3a\u7a7a\uff01");
        SecureCommonUtil.requireNonNull(validEnd, "validEnd\u4e0d\u80fd\u4e3a\u7a7a\uff01");
        //业务数据json格式处理
        JSONObject busJson = new JSONObject();
        busJson.put("name", name);
        busJson.put("idNumber", idNumber);
        busJson.put("validFrom", validFrom);
        busJson.put("validEnd", validEnd);
        return this.dealBussiness(RouteConfig.identity_checkIdentityFour_url, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
    }

    /**
     * 四要素人脸识别验证
     *
     * @param transId   交易号
     * @param name      姓名
     * @param idNumber  身份证号
     * @param userPhoto base64的人脸照片
     * @param validFrom 证件生效日期
     * @param validEnd  证件结束日期
     * @return 查询结果
     */
    public String checkIdfaceFour(String transId, String name, String idNumber, String userPhoto, String validFrom, String validEnd) {
        //非空校验
        SecureCommonUtil.checkTransId(transId);
        SecureCommonUtil.requireNonNull(name, "name\u4e0d\u80fd\u4e3a\u7a7a\uff01");
        SecureCommonUtil.requireNonNull(idNumber, "idNumber\u4e0d\u80fd\u4e3a\u7a7a\uff01");
        SecureCommonUtil.requireNonNull(userPhoto, "userPhoto\u4e0d\u80fd\u4e3a\u7a7a\uff01");
        SecureCommonUtil.requireNonNull(validFrom, "validFrom\u4e0d\u80fd\u4e3a\u7a7a\uff01");
        // All five business fields are mandatory here; this call combines the photo of checkIdface
        // with the validity dates of checkIdentityFour.
        SecureCommonUtil.requireNonNull(validEnd, "validEnd\u4e0d\u80fd\u4e3a\u7a7a\uff01");
        //业务数据json格式处理
        JSONObject busJson = new JSONObject();
        busJson.put("name", name);
        busJson.put("idNumber", idNumber);
        busJson.put("userPhoto", userPhoto);
        busJson.put("validFrom", validFrom);
        busJson.put("validEnd", validEnd);
        return this.dealBussiness(RouteConfig.identity_checkIdfaceFour_url, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
    }

    /**
     * 三要素运营商校验
     *
     * @param transId  交易号
     * @param name     姓名
     * @param idNumber 身份证号
     * @param mobile   手机号
     * @return 查询结果
     */
    public String checkMobile(String transId, String name, String idNumber, String mobile) {
        //非空校验
        SecureCommonUtil.checkTransId(transId);
        SecureCommonUtil.requireNonNull(name, "name\u4e0d\u80fd\u4e3a\u7a7a\uff01");
        SecureCommonUtil.requireNonNull(idNumber, "idNumber\u4e0d\u80fd\u4e3a\u7a7a\uff01");
        // mobile is only tested for presence; no digit count or pattern is checked before it is
        // sent.
        SecureCommonUtil.requireNonNull(mobile, "mobile\u4e0d\u80fd\u4e3a\u7a7a\uff01");
        //业务数据json格式处理
        JSONObject busJson = new JSONObject();
        busJson.put("name", name);
        busJson.put("idNumber", idNumber);
        busJson.put("mobile", mobile);
        return this.dealBussiness(RouteConfig.identity_checkMobile_url, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
    }

    /**
     * 三要素银行卡校验
     *
     * @param transId   交易号
     * @param name      姓名
     * @param idNumber  身份证号
     * @param accountNo 银行卡号
     * @return 查询结果
     */
    public String checkBankcardThree(String transId, String name, String idNumber, String accountNo) {
        //非空校验
        SecureCommonUtil.checkTransId(transId);
        SecureCommonUtil.requireNonNull(name, "name\u4e0d\u80fd\u4e3a\u7a7a\uff01");
        SecureCommonUtil.requireNonNull(idNumber, "idNumber\u4e0d\u80fd\u4e3a\u7a7a\uff01");
        // accountNo is sent exactly as given, including any spaces or separators, since nothing
        // here normalizes it.
        SecureCommonUtil.requireNonNull(accountNo, "accountNo\u4e0d\u80fd\u4e3a\u7a7a\uff01");
        //业务数据json格式处理
        JSONObject busJson = new JSONObject();
        busJson.put("name", name);
        busJson.put("idNumber", idNumber);
        busJson.put("accountNo", accountNo);
        return this.dealBussiness(RouteConfig.identity_checkBankcardThree_url, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
    }

    /**
     * 四要素银行卡校验
     *
     * @param transId   交易号
     * @param name      姓名
     * @param idNumber  身份证号
     * @param mobile    银行卡预留手机号
     * @param accountNo 要查询的银行卡卡号
     * @return 查询结果
     */
    public String checkBankcardFour(String transId, String name, String idNumber, String mobile, String accountNo) {
        //非空校验
        SecureCommonUtil.checkTransId(transId);
        SecureCommonUtil.requireNonNull(name, "name\u4e0d\u80fd\u4e3a\u7a7a\uff01");
        SecureCommonUtil.requireNonNull(idNumber, "idNumber\u4e0d\u80fd\u4e3a\u7a7a\uff01");
        SecureCommonUtil.requireNonNull(mobile, "mobile\u4e0d\u80fd\u4e3a\u7a7a\uff01");
        SecureCommonUtil.requireNonNull(accountNo, "accountNo\u4e0d\u80fd\u4e3a\u7a7a\uff01");
        //业务数据json格式处理
        JSONObject busJson = new JSONObject();
        busJson.put("name", name);
        busJson.put("idNumber", idNumber);
        busJson.put("mobile", mobile);
        busJson.put("accountNo", accountNo);
        // Uses its own route, identity_checkBankcardFour_url, rather than sending mobile as an
        // extra key on the checkBankcardThree route.
        return this.dealBussiness(RouteConfig.identity_checkBankcardFour_url, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
    }

    /**
     * 两要素企业校验
     *
     * @param transId        交易号
     * @param enterpriseName 企业名称
     * @param enterpriseMark 企业标识码
     * @return 查询结果
     */
    public String checkTwoItem(String transId, String enterpriseName, String enterpriseMark) {
        //非空校验
        SecureCommonUtil.checkTransId(transId);
        // The enterprise checks use enterpriseName and enterpriseMark in place of the personal
        // name and idNumber pair, and both are required.
        SecureCommonUtil.requireNonNull(enterpriseName, "enterpriseName\u4e0d\u80fd\u4e3a\u7a7a\uff01");
        SecureCommonUtil.requireNonNull(enterpriseMark, "enterpriseMark\u4e0d\u80fd\u4e3a\u7a7a\uff01");
        //业务数据json格式处理
        JSONObject busJson = new JSONObject();
        busJson.put("enterpriseName", enterpriseName);
        busJson.put("enterpriseMark", enterpriseMark);
        return this.dealBussiness(RouteConfig.identity_checkTwoItem_url, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
    }

    /**
     * 三要素企业校验
     *
     * @param transId        交易号
     * @param enterpriseName 企业名称
     * @param enterpriseMark 企业标识码
     * @param legalPerson    法定代表人姓名
     * @return 查询结果
     */
    public String checkThreeItem(String transId, String enterpriseName, String enterpriseMark, String legalPerson) {
        //非空校验
        SecureCommonUtil.checkTransId(transId);
        SecureCommonUtil.requireNonNull(enterpriseName, "enterpriseName\u4e0d\u80fd\u4e3a\u7a7a\uff01");
        SecureCommonUtil.requireNonNull(enterpriseMark, "enterpriseMark\u4e0d\u80fd\u4e3a\u7a7a\uff01");
        // legalPerson joins the two enterprise fields and, like them, must be present.
        SecureCommonUtil.requireNonNull(legalPerson, "legalPerson\u4e0d\u80fd\u4e3a\u7a7a\uff01");
        //业务数据json格式处理
        JSONObject busJson = new JSONObject();
        busJson.put("enterpriseName", enterpriseName);
        busJson.put("enterpriseMark", enterpriseMark);
        busJson.put("legalPerson", legalPerson);
        return this.dealBussiness(RouteConfig.identity_checkThreeItem_url, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
    }

    /**
     * 四要素企业校验
     *
     * @param transId        交易号
     * @param enterpriseName 企业名称
     * @param enterpriseMark 企业标识码
     * @param legalPerson    法定代表人姓名
     * @param legalPersonNo  法定代表人身份证号
     * @return 查询结果
     */
    public String checkFourItem(String transId, String enterpriseName, String enterpriseMark, String legalPerson, String legalPersonNo) {
        //非空校验
        SecureCommonUtil.checkTransId(transId);
        SecureCommonUtil.requireNonNull(enterpriseName, "enterpriseName\u4e0d\u80fd\u4e3a\u7a7a\uff01");
        SecureCommonUtil.requireNonNull(enterpriseMark, "enterpriseMark\u4e0d\u80fd\u4e3a\u7a7a\uff01");
        SecureCommonUtil.requireNonNull(legalPerson, "legalPerson\u4e0d\u80fd\u4e3a\u7a7a\uff01");
        // legalPersonNo completes the four enterprise fields. All four are checked, in parameter
        // order, before the body is built.
        SecureCommonUtil.requireNonNull(legalPersonNo, "legalPersonNo\u4e0d\u80fd\u4e3a\u7a7a\uff01");
        //业务数据json格式处理
        JSONObject busJson = new JSONObject();
        busJson.put("enterpriseName", enterpriseName);
        busJson.put("enterpriseMark", enterpriseMark);
        busJson.put("legalPerson", legalPerson);
        busJson.put("legalPersonNo", legalPersonNo);
        return this.dealBussiness(RouteConfig.identity_checkFourItem_url, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
    }

    /**
     * 查询企业详细信息
     *
     * @param transId            交易号
     * @param enterpriseName     企业名称
     * @param unitCode           单位代码
     * @param unCreditCode       统一社会信用代码
     * @param businessLicenseNo  营业执照编号
     * @param leagalPerson       法人姓名
     * @param keywordType        匹配类型，不能为空
     * @return 查询企业详细信息
     */
    public String checkEnterpriseDetailInfo(String transId, String enterpriseName, String unitCode, String unCreditCode, String businessLicenseNo, String leagalPerson, String keywordType) {
        //非空校验
        SecureCommonUtil.checkTransId(transId);
        // Only keywordType is required. The five search criteria are optional, so any mix of them,
        // including none at all, is forwarded to the route.
        SecureCommonUtil.requireNonNull(keywordType, "keywordType\u4e0d\u80fd\u4e3a\u7a7a\uff01");
        //业务数据json格式处理
        JSONObject busJson = new JSONObject();
        // Null criteria are still put into the object. fastjson leaves null-valued entries out of
        // toJSONString by default, so an unset criterion is absent from the body rather than sent
        // as null. The key leagalPerson is used exactly as written, so changing its spelling
        // changes the field name in the body.
        busJson.put("enterpriseName", enterpriseName);
        busJson.put("unitCode", unitCode);
        busJson.put("unCreditCode", unCreditCode);
        busJson.put("businessLicenseNo", businessLicenseNo);
        busJson.put("leagalPerson", leagalPerson);
        busJson.put("keywordType", keywordType);
        return this.dealBussiness(RouteConfig.identity_checkEnterpriseDetailInfo_url, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
    }

    /**
     * 获取账号打款验证码
     * @param transId            交易号
     * @param account            账号
     * @param accountName        银行账号名
     * @param accountBank        开户行名称
     * @param accountAddressCode 开户行省市县代码
     * @return 查询结果
     */
    public String checkAccountVerifyCode(String transId, String account, String accountName, String accountBank, String accountAddressCode) {
        //非空校验
        SecureCommonUtil.checkTransId(transId);
        SecureCommonUtil.requireNonNull(account, "account\u4e0d\u80fd\u4e3a\u7a7a\uff01");
        SecureCommonUtil.requireNonNull(accountName, "accountName\u4e0d\u80fd\u4e3a\u7a7a\uff01");
        SecureCommonUtil.requireNonNull(accountBank, "accountBank\u4e0d\u80fd\u4e3a\u7a7a\uff01");
        // Only presence is checked; accountAddressCode goes out as the given string, with no
        // lookup against any code list in this class.
        SecureCommonUtil.requireNonNull(accountAddressCode, "accountAddressCode\u4e0d\u80fd\u4e3a\u7a7a\uff01");
        //业务数据json格式处理
        JSONObject busJson = new JSONObject();
        busJson.put("account", account);
        busJson.put("accountName", accountName);
        busJson.put("accountBank", accountBank);
        busJson.put("accountAddressCode", accountAddressCode);
        return this.dealBussiness(RouteConfig.identity_checkAccountVerifyCode_url, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
    }

    /**
     * 账号打款校验
     * @param transId            交易号
     * @param account            账号
     * @param accountName        银行账号名
     * @param accountBank        开户行名称
     * @param accountAddressCode 开户行代码
     * @param postscript         附加信息
     * @return 查询结果
     */
    public String checkAccount(String transId, String account, String accountName, String accountBank, String accountAddressCode, String postscript) {
        //非空校验
        SecureCommonUtil.checkTransId(transId);
        SecureCommonUtil.requireNonNull(account, "account\u4e0d\u80fd\u4e3a\u7a7a\uff01");
        SecureCommonUtil.requireNonNull(accountName, "accountName\u4e0d\u80fd\u4e3a\u7a7a\uff01");
        SecureCommonUtil.requireNonNull(accountBank, "accountBank\u4e0d\u80fd\u4e3a\u7a7a\uff01");
        SecureCommonUtil.requireNonNull(accountAddressCode, "accountAddressCode\u4e0d\u80fd\u4e3a\u7a7a\uff01");
        // Unlike checkAccountVerifyCode, postscript is also mandatory here, so all five fields
        // must be present. Otherwise the body has the same keys plus postscript.
        SecureCommonUtil.requireNonNull(postscript, "postscript\u4e0d\u80fd\u4e3a\u7a7a\uff01");
        //业务数据json格式处理
        JSONObject busJson = new JSONObject();
        busJson.put("account", account);
        busJson.put("accountName", accountName);
        busJson.put("accountBank", accountBank);
        busJson.put("accountAddressCode", accountAddressCode);
        busJson.put("postscript", postscript);
        return this.dealBussiness(RouteConfig.identity_checkAccount_url, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
    }

    /**
     * 获取支行名 用于账号打款
     * @param transId 交易号
     * @param level 银行级别
     * @return 查询结果
     */
    public String getDictBankName(String transId, String level) {
        //非空校验
        SecureCommonUtil.checkTransId(transId);
        // level is the only business field, yet the transId must still pass the same check as in
        // every other call.
        SecureCommonUtil.requireNonNull(level, "level\u4e0d\u80fd\u4e3a\u7a7a\uff01");
        //业务数据json格式处理
        JSONObject busJson = new JSONObject();
        busJson.put("level", level);
        return this.dealBussiness(RouteConfig.identity_getDictBankName_url, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
    }

    /**
     * 获取开户行的省市县编码用于账号打款
     * @param transId 交易号
     * @param province 省份
     * @return 查询结果
     */
    public String getDictBankAddress(String transId, String province) {
        //非空校验
        SecureCommonUtil.checkTransId(transId);
        // province is sent as given; this method neither maps nor validates province names.
        SecureCommonUtil.requireNonNull(province, "province\u4e0d\u80fd\u4e3a\u7a7a\uff01");
        //业务数据json格式处理
        JSONObject busJson = new JSONObject();
        busJson.put("province", province);
        return this.dealBussiness(RouteConfig.identity_getDictBankAddress_url, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
    }


    /**
     * 查询支付结果
     * @param transId      交易号
     * @param queryTransId 待查询的交易号
     * @return 查询结果
     */
    public String queryPayResult(String transId, String queryTransId) {
        //非空校验
        SecureCommonUtil.checkTransId(transId);
        // Two transaction ids are involved. transId identifies this query and goes to
        // dealBussiness, while queryTransId travels inside the JSON body as data, so it gets only
        // the presence check and not checkTransId.
        SecureCommonUtil.requireNonNull(queryTransId, "queryTransId\u4e0d\u80fd\u4e3a\u7a7a\uff01");
        //业务数据json格式处理
        JSONObject busJson = new JSONObject();
        busJson.put("queryTransId", queryTransId);
        return this.dealBussiness(RouteConfig.identity_queryPayResult_url, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
    }

    /**
     * 核对账号打款码
     * @param transId      交易号
     * @param queryTransId 待核对的交易号
     * @param verifyCode   打款验证码
     * @return 查询结果
     */
    public String checkVerifyCode(String transId, String queryTransId, String verifyCode) {
        //非空校验
        SecureCommonUtil.checkTransId(transId);
        SecureCommonUtil.requireNonNull(queryTransId, "queryTransId\u4e0d\u80fd\u4e3a\u7a7a\uff01");
        // Both fields are required. verifyCode stays a string, so a code such as 007 keeps its
        // leading zeros.
        SecureCommonUtil.requireNonNull(verifyCode, "verifyCode\u4e0d\u80fd\u4e3a\u7a7a\uff01");
        //业务数据json格式处理
        JSONObject busJson = new JSONObject();
        busJson.put("queryTransId", queryTransId);
        busJson.put("verifyCode", verifyCode);
        return this.dealBussiness(RouteConfig.identity_checkVerifyCode_url, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
    }

    /**
     * 身份证人像面OCR识别校验
     * @param transId 交易号
     * @param image   base64图片
     * @return 查询结果
     */
    public String faceOcr(String transId, String image) {
        //非空校验
        SecureCommonUtil.checkTransId(transId);
        // image is the only business field; faceOcr and backOcr send the same key and differ only
        // in their route.
        SecureCommonUtil.requireNonNull(image, "image\u4e0d\u80fd\u4e3a\u7a7a\uff01");
        //业务数据json格式处理
        JSONObject busJson = new JSONObject();
        busJson.put("image", image);
        return this.dealBussiness(RouteConfig.identity_faceOcr_url, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
    }

    /**
     * 身份证背面OCR识别校验
     * @param transId 交易号
     * @param image   base64图片
     * @return 查询结果
     */
    public String backOcr(String transId, String image) {
        //非空校验
        SecureCommonUtil.checkTransId(transId);
        SecureCommonUtil.requireNonNull(image, "image\u4e0d\u80fd\u4e3a\u7a7a\uff01");
        //业务数据json格式处理
        JSONObject busJson = new JSONObject();
        busJson.put("image", image);
        // Only the RouteConfig URL distinguishes this method from faceOcr, so swapping the two
        // constants would swap the services without any other visible change.
        return this.dealBussiness(RouteConfig.identity_backOcr_url, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
    }

    /**
     * 银行卡OCR识别
     * @param transId 交易号
     * @param imageBase64   base64图片
     * @return 查询结果
     */
    public String bankcard(String transId, String imageBase64) {
        //非空校验
        SecureCommonUtil.checkTransId(transId);
        SecureCommonUtil.requireNonNull(imageBase64, "imageBase64\u4e0d\u80fd\u4e3a\u7a7a\uff01");
        //业务数据json格式处理
        JSONObject busJson = new JSONObject();
        // This route uses the key imageBase64, not the image key of the ID-card OCR calls, so the
        // key has to stay tied to each route.
        busJson.put("imageBase64", imageBase64);
        return this.dealBussiness(RouteConfig.identity_bankcard_url, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
    }

    /**
     * 营业执照OCR识别
     * @param transId 交易号
     * @param imageBase64   base64图片
     * @return 查询结果
     */
    public String ocrBusLic(String transId, String imageBase64) {
        //非空校验
        SecureCommonUtil.checkTransId(transId);
        SecureCommonUtil.requireNonNull(imageBase64, "imageBase64\u4e0d\u80fd\u4e3a\u7a7a\uff01");
        //业务数据json格式处理
        JSONObject busJson = new JSONObject();
        busJson.put("imageBase64", imageBase64);
        // Same body shape as bankcard, sent to identity_ocrBusLic_url instead.
        return this.dealBussiness(RouteConfig.identity_ocrBusLic_url, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
    }

    /**
     * 人脸比对
     * @param transId 交易号
     * @param sourceImage base64图片
     * @param targetImage base64图片
     * @return 查询结果
     */
    public String compareFace(String transId, String sourceImage, String targetImage) {
        //非空校验
        SecureCommonUtil.checkTransId(transId);
        SecureCommonUtil.requireNonNull(sourceImage, "sourceImage\u4e0d\u80fd\u4e3a\u7a7a\uff01");
        // Both images are required; nothing is decoded or compared locally, and both strings are
        // only forwarded.
        SecureCommonUtil.requireNonNull(targetImage, "targetImage\u4e0d\u80fd\u4e3a\u7a7a\uff01");
        //业务数据json格式处理
        JSONObject busJson = new JSONObject();
        // Separate keys mean that swapping the two arguments swaps what the route receives as
        // source and target.
        busJson.put("sourceImage", sourceImage);
        busJson.put("targetImage", targetImage);
        return this.dealBussiness(RouteConfig.identity_compareFace_url, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
    }

}
