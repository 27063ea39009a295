/*
 * Splits one RecipientInfo into version, issuer-and-serial, key encryption algorithm and encrypted
 * key, storing each as an Item whose offset indexes the caller's input array. parse then copies
 * the encrypted key and issuer-and-serial bytes out, and opens the algorithm sequence for its OID
 * and optional IV. Until parse runs, the getters return (0,0,0) Items and nulls.
 */
package xjyb.org.bjca.jce.fastparser;

import java.util.ArrayList;

public class RecipientInfo {
	private Item version = new Item();
	private Item issuerAndSerialNumber = new Item();
	private Item keyEncryptionAlgorithm = new Item();
	private Item encryptedKey = new Item();
	private byte[] bIssuerAndSerialNumber = null;
	private byte[] encKey = null;
	private String encryptedAlgorithmIdenfitier = null;
	private byte[] iv = null;

	public RecipientInfo() {
	}

	/**
	 * Expects offset and length to span the contents of the RecipientInfo SEQUENCE, as
	 * SignedAndEnvelopedData passes them, so the first element read is version. With fewer than 2
	 * bytes it returns at once, leaving every field at its default.
	 */
	public void parse(byte[] input, int offset, int length) {
		Item tmpitem = null;

		if (length < 2) {
			return;
		}
		int position = 0;
		tmpitem = new Item();
		DerUtil.computeOffset(input, tmpitem, offset, position);
		// computeOffset leaves an offset relative to the base, so offset+length is the relative
		// position just past this element. It is saved before the offset is made absolute by
		// adding the base; swapping these two lines would advance by the wrong distance.
		position = tmpitem.offset + tmpitem.length;
		tmpitem.offset += offset;
		// tmpitem is reused for every element, so each field takes a copy rather than the shared
		// object.
		this.version = new Item(tmpitem);
		DerUtil.computeOffset(input, tmpitem, offset, position);
		position = tmpitem.offset + tmpitem.length;
		tmpitem.offset += offset;
		this.issuerAndSerialNumber = new Item(tmpitem);
		DerUtil.computeOffset(input, tmpitem, offset, position);
		position = tmpitem.offset + tmpitem.length;
		tmpitem.offset += offset;
		this.keyEncryptionAlgorithm = new Item(tmpitem);
		DerUtil.computeOffset(input, tmpitem, offset, position);
		tmpitem.offset += offset;
		this.encryptedKey = new Item(tmpitem);

		if (DerUtil.debug) {
			System.out.println("Version is (" + version.offset + "," + version.length + ")\n"
					+ "issuerAndSerialNumber is (" + issuerAndSerialNumber.offset + "," + issuerAndSerialNumber.length
					+ ")\n" + "keyEncryptionAlgorithm is (" + keyEncryptionAlgorithm.offset + ","
					+ keyEncryptionAlgorithm.length + ")\n" + "encryptedKey is (" + encryptedKey.offset + ","
					+ encryptedKey.length + ")");

			DerUtil.printItem(input, encryptedKey);
		}

		if (this.encryptedKey.length > 0) {
			encKey = new byte[encryptedKey.length];
			System.arraycopy(input, encryptedKey.offset, encKey, 0, encryptedKey.length);
		}

		if (this.issuerAndSerialNumber.length > 0) {
			bIssuerAndSerialNumber = new byte[issuerAndSerialNumber.length];
			System.arraycopy(input, issuerAndSerialNumber.offset, bIssuerAndSerialNumber, 0,
					issuerAndSerialNumber.length);
		}

		if (this.keyEncryptionAlgorithm.length > 0) {
			DerUtil.printItem(input, keyEncryptionAlgorithm);
			ArrayList aiv = new ArrayList(1);
			DerUtil.parseSequence(input, keyEncryptionAlgorithm, aiv);
			if (aiv.size() > 0) {
				tmpitem = (Item) aiv.get(0);
				if (tmpitem.length > 0) {

					this.encryptedAlgorithmIdenfitier = DerUtil.toDERObjectIdentifier(input, tmpitem.offset,
							tmpitem.length);
				}
				if (DerUtil.debug) {
					DerUtil.printItem(input, tmpitem);
				}
			}
			if (aiv.size() > 1) {
				tmpitem = (Item) aiv.get(1);
				// A parameters element starting with 0x05, the DER NULL tag, means no IV, so iv
				// stays null; anything else is copied byte for byte from the item's span.
				if ((input[tmpitem.offset] & 0xff) == 0x05) {
					this.iv = null;
				} else {
					this.iv = new byte[tmpitem.length];
					System.arraycopy(input, tmpitem.offset, iv, 0, tmpitem.length);
				}
				if (DerUtil.debug) {
					DerUtil.printItem(input, tmpitem);
				}
			}

		}
	}

	public final Item getVersion() {
		return version;
	}

	public final Item getIssuerAndSerialNumber() {
		return issuerAndSerialNumber;
	}

	public final Item getKeyEncryptionAlgorithm() {
		return keyEncryptionAlgorithm;
	}

	public final Item getEncryptedKey() {
		return encryptedKey;
	}

	public final byte[] getEncKey() {
		return encKey;
	}

	public final String getEncryptedAlgorithmIdenfitier() {
		return encryptedAlgorithmIdenfitier;
	}

	public final byte[] getIvParameter() {
		return iv;
	}

	public final byte[] getIssuerAndSerialNumberBytes() {
		return bIssuerAndSerialNumber;
	}
}
