/*
 * Helpers for signing and decryption where a private value is split, and each side computes part
 * of the result. The RSA parts use BigInteger modular arithmetic and provider mod-exp. The SM2
 * parts combine curve point operations with arithmetic modulo the sm2p256v1 order, which is fixed
 * in the constructor. Intermediate values mostly come from BigInteger.toByteArray, so their length
 * varies. Methods that return final RSA signatures re-encode them to the modulus width. Hashing
 * and encryption run through the injected provider.
 */
package cn.org.bjca.gaia.assemb.util;

import cn.org.bjca.gaia.asn1.x9.ECNamedCurveTable;
import cn.org.bjca.gaia.asn1.x9.X9ECParameters;
import cn.org.bjca.gaia.assemb.base.GaiaProvider;
import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.gaia.assemb.param.AlgPolicy;
import cn.org.bjca.gaia.assemb.param.BjcaKey;
import cn.org.bjca.gaia.assemb.param.BjcaKeyPair;
import cn.org.bjca.gaia.assemb.param.IVParam;
import cn.org.bjca.gaia.jcajce.provider.asymmetric.rsa.BCRSAPrivateCrtKey;
import cn.org.bjca.gaia.math.ec.ECCurve;
import cn.org.bjca.gaia.math.ec.ECPoint;

import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.text.NumberFormat;

public class CollaborateUtil {
	private final GaiaProvider provider;
	/**
	 * One shared policy with a fixed IV, so every sm4Encrypt and sm4Decrypt call uses the same IV.
	 */
	private final AlgPolicy SM4_CBC_PKCS5PADDING;
	/**
	 * Order n of the sm2p256v1 group; the SM2 scalar arithmetic below is reduced modulo this
	 * value.
	 */
	private final BigInteger x9N;
	private final ECCurve curve;
	
	public CollaborateUtil(GaiaProvider provider) {
		this.provider=provider;
		
		IVParam ivParam=new IVParam();
		ivParam.setIv(new byte[]{15, 14, 13, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0});
		SM4_CBC_PKCS5PADDING=new AlgPolicy("SM4/CBC/PKCS5Padding",ivParam);
        
		X9ECParameters x9ECParameters= ECNamedCurveTable.getByName("sm2p256v1");
		this.x9N=x9ECParameters.getN();
        this.curve=x9ECParameters.getCurve();
	}
	
	/**
	 * Returns {privatePart, publicKey}. When random is non-empty, the private exponent becomes d -
	 * random, so the returned value alone no longer equals d. For keySize 2048, the length
	 * argument is 256. The private key must convert to BCRSAPrivateCrtKey, or the cast throws.
	 */
	public byte[][] genRSAKeyPair(int keySize,byte[] random) throws PkiException{
		BjcaKeyPair bjcaKeyPair=provider.genKeyPair(new AlgPolicy("RSA"), keySize);
		
		byte[] pub=bjcaKeyPair.getPublicKey().getKey();
		
		PrivateKey privateKey=KeyPairUtil.convertPrivateKey(bjcaKeyPair.getPrivateKey());
		BCRSAPrivateCrtKey bcRsaPrivateCrtKey=(BCRSAPrivateCrtKey)privateKey;
		
		BigInteger d=bcRsaPrivateCrtKey.getPrivateExponent();
		
		if(!ByteArrayUtil.isEmpty(random)){
			d=d.subtract(ByteArrayUtil.byteArray2BigInteger(random));
		}
		byte[] pri=ByteArrayUtil.bigInteger2ByteArray(d,keySize>>3);
		return new byte[][]{pri,pub};
	}
	
	public byte[] sha256Hash(byte[] data) throws PkiException{
		return provider.hash(new AlgPolicy("SHA256"), data);
	}
	
	public byte[] sha1Hash(byte[] data) throws PkiException{
		return provider.hash(new AlgPolicy("SHA1"), data);
	}
	
	public String genOTP(byte[] rand) throws PkiException{
		byte[] hash=sha1Hash(rand);
		
		// The low four bits of the last byte give an offset from 0 to 15. Because SHA-1 yields 20
		// bytes, offset+3 is at most 18. Masking with 0x7f keeps the 31-bit value non-negative
		// before the mod 1000000.
		int offset = hash[hash.length - 1] & 0xf;
		int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16) | ((hash[offset + 2] & 0xff) << 8)|(hash[offset + 3] & 0xff);
		binary = binary % 1000000;
		
		// Pads to six digits without grouping, so 4321 becomes "004321".
		NumberFormat nf = NumberFormat.getNumberInstance();
		nf.setMinimumIntegerDigits(6);
		nf.setGroupingUsed(false);
		return nf.format(binary);
	}
	
	/**
	 * First SM2-decrypts with pri. It then SM4-decrypts with the first 16 bytes of SHA-1(otp) as
	 * the key. The inner plaintext must be a 20-byte SHA-1 of the data followed by the data
	 * itself. A mismatch throws "otp not match". An inner plaintext shorter than 20 bytes fails on
	 * the copies with a runtime exception.
	 */
	public byte[] decryptByOTP(byte[] otp,byte[] encData,BjcaKey pri) throws PkiException{
		byte[] decData=provider.decrypt(new AlgPolicy("SM2"), pri, encData);
		
		byte[] otpHash=sha1Hash(otp);
		
		byte[] key=new byte[16];
		System.arraycopy(otpHash, 0, key, 0, 16);
		BjcaKey otpKey=new BjcaKey("SM4",key);
		
		byte[] d=sm4Decrypt(otpKey, decData);
		
		byte[] cHash=new byte[20];
		System.arraycopy(d, 0, cHash, 0, cHash.length);
		
		byte[] data=new byte[d.length-cHash.length];
		System.arraycopy(d, cHash.length, data, 0, data.length);
		
		byte[] dHash=sha1Hash(data);
		
		if(ByteArrayUtil.isEqual(cHash, dHash))
			return data;
		else 
			throw new PkiException("otp not match");
	}
	
	public PublicKey point2PublicKey(ECPoint pubPoint){
		BigInteger x=pubPoint.getAffineXCoord().toBigInteger();
		BigInteger y=pubPoint.getAffineYCoord().toBigInteger();
		
		return KeyPairUtil.getPublickeyFromXY(x, y);
	}
	
	/**
	 * Computes k = d^-1 mod n and multiplies it with a null base point, as calckG does.
	 */
	public byte[] generateSM2PublicKeyPoint(byte[] d){
		//k = d^-1 mod n
		byte[] x9NBytes = x9N.toByteArray();
		byte[] k = provider.bigIntegerModInverse(d, x9NBytes);
		return provider.SM2PointMul(null, k);
	}
	
	
	/**
	 * Server half of a two-party SM2 signature. It draws random K2 and K3 and forms Q = K2·q1 +
	 * K3·B, where B is the null-base point. It then computes r = (x1(Q) + e) mod n, s2 =
	 * clientPri·K2 mod n and s3 = clientPri·(r + K3) mod n. clientSemSign takes {r, s2, s3} in
	 * this order.
	 */
	public byte[][] serverSemSign(byte[] q1,byte[] clientPri,byte[] textHash) throws PkiException{
		byte[] K2Bytes = provider.generateRangeRandom(null);
		byte[] K3Bytes = provider.generateRangeRandom(null);
		
		byte[] kq = provider.SM2PointMul(q1,K2Bytes);
		byte[] kg = provider.SM2PointMul(null,K3Bytes);
		
		byte[] qBytes = provider.SM2PointAdd(kq,kg);
		
		ECPoint q=pack2Point(qBytes);
		
		BigInteger x1 = q.getAffineXCoord().toBigInteger();
		//计算R
		byte[] r = bigIntegerModAdd(x1.toByteArray(), textHash, x9N.toByteArray());
		
		byte[] s2 = bigIntegerModMul(clientPri, K2Bytes, x9N.toByteArray());
		
		BigInteger k3=ByteArrayUtil.byteArray2BigInteger(K3Bytes);
		BigInteger rb=ByteArrayUtil.byteArray2BigInteger(r);
		
		byte[] s3 = bigIntegerModMul(clientPri, rb.add(k3).toByteArray(), x9N.toByteArray());
		
		return new byte[][]{r,s2,s3};
	}
	
	/**
	 * Returns a·b mod m; the output length follows the value, so it may carry a leading zero sign
	 * byte.
	 */
	private byte[] bigIntegerModMul(byte[] a,byte[] b,byte[] m){
		BigInteger dc=ByteArrayUtil.byteArray2BigInteger(a);
		BigInteger k2=ByteArrayUtil.byteArray2BigInteger(b);
		BigInteger x9N=ByteArrayUtil.byteArray2BigInteger(m);
		
		return dc.multiply(k2).mod(x9N).toByteArray();
	}
	
	/**
	 * The provider receives the private values first, then r, s2 and s3.
	 */
	public byte[] clientSemSign(byte[] signDataR,byte[] signDataRS2,byte[] signDataRS3,byte[] priDs,byte[] priK1) throws PkiException{
		return provider.SemServerSM2SignFinal(priDs, priK1, signDataR, signDataRS2, signDataRS3);
	}
	
	private byte[] bigIntegerModSub(byte[] a,byte[] b,byte[] m){
		BigInteger a1=ByteArrayUtil.byteArray2BigInteger(a);
		BigInteger r=ByteArrayUtil.byteArray2BigInteger(b);
		
		BigInteger x9N=ByteArrayUtil.byteArray2BigInteger(m);
	    BigInteger s =a1.subtract(r).mod(x9N);
	    
	    return s.toByteArray();
	}
	
	private byte[] bigIntegerModAdd(byte[] a,byte[] b,byte[] m){
		BigInteger x1=ByteArrayUtil.byteArray2BigInteger(a);
		BigInteger e=ByteArrayUtil.byteArray2BigInteger(b);
		
		BigInteger x9N=ByteArrayUtil.byteArray2BigInteger(m);
		//计算R
	    BigInteger r = x1.add(e).mod(x9N);
	    return r.toByteArray();
	}
	
	public byte[] generateSM2PublicKey2(byte[] dsem,byte[] clientP){
		return provider.SemServerGenerateSM2Key(dsem, clientP);
	}
	
	public ECPoint pack2Point(byte[] data){
		return curve.decodePoint(data);
	}
	
	
	/**
	 * For a size of 32 bytes, the provider picks its own range. For any other size, the upper
	 * bound passed is an array of that many 0x7F bytes.
	 */
	public BigInteger genRandom(int bytes){
		byte[] random;
		if(bytes==32){
			random=provider.generateRangeRandom(null);
		}else{
			byte[] maxRange=new byte[bytes];
			for(int i=0;i<bytes;i++){
				maxRange[i]=127;
			}
			random=provider.generateRangeRandom(maxRange);
		}
		return ByteArrayUtil.byteArray2BigInteger(random);
	}

	public byte[] calckG(byte[] k){
		return provider.SM2PointMul(null, k);
	}
	
	public byte[] sm4Decrypt(BjcaKey bjcaKey,byte[] data) throws PkiException{
		return provider.decrypt(SM4_CBC_PKCS5PADDING, bjcaKey, data);
	}
	
	public byte[] sm4Encrypt(BjcaKey bjcaKey,byte[] data) throws PkiException{
		return provider.encrypt(SM4_CBC_PKCS5PADDING, bjcaKey, data);
	}

	/**
	 * Returns encData^dPart mod n, where n is taken from the RSA public key. A non-RSA key or a
	 * zero modulus is rejected before the provider is called.
	 */
	public byte[] decPart(byte[] encData,byte[] dPart,PublicKey pub) throws PkiException{
		if(pub instanceof RSAPublicKey){
			RSAPublicKey rsaPub=(RSAPublicKey)pub;
			BigInteger pubKeyModule=rsaPub.getModulus();
			
			if(pubKeyModule.equals(BigInteger.ZERO)){
				throw new PkiException("modulus cannot be zero");
			}
			
			return provider.bigIntegerModExp(encData, dPart, pubKeyModule.toByteArray());
		}else {
			throw new PkiException("PublicKey not instanceof RSAPublicKey");
		}
	}
	

	
	/**
	 * Byte 0 must be 2, the padding runs up to the first zero byte, and the data follows it. For
	 * example, [02, eight non-zero bytes, 00, data] has its zero at index 9, so start becomes 10
	 * and the data is returned. With no zero byte, start becomes length+1; with fewer than eight
	 * padding bytes, start is below 10; both cases throw.
	 */
	public static byte[] unPKCS11Padding(byte[] in) throws PkiException
	{
		{
			byte type = in[0];

			if (type != 2)
			{
				throw new PkiException("unknown block type,must be 2");
			}

			int start = 1;

			while (start != in.length)
			{
				byte pad = in[start];

				if (pad == 0)
				{
					break;
				}

				start++;
			}

			start++;

			if (start > in.length || start < 10)
			{
				throw new PkiException("no data in block");
			}

			byte[] result = new byte[in.length - start];

			System.arraycopy(in, start, result, 0, result.length);

			return result;
		}
	}
	
	/**
	 * Returns cs·ss mod n, written with length (bitLength+7)/8, which is 256 for a 2048-bit n.
	 */
	public byte[] combileRSASign(byte[] cs,byte[] ss,BjcaKey pub) throws PkiException{
		RSAPublicKey publicKey=(RSAPublicKey)KeyPairUtil.convertPublicKey(pub);
		BigInteger n=publicKey.getModulus();
		
		byte[] sBytes=bigIntegerModMul(cs, ss, n.toByteArray());
		
		BigInteger s=ByteArrayUtil.byteArray2BigInteger(sBytes);
		byte[] sbs=ByteArrayUtil.bigInteger2ByteArray(s, (n.bitLength()+7)>>3);
		
		return sbs;
	}
	
	/**
	 * For an RSA algorithm, wraps tbs as a DigestInfo, pads it and raises it to dsem mod n,
	 * returning the result at modulus width. A null or unknown algorithm throws 11001099.
	 */
	public byte[] semSign(String alg,byte[] dsem,BjcaKey pub,byte[] tbs) throws PkiException{
		if(alg!=null && alg.toUpperCase().contains("RSA")){
			byte[] dInfo=packDigestInfo(alg, tbs);
			
			RSAPublicKey publicKey=(RSAPublicKey)KeyPairUtil.convertPublicKey(pub);
			
			BigInteger n=publicKey.getModulus();
			tbs =pkcs1EncodingForSign(dInfo, n.bitLength());
			
			byte[] rBytes=provider.bigIntegerModExp(tbs, dsem, n.toByteArray());
			BigInteger r=ByteArrayUtil.byteArray2BigInteger(rBytes);
			
			byte[] rbs=ByteArrayUtil.bigInteger2ByteArray(r, (n.bitLength()+7)>>3);
			
			return rbs;
			
		}else if(alg!=null && alg.toUpperCase().contains("SM2")){
			
			return new byte[0];
		}else{
			throw new PkiException("11001099","不支持的算法类型:"+alg);
		}
	}
	
	/**
	 * Builds 01 | FF… | 00 | t1 in a block one byte shorter than the modulus. Example: keyBits
	 * 2048 with a 51-byte input gives fLen 255. Byte 0 is 01, bytes 1–202 are FF, byte 203 is 00
	 * and the input fills bytes 204–254. Inputs of fLen bytes or more throw.
	 */
	public byte[] pkcs1EncodingForSign(byte[] t1,int keyBits) throws PkiException {
		int	rLen=t1.length;
		int fLen=((keyBits+7)>>3)-1;
		
		if(rLen>=fLen){
			throw new PkiException("input data to padding too long,keySize="+fLen+" , dataLen="+rLen);
		}
		
	    byte[]  block = new byte[fLen];

		block[0] = (byte)0x01;


		for (int i = 1; i != block.length - rLen - 1; i++)
		{
			block[i] = (byte)0xFF;
		}

		block[block.length - rLen - 1] = (byte)0x00;

		System.arraycopy(t1, 0, block, block.length - rLen, rLen);
		

		return block;
	}
	
	/**
	 * Prefixes a 20-byte or 32-byte hash with the fixed header for its algorithm, giving 35 or 51
	 * bytes. An input that already has 35 or 51 bytes is returned unchanged. Any other length or
	 * algorithm throws, and alg must not be null.
	 */
	public byte[] packDigestInfo(String alg,byte[] hash) throws PkiException {
		if(alg.toUpperCase().contains("SHA1")){
			if(hash.length==20){
				byte[] sha1Head=new BigInteger("3021300906052b0e03021a05000414",16).toByteArray();
				
				byte[] h=new byte[35];
				
				System.arraycopy(sha1Head, 0, h, 0, 15);
				System.arraycopy(hash, 0, h, 15, 20);

				return h;
			}else if(hash.length==35){
				return hash;
			}else{
				throw new PkiException("hash length error,length="+hash.length);
			}
		}else if(alg.toUpperCase().contains("SHA256")){
			if(hash.length==32){
				byte[] sha1Head=new BigInteger("3031300d060960864801650304020105000420",16).toByteArray();
				
				byte[] h=new byte[51];
				
				System.arraycopy(sha1Head, 0, h, 0, 19);
				System.arraycopy(hash, 0, h, 19, 32);
				
				return h;
			}else if(hash.length==51){
				return hash;
			}else{
				throw new PkiException("hash length error,length="+hash.length);
			}
		}else{
			throw new PkiException("11001099","不支持的算法类型");
		}
	}
	
	public byte[] sign(BjcaKey pri,byte[] hash) throws PkiException{
		return provider.signHashedData(new AlgPolicy("SM3WithSM2"), hash, pri);
	}
	
	/**
	 * These six methods pass their arguments unchanged to the provider's semV2 calls and return
	 * what it returns.
	 */
	public byte[] genDirectorAuthorize(byte[] dc,byte[] r){
		return provider.semV2ClientG1(dc, r);
	}
	
	public byte[] genRandomPrivateKey(){
		return provider.semV2ClientG2();
	}
	
	public byte[] genAuthorizedKey(byte[] dcc,byte[] t){
		return provider.semV2ClientG3(dcc, t);
	}
	
	public byte[] genServerKeyByOthers(byte[] w,byte[] r,byte[] ds){
		return provider.semV2ServerG4(w, r, ds);
	}

	
	public byte[] directorAuthorizeOthers(byte[] dc,byte[] dcc){
		return provider.semV2Client2CalcDCS(dc, dcc);
	}
	
	public byte[] genServerKeyByDirector(byte[] ds,byte[] dcs){
		return provider.semV2Server2CalcDSS(ds, dcs);
	}
	
}
