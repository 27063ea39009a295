/*
 * Runs an endless loop that watches the trust CRL directory under the configuration root, sleeping
 * 30 minutes between passes. When the sum of the files' modification times changes, it reparses
 * each CRL file into the static SuperEngine tables listCrl (parsed list) and listCrlSn (revoked
 * serials), keyed by issuer. It then calls verifyCRL on every engine in listApp, but only after
 * all files have been processed.
 */
package xjyb.cn.org.bjca.utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.cert.X509CRLEntry;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import xjyb.bjca.org.multi.util.LoggerUtil;
import xjyb.cn.org.bjca.security.SuperEngine;
import xjyb.org.bjca.asn1.ASN1InputStream;
import xjyb.org.bjca.asn1.ASN1Sequence;
import xjyb.org.bjca.asn1.x509.CertificateList;
import xjyb.org.bjca.asn1.x509.X509Extension;
import xjyb.org.bjca.asn1.x509.X509Extensions;
import xjyb.org.bjca.asn1.x509.X509Name;
import xjyb.org.bjca.jce.provider.X509CRLObject;

public class CRLThread extends Thread{
	
	/**
	 * Static, so every instance shares it; it starts at 0, so a missing or empty directory (sum 0)
	 * never triggers a reload.
	 */
	private static  long beforeTime;

	public void run(){
		LoggerUtil.systemlog("all", "CRL Thread start!");
		FileUtil fileU = new FileUtil("all");
		String path = GetPathUtil.getConfigPath();	
		while(true){
			long time = 0;
			try{
				File allFile = new File(path + "/Trust/crl");
				String[] strList = allFile.list();
				int len = 0;
				if (strList != null){
					len = strList.length;
				}
				for (int i = 0; i < len; i ++){
					String file = strList[i];
					// indexOf matches ".crl" anywhere in the name, so a name like "a.crl.bak" also
					// counts.
					if (file.indexOf(".crl") != -1){
						File singleFile = new File(path + "/Trust/crl/" + file);
						time = time + singleFile.lastModified();
					}					
				}
				
				// Only the sum is compared, so adding, removing or touching a file changes it and
				// every CRL is reparsed.
				if(time != beforeTime){//文件修改时间改变
					
					for (int i = 0; i < len; i ++){
						String fileName = strList[i];
						LoggerUtil.systemlog("all", "all file name == " + fileName);
						int caPos = fileName.indexOf(".crl");
						if (caPos != -1){							
							try{								
								X509Name crlX509Name = null;
								LoggerUtil.systemlog("all", "CRL name == "+ fileName);
								String singleFilePath = path + "/Trust/crl/" + fileName;
								byte[] crlByte = fileU.readFile(singleFilePath);

								ByteArrayInputStream bIn = new ByteArrayInputStream(crlByte);
								ASN1InputStream aIn = new ASN1InputStream(bIn);

								ASN1Sequence seq = (ASN1Sequence) aIn.readObject();
								CertificateList certList = new CertificateList(seq);
								crlX509Name = certList.getIssuer();
								Object crlMapKey = crlX509Name;
								X509Extensions crlExtensions = certList.getTBSCertList().getExtensions();
								X509Extension crlAuthorityKeyExt = (crlExtensions == null) ? null : crlExtensions.getExtension(X509Extensions.AuthorityKeyIdentifier);
								String crlAuthorityKeyIdentifier = (crlAuthorityKeyExt == null) ? null : crlAuthorityKeyExt.getValue().toString();
								int crlAuthorityKeyIdentifierLen = crlAuthorityKeyIdentifier == null? 0: crlAuthorityKeyIdentifier.length();

								// When the authority key identifier text is longer than 9
								// characters, the key becomes the issuer name text plus that text
								// from index 9 on; otherwise the X509Name object itself is the
								// key.
								if (crlAuthorityKeyIdentifierLen > 9) crlMapKey = crlX509Name + crlAuthorityKeyIdentifier.substring(9);
								
								X509CRLObject crlObj = new X509CRLObject(certList);
								Set crlSet = crlObj.getRevokedCertificates();

								TreeSet crlTreeSet = new TreeSet();
								if (crlSet != null && crlSet.size() != 0){
									Iterator tIterator = crlSet.iterator();
									while (tIterator.hasNext()){
										X509CRLEntry tEntry = (X509CRLEntry)tIterator.next();
										// Serials are stored as lowercase hex without leading
										// zeros, e.g. 255 becomes "ff"; the TreeSet keeps them
										// sorted and drops duplicates.
										String revokeCertSn = (tEntry.getSerialNumber()).toString(16);
										crlTreeSet.add(revokeCertSn);
									}									
								}

								Hashtable crlTable = SuperEngine.listCrl;
								crlTable.put(crlMapKey, certList);
								Hashtable crlSnTable = SuperEngine.listCrlSn;
								crlSnTable.put(crlMapKey, crlTreeSet);
							} catch (Exception e){
								LoggerUtil.errorlog("all", fileName + "  error !", e);
			                    LoggerUtil.systemlog("all", fileName + "  error !");
							}
						}
					}
					beforeTime = time;
					LoggerUtil.systemlog("all", "CRL files need update !");
					Hashtable secTable = SuperEngine.listApp;
					Collection sedCol = secTable.values();
					Iterator iterSed = sedCol.iterator();
					while(iterSed.hasNext()){
						SuperEngine sedObject = (SuperEngine)iterSed.next();
						sedObject.verifyCRL();
					}
				}		
			
				Thread.sleep(1000 * 60 * 30);
			} catch (Exception e){
				// Records the sum reached so far and pauses 2 seconds before the next pass
				// recomputes it; an interrupt during the 30-minute sleep also ends up here.
				beforeTime = time;
				LoggerUtil.errorlog("all", "CRL thread error !", e);
                LoggerUtil.systemlog("all", "CRL thread error !");
				try{					
					Thread.sleep(2000);
				} catch (InterruptedException e1) {
					LoggerUtil.errorlog("all", "CRL thread sleep error !", e);
                    LoggerUtil.systemlog("all", "CRL thread sleep error !");
				}
			} 
		}
	}
	
	public void initCRL(String[] fileList){
		
		
	}
}
