/*
 * Label code and description pair; JAXB binds both fields as same-named child elements, and Lombok
 * supplies the accessors.
 */
package com.galleto.voucher.common.pojo.einvoice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.Data;

@Data
@XmlAccessorType(XmlAccessType.FIELD)
public class LabelBase {
    private String LabelCode; //(LabelValue) 标签值
    private String LabelName;  //(LabelName) 标签描述
}
