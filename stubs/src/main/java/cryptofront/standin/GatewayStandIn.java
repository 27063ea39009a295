/*
 * Each request goes through handle, which reads the JSON body, strips leading slashes from the
 * path and has answer build the reply; handle then copies appId, preId and transId back and adds
 * the time, and any exception gives a bare 500. The random from certservice/requestRandom is kept
 * under its transId and removed by the first GetMasterKey call with that transId. A valid
 * GetMasterKey call stores the new master key under the next counter value. Other routes need that
 * value as keyVersion: keys derived from the master and the transId check and decrypt the request
 * with their second half, and encrypt and MAC the reply with their first half.
 */
package cryptofront.standin;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.BEROctetString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;
import org.bouncycastle.asn1.cms.EnvelopedData;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.cms.RecipientIdentifier;
import org.bouncycastle.asn1.cms.RecipientInfo;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignerDigestMismatchException;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.crypto.util.PublicKeyFactory;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.util.encoders.Hex;
import org.cn.sansec.define.CNInterfaceimpl;

import xjyb.com.sansec.device.local.Card;

/**
 * Stand-in for the cloud crypto gateway at gateurl (a server that can't be had here): a small HTTP server on
 * 127.0.0.1. certservice/requestRandom hands out a random; channelkey/GetMasterKey checks the client's SM2 PKCS#7
 * signature of that random, makes a master key and envelopes it (SM2 + SM4-CBC PKCS#7) to the encCert of the
 * request. Every business route answers with the client's framing (key derivation, SM4-CBC and MAC from the Sansec
 * SDK stand-in CNInterfaceimpl): a bad MAC, an unknown key version or a missing required field answers an error
 * status; otherwise status "0" and data made from the request (real SM2 verification on the verify routes, a random
 * on client/random/generate, the request echoed elsewhere). It issues no certificates.
 * Run: java -cp cryptofront.jar cryptofront.standin.GatewayStandIn [port]   (default 8090)
 */
public class GatewayStandIn {

    /** route = required fields (from the callers in com.talbenix) */
    private static final String ROUTES = """
            certservice/makePerCert=serviceCode,p10,userName
            certservice/makeEntCert=serviceCode,p10,userName
            certservice/updateCert=serviceCode,cst,certSn,newP10,pkcs7
            certservice/revokeCert=serviceCode,certSn,revokeReason
            seal/sealImgUpload=sealImgName,sealImg,orgCertNum
            seal/sealImgDownload=sealImgNum
            sealService/makeCert=orgName,serviceCode
            sealService/signature=reqDocHash,orgCertNum
            sealService/signatureP1=reqDocHash,orgCertNum
            sealService/hashSignVerify=reqDocHash,signValue
            sealService/hashSignVerifyP1=reqDocHash,signValue,signCert
            incident/incidentCert=encData
            incident/incidenSignature=reqDocHash,incidentId
            incident/incidenSignatureP1=reqDocHash,incidentId
            client/random/generate=ranLen
            device/equipmentCert=serviceCode,p10,templatePolicyID
            device/httpsCert=serviceCode,dn,templatePolicyID
            device/makeDoubleCert=serviceCode,p10,templatePolicyID
            certservice/downloadCRL=serviceCode,templatePolicyID,provinceID
            certservice/queryCertState=serviceCode,cert,provinceID
            certservice/queryCert=certSn
            sealService/signVerify=reqDoc,signValue
            sealService/signVerifyP1=reqDoc,signValue,signCert
            incident/incidentCertMake=p10,ext
            sealManager/certAuth=orgCertNum,type,phone
            sealManager/sealsRevoked=sealNum
            sealManager/sealQuery=sealNum
            sealManager/smsCode=orgCertNum,phone
            sealService/signP7WithAuth=reqDocHash,orgCertNum,authCode
            sealService/signP1WithAuth=reqDocHash,orgCertNum,authCode
            client/symmetric/generate=bussType,keyUsage,encCryptographGroup,lmk
            client/symmetric/distribute=keyId
            client/symmetric/query=keyId
            client/symmetric/update=keyId
            client/symmetric/encrypt=keyId,inData
            client/symmetric/decrypt=keyId,inData
            client/mac/generate=keyId,macData,macFlag
            client/mac/verify=keyId,inData,mac
            client/symmetric/encryptAndMac=keyId,inData,macFlag
            client/symmetric/verifyAndDecrypt=keyId,inData,mac
            timestamp/create-ts-response=timestampRequest,signAlgorithm
            atom/sm9/getPubInfo=kgcId
            atom/sm9/signature=kgcId,userId,inData
            atom/sm9/verify=kgcId,userId,inData,signData
            atom/sm9/encrypt=kgcId,userId,inData
            atom/sm9/decrypt=kgcId,userId,encData
            atom/sm9/genChipKey=kgcId,chipId,encKey,algFlag
            atom/sm9/genDeviceKey=kgcId,deviceId,deviceName,encKey,algFlag,mode,signAlg
            atom/sm9/getDeviceKeyStatus=kgcId,deviceId
            atom/sm9/deviceCheck=deviceId
            sealService/deleteCert=orgCertNum
            certservice/PC/userinfoupload=usertype,idfile,unitname
            certservice/APP/userinfoupload=usertype,unitname,chinaorgcode,leagalperson,leaguepaperId
            moreCA/PC/makeunitcert=unitname,chinaorgcode,leagalperson,leaguepaperId,p10,canum
            moreCA/APP/makepersoncert=usesrname,idnum,phonenum,unitname,p10,canum
            moreCA/PC/unitcertupdate=certsn,p10,canum
            moreCA/APP/personcertupdate=certsn,p10,canum
            moreCA/PC/unitcertrevoke=certsn,canum
            moreCA/APP/personcertrevoke=certsn,canum
            moreCA/PC/unitquerycertstate=canum,cert
            moreCA/APP/personquerycertstate=canum,cert
            moreCA/querycertstate=cert
            sealService/companyFileUpload=companyCode,businessLicense,identityCard
            sealService/searchCompanyStatus=companyCode
            sealService/signatureDataP1=reqDoc,orgCertNum
            incident/incidenSignatureDataP1=reqDoc,incidentId
            identity/checkIdentity=name,idNumber
            identityFace/checkIdface=name,idNumber,userPhoto
            identity/checkIdentityFour=name,idNumber,validFrom,validEnd
            identityFace/checkIdfaceFour=name,idNumber,userPhoto,validFrom,validEnd
            mobile/checkMobile=name,idNumber,mobile
            bankcard/checkBankcardThree=name,idNumber,accountNo
            bankcard/checkBankcardFour=name,idNumber,mobile,accountNo
            enterprise/checkTwoItem=enterpriseName,enterpriseMark
            enterprise/checkThreeItem=enterpriseName,enterpriseMark,legalPerson
            enterprise/checkFourItem=enterpriseName,enterpriseMark,legalPerson,legalPersonNo
            enterprise/checkEnterpriseDetailInfo=keywordType
            payVerify/checkAccountVerifyCode=account,accountName,accountBank,accountAddressCode
            payVerify/checkAccount=account,accountName,accountBank,accountAddressCode,postscript
            dictBank/getDictBankName=level
            dictBank/getDictBankAddress=province
            payVerify/queryPayResult=queryTransId
            payVerify/checkVerifyCode=queryTransId,verifyCode
            ocrIdCard/backOcr=image
            ocr/bankcard=imageBase64
            ocrBuslicense/ocrBusLic=imageBase64
            face/compareFace=sourceImage,targetImage
            MobileShield/serviceApi=request
            hsmCmd/common=inDataLen,inData
            ocrIdCard/faceOcr=image
            """;

    /** SM3 with or without Z, from the card stand-in */
    private static final Card SM3 = new Card() { };

    private final Map<String, String[]> routes = new HashMap<>();
    private final Map<String, String> randoms = new ConcurrentHashMap<>();
    private final Map<String, byte[]> masterKeys = new ConcurrentHashMap<>();
    private final AtomicInteger versions = new AtomicInteger();
    private final CNInterfaceimpl sdk = new CNInterfaceimpl();
    private final SecureRandom rnd = new SecureRandom();
    private final HttpServer server;

    public GatewayStandIn(int port) throws Exception {
        for (String line : ROUTES.trim().split("\\s+")) {
            String[] p = line.split("=");
            routes.put(p[0], p[1].split(","));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        new GatewayStandIn(port);
        System.out.println("gateway stand-in listening on http://127.0.0.1:" + port + "/");
    }

    private void handle(HttpExchange ex) {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            in.transferTo(buf);
            JSONObject req = JSONObject.parseObject(buf.toString(StandardCharsets.UTF_8));
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            JSONObject res = answer(path, req);
            for (String k : new String[]{"appId", "preId", "transId"}) {
                res.put(k, req.getString(k));
            }
            res.put("time", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
            byte[] body = res.toJSONString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
                // connection already gone
            }
        } finally {
            ex.close();
        }
    }

    private static JSONObject status(String status, String message) {
        JSONObject res = new JSONObject();
        res.put("status", status);
        res.put("message", message);
        return res;
    }

    private JSONObject answer(String path, JSONObject req) throws Exception {
        String transId = req.getString("transId");
        if ("certservice/requestRandom".equals(path)) {
            String random = Hex.toHexString(bytes(16));
            randoms.put(transId, random);
            JSONObject res = status("0", "success");
            res.put("data", "{\"random\":\"" + random + "\"}");
            return res;
        }
        if ("channelkey/GetMasterKey".equals(path)) {
            return masterKey(transId, JSONObject.parseObject(req.getString("data")));
        }
        String[] required = routes.get(path);
        if (required == null) {
            return status("1003", "unknown route " + path);
        }
        String keyVersion = req.getString("keyVersion");
        byte[] master = keyVersion == null ? null : masterKeys.get(keyVersion);
        if (master == null) {
            return status("3", "key version " + keyVersion + " unknown or expired, apply for a key");
        }
        byte[] keys = sdk.deriveKey(master, transId, 1);
        byte[] key1 = Arrays.copyOfRange(keys, 0, 16), iv1 = Arrays.copyOfRange(keys, 16, 32);
        byte[] key2 = Arrays.copyOfRange(keys, 32, 48), iv2 = Arrays.copyOfRange(keys, 48, 64);
        byte[] cipher = Base64.getDecoder().decode(req.getString("data"));
        String mac = req.getString("mac");
        if (mac == null || !sdk.verifyMACByte(key2, "2", "2", iv2, cipher, Hex.decode(mac))) {
            return status("1001", "MAC check failed");
        }
        JSONObject bus = JSONObject.parseObject(new String(sdk.symmetryDecryptByte(key2, "2", "2", iv2, cipher, true), StandardCharsets.UTF_8));
        for (String field : required) {
            String v = bus.getString(field);
            if (v == null || v.isEmpty()) {
                return status("1002", field + " is required");
            }
        }
        byte[] data = business(path, bus).toJSONString().getBytes(StandardCharsets.UTF_8);
        byte[] enc = sdk.symmetryEncryptByte(key1, "2", "2", iv1, data, true);
        JSONObject res = status("0", "success");
        res.put("keyVersion", keyVersion);
        res.put("data", Base64.getEncoder().encodeToString(enc));
        res.put("mac", Hex.toHexString(sdk.calculateMACByte(key1, "2", "2", iv1, enc)));
        return res;
    }

    private JSONObject masterKey(String transId, JSONObject si) throws Exception {
        String random = transId == null ? null : randoms.remove(transId);
        CMSSignedData signed = new CMSSignedData(Base64.getDecoder().decode(si.getString("signdata")));
        if (random == null || !Arrays.equals(random.getBytes(StandardCharsets.UTF_8), (byte[]) signed.getSignedContent().getContent())
                || !verifyP7(signed)) {
            return status("1004", "signature of the random is not valid");
        }
        X509CertificateHolder encCert = new X509CertificateHolder(Base64.getDecoder().decode(si.getString("encCert")));
        byte[] master = bytes(16), sm4Key = bytes(16), iv = bytes(16);
        SM2Engine sm2 = new SM2Engine();
        sm2.init(true, new ParametersWithRandom(PublicKeyFactory.createKey(encCert.getSubjectPublicKeyInfo()), rnd));
        RecipientInfo ri = new RecipientInfo(new KeyTransRecipientInfo(
                new RecipientIdentifier(new IssuerAndSerialNumber(encCert.toASN1Structure())),
                new AlgorithmIdentifier(GMObjectIdentifiers.sm2encrypt), new DEROctetString(sm2.processBlock(sm4Key, 0, 16))));
        EncryptedContentInfo eci = new EncryptedContentInfo(new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.1"),
                new AlgorithmIdentifier(GMObjectIdentifiers.sms4_cbc, new DEROctetString(iv)),
                new BEROctetString(sdk.symmetryEncryptByte(sm4Key, "2", "2", iv, master, true)));
        byte[] blob = new ContentInfo(new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.3"),
                new EnvelopedData(null, new DERSet(ri), eci, (ASN1Set) null)).getEncoded();
        String keyVersion = String.valueOf(versions.incrementAndGet());
        masterKeys.put(keyVersion, master);
        JSONObject data = new JSONObject();
        data.put("keyVersion", keyVersion);
        data.put("keyBlob", Base64.getEncoder().encodeToString(blob));
        JSONObject res = status("0", "success");
        res.put("data", data.toJSONString());
        return res;
    }

    private byte[] bytes(int n) {
        byte[] b = new byte[n];
        rnd.nextBytes(b);
        return b;
    }

    private static boolean verifyP7(CMSSignedData signed) throws Exception {
        for (SignerInformation signer : signed.getSignerInfos().getSigners()) {
            X509CertificateHolder cert = (X509CertificateHolder) signed.getCertificates().getMatches(signer.getSID()).iterator().next();
            try {
                if (!signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(CNInterfaceimpl.BC).build(cert))) {
                    return false;
                }
            } catch (CMSSignerDigestMismatchException e) {
                return false;
            }
        }
        return !signed.getSignerInfos().getSigners().isEmpty();
    }

    /**
     * P7 signature with signed attributes: messageDigest equal to the given hash, or (doc given) to SM3(doc) or to
     * SM3(Z | doc) as BJCA's SM2 P7 carries it; the SM2 signature on the attributes.
     */
    private static boolean verifyP7Hash(byte[] hash, byte[] doc, byte[] p7) throws Exception {
        CMSSignedData signed = new CMSSignedData(p7);
        for (SignerInformation signer : signed.getSignerInfos().getSigners()) {
            X509CertificateHolder cert = (X509CertificateHolder) signed.getCertificates().getMatches(signer.getSID()).iterator().next();
            Attribute md = signer.getSignedAttributes() == null ? null : signer.getSignedAttributes().get(CMSAttributes.messageDigest);
            byte[] got = md == null ? null : ASN1OctetString.getInstance(md.getAttrValues().getObjectAt(0)).getOctets();
            if (got == null || !(doc == null ? MessageDigest.isEqual(hash, got) : MessageDigest.isEqual(Arrays.copyOfRange(
                    SM3.sm3Hash(doc, null, null), 4, 36), got) || MessageDigest.isEqual(Arrays.copyOfRange(SM3.sm3Hash(doc,
                    cert.getSubjectPublicKeyInfo().getPublicKeyData().getBytes(), "1234567812345678".getBytes()), 4, 36), got))) {
                return false;
            }
            Signature sig = Signature.getInstance("SM3withSM2", CNInterfaceimpl.BC);
            sig.initVerify(new JcaX509CertificateConverter().setProvider(CNInterfaceimpl.BC).getCertificate(cert));
            sig.update(signer.getEncodedSignedAttributes());
            if (!sig.verify(signer.getSignature())) {
                return false;
            }
        }
        return !signed.getSignerInfos().getSigners().isEmpty();
    }

    /** SM2 signature on e = SM3(Z | M) given e; signValue DER, or raw r|s when serviceCode is "1". */
    private static boolean verifyP1Hash(byte[] e, byte[] sign, X509Certificate cert) throws Exception {
        ECPublicKeyParameters pub = (ECPublicKeyParameters) PublicKeyFactory.createKey(cert.getPublicKey().getEncoded());
        BigInteger[] rs = sm2rs(sign);
        BigInteger n = pub.getParameters().getN(), r = rs[0], s = rs[1];
        BigInteger t = r.add(s).mod(n);
        if (r.signum() <= 0 || r.compareTo(n) >= 0 || s.signum() <= 0 || s.compareTo(n) >= 0 || t.signum() == 0) {
            return false;
        }
        ECPoint p = pub.getParameters().getG().multiply(s).add(pub.getQ().multiply(t)).normalize();
        return new BigInteger(1, e).add(p.getAffineXCoord().toBigInteger()).mod(n).equals(r);
    }

    private static BigInteger[] sm2rs(byte[] sign) {
        if (sign.length == 64) {
            return new BigInteger[]{new BigInteger(1, Arrays.copyOf(sign, 32)), new BigInteger(1, Arrays.copyOfRange(sign, 32, 64))};
        }
        ASN1Sequence seq = ASN1Sequence.getInstance(sign);
        return new BigInteger[]{ASN1Integer.getInstance(seq.getObjectAt(0)).getPositiveValue(),
                ASN1Integer.getInstance(seq.getObjectAt(1)).getPositiveValue()};
    }

    private JSONObject business(String path, JSONObject bus) throws Exception {
        JSONObject data = new JSONObject();
        Base64.Decoder b64 = Base64.getMimeDecoder();
        boolean ok;
        switch (path) {
            case "client/random/generate":
                data.put("random", Base64.getEncoder().encodeToString(bytes(Integer.parseInt(bus.getString("ranLen")))));
                return data;
            case "sealService/signVerify":
                ok = verifyP7Hash(null, b64.decode(bus.getString("reqDoc")), b64.decode(bus.getString("signValue")));
                break;
            case "sealService/hashSignVerify":
                ok = verifyP7Hash(b64.decode(bus.getString("reqDocHash")), null, b64.decode(bus.getString("signValue")));
                break;
            case "sealService/signVerifyP1":
            case "sealService/hashSignVerifyP1": {
                X509Certificate cert = new JcaX509CertificateConverter().setProvider(CNInterfaceimpl.BC)
                        .getCertificate(new X509CertificateHolder(b64.decode(bus.getString("signCert"))));
                byte[] sign = b64.decode(bus.getString("signValue"));
                if (path.endsWith("hashSignVerifyP1")) {
                    ok = verifyP1Hash(b64.decode(bus.getString("reqDocHash")), sign, cert);
                } else {
                    SM2Signer signer = new SM2Signer();
                    signer.init(false, PublicKeyFactory.createKey(cert.getPublicKey().getEncoded()));
                    byte[] doc = b64.decode(bus.getString("reqDoc"));
                    signer.update(doc, 0, doc.length);
                    ok = signer.verifySignature(sign.length == 64 ? new DERSequence(new ASN1Encodable[]{
                            new ASN1Integer(sm2rs(sign)[0]), new ASN1Integer(sm2rs(sign)[1])}).getEncoded() : sign);
                }
                break;
            }
            default:
                data.put("route", path);
                data.putAll(bus);
                return data;
        }
        data.put("state", ok ? "00" : "01");
        return data;
    }
}
