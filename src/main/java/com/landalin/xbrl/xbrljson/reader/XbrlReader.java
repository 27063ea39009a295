/*
 * Declares reading an XBRL instance into a JSONObject, either from a file path or from XML text,
 * with dom4j parse errors surfacing as DocumentException.
 */
package com.landalin.xbrl.xbrljson.reader;

import com.alibaba.fastjson.JSONObject;

import org.dom4j.DocumentException;

/**
 * 读取xbrl实例文档为json对象：键为 前缀:元素名，元组为对象数组
 */
public interface XbrlReader {

	JSONObject readXbrlDataWithPath(String xbrlFilePath) throws DocumentException;

	JSONObject readXbrlDataWithXml(String xbrlXml) throws DocumentException;
}
