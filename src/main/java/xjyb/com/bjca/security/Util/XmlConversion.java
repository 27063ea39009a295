/*
 * Prepares configuration at startup: conversion first calls GetPathUtil.setConfigPath, then runs
 * conversionFile only when ConversionUtil.isConversion reports true. conversionFile chooses one of
 * four routines from two file-existence checks. It uses ConversionOldXml when the old XML exists
 * and ConversionOldPro otherwise, and each of those picks its method by whether the new XML
 * exists.
 */
package xjyb.com.bjca.security.Util;

import java.io.FileNotFoundException;
import java.io.IOException;

import xjyb.bjca.org.jdom.JDOMException;
import xjyb.cn.org.bjca.exception.InitException;
import xjyb.cn.org.bjca.framework.Log;
import xjyb.cn.org.bjca.utils.GetPathUtil;

/**
 * 初始化配置文件
 */
public class XmlConversion extends Log {

	public XmlConversion(String context) {
		super(context);
	}

	/**
	 * 配置文件是否处理。
	 * 
	 * @throws JDOMException
	 * @throws IOException
	 * @throws FileNotFoundException
	 * @throws InitException
	 */
	public void conversion() throws FileNotFoundException, JDOMException,
			IOException, InitException {
		GetPathUtil.setConfigPath();

		if (ConversionUtil.isConversion()) {
			conversionFile();
		}
	}

	/**
	 * 处理配置文件。
	 * 
	 * @throws JDOMException
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	public void conversionFile() throws FileNotFoundException, JDOMException,
			IOException {
		// Both flags are read once, before any routine runs, so a file that the chosen routine
		// creates cannot change which branch is taken.
		boolean isOldXmlExists = ConversionUtil.checkIsOldXmlExists();
		boolean isNewXmlExists = ConversionUtil.checkIsNewXmlExists();
		if (isOldXmlExists) {
			ConversionOldXml converOldXml = new ConversionOldXml();
			if (isNewXmlExists) {
				converOldXml.addNewXmlFromXml();
			} else {
				converOldXml.convOldXml_noNew();
			}
		} else {
			ConversionOldPro converOldPro = new ConversionOldPro();
			if (isNewXmlExists) {
				converOldPro.addNewXmlFromPro();
			} else {
				converOldPro.convOldPro_noNew();
			}
		}
	}
}
