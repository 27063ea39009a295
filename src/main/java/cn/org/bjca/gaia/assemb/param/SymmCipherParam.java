/*
 * Bundles the inputs for a symmetric cipher call: an IV holder, key-generation settings and a key
 * length, all stored as given.
 */
package cn.org.bjca.gaia.assemb.param;

public class SymmCipherParam {
    
    private IVParam    ivParam;
    
    private GenKeyParam genKeyParam;
    
    private int         keyLen;
    
    public SymmCipherParam(IVParam ivParam, GenKeyParam genKeyParam, int keyLen) {
        super();
        this.ivParam = ivParam;
        this.genKeyParam = genKeyParam;
        this.keyLen = keyLen;
    }
    
    /**
     * A null iv leaves ivParam null. Otherwise a random 16-byte IVParam is built and its array is
     * replaced by iv, so the stored IV keeps iv's length, for example 12 bytes.
     */
    public SymmCipherParam(byte[] iv, GenKeyParam genKeyParam, int keyLen) {
        IVParam tmpIVParam = null;
        if (null != iv) {
            tmpIVParam = new IVParam();
            tmpIVParam.setIv(iv);
        }
        this.ivParam = tmpIVParam;
        this.genKeyParam = genKeyParam;
        this.keyLen = keyLen;
    }

    public IVParam getIvParam() {
        return ivParam;
    }

    public void setIvParam(IVParam ivParam) {
        this.ivParam = ivParam;
    }

    public GenKeyParam getGenKeyParam() {
        return genKeyParam;
    }

    public void setGenKeyParam(GenKeyParam genKeyParam) {
        this.genKeyParam = genKeyParam;
    }

    public int getKeyLen() {
        return keyLen;
    }

    public void setKeyLen(int keyLen) {
        this.keyLen = keyLen;
    }

}
