/*
 * One free-form label entry with code, name and type strings, repeated inside UndefinedLabel as
 * Label elements. JAXB binds the fields as same-named children.
 */
package com.galleto.voucher.common.pojo.einvoice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.Data;

@Data
@XmlAccessorType(XmlAccessType.FIELD)
public class TypeLabel {
    /**
     * 标签代码
     */
    private String LabelCode;
    private String LabelName;
    /**
     * Unlike LabelBase, this carries a type string alongside the code and name.
     */
    private String LabelType;

    public String getLabelCode() {
        return LabelCode;
    }

    public String getLabelName() {
        return LabelName;
    }

    public String getLabelType() {
        return LabelType;
    }

    public void setLabelCode(String LabelCode) {
        this.LabelCode = LabelCode;
    }

    public void setLabelName(String LabelName) {
        this.LabelName = LabelName;
    }

    public void setLabelType(String LabelType) {
        this.LabelType = LabelType;
    }
}
