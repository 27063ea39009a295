/*
 * Runs one round trip through the BJCAJE provider of Gaia. It initialises and opens the provider,
 * makes a 256-bit SM2 key pair, and signs the UTF-8 bytes of the first argument (or a default
 * text) with SM3WithSM2. It then verifies that signature over the same data and again over
 * different data.
 */
import cn.org.bjca.gaia.assemb.base.GaiaProvider;
import cn.org.bjca.gaia.assemb.param.AlgPolicy;
import cn.org.bjca.gaia.assemb.param.BjcaKeyPair;
import cn.org.bjca.gaia.assemb.param.SM3Param;
import cn.org.bjca.gaia.assemb.security.Gaia;
import cn.org.bjca.gaia.util.encoders.Hex;

/** Gaia's Java provider BJCAJE: an SM2 key pair, an SM3WithSM2 signature and its verification. */
public class GaiaExample {
    public static void main(String[] args) throws Exception {
        Gaia gaia = Gaia.getInstance();
        // The provider is initialised under the same name it is then opened by.
        gaia.initProvider("BJCAJE");
        GaiaProvider provider = gaia.openProvider("BJCAJE");

        BjcaKeyPair keyPair = provider.genKeyPair(new AlgPolicy("SM2"), 256);
        byte[] data = (args.length > 0 ? args[0] : "hello gaia").getBytes("UTF-8");
        // One policy object serves both signing and verifying. Its SM3 parameter carries the
        // signer's public key, which enters the Z value of the digest.
        AlgPolicy sm3WithSm2 = new AlgPolicy("SM3WithSM2", new SM3Param(keyPair.getPublicKey().getKey()));
        byte[] signature = provider.signData(sm3WithSm2, data, keyPair.getPrivateKey());
        boolean ok = provider.verifySignData(sm3WithSm2, data, signature, keyPair.getPublicKey());

        System.out.println("SM2 public key: " + Hex.toHexString(keyPair.getPublicKey().getKey()));
        System.out.println("signature:      " + Hex.toHexString(signature));
        System.out.println("verified:       " + ok);
        byte[] other = "tampered".getBytes("UTF-8");
        System.out.println("other data:     " + provider.verifySignData(sm3WithSm2, other, signature, keyPair.getPublicKey()));
    }
}
