/*
 * Checks a signature over a file's bytes against a certificate and prints the result. The
 * certificate and the signature value are fixed Base64 text set in main. The data is read from a
 * fixed local path. All three go to an engine instance chosen by the name "2000001", and its
 * verifySignedData result is printed as true or false.
 */
package test;

import xjyb.cn.org.bjca.security.SecurityEngineDeal;
import xjyb.cn.org.bjca.utils.Base64Util;
import xjyb.cn.org.bjca.utils.FileUtil;

public class testSignature {
    public static void main(String[] args) {
        try {
            String cert = "MIIETTCCA/SgAwIBAgIKGhAAAAAAAABF4zAKBggqgRzPVQGDdTBEMQswCQYDVQQGDAJDTjENMAsGA1UECgwEQkpDQTENMAsGA1UECwwEQkpDQTEXMBUGA1UEAwwOQmVpamluZyBTTTIgQ0EwHhcNMTExMTA3MTYwMDAwWhcNMTIxMTA4MTU1OTU5WjCBjDESMBAGA1UEKQwJMjAxMTExMDg0MSwwKgYDVQQDDCPmsrPljJflnLDnqI5CSkNBU0FD5paw5o6n5Lu25rWL6K+VMjENMAsGA1UECgwEQkpDQTEsMCoGA1UECgwj5rKz5YyX5Zyw56iOQkpDQVNBQ+aWsOaOp+S7tua1i+ivlTIxCzAJBgNVBAYMAkNOMFkwEwYHKoZIzj0CAQYIKoEcz1UBgi0DQgAE96Zsk3P4xrJDJvtR/PWJLie3KxinQ5LAAYFGzBviQlUjUnU5+k2vZTQ+ezNnAXz48dLrAHoY3jkiBaoFctLfF6OCAoMwggJ/MB8GA1UdIwQYMBaAFB/mz9SPxSIql0opihXnFsmSNMS2MB0GA1UdDgQWBBSy8JifvlgupxVRY3VcHCMX59Bl4zALBgNVHQ8EBAMCBsAwgZsGA1UdHwSBkzCBkDBfoF2gW6RZMFcxCzAJBgNVBAYMAkNOMQ0wCwYDVQQKDARCSkNBMQ0wCwYDVQQLDARCSkNBMRcwFQYDVQQDDA5CZWlqaW5nIFNNMiBDQTERMA8GA1UEAxMIY2EyMWNybDEwLaAroCmGJ2h0dHA6Ly9jcmwuYmpjYS5vcmcuY24vY3JsL2NhMjFjcmwxLmNybDAbBgoqgRyG7zICAQEBBA0MC0pKMjAxMTExMDg0MGAGCCsGAQUFBwEBBFQwUjAjBggrBgEFBQcwAYYXT0NTUDovL29jc3AuYmpjYS5vcmcuY24wKwYIKwYBBQUHMAKGH2h0dHA6Ly9jcmwuYmpjYS5vcmcuY24vY2Fpc3N1ZXIwgYkGA1UdIASBgTB/MDAGA1UdIDApMCcGCCsGAQUFBwIBFhsgaHR0cDovL3d3dy5iamNhLm9yZy5jbi9jcHMwSwYDVR0gMEQwQgYIKwYBBQUHAgEWNmh0dHA6Ly93d3cuYmpjYS5vcmcuY24vc2l0ZXMvZGVmYXVsdC9maWxlcy9zbTItY3BzLnBkZjARBglghkgBhvhCAQEEBAMCAP8wGQYKKoEchu8yAgEBCAQLDAkyMDExMTEwODQwGwYKKoEchu8yAgECAgQNDAtKSjIwMTExMTA4NDAfBgoqgRyG7zICAQEOBBEMDzEwMjAwMDAwMDAwMDk2MjAbBgoqgRyG7zICAQEEBA0MC0pKMjAxMTExMDg0MAoGCCqBHM9VAYN1A0cAMEQCIDqczBu6TN6wxEGPs1U4wJOBZWsoPBVehvAKJo8MpVYOAiBd0dT7jyMXv2G4iwlx9qk2Yan8KfYtd+al4G99Qs5W7w==";
            String signedValue = "MEYCIQCu21ZOneN7doBDWIpTNrF2WPPcRRG6DcA8XkPFsw3+KAIhALZXKtLZPnEE0OLgsZN9ysez4EuXar0jzIgja9+WFtIk";
            new Base64Util("");
            FileUtil fileU = new FileUtil("");
            // Verification covers the bytes returned here, so the signature matches only if this
            // file holds the content that was signed.
            byte[] inData = fileU.readFile("d:/1.txt");
            SecurityEngineDeal sed2 = SecurityEngineDeal.getInstance("2000001");
            boolean isSuccess = sed2.verifySignedData(cert, inData, signedValue);
            System.out.println(isSuccess);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
