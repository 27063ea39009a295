/*
 * Wraps a native RSA signing library. Loading the class loads "softrsajni" and runs the native
 * init. getInstance lazily creates one shared object whose RsaSign call runs in native code.
 */
package xjyb.cn.org.bjca;

public class SoftRSAJni {
    public static int NID_sha1 =          64;
    public static int NID_md5  =          4;
    public static int NID_md2  =          3;


    private static SoftRSAJni softRSA = null;

    static {
        // The library must load before init() runs; if it cannot be found, class initialization
        // fails and getInstance can never be reached.
        System.loadLibrary("softrsajni");
        init();
    }

    public static SoftRSAJni getInstance() {
        if(softRSA == null) {
            synchronized (SoftRSAJni.class) {
                if(softRSA == null)
                    softRSA = new SoftRSAJni();
            }
        }
        return softRSA;
    }

    public static native void init();

    public native int RsaSign(byte[] input, long inputLength, long digestType, byte[] key, long keyLength, byte[] signature, long[] signatureLength);

}
