import com.talbenix.CertUtils;
import com.talbenix.Certservice;
import com.talbenix.IdentityVerify;
import com.talbenix.SessionEncKey;

/**
 * A caller of the cryptofront service. With the gateway stand-in running and the client's P12 files in place
 * (README, "Service and the gateway stand-in"):
 *   java -cp app/target/cryptofront.jar examples/ServiceExample.java
 */
public class ServiceExample {

    public static void main(String[] args) {
        // key agreement with the gateway: once, before the business calls
        System.out.println(SessionEncKey.getInstance().initSecureKey("0001"));
        // business calls: each returns {"status":"0","message":"success","data":"<decrypted answer>","transId":...}
        System.out.println(Certservice.getInstance().random("0002", "16"));
        System.out.println(Certservice.getInstance().makePerCert("0003", "sc01", "<base64 P10>", "110101199001011234",
                null, null, "张三", null, null));
        System.out.println(IdentityVerify.getInstance().checkIdentity("0004", "张三", "110101199001011234"));
        // local work, no gateway
        System.out.println(CertUtils.getInstance().genKeyPairs());
        System.exit(0); // the HTTP pool keeps a monitor thread
    }
}
