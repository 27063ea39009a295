/*
 * Adds a DER form of SM2 ciphertext over the raw engine. processBlockDer encrypts with
 * processBlock and repacks the raw bytes into the four-field sequence. For decryption it unpacks
 * that sequence into raw bytes in this engine's mode and calls processBlock. init records the
 * direction and the key's curve, and it must run before processBlockDer because the field length
 * comes from the curve.
 */
package cn.org.bjca.gaia.crypto.engines;

import java.math.BigInteger;

import cn.org.bjca.gaia.asn1.ASN1EncodableVector;
import cn.org.bjca.gaia.asn1.ASN1Integer;
import cn.org.bjca.gaia.asn1.ASN1OctetString;
import cn.org.bjca.gaia.asn1.ASN1Sequence;
import cn.org.bjca.gaia.asn1.DEROctetString;
import cn.org.bjca.gaia.asn1.DERSequence;
import cn.org.bjca.gaia.crypto.CipherParameters;
import cn.org.bjca.gaia.crypto.InvalidCipherTextException;
import cn.org.bjca.gaia.crypto.params.ECKeyParameters;
import cn.org.bjca.gaia.crypto.params.ParametersWithRandom;
import cn.org.bjca.gaia.math.ec.ECCurve;
import cn.org.bjca.gaia.math.ec.ECPoint;
import cn.org.bjca.gaia.util.Arrays;
import cn.org.bjca.gaia.util.BigIntegers;

/**
 * Bouncy Castle 1.62's SM2Engine (renamed BcSM2Engine in the relocated copy) with BJCA's processBlockDer:
 * the ciphertext as the DER SEQUENCE { x INTEGER, y INTEGER, hash OCTET STRING, cipherText OCTET STRING }
 * of GM/T 0009.
 */
public class SM2Engine
    extends BcSM2Engine
{
    /**
     * Decides whether C3 comes before or after C2 in the raw ciphertext this class splits and
     * rebuilds.
     */
    private final Mode mode;
    /**
     * Chooses between the repacking and unpacking branches.
     */
    private boolean forEncryption;
    /**
     * Curve of the key given to init, used only for the coordinate length.
     */
    private ECCurve curve;

    public SM2Engine(Mode mode)
    {
        super(mode);
        this.mode = mode;
    }

    public void init(boolean forEncryption, CipherParameters param)
    {
        super.init(forEncryption, param);
        this.forEncryption = forEncryption;
        // An encryption key may be wrapped together with a random source, so it is unwrapped to
        // reach the EC parameters.
        CipherParameters key = (param instanceof ParametersWithRandom) ? ((ParametersWithRandom)param).getParameters() : param;
        this.curve = ((ECKeyParameters)key).getParameters().getCurve();
    }

    public byte[] processBlockDer(byte[] in, int inOff, int inLen)
        throws InvalidCipherTextException
    {
        // The field size in bytes is rounded up: 256 bits gives 32, so C1 is 1+2*32 = 65 bytes,
        // the 0x04 prefix plus two coordinates.
        int fieldLen = (curve.getFieldSize() + 7) / 8;
        int c1Len = 1 + 2 * fieldLen;
        // C3 is the 32-byte SM3 output.
        int c3Len = 32;
        try
        {
            if (forEncryption)
            {
                byte[] c = processBlock(in, inOff, inLen);
                // The first c1Len bytes are decoded as a point to obtain x and y as integers.
                ECPoint c1 = curve.decodePoint(Arrays.copyOfRange(c, 0, c1Len));
                // Example on a 256-bit curve with a 10-byte message: c is 65+32+10 = 107 bytes. In
                // C1C3C2, C3 starts at 65 and C2 at 97. Otherwise C2 starts at 65 and C3 at 107-32
                // = 75.
                int c3Off = (mode == Mode.C1C3C2) ? c1Len : c.length - c3Len;
                int c2Off = (mode == Mode.C1C3C2) ? c1Len + c3Len : c1Len;
                ASN1EncodableVector v = new ASN1EncodableVector();
                v.add(new ASN1Integer(c1.getAffineXCoord().toBigInteger()));
                v.add(new ASN1Integer(c1.getAffineYCoord().toBigInteger()));
                v.add(new DEROctetString(Arrays.copyOfRange(c, c3Off, c3Off + c3Len)));
                // C2 is whatever remains after C1 and C3, here 107-65-32 = 10 bytes.
                v.add(new DEROctetString(Arrays.copyOfRange(c, c2Off, c2Off + c.length - c1Len - c3Len)));
                return new DERSequence(v).getEncoded("DER");
            }
            // The INTEGERs carry no fixed width, so x and y are rewritten as fieldLen-byte
            // unsigned values behind the 0x04 prefix to rebuild the uncompressed C1.
            ASN1Sequence seq = ASN1Sequence.getInstance(Arrays.copyOfRange(in, inOff, inOff + inLen));
            BigInteger x = ASN1Integer.getInstance(seq.getObjectAt(0)).getValue();
            BigInteger y = ASN1Integer.getInstance(seq.getObjectAt(1)).getValue();
            byte[] c1 = Arrays.concatenate(new byte[]{ 4 }, BigIntegers.asUnsignedByteArray(fieldLen, x),
                BigIntegers.asUnsignedByteArray(fieldLen, y));
            byte[] c3 = ASN1OctetString.getInstance(seq.getObjectAt(2)).getOctets();
            byte[] c2 = ASN1OctetString.getInstance(seq.getObjectAt(3)).getOctets();
            // The parts are reassembled in this engine's order, so the DER form is independent of
            // the mode used at encryption.
            byte[] c = (mode == Mode.C1C3C2) ? Arrays.concatenate(c1, c3, c2) : Arrays.concatenate(c1, c2, c3);
            return processBlock(c, 0, c.length);
        }
        catch (InvalidCipherTextException e)
        {
            // The engine's own failures, such as a C3 check failure, keep their type and message.
            // Malformed DER or missing fields are wrapped below.
            throw e;
        }
        catch (Exception e)
        {
            throw new InvalidCipherTextException("invalid SM2 DER cipher text: " + e.getMessage(), e);
        }
    }
}
