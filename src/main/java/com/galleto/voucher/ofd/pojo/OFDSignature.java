/*
 * Maps the OFD Signature.xml document to and from Java through JAXB field binding, so field names
 * serve as XML names: Signature holds SignedInfo, whose References wrap a list of Reference
 * entries, each with a FileRef attribute and a CheckValue element, next to a SignedValue element.
 * Fields starting with $ are transient to JAXB and carry raw file bytes alongside the parsed tree.
 */
package com.galleto.voucher.ofd.pojo;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import lombok.Data;

/**
 * Signature.xml
 */
@Data
@XmlRootElement(namespace = "http://www.ofdspec.org/2016", name = "Signature")
@XmlAccessorType(XmlAccessType.FIELD)
public class OFDSignature {
    /**
     * Signature.xml 文件内容
     */
    @XmlTransient
    public byte[] $SignatureXml;
    /**
     * SignedValue.dat 文件内容
     */
    @XmlTransient
    public byte[] $SignedValueDat;
    public SignedInfo SignedInfo;
    public String SignedValue;

    @Data
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class SignedInfo {
        public References References;
    }

    @Data
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class References {
        public List<Reference> Reference;
    }

    @Data
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Reference {
        /**
         * 被保护文件内容
         */
        @XmlTransient
        public byte[] $FileData;
        @XmlAttribute(name = "FileRef")
        public String FileRef;
        public String CheckValue;
    }
}
