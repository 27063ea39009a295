/*
 * Holds one accounting entity's credit code and name, its list of accounting-document tuples, and
 * optional accrual and pre-tax deduction periods. Gson maps every field to a PascalCase JSON key,
 * and fastjson does so only for the three required fields.
 */
package com.galleto.voucher.common.pojo.accounting;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Builder;
import lombok.Data;
import lombok.NonNull;

@Builder
@Data
public class AccountingEntityInformation {
	/**
	 * 会计实体的统一社会信用代码
	 */
	@SerializedName("UnifiedSocialCreditCodeOfAccountingEntity")
	@JSONField(name = "UnifiedSocialCreditCodeOfAccountingEntity")
	@NonNull
	private String unifiedSocialCreditCodeOfAccountingEntity;
	
	/**
	 * 会计实体的名称
	 */
	@SerializedName("NameOfAccountingEntity")
	@JSONField(name = "NameOfAccountingEntity")
	@NonNull
	private String nameOfAccountingEntity;
	
	/**
	 * 会计资料元组信息
	 */
	@SerializedName("InformationOfAccountingDocumentsTuple")
	@JSONField(name = "InformationOfAccountingDocumentsTuple")
	@NonNull
	private List<InformationOfAccountingDocumentsTuple> informationOfAccountingDocumentsTuples;
	
	/**
	 * 权责发生制费用期起始
	 */
	@SerializedName("BeginningOfExpenditurePeriodUnderAccrualBasis")
	private String beginningOfExpenditurePeriodUnderAccrualBasis;
	
	/**
	 * 权责发生制费用期截止
	 */
	@SerializedName("EndOfExpenditurePeriodUnderAccrualBasis")
	private String endOfExpenditurePeriodUnderAccrualBasis;
	
	/**
	 * 是否已完成所得税税前扣除
	 */
	@SerializedName("WhetherPreTaxDeductionOfIncomeTaxHasBeenCompleted")
	private boolean whetherPreTaxDeductionOfIncomeTaxHasBeenCompleted;
	
	/**
	 * 所得税税前扣除年度起始
	 */
	@SerializedName("BeginningOfPreTaxDeductionYearOfIncomeTax")
	private String beginningOfPreTaxDeductionYearOfIncomeTax;
	
	/**
	 * 所得税税前扣除年度截止
	 */
	@SerializedName("EndOfPreTaxDeductionYearOfIncomeTax")
	private String endOfPreTaxDeductionYearOfIncomeTax;
}
