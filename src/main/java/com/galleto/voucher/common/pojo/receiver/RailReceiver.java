/*
 * Holds one railway e-ticket invoice as a receiver of voucher type rai_receiver, and the Gson keys
 * name each field when it is serialized. The builder must supply three status flags and the
 * deduction tax period, none of them null. filledRequired then copies the ticket number, issue
 * date, amount excluding tax, rate and tax amount from a flat JSON object.
 */
package com.galleto.voucher.common.pojo.receiver;

import com.alibaba.fastjson.JSONObject;
import com.galleto.voucher.common.enums.VoucherTypeEnum;
import com.google.gson.annotations.SerializedName;

import lombok.Builder;
import lombok.NonNull;

public class RailReceiver implements IReceiver {
    @SerializedName("ElectronicInvoiceRailwayETicketNumber")
    private String  electronicInvoiceRailwayETicketNumber;
    @SerializedName("WhetherInvoiceIsRedInvoice")
    @NonNull
    private Boolean whetherInvoiceIsRedInvoice;                  // 发票是否红冲
    @SerializedName("WhetherInvoiceHasBeenBooked")
    @NonNull
    private Boolean whetherInvoiceHasBeenBooked;                  // 发票是否已入帐
    @SerializedName("WhetherInvoiceHasBeenDeducted")
    @NonNull
    private Boolean whetherInvoiceHasBeenDeducted;                  // 发票是否已抵扣
    /**
     * Only the builder sets this value, because filledRequired never touches it.
     */
    @SerializedName("TaxPeriodOfInvoiceDeduction")
    @NonNull
    private String taxPeriodOfInvoiceDeduction;                     // 抵扣所属税期
    @SerializedName("DateOfIssue")
    private String dateOfIssue;
    @SerializedName("TotalAmountExcludingTax")
    private String totalAmountExcludingTax;
    @SerializedName("TaxRate")
    private String taxRate;
    @SerializedName("TaxAmount")
    private String taxAmount;

    @Override
    public VoucherTypeEnum getVoucherType(){
        return VoucherTypeEnum.rai_receiver;
    }

    @Override
    public void filledRequired(JSONObject jo){
        // All five fields are overwritten from top-level keys with no null check, so builder
        // values for them are lost. Because fastjson's getString returns null for an absent key, a
        // missing key leaves that field null.
        electronicInvoiceRailwayETicketNumber = jo.getString("ElectronicInvoiceRailwayETicketNumber");
        dateOfIssue = jo.getString("DateOfIssue");
        totalAmountExcludingTax = jo.getString("TotalAmountExcludingTax");
        taxRate = jo.getString("TaxRate");
        taxAmount = jo.getString("TaxAmount");
    }

    @Builder
    RailReceiver(String electronicInvoiceRailwayETicketNumber,
                 @NonNull Boolean whetherInvoiceIsRedInvoice,
                 @NonNull Boolean whetherInvoiceHasBeenBooked,
                 @NonNull Boolean whetherInvoiceHasBeenDeducted,
                 @NonNull String taxPeriodOfInvoiceDeduction,
                 String dateOfIssue, String totalAmountExcludingTax,
                 String taxRate, String taxAmount) {
        this.electronicInvoiceRailwayETicketNumber = electronicInvoiceRailwayETicketNumber;
        this.whetherInvoiceIsRedInvoice = whetherInvoiceIsRedInvoice;
        this.whetherInvoiceHasBeenBooked = whetherInvoiceHasBeenBooked;
        this.whetherInvoiceHasBeenDeducted = whetherInvoiceHasBeenDeducted;
        this.taxPeriodOfInvoiceDeduction = taxPeriodOfInvoiceDeduction;
        this.dateOfIssue = dateOfIssue;
        this.totalAmountExcludingTax = totalAmountExcludingTax;
        this.taxRate = taxRate;
        this.taxAmount = taxAmount;
    }
}
