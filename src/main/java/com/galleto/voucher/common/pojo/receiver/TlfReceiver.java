/*
 * Holds one received invoice record for the inv_tlf_receiver voucher type, with amounts kept as
 * text and its processing status as flags, all serialized under the Gson names on each field. An
 * instance is first built through the Lombok builder on the package-private constructor, which
 * sets every field. filledRequired can then overwrite the seller, amount, date and invoice-code
 * fields from a fastjson object. It leaves the checked, usage, booked, paid, receipt and transfer
 * fields with their builder values, so those must be supplied at build time.
 */
package com.galleto.voucher.common.pojo.receiver;

import com.alibaba.fastjson.JSONObject;
import com.galleto.voucher.common.enums.VoucherTypeEnum;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

import lombok.Builder;
import lombok.NonNull;

public class TlfReceiver implements IReceiver {

    @Override
    public VoucherTypeEnum getVoucherType() {
        // Fixed for every instance, whatever the fields hold.
        return VoucherTypeEnum.inv_tlf_receiver;
    }

    /**
     * Each getString call returns null for an absent key, so the seller, amount and date fields
     * become null when their keys are missing.
     */
    @Override
    public void filledRequired(JSONObject jo) {
        // The unique code is the invoice code followed by the number, for example "A1" and "07"
        // giving "A107". A missing code counts as empty, so a number of "07" alone gives "07".
        this.uniqueCodeOfInvoice = (jo.getString("CodeOfInvoice") == null ? "" : jo.getString("CodeOfInvoice")) + jo.getString("NumberOfInvoice");
        // Any one of the three original-invoice or red-reason keys being present marks the invoice
        // as red. The flag is only ever raised here and never cleared, so a true value set through
        // the builder survives this call.
        if (jo.getString("CodeOfOriginalInvoice") != null || jo.getString("NumberOfOriginalInvoice") != null || jo.getString("ReasonOfRushRed") != null) {
            this.whetherInvoiceIsRedInvoice = true;
        }
        this.nameOfSeller = jo.getString("NameOfSeller");
        this.taxpayerIdentificationNumberUnifiedSocialCreditCodeOfSeller = jo.getString("TaxpayerIdentificationNumberUnifiedSocialCreditCodeOfSeller");
        // The three amounts are copied as raw strings with no parsing or checks, so they need not
        // agree with each other.
        this.totalAmountExcludingTax = jo.getString("TotalAmountExcludingTax");
        this.totalTaxAmount = jo.getString("TotalTaxAmount");
        this.taxIncludedAmountInFigures = jo.getString("TaxIncludedAmountInFigures");
        this.dateOfIssue = jo.getString("DateOfIssue");
        // Unlike the red flag, this is forced to false on every call, overwriting any builder
        // value.
        this.whetherInvoiceHasBeenFactoredSoldOrSecuritized = false;
    }

    /**
     * 发票唯一性代码，代码与票号的拼接
     */
    @SerializedName("UniqueCodeOfInvoice")
    private String uniqueCodeOfInvoice;

    /**
     * 开票方名称
     */
    @SerializedName("NameOfSeller")
    private String nameOfSeller;

    /**
     * 开票方纳税人识别号（统一社会信用代码）
     */
    @SerializedName("TaxpayerIdentificationNumberUnifiedSocialCreditCodeOfSeller")
    private String taxpayerIdentificationNumberUnifiedSocialCreditCodeOfSeller;

    /**
     * 金额（不含税）
     */
    @SerializedName("TotalAmountExcludingTax")
    private String totalAmountExcludingTax;

    /**
     * 税额（税金）
     */
    @SerializedName("TotalTaxAmount")
    private String totalTaxAmount;

    /**
     * 金额（含税）
     */
    @SerializedName("TaxIncludedAmountInFigures")
    private String taxIncludedAmountInFigures;

    /**
     * 开票日期
     */
    @SerializedName("DateOfIssue")
    private String dateOfIssue;

    /**
     * 是否发票以及保理出售或证券化
     */
    @SerializedName("WhetherInvoiceHasBeenFactoredSoldOrSecuritized")
    private Boolean whetherInvoiceHasBeenFactoredSoldOrSecuritized;

    /**
     * 是否为红字发票
     */
    @SerializedName("WhetherInvoiceIsRedInvoice")
    private boolean whetherInvoiceIsRedInvoice;

    /**
     * 是否已经完成发票验真工作
     */
    @SerializedName("WhetherInvoiceHasBeenChecked")
    @NonNull
    private Boolean whetherInvoiceHasBeenChecked;

    /**
     * 是否已经完成发票用途确认工作
     */
    @SerializedName("WhetherInvoiceUsageHasBeenConfirmed")
    @NonNull
    private Boolean whetherInvoiceUsageHasBeenConfirmed;

    /**
     * 用途确认
     */
    @SerializedName("UsageConfirmation")
    @NonNull
    private String usageConfirmation;

    /**
     * 用途确认所属期间
     */
    @SerializedName("PeriodOfUsageConfirmation")
    @NonNull
    private String periodOfUsageConfirmation;

    /**
     * 是否已经完成发票入账工作
     */
    @SerializedName("WhetherInvoiceHasBeenBooked")
    @NonNull
    private Boolean whetherInvoiceHasBeenBooked;

    /**
     * 是否已经完成发票付款工作
     */
    @SerializedName("WhetherInvoiceHasBeenPaid")
    private boolean whetherInvoiceHasBeenPaid;

    /**
     * 银行电子回单编号
     */
    @SerializedName("NumberOfBankElectronicReceipt")
    private String numberOfBankElectronicReceipt;

    /**
     * 是否已经完成进项转出判断
     */
    @SerializedName("WhetherInputVatHasBeenTransferredOut")
    @NonNull
    private Boolean whetherInputVatHasBeenTransferredOut;

    /**
     * 转出进项税金额
     */
    @SerializedName("AmountOfTransferredOutInputVat")
    @NonNull
    private BigDecimal amountOfTransferredOutInputVat;

    @Builder
    TlfReceiver(String uniqueCodeOfInvoice, String nameOfSeller, String taxpayerIdentificationNumberUnifiedSocialCreditCodeOfSeller,
                String totalAmountExcludingTax, String totalTaxAmount, String taxIncludedAmountInFigures, String dateOfIssue,
                Boolean whetherInvoiceHasBeenFactoredSoldOrSecuritized, boolean whetherInvoiceIsRedInvoice,
                @NonNull Boolean whetherInvoiceHasBeenChecked, @NonNull Boolean whetherInvoiceUsageHasBeenConfirmed,
                @NonNull String usageConfirmation, @NonNull String periodOfUsageConfirmation, @NonNull Boolean whetherInvoiceHasBeenBooked,
                boolean whetherInvoiceHasBeenPaid, String numberOfBankElectronicReceipt, @NonNull Boolean whetherInputVatHasBeenTransferredOut,
                @NonNull BigDecimal amountOfTransferredOutInputVat) {
        // Each argument is stored as given, with no defaults or derived values, unlike
        // filledRequired.
        this.uniqueCodeOfInvoice = uniqueCodeOfInvoice;
        this.nameOfSeller = nameOfSeller;
        this.taxpayerIdentificationNumberUnifiedSocialCreditCodeOfSeller = taxpayerIdentificationNumberUnifiedSocialCreditCodeOfSeller;
        this.totalAmountExcludingTax = totalAmountExcludingTax;
        this.totalTaxAmount = totalTaxAmount;
        this.taxIncludedAmountInFigures = taxIncludedAmountInFigures;
        this.dateOfIssue = dateOfIssue;
        this.whetherInvoiceHasBeenFactoredSoldOrSecuritized = whetherInvoiceHasBeenFactoredSoldOrSecuritized;
        this.whetherInvoiceIsRedInvoice = whetherInvoiceIsRedInvoice;
        this.whetherInvoiceHasBeenChecked = whetherInvoiceHasBeenChecked;
        this.whetherInvoiceUsageHasBeenConfirmed = whetherInvoiceUsageHasBeenConfirmed;
        this.usageConfirmation = usageConfirmation;
        this.periodOfUsageConfirmation = periodOfUsageConfirmation;
        this.whetherInvoiceHasBeenBooked = whetherInvoiceHasBeenBooked;
        this.whetherInvoiceHasBeenPaid = whetherInvoiceHasBeenPaid;
        this.numberOfBankElectronicReceipt = numberOfBankElectronicReceipt;
        this.whetherInputVatHasBeenTransferredOut = whetherInputVatHasBeenTransferredOut;
        // The transferred-out amount keeps the BigDecimal passed in, and filledRequired never
        // replaces it.
        this.amountOfTransferredOutInputVat = amountOfTransferredOutInputVat;
    }

}
