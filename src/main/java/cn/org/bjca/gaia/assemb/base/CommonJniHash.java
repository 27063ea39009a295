/*
 * Wraps a native hash handle. hash() digests one whole buffer, while hashUpdate calls followed by
 * hashFinal digest data in pieces. The offset overload copies the slice first, and destroy
 * releases the handle only once.
 */
package cn.org.bjca.gaia.assemb.base;

public class CommonJniHash
{

	private SCFJniHost jnihost_;
	private long hHash_;

	protected CommonJniHash(SCFJniHost jnihost, long hHash)
	{
		jnihost_ = jnihost;
		hHash_ = hHash;
	}

	public synchronized void destroy()
	{
		if(hHash_ > 0)
		{
			jnihost_.destroyHashObject(hHash_);
		}
		hHash_ = 0;
	}

	public byte[] hash(byte[] input)
	{
		return jnihost_.hash(hHash_, input);
	}

	public boolean hashUpdate(byte[] input)
	{
		return jnihost_.hashUpdate(hHash_, input);
	}

	public byte[] hashFinal()
	{
		return jnihost_.hashFinal(hHash_);
	}

	public boolean hashUpdate(byte[] input, int offset, int len)
	{
		byte[] in = new byte[len];
		System.arraycopy(input, offset, in, 0, len);
		return this.hashUpdate(in);
	}

}
