/*
 * Holds a czei electronic bill with an id and three required status flags. filledRequired takes
 * the id from a nested HEADER object. The flags come only from the builder, which throws
 * NullPointerException if any is left null.
 */
package com.galleto.voucher.common.pojo.receiver;

import com.alibaba.fastjson.JSONObject;
import com.galleto.voucher.common.enums.VoucherTypeEnum;
import com.google.gson.annotations.SerializedName;

import lombok.Builder;
import lombok.NonNull;

@Builder
public class CzpjReceiver implements IReceiver {
    //电子票据识别码
    @SerializedName("EINVOICE_ID")
    private String eInvoiceId;
    //发票是否为红票
    @SerializedName("WhetherInvoiceIsRedInvoice")
    @NonNull
    private Boolean whetherInvoiceIsRedInvoice;
    //发票是否已经勾选
    @SerializedName("WhetherInvoiceHasBeenChecked")
    @NonNull
    private Boolean whetherInvoiceHasBeenChecked;
    //发票是否已经入账
    @SerializedName("WhetherInvoiceHasBeenBooked")
    @NonNull
    private Boolean whetherInvoiceHasBeenBooked;

    @Override
    public VoucherTypeEnum getVoucherType() {
        return VoucherTypeEnum.czei;
    }

    @Override
    public void filledRequired(JSONObject jo) {
        // If HEADER is absent, getJSONObject returns null and this chained call throws
        // NullPointerException.
        this.eInvoiceId = jo.getJSONObject("HEADER").getString("EINVOICE_ID");
    }

}
