import com.galleto.voucher.api.ElectronicVoucherService;
import com.galleto.voucher.api.impl.ElectronicVoucherServiceImpl;

/**
 * Verifies electronic vouchers (OFD with an electronic seal or a GM PKCS#7 signature, non-tax PDF, VAT ZIP through the
 * cryptofront service) and tells whether an OFD is a fully digital invoice (20-digit invoice number):
 *   java -Dorg.slf4j.simpleLogger.defaultLogLevel=warn -cp app/target/cryptofront.jar examples/VoucherExample.java a.ofd b.pdf c.zip
 */
public class VoucherExample {

    public static void main(String[] args) {
        ElectronicVoucherService service = new ElectronicVoucherServiceImpl();
        for (String file : args) {
            try {
                // throws when a protected file, the signed data or the signature does not check
                service.verify(file);
                System.out.println(file + ": verified" + (service.isAei(file) ? ", fully digital invoice" : ""));
            } catch (RuntimeException e) {
                System.out.println(file + ": NOT verified: " + e.getMessage());
            }
        }
    }
}
