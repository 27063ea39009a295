/*
 * Polls BJCA_ServerConfig.xml under the configured path every two seconds. When its last-modified
 * time differs from the stored one, it reloads XmlConfig and then calls initAppValue on each
 * SuperEngine in SuperEngine.listApp, so each engine's call runs after the new config is loaded.
 */
package xjyb.cn.org.bjca.utils;

import java.io.File;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

import xjyb.bjca.org.multi.util.LoggerUtil;
import xjyb.cn.org.bjca.config.XmlConfig;
import xjyb.cn.org.bjca.security.SuperEngine;

public class XmlThread extends Thread {
	private static long beforeTime = 0;

	public void run() {

		LoggerUtil.systemlog("all", "xml Thread start!");

		String path = GetPathUtil.getConfigPath();

		while (true) {

			long thisTime = 0;
			try {
				File file = new File(path + "/BJCA_ServerConfig.xml");

				// lastModified gives 0 for a missing file, which equals the initial stored value,
				// so no reload happens until the file appears.
				thisTime = file.lastModified();

				if (thisTime != beforeTime) {
					LoggerUtil
							.systemlog("all",
									"Xml file be modified ,start reload!");
					XmlConfig.loadConfig();
					Hashtable secTable = SuperEngine.listApp;
					Collection sedCol = secTable.values();
					Iterator iterSed = sedCol.iterator();
					while (iterSed.hasNext()) {
						SuperEngine sedObject = (SuperEngine) iterSed.next();
						sedObject.initAppValue();
					}
					beforeTime = thisTime;
				}

				Thread.sleep(2000);

			} catch (Exception e) {
				// Records the time even on failure, so a file that fails to load is not retried
				// until it changes again.
				beforeTime = thisTime;
				LoggerUtil.errorlog("all", "Exception in xml thread !", e);
				LoggerUtil.systemlog("all", "Exception in xml thread !");
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e1) {
					LoggerUtil.errorlog("all",
							"InterruptedException in xml thread sleep !", e);
					LoggerUtil.systemlog("all",
							"InterruptedException in xml thread sleep !");
				}
			}
		}

	}

	public static void main(String[] args) {
		// Must run before start, because run reads getConfigPath once and reuses that path for the
		// whole loop.
		GetPathUtil.setConfigPath();
		XmlThread xmlThread = new XmlThread();
		xmlThread.start();
	}
}
