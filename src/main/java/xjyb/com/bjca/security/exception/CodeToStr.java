package xjyb.com.bjca.security.exception;

/**
 * 状态码和其回显信息
 */
class CodeToStr {
	/**
	 * One entry of the status table. code is zero or negative and grouped by hundreds; detailstr
	 * is the name appended after the number in messages. SecurityEngineException reads both fields
	 * directly and compares code against a long.
	 */
	public int code;
	public String detailstr;

	/*
	 * '*      status : Error code'
	 * 
	 * '*      0      : RV_OK'
	 * 
	 * '*      -1     : RV_UnknownErr'
	 * 
	 * '*      -2     : RV_NotSupportYetErr'
	 * 
	 * '*      -3     : RV_FileErr'
	 * 
	 * '*      -4     : RV_ProviderTypeErr'
	 * 
	 * '*      -5     : RV_LoadProviderErr'
	 * 
	 * '*      -6     : RV_LoadDevMngApiErr'
	 * 
	 * '*      -7     : RV_AlgoTypeErr'
	 * 
	 * '*      -8     : RV_NameLenErr'
	 * 
	 * '*      -9     : RV_KeyUsageErr'
	 * 
	 * '*      -10    : RV_ModulusLenErr'
	 * 
	 * '*      -11    : RV_NotInitializeErr'
	 * 
	 * '*      -12    : RV_ObjErr'
	 * 
	 * '*      -13    : RV_NotLoginErr'
	 * 
	 * '*      -14    : RV_PinErr'
	 * 
	 * '*      -15    : RV_TooManKeyErr'
	 * 
	 * '*      -16    : RV_OpenDevErr'
	 * 
	 * '*      -17    : RV_MutexErr'
	 * 
	 * '*      -100   : RV_MemoryErr'
	 * 
	 * '*      -101   : RV_TimeoutErr'
	 * 
	 * '*      -200   : RV_IndataLenErr'
	 * 
	 * '*      -201   : RV_IndataErr'
	 * 
	 * '*      -300   : RV_GenRandErr'
	 * 
	 * '*      -301   : RV_HashObjErr'
	 * 
	 * '*      -302   : RV_HashErr'
	 * 
	 * '*      -303   : RV_GenRsaKeyErr'
	 * 
	 * '*      -304   : RV_RsaModulusLenErr'
	 * 
	 * '*      -305   : RV_CspImprtPubKeyErr'
	 * 
	 * '*      -306   : RV_RsaEncErr'
	 * 
	 * '*      -307   : RV_RsaDecErr'
	 * 
	 * '*      -308   : RV_HashNotEqualErr'
	 * 
	 * '*      -309   : RV_KeyNotFountErr'
	 * 
	 * '*      -310   : RV_CertNotFountErr'
	 * 
	 * '*      -311   : RV_NotExportErr'
	 * 
	 * '*      -312   : RV_CSPEncErr'
	 * 
	 * '*      -313   : RV_CSPDecErr'
	 * 
	 * '*      -314   : RV_CSPSignErr'
	 * 
	 * '*      -315   : RV_ImportCertErr'
	 * 
	 * '*      -316   : RV_ImportRSAErr'
	 * 
	 * '*      -317   : RV_CertVerifyErr'
	 * 
	 * '*      -318   : RV_PfxCeatErr'
	 * 
	 * '*      -319   : RV_SignErr'
	 * 
	 * '*      -320   : RV_P11SignErr'
	 * 
	 * '*      -321   : RV_EncErr'
	 * 
	 * '*      -322   : RV_DecErr'
	 * 
	 * '*      -323   : RV_VerifyErr'
	 * 
	 * '*      -324   : RV_P11CreatObjErr'
	 * 
	 * '*      -325   : RV_P11DestroyObjErr'
	 * 
	 * '*      -326   : RV_P11ObjEXISTSErr'
	 * 
	 * '*      -327   : RV_SYMMOBJERR'
	 * 
	 * '*      -400   : RV_DecryptPadErr'
	 * 
	 * '*      -401   : RV_MacLenErr'
	 * 
	 * '*      -402   : RV_KeyInfoTypeErr'
	 * 
	 * '*      -500   : RV_CertEncodeErr'
	 * 
	 * '*      -501   : RV_CertTimeInvaildErr'
	 * 
	 * '*      -502   : RV_CertSignErr'
	 * 
	 * '*      -503   : RV_CertRevokedErr'
	 * 
	 * '*      -504   : RV_CrlEncodeErr'
	 * 
	 * '*      -505   : RV_CertSerialNumberErr'
	 * 
	 * '*      -506   : RV_CertIssuerNameErr'
	 * 
	 * '*      -507   : RV_PfxEncodeErr'
	 * 
	 * '*      -508   : RV_RSAEncodeErr'
	 * 
	 * '*      -509   : RV_P7EncodeErr'
	 * 
	 * '*      -510   : RV_PfxPassErr'
	 * 
	 * '*      -511   : RV_CertNotYetValidErr'
	 * 
	 * '*      -512   : RV_CertHasExpiredErr'
	 * 
	 * '*      -600   : RV_CreatTSREQErr'
	 * 
	 * '*      -601   : RV_CreatTSResponseErr'
	 * 
	 * '*      -602   : RV_I2DErr'
	 * 
	 * '*      -603   : RV_DecodeTS_ERR'
	 */

	public CodeToStr(int ec, String ds) {
		// Nothing here rejects duplicate codes. The lookup in SecurityEngineException takes the
		// first match in table order, so a repeated code after the first is never reached.
		code = ec;
		detailstr = ds;
	}

}
