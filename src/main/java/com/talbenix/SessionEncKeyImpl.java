/*
 * Initialises the shared session encryption key. After checking that the certificate is readable,
 * it requests a random value, signs it, sends that signature and the encryption certificate to
 * request a symmetric key, and stores the resulting KeyInfo in AppContext.
 */
package com.talbenix;

import com.velberio.ca.SecureService;
import com.velberio.config.PasswordServiceConfig;
import com.velberio.exception.CertificateAPIException;
import com.velberio.exception.ConfigException;
import com.velberio.exception.SecureException;
import com.velberio.model.RcvRouteData;
import com.velberio.model.SignatureInfo;
import com.velberio.util.SecureCommonUtil;

import xjyb.com.alibaba.fastjson.JSONObject;

public class SessionEncKeyImpl {

	/**
	 * These fields are read once, when the singleton is built, so later changes to the
	 * configuration or the secure service are not picked up.
	 */
	private final String appId = PasswordServiceConfig.getInstance().getAppid();
	private final String preId = PasswordServiceConfig.getInstance().getPreid();
	private final SecureService secureService = AppContext.getInstance().getSecureService();

	private SessionEncKeyImpl() {
	};

	private static final class Holder {
		private static final SessionEncKeyImpl instance = new SessionEncKeyImpl();
	}

	public static final SessionEncKeyImpl getInstance() {
		return Holder.instance;
	}

	/**
	 * 初始化安全报文密钥，业务流程入口处需要先调用方法来初始化安全报文密钥<br>
	 * 
	 * @param transId 商户交易流水号唯一
	 * @return String 初始化密钥结果JSON格式返回<br>
	 *         {"message":"success","status":"0","transId":"1"}
	 */
	public String initSecureKey(final String transId) {
		JSONObject res = new JSONObject(4);
		try {
			if (!secureService.checkCertExists()) {
				throw new CertificateAPIException("0101001004001", "证书读取失败，无法初始化！");
			}
			initKey(transId);
			res.put("transId", transId);
			res.put("status", "0");
			res.put("message", "success");
		} catch (SecureException e) {
			throw e;
		} catch (Exception e) {
			throw new ConfigException("0101001003004", e.getMessage(), e);
		}
		return JSONObject.toJSONString(res);
	}

	private void initKey(final String transId) throws SecureException {
		SecureCommonUtil.checkTransId(transId);
		final AppContext appContext = AppContext.getInstance();
		// Serialises key initialisation on the singleton so that concurrent callers, such as the
		// hourly update task, do not interleave the random, sign and request steps.
		synchronized (this) {
			initSecureKey(appContext, transId);
		}
	}

	private void initSecureKey(AppContext appContext, String transId) {
		String random = PreRouteUtils.requestRandom(appId, preId, transId);
		String signMsg = secureService.signatureByPreIDP12(random);
		String encCert = secureService.getEncryptCert();
		SignatureInfo si = SignatureInfo.createSM4(signMsg, encCert);
		RcvRouteData resRouteData = PreRouteUtils.requestSymKey(appId, preId, transId, si);
		// These checks run before KeyInfo.create, so decoding only ever sees a response that has
		// passed them.
		resRouteData.checkStatusOk().checkDataNonNull();
		KeyInfo secureKey = KeyInfo.create(resRouteData.getData(), secureService);
		appContext.initCurrentKey(secureKey);
	}

}
