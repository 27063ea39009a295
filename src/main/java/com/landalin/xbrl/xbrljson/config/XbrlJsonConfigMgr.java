/*
 * Loads a conversion configuration by ID from the classpath resource /xbrljson/<id>.json, decodes
 * it as UTF-8 and parses it with fastjson into XbrlJsonConfig. One eagerly built instance is
 * shared, and the file is read again on every call with no caching.
 */
package com.landalin.xbrl.xbrljson.config;

import com.alibaba.fastjson.JSON;
import com.landalin.xbrl.xbrljson.config.model.XbrlJsonConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 配置管理：配置编号对应类路径下的 xbrljson/编号.json
 */
public class XbrlJsonConfigMgr {

	private static final XbrlJsonConfigMgr instance = new XbrlJsonConfigMgr();

	public static XbrlJsonConfigMgr getInstance() {
		return instance;
	}

	/**
	 * 取配置对象，没有该编号时返回null
	 */
	public XbrlJsonConfig getConfigObject(String configId) {
		try (InputStream in = XbrlJsonConfigMgr.class.getResourceAsStream("/xbrljson/" + configId + ".json")) {
			if (in == null) {
				return null;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// read blocks until at least one byte is available or returns -1 at the end, so the >
			// 0 test ends the copy exactly at end of stream.
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			return JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8), XbrlJsonConfig.class);
		} catch (IOException e) {
			throw new RuntimeException("读取配置文件失败，配置编号[" + configId + "]", e);
		}
	}
}
