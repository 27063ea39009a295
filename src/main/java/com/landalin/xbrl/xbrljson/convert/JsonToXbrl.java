/*
 * Writes a JSON object out as an XBRL instance file, following a configuration tree loaded by
 * XbrlJsonConfigMgr. createXbrlFile builds the root with fixed and configured namespaces, a
 * schemaRef and one context. It then hands the tree's top node to buildElements, which recurses
 * through the child configs and turns each JSON field into a tuple, a flattened group or a leaf
 * fact. The document is pretty-printed to the file.
 */
package com.landalin.xbrl.xbrljson.convert;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.landalin.xbrl.xbrljson.config.XbrlJsonConfigMgr;
import com.landalin.xbrl.xbrljson.config.model.JsonConfigItem;
import com.landalin.xbrl.xbrljson.config.model.XbrlJsonConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

/**
 * 按配置把json对象写成xbrl实例文档（XbrlToJson的逆过程）
 */
public class JsonToXbrl {

	private static final String CONTEXT_ID = "ctx";

	/**
	 * 生成xbrl文件 outDir/fileName
	 */
	public void createXbrlFile(JSONObject json, String configId, String outDir, String fileName) throws IOException {
		XbrlJsonConfig configObject = XbrlJsonConfigMgr.getInstance().getConfigObject(configId);
		if (configObject == null || configObject.getJsonConfig() == null) {
			throw new RuntimeException("没有找到配置文件信息，配置编号[" + configId + "]");
		}
		Document document = DocumentHelper.createDocument();
		Element root = document.addElement("xbrli:xbrl", "http://www.xbrl.org/2003/instance");
		root.addNamespace("link", "http://www.xbrl.org/2003/linkbase");
		root.addNamespace("xlink", "http://www.w3.org/1999/xlink");
		for (Map.Entry<String, String> ns : configObject.getNamespaces().entrySet()) {
			root.addNamespace(ns.getKey(), ns.getValue());
		}
		root.addElement("link:schemaRef")
				.addAttribute("xlink:type", "simple")
				.addAttribute("xlink:href", configObject.getSchemaRef());
		// This is the only context: its identifier is the config ID and its period is forever, and
		// every leaf fact points at it through contextRef.
		Element context = root.addElement("xbrli:context").addAttribute("id", CONTEXT_ID);
		context.addElement("xbrli:entity").addElement("xbrli:identifier")
				.addAttribute("scheme", "http://www.mof.gov.cn").addText(configId);
		context.addElement("xbrli:period").addElement("xbrli:forever");
		buildElements(configObject.getJsonConfig(), json, root, configObject.getNamespaces());

		try (OutputStream out = new FileOutputStream(new File(outDir, fileName))) {
			XMLWriter writer = new XMLWriter(out, OutputFormat.createPrettyPrint());
			writer.write(document);
			writer.flush();
		}
	}

	/**
	 * 根据配置树与json数据生成元素：元组为嵌套元素，分组取json下级对象、元素仍平铺在父元素下
	 */
	private void buildElements(JsonConfigItem jsonConfigItem, JSONObject json, Element parent, Map<String, String> namespaces) {
		List<JsonConfigItem> childList = jsonConfigItem.getChildList();
		if (json == null || childList == null) {
			return;
		}
		for (JsonConfigItem item : childList) {
			String elementName = item.getElementNsName() + ":" + item.getElementName();
			String uri = namespaces.get(item.getElementNsName());
			// A field absent from the JSON or set to null is skipped, so no element is written for
			// it.
			Object value = json.get(item.getFieldName());
			if (value == null) {
				continue;
			}
			// Example: a tuple field items holding two objects yields two prefixed tuple elements
			// under parent, each filled from its own object by recursing with this item's
			// children; tuple elements carry no contextRef.
			if ("tuple".equals(item.getElementValueType())) {
				JSONArray tupleList = json.getJSONArray(item.getFieldName());
				for (int i = 0; i < tupleList.size(); i++) {
					buildElements(item, tupleList.getJSONObject(i), parent.addElement(elementName, uri), namespaces);
				}
			} else if (item.getChildList() != null && item.getChildList().size() > 0) {
				// A group reads a nested JSON object but adds its elements to the current parent
				// rather than a new element; a missing nested object stops at the null check.
				buildElements(item, json.getJSONObject(item.getFieldName()), parent, namespaces);
			} else {
				// Leaf values go through String.valueOf, so a JSON number or boolean is written as
				// its Java text.
				parent.addElement(elementName, uri).addAttribute("contextRef", CONTEXT_ID).addText(String.valueOf(value));
			}
		}
	}
}
