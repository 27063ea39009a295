/*
 * Waits one hour, then re-initialises the session key with an empty transaction id if the current
 * key needs a forced update. Failures are only printed.
 */
package com.talbenix;

import java.util.concurrent.TimeUnit;

class UpdateKeyHandler implements Runnable {

	@Override
	public void run() {
		try {
			TimeUnit.HOURS.sleep(1);
			KeyInfo keyInfo = AppContext.getInstance().getCurrKey();
			if (keyInfo.isNeedForceUpdateKey()) {
				SessionEncKeyImpl sessionEncKey = SessionEncKeyImpl.getInstance();
				sessionEncKey.initSecureKey("");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
