/*
 * Exposes certificate, seal, signing, symmetric-key, timestamp and SM9 operations through one
 * shared instance, and nearly every method follows the same pattern. The transaction id and
 * mandatory arguments are checked through SecureCommonUtil, the arguments are copied into a
 * fastjson JSONObject (optional ones only when non-null), and the JSON text, the transId and a
 * RouteConfig route constant are passed to the inherited dealBussiness together with
 * PreRouteUtils::requestBusiness. Whatever string dealBussiness returns is handed back unchanged.
 * The exception is the four signature-verification methods: if that call throws, they verify
 * locally through the inherited secureService and build their own JSON reply. The class has no
 * instance fields; the static Constants.raId is read by every method that takes an raId and
 * replaces the caller's value.
 */
package com.talbenix;

import com.velberio.config.Constants;
import com.velberio.exception.InvalidArgumentException;
import com.velberio.util.SecureCommonUtil;

import java.util.regex.Pattern;

import xjyb.com.alibaba.fastjson.JSONObject;

/**
 * Takes dealBussiness and secureService from AbstractBusinessHandler and declares no fields of its
 * own, so the shared instance carries nothing from one request to the next.
 */
public class CertserviceImpl extends AbstractBusinessHandler {

	/**
	 * Private, so the only instance is the one Holder creates.
	 */
	private CertserviceImpl() {
	}

	/**
	 * Initialization-on-demand holder. The JVM initializes this nested class, and so constructs
	 * INSTANCE, once, on the first call to getInstance. Class-initialization locking covers
	 * concurrent first calls.
	 */
	private static class Holder {
		private static final CertserviceImpl INSTANCE = new CertserviceImpl();
	}

	/**
	 * Returns the same instance on every call; the private constructor leaves no other way to
	 * obtain one.
	 */
	public static final CertserviceImpl getInstance() {
		return Holder.INSTANCE;
	}
	
	/**
	 * 个人证书制证
	 * @param transId 业务交易流水号
	 * @param serviceCode 卡厂商分配的账号
	 * @param p10 pem格式的p10消息
	 * @param userName 申请者身份证号或者护照
	 * @param userAdditionalField1 用户信息扩展字段1
	 * @param userAdditionalField2 用户信息扩展字段2
	 * @param userSurname 申请者姓名
	 * @param userEmail 申请者邮箱
	 * @param raId 所属ra编号（配置了Constants.raId时以配置为准）
	 * @return
	 */
	public String makePerCert(String transId,String serviceCode,String p10,String userName,String userAdditionalField1,String userAdditionalField2,String userSurname,String userEmail,String raId) {
		// Checks run before any JSON is built: transId through checkTransId, then serviceCode, p10
		// and userName. userSurname, userEmail and the two additional fields are copied only when
		// non-null, so a missing one is left out of the payload rather than sent as an empty
		// value.
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(serviceCode, "serviceCode不能为空！");
		SecureCommonUtil.requireNonNull(p10, "p10不能为空！");
		SecureCommonUtil.requireNonNull(userName, "userName不能为空！");
		JSONObject busJson = new JSONObject();
		busJson.put("serviceCode", serviceCode);
		busJson.put("p10", p10);
		busJson.put("userName", userName);
		if(userSurname != null){
			busJson.put("userSurname", userSurname);
		}
		if(userEmail != null){
			busJson.put("userEmail", userEmail);
		}
		if(userAdditionalField1 != null){
			busJson.put("userAdditionalField1", userAdditionalField1);
		}
		if(userAdditionalField2 != null){
			busJson.put("userAdditionalField2", userAdditionalField2);
		}
		//制证支持输入RaId
		if(raId != null){
			busJson.put("raId", raId);
		}
		// This runs after the caller's raId was stored and writes the same key, so a configured
		// value wins. With raId "R1" and Constants.raId "R2" the payload carries "R2". With
		// Constants.raId null it carries "R1". With both null there is no raId key at all.
		if(Constants.raId != null){
			busJson.put("raId",Constants.raId);
		}
		// The JSON is serialized only here, after all optional fields are settled; makeEntCert
		// builds an identical payload and differs only in the route constant it passes.
		return dealBussiness(RouteConfig.MAKECERT_URL, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
	}
	
	/**
	 * 企业证书制证
	 * @param transId 业务交易流水号
	 * @param serviceCode 卡厂商分配的账号
	 * @param p10 pem格式的p10消息
	 * @param userName 申请者企业名称
	 * @param userAdditionalField1 用户信息扩展字段1
	 * @param userAdditionalField2 用户信息扩展字段2
	 * @param userSurname 申请者法定代表人/负责人
	 * @param userEmail 申请者邮箱
	 * @param raId 所属ra编号（配置了Constants.raId时以配置为准）
	 * @return
	 */
	public String makeEntCert(String transId,String serviceCode,String p10,String userName,String userAdditionalField1,String userAdditionalField2,String userSurname,String userEmail,String raId) {
		// Validation and payload layout match makePerCert line for line, including the raId
		// override below; a change to the fields of one has to be made to the other by hand.
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(serviceCode, "serviceCode不能为空！");
		SecureCommonUtil.requireNonNull(p10, "p10不能为空！");
		SecureCommonUtil.requireNonNull(userName, "userName不能为空！");
		JSONObject busJson = new JSONObject();
		busJson.put("serviceCode", serviceCode);
		busJson.put("p10", p10);
		busJson.put("userName", userName);
		if(userSurname != null){
			busJson.put("userSurname", userSurname);
		}
		if(userEmail != null){
			busJson.put("userEmail", userEmail);
		}
		if(userAdditionalField1 != null){
			busJson.put("userAdditionalField1", userAdditionalField1);
		}
		if(userAdditionalField2 != null){
			busJson.put("userAdditionalField2", userAdditionalField2);
		}
		//制证支持输入RaId
		if(raId != null){
			busJson.put("raId", raId);
		}
		// A non-null configured raId replaces the caller's raId, exactly as in makePerCert.
		if(Constants.raId != null){
			busJson.put("raId",Constants.raId);
		}
		return dealBussiness(RouteConfig.MAKE_ENT_CERT_URL, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
	}
	
	/**
	 * 证书更新
	 * @param transId
	 * @param serviceCode
	 * @param cst
	 * @param certSn
	 * @param newP10
	 * @param pkcs7
	 * @param raId
	 * @return
	 */
	public String updateCert(String transId,String serviceCode,String cst,String certSn,String newP10,String pkcs7,String raId) {
		// All five business arguments are mandatory here, unlike the issuing methods that have
		// optional fields. cst, certSn, newP10 and pkcs7 are passed through as given, with no
		// local format check on the signed data or the new request.
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(serviceCode, "serviceCode不能为空！");
		SecureCommonUtil.requireNonNull(cst, "cst不能为空！");
		SecureCommonUtil.requireNonNull(certSn, "certSn不能为空！");
		SecureCommonUtil.requireNonNull(newP10, "newP10不能为空！");
		SecureCommonUtil.requireNonNull(pkcs7, "pkcs7不能为空！");
		JSONObject busJson = new JSONObject();
		busJson.put("serviceCode", serviceCode);
		busJson.put("cst", cst);
		busJson.put("certSn", certSn);
		busJson.put("newP10", newP10);
		busJson.put("pkcs7", pkcs7);
		if(raId != null){
			busJson.put("raId", raId);
		}
		// A non-null configured raId overrides the caller's raId under the same key.
		if(Constants.raId != null){
			busJson.put("raId",Constants.raId);
		}
		return dealBussiness(RouteConfig.UPDATECERT_URL, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
	}
	
	/**
	 * 证书吊销
	 * @param transId
	 * @param serviceCode
	 * @param certSn
	 * @param revokeReason
	 * @param raId
	 * @return
	 */
	public String revokeCert(String transId,String serviceCode,String certSn,String revokeReason,String raId) {
		// revokeReason must be present but is sent as the caller's string; this method does not
		// limit it to a fixed set of reason codes.
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(serviceCode, "serviceCode不能为空！");
		SecureCommonUtil.requireNonNull(certSn, "certSn不能为空！");
		SecureCommonUtil.requireNonNull(revokeReason, "revokeReason不能为空！");
		JSONObject busJson = new JSONObject();
		busJson.put("serviceCode", serviceCode);
		busJson.put("certSn", certSn);
		busJson.put("revokeReason", revokeReason);
		if(raId != null){
			busJson.put("raId", raId);
		}
		// As in the issuing methods, the configured raId takes precedence over the argument.
		if(Constants.raId != null){
			busJson.put("raId",Constants.raId);
		}
		return dealBussiness(RouteConfig.REVOKECERT_URL, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
	}
	
	/**
	 * 印章图片上传制证
	 * @param transId 业务交易流水号
	 * @param sealImgName 印章名称
	 * @param sealImg 印章图片
	 * @param orgCertNum 组织证书细节信息
	 * @param serviceCode 卡厂商分配的账号
	 * @param sealType 印章类型
	 * @return
	 */
	public String sealImgUpload(String transId,String sealImgName,String sealImg,String orgCertNum,String serviceCode,String sealType) {
		// Unlike the certificate methods, serviceCode is optional here and no raId is involved.
		// sealImg is copied into the JSON as given, with no base64 or size check in this method,
		// so the length of the serialized payload grows with the image.
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(sealImgName, "sealImgName不能为空！");
		SecureCommonUtil.requireNonNull(sealImg, "sealImg不能为空！");
		SecureCommonUtil.requireNonNull(orgCertNum, "orgCertNum不能为空！");
		JSONObject busJson = new JSONObject();
		busJson.put("sealImgName", sealImgName);
		busJson.put("sealImg", sealImg);
		busJson.put("orgCertNum", orgCertNum);
		if(serviceCode != null){
			busJson.put("serviceCode", serviceCode);
		}
		if(sealType != null){
			busJson.put("sealType", sealType);
		}
		return dealBussiness(RouteConfig.UPLOADSEAL_URL, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
	}
	
	/**
	 * 印章图片下载
	 * @param transId
	 * @param sealImgNum 印章图片编号(申请印章回送的编号)
	 * @param serviceCode 卡厂商分配的账号
	 * @return
	 */
	public String sealImgDownload(String transId,String sealImgNum,String serviceCode) {
		// Only sealImgNum is mandatory; serviceCode is added just when supplied.
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(sealImgNum, "sealImgNum不能为空！");
		JSONObject busJson = new JSONObject();
		busJson.put("sealImgNum", sealImgNum);
		if(serviceCode != null){
			busJson.put("serviceCode", serviceCode);
		}
		return dealBussiness(RouteConfig.cert_sealImgDownload_url, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
	}
	
	/**
	 * 生成证书
	 * @param transId
	 * @param orgName 申请者企业名称
	 * @param serviceCode 卡厂商分配的账号
	 * @param account 申请人的手机号
	 * @param cardType 证件类型
	 * @param cardNumber 证件号
	 * @param realName 真实姓名
	 * @return
	 */
	public String makeCert(String transId,String orgName,String serviceCode,String account,String cardType,String cardNumber,String realName) {
		// orgName and serviceCode are mandatory. account, cardType, cardNumber and realName are
		// each gated on their own null check, so nothing here stops a cardNumber being sent
		// without its cardType.
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(orgName, "orgName不能为空！");
		SecureCommonUtil.requireNonNull(serviceCode, "serviceCode不能为空！");
		JSONObject busJson = new JSONObject();
		busJson.put("orgName", orgName);
		busJson.put("serviceCode", serviceCode);
		if(account != null){
			busJson.put("account", account);
		}
		if(cardType != null){
			busJson.put("cardType", cardType);
		}
		if(cardNumber != null){
			busJson.put("cardNumber", cardNumber);
		}
		if(realName != null){
			busJson.put("realName", realName);
		}
		return dealBussiness(RouteConfig.SIGNMULTICA_URL, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
	}

	/**
	 * 企业印章对原文数据hash的签名
	 * @param transId
	 * @param reqDocHash 待签名的数据的hash值
	 * @param orgCertNum 组织证书细节信息
	 * @param sealImgNum 印章图片编号(申请印章回送的编号)
	 * @param serviceCode 卡厂商分配的账号
	 * @param account 卡厂商分配的账号
	 * @param uuid 卡厂商信息，可以为空
	 * @param signTitle 签名标题，可以为空
	 * @param endFlag 最后一次签名标志
	 * @param signWithTimeStamp 在签名中加入时间戳
	 * @return
	 */
	public String signature(String transId,String reqDocHash,String orgCertNum,String sealImgNum,String serviceCode,String account,String uuid,String signTitle,String endFlag,String signWithTimeStamp) {
		// reqDocHash is forwarded as given; nothing here checks its length, its encoding or which
		// hash produced it. The eight optional fields are added only when non-null, so endFlag and
		// signWithTimeStamp reach the route as the caller's strings and have no default.
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(reqDocHash, "reqDocHash不能为空！");
		SecureCommonUtil.requireNonNull(orgCertNum, "orgCertNum不能为空！");
		JSONObject busJson = new JSONObject();
		busJson.put("reqDocHash", reqDocHash);
		busJson.put("orgCertNum", orgCertNum);
		if(sealImgNum != null){
			busJson.put("sealImgNum", sealImgNum);
		}
		if(serviceCode != null){
			busJson.put("serviceCode", serviceCode);
		}
		if(account != null){
			busJson.put("account", account);
		}
		if(uuid != null){
			busJson.put("uuid",uuid);
		}
		if(signTitle != null){
			busJson.put("signTitle", signTitle);
		}
		if(endFlag != null){
			busJson.put("endFlag", endFlag);
		}
		if(signWithTimeStamp != null){
			busJson.put("signWithTimeStamp", signWithTimeStamp);
		}
		return dealBussiness(RouteConfig.cert_enterpriseSeal_url, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
	}
	
	/**
	 * 印章对原文数据hash的P1签名
	 * @param transId
	 * @param reqDocHash 待签名的数据的hash值
	 * @param orgCertNum 组织证书细节信息
	 * @param sealImgNum 印章图片编号(申请印章回送的编号)
	 * @param serviceCode 卡厂商分配的账号
	 * @param account 卡厂商分配的账号
	 * @param uuid 卡厂商信息，可以为空
	 * @param signTitle 签名标题，可以为空
	 * @param endFlag 最后一次签名标志
	 * @return
	 */
	public String signatureP1(String transId,String reqDocHash,String orgCertNum,String sealImgNum,String serviceCode,String account,String uuid,String signTitle,String endFlag) {
		// Builds the same payload as signature except that there is no signWithTimeStamp field,
		// and sends it to the P1 route constant.
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(reqDocHash, "reqDocHash不能为空！");
		SecureCommonUtil.requireNonNull(orgCertNum, "orgCertNum不能为空！");
		JSONObject busJson = new JSONObject();
		busJson.put("reqDocHash", reqDocHash);
		busJson.put("orgCertNum", orgCertNum);
		if(sealImgNum != null){
			busJson.put("sealImgNum", sealImgNum);
		}
		if(serviceCode != null){
			busJson.put("serviceCode", serviceCode);
		}
		if(account != null){
			busJson.put("account", account);
		}
		if(uuid != null){
			busJson.put("uuid",uuid);
		}
		if(signTitle != null){
			busJson.put("signTitle", signTitle);
		}
		if(endFlag != null){
			busJson.put("endFlag", endFlag);
		}
		return dealBussiness(RouteConfig.cert_enterpriseSealP1_url, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
	}
	
	
	/**
	 * 对原文(hash)值的P7签名数据验签
	 * @param transId
	 * @param reqDocHash 原文数据的hash值
	 * @param signValue  P7签名值
	 * @param signCert   签名证书(有就填,没有就不填)
	 * @return
	 */
	public String hashSignVerify(String transId,String serviceCode,String reqDocHash,String signValue,String signCert) {
		// reqDocHash and signValue are mandatory and signCert is optional. serviceCode is put
		// without a null check or guard, unlike most methods in this class.
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(reqDocHash, "reqDocHash不能为空！");
		SecureCommonUtil.requireNonNull(signValue, "signValue不能为空！");
		JSONObject busJson = new JSONObject();
		busJson.put("serviceCode", serviceCode);
		busJson.put("reqDocHash", reqDocHash);
		busJson.put("signValue", signValue);
		if(signCert != null){
			busJson.put("signCert", signCert);
		}
		String str = null;
		// Only dealBussiness sits inside the try, so the argument checks above still reach the
		// caller unchanged. Any Exception from the remote call, whatever its cause, switches to
		// local verification.
		try {
			str = dealBussiness(RouteConfig.cert_hashSignVerify_url, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
			// Printed to standard output only after dealBussiness returns without throwing, so
			// this line marks an answer from the remote verifier.
			System.out.println("------------P7hash值签名密服验签------------");
		} catch (Exception e) {
			//密服验签失败时改用本地验签
			boolean hashSignVerify = secureService.hashSignVerify(reqDocHash,signValue);
			// The local P7 check above uses only reqDocHash and signValue; signCert and
			// serviceCode play no part in the fallback. Its boolean becomes state "00" for true
			// and "01" for false.
			JSONObject dataJson = new JSONObject();
			dataJson.put("state", hashSignVerify?"00":"01");
			// The fallback reply always reports status "0" and message "success"; the verification
			// result is carried only in state. data holds the state object serialized to text, so
			// a caller must parse it a second time: a failed local check gives data as the string
			// {"state":"01"}.
			JSONObject reJson = new JSONObject();
			reJson.put("status", "0");
			reJson.put("message", "success");
			reJson.put("transId", transId);
			reJson.put("data", dataJson.toJSONString());
			// The whole reply, including transId, is also printed to standard output before being
			// returned.
			System.out.println(reJson);
			System.out.println("------------P7hash值签名本地验签------------");
			return reJson.toJSONString();
		}
		// Reached only when dealBussiness returned, so this is exactly the remote result; the
		// catch branch returns on its own.
		return str;
	}
	
	/**
	 * 对原文(hash)值的P1签名数据验签
	 * @param transId
	 * @param reqDocHash 原文数据的hash值
	 * @param signValue  P1签名值
	 * @param signCert   签名证书
	 * @return
	 */
	public String hashSignVerifyP1(String transId,String serviceCode,String reqDocHash,String signValue,String signCert) {
		// signCert is mandatory here, unlike the P7 variant. serviceCode again goes into the
		// payload without a check.
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(reqDocHash, "reqDocHash不能为空！");
		SecureCommonUtil.requireNonNull(signValue, "signValue不能为空！");
		SecureCommonUtil.requireNonNull(signCert, "signCert不能为空！");
		JSONObject busJson = new JSONObject();
		busJson.put("serviceCode", serviceCode);
		busJson.put("reqDocHash", reqDocHash);
		busJson.put("signValue", signValue);
		busJson.put("signCert", signCert);
		String str = null;
		try {
			// As with the P7 hash method, only this call is covered by the catch, and any
			// Exception it throws leads to the local P1 check.
			str = dealBussiness(RouteConfig.cert_hashSignVerifyP1_url, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
			System.out.println("------------P1hash值签名密服验签------------");
		} catch (Exception e) {
			//密服验签失败时改用本地验签
			boolean hashSignVerifyP1 = secureService.hashSignVerifyP1(serviceCode,reqDocHash,signValue,signCert);
			// The local P1 check receives serviceCode, reqDocHash, signValue and signCert. Its
			// result maps to state "00" when true and "01" otherwise, while the outer status and
			// message say success either way.
			JSONObject dataJson = new JSONObject();
			dataJson.put("state", hashSignVerifyP1?"00":"01");
			JSONObject reJson = new JSONObject();
			reJson.put("status", "0");
			reJson.put("message", "success");
			reJson.put("transId", transId);
			reJson.put("data", dataJson.toJSONString());
			// Logs the locally built reply to standard output so the fallback path can be told
			// apart from the remote one.
			System.out.println(reJson);
			System.out.println("------------P1hash值签名本地验签------------");
			return reJson.toJSONString();
		}
		return str;
	}
	
	/**
	 * 根据供电局证书生成工单证书
	 * @param transId
	 * @param encData 加密数据
	 * @param attachmentType 工单附件类型
	 * @param attachmentHash 工单附件Hash值
	 * @return
	 */
	public String incidentCert(String transId,String encData,String attachmentType,String attachmentHash) {
		// encData is required but its encoding is not checked here, whereas decryptSm9 insists on
		// base64 for its encData. attachmentType and attachmentHash are optional and independent
		// of each other.
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(encData, "encData不能为空！");
		JSONObject busJson = new JSONObject();
		busJson.put("encData", encData);
		if(attachmentType != null){
			busJson.put("attachmentType", attachmentType);
		}
		if(attachmentHash != null){
			busJson.put("attachmentHash", attachmentHash);
		}
		return dealBussiness(RouteConfig.cert_incidentCert_url, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
	}

	/**
	 * 根据供电局证书生成工单对原文数据的签名
	 * @param transId
	 * @param reqDocHash 待签名的数据的hash值
	 * @param incidentId 工单编号（申请工单回送的编号）
	 * @return
	 */
	public String incidenSignature(String transId,String reqDocHash,String incidentId) {
		// Both inputs are mandatory and the payload has exactly two keys; incidenSignatureP1 below
		// builds the same payload for a different route.
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(reqDocHash, "reqDocHash不能为空！");
		SecureCommonUtil.requireNonNull(incidentId, "incidentId不能为空！");
		JSONObject busJson = new JSONObject();
		busJson.put("reqDocHash", reqDocHash);
		busJson.put("incidentId", incidentId);
		return dealBussiness(RouteConfig.cert_incidenSignature_url, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
	}
	
	/**
	 * 根据供电局证书生成工单对原文数据的P1签名
	 * @param transId
	 * @param reqDocHash 待签名的数据的hash值
	 * @param incidentId 工单编号（申请工单回送的编号）
	 * @return
	 */
	public String incidenSignatureP1(String transId,String reqDocHash,String incidentId) {
		// The payload is identical to incidenSignature; only the route constant differs.
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(reqDocHash, "reqDocHash不能为空！");
		SecureCommonUtil.requireNonNull(incidentId, "incidentId不能为空！");
		JSONObject busJson = new JSONObject();
		busJson.put("reqDocHash", reqDocHash);
		busJson.put("incidentId", incidentId);
		return dealBussiness(RouteConfig.cert_incidenSignatureP1_url, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
	}
	
	/**
	 * 获取随机数
	 * @param transId
	 * @param ranLen 随机数长度
	 * @return
	 */
	public String random(String transId,String ranLen) {
		// ranLen is sent as the caller's string, with no numeric or range check in this method, so
		// a value such as "abc" or "-1" reaches the route unchanged.
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(ranLen, "ranLen不能为空！");
		JSONObject busJson = new JSONObject();
		busJson.put("ranLen", ranLen);
		return dealBussiness(RouteConfig.cert_random_url, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
	}
	
	/**
	 * 生成设备证书
	 * @param transId
	 * @param serviceCode
	 * @param p10 pem格式的p10消息
	 * @param templatePolicyID 证书用途
	 * @param raId 所属ra编号（配置了Constants.raId时以配置为准）
	 * @return
	 */
	public String equipmentCert(String transId,String serviceCode,String p10,String templatePolicyID,String raId) {
		// serviceCode, p10 and templatePolicyID are mandatory. templatePolicyID is forwarded
		// without being compared against known values, and raId is handled as in makePerCert.
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(serviceCode, "serviceCode不能为空！");
		SecureCommonUtil.requireNonNull(p10, "p10不能为空！");
		SecureCommonUtil.requireNonNull(templatePolicyID, "templatePolicyID不能为空！");
		JSONObject busJson = new JSONObject();
		busJson.put("serviceCode", serviceCode);
		busJson.put("p10", p10);
		busJson.put("templatePolicyID", templatePolicyID);
		//制证支持输入RaId
		if(raId != null){
			busJson.put("raId", raId);
		}
		// The configured raId replaces the caller's raId whenever it is non-null.
		if(Constants.raId != null){
			busJson.put("raId",Constants.raId);
		}
		return dealBussiness(RouteConfig.cert_equipmentCert_url, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
	}
	
	/**
	 * 生成https证书
	 * @param transId
	 * @param serviceCode 卡厂商分配的账号
	 * @param dn 证书主题
	 * @param templatePolicyID 证书用途
	 * @param raId 所属ra编号（配置了Constants.raId时以配置为准）
	 * @return
	 */
	public String httpsCert(String transId,String serviceCode,String dn,String templatePolicyID,String raId) {
		// Takes a subject string dn in place of a certificate request. dn is forwarded unparsed,
		// so its syntax is not checked locally.
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(serviceCode, "serviceCode不能为空！");
		SecureCommonUtil.requireNonNull(dn, "dn不能为空！");
		SecureCommonUtil.requireNonNull(templatePolicyID, "templatePolicyID不能为空！");
		JSONObject busJson = new JSONObject();
		busJson.put("serviceCode", serviceCode);
		busJson.put("dn", dn);
		busJson.put("templatePolicyID", templatePolicyID);
		//制证支持输入RaId
		if(raId != null){
			busJson.put("raId", raId);
		}
		// Same raId precedence as the other issuing methods: configuration first, caller second,
		// absent if both are null.
		if(Constants.raId != null){
			busJson.put("raId",Constants.raId);
		}
		return dealBussiness(RouteConfig.cert_httpsCert_url, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
	}
	
	/**
	 * ca系统生成双证（签名证书&加密证书）
	 * @param transId
	 * @param serviceCode
	 * @param p10 pem格式的p10消息
	 * @param templatePolicyID 证书用途
	 * @return
	 */
	public String makeDoubleCert(String transId,String serviceCode,String p10,String templatePolicyID) {
		// Unlike the other issuing methods it accepts no raId, so Constants.raId is not consulted
		// and the payload has exactly three keys.
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(serviceCode, "serviceCode不能为空！");
		SecureCommonUtil.requireNonNull(p10, "p10不能为空！");
		SecureCommonUtil.requireNonNull(templatePolicyID, "templatePolicyID不能为空！");
		JSONObject busJson = new JSONObject();
		busJson.put("serviceCode", serviceCode);
		busJson.put("p10", p10);
		busJson.put("templatePolicyID", templatePolicyID);
		return dealBussiness(RouteConfig.cert_makeDoubleCert_url, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
	}
	
	/**
	 * 下载CRL
	 * @param transId
	 * @param serviceCode 卡厂商分配的账号
	 * @param templatePolicyID 证书用途
	 * @param provinceID 省份id
	 * @return
	 */
	public String downloadCRL(String transId,String serviceCode,String templatePolicyID,String provinceID) {
		// All three arguments are mandatory, giving a fixed three-key payload; provinceID is a
		// free string with no format check here.
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(serviceCode, "serviceCode不能为空！");
		SecureCommonUtil.requireNonNull(templatePolicyID, "templatePolicyID不能为空！");
		SecureCommonUtil.requireNonNull(provinceID, "provinceID不能为空！");
		JSONObject busJson = new JSONObject();
		busJson.put("serviceCode", serviceCode);
		busJson.put("templatePolicyID", templatePolicyID);
		busJson.put("provinceID", provinceID);
		return dealBussiness(RouteConfig.cert_downloadCRL_url, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
	}
	
	/**
	 * 查询证书状态
	 * @param transId
	 * @param serviceCode 卡厂商分配的账号
	 * @param cert 被查询的证书
	 * @param provinceID 省份id
	 * @return
	 */
	public String queryCertState(String transId,String serviceCode,String cert,String provinceID) {
		// cert is sent exactly as passed; no parsing or encoding check is done locally before the
		// route receives it.
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(serviceCode, "serviceCode不能为空！");
		SecureCommonUtil.requireNonNull(cert, "cert不能为空！");
		SecureCommonUtil.requireNonNull(provinceID, "provinceID不能为空！");
		JSONObject busJson = new JSONObject();
		busJson.put("serviceCode", serviceCode);
		busJson.put("cert", cert);
		busJson.put("provinceID", provinceID);
		return dealBussiness(RouteConfig.cert_queryCertState_url, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
	}

	/**
	 * 根据certSn查询证书信息
	 * @param transId
	 * @param certSn
	 * @return
	 */
	public String queryCert(String transId,String certSn) {
		// The lookup is by certSn alone; no serviceCode or raId is sent with it.
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(certSn, "certSn不能为空！");
		JSONObject busJson = new JSONObject();
		busJson.put("certSn", certSn);
		return dealBussiness(RouteConfig.cert_queryCert_url, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
	}
	
	/**
	 * 对原文数据的P7签名数据验签
	 * @param transId
	 * @param reqDoc 原文数据
	 * @param signValue  P7签名值
	 * @param signCert   签名证书(有就填)
	 * @return
	 */
	public String signVerify(String transId,String serviceCode,String reqDoc,String signValue,String signCert) {
		// reqDoc carries the original data inline, so this method bounds its size and format,
		// while the hash-based verify methods bound neither. serviceCode is put later without a
		// null check.
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(reqDoc, "reqDoc不能为空！");
		SecureCommonUtil.requireNonNull(signValue, "signValue不能为空！");
		//校验reqDoc文本大小
		String base64Pattern = "^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)$";
		// The pattern accepts only standard-alphabet base64 whose length is a multiple of four and
		// at least four, with padding only at the end. "abcd" and "ab==" pass. "abc", an empty
		// string, text containing line breaks, and the URL-safe characters "-" or "_" fail.
		boolean boo = Pattern.matches(base64Pattern, reqDoc);
		// The match is computed first, but this length test throws first, so an over-long string
		// is reported as too long even when it is not base64. Lengths of 2000 or more are refused;
		// combined with the multiple-of-four rule, the longest accepted reqDoc is 1996 characters.
		if(reqDoc.length()>=2000){
			throw new InvalidArgumentException("reqDoc长度不能超过2k，实际传入长度:"+reqDoc.length());
		}
		if(!boo){
			throw new InvalidArgumentException("reqDoc不是base64格式！");
		}
		JSONObject busJson = new JSONObject();
		busJson.put("serviceCode", serviceCode);
		busJson.put("reqDoc", reqDoc);
		busJson.put("signValue", signValue);
		if(signCert != null){
			busJson.put("signCert", signCert);
		}
		String str = null;
		// Only the remote call is inside the try; a rejected reqDoc above never reaches the local
		// fallback.
		try {
			str = dealBussiness(RouteConfig.cert_signVerify_url, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
			System.out.println("------------P7原文签名密服验签------------");
		} catch (Exception e) {
			//密服验签失败时改用本地验签
			boolean signVerify = secureService.signVerify(reqDoc,signValue);
			// The local P7 check above uses only reqDoc and signValue; a signCert supplied by the
			// caller is not used on this path.
			JSONObject dataJson = new JSONObject();
			dataJson.put("state", signVerify?"00":"01");
			// The reply has the same shape as in hashSignVerify: fixed status "0" and message
			// "success", with the real outcome in the state carried inside data as JSON text.
			JSONObject reJson = new JSONObject();
			reJson.put("status", "0");
			reJson.put("message", "success");
			reJson.put("transId", transId);
			reJson.put("data", dataJson.toJSONString());
			System.out.println(reJson);
			System.out.println("------------P7原文签名本地验签------------");
			return reJson.toJSONString();
		}
		return str;
	}
	
	/**
	 * 对原文数据的P1签名数据验签
	 * @param transId
	 * @param reqDoc 原文数据
	 * @param signValue  P1签名值
	 * @param signCert   签名证书
	 * @return
	 */
	public String signVerifyP1(String transId,String serviceCode,String reqDoc,String signValue,String signCert) {
		// The length and base64 limits on reqDoc are the same as in signVerify and are checked in
		// the same order, plus signCert is mandatory.
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(reqDoc, "reqDoc不能为空！");
		SecureCommonUtil.requireNonNull(signValue, "signValue不能为空！");
		SecureCommonUtil.requireNonNull(signCert, "signCert不能为空！");
		//校验reqDoc文本大小
		String base64Pattern = "^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)$";
		boolean boo = Pattern.matches(base64Pattern, reqDoc);
		// Refuses 2000 characters or more before the format result is acted on; 1996 is the
		// largest length that can also pass the pattern.
		if(reqDoc.length()>=2000){
			throw new InvalidArgumentException("reqDoc长度不能超过2k，实际传入长度:"+reqDoc.length());
		}
		if(!boo){
			throw new InvalidArgumentException("reqDoc不是base64格式！");
		}
		JSONObject busJson = new JSONObject();
		busJson.put("serviceCode", serviceCode);
		busJson.put("reqDoc", reqDoc);
		busJson.put("signValue", signValue);
		busJson.put("signCert", signCert);
		String str = null;
		try {
			str = dealBussiness(RouteConfig.cert_signVerifyP1_url, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
			System.out.println("------------P1原文签名密服验签------------");
		} catch (Exception e) {
			//密服验签失败时改用本地验签
			boolean signVerifyP1 = secureService.signVerifyP1(serviceCode,reqDoc,signValue,signCert);
			// The local P1 fallback receives serviceCode, reqDoc, signValue and signCert; a true
			// result becomes state "00" and false becomes "01".
			JSONObject dataJson = new JSONObject();
			dataJson.put("state", signVerifyP1?"00":"01");
			// Builds the success-shaped reply, in which only state reflects whether the signature
			// held.
			JSONObject reJson = new JSONObject();
			reJson.put("status", "0");
			reJson.put("message", "success");
			reJson.put("transId", transId);
			reJson.put("data", dataJson.toJSONString());
			System.out.println(reJson);
			System.out.println("------------P1原文签名本地验签------------");
			return reJson.toJSONString();
		}
		return str;
	}
	
	/**
	 * 国密ca制证
	 * @param transId
	 * @param p10 pem格式的p10消息
	 * @param ext base64编码的扩展数据
	 * @param default1 默认1（预留字段）
	 * @param default2 默认2（预留字段）
	 * @param default3 默认3（预留字段）
	 * @param default4 默认4（预留字段）
	 * @return p10和ext必填，其余选填
	 */
	public String incidentCertMake(String transId,String p10,String ext,String default1,String default2,String default3,String default4) {
		// Only ext is checked against the base64 pattern (length a multiple of four, padding only
		// at the end); p10 and the four default fields go through unchecked.
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(p10, "p10不能为空！");
		SecureCommonUtil.requireNonNull(ext, "ext不能为空！");
		String base64Pattern = "^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)$";
		boolean boo = Pattern.matches(base64Pattern, ext);
		if(!boo){
			throw new InvalidArgumentException("ext不是base64格式！");
		}
		JSONObject busJson = new JSONObject();
		busJson.put("p10", p10);
		busJson.put("ext", ext);
		// The four default fields are optional and independent; a null one is left out rather than
		// sent as an empty value.
		if(default1 != null){
			busJson.put("default1", default1);
		}
		if(default2 != null){
			busJson.put("default2", default2);
		}
		if(default3 != null){
			busJson.put("default3", default3);
		}
		if(default4 != null){
			busJson.put("default4", default4);
		}
		return dealBussiness(RouteConfig.cert_incidentCertMake_url, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
	}
	
	/**
	 * 国密ca证书认证
	 * @param transId 
	 * @param orgCertNum 组织证书细节信息
	 * @param type 类型
	 * @param phone 组织机构绑定的电话号码
	 * @param sign 签名值
	 * @param certSn 证书序列号
	 * @param default1 默认1（预留字段）
	 * @param default2 默认2（预留字段）
	 * @return 仅orgCertNum，type和phone必填
	 */
	public String certAuth(String transId,String orgCertNum,String type,String phone,String sign,String certSn,String default1,String default2) {
		// orgCertNum, type and phone are mandatory. sign and certSn are optional and are not tied
		// by this code to any particular type value.
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(orgCertNum, "orgCertNum不能为空！");
		SecureCommonUtil.requireNonNull(type, "type不能为空！");
		SecureCommonUtil.requireNonNull(phone, "phone不能为空！");
		JSONObject busJson = new JSONObject();
		busJson.put("orgCertNum", orgCertNum);
		busJson.put("type", type);
		busJson.put("phone", phone);
		if(sign != null){
			busJson.put("sign", sign);
		}
		if(certSn != null){
			busJson.put("certSn", certSn);
		}
		if(default1 != null){
			busJson.put("default1", default1);
		}
		if(default2 != null){
			busJson.put("default2", default2);
		}
		return dealBussiness(RouteConfig.cert_certAuth_url, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
	}
	
	/**
	 * 国密ca企业印章撤销
	 * @param transId 
	 * @param sealNum 印章编号
	 * @param default1 默认1（预留字段）
	 * @param default2 默认2（预留字段）
	 * @param default3 默认3（预留字段）
	 * @param default4 默认4（预留字段）
	 * @return 仅sealNum必填
	 */
	public String sealsRevoked(String transId,String sealNum,String default1,String default2,String default3,String default4) {
		// Only sealNum is mandatory. The payload is built exactly as in sealQuery, so the route
		// constant alone decides between revocation and lookup.
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(sealNum, "sealNum不能为空！");
		JSONObject busJson = new JSONObject();
		busJson.put("sealNum", sealNum);
		if(default1 != null){
			busJson.put("default1", default1);
		}
		if(default2 != null){
			busJson.put("default2", default2);
		}
		if(default3 != null){
			busJson.put("default3", default3);
		}
		if(default4 != null){
			busJson.put("default4", default4);
		}
		return dealBussiness(RouteConfig.cert_sealsRevoked_url, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
	}
	
	/**
	 * 国密ca企业印章查询
	 * @param transId 
	 * @param sealNum 印章编号
	 * @param default1 默认1（预留字段）
	 * @param default2 默认2（预留字段）
	 * @param default3 默认3（预留字段）
	 * @param default4 默认4（预留字段）
	 * @return 仅sealNum必填
	 */
	public String sealQuery(String transId,String sealNum,String default1,String default2,String default3,String default4) {
		// Same payload shape as sealsRevoked; only the route constant differs.
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(sealNum, "sealNum不能为空！");
		JSONObject busJson = new JSONObject();
		busJson.put("sealNum", sealNum);
		if(default1 != null){
			busJson.put("default1", default1);
		}
		if(default2 != null){
			busJson.put("default2", default2);
		}
		if(default3 != null){
			busJson.put("default3", default3);
		}
		if(default4 != null){
			busJson.put("default4", default4);
		}
		return dealBussiness(RouteConfig.cert_sealQuery_url, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
	}
	
	/**
	 * 国密ca发送短信验证码
	 * @param transId 
	 * @param orgCertNum 组织证书细节信息
	 * @param phone 组织机构绑定的电话号码
	 * @param default1 默认1（预留字段）
	 * @param default2 默认2（预留字段）
	 * @param default3 默认3（预留字段）
	 * @param default4 默认4（预留字段）
	 * @return
	 */
	public String smsCode(String transId,String orgCertNum,String phone,String default1,String default2,String default3,String default4) {
		// Requires orgCertNum and phone. Nothing from this call is kept by the class, so a later
		// signP7WithAuth or signP1WithAuth call must supply authCode itself.
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(orgCertNum, "orgCertNum不能为空！");
		SecureCommonUtil.requireNonNull(phone, "phone不能为空！");
		JSONObject busJson = new JSONObject();
		busJson.put("orgCertNum", orgCertNum);
		busJson.put("phone", phone);
		if(default1 != null){
			busJson.put("default1", default1);
		}
		if(default2 != null){
			busJson.put("default2", default2);
		}
		if(default3 != null){
			busJson.put("default3", default3);
		}
		if(default4 != null){
			busJson.put("default4", default4);
		}
		return dealBussiness(RouteConfig.cert_smsCode_url, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
	}
	/**
	 * 国密ca带验证码P7签名
	 * @param transId 
	 * @param reqDocHash 待签名的数据的hash值
	 * @param orgCertNum 组织证书细节信息
	 * @param authCode 验证码信息
	 * @param certSn 证书序列号
	 * @param default1 默认1（预留字段）
	 * @param default2 默认2（预留字段）
	 * @param default3 默认3（预留字段）
	 * @param default4 默认4（预留字段）
	 * @param signWithTimeStamp 在签名中加入时间戳
	 * @return
	 */
	public String signP7WithAuth(String transId,String reqDocHash,String orgCertNum,String authCode,String certSn,String default1,String default2,String default3,String default4,String signWithTimeStamp) {
		// reqDocHash, orgCertNum and authCode are mandatory. certSn, the four default fields and
		// signWithTimeStamp are each added only when non-null.
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(reqDocHash, "reqDocHash不能为空！");
		SecureCommonUtil.requireNonNull(orgCertNum, "orgCertNum不能为空！");
		SecureCommonUtil.requireNonNull(authCode, "authCode不能为空！");
		JSONObject busJson = new JSONObject();
		busJson.put("reqDocHash", reqDocHash);
		busJson.put("orgCertNum", orgCertNum);
		busJson.put("authCode", authCode);
		if(certSn != null){
			busJson.put("certSn",certSn);
		}
		if(default1 != null){
			busJson.put("default1", default1);
		}
		if(default2 != null){
			busJson.put("default2", default2);
		}
		if(default3 != null){
			busJson.put("default3", default3);
		}
		if(default4 != null){
			busJson.put("default4", default4);
		}
		if(signWithTimeStamp != null){
			busJson.put("signWithTimeStamp", signWithTimeStamp);
		}
		return dealBussiness(RouteConfig.cert_signP7WithAuth_url, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
	}
	
	/**
	 * 国密ca带验证码P1签名
	 * @param transId 
	 * @param reqDocHash 待签名的数据的hash值
	 * @param orgCertNum 组织证书细节信息
	 * @param authCode 验证码信息
	 * @param certSn 证书序列号
	 * @param serviceCode 卡厂商分配的账号
	 * @param default1 默认1（预留字段）
	 * @param default2 默认2（预留字段）
	 * @param default3 默认3（预留字段）
	 * @return
	 */
	public String signP1WithAuth(String transId,String reqDocHash,String orgCertNum,String authCode,String certSn,String serviceCode,String default1,String default2,String default3) {
		// Compared with signP7WithAuth, this method adds an optional serviceCode, has three
		// default fields instead of four, and has no signWithTimeStamp.
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(reqDocHash, "reqDocHash不能为空！");
		SecureCommonUtil.requireNonNull(orgCertNum, "orgCertNum不能为空！");
		SecureCommonUtil.requireNonNull(authCode, "authCode不能为空！");
		JSONObject busJson = new JSONObject();
		busJson.put("reqDocHash", reqDocHash);
		busJson.put("orgCertNum", orgCertNum);
		busJson.put("authCode", authCode);
		if(certSn != null){
			busJson.put("certSn",certSn);
		}
		if(serviceCode != null){
			busJson.put("serviceCode",serviceCode);
		}
		if(default1 != null){
			busJson.put("default1", default1);
		}
		if(default2 != null){
			busJson.put("default2", default2);
		}
		if(default3 != null){
			busJson.put("default3", default3);
		}
		return dealBussiness(RouteConfig.cert_signP1WithAuth_url, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
	}

	/**
	 * 对称密钥生成
	 * @param transId 业务Id
	 * @param bussType 业务类型
	 * @param keyUsage 密钥用途
	 * @param genMode 密钥生成方式
	 * @param cryptographGroup 密码组索引
	 * @param keyIndex 密钥索引
	 * @param diversifyTimes 分散次数
	 * @param diversifyFactor1 分散因子1
	 * @param diversifyFactor2 分散因子2
	 * @param diversifyFactor3 分散因子3
	 * @param distributeFlag 密钥分发标志
	 * @param encCryptographGroup 加密密钥密码组
	 * @param lmk lmk标识
	 * @param default1 默认1
	 * @param default2 默认2
	 * @param default3 默认3
	 * @param default4 默认4
	 * @return 必填bussType，keyUsage，genMode，diversifyTimes，encCryptographGroup和lmk
	 */
	public String symmetricGenerate(String transId,String bussType,String keyUsage,String genMode,String cryptographGroup,String keyIndex,String diversifyTimes ,String diversifyFactor1,String diversifyFactor2,String diversifyFactor3,String distributeFlag,String encCryptographGroup,String lmk,String default1,String default2,String default3,String default4) {
		// Fields that must be present are checked first. Then checkGenMode and checkDiversify each
		// receive a related group of arguments together, all before anything is parsed below.
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(bussType, "bussType不能为空！");
		SecureCommonUtil.requireNonNull(keyUsage, "keyUsage不能为空！");
		SecureCommonUtil.requireNonNull(encCryptographGroup, "encCryptographGroup不能为空！");
		SecureCommonUtil.requireNonNull(lmk, "lmk不能为空！");
		SecureCommonUtil.checkGenMode(genMode,cryptographGroup,keyIndex);
		SecureCommonUtil.checkDiversify(diversifyTimes,diversifyFactor1,diversifyFactor2,diversifyFactor3);
		JSONObject busJson = new JSONObject();
		busJson.put("bussType", bussType);
		busJson.put("keyUsage", keyUsage);
		busJson.put("genMode", genMode);
		// parseInt throws NumberFormatException if genMode is null or not a decimal integer by
		// this point.
		int gMode = Integer.parseInt(genMode);
		// Only genMode 1 puts cryptographGroup and keyIndex into the payload; any other value
		// leaves both keys out, even when the caller passed them. For example, "1" with group "G"
		// and index "5" adds both keys, while "2" adds neither.
		switch (gMode) {
			case 1: busJson.put("cryptographGroup", cryptographGroup);
					busJson.put("keyIndex", keyIndex);
					break;
		}
		busJson.put("diversifyTimes", diversifyTimes);
		// diversifyTimes has already been put as a string; it is parsed here only to pick how many
		// factors follow.
		int times = Integer.parseInt(diversifyTimes);
		// The cases deliberately fall through until the break in case 1, so the count decides how
		// many factors are sent. "3" adds factors 3, 2 and 1; "2" adds 2 and 1; "1" adds 1. "0",
		// or any other value, adds none. The factor values are put as given.
		switch (times) {
			case 3: busJson.put("diversifyFactor3", diversifyFactor3);
			case 2: busJson.put("diversifyFactor2", diversifyFactor2);
			case 1: busJson.put("diversifyFactor1", diversifyFactor1);
					break;
		}
		// encCryptographGroup and lmk are mandatory in this method and are put without a guard. In
		// symmetricUpdate they are optional.
		busJson.put("encCryptographGroup", encCryptographGroup);
		busJson.put("lmk", lmk);
		// distributeFlag and the four default fields are optional and independent of each other.
		if(distributeFlag != null){
			busJson.put("distributeFlag", distributeFlag);
		}
		if(default1 != null){
			busJson.put("default1", default1);
		}
		if(default2 != null){
			busJson.put("default2", default2);
		}
		if(default3 != null){
			busJson.put("default3", default3);
		}
		if(default4 != null){
			busJson.put("default4", default4);
		}
		return dealBussiness(RouteConfig.atomicservice_HsmSymmetric, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
	}

	/**密钥分发
	 * @param transId 业务Id
	 * @param keyId 密钥ID
	 * @param encType 非对称算法类型	
	 * @param encKeyId 非对称密钥系统密钥ID	 
	 * @param encKeyVersion 非对称密钥系统密钥版本	 
	 * @param pubKey 公钥数据	 
	 * @param keyVersion 对称密钥版本号
	 * @return
	 */
	public String symmetricDistribute(String transId,String keyId,String encType,String encKeyId,String encKeyVersion,String pubKey,String keyVersion,String default1,String default2,String default3,String default4) {
		// keyId is required. checkEncType receives encType, encKeyId and pubKey together before
		// encType is parsed below.
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(keyId, "keyId不能为空！");
		SecureCommonUtil.checkEncType(encType,encKeyId,pubKey);
		JSONObject busJson = new JSONObject();
		busJson.put("keyId", keyId);
		busJson.put("encType", encType);
		// parseInt throws NumberFormatException if encType is null or non-numeric by this point.
		int eType = Integer.parseInt(encType);
		// encType decides which key reference is sent: 1 adds only encKeyId, 2 adds only pubKey,
		// and other values add neither. encType itself is sent as the caller's string in every
		// case.
		switch (eType) {
			case 1: busJson.put("encKeyId", encKeyId);
					break;
			case 2: busJson.put("pubKey", pubKey);
					break;
		}
		// The version fields are optional; leaving one null omits its key from the payload.
		if(encKeyVersion != null){
			busJson.put("encKeyVersion", encKeyVersion);
		}
		if(keyVersion != null){
			busJson.put("keyVersion", keyVersion);
		}
		if(default1 != null){
			busJson.put("default1", default1);
		}
		if(default2 != null){
			busJson.put("default2", default2);
		}
		if(default3 != null){
			busJson.put("default3", default3);
		}
		if(default4 != null){
			busJson.put("default4", default4);
		}
		return dealBussiness(RouteConfig.atomicservice_HsmDistribute, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
	}

	/**密钥查询
	 * @param transId 业务Id
	 * @param keyId 密钥ID
	 * @param keyVersion 密钥版本号
	 * @param default1 默认1
	 * @param default2 默认2
	 * @param default3 默认3
	 * @param default4 默认4
	 * @return 必填keyId，选填keyVersion和default
	 */
	public String symmetricQuery(String transId,String keyId,String keyVersion,String default1,String default2,String default3,String default4) {
		// keyId alone is mandatory. Without keyVersion or the default fields the payload has the
		// single key keyId.
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(keyId, "keyId不能为空！");
		JSONObject busJson = new JSONObject();
		busJson.put("keyId", keyId);
		if(keyVersion != null){
			busJson.put("keyVersion", keyVersion);
		}
		if(default1 != null){
			busJson.put("default1", default1);
		}
		if(default2 != null){
			busJson.put("default2", default2);
		}
		if(default3 != null){
			busJson.put("default3", default3);
		}
		if(default4 != null){
			busJson.put("default4", default4);
		}
		return dealBussiness(RouteConfig.atomicservice_HsmQuery, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
	}

	/**密钥更新
	 * @param transId 业务Id
	 * @param keyId 密钥ID
	 * @param genMode 密钥生成模式
	 * @param cryptographGroup 密码组索引
	 * @param keyIndex 密钥索引
	 * @param diversifyTimes 分散次数
	 * @param diversifyFactor1 分散因子1
	 * @param diversifyFactor2 分散因子2
	 * @param diversifyFactor3 分散因子3
	 * @param encCryptographGroup 加密密钥密码组
	 * @param lmk 是否已用LMK加密 
	 * @param default1 默认1
	 * @param default2 默认2
	 * @param default3 默认3
	 * @param default4 默认4
	 * @return 必填keyId，genMode和diversifyTimes，其余选填
	 */
	public String symmetricUpdate(String transId,String keyId,String genMode,String cryptographGroup,String keyIndex,String diversifyTimes ,String diversifyFactor1,String diversifyFactor2,String diversifyFactor3,String encCryptographGroup,String lmk,String default1,String default2,String default3,String default4) {
		// Uses the same genMode and diversify handling as symmetricGenerate. It has no bussType,
		// keyUsage or distributeFlag, and encCryptographGroup and lmk are optional here.
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(keyId, "keyId不能为空！");
		SecureCommonUtil.checkGenMode(genMode,cryptographGroup,keyIndex);
		SecureCommonUtil.checkDiversify(diversifyTimes,diversifyFactor1,diversifyFactor2,diversifyFactor3);
		JSONObject busJson = new JSONObject();
		busJson.put("keyId", keyId);
		busJson.put("genMode", genMode);
		int gMode = Integer.parseInt(genMode);
		// genMode 1 again decides whether cryptographGroup and keyIndex are sent; for other values
		// they are dropped.
		switch (gMode) {
			case 1: busJson.put("cryptographGroup", cryptographGroup);
					busJson.put("keyIndex", keyIndex);
					break;
		}
		busJson.put("diversifyTimes", diversifyTimes);
		int times = Integer.parseInt(diversifyTimes);
		// Falls through as in symmetricGenerate: diversifyTimes "2" sends diversifyFactor2 and
		// diversifyFactor1 only.
		switch (times) {
			case 3: busJson.put("diversifyFactor3", diversifyFactor3);
			case 2: busJson.put("diversifyFactor2", diversifyFactor2);
			case 1: busJson.put("diversifyFactor1", diversifyFactor1);
					break;
		}
		if(encCryptographGroup != null){
			busJson.put("encCryptographGroup", encCryptographGroup);
		}
		if(lmk != null){
			busJson.put("lmk", lmk);
		}
		if(default1 != null){
			busJson.put("default1", default1);
		}
		if(default2 != null){
			busJson.put("default2", default2);
		}
		if(default3 != null){
			busJson.put("default3", default3);
		}
		if(default4 != null){
			busJson.put("default4", default4);
		}
		return dealBussiness(RouteConfig.atomicservice_HsmUpdate, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
	}

	/**
	 * SM4算法加密
	 * @param transId 业务交易流水号
	 * @param keyId 密钥ID
	 * @param paddingType 填充标志
	 * @param randomLen 随机数长度
	 * @param random 随机数
	 * @param diversifyTimes 分散次数
	 * @param diversifyFactor1 分散因子1
	 * @param diversifyFactor2 分散因子2
	 * @param diversifyFactor3 分散因子3
	 * @param inData base64编码数据
	 * @param keyVersion 密钥版本号
	 * @param default1 默认1
	 * @param default2 默认2
	 * @param default3 默认3
	 * @param default4 默认4
	 * @return 必填keyId，diversifyTimes和inData，paddingType支持0到7，不填时默认为4
	 */
	public String  sm4Encrypt(String transId,String keyId,String paddingType,String randomLen,String random,String diversifyTimes ,String diversifyFactor1,String diversifyFactor2,String diversifyFactor3,String inData,String keyVersion,String default1,String default2,String default3,String default4) {
		// checkRandomLen receives random and randomLen as a pair, and checkDiversify receives the
		// count with its three factors, before inData and paddingType are examined.
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(keyId, "keyId不能为空！");
		SecureCommonUtil.checkRandomLen(random,randomLen);
		SecureCommonUtil.checkDiversify(diversifyTimes,diversifyFactor1,diversifyFactor2,diversifyFactor3);
		SecureCommonUtil.requireNonNull(inData, "inData不能为空！");
		// paddingType must be null or exactly one of the strings "0" to "7". The comparison is by
		// string equality, so "04", " 4" and "8" are refused while null passes.
		if(paddingType != null && !"0".equals(paddingType)&& !"1".equals(paddingType) && !"2".equals(paddingType) && !"3".equals(paddingType) && !"4".equals(paddingType) && !"5".equals(paddingType) && !"6".equals(paddingType) && !"7".equals(paddingType)){
			throw new InvalidArgumentException("encType现在支持的值为【0,1,2,3,4,5,6,7】，输入值为："+paddingType);
		}
		JSONObject busJson = new JSONObject();
		busJson.put("keyId", keyId);
		// A null paddingType is sent as "4", so the paddingType key is present in every payload
		// this method sends.
		if(paddingType != null){
			busJson.put("paddingType", paddingType);
		}else{
			busJson.put("paddingType", "4");
		}
		
		if(randomLen != null){
			busJson.put("randomLen", randomLen);
		}
		if(random != null){
			busJson.put("random", random);
		}
		//必须要有
		busJson.put("diversifyTimes", diversifyTimes);
		// The count is parsed after being stored; the switch then falls through, so "3" adds three
		// factors and "1" adds one.
		int times = Integer.parseInt(diversifyTimes);
		switch (times) {
			case 3: busJson.put("diversifyFactor3", diversifyFactor3);
			case 2: busJson.put("diversifyFactor2", diversifyFactor2);
			case 1: busJson.put("diversifyFactor1", diversifyFactor1);
					break;
		}
		// inData is forwarded as given; the base64 encoding named in the Javadoc is not checked
		// locally.
		busJson.put("inData", inData);
		if(keyVersion != null){
			busJson.put("keyVersion", keyVersion);
		}
		if(default1 != null){
			busJson.put("default1", default1);
		}
		if(default2 != null){
			busJson.put("default2", default2);
		}
		if(default3 != null){
			busJson.put("default3", default3);
		}
		if(default4 != null){
			busJson.put("default4", default4);
		}
		return dealBussiness(RouteConfig.atomicservice_HsmEncrypData, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
	}


	/**
	 * SM4算法解密
	 * @param transId 业务交易流水号
	 * @param keyId 密钥ID
	 * @param paddingType 填充标志
	 * @param randomLen 随机数长度（一次性填入）
	 * @param random 随机数（一次性填入）
	 * @param diversifyTimes 分散次数
	 * @param diversifyFactor1 分散因子1
	 * @param diversifyFactor2 分散因子2
	 * @param diversifyFactor3 分散因子3
	 * @param inData base64编码数据
	 * @param keyVersion 密钥版本号
	 * @param default1 默认1
	 * @param default2 默认2
	 * @param default3 默认3
	 * @param default4 默认4
	 * @return 必填keyId，diversifyTimes和inData，paddingType不填时默认为4
	 */
	public String  sm4Decrypt(String transId,String keyId,String paddingType,String randomLen,String random,String diversifyTimes ,String diversifyFactor1,String diversifyFactor2,String diversifyFactor3,String inData,String keyVersion,String default1,String default2,String default3,String default4) {
		// Argument rules mirror sm4Encrypt exactly, including the "0" to "7" paddingType set and
		// the default of "4"; only the route differs.
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(keyId, "keyId不能为空！");
		SecureCommonUtil.checkRandomLen(random,randomLen);
		SecureCommonUtil.checkDiversify(diversifyTimes,diversifyFactor1,diversifyFactor2,diversifyFactor3);
		SecureCommonUtil.requireNonNull(inData, "inData不能为空！");
		if(paddingType != null && !"0".equals(paddingType)&& !"1".equals(paddingType) && !"2".equals(paddingType) && !"3".equals(paddingType) && !"4".equals(paddingType) && !"5".equals(paddingType) && !"6".equals(paddingType) && !"7".equals(paddingType)){
			throw new InvalidArgumentException("encType现在支持的值为【0,1,2,3,4,5,6,7】，输入值为："+paddingType);
		}
		JSONObject busJson = new JSONObject();
		busJson.put("keyId", keyId);
		// Supplies the same default padding as encryption, so a pair of calls that both omit
		// paddingType use matching values.
		if(paddingType != null){
			busJson.put("paddingType", paddingType);
		}else{
			busJson.put("paddingType", "4");
		}
		
		if(randomLen != null){
			busJson.put("randomLen", randomLen);
		}
		if(random != null){
			busJson.put("random", random);
		}
		//必须要有
		busJson.put("diversifyTimes", diversifyTimes);
		int times = Integer.parseInt(diversifyTimes);
		// Same fall-through factor selection as in sm4Encrypt.
		switch (times) {
			case 3: busJson.put("diversifyFactor3", diversifyFactor3);
			case 2: busJson.put("diversifyFactor2", diversifyFactor2);
			case 1: busJson.put("diversifyFactor1", diversifyFactor1);
					break;
		}
		busJson.put("inData", inData);
		if(keyVersion != null){
			busJson.put("keyVersion", keyVersion);
		}
		if(default1 != null){
			busJson.put("default1", default1);
		}
		if(default2 != null){
			busJson.put("default2", default2);
		}
		if(default3 != null){
			busJson.put("default3", default3);
		}
		if(default4 != null){
			busJson.put("default4", default4);
		}
		return dealBussiness(RouteConfig.atomicservice_HsmDecryptData, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
	}

	/**
	 * MAC运算
	 * @param transId 业务Id
	 * @param keyId 密钥Id
	 * @param randomLen 随机数长度（一次性填入）
	 * @param random 随机数（一次性填入）
	 * @param macData base64编码数据
	 * @param diversifyTimes 分散次数
	 * @param diversifyFactor1 分散因子1
	 * @param diversifyFactor2 分散因子2
	 * @param diversifyFactor3  分散因子3
	 * @param macFlag mac标志
	 * @param keyVersion 密钥版本号
	 * @param default1 默认1
	 * @param default2 默认2
	 * @param default3 默认3
	 * @param default4 默认4
	 * @return 必填keyId,macData和macFlag，选填keyVersion,randomLen,random
	 * 		   选填default1,default2,default3和default4
	 */
	public String macGenerate(String transId,String keyId,String randomLen,String random,String macData,String diversifyTimes ,String diversifyFactor1,String diversifyFactor2,String diversifyFactor3,String macFlag,String keyVersion,String default1,String default2,String default3,String default4) {
		// No paddingType is involved. keyId, macData and macFlag are mandatory, and macData goes
		// through without a base64 check here.
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(keyId, "keyId不能为空！");
		SecureCommonUtil.requireNonNull(macData, "macData不能为空！");
		SecureCommonUtil.requireNonNull(macFlag, "macFlag不能为空！");
		SecureCommonUtil.checkRandomLen(random,randomLen);
		SecureCommonUtil.checkDiversify(diversifyTimes,diversifyFactor1,diversifyFactor2,diversifyFactor3);
		JSONObject busJson = new JSONObject();
		busJson.put("keyId", keyId);
		busJson.put("macData", macData);
		busJson.put("macFlag", macFlag);
		//必须要有
		busJson.put("diversifyTimes", diversifyTimes);
		int times = Integer.parseInt(diversifyTimes);
		// diversifyTimes "3" adds all three factors, "1" only the first, and any value outside 1
		// to 3 adds none.
		switch (times) {
			case 3: busJson.put("diversifyFactor3", diversifyFactor3);
			case 2: busJson.put("diversifyFactor2", diversifyFactor2);
			case 1: busJson.put("diversifyFactor1", diversifyFactor1);
					break;
		}
		// keyVersion, randomLen and random are added only when supplied, after the mandatory
		// fields.
		if(keyVersion != null){
			busJson.put("keyVersion", keyVersion);
		}
		if(randomLen != null){
			busJson.put("randomLen", randomLen);
		}
		if(random != null){
			busJson.put("random", random);
		}
		if(default1 != null){
			busJson.put("default1", default1);
		}
		if(default2 != null){
			busJson.put("default2", default2);
		}
		if(default3 != null){
			busJson.put("default3", default3);
		}
		if(default4 != null){
			busJson.put("default4", default4);
		}
		return dealBussiness(RouteConfig.atomicservice_HsmGenMac, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
	}

	/**
	 * MAC验证
	 * @param transId 业务Id
	 * @param keyId 密钥Id
	 * @param randomLen 随机数长度（一次性填入）
	 * @param random 随机数（一次性填入）
	 * @param diversifyTimes 分散次数
	 * @param diversifyFactor1 分散因子1
	 * @param diversifyFactor2 分散因子2
	 * @param diversifyFactor3 分散因子3
	 * @param inData base64编码数据
	 * @param mac mac值
	 * @param keyVersion 密钥版本号
	 * @param default1 默认1
	 * @param default2 默认2
	 * @param default3 默认3
	 * @param default4 默认4
	 * @return 必填keyId,inData,mac和diversifyTimes，选填randomLen,random
	 */
	public String macVerify(String transId,String keyId,String randomLen,String random,String diversifyTimes ,String diversifyFactor1,String diversifyFactor2,String diversifyFactor3,String inData,String mac,String keyVersion,String default1,String default2,String default3,String default4) {
		// Mirrors macGenerate but sends the data as inData together with the expected mac, and has
		// no macFlag.
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(keyId, "keyId不能为空！");
		SecureCommonUtil.requireNonNull(inData, "inData不能为空！");
		SecureCommonUtil.requireNonNull(mac, "mac不能为空！");
		SecureCommonUtil.checkRandomLen(random,randomLen);
		SecureCommonUtil.checkDiversify(diversifyTimes,diversifyFactor1,diversifyFactor2,diversifyFactor3);
		JSONObject busJson = new JSONObject();
		busJson.put("keyId", keyId);
		busJson.put("inData", inData);
		busJson.put("mac", mac);
		//必须要有
		busJson.put("diversifyTimes", diversifyTimes);
		int times = Integer.parseInt(diversifyTimes);
		// The cases fall through, so the number of factors sent equals diversifyTimes when it is
		// 1, 2 or 3.
		switch (times) {
			case 3: busJson.put("diversifyFactor3", diversifyFactor3);
			case 2: busJson.put("diversifyFactor2", diversifyFactor2);
			case 1: busJson.put("diversifyFactor1", diversifyFactor1);
					break;
		}
		if(keyVersion != null){
			busJson.put("keyVersion", keyVersion);
		}
		if(randomLen != null){
			busJson.put("randomLen", randomLen);
		}
		if(random != null){
			busJson.put("random", random);
		}
		if(default1 != null){
			busJson.put("default1", default1);
		}
		if(default2 != null){
			busJson.put("default2", default2);
		}
		if(default3 != null){
			busJson.put("default3", default3);
		}
		if(default4 != null){
			busJson.put("default4", default4);
		}
		return dealBussiness(RouteConfig.atomicservice_HsmVerifyMac, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
	}

	/**
	 * 对称算法加密并产生MAC值
	 * @param transId 业务Id
	 * @param keyId 密钥Id
	 * @param paddingType 填充标志
	 * @param randomLen 随机数长度（一次性填入）
	 * @param random 随机数（一次性填入）
	 * @param diversifyTimes 分散次数
	 * @param diversifyFactor1 分散因子1
	 * @param diversifyFactor2 分散因子2
	 * @param diversifyFactor3 分散因子3
	 * @param macFlag mac标志
	 * @param inData base64编码数据
	 * @param keyVersion 密钥版本号
	 * @param default1 默认1
	 * @param default2 默认2
	 * @param default3 默认3
	 * @param default4 默认4
	 * @return 必填keyId,inData,macFlag和diversifyTimes，选填paddingType,keyVersion,
	 * 		    randomLen（一次性填入）,random（一次性填入）
	 */
	public String encryptAndMac(String transId,String keyId,String paddingType,String randomLen,String random,String diversifyTimes ,String diversifyFactor1,String diversifyFactor2,String diversifyFactor3,String macFlag,String inData,String keyVersion,String default1,String default2,String default3,String default4) {
		// Combines the sm4Encrypt padding rule with the macFlag of macGenerate: paddingType
		// defaults to "4" and must otherwise be one of "0" to "7".
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(keyId, "keyId不能为空！");
		SecureCommonUtil.requireNonNull(inData, "inData不能为空！");
		SecureCommonUtil.requireNonNull(macFlag, "macFlag不能为空！");
		SecureCommonUtil.checkRandomLen(random,randomLen);
		SecureCommonUtil.checkDiversify(diversifyTimes,diversifyFactor1,diversifyFactor2,diversifyFactor3);
		if(paddingType != null && !"0".equals(paddingType)&& !"1".equals(paddingType) && !"2".equals(paddingType) && !"3".equals(paddingType) && !"4".equals(paddingType) && !"5".equals(paddingType) && !"6".equals(paddingType) && !"7".equals(paddingType)){
			throw new InvalidArgumentException("encType现在支持的值为【0,1,2,3,4,5,6,7】，输入值为："+paddingType);
		}
		JSONObject busJson = new JSONObject();
		busJson.put("keyId", keyId);
		if(paddingType != null){
			busJson.put("paddingType", paddingType);
		}else{
			busJson.put("paddingType", "4");
		}
		busJson.put("inData", inData);
		busJson.put("macFlag", macFlag);
		//必须要有
		busJson.put("diversifyTimes", diversifyTimes);
		int times = Integer.parseInt(diversifyTimes);
		// Factor selection by fall-through, identical to the other keyed operations.
		switch (times) {
			case 3: busJson.put("diversifyFactor3", diversifyFactor3);
			case 2: busJson.put("diversifyFactor2", diversifyFactor2);
			case 1: busJson.put("diversifyFactor1", diversifyFactor1);
					break;
		}
		if(keyVersion != null){
			busJson.put("keyVersion", keyVersion);
		}
		if(randomLen != null){
			busJson.put("randomLen", randomLen);
		}
		if(random != null){
			busJson.put("random", random);
		}
		if(default1 != null){
			busJson.put("default1", default1);
		}
		if(default2 != null){
			busJson.put("default2", default2);
		}
		if(default3 != null){
			busJson.put("default3", default3);
		}
		if(default4 != null){
			busJson.put("default4", default4);
		}
		return dealBussiness(RouteConfig.atomicservice_HsmEncrypAndMac, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
	}

	/**
	 * 对称算法验证并解密
	 * @param transId 业务Id
	 * @param keyId 密钥Id
	 * @param paddingType 填充标志
	 * @param randomLen 随机数长度（一次性填入）
	 * @param random 随机数（一次性填入）
	 * @param diversifyTimes 分散次数
	 * @param diversifyFactor1 分散因子1
	 * @param diversifyFactor2 分散因子2
	 * @param diversifyFactor3 分散因子3
	 * @param inData base64编码数据
	 * @param mac mac值
	 * @param keyVersion 密钥版本号
	 * @param default1 默认1
	 * @param default2 默认2
	 * @param default3 默认3
	 * @param default4 默认4
	 * @return 必填keyId,inData,mac和diversifyTimes，选填paddingType,keyVersion
	 * 			  选填 randomLen（一次性填入）,random（一次性填入）
	 */
	public String verifyAndDecrypt(String transId,String keyId,String paddingType,String randomLen,String random,String diversifyTimes ,String diversifyFactor1,String diversifyFactor2,String diversifyFactor3,String inData,String mac,String keyVersion,String default1,String default2,String default3,String default4) {
		// Counterpart of encryptAndMac that sends mac instead of macFlag; the padding and
		// diversify rules are the same.
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(keyId, "keyId不能为空！");
		SecureCommonUtil.requireNonNull(inData, "inData不能为空！");
		SecureCommonUtil.requireNonNull(mac, "mac不能为空！");
		SecureCommonUtil.checkRandomLen(random,randomLen);
		SecureCommonUtil.checkDiversify(diversifyTimes,diversifyFactor1,diversifyFactor2,diversifyFactor3);
		if(paddingType != null && !"0".equals(paddingType)&& !"1".equals(paddingType) && !"2".equals(paddingType) && !"3".equals(paddingType) && !"4".equals(paddingType) && !"5".equals(paddingType) && !"6".equals(paddingType) && !"7".equals(paddingType)){
			throw new InvalidArgumentException("encType现在支持的值为【0,1,2,3,4,5,6,7】，输入值为："+paddingType);
		}
		JSONObject busJson = new JSONObject();
		busJson.put("keyId", keyId);
		if(paddingType != null){
			busJson.put("paddingType", paddingType);
		}else{
			busJson.put("paddingType", "4");
		}
		busJson.put("inData", inData);
		busJson.put("mac", mac);
		//必须要有
		busJson.put("diversifyTimes", diversifyTimes);
		int times = Integer.parseInt(diversifyTimes);
		// As elsewhere, "2" puts diversifyFactor2 then diversifyFactor1, and stops at the break.
		switch (times) {
			case 3: busJson.put("diversifyFactor3", diversifyFactor3);
			case 2: busJson.put("diversifyFactor2", diversifyFactor2);
			case 1: busJson.put("diversifyFactor1", diversifyFactor1);
					break;
		}
		if(keyVersion != null){
			busJson.put("keyVersion", keyVersion);
		}
		if(randomLen != null){
			busJson.put("randomLen", randomLen);
		}
		if(random != null){
			busJson.put("random", random);
		}
		if(default1 != null){
			busJson.put("default1", default1);
		}
		if(default2 != null){
			busJson.put("default2", default2);
		}
		if(default3 != null){
			busJson.put("default3", default3);
		}
		if(default4 != null){
			busJson.put("default4", default4);
		}
		return dealBussiness(RouteConfig.atomicservice_HsmVerifyAndDecrypt, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
	}

	/**
	 * 时间戳签名
	 * @param transId 业务Id
	 * @param timestampRequest base64编码的申请时间戳请求
	 * @param signAlgorithm 签名算法
	 * @return
	 */
	public String createTsResponse(String transId,String timestampRequest,String signAlgorithm) {
		// timestampRequest must match the base64 pattern. signAlgorithm is only checked for
		// presence and is passed as the caller's string.
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(timestampRequest, "timestampRequest不能为空！");
		SecureCommonUtil.requireNonNull(signAlgorithm, "signAlgorithm不能为空！");
		String base64Pattern = "^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)$";
		// A request whose length is not a multiple of four, or that has padding in the middle, is
		// refused before any payload is built.
		boolean boo = Pattern.matches(base64Pattern, timestampRequest);
		if(!boo){
			throw new InvalidArgumentException("timestampRequest不是base64格式！");
		}
		JSONObject busJson = new JSONObject();
		busJson.put("timestampRequest", timestampRequest);
		busJson.put("signAlgorithm", signAlgorithm);
		return dealBussiness(RouteConfig.timestamp_CreateTsResponse, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
	}

	/**SM9查询系统公开参数
	 * @param transId 业务Id
	 * @param kgcId 渠道号
	 * @return
	 */
	public String getPubInfo(String transId,String kgcId) {
		// kgcId is the only business input, so the payload has a single key.
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(kgcId, "kgcId不能为空！");
		JSONObject busJson = new JSONObject();
		busJson.put("kgcId", kgcId);
		return dealBussiness(RouteConfig.atomSm9_GetPubInfo, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
	}

	/**
	 * SM9签名
	 * @param transId 业务Id
	 * @param kgcId 渠道号
	 * @param userId 自定义设备
	 * @param inData base64编码的待签名数据
	 * @return
	 */
	public String signatureSm9(String transId,String kgcId,String userId,String inData) {
		// inData must pass the shared base64 pattern (length a multiple of four, at least four
		// characters). kgcId and userId are checked for presence only.
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(kgcId, "kgcId不能为空！");
		SecureCommonUtil.requireNonNull(userId, "userId不能为空！");
		SecureCommonUtil.requireNonNull(inData, "inData不能为空！");
		String base64Pattern = "^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)$";
		boolean boo = Pattern.matches(base64Pattern, inData);
		if(!boo){
			throw new InvalidArgumentException("inData不是base64格式！");
		}
		JSONObject busJson = new JSONObject();
		busJson.put("kgcId", kgcId);
		busJson.put("userId", userId);
		busJson.put("inData", inData);
		return dealBussiness(RouteConfig.atomSm9_Signature, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
	}
	
	/**
	 * SM9验签
	 * @param transId 业务Id
	 * @param kgcId 渠道号
	 * @param userId 自定义设备
	 * @param inData base64编码的待验签数据
	 * @param signData base64编码的sm9签名值
	 * @return
	 */
	public String verifySm9(String transId,String kgcId,String userId,String inData,String signData) {
		// inData is tested before signData, so when both are malformed the error names inData.
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(kgcId, "kgcId不能为空！");
		SecureCommonUtil.requireNonNull(userId, "userId不能为空！");
		SecureCommonUtil.requireNonNull(inData, "inData不能为空！");
		SecureCommonUtil.requireNonNull(signData, "signData不能为空！");
		String base64Pattern = "^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)$";
		boolean boo1 = Pattern.matches(base64Pattern, inData);
		if(!boo1){
			throw new InvalidArgumentException("inData不是base64格式！");
		}
		// signData is held to the same base64 pattern, since it is the encoded signature value.
		boolean boo2 = Pattern.matches(base64Pattern, signData);
		if(!boo2){
			throw new InvalidArgumentException("signData不是base64格式！");
		}
		JSONObject busJson = new JSONObject();
		busJson.put("kgcId", kgcId);
		busJson.put("userId", userId);
		busJson.put("inData", inData);
		busJson.put("signData", signData);
		return dealBussiness(RouteConfig.atomSm9_Verify, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
	}

	/**
	 * SM9加密数据
	 * @param transId 业务Id
	 * @param kgcId 渠道号
	 * @param userId 自定义设备
	 * @param inData base64编码的数据
	 * @return
	 */
	public String encryptSm9(String transId,String kgcId,String userId,String inData) {
		// Applies the same inData rule as signatureSm9; the payload is exactly kgcId, userId and
		// inData.
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(kgcId, "kgcId不能为空！");
		SecureCommonUtil.requireNonNull(userId, "userId不能为空！");
		SecureCommonUtil.requireNonNull(inData, "inData不能为空！");
		String base64Pattern = "^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)$";
		boolean boo1 = Pattern.matches(base64Pattern, inData);
		if(!boo1){
			throw new InvalidArgumentException("inData不是base64格式！");
		}
		JSONObject busJson = new JSONObject();
		busJson.put("kgcId", kgcId);
		busJson.put("userId", userId);
		busJson.put("inData", inData);
		return dealBussiness(RouteConfig.atomSm9_Encrypt, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
	}
	/**
	 * SM9解密数据
	 * @param transId 业务Id
	 * @param kgcId 渠道号
	 * @param userId 自定义设备
	 * @param encData base64编码的加密数据
	 * @return
	 */
	public String decryptSm9(String transId,String kgcId,String userId,String encData) {
		// Here the base64-checked field is encData rather than inData.
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(kgcId, "kgcId不能为空！");
		SecureCommonUtil.requireNonNull(userId, "userId不能为空！");
		SecureCommonUtil.requireNonNull(encData, "encData不能为空！");
		String base64Pattern = "^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)$";
		boolean boo = Pattern.matches(base64Pattern, encData);
		if(!boo){
			throw new InvalidArgumentException("encData不是base64格式！");
		}
		JSONObject busJson = new JSONObject();
		busJson.put("kgcId", kgcId);
		busJson.put("userId", userId);
		busJson.put("encData", encData);
		return dealBussiness(RouteConfig.atomSm9_Decrypt, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
	}
	/**SM9生成芯片密钥
	 * @param transId 业务Id
	 * @param kgcId 渠道号
	 * @param chipId 芯片ID 
	 * @param encKey 加密的密钥数据
	 * @param algFlag 加密算法标志
	 * @return 必填kgcId,chipId,encKey和algFlag
	 */
	public String genChipKey(String transId,String kgcId,String chipId,String chip_name,String chip_model,String chip_manufacturer,String imei,String imsi,String create_by,String destroy_by,String encKey,String algFlag,String mode,String iv) {
		// kgcId, chipId, encKey and algFlag are mandatory. The chip, handset and audit fields,
		// mode and iv are each optional, so mode can be sent without iv. encKey is not
		// format-checked here.
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(kgcId, "kgcId不能为空！");
		SecureCommonUtil.requireNonNull(chipId, "chipId不能为空！");
		SecureCommonUtil.requireNonNull(encKey, "encKey不能为空！");
		SecureCommonUtil.requireNonNull(algFlag, "algFlag不能为空！");
		JSONObject busJson = new JSONObject();
		busJson.put("kgcId", kgcId);
		busJson.put("chipId", chipId);
		busJson.put("encKey", encKey);
		busJson.put("algFlag", algFlag);
		if(chip_name != null){
			busJson.put("chip_name", chip_name);
		}
		if(chip_model != null){
			busJson.put("chip_model", chip_model);
		}
		if(chip_manufacturer != null){
			busJson.put("chip_manufacturer", chip_manufacturer);
		}
		if(imei != null){
			busJson.put("imei", imei);
		}
		if(imsi != null){
			busJson.put("imsi", imsi);
		}
		if(create_by != null){
			busJson.put("create_by", create_by);
		}
		if(destroy_by != null){
			busJson.put("destroy_by", destroy_by);
		}
		if(mode != null){
			busJson.put("mode", mode);
		}
		if(iv != null){
			busJson.put("iv", iv);
		}
		return dealBussiness(RouteConfig.atomSm9_GenChipKey, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
	}

	/**
	 * 创建SM9设备密钥
	 * @param transId 业务Id
	 * @param kgcId 渠道号
	 * @param deviceId 设备ID
	 * @param deviceName 设备名称
	 * @param imei 设备IMEI
	 * @param imsi 设备IMSI
	 * @param serialNo 设备序列号
	 * @param chipId 芯片ID
	 * @param province 省份代码
	 * @param city 城市代码
	 * @param create_by 创建者
	 * @param destroy_by 销毁人id
	 * @param encKey 公钥加密设备密钥
	 * @param algFlag 加密算法标志
	 * @param mode 模式
	 * @param iv  加密初始向量
	 * @param signAlg 签名算法
	 * @param sign 签名值
	 * @return
	 */
	public String genDeviceKey(String transId,String kgcId,String deviceId,String deviceName,String imei,String imsi,String serialNo,String chipId,String province,
			String city,String create_by,String destroy_by,String encKey,String algFlag,String mode,String iv,String signAlg,String sign){
		// Seven values are mandatory: kgcId, deviceId, deviceName, encKey, algFlag, mode and
		// signAlg. They are put unconditionally before the remaining fields.
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(kgcId, "kgcId不能为空！");
		SecureCommonUtil.requireNonNull(deviceId, "deviceId不能为空！");
		SecureCommonUtil.requireNonNull(deviceName, "deviceName不能为空！");
		SecureCommonUtil.requireNonNull(encKey, "encKey不能为空！");
		SecureCommonUtil.requireNonNull(algFlag, "algFlag不能为空！");
		SecureCommonUtil.requireNonNull(mode, "mode不能为空！");
		SecureCommonUtil.requireNonNull(signAlg, "signAlg不能为空！");
		JSONObject busJson = new JSONObject();
		busJson.put("kgcId", kgcId);
		busJson.put("deviceId", deviceId);
		busJson.put("deviceName", deviceName);
		busJson.put("encKey", encKey);
		busJson.put("algFlag", algFlag);
		busJson.put("mode", mode);
		busJson.put("signAlg", signAlg);
		if(mode != null){
			busJson.put("imei", imei);
		}
		if(mode != null){
			busJson.put("imsi", imsi);
		}
		if(mode != null){
			busJson.put("serialNo", serialNo);
		}
		if(mode != null){
			busJson.put("chipId", chipId);
		}
		if(mode != null){
			busJson.put("province", province);
		}
		if(mode != null){
			busJson.put("city", city);
		}
		if(mode != null){
			busJson.put("create_by", create_by);
		}
		if(mode != null){
			busJson.put("destroy_by", destroy_by);
		}
		if(mode != null){
			busJson.put("iv", iv);
		}
		if(mode != null){
			busJson.put("sign", sign);
		}
		return dealBussiness(RouteConfig.atomSm9_GenDeviceKey, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
	}
	

	/**根据设备id查询设备密钥的状态
	 * @param transId 业务Id
	 * @param kgcId 渠道号
	 * @param chipId 芯片ID
	 * @param deviceId 设备id
	 * @return kgcId和deviceId必填
	 */
	public String getDeviceKeyStatus(String transId,String kgcId,String chipId,String deviceId){
		// kgcId and deviceId are mandatory; chipId is added only when supplied.
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(kgcId, "kgcId不能为空！");
		SecureCommonUtil.requireNonNull(deviceId, "deviceId不能为空！");
		JSONObject busJson = new JSONObject();
		busJson.put("kgcId", kgcId);
		if(chipId != null){
			busJson.put("chipId", chipId);
		}
		busJson.put("deviceId", deviceId);
		return dealBussiness(RouteConfig.atomSm9_GetDeviceKeyStatus, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
	}
	
	/**
	 * 设备校验
	 * 校验项:设备ID(必需)、设备IMEI、设备IMSI
	 * @param transId 业务Id
	 * @param deviceId 设备ID
	 * @param imei 设备IMEI
	 * @param imsi 设备IMSI
	 * @return
	 */
	public String deviceCheck(String transId,String deviceId,String imei,String imsi){
		// Only deviceId is mandatory; imei and imsi are sent only when supplied.
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(deviceId, "deviceId不能为空！");
		JSONObject busJson = new JSONObject();
		busJson.put("deviceId", deviceId);
		if(imei != null){
			busJson.put("imei", imei);
		}
		if(imsi != null){
			busJson.put("imsi", imsi);
		}
		return dealBussiness(RouteConfig.atomSm9_DeviceCheck, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
	}
	
	/**
	 * 删除证书
	 * @param transId
	 * @param orgCertNum 组织证书细节信息
	 * @return
	 */
	public String deleteCert(String transId,String orgCertNum,String serviceCode) {
		// orgCertNum is mandatory and serviceCode optional, so the smallest payload is the single
		// orgCertNum key.
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(orgCertNum, "orgCertNum不能为空！");
		JSONObject busJson = new JSONObject();
		busJson.put("orgCertNum", orgCertNum);
		if(serviceCode != null){
			busJson.put("serviceCode", serviceCode);
		}
		return dealBussiness(RouteConfig.cert_deleteCert_url, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
	}

	/**
	 * 用户资料上传pc端
	 * @param transId 交易ID
	 * @param usertype 用户类型(01.企业 02.个人)
	 * @return
	 */
	public String userinfoPcUpload(String transId,String usertype,String name,String idnum,String phonenum,String idfile,
			String unitname,String chinaorgcode,String leagalperson,String leaguepaperId,String transname,String transpaperId,String transphone,
			String businesslicensefile,String certapplication,String leaguepaperIdfile, String authorization,String receipt,String signfile,String sealfile,
			String default1,String default2) {
		// usertype, idfile and unitname are required for both user types before usertype is
		// branched on.
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(usertype, "usertype不能为空！");
		SecureCommonUtil.requireNonNull(idfile, "idfile不能为空！");
		SecureCommonUtil.requireNonNull(unitname, "unitname不能为空！");
		// usertype selects the extra mandatory set. "02" adds name, idnum and phonenum. "01" adds
		// twelve enterprise, transactor and file fields. Any other value, such as "1" or "03", is
		// refused. receipt and the two default fields stay optional in both cases.
		if(usertype.equals("02")){
			SecureCommonUtil.requireNonNull(name, "name不能为空！");
			SecureCommonUtil.requireNonNull(idnum, "idnum不能为空！");
			SecureCommonUtil.requireNonNull(phonenum, "phonenum不能为空！");
		}else if(usertype.equals("01")){
			SecureCommonUtil.requireNonNull(chinaorgcode, "chinaorgcode不能为空！");
			SecureCommonUtil.requireNonNull(leagalperson, "leagalperson不能为空！");
			SecureCommonUtil.requireNonNull(leaguepaperId, "leaguepaperId不能为空！");
			SecureCommonUtil.requireNonNull(transname, "transname不能为空！");
			SecureCommonUtil.requireNonNull(transpaperId, "transpaperId不能为空！");
			SecureCommonUtil.requireNonNull(transphone, "transphone不能为空！");
			SecureCommonUtil.requireNonNull(businesslicensefile, "businesslicensefile不能为空！");
			SecureCommonUtil.requireNonNull(certapplication, "certapplication不能为空！");
			SecureCommonUtil.requireNonNull(leaguepaperIdfile, "leaguepaperIdfile不能为空！");
			SecureCommonUtil.requireNonNull(authorization, "authorization不能为空！");
			SecureCommonUtil.requireNonNull(signfile, "signfile不能为空！");
			SecureCommonUtil.requireNonNull(sealfile, "sealfile不能为空！");
		}else{
			throw new InvalidArgumentException("usertype参数不正确！");
		}
		JSONObject busJson = new JSONObject();
		busJson.put("usertype", usertype);
		busJson.put("idfile", idfile);
		busJson.put("unitname", unitname);
		// Fields belonging to the other user type are not cleared: an "02" caller who also passes
		// chinaorgcode still has it sent, because each field is gated only on being non-null.
		if(name != null){
			busJson.put("name", name);
		}
		if(idnum != null){
			busJson.put("idnum", idnum);
		}
		if(phonenum != null){
			busJson.put("phonenum", phonenum);
		}
		if(chinaorgcode != null){
			busJson.put("chinaorgcode", chinaorgcode);
		}
		if(leagalperson != null){
			busJson.put("leagalperson", leagalperson);
		}
		if(leaguepaperId != null){
			busJson.put("leaguepaperId", leaguepaperId);
		}
		if(transname != null){
			busJson.put("transname", transname);
		}
		if(transpaperId != null){
			busJson.put("transpaperId", transpaperId);
		}
		if(transphone != null){
			busJson.put("transphone", transphone);
		}
		if(businesslicensefile != null){
			busJson.put("businesslicensefile", businesslicensefile);
		}
		if(certapplication != null){
			busJson.put("certapplication", certapplication);
		}
		if(leaguepaperIdfile != null){
			busJson.put("leaguepaperIdfile", leaguepaperIdfile);
		}
		if(authorization != null){
			busJson.put("authorization", authorization);
		}
		if(receipt != null){
			busJson.put("receipt", receipt);
		}
		if(signfile != null){
			busJson.put("signfile", signfile);
		}
		if(sealfile != null){
			busJson.put("sealfile", sealfile);
		}
		if(default1 != null){
			busJson.put("default1", default1);
		}
		if(default2 != null){
			busJson.put("default2", default2);
		}
		return dealBussiness(RouteConfig.certservice_userinfoPCUpload_url, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
	}
	
	
	/**
	 * 用户资料上传app端
	 * @param transId 交易ID
	 * @param usertype 用户类型(01或02)
	 * @return 必填usertype，unitname，chinaorgcode，leagalperson和leaguepaperId，usertype为02时还须填name，idnum和phonenum
	 */
	public String userinfoAppUpload(String transId,String usertype,String name,String idnum,String phonenum,String idfile,
			String unitname,String chinaorgcode,String leagalperson,String leaguepaperId,String transname,String transpaperId,String transphone,
			String businesslicensefile,String certapplication,String leaguepaperIdfile, String authorization,String receipt,String signfile,String sealfile,
			String default1,String default2) {
		// Here unitname, chinaorgcode, leagalperson and leaguepaperId are required for both user
		// types, and idfile is optional. The PC upload does the opposite with idfile.
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(usertype, "usertype不能为空！");
		SecureCommonUtil.requireNonNull(unitname, "unitname不能为空！");
		SecureCommonUtil.requireNonNull(chinaorgcode, "chinaorgcode不能为空！");
		SecureCommonUtil.requireNonNull(leagalperson, "leagalperson不能为空！");
		SecureCommonUtil.requireNonNull(leaguepaperId, "leaguepaperId不能为空！");
		// "01" needs nothing further, "02" adds name, idnum and phonenum, and anything else is
		// refused.
		if(usertype.equals("02")){
			SecureCommonUtil.requireNonNull(name, "name不能为空！");
			SecureCommonUtil.requireNonNull(idnum, "idnum不能为空！");
			SecureCommonUtil.requireNonNull(phonenum, "phonenum不能为空！");
		}else if(!usertype.equals("01")){
			throw new InvalidArgumentException("usertype参数不正确！");
		}
		JSONObject busJson = new JSONObject();
		busJson.put("usertype", usertype);
		busJson.put("unitname", unitname);
		busJson.put("chinaorgcode", chinaorgcode);
		busJson.put("leagalperson", leagalperson);
		busJson.put("leaguepaperId", leaguepaperId);
		// As in the PC upload, each optional field is sent whenever it is non-null, whatever
		// usertype is.
		if(idfile != null){
			busJson.put("idfile", idfile);
		}
		if(name != null){
			busJson.put("name", name);
		}
		if(idnum != null){
			busJson.put("idnum", idnum);
		}
		if(phonenum != null){
			busJson.put("phonenum", phonenum);
		}
		if(transname != null){
			busJson.put("transname", transname);
		}
		if(transpaperId != null){
			busJson.put("transpaperId", transpaperId);
		}
		if(transphone != null){
			busJson.put("transphone", transphone);
		}
		if(businesslicensefile != null){
			busJson.put("businesslicensefile", businesslicensefile);
		}
		if(certapplication != null){
			busJson.put("certapplication", certapplication);
		}
		if(leaguepaperIdfile != null){
			busJson.put("leaguepaperIdfile", leaguepaperIdfile);
		}
		if(authorization != null){
			busJson.put("authorization", authorization);
		}
		if(receipt != null){
			busJson.put("receipt", receipt);
		}
		if(signfile != null){
			busJson.put("signfile", signfile);
		}
		if(sealfile != null){
			busJson.put("sealfile", sealfile);
		}
		if(default1 != null){
			busJson.put("default1", default1);
		}
		if(default2 != null){
			busJson.put("default2", default2);
		}
		return dealBussiness(RouteConfig.certservice_userinfoAPPUpload_url, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
	}
	
	/**
	 * moreCA制单位证书
	 * @param transId 交易ID
	 * @param canum 渠道号
	 * @return 
	 */
	public String makeunitcert(String transId,String unitname,String chinaorgcode,String leagalperson,String leaguepaperId,String transname,String transphone,String transpaperId,String p10,String canum,String default1,String default2) {
		// Six fields are mandatory. transname, transphone and transpaperId are put directly,
		// without a null check or guard.
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(unitname, "unitname不能为空！");
		SecureCommonUtil.requireNonNull(chinaorgcode, "chinaorgcode不能为空！");
		SecureCommonUtil.requireNonNull(leagalperson, "leagalperson不能为空！");
		SecureCommonUtil.requireNonNull(leaguepaperId, "leaguepaperId不能为空！");
		SecureCommonUtil.requireNonNull(p10, "p10不能为空！");
		SecureCommonUtil.requireNonNull(canum, "canum不能为空！");
		JSONObject busJson = new JSONObject();
		busJson.put("unitname", unitname);
		busJson.put("chinaorgcode", chinaorgcode);
		busJson.put("leagalperson", leagalperson);
		busJson.put("leaguepaperId", leaguepaperId);
		busJson.put("transname", transname);
		busJson.put("transphone", transphone);
		busJson.put("transpaperId", transpaperId);
		busJson.put("p10", p10);
		busJson.put("canum", canum);
		if(default1 != null){
			busJson.put("default1", default1);
		}
		if(default2 != null){
			busJson.put("default2", default2);
		}
		return dealBussiness(RouteConfig.moreCA_makeUnitCert_url, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
	}
	
	/**
	 * moreCA制个人证书
	 * @param transId 交易ID
	 * @return 
	 */
	public String makepersoncert(String transId,String usesrname,String idnum,String phonenum,String unitname,String p10,String canum,String default1,String default2) {
		// All six business fields are mandatory. The payload key is spelled usesrname, matching
		// the parameter, and that is the key the route receives.
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(usesrname, "usesrname不能为空！");
		SecureCommonUtil.requireNonNull(idnum, "idnum不能为空！");
		SecureCommonUtil.requireNonNull(phonenum, "phonenum不能为空！");
		SecureCommonUtil.requireNonNull(unitname, "unitname不能为空！");
		SecureCommonUtil.requireNonNull(p10, "p10不能为空！");
		SecureCommonUtil.requireNonNull(canum, "canum不能为空！");
		JSONObject busJson = new JSONObject();
		busJson.put("usesrname", usesrname);
		busJson.put("idnum", idnum);
		busJson.put("phonenum", phonenum);
		busJson.put("unitname", unitname);
		busJson.put("p10", p10);
		busJson.put("canum", canum);
		if(default1 != null){
			busJson.put("default1", default1);
		}
		if(default2 != null){
			busJson.put("default2", default2);
		}
		return dealBussiness(RouteConfig.moreCA_makepersonCert_url, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
	}
	
	/**
	 * moreCA更新单位证书
	 * @param transId 交易ID
	 * @param canum 渠道号
	 * @return 
	 */
	public String unitcertupdate(String transId,String certsn,String p10,String canum,String pkcs7,String default1,String default2) {
		// certsn, p10 and canum are mandatory; pkcs7 is put as given, with no check of its own.
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(certsn, "certsn不能为空！");
		SecureCommonUtil.requireNonNull(p10, "p10不能为空！");
		SecureCommonUtil.requireNonNull(canum, "canum不能为空！");
		JSONObject busJson = new JSONObject();
		busJson.put("certsn", certsn);
		busJson.put("p10", p10);
		busJson.put("canum", canum);
		busJson.put("pkcs7", pkcs7);
		if(default1 != null){
			busJson.put("default1", default1);
		}
		if(default2 != null){
			busJson.put("default2", default2);
		}
		return dealBussiness(RouteConfig.moreCA_unitCertupdate_url, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
	}
	
	/**
	 * moreCA更新个人证书
	 * @param transId 交易ID
	 * @param canum 渠道号
	 * @return 
	 */
	public String personcertupdate(String transId,String certsn,String p10,String canum,String pkcs7,String default1,String default2) {
		// Same payload as unitcertupdate; only the route constant differs.
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(certsn, "certsn不能为空！");
		SecureCommonUtil.requireNonNull(p10, "p10不能为空！");
		SecureCommonUtil.requireNonNull(canum, "canum不能为空！");
		JSONObject busJson = new JSONObject();
		busJson.put("certsn", certsn);
		busJson.put("p10", p10);
		busJson.put("canum", canum);
		busJson.put("pkcs7", pkcs7);
		if(default1 != null){
			busJson.put("default1", default1);
		}
		if(default2 != null){
			busJson.put("default2", default2);
		}
		return dealBussiness(RouteConfig.moreCA_personCertupdate_url, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
	}
	
	/**
	 * moreCA证书吊销（单位）
	 * @param transId 交易ID
	 * @param canum 渠道号
	 * @param certsn 吊销证书序列号
	 * @return 
	 */
	public String unitcertrevoke(String transId,String canum,String certsn,String message) {
		// certsn and canum are mandatory. message is put directly without a guard, and this makes
		// the unit revocation payload one key larger than the person variant.
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(certsn, "certsn不能为空！");
		SecureCommonUtil.requireNonNull(canum, "canum不能为空！");
		JSONObject busJson = new JSONObject();
		busJson.put("certsn", certsn);
		busJson.put("message", message);
		busJson.put("canum", canum);
		return dealBussiness(RouteConfig.moreCA_unitcertRevoke_url, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
	}
	
	/**
	 * moreCA证书吊销（个人）
	 * @param transId 交易ID
	 * @param canum 渠道号
	 * @param certsn 吊销证书序列号
	 * @return 
	 */
	public String personcertrevoke(String transId,String canum,String certsn) {
		// Sends only certsn and canum, both mandatory.
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(certsn, "certsn不能为空！");
		SecureCommonUtil.requireNonNull(canum, "canum不能为空！");
		JSONObject busJson = new JSONObject();
		busJson.put("certsn", certsn);
		busJson.put("canum", canum);
		return dealBussiness(RouteConfig.moreCA_personcertRevoke_url, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
	}
	
	/**
	 * moreCA(单位证书)证书查询状态
	 * @param transId 交易ID
	 * @param canum 渠道号
	 * @param cert 证书
	 * @return 
	 */
	public String unitquerycertstate(String transId,String canum,String cert) {
		// canum and cert are mandatory and make up the whole payload.
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(canum, "canum不能为空！");
		SecureCommonUtil.requireNonNull(cert, "cert不能为空！");
		JSONObject busJson = new JSONObject();
		busJson.put("canum", canum);
		busJson.put("cert", cert);
		return dealBussiness(RouteConfig.moreCA_unitqueryCertState_url, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
	}
	
	/**
	 * moreCA(个人证书)证书查询状态
	 * @param transId 交易ID
	 * @param canum 渠道号
	 * @param cert 证书
	 * @return 
	 */
	public String personquerycertstate(String transId,String canum,String cert) {
		// Same two-key payload as unitquerycertstate, sent to the person route.
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(canum, "canum不能为空！");
		SecureCommonUtil.requireNonNull(cert, "cert不能为空！");
		JSONObject busJson = new JSONObject();
		busJson.put("canum", canum);
		busJson.put("cert", cert);
		return dealBussiness(RouteConfig.moreCA_personqueryCertState_url, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
	}
	
	
	/**
	 * moreCA证书查询状态
	 * @param transId 交易ID
	 * @param cert 证书
	 * @return 
	 */
	public String querycertstate(String transId,String cert) {
		// Needs only cert; unlike the unit and person variants, no canum is sent.
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(cert, "cert不能为空！");
		JSONObject busJson = new JSONObject();
		busJson.put("cert", cert);
		return dealBussiness(RouteConfig.moreCA_querycertstate_url, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
	}
	
	
	/**
	 * 上传公司佐证材料
	 * @param transId
	 * @param companyCode 统一社会信用代码
	 * @param businessLicense 营业执照
	 * @param identityCard 证件号（身份证）
	 * @return
	 */
	public String companyFileUpload(String transId,String companyCode,String businessLicense,String identityCard,String default1,String default2) {
		// All three business fields are mandatory and are sent as given; businessLicense and
		// identityCard get no format check here.
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(companyCode, "companyCode不能为空！");
		SecureCommonUtil.requireNonNull(businessLicense, "businessLicense不能为空！");
		SecureCommonUtil.requireNonNull(identityCard, "identityCard不能为空！");
		JSONObject busJson = new JSONObject();
		busJson.put("companyCode", companyCode);
		busJson.put("businessLicense", businessLicense);
		busJson.put("identityCard", identityCard);
		return dealBussiness(RouteConfig.certService_companyFileUpload_url, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
	}

	/**
	 * Looks up by companyCode alone, checked only for presence, so the payload has that single
	 * key.
	 */
	public String searchCompanyStatus(String transId,String companyCode,String default1,String default2) {
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(companyCode, "companyCode不能为空！");
		JSONObject busJson = new JSONObject();
		busJson.put("companyCode", companyCode);
		return dealBussiness(RouteConfig.certService_searchCompanyStatus_url, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
	}

	/**
	 * 对原文数据的P1签名
	 * @param transId
	 * @param reqDoc 待签名的数据源
	 * @param orgCertNum 组织证书细节信息
	 * @param serviceCode 卡厂商分配的账号
	 * @return
	 */
	public String signatureDataP1(String transId,String reqDoc,String orgCertNum,String serviceCode,String default1,String default2,String default3) {
		// Signs the original data in reqDoc rather than a hash. Unlike signVerify, this method
		// applies neither the base64 pattern nor the length limit to reqDoc.
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(reqDoc, "reqDoc不能为空！");
		SecureCommonUtil.requireNonNull(orgCertNum, "orgCertNum不能为空！");
		JSONObject busJson = new JSONObject();
		busJson.put("reqDoc", reqDoc);
		busJson.put("orgCertNum", orgCertNum);
		if(serviceCode != null){
			busJson.put("serviceCode", serviceCode);
		}
		if(default1 != null){
			busJson.put("default1", default1);
		}
		if(default2 != null){
			busJson.put("default2", default2);
		}
		if(default3 != null){
			busJson.put("default3", default3);
		}
		return dealBussiness(RouteConfig.cert_signatureDataP1_url, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
	}
	
	/**
	 * 工单对原文数据的P1签名
	 * @param transId
	 * @param reqDoc 待签名的数据源 
	 * @param incidentId 工单编号（申请工单回送的编号）
	 * @return
	 */
	public String incidenSignatureDataP1(String transId,String reqDoc,String incidentId) {
		// Works like incidenSignatureP1 but carries the original data in reqDoc instead of a hash,
		// again without a size or format check.
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(reqDoc, "reqDoc不能为空！");
		SecureCommonUtil.requireNonNull(incidentId, "incidentId不能为空！");
		JSONObject busJson = new JSONObject();
		busJson.put("reqDoc", reqDoc);
		busJson.put("incidentId", incidentId);
		return dealBussiness(RouteConfig.cert_incidenSignatureDataP1_url, transId, busJson.toJSONString(), PreRouteUtils::requestBusiness);
	}
	
}
