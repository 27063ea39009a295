/*
 * Holds the receiver-side record of one invoice and maps each field to a JSON key through Gson's
 * SerializedName, so serialized output uses those key names. Objects are made through builder():
 * the builder collects values, and build() hands all twenty-one of them to the package-private
 * constructor. The constructor and the builder setters for the seven @NonNull fields throw
 * NullPointerException on null, so every one of those seven must be set on the builder before
 * build() is called. After construction, filledRequired copies a fixed subset of fields from a
 * fastjson JSONObject and overwrites what the builder set for them. getVoucherType always reports
 * the same enum constant, whatever the field values.
 */
package com.galleto.voucher.common.pojo.receiver;

import com.alibaba.fastjson.JSONObject;
import com.galleto.voucher.common.enums.VoucherTypeEnum;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

import lombok.NonNull;

/**增值税专用发票的接收方数据
 * 通过静态方法builder()返回的构建器创建对象
 */
public class InvSpclReceiver implements IReceiver{
    /**
     * filledRequired builds this value by plain concatenation with no separator, so code "1234"
     * and number "5678" give "12345678".
     */
    @SerializedName("UniqueCodeOfInvoice")private String uniqueCodeOfInvoice;//发票唯一编号=发票代码 + 发票号码
    @SerializedName("NameOfSeller")private String nameOfSeller;//名称
    @SerializedName("TaxpayerIdentificationNumberUnifiedSocialCreditCodeOfSeller")private String taxpayerIdentificationNumberUnifiedSocialCreditCodeOfSeller;//纳税人识别号统一社会信用代码
    /**
     * The three amounts are kept as text exactly as read from the JSON and are never parsed in
     * this class, unlike the transferred-out amount, which is a BigDecimal.
     */
    @SerializedName("TotalAmountExcludingTax")private String totalAmountExcludingTax;//合计金额(不含税)
    @SerializedName("TotalTaxAmount")private String totalTaxAmount;//合计税额
    @SerializedName("TaxIncludedAmountInFigures")private String taxIncludedAmountInFigures;//价税合计
    @SerializedName("DateOfIssue")private String dateOfIssue;//开票日期
    /**
     * This is a Boolean object, so it may be null when built without a value, but filledRequired
     * always sets it to false.
     */
    @SerializedName("WhetherInvoiceHasBeenFactoredSoldOrSecuritized")private Boolean whetherInvoiceHasBeenFactoredSoldOrSecuritized;//发票是否已经被保理、出售、证券化
    @SerializedName("ContractNumber")private String contractNumber;//合同号码
    @SerializedName("MatchingStateBetweenBusinessDocumentsAndVatEInvoice")private String matchingStateBetweenBusinessDocumentsAndVatEInvoice;//业务单证与增值税电子发票的匹配状态
    @SerializedName("DepreciationMethodsOfFixedAssetsAndAmortizationMethodsOfIntangibleAssets")private String depreciationMethodsOfFixedAssetsAndAmortizationMethodsOfIntangibleAssets;//固定资产的折旧方法、无形资产的摊销方法
    /**
     * This is a primitive, so it is false unless set; filledRequired can only turn it on and never
     * resets it to false.
     */
    @SerializedName("WhetherInvoiceIsRedInvoice")private boolean whetherInvoiceIsRedInvoice;//发票是否为红字发票
    @SerializedName("WhetherInvoiceHasBeenChecked")@NonNull private Boolean whetherInvoiceHasBeenChecked;//发票是否经过查验
    @SerializedName("WhetherInvoiceUsageHasBeenConfirmed")@NonNull private Boolean whetherInvoiceUsageHasBeenConfirmed;//发票用途是否为确认
    @SerializedName("UsageConfirmation")@NonNull private String usageConfirmation;//用途确认
    @SerializedName("PeriodOfUsageConfirmation")@NonNull private String periodOfUsageConfirmation;//用途确认时间
    @SerializedName("WhetherInvoiceHasBeenBooked")@NonNull private Boolean whetherInvoiceHasBeenBooked;//发票是否已入账
    /**
     * This is a primitive like the red-invoice flag, so a builder that never sets it yields false
     * rather than null.
     */
    @SerializedName("WhetherInvoiceHasBeenPaid")private boolean whetherInvoiceHasBeenPaid;//已付款
    @SerializedName("NumberOfBankElectronicReceipt")private String numberOfBankElectronicReceipt;//银行电子回单编号
    @SerializedName("WhetherInputVatHasBeenTransferredOut")@NonNull private Boolean whetherInputVatHasBeenTransferredOut;//是否已转出进项税
    /**
     * This is the only BigDecimal field and the only amount held as a number; it cannot be null
     * for a built object.
     */
    @SerializedName("AmountOfTransferredOutInputVat")@NonNull private BigDecimal amountOfTransferredOutInputVat;//已转出进项税金额
    /**
     * All seven null checks run before any field is assigned, so a failing call leaves no partly
     * filled object behind; with several nulls, the message names the first in the order checked.
     */
    InvSpclReceiver(String uniqueCodeOfInvoice, String nameOfSeller, String taxpayerIdentificationNumberUnifiedSocialCreditCodeOfSeller, String totalAmountExcludingTax, String totalTaxAmount, String taxIncludedAmountInFigures, String dateOfIssue, Boolean whetherInvoiceHasBeenFactoredSoldOrSecuritized, String contractNumber, String matchingStateBetweenBusinessDocumentsAndVatEInvoice, String depreciationMethodsOfFixedAssetsAndAmortizationMethodsOfIntangibleAssets, boolean whetherInvoiceIsRedInvoice, @NonNull Boolean whetherInvoiceHasBeenChecked, @NonNull Boolean whetherInvoiceUsageHasBeenConfirmed, @NonNull String usageConfirmation, @NonNull String periodOfUsageConfirmation, @NonNull Boolean whetherInvoiceHasBeenBooked, boolean whetherInvoiceHasBeenPaid, String numberOfBankElectronicReceipt, @NonNull Boolean whetherInputVatHasBeenTransferredOut, @NonNull BigDecimal amountOfTransferredOutInputVat) {
        if (whetherInvoiceHasBeenChecked == null) {
            throw new NullPointerException("whetherInvoiceHasBeenChecked is marked non-null but is null");
        }
        if (whetherInvoiceUsageHasBeenConfirmed == null) {
            throw new NullPointerException("whetherInvoiceUsageHasBeenConfirmed is marked non-null but is null");
        }
        if (usageConfirmation == null) {
            throw new NullPointerException("usageConfirmation is marked non-null but is null");
        }
        if (periodOfUsageConfirmation == null) {
            throw new NullPointerException("periodOfUsageConfirmation is marked non-null but is null");
        }
        if (whetherInvoiceHasBeenBooked == null) {
            throw new NullPointerException("whetherInvoiceHasBeenBooked is marked non-null but is null");
        }
        if (whetherInputVatHasBeenTransferredOut == null) {
            throw new NullPointerException("whetherInputVatHasBeenTransferredOut is marked non-null but is null");
        }
        if (amountOfTransferredOutInputVat == null) {
            throw new NullPointerException("amountOfTransferredOutInputVat is marked non-null but is null");
        }
        // References are stored as given, so the builder and the new object point to the same
        // String, Boolean and BigDecimal instances.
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
        this.whetherInvoiceUsageHasBeenConfirmed = whetherInvoiceUsageHasBeenConfirmed;
        this.usageConfirmation = usageConfirmation;
        this.periodOfUsageConfirmation = periodOfUsageConfirmation;
        this.whetherInvoiceHasBeenBooked = whetherInvoiceHasBeenBooked;
        this.whetherInvoiceHasBeenPaid = whetherInvoiceHasBeenPaid;
        this.numberOfBankElectronicReceipt = numberOfBankElectronicReceipt;
        this.whetherInputVatHasBeenTransferredOut = whetherInputVatHasBeenTransferredOut;
        this.amountOfTransferredOutInputVat = amountOfTransferredOutInputVat;
    }

    @Override
    public VoucherTypeEnum getVoucherType() {
        // The constant is fixed per class, so callers can tell receiver kinds apart without
        // looking at any field.
        return VoucherTypeEnum.inv_spcl_receiver;
    }

    /**根据传入的JSON填充必填属性
     * 有原发票代码、原发票号码或冲红原因时视为红字发票
     * 部分属性的值直接固定
     * */
    @Override
    public void filledRequired(JSONObject jo) {
        // When CodeOfInvoice is absent, the prefix is the default empty string, so the result is
        // the number alone. fastjson's getString returns null for an absent NumberOfInvoice, and
        // concatenation then appends the text "null", so code "1234" with no number gives
        // "1234null".
        this.uniqueCodeOfInvoice= jo.getOrDefault("CodeOfInvoice", "").toString() + jo.getString("NumberOfInvoice");
        // The test is for presence, not content: any one of the three keys with a non-null value
        // is enough. A ReasonOfRushRed of "" still counts, because getString returns "" there and
        // not null.
        if(jo.getString("CodeOfOriginalInvoice") != null || jo.getString("NumberOfOriginalInvoice")!= null ||jo.getString("ReasonOfRushRed") != null ){
            // There is no else branch, so an object already marked red stays red even when this
            // JSON has none of the three keys.
            this.whetherInvoiceIsRedInvoice = true;
        }
        // Each of these six assignments overwrites the builder's value, and a key missing from the
        // JSON replaces it with null.
        this.nameOfSeller=jo.getString("NameOfSeller");
        this.taxpayerIdentificationNumberUnifiedSocialCreditCodeOfSeller=jo.getString("TaxpayerIdentificationNumberUnifiedSocialCreditCodeOfSeller");
        this.totalAmountExcludingTax=jo.getString("TotalAmountExcludingTax");
        this.totalTaxAmount=jo.getString("TotalTaxAmount");
        this.taxIncludedAmountInFigures=jo.getString("TaxIncludedAmountInFigures");
        this.dateOfIssue=jo.getString("DateOfIssue");

        // This is fixed to false whatever the JSON holds and whatever the builder set.
        this.whetherInvoiceHasBeenFactoredSoldOrSecuritized=false;
    }

    /**工厂方法，生成当前类的构建器
     * */
    public static InvSpclReceiverBuilder builder() {return new InvSpclReceiverBuilder();}

    /**当前类的构建器*/
    public static class InvSpclReceiverBuilder {
        /**
         * These fields mirror the outer class one for one; reference fields stay null and the two
         * primitives stay false until their setters are called.
         */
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
        private boolean whetherInvoiceIsRedInvoice;
        private Boolean whetherInvoiceHasBeenChecked;
        private Boolean whetherInvoiceUsageHasBeenConfirmed;
        private String usageConfirmation;
        private String periodOfUsageConfirmation;
        private Boolean whetherInvoiceHasBeenBooked;
        private boolean whetherInvoiceHasBeenPaid;
        private String numberOfBankElectronicReceipt;
        private Boolean whetherInputVatHasBeenTransferredOut;
        private BigDecimal amountOfTransferredOutInputVat;

        /**
         * The constructor is package-private, so code outside this package reaches the builder
         * only through InvSpclReceiver.builder().
         */
        InvSpclReceiverBuilder() {
        }

        /**链式set方法，返回构建器自身*/
        public InvSpclReceiverBuilder uniqueCodeOfInvoice(String uniqueCodeOfInvoice) {
            // Setters for fields without @NonNull accept null without complaint; calling a setter
            // twice keeps the last value, and each returns the same builder so calls can be
            // chained.
            this.uniqueCodeOfInvoice = uniqueCodeOfInvoice;
            return this;
        }

        public InvSpclReceiverBuilder nameOfSeller(String nameOfSeller) {
            this.nameOfSeller = nameOfSeller;
            return this;
        }

        public InvSpclReceiverBuilder taxpayerIdentificationNumberUnifiedSocialCreditCodeOfSeller(String taxpayerIdentificationNumberUnifiedSocialCreditCodeOfSeller) {
            this.taxpayerIdentificationNumberUnifiedSocialCreditCodeOfSeller = taxpayerIdentificationNumberUnifiedSocialCreditCodeOfSeller;
            return this;
        }

        public InvSpclReceiverBuilder totalAmountExcludingTax(String totalAmountExcludingTax) {
            this.totalAmountExcludingTax = totalAmountExcludingTax;
            return this;
        }

        public InvSpclReceiverBuilder totalTaxAmount(String totalTaxAmount) {
            this.totalTaxAmount = totalTaxAmount;
            return this;
        }

        public InvSpclReceiverBuilder taxIncludedAmountInFigures(String taxIncludedAmountInFigures) {
            this.taxIncludedAmountInFigures = taxIncludedAmountInFigures;
            return this;
        }

        public InvSpclReceiverBuilder dateOfIssue(String dateOfIssue) {
            this.dateOfIssue = dateOfIssue;
            return this;
        }

        public InvSpclReceiverBuilder whetherInvoiceHasBeenFactoredSoldOrSecuritized(Boolean whetherInvoiceHasBeenFactoredSoldOrSecuritized) {
            this.whetherInvoiceHasBeenFactoredSoldOrSecuritized = whetherInvoiceHasBeenFactoredSoldOrSecuritized;
            return this;
        }

        public InvSpclReceiverBuilder contractNumber(String contractNumber) {
            this.contractNumber = contractNumber;
            return this;
        }

        public InvSpclReceiverBuilder matchingStateBetweenBusinessDocumentsAndVatEInvoice(String matchingStateBetweenBusinessDocumentsAndVatEInvoice) {
            this.matchingStateBetweenBusinessDocumentsAndVatEInvoice = matchingStateBetweenBusinessDocumentsAndVatEInvoice;
            return this;
        }

        public InvSpclReceiverBuilder depreciationMethodsOfFixedAssetsAndAmortizationMethodsOfIntangibleAssets(String depreciationMethodsOfFixedAssetsAndAmortizationMethodsOfIntangibleAssets) {
            this.depreciationMethodsOfFixedAssetsAndAmortizationMethodsOfIntangibleAssets = depreciationMethodsOfFixedAssetsAndAmortizationMethodsOfIntangibleAssets;
            return this;
        }

        /**
         * Because the parameter is a primitive, a caller cannot pass null here, and skipping this
         * setter leaves the flag false in the built object.
         */
        public InvSpclReceiverBuilder whetherInvoiceIsRedInvoice(boolean whetherInvoiceIsRedInvoice) {
            this.whetherInvoiceIsRedInvoice = whetherInvoiceIsRedInvoice;
            return this;
        }

        public InvSpclReceiverBuilder whetherInvoiceHasBeenChecked(@NonNull Boolean whetherInvoiceHasBeenChecked) {
            // Checking at the setter makes a null fail at the call that supplied it, not later at
            // build(); a setter that is never called is caught only by the constructor check.
            if (whetherInvoiceHasBeenChecked == null) {
                throw new NullPointerException("whetherInvoiceHasBeenChecked is marked non-null but is null");
            }
            this.whetherInvoiceHasBeenChecked = whetherInvoiceHasBeenChecked;
            return this;
        }

        public InvSpclReceiverBuilder whetherInvoiceUsageHasBeenConfirmed(@NonNull Boolean whetherInvoiceUsageHasBeenConfirmed) {
            if (whetherInvoiceUsageHasBeenConfirmed == null) {
                throw new NullPointerException("whetherInvoiceUsageHasBeenConfirmed is marked non-null but is null");
            }
            this.whetherInvoiceUsageHasBeenConfirmed = whetherInvoiceUsageHasBeenConfirmed;
            return this;
        }

        public InvSpclReceiverBuilder usageConfirmation(@NonNull String usageConfirmation) {
            if (usageConfirmation == null) {
                throw new NullPointerException("usageConfirmation is marked non-null but is null");
            }
            this.usageConfirmation = usageConfirmation;
            return this;
        }

        public InvSpclReceiverBuilder periodOfUsageConfirmation(@NonNull String periodOfUsageConfirmation) {
            if (periodOfUsageConfirmation == null) {
                throw new NullPointerException("periodOfUsageConfirmation is marked non-null but is null");
            }
            this.periodOfUsageConfirmation = periodOfUsageConfirmation;
            return this;
        }

        public InvSpclReceiverBuilder whetherInvoiceHasBeenBooked(@NonNull Boolean whetherInvoiceHasBeenBooked) {
            if (whetherInvoiceHasBeenBooked == null) {
                throw new NullPointerException("whetherInvoiceHasBeenBooked is marked non-null but is null");
            }
            this.whetherInvoiceHasBeenBooked = whetherInvoiceHasBeenBooked;
            return this;
        }

        public InvSpclReceiverBuilder whetherInvoiceHasBeenPaid(boolean whetherInvoiceHasBeenPaid) {
            this.whetherInvoiceHasBeenPaid = whetherInvoiceHasBeenPaid;
            return this;
        }

        public InvSpclReceiverBuilder numberOfBankElectronicReceipt(String numberOfBankElectronicReceipt) {
            this.numberOfBankElectronicReceipt = numberOfBankElectronicReceipt;
            return this;
        }

        public InvSpclReceiverBuilder whetherInputVatHasBeenTransferredOut(@NonNull Boolean whetherInputVatHasBeenTransferredOut) {
            if (whetherInputVatHasBeenTransferredOut == null) {
                throw new NullPointerException("whetherInputVatHasBeenTransferredOut is marked non-null but is null");
            }
            this.whetherInputVatHasBeenTransferredOut = whetherInputVatHasBeenTransferredOut;
            return this;
        }

        /**标注@NonNull的参数为非空,会预先做判空处理*/
        public InvSpclReceiverBuilder amountOfTransferredOutInputVat(@NonNull BigDecimal amountOfTransferredOutInputVat) {
            // The null check runs before the assignment, so a failed call leaves any earlier
            // amount in the builder unchanged.
            if (amountOfTransferredOutInputVat == null) {
                throw new NullPointerException("amountOfTransferredOutInputVat is marked non-null but is null");
            }
            this.amountOfTransferredOutInputVat = amountOfTransferredOutInputVat;
            return this;
        }

        /**根据构建器中的变量创建对象*/
        public InvSpclReceiver build() {
            // Arguments are passed in the constructor's parameter order, so adding or moving a
            // field needs matching changes in both lists. Any @NonNull field never set here makes
            // the constructor throw. build() can be called more than once; each call returns a new
            // object holding the same field references.
            return new InvSpclReceiver(this.uniqueCodeOfInvoice, this.nameOfSeller, this.taxpayerIdentificationNumberUnifiedSocialCreditCodeOfSeller, this.totalAmountExcludingTax, this.totalTaxAmount, this.taxIncludedAmountInFigures, this.dateOfIssue, this.whetherInvoiceHasBeenFactoredSoldOrSecuritized, this.contractNumber, this.matchingStateBetweenBusinessDocumentsAndVatEInvoice, this.depreciationMethodsOfFixedAssetsAndAmortizationMethodsOfIntangibleAssets, this.whetherInvoiceIsRedInvoice, this.whetherInvoiceHasBeenChecked, this.whetherInvoiceUsageHasBeenConfirmed, this.usageConfirmation, this.periodOfUsageConfirmation, this.whetherInvoiceHasBeenBooked, this.whetherInvoiceHasBeenPaid, this.numberOfBankElectronicReceipt, this.whetherInputVatHasBeenTransferredOut, this.amountOfTransferredOutInputVat);
        }

        /**重写toString方法*/
        @Override
        public String toString() {
            // Prints the builder's current state, not a built object; values go through string
            // concatenation, so unset reference fields show as "null" and the primitives show as
            // false.
            return "InvSpclReceiver.InvSpclReceiverBuilder(uniqueCodeOfInvoice=" + this.uniqueCodeOfInvoice + ", nameOfSeller=" + this.nameOfSeller + ", taxpayerIdentificationNumberUnifiedSocialCreditCodeOfSeller=" + this.taxpayerIdentificationNumberUnifiedSocialCreditCodeOfSeller + ", totalAmountExcludingTax=" + this.totalAmountExcludingTax + ", totalTaxAmount=" + this.totalTaxAmount + ", taxIncludedAmountInFigures=" + this.taxIncludedAmountInFigures + ", dateOfIssue=" + this.dateOfIssue + ", whetherInvoiceHasBeenFactoredSoldOrSecuritized=" + this.whetherInvoiceHasBeenFactoredSoldOrSecuritized + ", contractNumber=" + this.contractNumber + ", matchingStateBetweenBusinessDocumentsAndVatEInvoice=" + this.matchingStateBetweenBusinessDocumentsAndVatEInvoice + ", depreciationMethodsOfFixedAssetsAndAmortizationMethodsOfIntangibleAssets=" + this.depreciationMethodsOfFixedAssetsAndAmortizationMethodsOfIntangibleAssets + ", whetherInvoiceIsRedInvoice=" + this.whetherInvoiceIsRedInvoice + ", whetherInvoiceHasBeenChecked=" + this.whetherInvoiceHasBeenChecked + ", whetherInvoiceUsageHasBeenConfirmed=" + this.whetherInvoiceUsageHasBeenConfirmed + ", usageConfirmation=" + this.usageConfirmation + ", periodOfUsageConfirmation=" + this.periodOfUsageConfirmation + ", whetherInvoiceHasBeenBooked=" + this.whetherInvoiceHasBeenBooked + ", whetherInvoiceHasBeenPaid=" + this.whetherInvoiceHasBeenPaid + ", numberOfBankElectronicReceipt=" + this.numberOfBankElectronicReceipt + ", whetherInputVatHasBeenTransferredOut=" + this.whetherInputVatHasBeenTransferredOut + ", amountOfTransferredOutInputVat=" + this.amountOfTransferredOutInputVat + ")";
        }
    }
}
