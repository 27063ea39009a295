/*
 * Holds one invoice's data as an IReceiver voucher, with each field mapped to a Gson JSON name
 * through @SerializedName. Instances get their values in two ways. The builder collects all
 * sixteen values and hands them to the package-private constructor, which rejects a null checked
 * or booked flag. Separately, filledRequired copies a subset of values from a fastjson JSONObject
 * onto an instance that already exists. getVoucherType ties every instance to one fixed
 * VoucherTypeEnum constant.
 */
package com.galleto.voucher.common.pojo.receiver;

import com.alibaba.fastjson.JSONObject;
import com.galleto.voucher.common.enums.VoucherTypeEnum;
import com.google.gson.annotations.SerializedName;

import lombok.NonNull;

public class InvOrdReceiver implements IReceiver {

    /**
     * 发票唯一代码
     */
    @SerializedName("UniqueCodeOfInvoice")
    private String uniqueCodeOfInvoice;

    /**
     * 开票方名称
     */
    @SerializedName("NameOfSeller")
    private String nameOfSeller;

    /**
     * 开票方纳税人识别号
     */
    @SerializedName("TaxpayerIdentificationNumberUnifiedSocialCreditCodeOfSeller")
    private String taxpayerIdentificationNumberUnifiedSocialCreditCodeOfSeller;

    /**
     * 开票总金额（不含税金额）
     */
    @SerializedName("TotalAmountExcludingTax")
    private String totalAmountExcludingTax;

    /**
     * 开票总税额
     */
    @SerializedName("TotalTaxAmount")
    private String totalTaxAmount;

    /**
     * 开票总金额（含税金额）
     */
    @SerializedName("TaxIncludedAmountInFigures")
    private String taxIncludedAmountInFigures;

    /**
     * 发票开票日期
     */
    @SerializedName("DateOfIssue")
    private String dateOfIssue;

    /**
     * 是否已保理、出售或证券化
     */
    @SerializedName("WhetherInvoiceHasBeenFactoredSoldOrSecuritized")
    private Boolean whetherInvoiceHasBeenFactoredSoldOrSecuritized;

    /**
     * 合同编号
     */
    @SerializedName("ContractNumber")
    private String contractNumber;

    /**
     * 业务单据与电子发票匹配状态
     */
    @SerializedName("MatchingStateBetweenBusinessDocumentsAndVatEInvoice")
    private String matchingStateBetweenBusinessDocumentsAndVatEInvoice;

    /**
     * 【固定资产字段】
     * 固定资产折旧方式、无形资产摊销方式
     */
    @SerializedName("DepreciationMethodsOfFixedAssetsAndAmortizationMethodsOfIntangibleAssets")
    private String depreciationMethodsOfFixedAssetsAndAmortizationMethodsOfIntangibleAssets;

    /**
     * 是否红票  默认false
     */
    @SerializedName("WhetherInvoiceIsRedInvoice")
    private boolean whetherInvoiceIsRedInvoice;

    /**
     * 是否核查
     */
    @SerializedName("WhetherInvoiceHasBeenChecked")
    @NonNull
    private Boolean whetherInvoiceHasBeenChecked;

    /**
     * 是否入账
     */
    @SerializedName("WhetherInvoiceHasBeenBooked")
    @NonNull
    private Boolean whetherInvoiceHasBeenBooked;

    /**
     * 是否支付
     */
    @SerializedName("WhetherInvoiceHasBeenPaid")
    private boolean whetherInvoiceHasBeenPaid;

    /**
     * 银行回单号
     */
    @SerializedName("NumberOfBankElectronicReceipt")
    private String numberOfBankElectronicReceipt;

    /**
     * Always returns the same constant, whatever the field values, so callers working through
     * IReceiver can tell this receiver kind apart.
     */
    @Override
    public VoucherTypeEnum getVoucherType() {
        return VoucherTypeEnum.inv_ord_receiver;
    }

    /**
     * Overwrites only eight fields: the unique code, the red flag, seller name, seller taxpayer
     * id, the three amounts, the issue date, and the factored flag. Contract number, matching
     * state, depreciation method, checked, booked, paid and the receipt number keep whatever they
     * held before. Missing JSON keys give null for the copied string fields.
     */
    @Override
    public void filledRequired(JSONObject jo) {
        // Joins invoice code and number into one string. If CodeOfInvoice is absent, "" is used,
        // so code "A1" with number "B2" gives "A1B2", and a missing code with number "B2" gives
        // "B2". A missing number is concatenated as the text "null".
        this.uniqueCodeOfInvoice = jo.getOrDefault("CodeOfInvoice", "").toString() + jo.getString("NumberOfInvoice");
        // Any one of the three original-invoice or reversal keys being present with a non-null
        // value marks the invoice red. The flag is only ever set to true here and never reset, so
        // an earlier true survives a later call.
        if (jo.getString("CodeOfOriginalInvoice") != null || jo.getString("NumberOfOriginalInvoice") != null || jo.getString("ReasonOfRushRed") != null) {
            this.whetherInvoiceIsRedInvoice = true;
        }
        this.nameOfSeller = jo.getString("NameOfSeller");
        this.taxpayerIdentificationNumberUnifiedSocialCreditCodeOfSeller = jo.getString("TaxpayerIdentificationNumberUnifiedSocialCreditCodeOfSeller");
        this.totalAmountExcludingTax = jo.getString("TotalAmountExcludingTax");
        this.totalTaxAmount = jo.getString("TotalTaxAmount");
        this.taxIncludedAmountInFigures = jo.getString("TaxIncludedAmountInFigures");
        this.dateOfIssue = jo.getString("DateOfIssue");
        // Forced to false on every call, whatever the JSON says; the builder is the only shown way
        // to set it true.
        this.whetherInvoiceHasBeenFactoredSoldOrSecuritized = false;

        //存在Header时以其中的EIid作为发票唯一代码
        if (jo.getJSONObject("Header") != null) {
            // Replaces the code built at the start of this method, so the code-plus-number value
            // only remains when Header is absent. A Header without EIid leaves the field null.
            this.uniqueCodeOfInvoice = jo.getJSONObject("Header").getString("EIid");
        }
    }

    /**
     * Package-private, so outside the package instances come from builder(). Both null checks run
     * before any assignment, so a null checked or booked flag fails construction outright and
     * leaves no partly filled object. The other fifteen arguments are stored as given, without
     * checks.
     */
    InvOrdReceiver(String uniqueCodeOfInvoice, String nameOfSeller, String taxpayerIdentificationNumberUnifiedSocialCreditCodeOfSeller, String totalAmountExcludingTax, String totalTaxAmount, String taxIncludedAmountInFigures, String dateOfIssue, Boolean whetherInvoiceHasBeenFactoredSoldOrSecuritized, String contractNumber, String matchingStateBetweenBusinessDocumentsAndVatEInvoice, String depreciationMethodsOfFixedAssetsAndAmortizationMethodsOfIntangibleAssets, boolean whetherInvoiceIsRedInvoice, @NonNull Boolean whetherInvoiceHasBeenChecked, @NonNull Boolean whetherInvoiceHasBeenBooked, boolean whetherInvoiceHasBeenPaid, String numberOfBankElectronicReceipt) {
        if (whetherInvoiceHasBeenChecked == null) {
            throw new NullPointerException("whetherInvoiceHasBeenChecked is marked non-null but is null");
        }
        if (whetherInvoiceHasBeenBooked == null) {
            throw new NullPointerException("whetherInvoiceHasBeenBooked is marked non-null but is null");
        }
        this.uniqueCodeOfInvoice = uniqueCodeOfInvoice;
        this.nameOfSeller = nameOfSeller;
        this.taxpayerIdentificationNumberUnifiedSocialCreditCodeOfSeller = taxpayerIdentificationNumberUnifiedSocialCreditCodeOfSeller;
        this.totalAmountExcludingTax = totalAmountExcludingTax;
        this.totalTaxAmount = totalTaxAmount;
        this.taxIncludedAmountInFigures = taxIncludedAmountInFigures;
        this.dateOfIssue = dateOfIssue;
        this.whetherInvoiceHasBeenFactoredSoldOrSecuritized = whetherInvoiceHasBeenFactoredSoldOrSecuritized;
        this.contractNumber = contractNumber;
        this.matchingStateBetweenBusinessDocumentsAndVatEInvoice = matchingStateBetweenBusinessDocumentsAndVatEInvoice;
        this.depreciationMethodsOfFixedAssetsAndAmortizationMethodsOfIntangibleAssets = depreciationMethodsOfFixedAssetsAndAmortizationMethodsOfIntangibleAssets;
        this.whetherInvoiceIsRedInvoice = whetherInvoiceIsRedInvoice;
        this.whetherInvoiceHasBeenChecked = whetherInvoiceHasBeenChecked;
        this.whetherInvoiceHasBeenBooked = whetherInvoiceHasBeenBooked;
        this.whetherInvoiceHasBeenPaid = whetherInvoiceHasBeenPaid;
        this.numberOfBankElectronicReceipt = numberOfBankElectronicReceipt;
    }


    /**
     * Each call returns a fresh builder with every value unset, so builders never share state.
     */
    public static InvOrdReceiverBuilder builder() {
        return new InvOrdReceiverBuilder();
    }

    /**
     * Mutable collector that mirrors the receiver's fields one for one; each setter stores its
     * value and returns this for chaining. Checked and booked start as null, so calling build()
     * without setting both reaches the constructor's null checks and throws NullPointerException.
     */
    public static class InvOrdReceiverBuilder {
        private String uniqueCodeOfInvoice;
        private String nameOfSeller;
        private String taxpayerIdentificationNumberUnifiedSocialCreditCodeOfSeller;
        private String totalAmountExcludingTax;
        private String totalTaxAmount;
        private String taxIncludedAmountInFigures;
        private String dateOfIssue;
        private Boolean whetherInvoiceHasBeenFactoredSoldOrSecuritized;
        private String contractNumber;
        private String matchingStateBetweenBusinessDocumentsAndVatEInvoice;
        private String depreciationMethodsOfFixedAssetsAndAmortizationMethodsOfIntangibleAssets;
        /**
         * Primitive, so it defaults to false when never set, matching the class field's default.
         */
        private boolean whetherInvoiceIsRedInvoice;
        /**
         * Starts null and has no default, which is why it must be set explicitly before build().
         */
        private Boolean whetherInvoiceHasBeenChecked;
        private Boolean whetherInvoiceHasBeenBooked;
        private boolean whetherInvoiceHasBeenPaid;
        private String numberOfBankElectronicReceipt;

        InvOrdReceiverBuilder() {
        }

        public InvOrdReceiverBuilder uniqueCodeOfInvoice(String uniqueCodeOfInvoice) {
            this.uniqueCodeOfInvoice = uniqueCodeOfInvoice;
            return this;
        }

        public InvOrdReceiverBuilder nameOfSeller(String nameOfSeller) {
            this.nameOfSeller = nameOfSeller;
            return this;
        }

        public InvOrdReceiverBuilder taxpayerIdentificationNumberUnifiedSocialCreditCodeOfSeller(String taxpayerIdentificationNumberUnifiedSocialCreditCodeOfSeller) {
            this.taxpayerIdentificationNumberUnifiedSocialCreditCodeOfSeller = taxpayerIdentificationNumberUnifiedSocialCreditCodeOfSeller;
            return this;
        }

        public InvOrdReceiverBuilder totalAmountExcludingTax(String totalAmountExcludingTax) {
            this.totalAmountExcludingTax = totalAmountExcludingTax;
            return this;
        }

        public InvOrdReceiverBuilder totalTaxAmount(String totalTaxAmount) {
            this.totalTaxAmount = totalTaxAmount;
            return this;
        }

        public InvOrdReceiverBuilder taxIncludedAmountInFigures(String taxIncludedAmountInFigures) {
            this.taxIncludedAmountInFigures = taxIncludedAmountInFigures;
            return this;
        }

        public InvOrdReceiverBuilder dateOfIssue(String dateOfIssue) {
            this.dateOfIssue = dateOfIssue;
            return this;
        }

        public InvOrdReceiverBuilder whetherInvoiceHasBeenFactoredSoldOrSecuritized(Boolean whetherInvoiceHasBeenFactoredSoldOrSecuritized) {
            this.whetherInvoiceHasBeenFactoredSoldOrSecuritized = whetherInvoiceHasBeenFactoredSoldOrSecuritized;
            return this;
        }

        public InvOrdReceiverBuilder contractNumber(String contractNumber) {
            this.contractNumber = contractNumber;
            return this;
        }

        public InvOrdReceiverBuilder matchingStateBetweenBusinessDocumentsAndVatEInvoice(String matchingStateBetweenBusinessDocumentsAndVatEInvoice) {
            this.matchingStateBetweenBusinessDocumentsAndVatEInvoice = matchingStateBetweenBusinessDocumentsAndVatEInvoice;
            return this;
        }

        public InvOrdReceiverBuilder depreciationMethodsOfFixedAssetsAndAmortizationMethodsOfIntangibleAssets(String depreciationMethodsOfFixedAssetsAndAmortizationMethodsOfIntangibleAssets) {
            this.depreciationMethodsOfFixedAssetsAndAmortizationMethodsOfIntangibleAssets = depreciationMethodsOfFixedAssetsAndAmortizationMethodsOfIntangibleAssets;
            return this;
        }

        /**
         * Chooses the red flag directly, without the key-presence rule filledRequired applies to
         * JSON input.
         */
        public InvOrdReceiverBuilder whetherInvoiceIsRedInvoice(boolean whetherInvoiceIsRedInvoice) {
            this.whetherInvoiceIsRedInvoice = whetherInvoiceIsRedInvoice;
            return this;
        }

        /**
         * Rejects null at the setter, so the error points to the call that passed it rather than
         * surfacing later in build().
         */
        public InvOrdReceiverBuilder whetherInvoiceHasBeenChecked(@NonNull Boolean whetherInvoiceHasBeenChecked) {
            if (whetherInvoiceHasBeenChecked == null) {
                throw new NullPointerException("whetherInvoiceHasBeenChecked is marked non-null but is null");
            }
            this.whetherInvoiceHasBeenChecked = whetherInvoiceHasBeenChecked;
            return this;
        }

        /**
         * Same early null check as the checked flag, for the same reason: a null booked flag would
         * otherwise fail only when build() reaches the constructor.
         */
        public InvOrdReceiverBuilder whetherInvoiceHasBeenBooked(@NonNull Boolean whetherInvoiceHasBeenBooked) {
            if (whetherInvoiceHasBeenBooked == null) {
                throw new NullPointerException("whetherInvoiceHasBeenBooked is marked non-null but is null");
            }
            this.whetherInvoiceHasBeenBooked = whetherInvoiceHasBeenBooked;
            return this;
        }

        /**
         * Primitive argument, so a boxed null passed here fails at unboxing before this method
         * runs.
         */
        public InvOrdReceiverBuilder whetherInvoiceHasBeenPaid(boolean whetherInvoiceHasBeenPaid) {
            this.whetherInvoiceHasBeenPaid = whetherInvoiceHasBeenPaid;
            return this;
        }

        public InvOrdReceiverBuilder numberOfBankElectronicReceipt(String numberOfBankElectronicReceipt) {
            this.numberOfBankElectronicReceipt = numberOfBankElectronicReceipt;
            return this;
        }

        /**
         * Passes the builder's current values in constructor order, so adding a field means
         * updating both this argument list and the constructor signature together. The builder is
         * not reset, so repeated calls yield separate receivers with the same values.
         */
        public InvOrdReceiver build() {
            return new InvOrdReceiver(uniqueCodeOfInvoice, nameOfSeller, taxpayerIdentificationNumberUnifiedSocialCreditCodeOfSeller, totalAmountExcludingTax, totalTaxAmount, taxIncludedAmountInFigures, dateOfIssue, whetherInvoiceHasBeenFactoredSoldOrSecuritized, contractNumber, matchingStateBetweenBusinessDocumentsAndVatEInvoice, depreciationMethodsOfFixedAssetsAndAmortizationMethodsOfIntangibleAssets, whetherInvoiceIsRedInvoice, whetherInvoiceHasBeenChecked, whetherInvoiceHasBeenBooked, whetherInvoiceHasBeenPaid, numberOfBankElectronicReceipt);
        }

        /**
         * Lists every pending builder value, including nulls, for logging or debugging before
         * build() is called. It renders the values without checking them, so it works even when
         * checked or booked is still unset.
         */
        @Override
        public String toString() {
            return "InvOrdReceiver.InvOrdReceiverBuilder(uniqueCodeOfInvoice=" + this.uniqueCodeOfInvoice + ", nameOfSeller=" + this.nameOfSeller + ", taxpayerIdentificationNumberUnifiedSocialCreditCodeOfSeller=" + this.taxpayerIdentificationNumberUnifiedSocialCreditCodeOfSeller + ", totalAmountExcludingTax=" + this.totalAmountExcludingTax + ", totalTaxAmount=" + this.totalTaxAmount + ", taxIncludedAmountInFigures=" + this.taxIncludedAmountInFigures + ", dateOfIssue=" + this.dateOfIssue + ", whetherInvoiceHasBeenFactoredSoldOrSecuritized=" + this.whetherInvoiceHasBeenFactoredSoldOrSecuritized + ", contractNumber=" + this.contractNumber + ", matchingStateBetweenBusinessDocumentsAndVatEInvoice=" + this.matchingStateBetweenBusinessDocumentsAndVatEInvoice + ", depreciationMethodsOfFixedAssetsAndAmortizationMethodsOfIntangibleAssets=" + this.depreciationMethodsOfFixedAssetsAndAmortizationMethodsOfIntangibleAssets + ", whetherInvoiceIsRedInvoice=" + this.whetherInvoiceIsRedInvoice + ", whetherInvoiceHasBeenChecked=" + this.whetherInvoiceHasBeenChecked + ", whetherInvoiceHasBeenBooked=" + this.whetherInvoiceHasBeenBooked + ", whetherInvoiceHasBeenPaid=" + this.whetherInvoiceHasBeenPaid + ", numberOfBankElectronicReceipt=" + this.numberOfBankElectronicReceipt + ")";
        }
    }
}
