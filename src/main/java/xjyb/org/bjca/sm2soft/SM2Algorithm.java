package xjyb.org.bjca.sm2soft;

import xjyb.com.sansec.device.local.Card;

/**
 * BJCA's software SM2 (used in place of the crypto card): the card's operations done in software.
 */
public class SM2Algorithm extends Card {
	private static SM2Algorithm instance = null;

	public static synchronized SM2Algorithm getInstance() {
		if (instance == null) {
			instance = new SM2Algorithm();
		}
		return instance;
	}
}
