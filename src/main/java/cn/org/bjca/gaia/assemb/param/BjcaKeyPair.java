package cn.org.bjca.gaia.assemb.param;

/**
 * Neither argument is checked, so either half may be null. Nothing here requires the two key types
 * to match.
 */
public class BjcaKeyPair {
	
	/**
	 * 公钥字段 
	 */
	private BjcaKey pubKey;
	
	/**
	 * 私钥字段 
	 */
	private BjcaKey prvKey;
	
	/**
     * BjcaKeyPair <br>
     * 描     述: 密钥对构造函数 <br>
     * @param pubKey 公钥
     * @param prvKey 私钥
     */
	public BjcaKeyPair(BjcaKey pubKey, BjcaKey prvKey){
		this.pubKey = pubKey;
		this.prvKey = prvKey;
	}
	
	/**
     * getPublicKey <br>
     * 描     述: 获取公钥 <br>
     */
	public BjcaKey getPublicKey(){
		return this.pubKey;
	}
	
	/**
     * getPrivateKey <br>
     * 描     述: 获取私钥 <br>
     */
	public BjcaKey getPrivateKey(){
		return this.prvKey;
	}

}
