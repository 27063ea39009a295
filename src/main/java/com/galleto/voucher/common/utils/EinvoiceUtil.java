/*
 * Unmarshals an XML stream into a given JAXB class, building a new JAXBContext on each call. A
 * result of any other type makes the cast throw ClassCastException.
 */
package com.galleto.voucher.common.utils;

import java.io.InputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

/**
 * 数电票xml工具
 */
public class EinvoiceUtil {

    /**
     * xml 转为带JAXB注解的对象
     */
    public static <T> T xmlToObject(InputStream is, Class<T> clazz) throws JAXBException {
        Unmarshaller unmarshaller = JAXBContext.newInstance(clazz).createUnmarshaller();
        return clazz.cast(unmarshaller.unmarshal(is));
    }
}
