/*
 * Loads a trust certificate file once, on first use of the class, into a public static byte array.
 * main separately parses a CRL file and prints the serial numbers it revokes.
 */
package xjyb.cn.org.bjca.utils;

import java.io.ByteArrayInputStream;
import java.security.cert.X509CRLEntry;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import xjyb.org.bjca.asn1.ASN1InputStream;
import xjyb.org.bjca.asn1.ASN1Sequence;
import xjyb.org.bjca.asn1.x509.CertificateList;
import xjyb.org.bjca.jce.provider.X509CRLObject;

public class HeBeiUtil
{
  
  /**
   * Filled by the static initializer from Trust/p7b/hebei.cer under the config path. Because it is
   * public and not final, any code can replace it for every user of the class.
   */
  public static byte[] p7Byte = null;
  
  static{
	  String path = GetPathUtil.getConfigPath();
	  FileUtil fileU = new FileUtil("");
	  p7Byte = fileU.readFile(path + "/Trust/p7b/hebei.cer");
  }
  
  public HeBeiUtil()
  {
  }
  
  public static void main(String args[])
  {
    try
    {
		FileUtil fileU = new FileUtil("");
		String singleFilePath = "D:/zhengshu/ecc/2.crl";
		byte[] crlByte = fileU.readFile(singleFilePath);
		ByteArrayInputStream bIn = new ByteArrayInputStream(crlByte);
		ASN1InputStream aIn = new ASN1InputStream(bIn);
		ASN1Sequence seq = (ASN1Sequence) aIn.readObject();
		CertificateList certList = new CertificateList(seq);
		X509CRLObject crlObj = new X509CRLObject(certList);
		
		@SuppressWarnings("unchecked")
		Set crlSet = crlObj.getRevokedCertificates();
		ArrayList crlList = new ArrayList();
		// A null or empty revoked set leaves the list empty, so main prints [].
		if (crlSet != null && crlSet.size() != 0){
			Iterator tIterator = crlSet.iterator();
			while (tIterator.hasNext()){
				X509CRLEntry tEntry = (X509CRLEntry) tIterator.next();
				// Serial numbers become uppercase hex without leading zeros, so serial 255 prints
				// as "FF" and serial 10 as "A".
				String revokeCertSn = tEntry.getSerialNumber().toString(16).toUpperCase();
				crlList.add(revokeCertSn);
			}
		}
		System.out.println(crlList);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

}
