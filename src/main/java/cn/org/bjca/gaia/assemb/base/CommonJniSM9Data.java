/*
 * Wraps a native SM9 result handle built by CommonJniAsymKey's wrap-key and key-exchange calls;
 * each getter reads one byte array from that native object through the host. destroy releases the
 * handle only while it is positive, then zeroes it.
 */
package cn.org.bjca.gaia.assemb.base;

public class CommonJniSM9Data
{

	private SCFJniHost jnihost_;
	private long hsm9data_;

	protected CommonJniSM9Data(SCFJniHost jnihost, long hSM9Data)
	{
		jnihost_ = jnihost;
		hsm9data_ = hSM9Data;
	}

	public synchronized void destroy()
	{
		if(hsm9data_ > 0)
		{
			jnihost_.sm9DestroyObject(hsm9data_);
		}
		hsm9data_ = 0;
	}

	public byte[] getKey()
	{
		return jnihost_.sm9ObjectGetKey(hsm9data_);
	}

	public byte[] getWrapKey()
	{
		return jnihost_.sm9ObjectGetWrapKey(hsm9data_);
	}

	public byte[] getRA()
	{
		return jnihost_.sm9ObjectGetRA(hsm9data_);
	}

	public byte[] getSA()
	{
		return jnihost_.sm9ObjectGetSA(hsm9data_);
	}

	public byte[] getSKA()
	{
		return jnihost_.sm9ObjectGetSKA(hsm9data_);
	}

	public byte[] getRB()
	{
		return jnihost_.sm9ObjectGetRB(hsm9data_);
	}

	public byte[] getSB()
	{
		return jnihost_.sm9ObjectGetSB(hsm9data_);
	}

	public byte[] getS2()
	{
		return jnihost_.sm9ObjectGetS2(hsm9data_);
	}

	public byte[] getSKB()
	{
		return jnihost_.sm9ObjectGetSKB(hsm9data_);
	}

	/**
	 * Package-private initiator step, called on the object that sm9ExchangeKeyInitiatorRequest
	 * returned, with the responder's RB and SB.
	 */
	boolean sm9ExchangeKeyInitiatorComputeKey(int hashAlgor, byte[] userBId, byte[] RB, byte[] SB)
	{
		return jnihost_.sm9ExchangeKeyInitiatorComputeKey(hsm9data_, hashAlgor, userBId, RB, SB);
	}

}
