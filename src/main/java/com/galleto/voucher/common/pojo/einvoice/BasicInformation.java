/*
 * Carries an invoice's summary totals, drawer and request time as plain strings that JAXB fills
 * straight into the fields, with no number parsing.
 */
package com.galleto.voucher.common.pojo.einvoice;

import lombok.Data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@Data
@XmlAccessorType(XmlAccessType.FIELD)
public class BasicInformation {
    /*
    基本信息
     */
    private String TotalAmWithoutTax;

    private String TotalTaxAm;

    /**
     * Hyphenated element names can't be Java identifiers, so they are mapped explicitly here and
     * on the next total.
     */
    @XmlElement(name = "TotalTax-includedAmount")
    private String TotalTaxIncludedAmount;

    @XmlElement(name = "TotalTax-includedAmountInChinese")
    private String TotalTaxIncludedAmountInChinese;

    private String Drawer;

    private String RequestTime;
}
