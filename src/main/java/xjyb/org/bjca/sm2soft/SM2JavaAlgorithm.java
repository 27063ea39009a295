package xjyb.org.bjca.sm2soft;

import xjyb.com.sansec.device.local.Card;

/**
 * BJCA's software SM2 (used in place of the crypto card): the card's operations done in software.
 */
public class SM2JavaAlgorithm extends Card {
	private static SM2JavaAlgorithm instance = null;

	public static synchronized SM2JavaAlgorithm getInstance() {
		if (instance == null) {
			instance = new SM2JavaAlgorithm();
		}
		return instance;
	}
}
