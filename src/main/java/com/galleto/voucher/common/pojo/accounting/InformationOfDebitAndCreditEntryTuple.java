/*
 * Models a single debit or credit line of a voucher: direction, general ledger subject, subsidiary
 * ledger subject and a BigDecimal amount. It comes with a builder, getters and setters, and value
 * equality over all four fields. Each field carries matching Gson and fastjson names, so either
 * library yields the same JSON keys. The main method is a console demonstration: it nests an entry
 * in a list inside InformationOfAccountingDocumentsTuple, nests that in
 * AccountingEntityInformation, serializes with Gson, re-parses some output with fastjson, and
 * merges the entity JSON into an AtrReceiver JSON object.
 */
package com.galleto.voucher.common.pojo.accounting;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.galleto.voucher.common.pojo.receiver.AtrReceiver;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InformationOfDebitAndCreditEntryTuple {

    /**
     * Each stage reuses the previous object: ct goes into list, list into at, at into ai, and ai's
     * tree is merged into ar's. So the printed outputs grow in nesting depth.
     */
    public static void main(String[] args) {
        // The amount is built from the string 9999.99, so its scale is exactly 2. Gson writes a
        // BigDecimal as a JSON number, not a quoted string.
        InformationOfDebitAndCreditEntryTuple ct = InformationOfDebitAndCreditEntryTuple.builder()
                .debitOrCredit("借贷方向").nameOfGeneralLedgerSubject("总账科目名称")
                .nameOfSubsidiaryLedgerSubject("明细科目名称")
                .recordedAmount(new BigDecimal("9999.99")).build();
        String json = new Gson().toJson(ct);
        System.out.println(json);

        List<InformationOfDebitAndCreditEntryTuple> list = new ArrayList<>();
        list.add(ct);
        // Serializing the one-element list gives a JSON array holding one object. The next line
        // serializes the list again instead of printing j2, and produces the same text.
        String j2 = new Gson().toJson(list);
        System.out.println(new Gson().toJson(list));
        // fastjson re-reads Gson's text as a generic array, and printing it shows that the output
        // parses with the second library too.
        JSONArray jo = JSONArray.parseArray(j2);
        System.out.println(jo);

        // All three required strings are set here; leaving any of them out would make build()
        // throw NullPointerException.
        InformationOfAccountingDocumentsTuple at = InformationOfAccountingDocumentsTuple.builder()
                .accountingPeriod("会计期间")
                .postingDate("记账日期")
                .numberOfAccountingDocuments("记账凭证编号 111")
                .summaryOfAccountingDocuments("记账凭证摘要")
                .informationOfDebitAndCreditEntryTuples(list)
                .build();

        String j3 = new Gson().toJson(at);
        System.out.println(j3);
        // Parses the voucher text into a generic fastjson object, with the entries as a nested
        // array under the InformationOfDebitAndCreditEntryTuple key.
        JSONObject jo3 = JSONObject.parseObject(j3);
        System.out.println(jo3);

        // Arrays.asList wraps the voucher in a fixed-size one-element list, so adding to that list
        // later would throw UnsupportedOperationException.
        AccountingEntityInformation ai = AccountingEntityInformation.builder()
                .nameOfAccountingEntity("会计主体名称")
                .unifiedSocialCreditCodeOfAccountingEntity("xxxx00001")
                .informationOfAccountingDocumentsTuples(Arrays.asList(at))
                .build();


        // Only these six receipt values are set. Under Gson's default of omitting nulls, any
        // receipt field left null is absent from arJson.
        AtrReceiver ar = AtrReceiver.builder().electronicInvoiceAirTransportReceiptNumber("行程单号码")
                .whetherInvoiceIsRedInvoice(false)//是否红字发票
                .whetherInvoiceHasBeenChecked(true)//是否已查验
                .whetherInvoiceHasBeenBooked(true)//是否已入账
                .whetherInvoiceHasBeenDeducted(false)//是否已抵扣
                .taxPeriodOfInvoiceDeduction("2022-11")//发票抵扣的税款所属期
                .build();

        String arJson = new Gson().toJson(ar);
        System.out.println(arJson);

        // toJsonTree gives mutable JsonElement trees instead of text, which lets members of one
        // tree be added to the other below.
        JsonElement j11 = new Gson().toJsonTree(ar);
        System.out.println("j11: "+j11.toString());

        JsonElement j22 = new Gson().toJsonTree(ai);
        System.out.println("j22: "+j22.toString());

        // 将会计主体信息的字段合并到行程单的 JSON 对象中
        j22.getAsJsonObject().entrySet().forEach(e -> j11.getAsJsonObject().add(e.getKey(),e.getValue()));
        // j11 now holds the receipt's members plus every top-level member of ai. Where a key
        // existed in both, JsonObject.add replaced the receipt's value with ai's.
        System.out.println(j11.toString());


    }

    /**
     * Stores the four values without validation, so any of them may be null and the direction is
     * free text.
     */
    InformationOfDebitAndCreditEntryTuple(String debitOrCredit, String nameOfGeneralLedgerSubject, String nameOfSubsidiaryLedgerSubject, BigDecimal recordedAmount) {
        this.debitOrCredit = debitOrCredit;
        this.nameOfGeneralLedgerSubject = nameOfGeneralLedgerSubject;
        this.nameOfSubsidiaryLedgerSubject = nameOfSubsidiaryLedgerSubject;
        this.recordedAmount = recordedAmount;
    }

    /**
     * Each call returns a fresh builder with all four values null.
     */
    public static InformationOfDebitAndCreditEntryTuple.InformationOfDebitAndCreditEntryTupleBuilder builder() {
        return new InformationOfDebitAndCreditEntryTuple.InformationOfDebitAndCreditEntryTupleBuilder();
    }


    // 借贷方向, 如借 or 贷
    @SerializedName("DebitOrCredit")
    @JSONField(name = "DebitOrCredit")
    private String debitOrCredit;

    // 总账科目名称, 如库存现金
    @SerializedName("NameOfGeneralLedgerSubject")
    @JSONField(name = "NameOfGeneralLedgerSubject")
    private String nameOfGeneralLedgerSubject;

    // 明细账科目名称, 如库存现金（人民币）
    @SerializedName("NameOfSubsidiaryLedgerSubject")
    @JSONField(name = "NameOfSubsidiaryLedgerSubject")
    private String nameOfSubsidiaryLedgerSubject;

    // 入账的金额, 记账凭证借方或贷方的金额
    @SerializedName("RecordedAmount")
    @JSONField(name = "RecordedAmount")
    private BigDecimal recordedAmount;

    /**
     * equals, hashCode and toString read the fields through these getters rather than directly.
     */
    public String getDebitOrCredit() {
        return this.debitOrCredit;
    }

    public String getNameOfGeneralLedgerSubject() {
        return this.nameOfGeneralLedgerSubject;
    }

    public String getNameOfSubsidiaryLedgerSubject() {
        return this.nameOfSubsidiaryLedgerSubject;
    }

    public BigDecimal getRecordedAmount() {
        return this.recordedAmount;
    }

    /**
     * The setters make the entry mutable. Changing a field after the entry is placed in a HashSet,
     * or used as a HashMap key, changes its hashCode and can make it unfindable there.
     */
    public void setDebitOrCredit(String debitOrCredit) {
        this.debitOrCredit = debitOrCredit;
    }

    public void setNameOfGeneralLedgerSubject(String nameOfGeneralLedgerSubject) {
        this.nameOfGeneralLedgerSubject = nameOfGeneralLedgerSubject;
    }

    public void setNameOfSubsidiaryLedgerSubject(String nameOfSubsidiaryLedgerSubject) {
        this.nameOfSubsidiaryLedgerSubject = nameOfSubsidiaryLedgerSubject;
    }

    public void setRecordedAmount(BigDecimal recordedAmount) {
        this.recordedAmount = recordedAmount;
    }

    /**
     * Two entries are equal when each of the four fields is either null on both sides or equal by
     * its own equals. For the amount that is BigDecimal.equals, which also compares scale, so
     * entries holding 9999.99 and 9999.990 are unequal.
     */
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof InformationOfDebitAndCreditEntryTuple)) {
            return false;
        } else {
            InformationOfDebitAndCreditEntryTuple other = (InformationOfDebitAndCreditEntryTuple) o;
            // Asking the other object's canEqual keeps equality symmetric when a subclass
            // overrides canEqual to accept only its own kind.
            if (!other.canEqual(this)) {
                return false;
            } else {
                Object this$debitOrCredit = this.getDebitOrCredit();
                Object other$debitOrCredit = other.getDebitOrCredit();
                if (this$debitOrCredit == null) {
                    if (other$debitOrCredit != null) {
                        return false;
                    }
                } else if (!this$debitOrCredit.equals(other$debitOrCredit)) {
                    return false;
                }

                Object this$nameOfGeneralLedgerSubject = this.getNameOfGeneralLedgerSubject();
                Object other$nameOfGeneralLedgerSubject = other.getNameOfGeneralLedgerSubject();
                if (this$nameOfGeneralLedgerSubject == null) {
                    if (other$nameOfGeneralLedgerSubject != null) {
                        return false;
                    }
                } else if (!this$nameOfGeneralLedgerSubject.equals(other$nameOfGeneralLedgerSubject)) {
                    return false;
                }

                Object this$nameOfSubsidiaryLedgerSubject = this.getNameOfSubsidiaryLedgerSubject();
                Object other$nameOfSubsidiaryLedgerSubject = other.getNameOfSubsidiaryLedgerSubject();
                if (this$nameOfSubsidiaryLedgerSubject == null) {
                    if (other$nameOfSubsidiaryLedgerSubject != null) {
                        return false;
                    }
                } else if (!this$nameOfSubsidiaryLedgerSubject.equals(other$nameOfSubsidiaryLedgerSubject)) {
                    return false;
                }

                Object this$recordedAmount = this.getRecordedAmount();
                Object other$recordedAmount = other.getRecordedAmount();
                if (this$recordedAmount == null) {
                    if (other$recordedAmount != null) {
                        return false;
                    }
                } else if (!this$recordedAmount.equals(other$recordedAmount)) {
                    return false;
                }

                return true;
            }
        }
    }

    /**
     * A subclass that adds fields can override this hook so that a plain entry never equals an
     * instance of the subclass.
     */
    protected boolean canEqual(Object other) {
        return other instanceof InformationOfDebitAndCreditEntryTuple;
    }

    /**
     * Starts at 1, then for each field multiplies by 59 and adds the field's hash, or 43 for null,
     * wrapping on int overflow. With all fields null: 1*59+43=102, 102*59+43=6061,
     * 6061*59+43=357642, 357642*59+43=21100921. Field order matters, so swapping the two subject
     * names generally changes the hash. The hash agrees with equals, including BigDecimal's scale.
     */
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $debitOrCredit = this.getDebitOrCredit();
        result = result * 59 + ($debitOrCredit == null ? 43 : $debitOrCredit.hashCode());
        Object $nameOfGeneralLedgerSubject = this.getNameOfGeneralLedgerSubject();
        result = result * 59 + ($nameOfGeneralLedgerSubject == null ? 43 : $nameOfGeneralLedgerSubject.hashCode());
        Object $nameOfSubsidiaryLedgerSubject = this.getNameOfSubsidiaryLedgerSubject();
        result = result * 59 + ($nameOfSubsidiaryLedgerSubject == null ? 43 : $nameOfSubsidiaryLedgerSubject.hashCode());
        Object $recordedAmount = this.getRecordedAmount();
        result = result * 59 + ($recordedAmount == null ? 43 : $recordedAmount.hashCode());
        return result;
    }

    /**
     * Unlike the Gson output, this uses the Java field names and prints null for unset fields.
     */
    public String toString() {
        return "InformationOfDebitAndCreditEntryTuple(debitOrCredit=" + this.getDebitOrCredit() + ", nameOfGeneralLedgerSubject=" + this.getNameOfGeneralLedgerSubject() + ", nameOfSubsidiaryLedgerSubject=" + this.getNameOfSubsidiaryLedgerSubject() + ", recordedAmount=" + this.getRecordedAmount() + ")";
    }

    /**
     * The builder's fields start null, and its setters overwrite them without checks, so build()
     * never throws for missing values.
     */
    public static class InformationOfDebitAndCreditEntryTupleBuilder {
        private String debitOrCredit;
        private String nameOfGeneralLedgerSubject;
        private String nameOfSubsidiaryLedgerSubject;
        private BigDecimal recordedAmount;

        InformationOfDebitAndCreditEntryTupleBuilder() {
        }

        public InformationOfDebitAndCreditEntryTuple.InformationOfDebitAndCreditEntryTupleBuilder debitOrCredit(String debitOrCredit) {
            this.debitOrCredit = debitOrCredit;
            return this;
        }

        public InformationOfDebitAndCreditEntryTuple.InformationOfDebitAndCreditEntryTupleBuilder nameOfGeneralLedgerSubject(String nameOfGeneralLedgerSubject) {
            this.nameOfGeneralLedgerSubject = nameOfGeneralLedgerSubject;
            return this;
        }

        public InformationOfDebitAndCreditEntryTuple.InformationOfDebitAndCreditEntryTupleBuilder nameOfSubsidiaryLedgerSubject(String nameOfSubsidiaryLedgerSubject) {
            this.nameOfSubsidiaryLedgerSubject = nameOfSubsidiaryLedgerSubject;
            return this;
        }

        public InformationOfDebitAndCreditEntryTuple.InformationOfDebitAndCreditEntryTupleBuilder recordedAmount(BigDecimal recordedAmount) {
            this.recordedAmount = recordedAmount;
            return this;
        }

        /**
         * Each call yields a new entry from the current values, so reusing one builder gives
         * entries that are equal but separate objects.
         */
        public InformationOfDebitAndCreditEntryTuple build() {
            return new InformationOfDebitAndCreditEntryTuple(this.debitOrCredit, this.nameOfGeneralLedgerSubject, this.nameOfSubsidiaryLedgerSubject, this.recordedAmount);
        }

        /**
         * Shows the builder's pending values, which may differ from any entry already built.
         */
        public String toString() {
            return "InformationOfDebitAndCreditEntryTuple.InformationOfDebitAndCreditEntryTupleBuilder(debitOrCredit=" + this.debitOrCredit + ", nameOfGeneralLedgerSubject=" + this.nameOfGeneralLedgerSubject + ", nameOfSubsidiaryLedgerSubject=" + this.nameOfSubsidiaryLedgerSubject + ", recordedAmount=" + this.recordedAmount + ")";
        }
    }
}
