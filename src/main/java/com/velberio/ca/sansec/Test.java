/*
 * Extracts parts of Base64-encoded ASN.1 signature structures and can also hash or verify data
 * with SM3 and SM2 through the imported security libraries. Each getTs method decodes its input
 * and reads top-level objects from an ASN1InputStream. It then walks down a fixed path of
 * sequences, sets and tagged objects and keeps the last matching element it finds. getTsDetail1
 * follows the deepest path, gathers candidate sets, and turns the one shaped like a UTC time into
 * a readable date; main runs it on an embedded sample. The methods share no state and can be
 * called in any order.
 */
package com.velberio.ca.sansec;

import cn.org.bjca.gaia.assemb.base.GaiaProvider;
import cn.org.bjca.gaia.assemb.cert.BjcaCert;
import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.gaia.assemb.param.AlgPolicy;
import cn.org.bjca.gaia.assemb.param.BjcaKey;
import cn.org.bjca.gaia.assemb.param.SM3Param;
import cn.org.bjca.gaia.assemb.security.Gaia;
import cn.org.bjca.gaia.assemb.util.CertificateUtil;

import com.owca.asn1.ASN1Encodable;
import com.owca.asn1.ASN1InputStream;
import com.owca.asn1.ASN1OctetString;
import com.owca.asn1.ASN1Primitive;
import com.owca.asn1.ASN1Sequence;
import com.owca.asn1.ASN1SequenceParser;
import com.owca.asn1.ASN1Set;
import com.owca.asn1.ASN1TaggedObject;
import com.velberio.ca.sansec.util.Util;
import com.velberio.exception.CertificateAPIException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import xjyb.cn.org.bjca.security.SecurityUtil;

public class Test {

	public static void main(String[] args) {
		String s1 = "MIIKEgYKKoEcz1UGAQQCAqCCCgIwggn+AgEBMQ8wDQYJKoEcz1UBgxECBQAwDAYKKoEcz1UGAQQCAaCCAuwwggLoMIICjKADAgECAhIgB8O74GmtZTT7atEiNuyOdbAwDAYIKoEcz1UBg3UFADBBMQswCQYDVQQGEwJDTjENMAsGA1UECwwEU0dDQzEjMCEGA1UEAwwaU00yLVNFQ09ORC1URVNUKOWklua1i+ivlSkwHhcNMjIwNDAzMTAxNTU1WhcNMjMwNDAzMTAxNTU1WjAdMRswGQYDVQQDDBLmtYvor5Xov5zlhYnova/ku7YwWTATBgcqhkjOPQIBBggqgRzPVQGCLQNCAARZIcjkBzUVTivfva2+GsC35Mve5xxVD77EUpG2dJdA5T9xDYMmvy8BFgVJLAAqZNgnPfX/TfXEF1PE/xJrzAF5o4IBhDCCAYAwCwYDVR0PBAQDAgbAMAkGA1UdEwQCMAAwgZ8GA1UdHwSBlzCBlDBEoEKgQIY+aHR0cDovLzE3Mi4xNy4yNi4xNjo5MDkwL2NybC9TTTJTRUNPTkRURVNUL1NNMlNFQ09ORFRFU1RfMC5jcmwwTKBKoEiGRmh0dHA6Ly8xNzIuMTcuMjYuMTY6OTA5MC9jcmwvU00yU0VDT05EVEVTVC9pbmMvU00yU0VDT05EVEVTVF9pbmNfMC5jcmwwHQYDVR0OBBYEFABg6aSgQdeB9SqGxEcglZUr8u0VMB8GA1UdIwQYMBaAFJpG/+tGphIETUVyj2mj3ZvpGLmDMFoGA1UdIARTMFEwTwYKKoEchu8yBgQBATBBMD8GCCsGAQUFBwIBFjNodHRwOi8vMTcyLjE3LjI2LjE2OjkwOTAvY3BzL1NNMlNFQ09ORFRFU1QvY3BzLmh0bWwwEgYKKoEchu8yAgEBDAQEaG9zdDAUBgoqgRyG7zICAQENBAYwMDAxMDAwDAYIKoEcz1UBg3UFAANIADBFAiEAplQalSHYqVWXf/mCtQi+cadzMBCGVeAckPM1M7DdV0ICIFiPacFZmfchuPcTtuoCsdPK6OjDSiUeMJn8x1pVdgRFMYIG6DCCBuQCAQEwVzBBMQswCQYDVQQGEwJDTjENMAsGA1UECwwEU0dDQzEjMCEGA1UEAwwaU00yLVNFQ09ORC1URVNUKOWklua1i+ivlSkCEiAHw7vgaa1lNPtq0SI27I51sDANBgkqgRzPVQGDEQIFADANBgkqgRzPVQGCLQEFAARHMEUCIQCHzn4MJ/RhyysT4RHAj8Hnb5SvamyNa1VMLAvdyP9o0wIgTos+f/PHFghXApSd2B78PPurSh5Lxi+N29URAL1t8nShggYdMIIGGQYLKoZIhvcNAQkQAg4xggYIMIIGBAYKKoEcz1UGAQQCAqCCBfQwggXwAgEBMQ8wDQYJKoEcz1UBgxEBBQAwZgYLKoZIhvcNAQkQAQSgVwRVMFMCAQEGCCsGAQUFBwMIMC0GCSqBHM9VAYMRAQQgd6dRAu8vLj+pDdjX/NGL5XbxPlu9auhb8FawwTvP1OsCBAX14QEYDzIwMjIwNDA1MDYyMzQzWqCCBD4wggQ6MIID4KADAgECAgoaEAAAAAAAyOHaMAoGCCqBHM9VAYN1MEQxCzAJBgNVBAYTAkNOMQ0wCwYDVQQKDARCSkNBMQ0wCwYDVQQLDARCSkNBMRcwFQYDVQQDDA5CZWlqaW5nIFNNMiBDQTAeFw0xODA5MjcxNjAwMDBaFw0yODA5MjgxNTU5NTlaMIGPMQwwCgYDVQQpDAPml6AxGzAZBgNVBAMMEuiuvuWkh+m7mOiupOivgeS5pjENMAsGA1UECwwERFNWUzENMAsGA1UECgwEQkpDQTESMBAGA1UECgwJQkpDQUNsb3VkMREwDwYDVQQHDAggQmVpSmluZzEQMA4GA1UECAwHQmVpSmluZzELMAkGA1UEBgwCQ04wWTATBgcqhkjOPQIBBggqgRzPVQGCLQNCAARZMVg6rv5zrZK+3HuZRZceUt9kjfBhSkm7viqYOIuaOORQc2Addfb4Lze1Ed75OjjG4k6oMNBnwTdgOjhYHk4Oo4ICbDCCAmgwHwYDVR0jBBgwFoAUH+bP1I/FIiqXSimKFecWyZI0xLYwHQYDVR0OBBYEFJSL1w7VKflV+pEIC5CPVgEWZuU9MAsGA1UdDwQEAwIGwDCBnQYDVR0fBIGVMIGSMGCgXqBcpFowWDELMAkGA1UEBhMCQ04xDTALBgNVBAoMBEJKQ0ExDTALBgNVBAsMBEJKQ0ExFzAVBgNVBAMMDkJlaWppbmcgU00yIENBMRIwEAYDVQQDEwljYTIxY3JsNjcwLqAsoCqGKGh0dHA6Ly9jcmwuYmpjYS5vcmcuY24vY3JsL2NhMjFjcmw2Ny5jcmwwFQYKKoEchu8yAgEBAQQHDAVKSuaXoDBgBggrBgEFBQcBAQRUMFIwIwYIKwYBBQUHMAGGF09DU1A6Ly9vY3NwLmJqY2Eub3JnLmNuMCsGCCsGAQUFBzAChh9odHRwOi8vY3JsLmJqY2Eub3JnLmNuL2NhaXNzdWVyMEAGA1UdIAQ5MDcwNQYJKoEchu8yAgIBMCgwJgYIKwYBBQUHAgEWGmh0dHA6Ly93d3cuYmpjYS5vcmcuY24vY3BzMBEGCWCGSAGG+EIBAQQEAwIA/zATBgoqgRyG7zICAQEIBAUMA+aXoDAVBgoqgRyG7zICAQICBAcMBUpK5pegMB8GCiqBHIbvMgIBAQ4EEQwPMTAyMDAwMDEyMTc0Njk5MBUGCiqBHIbvMgIBAQQEBwwFSkrml6AwHwYKKoEchu8yAgEBFwQRDA81N0AyMTUwMDlKSjDml6AwEQYIKoEc0BQEAQQEBQwD5pegMBMGCiqBHIbvMgIBAR4EBQwDNjU0MAoGCCqBHM9VAYN1A0gAMEUCICR06BoIYcsHbdUwq0gpPDPGL68HH6MF4lwwVrx77yqxAiEA6R/KW3RfOFgqKISuWNAKGLBiczxMg4R4KSOcLSUUVCQxggEuMIIBKgIBATBSMEQxCzAJBgNVBAYTAkNOMQ0wCwYDVQQKDARCSkNBMQ0wCwYDVQQLDARCSkNBMRcwFQYDVQQDDA5CZWlqaW5nIFNNMiBDQQIKGhAAAAAAAMjh2jAMBggqgRzPVQGDEQUAoGswGgYJKoZIhvcNAQkDMQ0GCyqGSIb3DQEJEAEEMBwGCSqGSIb3DQEJBTEPFw0yMjA0MDUwNjIzNDNaMC8GCSqGSIb3DQEJBDEiBCAAHcli24gFi59e7Np5K9e5JzOHvraz3aXlGGjPMmAlRDANBgkqgRzPVQGCLQEFAARHMEUCIQCTmerNXef6ALwHKVj4vrwebsRvOxxH7fX3jI1f+w+BZgIgMy917a9qdi+O71RVWF9XXRSse+ZBsXAv5ZZzPFxfPG4=";
		// Prints either the formatted time taken from the embedded sample or the fixed error
		// message returned by getTsDetail1.
		System.out.println(getTsDetail1(s1));
	}
	
	
    /**
     * 计算指定对象的SM3 HASH
     *
     * @param base64    指定文档的Base64编码
     * @return 计算后的HASH值
     * @throws CertificateAPIException 调用失败抛出异常
     */
	public static String calcHash(String base64) {
        SecurityUtil bjcaInstance = SecurityUtil.getInstance();
        try {
            // The input is Base64-decoded first, so malformed Base64 fails here and is wrapped by
            // the catch below like any hashing failure. The digest bytes are then Base64-encoded
            // again.
            byte[] sm3s = bjcaInstance.hash_byte(Base64.getDecoder().decode(base64), "SM3");
            return Base64.getEncoder().encodeToString(sm3s);
        } catch (Exception e) {
            // The wrapper is thrown with no throws clause, so it must be an unchecked exception;
            // callers get the original failure as its cause.
            throw new CertificateAPIException(e.getMessage(),e);
        }
    }
	
	/**
	 * Looks for OCTET STRING elements two sequence levels below a top-level sequence and returns
	 * the Base64 of the last one found, or null if there is none. Each hit also parses the octets
	 * and prints the first object inside them.
	 */
	public static String getTs1(String base64)
	{
		String cer = null;
		byte[] data = com.owca.util.encoders.Base64.decode(base64);
		
		ASN1InputStream ais = new ASN1InputStream(data);
		ASN1Primitive p = null;
		
		try
		{
			// readObject returns null at the end of input, so a single DER blob runs this loop
			// once; any trailing bytes would be read as more top-level objects.
			while((p = ais.readObject()) != null)
			{
				if(p instanceof ASN1Sequence)
				{
					
					ASN1Sequence s = (ASN1Sequence)p;
					ASN1SequenceParser sp = s.parser();
					ASN1Encodable cp = null;
					
					while((cp = sp.readObject()) != null)
					{
						p = cp.toASN1Primitive();
						// Children of other types at this level, such as a leading OID, are
						// skipped.
						if(p instanceof ASN1Sequence)
						{
							ASN1Sequence s1 = (ASN1Sequence) p;
							ASN1SequenceParser sp1 = s1.parser();
							ASN1Encodable cp1 = null;
							while((cp1 = sp1.readObject()) != null)
							{
								p = cp1.toASN1Primitive();
								if(p instanceof ASN1OctetString)
								{
									// The whole encoding of the OCTET STRING is kept, tag and
									// length included, and a later match overwrites an earlier
									// one.
									cer = Base64.getEncoder().encodeToString(p.getEncoded());
									ASN1OctetString aos = (ASN1OctetString) p;
									// The octets are parsed again as ASN.1 and only their first
									// object is printed. If the contents are not valid ASN.1, the
									// catch below is reached with cer already set.
									ASN1InputStream abc = new ASN1InputStream(aos.getOctetStream());
									p = abc.readObject();
									System.out.println("sign=" + Base64.getEncoder().encodeToString(p.getEncoded()));
									
								}
							}
						}
					}
					
				}
				
			}
		}
		catch(Exception e)
		{
			// Errors are only printed; the method still returns whatever was captured before the
			// failure.
			e.printStackTrace();
		}
		return cer;
	}
	
	/**
	 * Follows a top-level sequence into its tagged child, then into the tagged elements of that
	 * content. Each inner sequence is printed, and the Base64 DER of the last one is returned, or
	 * null when the path is absent.
	 */
	public static String getTs(String base64)
	{
		String cer = null;
		byte[] data = com.owca.util.encoders.Base64.decode(base64);
		
		ASN1InputStream ais = new ASN1InputStream(data);
		ASN1Primitive p = null;
		
		try
		{
			while ((p = ais.readObject()) != null)
			{
				if(p instanceof ASN1Sequence)
				{
					ASN1Sequence s = (ASN1Sequence) p;
					ASN1SequenceParser sp = s.parser();
					ASN1Encodable cp = null;
					while((cp = sp.readObject()) != null)
					{
						p = cp.toASN1Primitive();
						if(p instanceof ASN1TaggedObject)
						{
							ASN1TaggedObject ato = (ASN1TaggedObject) p;
							// The explicit content is cast to a sequence; any other content type
							// throws ClassCastException, which the catch below handles.
							ASN1Sequence s1 = (ASN1Sequence) ato.getObjectParser(0, true);
							ASN1SequenceParser sp1 = s1.parser();
							ASN1Encodable cp1 = null;
							while((cp1 = sp1.readObject()) != null)
							{
								p = cp1.toASN1Primitive();
								if(p instanceof ASN1TaggedObject)
								{
									ASN1TaggedObject ato1 = (ASN1TaggedObject) p;
									ASN1Sequence s2 = (ASN1Sequence) ato1.getObjectParser(0, true);
									System.out.println(s2);
									// Later tagged elements overwrite earlier ones, so only the
									// last one is returned.
									cer = Base64.getEncoder().encodeToString(s2.getEncoded());
								}
							}
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return cer;
	}
	
	/**
	 * Walks a sequence, its child sequences, their tagged objects and the sequences inside them,
	 * then handles SET children and tagged children in different ways. cer ends as whichever match
	 * came last in document order.
	 */
	public static String getTsDetail(String base64, String number)
	{
		String cer = null;
		byte[] data = com.owca.util.encoders.Base64.decode(base64);
		
		ASN1InputStream ais = new ASN1InputStream(data);
		ASN1Primitive p = null;
		
		try
		{
			while ((p = ais.readObject()) != null)
			{
				if(p instanceof ASN1Sequence)
				{
					ASN1Sequence s = (ASN1Sequence) p;
					ASN1SequenceParser sp = s.parser();
					ASN1Encodable cp = null;
					
					while((cp = sp.readObject()) != null)
					{
						p = cp.toASN1Primitive();
						if(p instanceof ASN1Sequence)
						{
							ASN1Sequence s1 = (ASN1Sequence) p;
							ASN1SequenceParser sp1 = s1.parser();
							ASN1Encodable cp1 = null;
							while((cp1 = sp1.readObject()) != null)
							{
								p = cp1.toASN1Primitive();
								if(p instanceof ASN1TaggedObject)
								{
									ASN1TaggedObject ato = (ASN1TaggedObject) p;
									ASN1Sequence s2 = (ASN1Sequence) ato.getObjectParser(0, true);
									ASN1SequenceParser sp2 = s2.parser();
									ASN1Encodable cp2 = null;
									while((cp2 = sp2.readObject()) != null)
									{
										p = cp2.toASN1Primitive();
										// Only the first member of the set is examined; an empty
										// set makes getObjectAt throw, which ends the walk through
										// the catch below.
										if(p instanceof ASN1Set)
										{
											ASN1Set as = (ASN1Set) p;
											ASN1Sequence s3 = (ASN1Sequence) as.getObjectAt(0);
											ASN1SequenceParser sp3 = s3.parser();
											ASN1Encodable cp3 = null;
											while((cp3 = sp3.readObject()) != null)
											{
												p = cp3.toASN1Primitive();
												if(p instanceof ASN1OctetString)
												{
													// Same capture as in getTs1: the full OCTET STRING
													// encoding is kept, and the first object decoded
													// from its contents is printed.
													cer = Base64.getEncoder().encodeToString(p.getEncoded());
													ASN1OctetString aos = (ASN1OctetString) p;
													ASN1InputStream abc = new ASN1InputStream(aos.getOctetStream());
													p = abc.readObject();
													System.out.println("sign=" + Base64.getEncoder().encodeToString(p.getEncoded()));
												}
											}
										}
										else if(p instanceof ASN1TaggedObject)
										{
											
											ASN1TaggedObject ato1 = (ASN1TaggedObject) p;
											ASN1Sequence s4 = (ASN1Sequence) ato1.getObjectParser(0, true);
											// A tagged sibling that follows the set overwrites the
											// octet-string result, and the reverse holds if the
											// set comes later.
											cer = Base64.getEncoder().encodeToString(s4.getEncoded());
											System.out.println("cer:" + cer);
										}
									}
								}
							}
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return cer;
	}

    /**
     * P1版本验签方法
     *
     * @param hashData 明文HASH值（base64格式）
     * @param sigValue 签名值（base64格式）
     * @param signCert 签名证书（base64格式）
     * @return 验签正确/错误
     */
		
		public static boolean hashSignVerifyP1(String hashData, String sigValue, String signCert) {
			   // Stays false unless the provider reports a match, so any decoding, certificate or
			   // provider error also reads as a failed verification.
			   boolean ret = false;
	       try {
	         Util util = new Util();
	            GaiaProvider provider = null;
	            Gaia sec = Gaia.getInstance(); 
	            // The provider is initialised and then opened under the same name, and both steps
	            // run on every call.
	            sec.initProvider("BJCAJE");
	            provider = sec.openProvider("BJCAJE");
	            // The certificate is built from its Base64-decoded DER bytes, and only its public
	            // key is used after this.
	            BjcaCert cert = CertificateUtil.createCert(Base64.getDecoder().decode(signCert));

	            byte[] publicKey = cert.getPublicKeyData();
	            // The same public key bytes feed both the SM3 parameter of the signing policy and
	            // the SM2 public key object.
	            SM3Param sm3Param = new SM3Param(publicKey);
	            AlgPolicy signPolicy = new AlgPolicy("SM3WithSM2", sm3Param);
	            BjcaKey bjcaKey = new BjcaKey("SM2_Public", publicKey);
            
            // hashData must already be a digest; the provider checks sigValue against those bytes
            // and does not hash a message itself.
            ret = provider.verifySignHashedData(signPolicy,Base64.getDecoder().decode(hashData),Base64.getDecoder().decode(sigValue), bjcaKey);
           
       } catch (PkiException pki){
    	   pki.printStackTrace();
       }catch (Exception e) {
    	   e.printStackTrace();
       }
			
			return ret;
		     
       
		}

		
		/**
		 * Walks a fixed chain of tagged objects and first members of sets and collects the string
		 * forms of candidate sets at the bottom. It returns the one shaped like a bracketed UTC
		 * time, reformatted as yyyy-MM-dd HH:mm:ss, or a fixed error message when any step fails.
		 */
		public static String getTsDetail1(String base64) {
			List<String> list = new ArrayList<>();
			String cer = null;
			ASN1Set as = null;
			byte[] data = com.owca.util.encoders.Base64.decode(base64);
			
			ASN1InputStream ais = new ASN1InputStream(data);
			ASN1Primitive p = null;
			
			try
			{
				// 逐层解析时间戳结构，收集最内层的属性值集合
				while ((p = ais.readObject()) != null)
				{
					
					if(p instanceof ASN1Sequence)
					{
						ASN1Sequence s = (ASN1Sequence) p;
						ASN1SequenceParser sp = s.parser();
						ASN1Encodable cp = null;
						
						while((cp = sp.readObject()) != null)
						{
							p = cp.toASN1Primitive();
							// At each level only children of the expected type are followed.
							// Tagged objects are opened as explicit sequences and sets give only
							// their first member, so the path runs tagged, set, tagged, set,
							// tagged, set, tagged, then a plain sequence.
							if(p instanceof ASN1TaggedObject)
							{
								ASN1TaggedObject ato1 = (ASN1TaggedObject) p;
								ASN1Sequence s1 = (ASN1Sequence) ato1.getObjectParser(0, true);
								ASN1SequenceParser sp1 = s1.parser();
								ASN1Encodable cp1 = null;
								
								while((cp1 = sp1.readObject()) != null)
								{
									p = cp1.toASN1Primitive();
									if(p instanceof ASN1Set)
									{
										ASN1Set as2 = (ASN1Set) p;
										// An empty set throws here; the outer catch then returns
										// the error message.
										ASN1Sequence s2 = (ASN1Sequence) as2.getObjectAt(0);
										ASN1SequenceParser sp2 = s2.parser();
										ASN1Encodable cp2 = null;
										
										while((cp2 = sp2.readObject()) != null)
										{
											p = cp2.toASN1Primitive();
											if(p instanceof ASN1TaggedObject)
											{
												ASN1TaggedObject ato3 = (ASN1TaggedObject) p;
												ASN1Sequence s3 = (ASN1Sequence) ato3.getObjectParser(0, true);
												ASN1SequenceParser sp3 = s3.parser();
												ASN1Encodable cp3 = null;
												
												while((cp3 = sp3.readObject()) != null)
												{
													p = cp3.toASN1Primitive();
													if(p instanceof ASN1Set)
													{
														ASN1Set as4 = (ASN1Set) p;
														ASN1Sequence s4 = (ASN1Sequence) as4.getObjectAt(0);
														ASN1SequenceParser sp4 = s4.parser();
														ASN1Encodable cp4 = null;
														
														while((cp4 = sp4.readObject()) != null)
														{
															p = cp4.toASN1Primitive();
															if(p instanceof ASN1TaggedObject)
															{
																ASN1TaggedObject ato5 = (ASN1TaggedObject) p;
																ASN1Sequence s5 = (ASN1Sequence) ato5.getObjectParser(0, true);
																ASN1SequenceParser sp5 = s5.parser();
																ASN1Encodable cp5 = null;
																
																while((cp5 = sp5.readObject()) != null)
																{
																	p = cp5.toASN1Primitive();
																	if(p instanceof ASN1Set)
																	{
																		ASN1Set as6 = (ASN1Set) p;
																		ASN1Sequence s6 = (ASN1Sequence) as6.getObjectAt(0);
																		ASN1SequenceParser sp6 = s6.parser();
																		ASN1Encodable cp6 = null;
																		
																		while((cp6 = sp6.readObject()) != null)
																		{
																			p = cp6.toASN1Primitive();
																			if(p instanceof ASN1TaggedObject)
																			{
																				ASN1TaggedObject ato7 = (ASN1TaggedObject) p;
																				ASN1Sequence s7 = (ASN1Sequence) ato7.getObjectParser(0, true);
																				ASN1SequenceParser sp7 = s7.parser();
																				ASN1Encodable cp7 = null;
																				
																				while((cp7 = sp7.readObject()) != null)
																				{
																					p = cp7.toASN1Primitive();
																					if(p instanceof ASN1Sequence)
																					{
																						ASN1Sequence s8 = (ASN1Sequence)p;
																						ASN1SequenceParser sp8 = s8.parser();
																						ASN1Encodable cp8 = null;
																						// The inner parser below starts over on s8 for every
																						// member of this loop, so the same last element is
																						// checked, and added, once per member. A sequence of
																						// three members adds the same string three times.
																						while((cp8 = sp8.readObject()) != null)
																						{
																							p = cp8.toASN1Primitive();
																							// 取该序列的最后一个元素
																							ASN1SequenceParser sp9 = s8.parser();
																							ASN1Encodable cp9 = null;
																							while((cp9 = sp9.readObject()) != null)
																							{
																								p = cp9.toASN1Primitive();
																							}
																							// Only a last member that is a SET counts; its
																							// toString lists its members inside square brackets.
																							if(p instanceof ASN1Set)
																							{
																								as = (ASN1Set)p;
																								list.add(as.toString());
																							}
																						}
																					}
																				}
																			}
																		}
																	}
																}
															}
														}
													}
												}

											}
										}

									}
								}

								
							}
						}
					}
				}

				// 形如 [yyMMddHHmmssZ] 的集合视为签名时间
				for(int i = 0; i < list.size(); i++) {
				
				
					// A length of 15 fits one bracketed member of the form yyMMddHHmmssZ: 1 + 12 +
					// 1 + 1 characters. The last entry that fits wins, so duplicates do not change
					// the result.
					if(list.get(i).length()==15)
					{
						
						cer = list.get(i);
					}
				}
				
				  // On a 15-character entry, substring(1,13) drops the opening bracket, keeps the
				  // 12 digits and discards the Z and closing bracket. If no entry fit, cer is
				  // null, and the NullPointerException caught below gives the error message.
				  cer = cer.substring(1,13);
			
				  //为SimpleDateFormat选择相同的日期模型读入日期字符串
				  String stringDate = cer;
				   // SimpleDateFormat places two-digit years within 80 years before and 20 years
				   // after the current date. Parsing and formatting both use the default time
				   // zone, so the output digits repeat the input digits with no conversion from
				   // UTC.
				   SimpleDateFormat sdf= new SimpleDateFormat("yyMMddHHmmss");
				   Date date= null;

				  
				   try {
				   date = sdf.parse(stringDate);
				   } catch (ParseException e) {
					// A parse failure leaves date null, so the format call below throws and the
					// outer catch returns the error message.
					e.printStackTrace();
				}
					   
				  //拿到 date 对象之后，创建一个新的 Simple­DateFormat 对象，以所需的格式显示该日期
				  sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				  cer = sdf.format(date);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				// Any failure replaces the result with this fixed message, so callers always get a
				// string and must compare it with this text to detect failure.
				cer = "请检查签名格式是否正确!";
			}
			return cer;
		
	
	}

}
