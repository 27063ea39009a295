/*
 * Checks a serviceApi call and wraps the request string as the single "request" field of a JSON
 * object. It passes that object, with transId, to the inherited dealBussiness under the
 * coSignature_serviceApi route, along with PreRouteUtils::requestBusiness.
 */
package com.talbenix;

import com.velberio.util.SecureCommonUtil;

import xjyb.com.alibaba.fastjson.JSONObject;

/**
 * 协同签名接口类
 */
public class CoSignatureImpl extends AbstractBusinessHandler {


	private CoSignatureImpl() {

	}

	private static class Holder {
		private static final CoSignatureImpl INSTANCE = new CoSignatureImpl();
	}

	/**
	 * 获取实例
	 * 
	 * @return CoSignatureImpl
	 */
	public static final CoSignatureImpl getInstance() {
		return Holder.INSTANCE;
	}

	/**
	 * 开放平台交互接口
	 * 
	 * @param transId 必填
	 * @param request 必填
	 * @return 协议定义
	 */
	public String serviceApi(String transId, String request) {

		// transId gets its own check before request is tested for null.
		SecureCommonUtil.checkTransId(transId);
		SecureCommonUtil.requireNonNull(request, "request不能为空！");

		
		JSONObject busJson = new JSONObject();
		busJson.put("request", request);


		return dealBussiness(RouteConfig.coSignature_serviceApi, transId, busJson.toJSONString(),
				PreRouteUtils::requestBusiness);
	}


}
