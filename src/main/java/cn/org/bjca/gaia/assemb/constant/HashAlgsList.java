/*
 * Builds three static lists of hash algorithm names once, when the class loads: RSA digests, the
 * SM2 digest, and their union.
 */
package cn.org.bjca.gaia.assemb.constant;

import java.util.ArrayList;
import java.util.List;

public class HashAlgsList
{
    public static final List<String> rsaHashAlgs = new ArrayList<String>();
    public static final List<String> sm2Algs = new ArrayList<String>();
    public static final List<String> hashAlgs = new ArrayList<String>();

    static {
        initRsaHashAlgs();
        initSm2HashAlgs();
        // Runs last because it copies the other two lists; the union is SM3 followed by the five
        // SHA names.
        initHashAlgs();
    }
    private static void initRsaHashAlgs(){
        rsaHashAlgs.add("SHA1");
        rsaHashAlgs.add("SHA224");
        rsaHashAlgs.add("SHA256");
        rsaHashAlgs.add("SHA384");
        rsaHashAlgs.add("SHA512");
    }
    private static void initSm2HashAlgs() {
        sm2Algs.add("SM3");
    }
    private static void initHashAlgs(){
        hashAlgs.addAll(sm2Algs);
        hashAlgs.addAll(rsaHashAlgs);
    }
}
