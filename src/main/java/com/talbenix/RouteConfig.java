/*
 * Builds the full gateway endpoint URLs for every route this package calls. The static block reads
 * the gate base URL once from the configuration singleton and appends a fixed relative path for
 * each constant. The fields are never recomputed, so a base URL that changes after the class has
 * loaded is never seen here. The routes cover pre-route key and certificate requests, atomic
 * symmetric, SM2 and SM9 operations, the certificate and seal gateway, timestamps, co-signing and
 * batch commands, identity and bank checks, and PC and APP certificate handling.
 */
package com.talbenix;

import com.velberio.config.PasswordServiceConfig;

public class RouteConfig {
	// 支持两种类型的路由：
	// 预路由服务
	// 原子服务

	// 预路由服务地址部分
	// 随机数
	protected static final String RANDOM_URL;
	// 请求服务密钥
	protected static final String REQ_PASSWORD_URL;
	// 密钥更新
	protected static final String PASSWORDUPD_URL;
	// 签发个人证书
	protected static final String MAKECERT_URL;
	// 签发企业证书
	protected static final String MAKE_ENT_CERT_URL;
	// 更新证书
	protected static final String UPDATECERT_URL;
	// 撤销证书
	protected static final String REVOKECERT_URL;
	// 批量用印
	protected static final String SIGNMULTICA_URL;
	// 签名验签
	protected static final String VERIFY_URL;
	// 上传印章
	protected static final String UPLOADSEAL_URL;
	// 获取印章
	protected static final String GETSEAL_URL;

	// 证书服务网关
	// 注册用户信息
	protected static final String cert_createCert_url;
	// 更新用户信息
	protected static final String CERT_UPDATECERT_URL;
	// 撤销证书
	protected static final String CERT_REVOKECERT;

	// 原子服务
	protected static final String atomicservice_HsmEncrypData;
	/**
	 * Decrypt counterpart of atomicservice_HsmEncrypData. Both resolve under client/symmetric, the
	 * same prefix the key generate, distribute, query and update endpoints use, while the SM2
	 * operations that follow resolve under atom/sm2.
	 */
	protected static final String atomicservice_HsmDecryptData;
	protected static final String atomicservice_HsmSM2Sign;
	/**
	 * The SM2 verify, signature, public-key encrypt and private-key decrypt endpoints differ only
	 * in the last path segment under atom/sm2.
	 */
	protected static final String atomicservice_HsmSM2Verify;
	protected static final String atomicservice_HsmSM2PublicKeyEncryptData;
	protected static final String atomicservice_HsmSM2PriKeyDecryptData;
	/**
	 * MAC generation and its verifying counterpart both live under client/mac, outside the
	 * client/symmetric prefix used for encrypt and decrypt.
	 */
	protected static final String atomicservice_HsmGenMac;
	protected static final String atomicservice_HsmVerifyMac;
	/**
	 * From here on, the order of the declarations no longer matches the order of the assignments
	 * in the static block. Java accepts any order, but each blank static final must be assigned
	 * exactly once there, so a newly declared constant that is never assigned will not compile.
	 */
	protected static final String cert_enterpriseSeal_url;
	/**
	 * Resolves to exactly the same URL as UPLOADSEAL_URL, since both append seal/sealImgUpload to
	 * the same base. Editing one path leaves the other unchanged.
	 */
	protected static final String cert_sealImgUpload_url;
	/**
	 * Stands in the same relation to GETSEAL_URL: both append seal/sealImgDownload.
	 */
	protected static final String cert_sealImgDownload_url;
	protected static final String cert_hashSignVerify_url;
	protected static final String cert_incidentCert_url;
	/**
	 * Single-call incident signature endpoint. The first-step variants cert_incidenSignatureP1_url
	 * and cert_incidenSignatureDataP1_url target their own paths under incident/.
	 */
	protected static final String cert_incidenSignature_url;
	/**
	 * Three random-number endpoints exist side by side: this one (business/getRandom),
	 * cert_random_url (client/random/generate) and RANDOM_URL (certservice/requestRandom). They
	 * are distinct URLs, not aliases.
	 */
	protected static final String cert_getRandom_url;
	protected static final String cert_versifySignature_url;
	protected static final String cert_registerEnterprise_url;
	protected static final String cert_random_url;
	/**
	 * The equipment, HTTPS and dual-certificate endpoints all sit under device/.
	 */
	protected static final String cert_equipmentCert_url;
	protected static final String cert_enterpriseSealP1_url;
	protected static final String cert_incidenSignatureP1_url;
	protected static final String cert_httpsCert_url;
	protected static final String cert_makeDoubleCert_url;
	/**
	 * The CRL download, certificate query and certificate state endpoints share the certservice/
	 * prefix with the pre-route issuance, update and revocation URLs.
	 */
	protected static final String cert_downloadCRL_url;
	protected static final String cert_hashSignVerifyP1_url;
	protected static final String cert_queryCertState_url;
	protected static final String cert_queryCert_url;
	protected static final String cert_signVerify_url;
	protected static final String cert_signVerifyP1_url;
	protected static final String cert_incidentCertMake_url;
	protected static final String cert_certAuth_url;
	/**
	 * The certAuth, sealsRevoked, sealQuery and smsCode endpoints are grouped under sealManager/.
	 */
	protected static final String cert_sealsRevoked_url;
	protected static final String cert_sealQuery_url;
	protected static final String cert_smsCode_url;
	/**
	 * The P7 and P1 authenticated signing endpoints differ only in that segment under
	 * sealService/.
	 */
	protected static final String cert_signP7WithAuth_url;
	protected static final String cert_signP1WithAuth_url;
	protected static final String atomicservice_HsmSymmetric;
	protected static final String atomicservice_HsmDistribute;
	protected static final String atomicservice_HsmQuery;
	protected static final String atomicservice_HsmUpdate;
	protected static final String atomicservice_HsmEncrypAndMac;
	protected static final String atomicservice_HsmVerifyAndDecrypt;
	/**
	 * Its path segment is hyphenated (create-ts-response), unlike the camel-case segments used by
	 * the other routes.
	 */
	protected static final String timestamp_CreateTsResponse;
	protected static final String atomSm9_GetServerInfo;
	protected static final String atomSm9_GetPubInfo;
	protected static final String atomSm9_GetUserInfo;
	/**
	 * Despite the Get in its name, this field resolves to atom/sm9/genUserKey, and the AndSave
	 * variant resolves to atom/sm9/genUserKeyAndSave.
	 */
	protected static final String atomSm9_GetUserKey;
	protected static final String atomSm9_GetUserKeyAndSave;
	protected static final String atomSm9_Signature;
	protected static final String atomSm9_Verify;
	protected static final String atomSm9_Encrypt;
	protected static final String atomSm9_Decrypt;
	/**
	 * The chip key, device key, device key status and device check endpoints also resolve under
	 * atom/sm9/, although the static block assigns them as a separate group.
	 */
	protected static final String atomSm9_GenChipKey;
	protected static final String atomSm9_GenDeviceKey;
	protected static final String atomSm9_GetDeviceKeyStatus;
	protected static final String atomSm9_DeviceCheck;
	/**
	 * Co-signing goes through one generic endpoint, MobileShield/serviceApi, and batch hardware
	 * commands go through hsmCmd/common on the next line.
	 */
	protected static final String coSignature_serviceApi;
	protected static final String hsmcmd_common;
	/**
	 * Certificate deletion resolves under sealService/, not under cert/ like cert_createCert_url
	 * and its update and revoke siblings.
	 */
	protected static final String cert_deleteCert_url;
	/**
	 * The identity_ constants spread across several path prefixes (identity, identityFace, mobile,
	 * bankcard, enterprise, payVerify, dictBank, ocrIdCard, ocr, ocrBuslicense and face), so the
	 * field prefix says nothing about the path prefix.
	 */
	protected static final String identity_checkIdentity_url;
	protected static final String identity_checkIdface_url;
	protected static final String identity_checkIdentityFour_url;
	protected static final String identity_checkIdfaceFour_url;
	protected static final String identity_checkMobile_url;
	protected static final String identity_checkBankcardThree_url;
	protected static final String identity_checkBankcardFour_url;
	protected static final String identity_checkTwoItem_url;
	protected static final String identity_checkThreeItem_url;
	protected static final String identity_checkFourItem_url;
	protected static final String identity_checkEnterpriseDetailInfo_url;
	protected static final String identity_checkAccountVerifyCode_url;
	protected static final String identity_checkAccount_url;
	protected static final String identity_getDictBankName_url;
	protected static final String identity_getDictBankAddress_url;
	protected static final String identity_queryPayResult_url;
	protected static final String identity_checkVerifyCode_url;
	protected static final String identity_faceOcr_url;
	protected static final String identity_backOcr_url;
	protected static final String identity_bankcard_url;
	protected static final String identity_ocrBusLic_url;
	protected static final String identity_compareFace_url;
	/**
	 * The PC and APP upload routes differ only in the channel segment of
	 * certservice/PC/userinfoupload and certservice/APP/userinfoupload.
	 */
	protected static final String certservice_userinfoPCUpload_url;
	protected static final String certservice_userinfoAPPUpload_url;
	/**
	 * The moreCA_ constants pair a PC unit-certificate path with an APP person-certificate path
	 * for issue, update, revoke and state query. moreCA_querycertstate_url is the only one without
	 * a channel segment.
	 */
	protected static final String moreCA_makeUnitCert_url;
	protected static final String moreCA_makepersonCert_url;
	protected static final String moreCA_unitCertupdate_url;
	protected static final String moreCA_personCertupdate_url;
	protected static final String moreCA_unitcertRevoke_url;
	protected static final String moreCA_personcertRevoke_url;
	protected static final String moreCA_unitqueryCertState_url;
	protected static final String moreCA_personqueryCertState_url;
	protected static final String moreCA_querycertstate_url;
	/**
	 * These last four give each function its own endpoint: company file upload and company status
	 * under sealService/, and the data-signing first steps under sealService/ and incident/.
	 */
	protected static final String certService_companyFileUpload_url;
	protected static final String certService_searchCompanyStatus_url;
	protected static final String cert_signatureDataP1_url;
	protected static final String cert_incidenSignatureDataP1_url;


	static {
		// Read once. Every constant below is this value followed directly by a relative path with
		// no separator added, so the configured value must already end with the path separator.
		// For example, a base G gives G + "seal/verify". A null value would not throw here: Java
		// string concatenation would make every constant start with the text "null". If reading
		// the configuration throws, class initialisation fails, and later uses of RouteConfig fail
		// with NoClassDefFoundError.
		final String gateUrl = PasswordServiceConfig.getInstance().getGateurl();
		// 更新硬件密码机对称密钥
		PASSWORDUPD_URL = gateUrl + "channelkey/HsmUpdateSymKey";

		// 请求变更随机数
		RANDOM_URL = gateUrl + "certservice/requestRandom";

		// 申请主密钥
		REQ_PASSWORD_URL = gateUrl + "channelkey/GetMasterKey";

		// 个人证书签发
		MAKECERT_URL = gateUrl + "certservice/makePerCert";

		// 企业证书签发
		MAKE_ENT_CERT_URL = gateUrl + "certservice/makeEntCert";

		// 证书更新
		UPDATECERT_URL = gateUrl + "certservice/updateCert";

		// 证书撤销
		REVOKECERT_URL = gateUrl + "certservice/revokeCert";

		// 批量多印章签发
		SIGNMULTICA_URL = gateUrl + "sealService/makeCert";

		// 签名验章
		VERIFY_URL = gateUrl + "seal/verify";

		// 上传印章图像
		UPLOADSEAL_URL = gateUrl + "seal/sealImgUpload";

		// 下载印章图像
		GETSEAL_URL = gateUrl + "seal/sealImgDownload";

		// 注册用户信息
		cert_createCert_url = gateUrl + "cert/createCert";

		// 更新用户信息
		CERT_UPDATECERT_URL = gateUrl + "cert/updateCert";

		// 撤销证书
		CERT_REVOKECERT = gateUrl + "cert/revokeCert";

		/* ''''''''''''''''''''''原子服务网关 '''''''''''''''''''''' */
		// HsmEncrypData(加密数据)
		atomicservice_HsmEncrypData = gateUrl + "client/symmetric/encrypt";

		// HsmDecryptData(解密数据)
		atomicservice_HsmDecryptData = gateUrl + "client/symmetric/decrypt";

		// HsmSM2Sign(SM2摘要签名)
		atomicservice_HsmSM2Sign = gateUrl + "atom/sm2/signature";

		// HsmSM2Verify(SM2验签)
		atomicservice_HsmSM2Verify = gateUrl + "atom/sm2/verify";

		// HsmSM2PublicKeyEncryptData(SM2公钥加密数据)
		atomicservice_HsmSM2PublicKeyEncryptData = gateUrl + "atom/sm2/encrypt";

		// HsmSM2PriKeyDecryptData(SM2私钥解密数据)
		atomicservice_HsmSM2PriKeyDecryptData = gateUrl + "atom/sm2/decrypt";

		// HsmGenMac(产生Mac)
		atomicservice_HsmGenMac = gateUrl + "client/mac/generate";
		// HsmVerifyMac(校验Mac)
		atomicservice_HsmVerifyMac = gateUrl + "client/mac/verify";
		// These six key-management and combined-operation paths append generate, distribute,
		// query, update, encryptAndMac and verifyAndDecrypt to client/symmetric/, the prefix of
		// the encrypt and decrypt assignments above.
		atomicservice_HsmSymmetric = gateUrl + "client/symmetric/generate";
		atomicservice_HsmDistribute = gateUrl + "client/symmetric/distribute";
		atomicservice_HsmQuery = gateUrl + "client/symmetric/query";
		atomicservice_HsmUpdate = gateUrl + "client/symmetric/update";
		// The combined encrypt-and-MAC and verify-and-decrypt operations have their own endpoints
		// instead of reusing the separate encrypt and client/mac paths.
		atomicservice_HsmEncrypAndMac = gateUrl + "client/symmetric/encryptAndMac";
		atomicservice_HsmVerifyAndDecrypt = gateUrl + "client/symmetric/verifyAndDecrypt";

		/* ''''''''''''''''''''''用户证书网关 '''''''''''''''''''''' */

		// 企业签章签名签名验签
		cert_enterpriseSeal_url = gateUrl + "sealService/signature";

		// 印章图片上传
		cert_sealImgUpload_url = gateUrl + "seal/sealImgUpload";

		// 印章图片下载
		cert_sealImgDownload_url = gateUrl + "seal/sealImgDownload";

		// 输入原文签名验签
		cert_hashSignVerify_url = gateUrl + "sealService/hashSignVerify";

		// 电子回执申请证书
		cert_incidentCert_url = gateUrl + "incident/incidentCert";

		// 电子回执
		cert_incidenSignature_url = gateUrl + "incident/incidenSignature";

		// 获取随机数
		cert_getRandom_url = gateUrl + "business/getRandom";

		// 验签
		cert_versifySignature_url = gateUrl + "business/versifySignature";

		// 基础信息注册
		cert_registerEnterprise_url = gateUrl + "enterprise/registerEnterprise";
		// 获取随机数(网关新)
		cert_random_url = gateUrl + "client/random/generate";

		// 申请设备证书
		cert_equipmentCert_url = gateUrl + "device/equipmentCert";

		// 企业签名第一步
		cert_enterpriseSealP1_url = gateUrl + "sealService/signatureP1";

		// 电子回执签名第一步
		cert_incidenSignatureP1_url = gateUrl + "incident/incidenSignatureP1";

		// 申请https证书
		cert_httpsCert_url = gateUrl + "device/httpsCert";

		// 设备双证书申请
		cert_makeDoubleCert_url = gateUrl + "device/makeDoubleCert";

		// 下载CRL
		cert_downloadCRL_url = gateUrl + "certservice/downloadCRL";

		// 原文签名验签第一步
		cert_hashSignVerifyP1_url = gateUrl + "sealService/hashSignVerifyP1";

		// 查询证书状态
		cert_queryCertState_url = gateUrl + "certservice/queryCertState";

		// 证书查询
		cert_queryCert_url = gateUrl + "certservice/queryCert";

		// 签名验签
		cert_signVerify_url = gateUrl + "sealService/signVerify";

		// 签名验签第一步
		cert_signVerifyP1_url = gateUrl + "sealService/signVerifyP1";

		// 事故处理签名接口
		cert_incidentCertMake_url = gateUrl + "incident/incidentCertMake";

		// 单位注册
		cert_certAuth_url = gateUrl + "sealManager/certAuth";

		// 企业注销
		cert_sealsRevoked_url = gateUrl + "sealManager/sealsRevoked";

		// 印章查询
		cert_sealQuery_url = gateUrl + "sealManager/sealQuery";

		// 短信下发
		cert_smsCode_url = gateUrl + "sealManager/smsCode";

		// P7带鉴权签名
		cert_signP7WithAuth_url = gateUrl + "sealService/signP7WithAuth";

		// P1带鉴权签名
		cert_signP1WithAuth_url = gateUrl + "sealService/signP1WithAuth";

		/* '''''''''''''''''''''' 时间戳 ''''''''''''''''''''''''''' */
		// 产生时间戳
		timestamp_CreateTsResponse = gateUrl + "timestamp/create-ts-response";

		/* '''''''''''''''''''''' sm9 原子交易 ''''''''''''''''''''''''''' */
		atomSm9_GetServerInfo = gateUrl + "atom/sm9/getServerInfo";
		// Each SM9 atomic operation is a single segment under atom/sm9/, with the server, public
		// and user information queries placed beside user key generation.
		atomSm9_GetPubInfo = gateUrl + "atom/sm9/getPubInfo";
		atomSm9_GetUserInfo = gateUrl + "atom/sm9/getUserInfo";
		atomSm9_GetUserKey = gateUrl + "atom/sm9/genUserKey";
		atomSm9_GetUserKeyAndSave = gateUrl + "atom/sm9/genUserKeyAndSave";
		atomSm9_Signature = gateUrl + "atom/sm9/signature";
		atomSm9_Verify = gateUrl + "atom/sm9/verify";

		// Encryption and decryption follow signing and verification under the same atom/sm9/
		// prefix.
		atomSm9_Encrypt = gateUrl + "atom/sm9/encrypt";
		atomSm9_Decrypt = gateUrl + "atom/sm9/decrypt";

		/* '''''''''''''''''''''' 长安链网关 ''''''''''''''''''''''''''' */
		// 芯片租户秘钥注册
		atomSm9_GenChipKey = gateUrl + "atom/sm9/genChipKey";
		// 设备注册
		atomSm9_GenDeviceKey = gateUrl + "atom/sm9/genDeviceKey";
		// 设备注册状态查询
		atomSm9_GetDeviceKeyStatus = gateUrl + "atom/sm9/getDeviceKeyStatus";
		// 独立设备校验服务
		atomSm9_DeviceCheck = gateUrl + "atom/sm9/deviceCheck";

		/* '''''''''''''''''''''' 协签 ''''''''''''''''''''''''''' */
		// 协签
		coSignature_serviceApi = gateUrl + "MobileShield/serviceApi";

		/* '''''''''''''''''''''' 批处理 ''''''''''''''''''''''''''' */
		// 批处理
		hsmcmd_common = gateUrl + "hsmCmd/common";

		// 删除证书
		cert_deleteCert_url = gateUrl + "sealService/deleteCert";

		/* ''''''''''''''''''''''信任通网关 '''''''''''''''''''''' */
		// 1、二要素校验（实名）
		identity_checkIdentity_url = gateUrl + "identity/checkIdentity";
		// 2、二要素校验（实名活体）
		identity_checkIdface_url = gateUrl + "identityFace/checkIdface";
		// 3、四要素校验
		identity_checkIdentityFour_url = gateUrl + "identity/checkIdentityFour";
		// 4、四要素校验(活体)
		identity_checkIdfaceFour_url = gateUrl + "identityFace/checkIdfaceFour";
		// 5、手机号校验
		identity_checkMobile_url = gateUrl + "mobile/checkMobile";
		// 6、三要素校验（银行卡）
		identity_checkBankcardThree_url = gateUrl + "bankcard/checkBankcardThree";
		// 7、四要素校验（银行卡）
		identity_checkBankcardFour_url = gateUrl + "bankcard/checkBankcardFour";
		// 8、认证二要素校验（企业名称和法人名称）
		identity_checkTwoItem_url = gateUrl + "enterprise/checkTwoItem";
		// 9、认证三要素校验（企业名称、法人名称和法人身份证号）
		identity_checkThreeItem_url = gateUrl + "enterprise/checkThreeItem";
		// 10、认证四要素校验（企业名称、法人名称、法人身份证号和法人银行卡号）
		identity_checkFourItem_url = gateUrl + "enterprise/checkFourItem";
		// 9.1、企业详情查询
		identity_checkEnterpriseDetailInfo_url = gateUrl + "enterprise/checkEnterpriseDetailInfo";
		// 11、账号验证码校验
		identity_checkAccountVerifyCode_url = gateUrl + "payVerify/checkAccountVerifyCode";
		// 12、银行账户验证
		identity_checkAccount_url = gateUrl + "payVerify/checkAccount";
		// 13、查询银行名称字典接口
		identity_getDictBankName_url = gateUrl + "dictBank/getDictBankName";
		// 14、银行省市地区字典库接口
		identity_getDictBankAddress_url = gateUrl + "dictBank/getDictBankAddress";
		// 15、支付结果查询接口
		identity_queryPayResult_url = gateUrl + "payVerify/queryPayResult";
		// 16、验证码验证接口
		identity_checkVerifyCode_url = gateUrl + "payVerify/checkVerifyCode";
		// 17、ocr身份证正面识别
		identity_faceOcr_url = gateUrl + "ocrIdCard/faceOcr";
		// 18、ocr身份证反面识别
		identity_backOcr_url = gateUrl + "ocrIdCard/backOcr";
		// 19、银行卡识别
		identity_bankcard_url = gateUrl + "ocr/bankcard";
		// 20、营业执照OCR识别
		identity_ocrBusLic_url = gateUrl + "ocrBuslicense/ocrBusLic";
		// 21、人脸比对
		identity_compareFace_url = gateUrl + "face/compareFace";

		/*********************** 证书录入切割 *******************************/
		// 证书录入PC
		certservice_userinfoPCUpload_url = gateUrl + "certservice/PC/userinfoupload";
		// 证书录入APP
		certservice_userinfoAPPUpload_url = gateUrl + "certservice/APP/userinfoupload";
		// PC办理证书
		moreCA_makeUnitCert_url = gateUrl + "moreCA/PC/makeunitcert";
		// APP办理证书
		moreCA_makepersonCert_url = gateUrl + "moreCA/APP/makepersoncert";
		// PC更新证书
		moreCA_unitCertupdate_url = gateUrl + "moreCA/PC/unitcertupdate";
		// APP更新证书
		moreCA_personCertupdate_url = gateUrl + "moreCA/APP/personcertupdate";
		// PC证书撤销
		moreCA_unitcertRevoke_url = gateUrl + "moreCA/PC/unitcertrevoke";
		// App证书撤销
		moreCA_personcertRevoke_url = gateUrl + "moreCA/APP/personcertrevoke";
		// PC端查询证书状态
		moreCA_unitqueryCertState_url = gateUrl + "moreCA/PC/unitquerycertstate";
		// APP端查询证书状态
		moreCA_personqueryCertState_url = gateUrl + "moreCA/APP/personquerycertstate";
		// 查询证书状态
		moreCA_querycertstate_url = gateUrl + "moreCA/querycertstate";

		/****************** 网关新接口（保证功能和函数一对一） ***********************/
		// 上传公司信息
		certService_companyFileUpload_url = gateUrl + "sealService/companyFileUpload";
		// 查询公司审核状态
		certService_searchCompanyStatus_url = gateUrl + "sealService/searchCompanyStatus";
		// 签名数据第一步
		cert_signatureDataP1_url = gateUrl + "sealService/signatureDataP1";
		// 电子回执签名第一步
		cert_incidenSignatureDataP1_url = gateUrl + "incident/incidenSignatureDataP1";

	}
}
