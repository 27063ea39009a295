/*
 * Hands out one shared GwcaSignatureService, created when the class loads, as the
 * ISignatureService for all callers.
 */
package com.syrotro.abc.mapp.ygca.gwcw.factory;

import com.syrotro.abc.mapp.ygca.gwcw.impl.service.GwcaSignatureService;
import com.syrotro.abc.mapp.ygca.gwcw.service.ISignatureService;

public class SignatureServiceFactory {
	private static ISignatureService instance = new GwcaSignatureService();
	public static ISignatureService getInstance(){
		return instance;
	}
}
