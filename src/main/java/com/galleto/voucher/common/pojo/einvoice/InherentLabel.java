/*
 * Holds the four fixed classification labels of an electronic invoice, each a LabelBase
 * code-and-name pair, under the JAXB root element InherentLabel. With field access, JAXB reads the
 * fields directly and names each child after its field, so the hand-written accessors serve Java
 * callers only. Lombok's @Data skips accessors that already exist and adds equals, hashCode and
 * toString.
 */
package com.galleto.voucher.common.pojo.einvoice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

@Data
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "InherentLabel")
public class InherentLabel {
    /**
     * 发票分类标签
     */
    private LabelBase InIssuType;

    /**
     * 电子发票分类标签
     */
    private LabelBase EInvoiceType;

    public LabelBase getInIssuType() {
        return InIssuType;
    }

    public LabelBase getEInvoiceType() {
        return EInvoiceType;
    }

    public LabelBase getGeneralOrSpecialVAT() {
        return GeneralOrSpecialVAT;
    }

    public LabelBase getTaxpayerType() {
        return TaxpayerType;
    }

    public void setInIssuType(LabelBase InIssuType) {
        this.InIssuType = InIssuType;
    }

    public void setEInvoiceType(LabelBase EInvoiceType) {
        this.EInvoiceType = EInvoiceType;
    }

    public void setGeneralOrSpecialVAT(LabelBase GeneralOrSpecialVAT) {
        this.GeneralOrSpecialVAT = GeneralOrSpecialVAT;
    }

    public void setTaxpayerType(LabelBase TaxpayerType) {
        this.TaxpayerType = TaxpayerType;
    }

    /**
     * 增值税普通或专用发票分类
     */
    private LabelBase GeneralOrSpecialVAT;

    /**
     * 纳税人类型
     */
    private LabelBase TaxpayerType;

}
