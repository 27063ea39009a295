/*
 * Converts an XBRL document into a normalized JSON object shaped by a configuration tree. The
 * XbrlReader first turns a file path or an XML string into a source JSONObject, and both entry
 * points then go through the JSONObject overload. That overload looks up the configuration by id
 * in XbrlJsonConfigMgr and returns null when the data, the id, the configuration or its root item
 * is missing. buildJsonObject walks the configured children recursively: tuples become arrays,
 * items with children become nested objects, and leaves copy values keyed by "namespace:element".
 * The reader can be replaced through the setter.
 */
package com.landalin.xbrl.xbrljson.convert;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.landalin.xbrl.xbrljson.config.XbrlJsonConfigMgr;
import com.landalin.xbrl.xbrljson.config.model.JsonConfigItem;
import com.landalin.xbrl.xbrljson.config.model.XbrlJsonConfig;
import com.landalin.xbrl.xbrljson.reader.XbrlReader;
import com.landalin.xbrl.xbrljson.reader.impl.BaseXbrlReader;
import com.landalin.xbrl.xbrljson.util.StringUtil;

import java.util.List;
import java.util.logging.Logger;

import org.dom4j.DocumentException;

/**
 * 转换逻辑入口类
 *
 */
public class XbrlToJson {

	/**
	 * xbrl文件读取类
	 */
	private XbrlReader xbrlReader = new BaseXbrlReader();

	private static Logger log = Logger.getLogger(XbrlToJson.class.toString());

	/**
	 * 通过xbrl文件路径生成json对象
	 */
	public JSONObject convertXbrlJsonDataWithPath(String xbrlFilePath, String configId) {
		try {
			// Only DocumentException is caught here; other runtime exceptions from the reader or
			// the conversion propagate to the caller.
			JSONObject jsonObject = xbrlReader.readXbrlDataWithPath(xbrlFilePath);
			return this.convertXbrlJsonData(jsonObject, configId);
		} catch (DocumentException e) {
			log.info(e.toString());
		}
		// A read failure is logged at info level, and the caller sees the same null as for a
		// missing configuration.
		return null;
	}

	/**
	 * 通过xbrl对xml字符串生成json对象
	 */
	public JSONObject convertXbrlJsonData(String xbrlXml, String configId) {
		try {
			// Unlike the path variant, this one catches every Exception, so conversion errors also
			// come back as null.
			JSONObject jsonObject = xbrlReader.readXbrlDataWithXml(xbrlXml);
			return this.convertXbrlJsonData(jsonObject, configId);
		} catch (Exception e) {
			log.info(e.toString());
		}
		return null;
	}

	/**
	 * 读取xbrl生成json对象，并根据配置文件组装规范化的json数据
	 */
	public JSONObject convertXbrlJsonData(JSONObject xbrlJsonData, String configId) {
		if (xbrlJsonData == null) {
			return null;
		}
		if (StringUtil.isBlank(configId)) {
			return null;
		}
		XbrlJsonConfig configObject = XbrlJsonConfigMgr.getInstance().getConfigObject(configId);
		if (configObject == null) {
			log.info("没有找到配置文件信息，配置编号["+configId+"]");
			return null;
		}
		JsonConfigItem jsonConfigItem = configObject.getJsonConfig();
		if (jsonConfigItem == null) {
			return null;
		}
		// The ordered fastjson constructor keeps fields in configuration order, since it is backed
		// by a LinkedHashMap.
		JSONObject jsonObject = new JSONObject(true);
		buildJsonObject(jsonConfigItem, xbrlJsonData, jsonObject);
		return jsonObject;
	}

	/**
	 * 根据配置树与原始数据生成目标json
	 *
	 * @param parentJsonObject 父节点对象
	 */
	private void buildJsonObject(
			JsonConfigItem jsonConfigItem,
			JSONObject xbrlJsonData,
			JSONObject parentJsonObject) {
		if (jsonConfigItem == null) {
			return;
		}
		if (xbrlJsonData == null) {
			return;
		}
		List<JsonConfigItem> childList = jsonConfigItem.getChildList();
		if (childList == null || childList.size() == 0) {
			return;
		}
		for (JsonConfigItem item : childList) {
			String fieldName = item.getFieldName();
			// The source lookup key is the namespace and element joined by a colon, e.g. namespace
			// "ns" and element "Amount" give "ns:Amount".
			String elementName = item.getElementNsName()+":"+item.getElementName();
			String elementType = item.getElementValueType();
			List<JsonConfigItem> nextChildList = item.getChildList();
			if ("tuple".equals(elementType)) {
				Object obj = xbrlJsonData.get(elementName);
				// A tuple is emitted only when the source value is a JSONArray; a missing or
				// single non-array value leaves the field out entirely.
				if (obj != null && obj instanceof JSONArray) {
					JSONArray objList = (JSONArray) obj;
					JSONArray tupleList = new JSONArray();
					// The array is attached before it is filled, so an empty source array still
					// yields an empty array in the output.
					parentJsonObject.put(fieldName,tupleList);
					for (Object tupleItem : objList) {
						JSONObject parentNode = new JSONObject(true);
						tupleList.add(parentNode);
						// Each array element must be a JSONObject, or the cast throws; its fields
						// are mapped with the tuple item's own children as the template.
						buildJsonObject(item, (JSONObject) tupleItem, parentNode);
					}
				}
				continue;
			}
			if (nextChildList != null && nextChildList.size() > 0) {
				// Grouping items produce a nested object even when none of their children are
				// found, and their children are read from the same source level, not from a
				// sub-object.
				JSONObject parentNode = new JSONObject(true);
				parentJsonObject.put(fieldName,parentNode);
				buildJsonObject(item, xbrlJsonData, parentNode);
				continue;
			}
			Object obj = xbrlJsonData.get(elementName);
			// Leaves whose source value is null or absent are skipped, so the output has no null
			// fields.
			if(obj != null){
				parentJsonObject.put(fieldName,obj);
			}
		}
	}


	public XbrlReader getXbrlReader() {
		return xbrlReader;
	}

	public void setXbrlReader(XbrlReader xbrlReader) {
		this.xbrlReader = xbrlReader;
	}

}
