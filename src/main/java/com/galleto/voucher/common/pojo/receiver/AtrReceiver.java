/*
 * Holds one air transport electronic receipt, with PascalCase keys for Gson (@SerializedName) and,
 * on some fields, fastjson (@JSONField). filledRequired copies the receipt number, fare, issuing
 * party and issue date out of a fastjson JSONObject. It also marks the receipt red when any
 * original-receipt or red-reason key is present. The status flags and tax period are not read from
 * JSON and must come from the builder.
 */
package com.galleto.voucher.common.pojo.receiver;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.galleto.voucher.common.enums.VoucherTypeEnum;
import com.google.gson.annotations.SerializedName;

import lombok.Builder;
import lombok.NonNull;

@Builder
public class AtrReceiver implements IReceiver {
    @SerializedName("ElectronicInvoiceAirTransportReceiptNumber")
    @JSONField(name = "ElectronicInvoiceAirTransportReceiptNumber")
    private String electronicInvoiceAirTransportReceiptNumber;
    @SerializedName("Fare")
    private String fare;
    @SerializedName("IssueParty")
    private String issueParty;
    @SerializedName("IssueDate")
    private String issueDate;
    @SerializedName("WhetherReceiptIsRedReceipt")
    @JSONField(name = "WhetherReceiptIsRedReceipt")
    private boolean whetherInvoiceIsRedInvoice;
    @SerializedName("WhetherInvoiceHasBeenChecked")
    @JSONField(name = "WhetherInvoiceHasBeenChecked")
    @NonNull
    private Boolean whetherInvoiceHasBeenChecked;
    @SerializedName("WhetherInvoiceHasBeenBooked")
    @JSONField(name = "WhetherInvoiceHasBeenBooked")
    @NonNull
    private Boolean whetherInvoiceHasBeenBooked;
    @SerializedName("WhetherInvoiceHasBeenDeducted")
    @JSONField(name = "WhetherInvoiceHasBeenDeducted")
    @NonNull
    private Boolean whetherInvoiceHasBeenDeducted;
    @SerializedName("TaxPeriodOfInvoiceDeduction")
    @JSONField(name = "TaxPeriodOfInvoiceDeduction")
    @NonNull
    private String taxPeriodOfInvoiceDeduction;

    @Override
    public VoucherTypeEnum getVoucherType() {
        return VoucherTypeEnum.atr_receiver;
    }

    @Override
    public void filledRequired(JSONObject jo) {
        // A null jo throws NullPointerException here; an absent key yields null rather than an
        // error.
        this.electronicInvoiceAirTransportReceiptNumber = jo.getString("ElectronicInvoiceAirTransportReceiptNumber");
        // any reference to an original receipt or a red-letter reason marks this as a red receipt
        if (jo.getString("NumberOfOriginalReceipt") != null
                || jo.getString("OriginalElectronicInvoiceAirTransportReceiptNumber") != null
                || jo.getString("ReasonOfRushRed") != null) {
            // The flag is only ever set to true, never back to false, so a second call on the same
            // object keeps an earlier red marking.
            this.whetherInvoiceIsRedInvoice = true;
        }
        this.fare = jo.getString("Fare");
        this.issueParty = jo.getString("IssueParty");
        this.issueDate = jo.getString("IssueDate");
    }
}
