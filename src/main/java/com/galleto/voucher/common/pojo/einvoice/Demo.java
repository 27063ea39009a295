/*
 * Reads a sample invoice XML from a fixed local path and prints the resulting EInvoice, either
 * through EinvoiceUtil or through plain JAXB; the printed text comes from the Lombok-generated
 * toString.
 */
package com.galleto.voucher.common.pojo.einvoice;

import com.galleto.voucher.common.utils.EinvoiceUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

public class Demo {
    public static void main(String[] args) throws Exception {
        String xml = "/home/demo/Desktop/sample/不公开/财务部公文/数字化电子发票测试样票-0504/测试样票20230504/XML数电票样例.xml";
        // Throws FileNotFoundException when the path does not exist on the running machine.
        FileInputStream fis = new FileInputStream(xml);
        EInvoice ei = EinvoiceUtil.xmlToObject(fis, EInvoice.class);
        System.out.println(ei);
    }

    public static void main2(String[] args) throws JAXBException, FileNotFoundException {
        String xml = "/home/demo/Desktop/sample/不公开/财务部公文/数字化电子发票测试样票-0504/测试样票20230504/XML数电票样例.xml";
        FileInputStream fis = new FileInputStream(xml);
        // A context built from the root class also reaches Header and EInvoiceData through its
        // fields.
        JAXBContext jc = JAXBContext.newInstance(EInvoice.class);
        Unmarshaller unmarshaller = jc.createUnmarshaller();
        EInvoice ei = (EInvoice) unmarshaller.unmarshal(fis);
        System.out.println(ei);
    }
}
