/*
 * Wraps a list of TypeLabel entries under the JAXB root element InherentLabel.
 */
package com.galleto.voucher.common.pojo.einvoice;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

@Data
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "InherentLabel")
public class UndefinedLabel {
    /**
     * Each entry becomes its own Label child directly under the root, with no wrapper element; a
     * null or empty list writes none.
     */
    @XmlElement(name="Label")
    private List<TypeLabel> lables;

    public List<TypeLabel> getLables() {
        return lables;
    }

    public void setLables(List<TypeLabel> lables) {
        this.lables = lables;
    }
}
