/*
 * Holds five enterprise income tax management values: two bounds of an accrual-basis expenditure
 * period, a flag for whether pre-tax deduction of income tax is completed, and two bounds of a
 * pre-tax deduction year. Gson writes them under the capitalized SerializedName keys. The
 * constructor is package-private, so code outside this package creates instances through
 * builder(), chained setter calls and build(). The class has no getters, so other code can reach
 * the private values only through field reflection, such as Gson serialization.
 */
package com.galleto.voucher.common.pojo.accounting;

import com.google.gson.annotations.SerializedName;

public class EnterpriseIncomeTaxManagementInformationAbstract {

    /**
     * The period bounds are plain strings. No date format or start-before-end order is checked
     * here, so the JSON carries whatever text the caller supplied.
     */
    @SerializedName("BeginningOfExpenditurePeriodUnderAccrualBasis")
    private String beginningOfExpenditurePeriodUnderAccrualBasis;

    @SerializedName("EndOfExpenditurePeriodUnderAccrualBasis")
    private String endOfExpenditurePeriodUnderAccrualBasis;

    /**
     * This is a primitive boolean, so if its builder setter is never called it is false rather
     * than null. Gson always writes it, while an unset String field stays null and Gson omits it
     * by default.
     */
    @SerializedName("WhetherPreTaxDeductionOfIncomeTaxHasBeenCompleted")
    private boolean whetherPreTaxDeductionOfIncomeTaxHasBeenCompleted;

    @SerializedName("BeginningOfPreTaxDeductionYearOfIncomeTax")
    private String beginningOfPreTaxDeductionYearOfIncomeTax;

    @SerializedName("EndOfPreTaxDeductionYearOfIncomeTax")
    private String endOfPreTaxDeductionYearOfIncomeTax;

    /**
     * Copies each argument as is, with no null or range checks. The four String parameters share a
     * type and are positional, so swapping the two bounds of a period still compiles.
     */
    EnterpriseIncomeTaxManagementInformationAbstract(String beginningOfExpenditurePeriodUnderAccrualBasis,
                                                     String endOfExpenditurePeriodUnderAccrualBasis,
                                                     boolean whetherPreTaxDeductionOfIncomeTaxHasBeenCompleted,
                                                     String beginningOfPreTaxDeductionYearOfIncomeTax,
                                                     String endOfPreTaxDeductionYearOfIncomeTax) {
        this.beginningOfExpenditurePeriodUnderAccrualBasis = beginningOfExpenditurePeriodUnderAccrualBasis;
        this.endOfExpenditurePeriodUnderAccrualBasis = endOfExpenditurePeriodUnderAccrualBasis;
        this.whetherPreTaxDeductionOfIncomeTaxHasBeenCompleted = whetherPreTaxDeductionOfIncomeTaxHasBeenCompleted;
        this.beginningOfPreTaxDeductionYearOfIncomeTax = beginningOfPreTaxDeductionYearOfIncomeTax;
        this.endOfPreTaxDeductionYearOfIncomeTax = endOfPreTaxDeductionYearOfIncomeTax;
    }

    /**
     * Each call returns a fresh builder, so separate builders never share pending values.
     */
    public static EnterpriseIncomeTaxManagementInformationAbstractBuilder builder() {
        return new EnterpriseIncomeTaxManagementInformationAbstractBuilder();
    }

    /**
     * Mirrors the five fields. Every setter overwrites its value and returns the same builder, so
     * calls chain in any order, and a setter called twice keeps the last value.
     */
    public static class EnterpriseIncomeTaxManagementInformationAbstractBuilder {
        private String beginningOfExpenditurePeriodUnderAccrualBasis;
        private String endOfExpenditurePeriodUnderAccrualBasis;
        private boolean whetherPreTaxDeductionOfIncomeTaxHasBeenCompleted;
        private String beginningOfPreTaxDeductionYearOfIncomeTax;
        private String endOfPreTaxDeductionYearOfIncomeTax;

        EnterpriseIncomeTaxManagementInformationAbstractBuilder() {
        }

        public EnterpriseIncomeTaxManagementInformationAbstractBuilder beginningOfExpenditurePeriodUnderAccrualBasis(String beginningOfExpenditurePeriodUnderAccrualBasis) {
            this.beginningOfExpenditurePeriodUnderAccrualBasis = beginningOfExpenditurePeriodUnderAccrualBasis;
            return this;
        }

        public EnterpriseIncomeTaxManagementInformationAbstractBuilder endOfExpenditurePeriodUnderAccrualBasis(String endOfExpenditurePeriodUnderAccrualBasis) {
            this.endOfExpenditurePeriodUnderAccrualBasis = endOfExpenditurePeriodUnderAccrualBasis;
            return this;
        }

        public EnterpriseIncomeTaxManagementInformationAbstractBuilder whetherPreTaxDeductionOfIncomeTaxHasBeenCompleted(boolean whetherPreTaxDeductionOfIncomeTaxHasBeenCompleted) {
            this.whetherPreTaxDeductionOfIncomeTaxHasBeenCompleted = whetherPreTaxDeductionOfIncomeTaxHasBeenCompleted;
            return this;
        }

        public EnterpriseIncomeTaxManagementInformationAbstractBuilder beginningOfPreTaxDeductionYearOfIncomeTax(String beginningOfPreTaxDeductionYearOfIncomeTax) {
            this.beginningOfPreTaxDeductionYearOfIncomeTax = beginningOfPreTaxDeductionYearOfIncomeTax;
            return this;
        }

        public EnterpriseIncomeTaxManagementInformationAbstractBuilder endOfPreTaxDeductionYearOfIncomeTax(String endOfPreTaxDeductionYearOfIncomeTax) {
            this.endOfPreTaxDeductionYearOfIncomeTax = endOfPreTaxDeductionYearOfIncomeTax;
            return this;
        }

        /**
         * Can be called repeatedly; each call builds a new instance from the current values.
         * Setter calls made after build() do not change objects already built.
         */
        public EnterpriseIncomeTaxManagementInformationAbstract build() {
            return new EnterpriseIncomeTaxManagementInformationAbstract(beginningOfExpenditurePeriodUnderAccrualBasis, endOfExpenditurePeriodUnderAccrualBasis, whetherPreTaxDeductionOfIncomeTaxHasBeenCompleted, beginningOfPreTaxDeductionYearOfIncomeTax, endOfPreTaxDeductionYearOfIncomeTax);
        }

        /**
         * Shows the builder's pending values, not a built instance; for example, a fresh builder
         * prints null for all four strings and false for the flag.
         */
        public String toString() {
            return "EnterpriseIncomeTaxManagementInformationAbstract.EnterpriseIncomeTaxManagementInformationAbstractBuilder(beginningOfExpenditurePeriodUnderAccrualBasis=" + this.beginningOfExpenditurePeriodUnderAccrualBasis + ", endOfExpenditurePeriodUnderAccrualBasis=" + this.endOfExpenditurePeriodUnderAccrualBasis + ", whetherPreTaxDeductionOfIncomeTaxHasBeenCompleted=" + this.whetherPreTaxDeductionOfIncomeTaxHasBeenCompleted + ", beginningOfPreTaxDeductionYearOfIncomeTax=" + this.beginningOfPreTaxDeductionYearOfIncomeTax + ", endOfPreTaxDeductionYearOfIncomeTax=" + this.endOfPreTaxDeductionYearOfIncomeTax + ")";
        }
    }
}
