/*
 * Sends the HTTP POSTs to the front routing service: random-number requests, key initialization
 * and business calls. Each method serializes a SendRouteData with fastjson, prints it, posts it
 * through the private request and parses the reply into RcvRouteData. requestBusiness and request
 * throw ResultDataException without declaring it, so that exception type must be unchecked.
 */
package com.talbenix;

import com.velberio.core.poll.HttpRequestUtils;
import com.velberio.exception.DataTransferException;
import com.velberio.exception.ResultDataException;
import com.velberio.model.RcvRouteData;
import com.velberio.model.SendRouteData;
import com.velberio.model.SignatureInfo;

import xjyb.com.alibaba.fastjson.JSONObject;

class PreRouteUtils {

    //基础随机数申请
    protected static String requestRandom(String appId, String preId, String transId) throws DataTransferException, ResultDataException {
        SendRouteData routeData = new SendRouteData(appId, preId, transId);
        String sendJsonStr = JSONObject.toJSONString(routeData);
        System.out.println("\u8bf7\u6c42\u968f\u673a\u6570\u53d1\u9001\u6570\u636e:" + sendJsonStr);
        String res = request(RouteConfig.RANDOM_URL, sendJsonStr);
        System.out.println("\u8bf7\u6c42\u968f\u673a\u6570\u63a5\u6536\u6570\u636e:" + res);
        RcvRouteData jsonObject = null;
        try {
            // A reply whose status is not OK propagates the ResultDataException thrown by
            // checkStatusOk. Any other failure here, such as unparseable JSON, is wrapped under
            // one fixed code together with the cause's message.
            jsonObject = JSONObject.parseObject(res, RcvRouteData.class);
            jsonObject.checkStatusOk();
            JSONObject resJson = JSONObject.parseObject(jsonObject.getData());
            return resJson.getString("random");
        } catch (ResultDataException e) {
            throw e;
        } catch (Exception e) {
            throw new ResultDataException("0101001006100", e.getMessage(), e);
        }
    }

    //密钥初始化
    protected static RcvRouteData requestSymKey(String appId, String preId, String transId, SignatureInfo data) throws DataTransferException, ResultDataException {
        SendRouteData routeData = new SendRouteData(appId, preId, transId, data);
        String jsonStr = JSONObject.toJSONString(routeData);
        System.out.println("\u5bc6\u94a5\u521d\u59cb\u5316\u53d1\u9001\u6570\u636e:" + jsonStr);
        String res = request(RouteConfig.REQ_PASSWORD_URL, jsonStr);
        System.out.println("\u5bc6\u94a5\u521d\u59cb\u5316\u63a5\u6536\u6570\u636e:" + res);
        try {
            // The status is not checked here, so the caller must inspect the returned
            // RcvRouteData. A parse failure reports the raw reply in its message.
            RcvRouteData resData = JSONObject.parseObject(res, RcvRouteData.class);
            return resData;
        } catch (Exception e) {
            throw new ResultDataException("0101001006002", "\u6570\u636e\u683c\u5f0f\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u8f93\u51fa\u7ed3\u679c\uff1a" + res, e);
        }
    }


    //业务请求
    protected static RcvRouteData requestBusiness(String url, SendRouteData preRouteData) {
        System.out.println("URL: \u3010" + url + "\u3011,\u53d1\u9001\u6570\u636e:\u3010" + preRouteData.toJSONString() + "\u3011");
        String res = request(url, preRouteData.toJSONString());
        System.out.println("\u63a5\u6536\u5230\u6570\u636e: \u3010" + res + "\u3011");
        try {
            // Like requestSymKey, this returns the reply without checking its status. The error
            // message adds the sent payload to the raw reply so the two can be matched.
            RcvRouteData resRouteData = JSONObject.parseObject(res, RcvRouteData.class);
            return resRouteData;
        } catch (Exception e) {
            throw new ResultDataException("0101001006002", "\u6570\u636e\u683c\u5f0f\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u8f93\u51fa\u7ed3\u679c\uff1a" + res + "\uff0c\u53d1\u9001\u6570\u636e\uff1a" + preRouteData.toJSONString(), e);
        }
    }


    private static String request(String url, String body) {
        String res = HttpRequestUtils.sendPostRequest(url, body);
        // Only null is rejected here; an empty string passes through to the parsers.
        if (res == null) {
            throw new ResultDataException("0101001006001", "\u524d\u7f6e\u8def\u7531\u8fd4\u56de\u7ed3\u679c\u4e3anull");
        }
        return res;
    }


}
