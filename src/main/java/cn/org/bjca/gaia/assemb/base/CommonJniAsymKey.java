/*
 * Wraps a native asymmetric-key handle kept as a long and forwards each key operation to the
 * shared SCFJniHost, passing that handle first. The constructor is protected, so only same-package
 * code or subclasses can wrap a handle. Streaming SM9 signing and verifying take an Init call, any
 * number of Update calls, then Final, all on the same object. Calls that produce SM9 results wrap
 * a second native handle in CommonJniSM9Data, which has its own destroy.
 */
package cn.org.bjca.gaia.assemb.base;

public class CommonJniAsymKey
{

	private SCFJniHost jnihost_;
	/**
	 * Native handle; destroy() releases it only while it is above zero, then sets it to 0.
	 */
	private long hAsymKey_;

	protected CommonJniAsymKey(SCFJniHost jnihost, long hAsymKey)
	{
		jnihost_ = jnihost;
		hAsymKey_ = hAsymKey;
	}

	/**
	 * Synchronized so two threads cannot both pass the positive check and release the same handle;
	 * the reset to 0 makes any later destroy() skip the native release.
	 */
	public synchronized void destroy()
	{
		if(hAsymKey_ > 0)
		{
			jnihost_.destroyAsymObject(hAsymKey_);
		}
		hAsymKey_ = 0;
	}

	public byte[] getPublicKey()
	{
		return jnihost_.getPublicKey(hAsymKey_);
	}

	public byte[] getPrivateKey()
	{
		return jnihost_.getPrivateKey(hAsymKey_);
	}
	
	public int getKeyIndex()
	{
		return jnihost_.getKeyIndex(hAsymKey_);
	}

	public byte[] signHash(int hashAlgor, byte[] hash)
	{
		return jnihost_.asymObjectSignHash(hAsymKey_, hashAlgor, hash);
	}

	public boolean verifySignedHash(int hashAlgor, byte[] hash, byte[] signature)
	{
		return jnihost_.asymObjectVerifySignedHash(hAsymKey_, hashAlgor, hash, signature);
	}

	public byte[] publicKeyEncrypt(byte[] input)
	{
		return jnihost_.publicKeyEncrypt(hAsymKey_, input);
	}

	public byte[] privateKeyDecrypt(byte[] input)
	{
		return jnihost_.privateKeyDecrypt(hAsymKey_, input);
	}

	public boolean sm9SetMasterPublicKey(byte[] masterPublicKey, byte[] userId)
	{
		return jnihost_.sm9SetMasterPublicKey(hAsymKey_, masterPublicKey, userId);
	}

	public byte[] sm9SignData(int hashAlgor, byte[] inData)
	{
		return jnihost_.sm9SignData(hAsymKey_, hashAlgor, inData);
	}

	public boolean sm9VerifySignData(int hashAlgor, byte[] inData, byte[] signature)
	{
		return jnihost_.sm9VerifySignData(hAsymKey_, hashAlgor, inData, signature);
	}

	public boolean sm9SignInit(int hashAlgor)
	{
		return jnihost_.sm9SignInit(hAsymKey_, hashAlgor);
	}

	public boolean sm9SignUpdate(byte[] inData)
	{
		return jnihost_.sm9SignUpdate(hAsymKey_, inData);
	}

	/**
	 * Copies input[offset, offset+len) into a new array so the host gets a whole array. For
	 * example, offset 4 and len 3 sends input[4], input[5] and input[6]. A negative len or a range
	 * past the end throws in Java before any native call.
	 */
	public boolean sm9SignUpdate(byte[] input, int offset, int len)
	{
		byte[] in = new byte[len];
		System.arraycopy(input, offset, in, 0, len);
		return this.sm9SignUpdate(in);
	}

	public byte[] sm9SignFinal()
	{
		return jnihost_.sm9SignFinal(hAsymKey_);
	}

	public boolean sm9VerifyInit(int hashAlgor)
	{
		return jnihost_.sm9VerifyInit(hAsymKey_, hashAlgor);
	}

	public boolean sm9VerifyUpdate(byte[] inData)
	{
		return jnihost_.sm9VerifyUpdate(hAsymKey_, inData);
	}

	/**
	 * Makes the same slice copy as the sign overload and feeds the stream that sm9VerifyInit
	 * started.
	 */
	public boolean sm9VerifyUpdate(byte[] input, int offset, int len)
	{
		byte[] in = new byte[len];
		System.arraycopy(input, offset, in, 0, len);
		return this.sm9VerifyUpdate(in);
	}

	public boolean sm9VerifyFinal(byte[] signature)
	{
		return jnihost_.sm9VerifyFinal(hAsymKey_, signature);
	}

	/**
	 * A zero handle from the host means failure and gives null; otherwise the new object shares
	 * this host and holds the new handle.
	 */
	public CommonJniSM9Data sm9WrapKey(int hashAlgor, byte[] userId, int keylen)
	{
		long hSM9Data = jnihost_.sm9WrapKey(hAsymKey_, hashAlgor, userId, keylen);
		if(hSM9Data == 0)	return null;
		return new CommonJniSM9Data(jnihost_, hSM9Data);
	}

	public byte[] sm9UnWrapKey(int hashAlgor, byte[] wrapKey, int keylen)
	{
		return jnihost_.sm9UnWrapKey(hAsymKey_, hashAlgor, wrapKey, keylen);
	}

	public byte[] sm9EncryptXor(int hashAlgor, byte[] userId, byte[] plainData)
	{
		return jnihost_.sm9EncryptXor(hAsymKey_, hashAlgor, userId, plainData);
	}

	public byte[] sm9DecryptXor(int hashAlgor, byte[] cipherData)
	{
		return jnihost_.sm9DecryptXor(hAsymKey_, hashAlgor, cipherData);
	}

	public byte[] sm9EncryptBlk(int hashAlgor, int symAlgId, byte[] userId, byte[] iv, byte[] plainData)
	{
		return jnihost_.sm9EncryptBlk(hAsymKey_, hashAlgor, symAlgId, userId, iv, plainData);
	}

	public byte[] sm9DecryptBlk(int hashAlgor, int symAlgId, byte[] cipherData)
	{
		return jnihost_.sm9DecryptBlk(hAsymKey_, hashAlgor, symAlgId, cipherData);
	}

	/**
	 * Initiator side of SM9 key exchange; null on a zero handle, and the returned object later
	 * runs the initiator's compute-key step.
	 */
	public CommonJniSM9Data sm9ExchangeKeyInitiatorRequest(byte[] userBId, int SKALen)
	{
		long hSM9Data = jnihost_.sm9ExchangeKeyInitiatorRequest(hAsymKey_, userBId, SKALen);
		if(hSM9Data == 0)	return null;
		return new CommonJniSM9Data(jnihost_, hSM9Data);
	}

	/**
	 * Responder side, taking the initiator's RA; null when the host returns a zero handle.
	 */
	public CommonJniSM9Data sm9ExchangeKeyResponder(int hashAlgor, byte[] userAId, byte[] RA, int SKBLen)
	{
		long hSM9Data = jnihost_.sm9ExchangeKeyResponder(hAsymKey_, hashAlgor, userAId, RA, SKBLen);
		if(hSM9Data == 0)	return null;
		return new CommonJniSM9Data(jnihost_, hSM9Data);
	}
	
	public byte[] ED25519SignData(byte[] message)
	{
		return jnihost_.asymObjectED25519SignData(hAsymKey_, message);
	}
	
	public boolean ED25519VerifySignedData(byte[] message, byte[] signature)
	{
		return jnihost_.asymObjectED25519VerifySignedData(hAsymKey_, message, signature);
	}

}
