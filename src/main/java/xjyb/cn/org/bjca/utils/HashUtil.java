/*
 * Computes message digests for byte arrays, files and streams, choosing between SHA-1, SHA-256 and
 * SM3. For files and streams, the SHA variant comes from the "hashtype" property of the
 * per-application Properties held by XmlConfig. It is read through getHashAlg and getHashAlgLong
 * with the applicationName inherited from SuperUtil. SM3 goes through WrapCard or DigestUtil,
 * which can first be given public-key coordinates and an ID before the data. Most instance methods
 * catch exceptions, log them through errorlog and debuglog, and return null instead of throwing,
 * so callers must check for null.
 */
package xjyb.cn.org.bjca.utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;

import xjyb.cn.org.bjca.config.XmlConfig;
import xjyb.cn.org.bjca.exception.HashException;
import xjyb.cn.org.bjca.framework.SuperUtil;
import xjyb.cn.org.bjca.java.utils.DigestUtil;
import xjyb.com.sansec.device.local.WrapCard;
import xjyb.org.bjca.asn1.x509.SubjectPublicKeyInfo;
import xjyb.org.bjca.asn1.x509.X509CertificateStructure;

public class HashUtil extends SuperUtil
{
  public HashUtil(String applicationName)
  {
    super(applicationName);
  }

  /**
   * Returns the configured hash name upper-cased, so "sha256" in the config becomes "SHA256". A
   * null or empty application name, or a missing or empty hashtype, falls back to "SHA1". The
   * value is not checked against any list, so whatever string is configured comes back.
   */
  public static String getHashAlg(String applicationName)
  {
    if (applicationName == null || applicationName.equals(""))
    {
      return "SHA1";
    }
    else
    {
      Properties prop = (Properties)XmlConfig.getListWebapps().get(applicationName);
      String hashtype = (String)prop.get("hashtype");
      if (hashtype == null || hashtype.equals(""))
      {
        return "SHA1";
      }
      else
      {
        return hashtype.toUpperCase();
      } 
    } 
  } 
  
  /**
   * Numeric form of the same setting: it returns 2 only when hashtype equals SHA256 ignoring case.
   * Anything else returns 1, including empty names and other values such as "SM3". Callers compare
   * the result with 2L to pick SHA-256.
   */
  public static long getHashAlgLong(String applicationName)
  {
    if (applicationName == null || applicationName.equals(""))
    {
      return 1L;
    }
    else
    {
      Properties prop = (Properties)XmlConfig.getListWebapps().get(applicationName);
      String hashtype = (String)prop.get("hashtype");
      if (hashtype == null || hashtype.equals(""))
      {
        return 1L;
      }
      else
      {
        if(hashtype.toUpperCase().equals("SHA256"))
          {
            return 2L;
          }
        else
        {
          return 1L; 
        }
      } 
    } 
  } 

  /**
   * Hashes inData with the algorithm named exactly "SM3", "SHA1" or "SHA256". Matching is
   * case-sensitive, so any other name, such as "sha1", returns null without an error.
   */
  public static byte[] hash(String algType, byte[] inData,X509CertificateStructure cert) throws HashException
  {
	  byte[] hashedData = null;
	  // The code passed to BJS_HashBytes below picks the SHA variant, not this instance's
	  // configuration. SHA1 passes 0, which means SHA-1 because only 2 selects SHA-256.
	  HashUtil hashUtil = new HashUtil("");
	  if("SM3".equals(algType)){
		  byte[] publicKey = null;
		  byte[] id = null;
		  // With a certificate, SM3 gets the 64 key bytes that follow the first byte of the public
		  // key data, plus a fixed ID string. Without a certificate, both stay null and are passed
		  // to sm3 as null.
		  if(cert!=null){
			  SubjectPublicKeyInfo spki = cert.getSubjectPublicKeyInfo();
			  byte[] bPubKey = spki.getPublicKeyData().getBytes();
			  publicKey = new byte[64];
			  // The key data needs at least 65 bytes. Fewer throws ArrayIndexOutOfBoundsException
			  // here, outside the try, so it is not wrapped in HashException.
			  System.arraycopy(bPubKey, 1 , publicKey, 0, publicKey.length);
		      id = "1234567812345678".getBytes();
		  }
		  try {
			WrapCard wCard = new WrapCard();
			hashedData = wCard.sm3(inData, publicKey, id);
		  } catch (Exception e) {
				// A failure from WrapCard is rethrown as HashException with the cause's message
				// appended.
				throw new HashException("Exception in sm2 signature with hashed Data!" + e.getMessage());
		  }
	  }
	  else if("SHA1".equals(algType)){
		  hashedData = hashUtil.BJS_HashBytes(0L,inData);
	  }else if("SHA256".equals(algType)){
		  hashedData = hashUtil.BJS_HashBytes(2L,inData);
	  }
	  return hashedData;
  }
/*************************************************************************************************************
 * 方法功能： 对字节数据做HASH计算
 * HASH算法 1: SHA1
 *    		2: SHA256
 *	输入参数： ALGID,算法类型
 *          data,输入数据
 *	
 * 返 回 值： 成功:HASH结果
 失败：null
 * 异    常： HashException，HASH过程异常
 **************************************************************************************************************/

  public byte[] BJS_HashBytes(long ALGID, byte[] data) throws HashException {
    // Code 2 gives SHA-256 (32 bytes); any other value, including 0 and 1, gives SHA-1 (20 bytes).
    // Failures are logged and null is returned rather than a HashException.
    try {
		
      MessageDigest md = null;
	  if(2L == ALGID){
	  		md = MessageDigest.getInstance("SHA-256");
	  }else{
	  		 md = MessageDigest.getInstance("SHA-1");
	  }
		md.update(data);
      byte [] digest =  md.digest(); 
	  return digest;

    }
    catch (Exception e)
    {
      errorlog("Exception in hash,hash byte", e);
      debuglog("Exception in hash,hash byte");
    }

    return null;
  }
  
/*************************************************************************************************************
 * 方法功能： 对文件做HASH计算
 * HASH算法由应用配置的hashtype决定：SHA256 或 SHA1
 *	输入参数： ALGID,算法类型（未使用）
 *          sFilePath,输入文件路径
 *	
 * 返 回 值： 成功: HASH结果
 			失败：null
 * 异    常： HashException，HASH过程异常
 **************************************************************************************************************/

  public byte[] BJS_HashFile(long ALGID, String sFilePath) throws HashException
  {
    try
    {
      MessageDigest md = null;
	  if(2L == getHashAlgLong(applicationName)){
	  		md = MessageDigest.getInstance("SHA-256");
	  }else{
	  		 md = MessageDigest.getInstance("SHA-1");
	  }
	  InputStream in = new FileInputStream(sFilePath);
      // The file is read in 128 KiB blocks, so large files are hashed without being loaded into
      // memory whole.
      int blockSize = 128*1024;
      byte[] inBytes = new byte[blockSize];
      int len;
      while (true)
      {
        len = in.read(inBytes);
        if (len == -1)
          break;
        // Passing len, not the buffer size, keeps stale bytes from the previous block out of the
        // digest when the last read is short.
        md.update(inBytes, 0, len);
      }
      byte[] hashValue = md.digest();
      in.close();
      return hashValue;
    }
    catch (Exception e)
    {
      errorlog("Exception in hash,hash file", e);
      debuglog("Exception in hash,hash file");
    }

    return null;
  }
  
  /**
   * Always uses SHA-1, whatever ALGID or the configuration says. It closes the caller's stream
   * after reading it to the end, so the caller must not reuse it.
   */
  public byte[] BJS_HashFile(long ALGID, InputStream inputStream) throws HashException
  {
    try
    {
      MessageDigest md = MessageDigest.getInstance("SHA1");
      int blockSize = 128*1024;
      byte[] inBytes = new byte[blockSize];
      int len;
      while (true)
      {
        len = inputStream.read(inBytes);
        if (len == -1)
          break;
        md.update(inBytes, 0, len);
      }
      byte[] hashValue = md.digest();
      inputStream.close();
      return hashValue;
    }
    catch (Exception e)
    {
      errorlog("Exception in hash,hash file", e);
      debuglog("Exception in hash,hash file");
    }

    return null;
  }
  
  
  /**
   * 对所有的数据做HASH
   * 
   * @param ArrayList
   *          fileList：抽取路径ArrayList,不能为空
   * @param ArrayList
   *          stringList:抽取字符串arraylist,不能为空
   * @return 如果出现错误，返回null 。否则，返回抽取结果数据。
   */
  public byte[] hashAll(ArrayList fileList, ArrayList stringList,long signMethod) throws java.security.NoSuchAlgorithmException
  {
    // Produces one SHA-1 digest over all file contents followed by all string bytes, in list
    // order. Moving an item or swapping the two loops changes the result, and ["ab"] hashes the
    // same as ["a","b"]. A NoSuchAlgorithmException from getInstance is thrown, while errors
    // inside the try return null.
    FileUtil fileUtil = new FileUtil(applicationName);
    MessageDigest md = MessageDigest.getInstance("SHA1");
    byte[] hashbuf = null;
    try
    {
      for (int i = 0; i < fileList.size(); i++)
      {
        String filePath = fileList.get(i).toString();
        byte[] inbuf = fileUtil.readFile(filePath);
        md.update(inbuf);
      }
      for (int i = 0; i < stringList.size(); i++)
      {
        String item = stringList.get(i).toString();
        // String bytes use the platform default charset, so non-ASCII strings can hash differently
        // on different hosts.
        md.update(item.getBytes());
      }
      hashbuf = md.digest();
    }
    catch (Exception e)
    {
      errorlog("Exception in hash,hashAll", e);
      debuglog("Exception in hash,hashAll");
    }

    return hashbuf;
  }

  /**
   * 测试hash方法
   */
  private void printSha1Base64()
  {
    try
    {
      // Prints the Base64 of the SHA-1 of a fixed sample string to standard output. The sample is
      // non-ASCII, so the printed value depends on the default charset.
      Base64Util base64 = new Base64Util(applicationName);
      String inData = "你好！,";
      
      // SHA1
      MessageDigest md = MessageDigest.getInstance("SHA1");
      md.update(inData.getBytes());
      byte[] digest = md.digest();

      String outData = base64.BJS_EncodeBase64(digest);
      System.out.println("outData==  " + outData);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * 测试hash并将hash保存为文件的方法
   */
  private void writeSha1Digest()
  {
    try
    {
      // Writes the raw 20-byte SHA-1 of "hello" to a fixed path on drive D.
      FileUtil fileU = new FileUtil("");
      String inData = "hello";
      
      // SHA1
      MessageDigest md = MessageDigest.getInstance("SHA1");
      md.update(inData.getBytes());
      byte[] digest = md.digest();
      fileU.writeFile(digest, "d:/digest_sha1");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * 对一个文件进行hash
   * 
   * @param String
   *          证书使用的签名算法：RSA/ECC
   * 
   * @param String
   *          sFilePath 需要验证签名的文件路径
   * 
   * @return 对文件hash计算后取数字摘要得到的byte数组的输出结果 失败：null
   */
  public byte[] hashFile(String alg,String sFilePath,String pubInfoStr)
  {
	// 如果算法是RSA，直接进行hash
	    InputStream in = null;
	    // "RSA" uses the configured SHA-1 or SHA-256, and "ECC" uses SM3. Any other alg value
	    // returns null without opening the file. The finally block closes the stream after the
	    // hash has been computed, and exceptions return null.
	    if("RSA".equals(alg)){
	    	try {
		    	in = new FileInputStream(sFilePath);
			    return hashByInputStream(in);
		    } catch (Exception e) {
		    	debuglog("Hash file error!", e);
		    	errorlog("Hash file error!", e);
		    } finally {
		      try {
		        if (in != null){
		          in.close();
		        }
		      } catch (Exception ex) {	
		        debuglog("Close FileInputStream error!", ex);
		        errorlog("Close FileInputStream error!", ex);
		      }
		    }	
	    }
	// 如果是国密算法，则计算SM3杂凑值
	    else if("ECC".equals(alg)){
	    	try {
		    	in = new FileInputStream(sFilePath);
		    	byte[] hashValue = null;
		    	// A non-empty pubInfoStr selects SM3 with key and ID input; null or empty hashes
		    	// the file contents alone.
		    	if(null != pubInfoStr && !"".equals(pubInfoStr)){
		    		hashValue = sm3HashByInputStream(in,pubInfoStr);
		    	}else{
		    		hashValue = sm3HashByInputStream(in);
		    	}
			    return hashValue;
		      
		    } catch (Exception e) {
		    	debuglog("Hash file error!", e);
		    	errorlog("Hash file error!", e);
		    } finally {
		      try {
		        if (in != null){
		          in.close();
		        }
		      } catch (Exception ex) {	
		        debuglog("Close FileInputStream error!", ex);
		        errorlog("Close FileInputStream error!", ex);
		      }
		    }	
	    }
	    return null;
  }
  
  /**
   * Always uses SHA-1, independent of configuration. It reads to the end of the stream but leaves
   * it open, so closing stays with the caller.
   */
  public byte[] sha1HashByInputStream(InputStream inputStream)
  {
    try
    {
      MessageDigest md = MessageDigest.getInstance("SHA1");
      int blockSize =128*1024;
      byte[] inBytes = new byte[blockSize];
      int len;
      while (true)
      {
        len = inputStream.read(inBytes);
        if (len == -1)
          break;
        md.update(inBytes, 0, len);
      }
      byte[] hashValue = md.digest();
      return hashValue;
    }
    catch (Exception e)
    {
      errorlog("Exception in rsaHashByInputStream", e);
      debuglog("Exception in rsaHashByInputStream");
    }
    return null;
  }
  
  public byte[] hashByInputStream(InputStream inputStream)
  {
    try
    {
      // Reads blocks the same way as sha1HashByInputStream, but the variant follows this
      // instance's application config. SHA256 gives a 32-byte result and anything else gives 20.
      // The stream is not closed here.
      long hashLong = HashUtil.getHashAlgLong(applicationName);
      MessageDigest md = null;
      if(2L == hashLong ){
      	md = MessageDigest.getInstance("SHA-256");
      }else{
      	 md = MessageDigest.getInstance("SHA-1");
      }
      int blockSize =128*1024;
      byte[] inBytes = new byte[blockSize];
      int len;
      while (true)
      {
        len = inputStream.read(inBytes);
        if (len == -1)
          break;
        md.update(inBytes, 0, len);
      }
      byte[] hashValue = md.digest();
      return hashValue;
    }
    catch (Exception e)
    {
      errorlog("Exception in rsaHashByInputStream", e);
      debuglog("Exception in rsaHashByInputStream");
    }
    return null;
  }
  
  public byte[] sm3HashByInputStream(InputStream inputStream,String pubInfoStr)
  {
	  Base64Util base64U = new Base64Util("");
      ArrayList pubInfoList = new ArrayList();
      // pubInfoStr must hold at least three Base64 tokens, in the order x coordinate, y
      // coordinate, ID; tokens after the third are ignored. StringTokenizer treats each '#' as a
      // delimiter and skips runs of them, so "A###B" and "A#B" both give tokens A and B.
      StringTokenizer pubInfoSt = new StringTokenizer(pubInfoStr,"###");
      while(pubInfoSt.hasMoreElements()){
    	  String pubInfo = pubInfoSt.nextElement().toString();
    	  byte[] pubInfoByte = base64U.BJS_DecodeBase64(pubInfo);
    	  pubInfoList.add(pubInfoByte);
      }
      // This parsing runs outside the try. Fewer than three tokens throws
      // IndexOutOfBoundsException to the caller rather than returning null.
      byte[] xByte = (byte[]) pubInfoList.get(0);
	  // BigInteger(byte[]) reads the bytes as signed big-endian, so a first byte of 0x80 or above
	  // gives a negative value; for example, {0x80} becomes -128.
	  BigInteger xBigInt = new BigInteger(xByte);
	  byte[] yByte = (byte[]) pubInfoList.get(1);
	  BigInteger yBigInt = new BigInteger(yByte);
	  byte[] idByte = (byte[]) pubInfoList.get(2);
	  // 公钥x、y与id参数整理完毕
	  byte[] bHash = null;
	  try
      {
		  // SM3 output is 32 bytes, which doFinal writes at offset 0. addId receives the
		  // coordinates and ID before any file data is fed to update.
		  bHash = new byte[32];
		  DigestUtil digestU = new DigestUtil();
		  digestU.addId(xBigInt, yBigInt, idByte);
          int blockSize =128*1024;
          byte[] inBytes = new byte[blockSize];
          int len;
          while (true)
          {
              len = inputStream.read(inBytes);
              if (len == -1)
                  break;
              digestU.update(inBytes, 0, len);
          }
          digestU.doFinal(bHash,0);
        } catch (Exception e) {
	    	debuglog("Hash file error!", e);
	    	errorlog("Hash file error!", e);
	    	return null;
	    }
	    return bHash;
  }
  
  /**
   * Plain SM3 over the stream with no key or ID step. On failure it logs and returns null, and it
   * leaves the stream open.
   */
  public byte[] sm3HashByInputStream(InputStream inputStream)
  {
	  new Base64Util("");
      byte[] bHash = null;
      try
      {
          bHash = new byte[32];
          DigestUtil digestU = new DigestUtil();
          int blockSize =128*1024;
          byte[] inBytes = new byte[blockSize];
          int len;
          while (true)
          {
              len = inputStream.read(inBytes);
              if (len == -1)
                  break;
              digestU.update(inBytes, 0, len);
          }
          digestU.doFinal(bHash,0);
        } catch (Exception e) {
  	    	debuglog("Hash file error!", e);
  	    	errorlog("Hash file error!", e);
  	    	return null;
  	    }
  	    return bHash;
    }
	
    /*
     * 测试
     */
    public static void main(String argv[])
    {
		// Prints 20 and then 32, the SHA-1 and SHA-256 digest lengths; code 1 falls through to
		// SHA-1.
		try
		{
			HashUtil hashUtil = new HashUtil("");
			System.out.println(hashUtil.BJS_HashBytes(1L,"abc".getBytes()).length);
			System.out.println(hashUtil.BJS_HashBytes(2L,"abc".getBytes()).length);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
     
    }
}
