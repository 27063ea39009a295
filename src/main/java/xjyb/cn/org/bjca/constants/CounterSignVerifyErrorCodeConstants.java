/*
 * Holds string keys that name kinds of verification failure, plus integer error codes. The signing
 * and chain codes run from 1300 to 1320, with SIGN_ERRORINFO_BEGIN as the 1300 base, and the VERY_
 * codes form a separate block from 1400 to 1402.
 */
package xjyb.cn.org.bjca.constants;

public class CounterSignVerifyErrorCodeConstants {
    /**
     * These five strings are category names, separate from the numeric codes below.
     */
    public final static String COUNTER_SIGNATURE = "counterSignature";
    public final static String CERT_CHAIN = "certchain";
    public final static String CERT_OVERDUE = "certOverdue";
    public final static String CERT_REVOKE = "certRevoke";
    public final static String CERT_FORMAT = "certFormat";
    public final static int SIGN_ERRORINFO_BEGIN = 1300;
    public final static int SIGN_NODEFINE_ERROR = 1301;
    public final static int SIGN_CHAIN_NOFOUND_CONFIG = 1302;
    public final static int SIGN_CHARSET_INVAILD = 1303;
    public final static int SIGN_INPUTPARAM_INVAILD = 1304;
    public final static int SIGN_INITIALIZE_INVAILD = 1305;
    public final static int SIGN_CERTCHAIN_VERIFY_FAIL = 1306;
    public final static int SIGN_CERTCHAIN_EXCEPTION = 1307;
    public final static int SIGN_APKFILE_NOFOUND = 1308;
    public final static int SIGN_COUNTERSIGNATURE_NOFOUND = 1309;
    public final static int SIGN_COUNTERSIGNATURE_VERIFY_FAIL = 1310;
    public final static int SIGN_COUNTERSIGNATURE_CERT_FORMAT_ERROR = 1311;
    public final static int SIGN_CA_CONTAINER_NOFOUND = 1312;
    public final static int SIGN_CERTCHAIN_PARSE_ERROR = 1313;
    public final static int SIGN_CERT_OVERDUE = 1314;
    public final static int SIGN_CRL_NOFOUND_CONFIG = 1315;
    public final static int SIGN_CRL_VERIFY_RESIGN_CRL_VERIFY_ERROR_REVOKE = 1316;
    public final static int SIGN_INVAILD_FORMAT_CERT = 1317;
    public final static int SIGN_CLASSPATH_NOFOUND = 1318;
    public final static int SIGN_CRL_OVERDUE = 1319;
    /**
     * 1320 is the last code in the 1300 block.
     */
    public final static int URL_ACECC_EXCEPTION = 1320;
    /**
     * A second block starts at 1400, leaving 1321 to 1399 unassigned.
     */
    public final static int VERY_P7_ERROR = 1400;
    public final static int VERY_P7TS_ERROR = 1401;
    public final static int VERY_P7_MACHTS_ERROR = 1402;
}
