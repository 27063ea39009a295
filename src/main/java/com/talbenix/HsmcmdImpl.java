package com.talbenix;

import com.velberio.util.SecureCommonUtil;

import xjyb.com.alibaba.fastjson.JSONObject;

/**
 * HSM接口
 */
public class HsmcmdImpl extends AbstractBusinessHandler {

    private HsmcmdImpl() {

    }

    private static class Holder {
        private static final HsmcmdImpl INSTANCE = new HsmcmdImpl();
    }

    /**
     * 获取实例
     * 
     * @return HsmcmdImpl
     */
    public static final HsmcmdImpl getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 将加密机指令传送给加密机执行，返回执行结果。 参数： 1、transId: 事务流水号。
     * 2、inDataLen: 表示接下来的inData的长度。 3、inData : 加密机指令。
     * 
     * 返回值 加密机指令执行返回的结果。
     * 
     * @param transId
     *            must not be null
     * @param inDataLen
     *            must not be null
     * @param inData
     *            must not be null
     * @return 协议定义
     */
    public String common(String transId, String inDataLen, String inData) {

        // transId goes through checkTransId rather than a plain null check.
        SecureCommonUtil.checkTransId(transId);
        SecureCommonUtil.requireNonNull(inDataLen, "inDataLen不能为空！");
        SecureCommonUtil.requireNonNull(inData, "inData不能为空！");

        JSONObject busJson = new JSONObject();
        // inDataLen is forwarded as given. This method does not compare it with the length of
        // inData.
        busJson.put("inDataLen", inDataLen);
        busJson.put("inData", inData);

        // Both fields travel as a single JSON payload on the hsmcmd_common route, sent through
        // PreRouteUtils::requestBusiness.
        return dealBussiness(RouteConfig.hsmcmd_common, transId, busJson.toJSONString(),
                PreRouteUtils::requestBusiness);
    }

}
