/*
 * Polls the Trust/p7b folder under the configured path every two seconds. When the sum of the
 * last-modified times of its entries without a dot in the name changes, it calls initP7Cert on
 * every SuperEngine held in the shared SuperEngine.listApp table. The last sum is kept in a static
 * field, so all instances share it, and the loop never returns.
 */
package xjyb.cn.org.bjca.utils;

import java.io.File;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

import xjyb.bjca.org.multi.util.LoggerUtil;
import xjyb.cn.org.bjca.security.SuperEngine;

public class P7Thread extends Thread {
	/**
	 * Starts at 0, so an empty or missing folder causes no reload on the first pass, while any
	 * dated entry does.
	 */
	private static long beforeTime;

	public void run() {

		LoggerUtil.systemlog("all", "p7 thread start !");

		String path = GetPathUtil.getConfigPath();

		while (true) {

			long time = 0;

			try {

				File allFile = new File(path + "/Trust/p7b");

				// list returns null when the folder is missing or not a directory; len then stays
				// 0 and the sum stays 0.
				String[] strList = allFile.list();
				int len = 0;
				if (strList != null)
					len = strList.length;

				// sum of modification times of all extension-less files
				for (int i = 0; i < len; i++) {
					String file = strList[i];
					// Names containing a dot, such as x.bak, are left out of the sum.
					if (file.indexOf(".") == -1) {
						File singleFile = new File(path + "/Trust/p7b/" + file);
						time += singleFile.lastModified();
					}
				}

				if (time != beforeTime) {
					LoggerUtil.systemlog("all",
							"P7 file be modified ! start reload !");
					Hashtable secTable = SuperEngine.listApp;
					Collection sedCol = secTable.values();
					Iterator iterSed = sedCol.iterator();
					while (iterSed.hasNext()) {
						SuperEngine sedObject = (SuperEngine) iterSed.next();
						sedObject.initP7Cert();
					}
					beforeTime = time;
				}
				Thread.sleep(2000);

			} catch (Exception e) {
				// Storing the partial sum here keeps the same failing state from starting a reload
				// every two seconds.
				beforeTime = time;
				LoggerUtil.errorlog("all", "Exception in p7 thread !", e);
				LoggerUtil.systemlog("all", "Exception in p7 thread !");
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e1) {
					LoggerUtil.errorlog("all",
							"InterruptedException in p7 thread sleep !", e);
					LoggerUtil.systemlog("all",
							"InterruptedException in p7 thread sleep !");
				}
			}
		}

	}

}
