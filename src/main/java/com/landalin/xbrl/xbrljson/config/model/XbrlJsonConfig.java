package com.landalin.xbrl.xbrljson.config.model;

import java.util.Map;

import lombok.Data;

/**
 * 一个配置编号的xbrl与json转换配置
 */
@Data
public class XbrlJsonConfig {

	/**
	 * 实例文档引用的分类标准入口
	 */
	private String schemaRef;

	/**
	 * 命名空间前缀与URI
	 */
	private Map<String, String> namespaces;

	/**
	 * 配置树的根
	 */
	private JsonConfigItem jsonConfig;
}
