/*
 * JAXB binding of OFD.xml down to its custom data entries. Field access maps the public fields,
 * named like the XML elements, from DocBody through DocInfo and CustomDatas to name/value pairs.
 * Signatures holds the path text that OfdParser follows.
 */
package com.galleto.voucher.ofd.pojo;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlValue;

import lombok.Data;

/**
 * OFD.xml
 */
@Data
@XmlRootElement(namespace = "http://www.ofdspec.org/2016", name = "OFD")
@XmlAccessorType(XmlAccessType.FIELD)
public class OFD {
    /**
     * Never read from XML. OfdParser.parse fills it after loading the signature files.
     */
    @XmlTransient
    public OFDSignatures ofdSignatures;
    public DocBody DocBody;

    @Data
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class DocBody {
        public DocInfo DocInfo;
        public String Signatures;
    }

    @Data
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class DocInfo {
        public CustomDatas CustomDatas;
    }

    @Data
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class CustomDatas {
        public List<CustomData> CustomData;
    }

    @Data
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class CustomData {
        /**
         * <CustomData Name="n">v</CustomData> gives Name n and Value v.
         */
        @XmlAttribute(name = "Name")
        public String Name;
        @XmlValue
        public String Value;
    }
}
