package com.landalin.xbrl.xbrljson.reader.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.landalin.xbrl.xbrljson.reader.XbrlReader;

import java.io.File;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * dom4j实现：跳过 xbrli、link 命名空间的元素（上下文、分类标准引用），
 * 事实取文本，含下级元素的为元组
 */
public class BaseXbrlReader implements XbrlReader {

	private static final String XBRLI = "http://www.xbrl.org/2003/instance";

	private static final String LINK = "http://www.xbrl.org/2003/linkbase";

	@Override
	public JSONObject readXbrlDataWithPath(String xbrlFilePath) throws DocumentException {
		return read(new SAXReader().read(new File(xbrlFilePath)));
	}

	@Override
	public JSONObject readXbrlDataWithXml(String xbrlXml) throws DocumentException {
		return read(DocumentHelper.parseText(xbrlXml));
	}

	private JSONObject read(Document document) {
		JSONObject jsonObject = new JSONObject(true);
		readElements(document.getRootElement(), jsonObject);
		return jsonObject;
	}

	private void readElements(Element parent, JSONObject jsonObject) {
		for (Element element : parent.elements()) {
			if (XBRLI.equals(element.getNamespaceURI()) || LINK.equals(element.getNamespaceURI())) {
				continue;
			}
			String name = element.getQualifiedName();
			if (element.elements().isEmpty()) {
				jsonObject.put(name, element.getTextTrim());
				continue;
			}
			JSONArray tupleList = jsonObject.getJSONArray(name);
			if (tupleList == null) {
				tupleList = new JSONArray();
				jsonObject.put(name, tupleList);
			}
			JSONObject tuple = new JSONObject(true);
			readElements(element, tuple);
			tupleList.add(tuple);
		}
	}
}
