/*
 * Merges two objects into one JSON text with Gson.
 */
package com.galleto.voucher.common.utils;

import com.galleto.voucher.common.pojo.accounting.AccountingEntityInformation;
import com.galleto.voucher.common.pojo.receiver.IReceiver;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class JsonUtil {

    /**
     * 收取端业务对象与会计信息合并成一个json（会计信息的字段并入收取端对象的json）
     */
    public static String combinedJson(IReceiver receiver, AccountingEntityInformation accountingEntityInformation) {
        Gson gson = new Gson();
        // Both arguments must serialise to JSON objects; a null argument serialises to JSON null,
        // and getAsJsonObject then throws.
        JsonObject jo = gson.toJsonTree(receiver).getAsJsonObject();
        gson.toJsonTree(accountingEntityInformation).getAsJsonObject().entrySet()
                .forEach(e -> jo.add(e.getKey(), e.getValue()));
        return jo.toString();
    }
}
