/*
 * Represents one accounting voucher: its number, posting date and accounting period, an optional
 * summary, and the list of debit and credit entry tuples it records. Each field carries matching
 * Gson SerializedName and fastjson JSONField names, so both libraries use the same JSON keys.
 * Outside the package, instances come from builder(). The three required strings are checked for
 * null both in their builder setters and again in the constructor that build() calls.
 */
package com.galleto.voucher.common.pojo.accounting;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.NonNull;

public class InformationOfAccountingDocumentsTuple {

    // 记账凭证编号
    @SerializedName("NumberOfAccountingDocuments")
    @JSONField(name = "NumberOfAccountingDocuments")
    @NonNull
    private String numberOfAccountingDocuments;

    // 记账日期, 账务核算人员登记账务的日期
    @SerializedName("PostingDate")
    @JSONField(name = "PostingDate")
    @NonNull
    private String postingDate;

    // 会计期间, 记录在会计账簿上的会计年月
    @SerializedName("AccountingPeriod")
    @JSONField(name = "AccountingPeriod")
    @NonNull
    private String accountingPeriod;

    // 记账凭证摘要信息
    @SerializedName("SummaryOfAccountingDocuments")
    @JSONField(name = "SummaryOfAccountingDocuments")
    private String summaryOfAccountingDocuments;

    // 借贷记账分录要素
    @SerializedName("InformationOfDebitAndCreditEntryTuple")
    @JSONField(name = "InformationOfDebitAndCreditEntryTuple")
    private List<InformationOfDebitAndCreditEntryTuple> informationOfDebitAndCreditEntryTuples;

    /**
     * Checks the required fields in the order number, posting date, period and throws on the first
     * null. So when several are missing, only the number's message appears. The entry list is
     * stored by reference, so later changes to the caller's list show up in this voucher and in
     * its serialized output.
     */
    InformationOfAccountingDocumentsTuple(@NonNull String numberOfAccountingDocuments,
                                          @NonNull String postingDate,
                                          @NonNull String accountingPeriod,
                                          String summaryOfAccountingDocuments,
                                          List<InformationOfDebitAndCreditEntryTuple> informationOfDebitAndCreditEntryTuples) {
        if (numberOfAccountingDocuments == null) {
            throw new NullPointerException("numberOfAccountingDocuments is marked non-null but is null");
        } else if (postingDate == null) {
            throw new NullPointerException("postingDate is marked non-null but is null");
        } else if (accountingPeriod == null) {
            throw new NullPointerException("accountingPeriod is marked non-null but is null");
        } else {
            this.numberOfAccountingDocuments = numberOfAccountingDocuments;
            this.postingDate = postingDate;
            this.accountingPeriod = accountingPeriod;
            this.summaryOfAccountingDocuments = summaryOfAccountingDocuments;
            this.informationOfDebitAndCreditEntryTuples = informationOfDebitAndCreditEntryTuples;
        }
    }

    /**
     * Each call returns a fresh builder with all values null, so one builder's pending values
     * never leak into another.
     */
    public static InformationOfAccountingDocumentsTuple.InformationOfAccountingDocumentsTupleBuilder builder() {
        return new InformationOfAccountingDocumentsTuple.InformationOfAccountingDocumentsTupleBuilder();
    }

    /**
     * The required fields start null here. Their setters refuse null, but a required field that is
     * never set still reaches the constructor as null, so a forgotten field fails at build(). For
     * example, builder().postingDate("d").accountingPeriod("p").build() throws for
     * numberOfAccountingDocuments.
     */
    public static class InformationOfAccountingDocumentsTupleBuilder {
        private String numberOfAccountingDocuments;
        private String postingDate;
        private String accountingPeriod;
        private String summaryOfAccountingDocuments;
        private List<InformationOfDebitAndCreditEntryTuple> informationOfDebitAndCreditEntryTuples;

        InformationOfAccountingDocumentsTupleBuilder() {
        }

        /**
         * Rejects null at the call itself, so the exception points at the code that passed null
         * rather than at build().
         */
        public InformationOfAccountingDocumentsTupleBuilder numberOfAccountingDocuments(@NonNull String numberOfAccountingDocuments) {
            if (numberOfAccountingDocuments == null) {
                throw new NullPointerException("numberOfAccountingDocuments is marked non-null but is null");
            } else {
                this.numberOfAccountingDocuments = numberOfAccountingDocuments;
                return this;
            }
        }

        public InformationOfAccountingDocumentsTupleBuilder postingDate(@NonNull String postingDate) {
            if (postingDate == null) {
                throw new NullPointerException("postingDate is marked non-null but is null");
            } else {
                this.postingDate = postingDate;
                return this;
            }
        }

        public InformationOfAccountingDocumentsTupleBuilder accountingPeriod(@NonNull String accountingPeriod) {
            if (accountingPeriod == null) {
                throw new NullPointerException("accountingPeriod is marked non-null but is null");
            } else {
                this.accountingPeriod = accountingPeriod;
                return this;
            }
        }

        /**
         * Optional and may stay null. Gson omits null fields by default, so an unset summary
         * produces no key in the output.
         */
        public InformationOfAccountingDocumentsTupleBuilder summaryOfAccountingDocuments(String summaryOfAccountingDocuments) {
            this.summaryOfAccountingDocuments = summaryOfAccountingDocuments;
            return this;
        }

        /**
         * Accepts null or an empty list. In JSON the list sits under the singular key given in its
         * annotations, not under the plural Java field name.
         */
        public InformationOfAccountingDocumentsTupleBuilder informationOfDebitAndCreditEntryTuples(List<InformationOfDebitAndCreditEntryTuple> informationOfDebitAndCreditEntryTuples) {
            this.informationOfDebitAndCreditEntryTuples = informationOfDebitAndCreditEntryTuples;
            return this;
        }

        /**
         * Each call makes a new voucher, but every voucher built from this builder shares the one
         * list object that was passed in.
         */
        public InformationOfAccountingDocumentsTuple build() {
            return new InformationOfAccountingDocumentsTuple(this.numberOfAccountingDocuments, this.postingDate, this.accountingPeriod, this.summaryOfAccountingDocuments, this.informationOfDebitAndCreditEntryTuples);
        }

        /**
         * Shows the pending values; the list part is printed through the list's own toString.
         */
        public String toString() {
            return "InformationOfAccountingDocumentsTuple.InformationOfAccountingDocumentsTupleBuilder(numberOfAccountingDocuments=" + this.numberOfAccountingDocuments + ", postingDate=" + this.postingDate + ", accountingPeriod=" + this.accountingPeriod + ", summaryOfAccountingDocuments=" + this.summaryOfAccountingDocuments + ", informationOfDebitAndCreditEntryTuples=" + this.informationOfDebitAndCreditEntryTuples + ")";
        }
    }
}
