/*
 * Wraps a native symmetric-key handle and forwards each cipher call to the shared SCFJniHost.
 * Encryption and decryption each come as a one-shot call or as Update calls closed by Final. The
 * AEAD setters, symGetAEADTag and the format-preserving calls on int digits or strings all act on
 * the same handle.
 */
package cn.org.bjca.gaia.assemb.base;

public class CommonJniSymKey
{

	private SCFJniHost jnihost_;
	private long hSymKey_;

	protected CommonJniSymKey(SCFJniHost jnihost, long hSymKey)
	{
		jnihost_ = jnihost;
		hSymKey_ = hSymKey;
	}

	/**
	 * Releases the handle only when it is positive, then zeroes it, so a second call does not
	 * release it again.
	 */
	public synchronized void destroy()
	{
		if(hSymKey_ > 0)
		{
			jnihost_.destroySymObject(hSymKey_);
		}
		hSymKey_ = 0;
	}

	public byte[] symEncrypt(byte[] input)
	{
		return jnihost_.symEncrypt(hSymKey_, input);
	}

	public byte[] symEncryptUpdate(byte[] input)
	{
		return jnihost_.symEncryptUpdate(hSymKey_, input);
	}

	/**
	 * Copies len bytes from offset into a new array; a negative len or an out-of-range slice
	 * throws before the native call.
	 */
	public byte[] symEncryptUpdate(byte[] input, int offset, int len)
	{
		byte[] in = new byte[len];
		System.arraycopy(input, offset, in, 0, len);
		return this.symEncryptUpdate(in);
	}

	public byte[] symEncryptFinal()
	{
		return jnihost_.symEncryptFinal(hSymKey_);
	}

	public byte[] symDecrypt(byte[] input)
	{
		return jnihost_.symDecrypt(hSymKey_, input);
	}

	public byte[] symDecryptUpdate(byte[] input)
	{
		return jnihost_.symDecryptUpdate(hSymKey_, input);
	}

	/**
	 * Makes the same slice copy as the encrypt overload, then continues the decrypt stream.
	 */
	public byte[] symDecryptUpdate(byte[] input, int offset, int len)
	{
		byte[] in = new byte[len];
		System.arraycopy(input, offset, in, 0, len);
		return this.symDecryptUpdate(in);
	}

	public byte[] symDecryptFinal()
	{
		return jnihost_.symDecryptFinal(hSymKey_);
	}

	public boolean symSetEncryptAEADParameters(int nonceLen, byte[] assData, int tagLen)
	{
		return jnihost_.symSetEncryptAEADParameters(hSymKey_, nonceLen, assData, tagLen);
	}

	public boolean symSetDecryptAEADParameters(int nonceLen, byte[] assData, byte[] tag)
	{
		return jnihost_.symSetDecryptAEADParameters(hSymKey_, nonceLen, assData, tag);
	}

	public byte[] symGetAEADTag()
	{
		return jnihost_.symGetAEADTag(hSymKey_);
	}
	
	public int[] FPERawEncrypt(int[] input, byte[] tweak, int radix)
	{
		return jnihost_.symFPERawEncrypt(hSymKey_, input, tweak, radix);
	}

	public int[] FPERawDecrypt(int[] input, byte[] tweak, int radix)
	{
		return jnihost_.symFPERawDecrypt(hSymKey_, input, tweak, radix);
	}

	public String FPEDataEncrypt(String input, byte[] tweak, int fpeType)
	{
		return jnihost_.symFPEDataEncrypt(hSymKey_, input, tweak, fpeType);
	}

	public String FPEDataDecrypt(String input, byte[] tweak, int fpeType)
	{
		return jnihost_.symFPEDataDecrypt(hSymKey_, input, tweak, fpeType);
	}

}
