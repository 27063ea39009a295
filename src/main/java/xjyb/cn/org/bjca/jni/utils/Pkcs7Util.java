/*
 * Wraps a BjcaApiEngine to build and read PKCS7 data: plain encoded content, signed data,
 * enveloped data, combined signed-and-enveloped data, and a custom envelope made of an
 * RSA-encrypted eight-byte session key followed by symmetrically encrypted text. Text is first
 * wrapped with BJE_Pkcs7Encode before it is signed or enveloped, and recovered content goes back
 * through BJE_Pkcs7Decode, so those two methods sit under most of the others. Most engine calls
 * run twice: first with a null output buffer so the size lands in a long[1] holder, then with a
 * buffer of that size. Zero is the only status treated as success. Binary results leave as Base64
 * through Base64Util. The first nine public methods report engine faults through typed exceptions,
 * while the last four catch any Exception, log it and return null.
 */
package xjyb.cn.org.bjca.jni.utils;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import xjyb.bjcasafeapi.BjcaApiEngine;
import xjyb.cn.org.bjca.exception.Base64Exception;
import xjyb.cn.org.bjca.exception.Pkcs7DecodeEnvelopeException;
import xjyb.cn.org.bjca.exception.Pkcs7DecodeException;
import xjyb.cn.org.bjca.exception.Pkcs7EncodeEnvelopeException;
import xjyb.cn.org.bjca.exception.Pkcs7EncodeException;
import xjyb.cn.org.bjca.exception.Pkcs7SignException;
import xjyb.cn.org.bjca.exception.Pkcs7VerifySignException;
import xjyb.cn.org.bjca.framework.SuperUtil;
import xjyb.cn.org.bjca.utils.Base64Util;

/**
 * <p>Title: PKCS7编码解码签名加密模块</p>
 * 
 * <p>Description: PKCS7编码解码签名加密模块</p>
 * 
 */
public class Pkcs7Util extends SuperUtil {

    /**
     * 
     * 构造函数 
     * <p>
     *
     * @param appName
     */
    public Pkcs7Util(String appName) {
        // appName goes to SuperUtil. Every method below builds its Base64Util or NumberUtil from
        // the inherited applicationName, so helpers log under the same application.
        super(appName);
    }
    /**
     * PKCS7编码明文BLOB数据
     * 
     * @param apiengine
     *            算法引擎类
     * @param toBeEncodedBlob
     *            明文数据
     * @param toBlen
     *            明文数据长度
     * @return 编码后数据
     * @throws Pkcs7EncodeException 
     */
    public byte[] BJE_Pkcs7Encode(BjcaApiEngine apiengine, byte[] toBeEncodedBlob, long toBlen) throws Pkcs7EncodeException {

        // Produces a PKCS7 encoding of the first toBlen bytes of the blob. toBlen is passed to the
        // engine as given and is not checked against the array length.
        byte[] dPkcs7 = null;
        byte[] btemp = null;
        long[] ltemp = new long[1];
        int execflag = 0;
        try {
            // First pass: btemp is still null, so the engine is asked only for the output size,
            // which it puts in ltemp[0]. A nonzero status here skips the second pass and is
            // reported below.
            execflag = apiengine.BCA_Pkcs7_EncodeData(toBeEncodedBlob, toBlen, btemp, ltemp);
            if (execflag == 0) {
                // The long size is cast to int, so this relies on the encoded output fitting in a
                // Java array. Example: a reported 300 gives a 300-byte buffer for the second pass.
                btemp = new byte[(int) ltemp[0]];
                execflag = apiengine.BCA_Pkcs7_EncodeData(toBeEncodedBlob, toBlen, btemp, ltemp);
            }
        } catch (Exception e) {
            // Any exception from either pass, including runtime ones thrown by the engine, is
            // turned into Pkcs7EncodeException. The original cause reaches only the two logs.
            dPkcs7 = null;
            errorlog("底层库出错,PKCS7编码出错!", e);
            debuglog("底层库出错,PKCS7编码出错!", e);
            throw new Pkcs7EncodeException("底层库出错,PKCS7编码出错!");
        }
        // execflag holds the status of the last pass that ran: the size query if it failed,
        // otherwise the filling call.
        if (execflag != 0) {
            errorlog("PKCS7编码出错 ：" + execflag);
            debuglog("PKCS7编码出错 ：" + execflag);
            throw new Pkcs7EncodeException("PKCS7编码出错！");
        }
        // The second pass rewrites ltemp[0] with the length it actually wrote, so the copy keeps
        // just those bytes rather than the whole buffer.
        dPkcs7 = new byte[(int) ltemp[0]];
        System.arraycopy(btemp, 0, dPkcs7, 0, (int) ltemp[0] );

        return dPkcs7;

    }
    
    /**
         * PKCS7编码明文String类型数据
         * 
     * @param apiengine
     *            算法引擎类
     * @param toBeEncodedBlob
     *            明文数据
     * @return 编码后数据
     * @throws Pkcs7EncodeException 
     */
    public byte[] BJE_Pkcs7Encode(BjcaApiEngine apiengine, String toBeEncodedBlob) throws Pkcs7EncodeException {

        byte[] dPkcs7 = null;
        byte[] btemp = null;
        long[] ltemp = new long[1];

        // Converts the text with the platform default charset. BJE_Pkcs7Decode turns bytes back
        // with the same default, so a round trip on one JVM gives the original text.
        byte[] braw = toBeEncodedBlob.getBytes();

        int execflag = 0;
        try {
            // The length passed is always the full converted byte count, unlike the byte[]
            // overload where the caller picks it.
            execflag = apiengine.BCA_Pkcs7_EncodeData(braw, braw.length, btemp, ltemp);
            if (execflag == 0) {
                btemp = new byte[(int) ltemp[0]];
                execflag = apiengine.BCA_Pkcs7_EncodeData(braw, braw.length, btemp, ltemp);
            }
        } catch (Exception e) {
            dPkcs7 = null;
            errorlog("底层库出现错误,PKCS7编码出错！", e);
            debuglog("底层库出现错误,PKCS7编码出错！", e);
            throw new Pkcs7EncodeException("底层库出现错误,PKCS7编码出错！");
        }
        if (execflag != 0) {
            errorlog("PKCS7编码出错 ：" + execflag);
            debuglog("PKCS7编码出错 ：" + execflag);
            throw new Pkcs7EncodeException("PKCS7编码出错！");
        }
        // Same trim as the byte[] overload: only the length reported by the filling pass is
        // returned.
        dPkcs7 = new byte[(int) ltemp[0]];
        System.arraycopy(btemp, 0, dPkcs7, 0, (int) ltemp[0] );

        return dPkcs7;

    }
    
    
    /**
     *  PKCS7解码 
     * @param apiengine
     *              算法引擎类
     * @param BeEncodedBlob
     *              编码数据
     * @param BeEncodedBlobLen
     *              编码数据长度
     * @return BLOB String 
     * @throws Pkcs7DecodeException 
     */
    public String BJE_Pkcs7Decode(BjcaApiEngine apiengine, byte[] BeEncodedBlob, long BeEncodedBlobLen) throws Pkcs7DecodeException {

        String sdata = null;
        // A null blob short-circuits to null without any engine call. An empty array still goes to
        // the engine.
        if (BeEncodedBlob == null)
            return null;
        byte[] btemp = null;
        long[] ltemp = new long[1];
        int execflag = 0;
        try {
            // Same two-pass size query as encoding, using BeEncodedBlobLen as the input length.
            execflag = apiengine.BCA_Pkcs7_DecodeData(BeEncodedBlob, BeEncodedBlobLen, btemp, ltemp);
            if (execflag == 0) {
                btemp = new byte[(int) ltemp[0]];
                execflag = apiengine.BCA_Pkcs7_DecodeData(BeEncodedBlob, BeEncodedBlobLen, btemp, ltemp);
            }
        } catch (Exception e) {
            sdata = null;
            errorlog("底层库出现错误，PKCS7解码出错！", e);
            debuglog("底层库出现错误，PKCS7解码出错！", e);
            throw new Pkcs7DecodeException("底层库出现错误，PKCS7解码出错！");
        }
        if (execflag != 0) {
            errorlog("PKCS7解码出错 ：" + execflag);
            debuglog("PKCS7解码出错 ：" + execflag);
            throw new Pkcs7DecodeException("PKCS7解码出错！");
        }

        // Builds the text from the first ltemp[0] bytes with the default charset. For example, a
        // 5-byte result from a 64-byte buffer yields a 5-byte string source.
        sdata = new String(btemp, 0, (int) ltemp[0]);
        
        return sdata;

    }
    
    /**
     * 对数据进行签名信封编码
     * 
     * @param apiengine
     *            算法引擎类
     * @param toBeSignedBlob
     *            待签名数据 
         * @param toBlen
         *            toBeSignedBlob长度
         * @param signMethod
         *            签名算法标示 
         * @param m_Iinitmodel
         *            初始化方式 
         * @param m_password
         *            用户口令
         * @param m_signPfx
         *            签名PKCS12文件
         * @param m_signCertBytes
         *            签名证书
         * @param m_keyType
         *            证书类型             
         * @param m_container
         *            容器名
     * @return 签名信封编码后数据
     * @throws Base64Exception
     * @throws Pkcs7SignException
     * @throws Pkcs7EncodeException
     */
    public String BJE_Pkcs7Sign(BjcaApiEngine apiengine, 
                                byte[] toBeSignedBlob,
                                long toBlen,
                                long signMethod,
                                int m_Iinitmodel,
                                String m_password,
                                byte[] m_signPfx,
                                byte[] m_signCertBytes,
                                String m_keyType,
                                String m_container) throws Pkcs7SignException, Pkcs7EncodeException, Base64Exception {
        // Signs the content as a PKCS7 encoding of the caller's bytes, not the raw bytes. The
        // signed result comes back as Base64 text.
        Base64Util base64Util =  new Base64Util(applicationName);
        String sdata = null;
        byte[] outData = null;
        long[] outDataLen = new long[1];
        // Wraps the input first. Any encoding failure surfaces as Pkcs7EncodeException before any
        // signing work starts.
        byte[] bp7data = BJE_Pkcs7Encode(apiengine, toBeSignedBlob,toBlen);
        int execflag = 0;
        // Initialisation mode 3 signs with a PKCS12 blob plus password. Every other mode signs
        // through a named container.
        if (m_Iinitmodel == 3) {
            // The password is converted with the default charset. A null password or null PKCS12
            // or certificate array fails here with NullPointerException, outside the try below.
            byte[] pin = m_password.getBytes();
            byte[] bpix = m_signPfx;
            byte[] bder = m_signCertBytes;
            try {
                // signMethod is handed straight to the engine. The signer certificate travels
                // alongside the PKCS12 blob, and the wrapped content goes in as the data.
                execflag = apiengine.BCA_Pkcs7_EncodeSignedDataByP12(bpix, bpix.length, pin, pin.length, signMethod, bder, bder.length,
                                                                     bp7data, bp7data.length, outData, outDataLen);
                if (execflag == 0) {
                    outData = new byte[(int) outDataLen[0]];
                    execflag = apiengine.BCA_Pkcs7_EncodeSignedDataByP12(bpix, bpix.length, pin, pin.length, signMethod, bder, bder.length,
                                                                         bp7data, bp7data.length, outData, outDataLen);
                }
            } catch (Exception e) {
                sdata = null;
                errorlog("底层库出现错误,签名信封编码出错!", e);
                debuglog("底层库出现错误,签名信封编码出错!", e);
                throw new Pkcs7SignException("底层库出现错误,签名信封编码出错!");
            }
        } else {
            byte[] bder = m_signCertBytes;
            // m_keyType "1" maps to key usage 1; any other number maps to 2. Non-numeric text
            // throws NumberFormatException here, outside the try, so it reaches the caller
            // unwrapped.
            long keyUsage = Integer.parseInt(m_keyType) == 1 ? 1L : 2L;
            try {
                // Container-based signing uses the same two-pass pattern, with the container name
                // passed as default-charset bytes.
                execflag = apiengine.BCA_Pkcs7_EncodeSignedData(m_container.getBytes(), m_container.length(), keyUsage, bder,bder.length,signMethod, bp7data, bp7data.length, outData, outDataLen);
                if (execflag == 0) {
                    outData = new byte[(int) outDataLen[0]];
                    execflag = apiengine.BCA_Pkcs7_EncodeSignedData(m_container.getBytes(), m_container.length(), keyUsage, bder,
                                bder.length,signMethod, bp7data, bp7data.length, outData, outDataLen);
                }
            } catch (Exception e) {
                sdata = null;
                errorlog("底层库出现错误,签名信封编码出错!", e);
                debuglog("底层库出现错误,签名信封编码出错!", e);
                throw new Pkcs7SignException("底层库出现错误,签名信封编码出错!");
            }
        }
        // Both branches share this check. A nonzero status from either the size query or the
        // filling pass ends in Pkcs7SignException.
        if (execflag != 0) {
            errorlog("签名信封编码出错 ：" + execflag);
            debuglog("签名信封编码出错 ：" + execflag);
            throw new Pkcs7SignException("签名信封编码出错!");
        }

        // The whole outData buffer is Base64-encoded, sized from the first pass rather than
        // trimmed to a second-pass length.
        sdata = base64Util.BJS_EncodeBase64(outData);

        return sdata;
    }

    /**
     * 验证P7数据签名
     * 
     * @param apiengine
     *            算法引擎类
     * @param beSignedBlob
     *            待验证签名信封
     * @return 是否验签通过
     * @throws Base64Exception
     * @throws Pkcs7VerifySignException
     */
    public boolean BJE_Pkcs7Verify(BjcaApiEngine apiengine, String beSignedBlob) throws Base64Exception, Pkcs7VerifySignException { 
      
        // Reports whether the engine accepts the Base64-decoded signed data. Input that is not
        // valid Base64 fails in Base64Util before the engine is reached.
        Base64Util base64Util =  new Base64Util(applicationName);
        
        byte[] bdecodeBlob = base64Util.BJS_DecodeBase64(beSignedBlob);
        
        byte[] signerCertificate = null;
        long[] signerCertificateLen = new long[1];
        byte[] p7data = null;
        long[] p7dataLen = new long[1];
        byte[] sign = null;
        long[] signLen = new long[1];
        long[] digestAlgorithms = new long[1];
        int execflag = 0;
        
        try {
            // Made once with every output buffer null, so nothing is extracted. Only the returned
            // status matters here.
            execflag = apiengine.BCA_Pkcs7_DecodeSignedData(bdecodeBlob, bdecodeBlob.length, signerCertificate, signerCertificateLen
                                                          , digestAlgorithms, p7data, p7dataLen, sign, signLen); 
        } catch (Exception e) {
            errorlog("底层库出现错误,签名信封解码出错!", e);
            debuglog("底层库出现错误,签名信封解码出错!", e);            
            throw new Pkcs7VerifySignException("底层库出现错误,签名信封解码出错!");
        }
        
        // Status zero is reported as true and any other status as false. Only an exception from
        // the engine raises Pkcs7VerifySignException.
        if (execflag == 0) {
            return true;
        }       
        
        return false;        
    }
    
    /**
     * 验证数据签名，返回数字证书
     * 
     * @param apiengine
     *            算法引擎类
     * @param beSignedBlob
     *            待验证签名
     * @return beSignedBlob中的数字证书
     */

    public String BJE_Pkcs7Verify_Cert(BjcaApiEngine apiengine, String beSignedBlob) throws Base64Exception, Pkcs7VerifySignException {

        // Decodes the signed data and returns the signer certificate as Base64 text.
        Base64Util base64Util =  new Base64Util(applicationName);
        
        byte[] bdecodeBlob = base64Util.BJS_DecodeBase64(beSignedBlob);
        
        byte[] signerCertificate = null;
        long[] signerCertificateLen = new long[1];
        byte[] p7data = null;
        long[] p7dataLen = new long[1];
        byte[] sign = null;
        long[] signLen = new long[1];
        long[] digestAlgorithms = new long[1];
        String sdata = null;
        int execflag = 0;
        
        try {
            // 获取证书和摘要算法
            execflag = apiengine.BCA_Pkcs7_DecodeSignedData(bdecodeBlob, bdecodeBlob.length, signerCertificate, signerCertificateLen
                                                          , digestAlgorithms, p7data, p7dataLen, sign, signLen); 
            // A failed size query returns null instead of throwing, so callers must handle null as
            // "could not decode".
            if (execflag != 0) {
                return null;
            }
            
            // All three outputs get buffers, even though only the certificate is returned, because
            // the filling pass takes buffers for all of them.
            signerCertificate = new byte[(int) signerCertificateLen[0]];
            p7data = new byte[(int) p7dataLen[0]];
            sign = new byte[(int) signLen[0]];
            execflag = apiengine.BCA_Pkcs7_DecodeSignedData(bdecodeBlob, bdecodeBlob.length, signerCertificate,
                                                                signerCertificateLen, digestAlgorithms, p7data, p7dataLen, sign,
                                                                signLen);
            
        } catch (Exception e) {
            errorlog("底层库出现错误,签名信封解码出错!", e);
            debuglog("底层库出现错误,签名信封解码出错!", e);            
            throw new Pkcs7VerifySignException("底层库出现错误,签名信封解码出错!");
        }
        
        // Encodes the whole certificate buffer sized by the first pass.
        sdata = base64Util.BJS_EncodeBase64(signerCertificate);
        
        return sdata;
    }
    
    /**
     * 取P7签名中数据
     * 
     * @param apiengine
     *            算法引擎类
     * @param beSignedBlob
     *             待解码签名数据
         * @return ArrayList
     */

    public ArrayList BJE_getP7SignDataInfo(BjcaApiEngine apiengine, String beSignedBlob) throws Base64Exception, Pkcs7DecodeException{

        // Splits Base64 signed data into its content, signer certificate and signature.
        Base64Util base64Util =  new Base64Util(applicationName);
        ArrayList infoList = new ArrayList();

        byte[] bdecodeBlob = base64Util.BJS_DecodeBase64(beSignedBlob);
        
        byte[] signerCertificate = null;
        long[] signerCertificateLen = new long[1];
        byte[] p7data = null;
        long[] p7dataLen = new long[1];
        byte[] sign = null;
        long[] signLen = new long[1];
        long[] digestAlgorithms = new long[1];
        int execflag = 0;
        
        try {
            // The size query fills the three length holders, which size the buffers allocated in
            // the branch below.
            execflag = apiengine.BCA_Pkcs7_DecodeSignedData(bdecodeBlob, bdecodeBlob.length, signerCertificate, signerCertificateLen
                                                          , digestAlgorithms, p7data, p7dataLen, sign, signLen); 
            
            // The buffers are only allocated after a successful size query. Otherwise execflag
            // keeps the failing status for the check below.
            if (execflag == 0) {
                signerCertificate = new byte[(int) signerCertificateLen[0]];
                p7data = new byte[(int) p7dataLen[0]];
                sign = new byte[(int) signLen[0]];
                execflag = apiengine.BCA_Pkcs7_DecodeSignedData(bdecodeBlob, bdecodeBlob.length, signerCertificate,
                                                                    signerCertificateLen, digestAlgorithms, p7data, p7dataLen, sign,
                                                                    signLen);              
            }
        } catch (Exception e) {
            errorlog("底层库出现错误,取签名信封信息出错!", e);
            debuglog("底层库出现错误,取签名信封信息出错!", e);            
            throw new Pkcs7DecodeException("底层库出现错误,取签名信封信息出错!");
        }      
      
        if (execflag != 0) {
            errorlog("取签名信封信息出错!");
            debuglog("取签名信封信息出错!");
            throw new Pkcs7DecodeException("取签名信封信息出错!");
        }
        
        // The extracted content is itself a PKCS7 encoding, as built by BJE_Pkcs7Sign, so it is
        // unwrapped to text here. Failure raises Pkcs7DecodeException from that call.
        String p7dataString = BJE_Pkcs7Decode(apiengine, p7data, p7data.length);
        String signerCertificateString = base64Util.BJS_EncodeBase64(signerCertificate);
        String signString = base64Util.BJS_EncodeBase64(sign);
        // List order is fixed and is the only way callers tell the entries apart: index 0 is the
        // content text, 1 the Base64 certificate, 2 the Base64 signature.
        infoList.add(p7dataString); 
        infoList.add(signerCertificateString); 
        infoList.add(signString); 
        
        return infoList;
    }

    

    /**
         * 加密数据
     * 
     * @param apiengine
     *              算法引擎类
     * @param toBeEncryptedBlob
     *              待加密数据
     * @param cert
     *              加密证书 
     * @param encryptMethod
     *              加密算法标示
     * @return 数字信封数据
     * @throws Base64Exception
     * @throws Pkcs7EncodeException
     * @throws Pkcs7EncodeEnvelopeException 
     */
    public String BJE_Pkcs7EncodeEnvelope(BjcaApiEngine apiengine, 
                                          String toBeEncryptedBlob,
                                          byte[] cert,
                                          long encryptMethod) throws Base64Exception, Pkcs7EncodeException, Pkcs7EncodeEnvelopeException {       
        
        // Encrypts text for the holder of cert and returns the envelope as Base64.
        Base64Util base64Util =  new Base64Util(applicationName);
        String sdata = null;
        byte[] outData = null;
        long[] outDataLen = new long[1];
        // The text is wrapped first, so BJE_Pkcs7DecodeEnvelope must unwrap after decrypting. A
        // wrapping failure raises Pkcs7EncodeException.
        byte[] bp7data = BJE_Pkcs7Encode(apiengine, toBeEncryptedBlob);
        int execflag = 0;
        
        try {
            // encryptMethod and the recipient certificate bytes go to the engine unchanged. A null
            // cert fails on cert.length inside the try and becomes Pkcs7EncodeEnvelopeException.
            execflag = apiengine.BCA_Pkcs7_EncodeEnvelopedData(bp7data, bp7data.length, cert, cert.length, encryptMethod, outData, outDataLen);
            if (execflag == 0) {
                outData = new byte[(int) outDataLen[0]];
                execflag = apiengine.BCA_Pkcs7_EncodeEnvelopedData(bp7data, bp7data.length, cert, cert.length, encryptMethod, outData, outDataLen);
           }
        } catch (Exception e) {
            sdata = null;
            errorlog("底层库出错,生成数字信封出错!", e);
            debuglog("底层库出错,生成数字信封出错!", e);            
            throw new Pkcs7EncodeEnvelopeException("底层库出错,生成数字信封出错!");
        }      
      
        if (execflag != 0) {
            sdata = null;
            errorlog("生成数字信封出错!");
            debuglog("生成数字信封出错!");
            throw new Pkcs7EncodeEnvelopeException("生成数字信封出错!");
        }
        
        // The envelope bytes leave as Base64 so they can travel as text.
        sdata = base64Util.BJS_EncodeBase64(outData);
        
        return sdata;
    }

   
    
    /**
         * 解密数据
     * 
     * @param apiengine
     *              算法引擎类
     * @param beEncryptedBlob
     *              解密数据
     * @param m_Iinitmodel
     *              初始化方式               
     * @param m_password
     *              用户口令
     * @param m_encryptPfx
     *              加密PKCS12文件
     * @param m_container
     *              容器名
     * @return      解密的明文数据
     * @throws Base64Exception
     * @throws Pkcs7DecodeEnvelopeException
     * @throws Pkcs7DecodeException 
     */
    public String BJE_Pkcs7DecodeEnvelope(BjcaApiEngine apiengine, 
                                          String beEncryptedBlob, 
                                          int m_Iinitmodel,
                                          String m_password,
                                          byte[] m_encryptPfx,
                                          String m_container) throws Base64Exception, Pkcs7DecodeEnvelopeException, Pkcs7DecodeException {
        // Reverses BJE_Pkcs7EncodeEnvelope. It decodes the Base64, decrypts with a key chosen by
        // initialisation mode, then unwraps the PKCS7 content to text.
        Base64Util base64Util =  new Base64Util(applicationName);
        String sdata = null;
        byte[] outData = null;
        long[] outDataLen = new long[1];
        // Base64 decoding happens before any mode check, so bad Base64 fails with Base64Exception
        // whatever the mode.
        byte[] bdecodeBlob = base64Util.BJS_DecodeBase64(beEncryptedBlob);
        int execflag = 0;
        
        // Three key sources follow: mode 3 uses the PKCS12 blob and password, mode 2 uses the
        // container with argument 0L, and every other mode uses the container with 1L.
        if (m_Iinitmodel == 3) {
            byte[] pin = m_password.getBytes();
            byte[] bpix = m_encryptPfx;
            try {
                execflag = apiengine.BCA_Pkcs7_DecodeEnvelopedDataByP12(bpix, bpix.length, pin, pin.length, bdecodeBlob, bdecodeBlob.length
                                                                          , outData ,outDataLen);
                if (execflag == 0) {
                    outData = new byte[(int) outDataLen[0]];
                    execflag = apiengine.BCA_Pkcs7_DecodeEnvelopedDataByP12(bpix, bpix.length, pin, pin.length, bdecodeBlob, bdecodeBlob.length
                                                                              , outData ,outDataLen);
                }
            } catch (Exception e) {
                sdata = null;
                errorlog("底层库出错,解密数字信封出错！", e);
                debuglog("底层库出错,解密数字信封出错！", e);
                throw new Pkcs7DecodeEnvelopeException("底层库出错,解密数字信封出错！");
            }      
        } else if(m_Iinitmodel == 2){
            // Mode 2: the container is passed by name. The third argument 0L is the only
            // difference from the default branch.
            try {
                System.out.println("0000");
                execflag = apiengine.BCA_Pkcs7_DecodeEnvelopedData(m_container.getBytes(), m_container.length(), 0L, bdecodeBlob, bdecodeBlob.length
                                                                          , outData ,outDataLen);
                if (execflag == 0) {
                    outData = new byte[(int) outDataLen[0]];
                    execflag = apiengine.BCA_Pkcs7_DecodeEnvelopedData(m_container.getBytes(), m_container.length(), 0L, bdecodeBlob, bdecodeBlob.length
                                                                              , outData ,outDataLen);
                }
            } catch (Exception e) {
                sdata = null;
                errorlog("底层库出错,解密数字信封出错！", e);
                debuglog("底层库出错,解密数字信封出错！", e);
                throw new Pkcs7DecodeEnvelopeException("底层库出错,解密数字信封出错！");
            }       
        } else {
            // Default branch for any mode other than 2 or 3, with 1L as the third argument.
            try {
                execflag = apiengine.BCA_Pkcs7_DecodeEnvelopedData(m_container.getBytes(), m_container.length(), 1L, bdecodeBlob, bdecodeBlob.length
                                                                                , outData ,outDataLen);
                if (execflag == 0) {
                    outData = new byte[(int) outDataLen[0]];
                    execflag = apiengine.BCA_Pkcs7_DecodeEnvelopedData(m_container.getBytes(), m_container.length(), 1L, bdecodeBlob, bdecodeBlob.length
                                                                                , outData ,outDataLen);
                }
            } catch (Exception e) {
                sdata = null;
                errorlog("底层库出错,解密数字信封出错！", e);
                debuglog("底层库出错,解密数字信封出错！", e);
                throw new Pkcs7DecodeEnvelopeException("底层库出错,解密数字信封出错！");
            }      
        }
        
        // One check covers all three branches, so a failing size query or filling pass in any of
        // them raises Pkcs7DecodeEnvelopeException.
        if (execflag != 0) {
            sdata = null;
            errorlog("解密数字信封出错！");
            debuglog("解密数字信封出错！");
            throw new Pkcs7DecodeEnvelopeException("解密数字信封出错！");
        }
        
        // The decrypted bytes are the PKCS7 wrapping from the encoding side, so they go through
        // BJE_Pkcs7Decode with the second-pass length to get the text.
        sdata = BJE_Pkcs7Decode(apiengine, outData,outDataLen[0]);
        
        return sdata;
    }


    /**
         * 生成自定义数字信封
     * 
     * @param apiengine
     * @param toBeEncryptedBlob
     *              待加密数据
     * @param cert
     *              加密证书
     * @return 自定义数字信封数据
     */
    public String BJE_Pkcs7EncodeEnvelopeEx(BjcaApiEngine apiengine, String toBeEncryptedBlob, byte[] cert) {

        // Builds the custom envelope from random key bytes, RSA encryption of that key under the
        // certificate's public key, and symmetric encryption of the text. It returns null on any
        // failure.
        Base64Util base64Util =  new Base64Util(applicationName);
        NumberUtil numberUtil =  new NumberUtil(applicationName);
        String sdata = null;

        // One catch covers every step below, so callers see only null, with details in the logs.
        try {

            //生成8字节会话密钥
            byte[] key = numberUtil.BJK_GenRandomBytes(apiengine, 8);
            
            //获取公钥
            byte[] binfo = null;
            // infoLen is filled by the size query. It is later passed unchanged as the public key
            // length for RSA encryption.
            long[] infoLen = new long[1];
            // Reads item 20L from the certificate with the usual two passes. The resulting binfo
            // bytes are used directly as the public key for encryption below.
            int execflag = apiengine.BCA_GetCertificateInfo(cert, (long) cert.length, 20L
                                                          , binfo, infoLen);
            if (execflag == 0) {
                binfo = new byte[(int) infoLen[0]];
                execflag = apiengine.BCA_GetCertificateInfo(cert, (long) cert.length, 20L
                        , binfo, infoLen);
            }
            if (execflag != 0) {
                errorlog("生成自定义数字信封出错");
                debuglog("生成自定义数字信封出错");
                throw new Exception("生成自定义数字信封出错");
            }
            
            //公钥加密会话密钥
            byte[] outData = null;
            long[] outDataLen = new long[1];
            // Encrypts only the eight key bytes. outDataLen[0] becomes the encrypted key length
            // that is written into the header later.
            execflag = apiengine.BCA_Pkcs1RsaPublicKeyEnc(binfo, infoLen[0], key, key.length, outData, outDataLen);
            if (execflag == 0) {
                outData = new byte[(int) outDataLen[0]];
                execflag = apiengine.BCA_Pkcs1RsaPublicKeyEnc(binfo, infoLen[0], key, key.length, outData, outDataLen);
            }
            if (execflag != 0) {
                errorlog("生成自定义数字信封出错");
                debuglog("生成自定义数字信封出错");
                throw new Exception("生成自定义数字信封出错");
            }
            
            //会话密钥对称加密明文数据
            long[] SymmKeyObj = new long[1];
            // The IV is eight bytes, each the character '1'. BJE_Pkcs7DecodeEnvelopeEx builds the
            // identical IV, and both sides must keep it the same or decryption fails.
            byte[] iv = new byte[8];
            for (int i = 0; i < 8; i++) {
                iv[i] = '1';
            }
            // The arguments 100, 1, 1 must match those in BJE_Pkcs7DecodeEnvelopeEx, because they
            // decide how the session key is used. The handle lands in SymmKeyObj[0].
            execflag = apiengine.BCA_CreateSymmKeyObj(SymmKeyObj, 100, 1, 1, key, key.length, iv);
            if (execflag != 0) {
                errorlog("生成自定义数字信封出错");
                debuglog("生成自定义数字信封出错");
                throw new Exception("生成自定义数字信封出错");
            }
            
           
            byte[] symOutData = null;
            long[] symOutDataLen = new long[1];
            byte[] plainBytes = toBeEncryptedBlob.getBytes();
            // The text is converted with the default charset, and the decoder rebuilds it with the
            // default charset too.
            execflag = apiengine.BCA_SymmEncrypt(SymmKeyObj[0], plainBytes, plainBytes.length, symOutData, symOutDataLen);
            if (execflag == 0) {
                symOutData = new byte[(int) symOutDataLen[0]];
                execflag = apiengine.BCA_SymmEncrypt(SymmKeyObj[0], plainBytes, plainBytes.length, symOutData, symOutDataLen);
            }
            if (execflag != 0) {
                errorlog("生成自定义数字信封出错");
                debuglog("生成自定义数字信封出错");
                throw new Exception("生成自定义数字信封出错");
            }
            
            // The key object is released only on this success path, after the ciphertext has been
            // produced.
            apiengine.BCA_DestroySymmKeyObj(SymmKeyObj[0]);
           
            // 格式：4字节密钥长度文本 + 加密的会话密钥 + 对称加密数据
            int p7outDataLen = 4 + (int) outDataLen[0] + (int) symOutDataLen[0] ;
            // Layout: the encrypted key length as ASCII digits in a 4-byte field, then the
            // encrypted key, then the ciphertext. For example, a 128-byte key and 24 bytes of
            // ciphertext give 4 + 128 + 24 = 156 bytes.
            byte[] p7outData = new byte[p7outDataLen];
            
            // ByteBuffer.allocate zero-fills, so with "128" written, byte 3 stays zero as padding.
            ByteBuffer buf = ByteBuffer.allocate(p7outDataLen);
            // The length goes in as decimal text, not as a binary int. The decoder parses it back
            // with Integer.parseInt.
            String strKeyLen=String.valueOf((int)outDataLen[0]);
            buf.put(strKeyLen.getBytes());
            // Jumps to the end of the length field whatever the digit count, so the key always
            // starts at byte 4.
            buf.position( 4 );
            buf.put(outData,0,(int)outDataLen[0]);
            buf.put(symOutData,0,(int)symOutDataLen[0]);
            // The buffer's capacity equals the computed total, so its backing array is exactly the
            // finished envelope.
            p7outData=buf.array();
            
            // The Base64 result is what BJE_Pkcs7DecodeEnvelopeEx expects as input.
            sdata = base64Util.BJS_EncodeBase64(p7outData);
        } catch (Exception e) {
            sdata = null;
            errorlog("生成自定义数字信封出错", e);
            debuglog("生成自定义数字信封出错", e);
        }

        return sdata;
    }


    /**
         * 解密自定义数字信封数据
     * @param apiengine
     *              算法引擎
     * @param beEncryptedBlob
     *              解密数据
     * @param m_Iinitmodel
     *              初始化方式
     * @param m_password
     *              用户口令
     * @param m_container
     *              容器名
     * @param m_encryptPfx
     *              加密PKCS12文件
     * @return 解密的明文数据
     */
    public String BJE_Pkcs7DecodeEnvelopeEx(BjcaApiEngine apiengine, 
                                            String beEncryptedBlob, 
                                            int m_Iinitmodel,
                                            String m_password,
                                            String m_container,
                                            byte[] m_encryptPfx) {

        // Reads the layout written by BJE_Pkcs7EncodeEnvelopeEx. It RSA-decrypts the session key,
        // then decrypts the rest symmetrically; any failure yields null.
        Base64Util base64Util =  new Base64Util(applicationName);
        String sdata = null;

        try {

            //base64 解码
            byte[] outData = null;
            long[] outDataLen = new long[1];
            // Invalid Base64 throws here and is caught below, giving null rather than
            // Base64Exception.
            byte[] bdecodeBlob = base64Util.BJS_DecodeBase64(beEncryptedBlob);
            
            // wrap shares bdecodeBlob without copying. All reads below advance through it in
            // order.
            ByteBuffer buf=ByteBuffer.wrap(bdecodeBlob);
            
            byte[] strKeyLen = new byte[4];
            buf.get(strKeyLen,0,4);
            // Only the first three characters are parsed, so the length field is read as three
            // decimal digits. Example: bytes "128" then a zero byte give keyLen 128.
            int keyLen=Integer.parseInt(new String(strKeyLen,0,3));
            // Skips to byte 4 explicitly, matching the encoder's fixed start for the encrypted
            // key.
            buf.position( 4 );
            byte[] key = new byte[keyLen];
            // Reads exactly keyLen bytes. If the blob is shorter, ByteBuffer throws
            // BufferUnderflowException, which the catch turns into null.
            buf.get(key,0,keyLen);
            
            // Whatever follows the header and key is ciphertext. In the 156-byte example that is
            // 156 - 4 - 128 = 24 bytes.
            byte[] symData = new byte[bdecodeBlob.length-4-keyLen];
            buf.get(symData);
            
            
            int execflag = 0;
            
            //密钥解密
            
            if (m_Iinitmodel == 3) {
                // Mode 3 decrypts the session key with the PKCS12 blob. The password goes both as
                // default-charset bytes and as its character count.
                byte[] bpix = m_encryptPfx;
                execflag = apiengine.BCA_Pkcs1RsaPrivateKeyDecByPkcs12(m_password.getBytes(), m_password.length(),bpix, bpix.length, key, key.length, outData, outDataLen);
                if (execflag == 0) {
                    outData = new byte[(int) outDataLen[0]];
                    execflag = apiengine.BCA_Pkcs1RsaPrivateKeyDecByPkcs12(m_password.getBytes(), m_password.length(),bpix, bpix.length, key, key.length, outData, outDataLen);
                }
                if (execflag != 0) {
                    errorlog("解密自定义数字信封,出错");
                    debuglog("解密自定义数字信封,出错");
                    throw new Exception("解密自定义数字信封,出错");
                }   
            } else {
                // Other modes decrypt through the named container, passing 1L and the password.
                execflag = apiengine.BCA_Pkcs1RsaPrivateKeyDec(m_container.getBytes(), m_container.length(), 1L,
                        m_password.getBytes(), m_password.length(), key, key.length, outData, outDataLen);
                if (execflag == 0) {
                    outData = new byte[(int) outDataLen[0]];
                    execflag = apiengine.BCA_Pkcs1RsaPrivateKeyDec(m_container.getBytes(), m_container.length(), 1L,
                        m_password.getBytes(), m_password.length(), key, key.length, outData, outDataLen);
                }
                if (execflag != 0) {
                    errorlog("解密自定义数字信封,出错");
                    debuglog("解密自定义数字信封,出错");
                    throw new Exception("解密自定义数字信封,出错");
                }
            }
            
            // Copies just the decrypted length. The encoder produced an eight-byte key, which
            // becomes the symmetric key here.
            byte[] symkey=new byte[(int)outDataLen[0]];
            System.arraycopy(outData, 0, symkey, 0, (int) outDataLen[0] );
            
            //会话密钥对称解密
            byte[] iv = new byte[8];
            // Must match the encoder's IV exactly, eight '1' characters, or decryption gives wrong
            // output or fails.
            for (int i = 0; i < 8; i++) {
                iv[i] = '1';
            }
            long[] SymmKeyObj = new long[1];
            // Same 100, 1, 1 arguments as the encoder. Any change must be made on both sides
            // together.
            execflag = apiengine.BCA_CreateSymmKeyObj(SymmKeyObj, 100, 1, 1, symkey, symkey.length, iv);
            if (execflag != 0) {
                errorlog("解密自定义数字信封,出错");
                debuglog("解密自定义数字信封,出错");
                throw new Exception("解密自定义数字信封,出错");
            }
            
            byte[] symOutData = null;
            long[] symOutDataLen = new long[1];
            // Decrypts the ciphertext portion with the usual size query and filling pass.
            execflag = apiengine.BCA_SymmDecrypt(SymmKeyObj[0], symData, symData.length, symOutData, symOutDataLen);
            if (execflag == 0) {
                symOutData = new byte[(int) symOutDataLen[0]];
                execflag = apiengine.BCA_SymmDecrypt(SymmKeyObj[0], symData, symData.length, symOutData, symOutDataLen);
            }
            if (execflag != 0) {
                errorlog("解密自定义数字信封,出错");
                debuglog("解密自定义数字信封,出错");
                throw new Exception("解密自定义数字信封,出错");
            }
            
            // Rebuilds the text from the reported length with the default charset, mirroring the
            // encoder's getBytes.
            sdata = new String(symOutData,0,(int) symOutDataLen[0]);
            
            apiengine.BCA_DestroySymmKeyObj(SymmKeyObj[0]);
        } catch (Exception e) {
            // Any failure, including parse, buffer and engine errors, ends here, and the method
            // returns null.
            sdata = null;
            errorlog("", e);
            debuglog("", e);
        }
        return sdata;
    }
    

    /**
         * 生成P7签名加密
     * 
     * @param apiengine
     *              算法引擎类
     * @param toBeEncodedBlob
     *              待加密签名数据
     * @param cert
     *              加密证书
     * @param m_Iinitmodel
     *              初始化方式
     * @param m_password
     *              用户口令
     * @param m_signPfx
     *              签名PKCS12文件
     * @param m_signCertBytes
     *              签名证书
     * @param m_keyType
     *              证书类型 
     * @param m_container
     *              容器名
     * @return 加密签名数据
     */
    public String BJE_Pkcs7EncodeSignAndEnvelope(BjcaApiEngine apiengine,
                                                 String toBeEncodedBlob,
                                                 byte[] cert,
                                                 int m_Iinitmodel,
                                                 String m_password,
                                                 byte[] m_signPfx,
                                                 byte[] m_signCertBytes,
                                                 String m_keyType,
                                                 String m_container) {
        // Signs and encrypts text in one engine step, returning Base64, or null on any failure.
        Base64Util base64Util =  new Base64Util(applicationName);
        String sdata = null;
        
        try {

            byte[] outData = null;
            long[] outDataLen = new long[1];
            // The text is PKCS7-wrapped first. BJE_Pkcs7DecodeSignAndEnvelope unwraps the
            // recovered content with BJE_Pkcs7Decode.
            byte[] bp7data = BJE_Pkcs7Encode(apiengine, toBeEncodedBlob);
            if (m_Iinitmodel == 3) {
                byte[] pin = m_password.getBytes();
                byte[] bpix = m_signPfx;
                byte[] bder = m_signCertBytes;
                // 3L sits where BJE_Pkcs7Sign passes signMethod, and 100L is fixed too, so callers
                // cannot choose these values. cert is the recipient's certificate.
                int execflag = apiengine.BCA_Pkcs7_EncodeSignAndEnvelopedDataByP12(bpix, bpix.length, pin, pin.length, 3L,
                                                                                   bder, bder.length, 100L,
                                                                                   cert, cert.length,
                                                                                   bp7data, bp7data.length, 
                                                                                   outData, outDataLen);
                if (execflag == 0) {
                    outData = new byte[(int) outDataLen[0]];
                    execflag = apiengine.BCA_Pkcs7_EncodeSignAndEnvelopedDataByP12(bpix, bpix.length, pin, pin.length, 3L,
                                                                                   bder, bder.length, 100L,
                                                                                   cert, cert.length,
                                                                                   bp7data, bp7data.length, 
                                                                                   outData, outDataLen);
                }   
                if (execflag != 0) {
                    errorlog("生成P7签名加密出错");
                    debuglog("生成P7签名加密出错");
                    throw new Exception("生成P7签名加密出错");
                }            
            } else {
                byte[] bder = m_signCertBytes;
                // Same key-type mapping as BJE_Pkcs7Sign, but here a non-numeric m_keyType is
                // caught below and yields null.
                long keyUsage = Integer.parseInt(m_keyType) == 1 ? 1L : 2L;
                int execflag = apiengine.BCA_Pkcs7_EncodeSignAndEnvelopedData(m_container.getBytes(), m_container.length(), keyUsage, bder,bder.length,3L, 
                                                                               100L, cert, cert.length,
                                                                               bp7data, bp7data.length,
                                                                               outData, outDataLen);
                if (execflag == 0) {
                    outData = new byte[(int) outDataLen[0]];
                    execflag = apiengine.BCA_Pkcs7_EncodeSignAndEnvelopedData(m_container.getBytes(), m_container.length(), keyUsage, bder,bder.length,3L, 
                                                                              100L, cert, cert.length,
                                                                              bp7data, bp7data.length,
                                                                              outData, outDataLen);
                }
                if (execflag != 0) {
                    errorlog("生成P7签名加密出错");
                    debuglog("生成P7签名加密出错");
                    throw new Exception("生成P7签名加密出错");
                }
            }
           
            // Encodes the full first-pass-sized buffer as Base64.
            sdata = base64Util.BJS_EncodeBase64(outData);

        } catch (Exception e) {
            // Any exception, including the wrapping step's Pkcs7EncodeException, is logged and
            // becomes null.
            sdata = null;
            errorlog("生成P7签名加密出错", e);
            debuglog("生成P7签名加密出错", e);
        }
        return sdata;
    }


    /**
         * 解析P7签名加密
     * 
     * @param apiengine
     *              算法引擎类
     * @param beEncodedBlob
     *              待解密数据
     * @param m_Iinitmodel
     *              初始化方式
     * @param m_password
     *              用户口令
     * @param m_container
     *              容器名
     * @param m_encryptPfx
     *              加密PKCS12文件
     * @return 解密的明文数据
     */
    public String BJE_Pkcs7DecodeSignAndEnvelope(BjcaApiEngine apiengine, 
                                                 String beEncodedBlob, 
                                                 int m_Iinitmodel,
                                                 String m_password,
                                                 String m_container,
                                                 byte[] m_encryptPfx) {
        
        // Decrypts and opens signed-and-enveloped data, returning only the content text. The
        // signer certificate and signature are extracted but not returned.
        Base64Util base64Util =  new Base64Util(applicationName);
        String sdata = null;

        try {

            byte[] signerCertificate = null;
            long[] signerCertificateLen = new long[1];
            byte[] p7data = null;
            long[] p7dataLen = new long[1];
            byte[] sign = null;
            long[] signLen = new long[1];
            long[] digestAlgorithms = new long[1];
            
            // Base64 failures are caught below, so they give null like every other failure here.
            byte[] bdecodeBlob = base64Util.BJS_DecodeBase64(beEncodedBlob);
            
            // Mode 3 opens the data with the PKCS12 blob and password. Every other mode uses the
            // named container with 1L.
            if (m_Iinitmodel == 3) {
                byte[] pin = m_password.getBytes();
                byte[] bpix = m_encryptPfx;
                // Unlike BCA_Pkcs7_DecodeSignedData, the outputs come in the order certificate,
                // digest algorithm, signature, content.
                int execflag = apiengine.BCA_Pkcs7_DecodeSignAndEnvelopedDataByP12(bdecodeBlob, bdecodeBlob.length,
                                                                                   bpix, bpix.length, pin, pin.length,
                                                                                   signerCertificate, signerCertificateLen,
                                                                                   digestAlgorithms,sign, signLen,
                                                                                   p7data, p7dataLen);
                if (execflag == 0) {
                    signerCertificate = new byte[(int) signerCertificateLen[0]];
                    p7data = new byte[(int) p7dataLen[0]];
                    sign = new byte[(int) signLen[0]];
                    execflag = apiengine.BCA_Pkcs7_DecodeSignAndEnvelopedDataByP12(bdecodeBlob, bdecodeBlob.length,
                                                                                   bpix, bpix.length, pin, pin.length,
                                                                                   signerCertificate, signerCertificateLen,
                                                                                   digestAlgorithms,sign, signLen,
                                                                                   p7data, p7dataLen);
                }
                if (execflag != 0) {
                    errorlog("解密P7签名加密出错");
                    debuglog("解密P7签名加密出错");
                    throw new Exception("解密P7签名加密出错");
                }  
            } else {
                
                // Container path with the same output order and two-pass sizing as the PKCS12
                // branch.
                int execflag =  apiengine.BCA_Pkcs7_DecodeSignAndEnvelopedData(bdecodeBlob, bdecodeBlob.length,
                                                                               m_container.getBytes(), m_container.length(), 1L,
                                                                               signerCertificate, signerCertificateLen,
                                                                               digestAlgorithms, sign, signLen, 
                                                                               p7data, p7dataLen);
                if (execflag == 0) {
                    signerCertificate = new byte[(int) signerCertificateLen[0]];
                    p7data = new byte[(int) p7dataLen[0]];
                    sign = new byte[(int) signLen[0]];
                    execflag =  apiengine.BCA_Pkcs7_DecodeSignAndEnvelopedData(bdecodeBlob, bdecodeBlob.length,
                                                                               m_container.getBytes(), m_container.length(), 1L,
                                                                               signerCertificate, signerCertificateLen,
                                                                               digestAlgorithms, sign, signLen, 
                                                                               p7data, p7dataLen);
                }
                if (execflag != 0) {
                    errorlog("解密P7签名加密出错");
                    debuglog("解密P7签名加密出错");
                    throw new Exception("解密P7签名加密出错");
                }  
            }
            
            // The content is the PKCS7 wrapping made by BJE_Pkcs7EncodeSignAndEnvelope, so it is
            // unwrapped to text with the length from the filling pass.
            sdata = BJE_Pkcs7Decode(apiengine, p7data, p7dataLen[0]);
        } catch (Exception e) {
            // Errors are logged with an empty message plus the exception, and the caller receives
            // null.
            sdata = null;
            errorlog("", e);
            debuglog("", e);
        }
        return sdata;
    }
    
    
}
