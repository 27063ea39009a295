/*
 * Integer selectors for certificate fields: version, serial number, issuer and subject name parts,
 * validity dates, full DNs, public key and type.
 */
package xjyb.cn.org.bjca.constants;

public class CertInfoConstants {
    public static final int CERT_VERSION = 1;
    public static final int CERT_SERIALNUMBER = 2;
    /**
     * Numbering skips 3, between the serial number and the issuer parts.
     */
    public static final int CERT_ISSUER_C = 4;
    public static final int CERT_ISSUER_O = 5;
    public static final int CERT_ISSUER_OU = 6;
    public static final int CERT_ISSUER_ST = 7;
    public static final int CERT_ISSUER_CN = 8;
    public static final int CERT_ISSUER_L = 9;
    public static final int CERT_ISSUER_E = 10;
    public static final int CERT_NOT_BEFORE = 11;
    public static final int CERT_NOT_AFTER = 12;
    /**
     * Subject parts use the same order as issuer parts, C, O, OU, ST, CN, L, E, except that the
     * issuer codes skip nothing and start at 4.
     */
    public static final int CERT_SUBJECT_C = 13;
    public static final int CERT_SUBJECT_O = 14;
    public static final int CERT_SUBJECT_OU = 15;
    public static final int CERT_SUBJECT_ST = 16;
    public static final int CERT_SUBJECT_CN = 17;
    public static final int CERT_SUBJECT_L = 18;
    public static final int CERT_SUBJECT_E = 19;
    public static final int CERT_ISSUER_DN = 20;
    public static final int CERT_SUBJECT_DN = 21;
    /**
     * The _BAK codes run from 23 to 29, each the matching subject code plus 10, for example CN 17
     * and CN_BAK 27; 22 is unassigned.
     */
    public static final int CERT_SUBJECT_C_BAK = 23;
    public static final int CERT_SUBJECT_O_BAK = 24;
    public static final int CERT_SUBJECT_OU_BAK = 25;
    public static final int CERT_SUBJECT_ST_BAK = 26;
    public static final int CERT_SUBJECT_CN_BAK = 27;
    public static final int CERT_SUBJECT_L_BAK = 28;
    public static final int CERT_SUBJECT_E_BAK = 29;
    public static final int CERT_PUBKEY = 30;
    public static final int CERT_TYPE = 31;
}
