/*
 * Base for handlers that send encrypted business data to a URL and return the reply as a JSON
 * string. The constructor captures the shared SecureService and the app and pre ids from
 * PasswordServiceConfig. Each call obtains a 64-byte key group from the current master key and the
 * transaction id. The second key/IV pair encrypts and MACs the request, and the first pair
 * verifies and decrypts the response. A key must already be initialized in AppContext, because
 * getCurrKey throws when none is valid.
 */
package com.talbenix;

import com.velberio.ca.SecureService;
import com.velberio.config.PasswordServiceConfig;
import com.velberio.core.command.RequestCommand;
import com.velberio.model.BusReturnData;
import com.velberio.model.RcvRouteData;
import com.velberio.model.SendRouteData;
import com.velberio.util.SecureCommonUtil;

import java.util.Arrays;

import xjyb.com.alibaba.fastjson.JSONObject;

abstract class AbstractBusinessHandler {

    protected final SecureService secureService;
    protected final String appId ;
    protected final String preId ;


    /**
     * Fields are filled once, at construction, so later changes to the configuration or to the
     * secure service are not picked up by existing handlers.
     */
    protected AbstractBusinessHandler() {
        this.secureService = AppContext.getInstance().getSecureService();
        PasswordServiceConfig config = PasswordServiceConfig.getInstance();
        this.appId = config.getAppid();
        this.preId = config.getPreid();
    }


    protected String dealBussiness(String url, String transId,
                                   String busData, RequestCommand requestCommand) {
        AppContext appContext = AppContext.getInstance();
        KeyInfo currKey = appContext.getCurrKey();
        // The key group depends on transId, so each transaction uses its own keys derived from the
        // same master key.
        byte[] deriveKeyGroup = secureService.decryptKey(currKey.getMasterKey(), transId);
        // Byte layout: 0-15 key1, 16-31 iv1 (response side), 32-47 key2, 48-63 iv2 (request side).
        byte[] key1 = Arrays.copyOfRange(deriveKeyGroup, 0, 16);
        byte[] iv1 = Arrays.copyOfRange(deriveKeyGroup, 16, 32);
        byte[] key2 = Arrays.copyOfRange(deriveKeyGroup, 32, 48);
        byte[] iv2 = Arrays.copyOfRange(deriveKeyGroup, 48, 64);

        System.out.println("加密前data数据【" + busData + "】");

        // busData now holds ciphertext, so the MAC on the next line covers the encrypted data
        // rather than the plaintext.
        busData = secureService.encryptByEnck(key2, busData, iv2);
        String sendMac = secureService.encryptByMak(key2, busData, iv2);
        // The key version goes out with the message alongside the ids, the ciphertext and its MAC.
        SendRouteData sendRouteData = new SendRouteData(appId, preId, transId, currKey.getKeyVersion(),
                busData, sendMac);

        RcvRouteData resRouteData = requestCommand.request(url, sendRouteData);
        BusReturnData busReturnData = new BusReturnData();

        busReturnData.setTransId(resRouteData.getTransId());
        busReturnData.setStatus(resRouteData.getStatus());
        // Only status "0" has its data handled; for any other status the data field of the result
        // stays unset and just the message is copied.
        if (SecureCommonUtil.equals("0", resRouteData.getStatus())) {

            busReturnData.setMessage(resRouteData.getMessage());

            // The order is null checks, then MAC verification, then decryption; the MAC outcome is
            // handed to checkMacEquals before any data is decrypted.
            resRouteData.checkDataNonNull().checkMacNonNull();
            boolean macFlag = secureService.verifyMAC(key1, iv1,
                    resRouteData.getData(),
                    resRouteData.getMac());

            resRouteData.checkMacEquals(macFlag);

            // The response is decrypted with key1/iv1, the pair that was not used for the request.
            String res = secureService.decryptByEnck(key1, resRouteData.getData(), iv1);

            busReturnData.setData(res);
        }else {
            busReturnData.setMessage(resRouteData.getMessage());
        }

        return JSONObject.toJSONString(busReturnData);
    }

    /**
     * 只处理无业务数据的情形，不解析响应中的数据
     */
    protected String dealBussinessWithoutData(String url, String transId, String busData, RequestCommand requestCommand) {
        // Only the request pair is needed, because the response data is neither verified nor
        // decrypted here.
        AppContext appContext = AppContext.getInstance();
        KeyInfo currKey = appContext.getCurrKey();
        byte[] deriveKeyGroup = secureService.decryptKey(currKey.getMasterKey(), transId);
        byte[] key2 = Arrays.copyOfRange(deriveKeyGroup, 32, 48);
        byte[] iv2 = Arrays.copyOfRange(deriveKeyGroup, 48, 64);

        System.out.println("加密前data数据【" + busData + "】");

        busData = secureService.encryptByEnck(key2, busData, iv2);
        String sendMac = secureService.encryptByMak(key2, busData, iv2);
        SendRouteData sendRouteData = new SendRouteData(appId, preId, transId,
                currKey.getKeyVersion(), busData, sendMac);

        RcvRouteData resRouteData = requestCommand.request(url, sendRouteData);
        BusReturnData busReturnData = new BusReturnData();
        busReturnData.setTransId(resRouteData.getTransId());
        busReturnData.setStatus(resRouteData.getStatus());
        busReturnData.setMessage(resRouteData.getMessage());
        // The reply carries only the transaction id, status and message, whatever the status
        // value.
        return JSONObject.toJSONString(busReturnData);
    }

}
