/*
 * Holds one electronic invoice as a receiver of voucher type ntrev_gpm_receiver, and the Gson keys
 * name each field when it is serialized. The builder sets three required status flags and may
 * preset the id, bill date and paid amount, and filledRequired fills these from a JSON document.
 */
package com.galleto.voucher.common.pojo.receiver;

import com.alibaba.fastjson.JSONObject;
import com.galleto.voucher.common.enums.VoucherTypeEnum;
import com.google.gson.annotations.SerializedName;

import lombok.Builder;
import lombok.NonNull;

public class NtrevReceiver implements IReceiver {
    @SerializedName("EINVOICE_ID")
    private String  eInvoiceId;
    @SerializedName("BILL_DATE")
    private String  billDate;
    @SerializedName("PAID_AMT")
    private String  paidAmt;
    @SerializedName("WhetherInvoiceIsRedInvoice")
    @NonNull
    private Boolean whetherInvoiceIsRedInvoice;                  // 发票是否红冲
    @SerializedName("WhetherInvoiceHasBeenChecked")
    @NonNull
    private Boolean whetherInvoiceHasBeenChecked;                  // 发票是否已勾选
    @SerializedName("WhetherInvoiceHasBeenBooked")
    @NonNull
    private Boolean whetherInvoiceHasBeenBooked;                  // 发票是否已入帐

    @Override
    public VoucherTypeEnum getVoucherType(){
        return VoucherTypeEnum.ntrev_gpm_receiver;
    }

    @Override
    public void filledRequired(JSONObject jo){
        // The id is always taken from HEADER and replaces any builder value. HEADER must be
        // present, because fastjson returns null for a missing object and the chained getString
        // then throws NullPointerException.
        eInvoiceId = jo.getJSONObject("HEADER").getString("EINVOICE_ID");
        // Bill date and paid amount are read from EINVOICE_DATA.MAIN only while still null, so a
        // value given to the builder is kept.
        if(billDate == null){
            billDate = jo.getJSONObject("EINVOICE_DATA").getJSONObject("MAIN").getString("BILL_DATE");
        }
        if(paidAmt == null){
            paidAmt = jo.getJSONObject("EINVOICE_DATA").getJSONObject("MAIN").getString("PAID_AMT");
        }
    }

    /**
     * Lombok adds null checks for the three flags, which throw NullPointerException; the string
     * fields may be null.
     */
    @Builder
    NtrevReceiver(String eInvoiceId, String billDate, String paidAmt,
                  @NonNull Boolean whetherInvoiceIsRedInvoice,
                  @NonNull Boolean whetherInvoiceHasBeenChecked,
                  @NonNull Boolean whetherInvoiceHasBeenBooked) {
        this.eInvoiceId = eInvoiceId;
        this.billDate = billDate;
        this.paidAmt = paidAmt;
        this.whetherInvoiceIsRedInvoice = whetherInvoiceIsRedInvoice;
        this.whetherInvoiceHasBeenChecked = whetherInvoiceHasBeenChecked;
        this.whetherInvoiceHasBeenBooked = whetherInvoiceHasBeenBooked;
    }
}
