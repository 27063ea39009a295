/*
 * Describes one node of the JSON-to-XBRL mapping tree: a JSON field, the prefixed XBRL element it
 * maps to, its value type and its child nodes, which JsonToXbrl walks recursively.
 */
package com.landalin.xbrl.xbrljson.config.model;

import java.util.List;

import lombok.Data;

/**
 * json字段与xbrl元素的对应配置，childList为下级配置（元组或分组）
 */
@Data
public class JsonConfigItem {

	/**
	 * json字段名
	 */
	private String fieldName;

	/**
	 * xbrl元素命名空间前缀
	 */
	private String elementNsName;

	/**
	 * xbrl元素名
	 */
	private String elementName;

	/**
	 * 元素值类型，"tuple" 为元组
	 */
	private String elementValueType;

	private List<JsonConfigItem> childList;
}
