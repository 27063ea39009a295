/*
 * Wraps a native HMAC handle. hmac() processes one whole buffer, while hmacUpdate calls followed
 * by hmacFinal process data in pieces. The offset overload copies the slice first, and destroy
 * releases the handle only once.
 */
package cn.org.bjca.gaia.assemb.base;

public class CommonJniHmac
{

	private SCFJniHost jnihost_;
	private long hHmac_;

	protected CommonJniHmac(SCFJniHost jnihost, long hHmac)
	{
		jnihost_ = jnihost;
		hHmac_ = hHmac;
	}

	public synchronized void destroy()
	{
		if(hHmac_ > 0)
		{
			jnihost_.destroyHmacObject(hHmac_);
		}
		hHmac_ = 0;
	}

	public byte[] hmac(byte[] input)
	{
		return jnihost_.hmac(hHmac_, input);
	}

	public boolean hmacUpdate(byte[] input)
	{
		return jnihost_.hmacUpdate(hHmac_, input);
	}

	public byte[] hmacFinal()
	{
		return jnihost_.hmacFinal(hHmac_);
	}

	public boolean hmacUpdate(byte[] input, int offset, int len)
	{
		byte[] in = new byte[len];
		System.arraycopy(input, offset, in, 0, len);
		return this.hmacUpdate(in);
	}

}
