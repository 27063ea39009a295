/*
 * Holds one bank electronic receipt, mostly with Gson key names. filledRequired reads only the
 * identifying code, currency and transaction amount from JSON. Every other field keeps its builder
 * value or is set through the Lombok setters.
 */
package com.galleto.voucher.common.pojo.receiver;

import com.alibaba.fastjson.JSONObject;
import com.galleto.voucher.common.enums.VoucherTypeEnum;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

import lombok.Builder;
import lombok.Setter;

/**
 * The setters let callers fill the fields that filledRequired leaves alone, after the builder has
 * created the object.
 */
@Setter
@Builder
public class BkerReceiver implements IReceiver {
    //识别码
    @SerializedName("IdentifyingCode")
    private String identifyingCode;
    //币种
    @SerializedName("Currency")
    private String currency;
    /**
     * Kept as the raw JSON text, unlike amountPayableAndReceivable, which is a BigDecimal.
     */
    @SerializedName("TransactionAmountInFigures")
    private String transactionAmountInFigures;
    //合同号码
    @SerializedName("ContractNumber")
    private String contractNumber;
    //凭证类型
    @SerializedName("TypeOfInvoice")
    private String typeOfInvoice;
    //开出日期
    @SerializedName("DateOfIssue")
    private String dateOfIssue;
    @SerializedName("UniqueCodeOfInvoice")
    private String uniqueCodeOfInvoice;
    @SerializedName("AmountPayableAndReceivable")
    private BigDecimal amountPayableAndReceivable;
    //凭证是否已认领
    private boolean whetherInvoiceHasBeenClaimed;
    //凭证是否已入账
    @SerializedName("WhetherReceiptHasBeenBooked")
    private Boolean whetherReceiptHasBeenBooked;
    //凭证是否已对账
    @SerializedName("WhetherReceiptHasBeenReconciled")
    private boolean whetherReceiptHasBeenReconciled;
    //凭证是否已到账
    @SerializedName("WhetherReceiptHasBeenTransferredToBank")
    private boolean whetherReceiptHasBeenTransferredToBank;

    @Override
    public VoucherTypeEnum getVoucherType() {
        return VoucherTypeEnum.bker_receiver;
    }

    @Override
    public void filledRequired(JSONObject jo) {
        // Absent keys give null, and a null jo throws NullPointerException.
        this.identifyingCode = jo.getString("IdentifyingCode");
        this.currency = jo.getString("Currency");
        this.transactionAmountInFigures = jo.getString("TransactionAmountInFigures");
    }
}
