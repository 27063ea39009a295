/*
 * Generates 2048-bit RSA or SM2 key pairs, writes each key's bytes to fixed local folders, and
 * prints the string P10Util returns for a hard-coded DN and that key pair. One method instead
 * reads a stored private key back and prints it in Base64. Every generating method follows the
 * same sequence: set the SecurityEngineDeal root path, call getInstance with a profile name, build
 * the utility objects, generate keys, write both key files, then hand the DN and keys to P10Util.
 * Methods share nothing apart from the static SecurityEngineDeal calls and the files on disk.
 */
package test.BOSI;

import java.security.KeyPair;
import java.security.PrivateKey;
import java.util.Arrays;

import xjyb.cn.org.bjca.java.utils.FileUtil;
import xjyb.cn.org.bjca.java.utils.KeyPairUtil;
import xjyb.cn.org.bjca.java.utils.P10Util;
import xjyb.cn.org.bjca.security.SecurityEngineDeal;
import xjyb.cn.org.bjca.security.SecurityUtil;
import xjyb.org.bjca.jce.valuebean.DeviceKeyPair;

/**
 * main creates an instance and then runs only the static getDSVSPriKey; none of the instance
 * methods is called from main.
 */
public class TestP10 {

    public static void main(String[] args) throws Exception {
        new TestP10();

        // The returned value is discarded, so the key text reaches the user only through standard
        // output.
        TestP10.getDSVSPriKey();
    }

    /**
     * Each request method sets the root path and selects the engine profile itself, so any one of
     * them can run alone without the others.
     */
    public void shanxidiyiTSSP10() throws Exception {

        // Every method except getDSVSPriKey sets the root path before getInstance. Two pairs are
        // used: this folder with gaywqm, or C:/BJCAROOT with SVSDefault.
        SecurityEngineDeal.setRootPath("D:\\2017年工作相关\\项目支持----------------\\示例单位接口\\2018年1月29日线上测试准备\\BJCAROOT");
        // The returned engine is not kept here; of all the methods, only testp10 keeps it, to
        // Base64-decode its input.
        SecurityEngineDeal.getInstance("gaywqm");

        // The same empty-string constructor argument is passed to P10Util, KeyPairUtil and
        // FileUtil throughout the class.
        P10Util p10U = new P10Util("");
        KeyPairUtil keyPairU = new KeyPairUtil("");
        // The keys are read back from keyPairU through getPrivateKey and getPublicKey. Generation
        // therefore has to come before the file writes and the P10Util call.
        keyPairU.generatorKeyPair(2048);

        FileUtil fileUtil = new FileUtil("");
        // getEncoded returns each key's encoding in the format its getFormat names. getDSVSPriKey
        // later rebuilds a PrivateKey from the prikey bytes written this way.
        fileUtil.writeFile(keyPairU.getPrivateKey().getEncoded(), "D:\\2018工作相关\\项目支持\\财政部非税票据-----------------\\示例机构甲\\时间戳证书\\prikey");
        fileUtil.writeFile(keyPairU.getPublicKey().getEncoded(), "D:\\2018工作相关\\项目支持\\财政部非税票据-----------------\\示例机构甲\\时间戳证书\\pubkey");

        // The DN is a comma-separated list of attribute=value pairs, with L and O each appearing
        // twice. It is passed to P10Util unchanged.
        String dn = "CN=示例机构甲时间戳签名,T=12000000000000001X,OU=04,L=00,L=00,ST=01,O=01,O=MOF,C=CN";
        // P10Util receives the DN plus the public and private key of the same generated pair. Its
        // result is printed to standard output only and never saved.
        String p10_rsa = p10U.p10GeneratorStringForJit(dn, keyPairU.getPublicKey(), keyPairU.getPrivateKey());
        System.out.println(p10_rsa);

    }

    /**
     * Same steps as shanxidiyiTSSP10; only the output folder and the CN differ.
     */
    public void shanxidiyizhandianP10() throws Exception {

        SecurityEngineDeal.setRootPath("D:\\2017年工作相关\\项目支持----------------\\示例单位接口\\2018年1月29日线上测试准备\\BJCAROOT");
        SecurityEngineDeal.getInstance("gaywqm");

        P10Util p10U = new P10Util("");
        KeyPairUtil keyPairU = new KeyPairUtil("");
        keyPairU.generatorKeyPair(2048);

        FileUtil fileUtil = new FileUtil("");
        fileUtil.writeFile(keyPairU.getPrivateKey().getEncoded(), "D:\\2018工作相关\\项目支持\\财政部非税票据-----------------\\示例机构甲\\服务器站点证书\\prikey");
        fileUtil.writeFile(keyPairU.getPublicKey().getEncoded(), "D:\\2018工作相关\\项目支持\\财政部非税票据-----------------\\示例机构甲\\服务器站点证书\\pubkey");

        String dn = "CN=示例机构甲签名服务器站点,T=12000000000000001X,OU=04,L=00,L=00,ST=01,O=01,O=MOF,C=CN";
        String p10_rsa = p10U.p10GeneratorStringForJit(dn, keyPairU.getPublicKey(), keyPairU.getPrivateKey());
        System.out.println(p10_rsa);

    }

    public void shanxidiyiyuyuanP10() throws Exception {

        SecurityEngineDeal.setRootPath("D:\\2017年工作相关\\项目支持----------------\\示例单位接口\\2018年1月29日线上测试准备\\BJCAROOT");
        SecurityEngineDeal.getInstance("gaywqm");

        P10Util p10U = new P10Util("");
        KeyPairUtil keyPairU = new KeyPairUtil("");
        keyPairU.generatorKeyPair(2048);

        FileUtil fileUtil = new FileUtil("");
        fileUtil.writeFile(keyPairU.getPrivateKey().getEncoded(), "D:\\2018工作相关\\项目支持\\财政部非税票据-----------------\\示例机构甲\\第二次\\prikey");
        fileUtil.writeFile(keyPairU.getPublicKey().getEncoded(), "D:\\2018工作相关\\项目支持\\财政部非税票据-----------------\\示例机构甲\\第二次\\pubkey");

        // Unlike the other DNs here, this one has OU=01, ST=14 and a single O attribute.
        String dn = "CN=示例机构甲,T=12000000000000001X,OU=01,L=00,L=00,ST=14,O=MOF,C=CN";
        String p10_rsa = p10U.p10GeneratorStringForJit(dn, keyPairU.getPublicKey(), keyPairU.getPrivateKey());
        System.out.println(p10_rsa);

    }

    /**
     * testp10 reads a pubkey.zs file from this same folder. This method writes pubkey, without
     * that extension.
     */
    public void genP10() throws Exception {

        SecurityEngineDeal.setRootPath("D:\\2017年工作相关\\项目支持----------------\\示例单位接口\\2018年1月29日线上测试准备\\BJCAROOT");
        SecurityEngineDeal.getInstance("gaywqm");

        P10Util p10U = new P10Util("");
        KeyPairUtil keyPairU = new KeyPairUtil("");
        keyPairU.generatorKeyPair(2048);

        FileUtil fileUtil = new FileUtil("");
        fileUtil.writeFile(keyPairU.getPrivateKey().getEncoded(), "D:\\2018工作相关\\项目支持\\财政部非税票据-----------------\\示例机构乙证书申请信息\\prikey");
        fileUtil.writeFile(keyPairU.getPublicKey().getEncoded(), "D:\\2018工作相关\\项目支持\\财政部非税票据-----------------\\示例机构乙证书申请信息\\pubkey");

        String dn = "CN=示例机构乙,T=12000000000000002L,OU=04,L=00,L=00,ST=01,O=01,O=MOF,C=CN";
        String p10_rsa = p10U.p10GeneratorStringForJit(dn, keyPairU.getPublicKey(), keyPairU.getPrivateKey());
        System.out.println(p10_rsa);

    }

    /**
     * Uses the C:/BJCAROOT root with the SVSDefault profile, and its key files go to another
     * drive.
     */
    public void genkaoshiyuanP10() throws Exception {

        SecurityEngineDeal.setRootPath("C:/BJCAROOT");
        SecurityEngineDeal.getInstance("SVSDefault");

        P10Util p10U = new P10Util("");
        KeyPairUtil keyPairU = new KeyPairUtil("");
        keyPairU.generatorKeyPair(2048);

        FileUtil fileUtil = new FileUtil("");
        fileUtil.writeFile(keyPairU.getPrivateKey().getEncoded(), "E:\\02工作安排\\2019\\02项目支持\\01非税票据\\示例机构丙\\prikey");
        fileUtil.writeFile(keyPairU.getPublicKey().getEncoded(), "E:\\02工作安排\\2019\\02项目支持\\01非税票据\\示例机构丙\\pubkey");

        String dn = "CN=示例机构丙,T=120000000000000036,OU=04,L=00,L=00,ST=01,O=01,O=MOF,C=CN";
        String p10_rsa = p10U.p10GeneratorStringForJit(dn, keyPairU.getPublicKey(), keyPairU.getPrivateKey());
        System.out.println(p10_rsa);

    }

    /**
     * Checks whether a stored public key matches the one carried in a Base64 string. The engine
     * decodes the string, P10Util extracts the RSA public key, and its encoded bytes are compared
     * with the file contents.
     */
    public void testp10() throws Exception {

        SecurityEngineDeal.setRootPath("D:\\2017年工作相关\\项目支持----------------\\示例单位接口\\2018年1月29日线上测试准备\\BJCAROOT");
        SecurityEngineDeal cryptoDeal = SecurityEngineDeal.getInstance("gaywqm");

        P10Util p10U = new P10Util("");

        // The Base64 literal is split into concatenated pieces. base64Decode comes from the engine
        // kept from getInstance, and getEncoded is taken from the key that getRsaPublicKeyFromP10
        // returns.
        byte[] P10 = p10U.getRsaPublicKeyFromP10(cryptoDeal.base64Decode("MIIBzzCCATgCAQAwgZAxCzAJBgNVBAYTAkNOMQwwCgYDVQQKEwNNT0YxCzAJBgNVBA" +
                "oTAjAxMQswCQYDVQQIEwIwMTELMAkGA1UEBxMCMDAxCzAJBgNVBAcTAjAwMQswCQYD" +
                "VQQLEwIwNDEbMBkGA1UEDBMSMTIxMDAwMDA0MDAwMDI2NzBMMRUwEwYDVQQDHgxW/V" +
                "u2XwBlPlknW2YwgZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGBAKnLKmfSPi3AJefp" +
                "ybl13WapesoC9kermJTqmOJyeOLGxj7CfbVef1j64YE9dztEEAYCMoU4x7ZHnm+DEc" +
                "nEujD7VCPgJaGxoA9/4GfOxjtONGWZVHvcfx8NsMcun1vEe+fPjMZnDU9kNE1XWe32" +
                "lQRVui1LhyFpF/tHYB9YNanxAgMBAAEwDQYJKoZIhvcNAQELBQADgYEASCCqUBV0t8" +
                "pN1iukWsDiOtWxHJzQz2D/EtAVkfHxxZ4eVb4pi53q7idy9BGWaskUvL+0qUnJrw0y" +
                "Oq7z949AzPswOmEdJUqVH2O3kPqeB2h6YnzF2wsFjVLzAqQPl5v7oxnx2dbTGqySec" +
                "Wr0vcCbrBz4mYvjSZTnnLlb/blryY=")).getEncoded();

        FileUtil fileUtil = new FileUtil("");

        byte[] sss = fileUtil.readFile("D:\\2018工作相关\\项目支持\\财政部非税票据-----------------\\示例机构乙证书申请信息\\pubkey.zs");
        // Arrays.equals is true only when both arrays have the same length and identical bytes in
        // the same order, or both are null. Any extra wrapping or trailing bytes in the file
        // therefore print false.
        boolean equals = Arrays.equals(P10, sss);

        System.out.println(equals);

    }

    /**
     * Uses the same DN as genZKYUniversityP100715. Each method calls generatorKeyPair on its own
     * and writes to its own folder, so their key files are kept apart.
     */
    public void genZKYUniversityP10() throws Exception {

        SecurityEngineDeal.setRootPath("C:/BJCAROOT");
        SecurityEngineDeal.getInstance("SVSDefault");

        P10Util p10U = new P10Util("");
        KeyPairUtil keyPairU = new KeyPairUtil("");
        keyPairU.generatorKeyPair(2048);

        FileUtil fileUtil = new FileUtil("");
        fileUtil.writeFile(keyPairU.getPrivateKey().getEncoded(), "E:\\02工作安排\\2019\\02项目支持\\01非税票据\\示例机构丁\\prikey");
        fileUtil.writeFile(keyPairU.getPublicKey().getEncoded(), "E:\\02工作安排\\2019\\02项目支持\\01非税票据\\示例机构丁\\pubkey");

        String dn = "CN=示例机构丁,T=12000000000000004C,OU=04,L=00,L=00,ST=01,O=01,O=MOF,C=CN";
        String p10_rsa = p10U.p10GeneratorStringForJit(dn, keyPairU.getPublicKey(), keyPairU.getPrivateKey());
        System.out.println(p10_rsa);

    }

    public void genZKYUniversityP100715() throws Exception {

        SecurityEngineDeal.setRootPath("C:/BJCAROOT");
        SecurityEngineDeal.getInstance("SVSDefault");

        P10Util p10U = new P10Util("");
        KeyPairUtil keyPairU = new KeyPairUtil("");
        keyPairU.generatorKeyPair(2048);

        FileUtil fileUtil = new FileUtil("");
        // getDSVSPriKey reads prikey from exactly this folder, so it picks up the private key this
        // method writes.
        fileUtil.writeFile(keyPairU.getPrivateKey().getEncoded(), "E:\\02工作安排\\2019\\02项目支持\\01非税票据\\示例机构丁20190715\\prikey");
        fileUtil.writeFile(keyPairU.getPublicKey().getEncoded(), "E:\\02工作安排\\2019\\02项目支持\\01非税票据\\示例机构丁20190715\\pubkey");

        String dn = "CN=示例机构丁,T=12000000000000004C,OU=04,L=00,L=00,ST=01,O=01,O=MOF,C=CN";
        String p10_rsa = p10U.p10GeneratorStringForJit(dn, keyPairU.getPublicKey(), keyPairU.getPrivateKey());
        System.out.println(p10_rsa);

    }

    /**
     * RSA counterpart of genMYXYYP10_Sm2 in the same folder. The _SM2 suffix on the other method's
     * file names keeps the two sets from colliding.
     */
    public void genMYXYYP10_Rsa() throws Exception {

        SecurityEngineDeal.setRootPath("C:/BJCAROOT");
        SecurityEngineDeal.getInstance("SVSDefault");

        P10Util p10U = new P10Util("");
        KeyPairUtil keyPairU = new KeyPairUtil("");
        keyPairU.generatorKeyPair(2048);

        FileUtil fileUtil = new FileUtil("");
        fileUtil.writeFile(keyPairU.getPrivateKey().getEncoded(), "E:\\02工作安排\\2019\\02项目支持\\01非税票据\\示例机构戊\\prikey");
        fileUtil.writeFile(keyPairU.getPublicKey().getEncoded(), "E:\\02工作安排\\2019\\02项目支持\\01非税票据\\示例机构戊\\pubkey");

        String dn = "CN=示例机构戊,T=12000000000000005U,OU=04,L=00,L=00,ST=01,O=01,O=MOF,C=CN";
        String p10_rsa = p10U.p10GeneratorStringForJit(dn, keyPairU.getPublicKey(), keyPairU.getPrivateKey());
        System.out.println(p10_rsa);

    }

    public void genMYXYYP10_Sm2() throws Exception {

        SecurityEngineDeal.setRootPath("C:/BJCAROOT");
        SecurityEngineDeal.getInstance("SVSDefault");

        P10Util p10U = new P10Util("");
        KeyPairUtil keyPairU = new KeyPairUtil("");
        // The SM2 call returns a DeviceKeyPair rather than filling keyPairU. Its getPrivateKey and
        // getPublicKey results are written directly, with no getEncoded step.
        DeviceKeyPair deviceKeyPair = keyPairU.generatorKeyPair_sm2();

        FileUtil fileUtil = new FileUtil("");
        fileUtil.writeFile(deviceKeyPair.getPrivateKey(), "E:\\02工作安排\\2019\\02项目支持\\01非税票据\\示例机构戊\\prikey_SM2");
        fileUtil.writeFile(deviceKeyPair.getPublicKey(), "E:\\02工作安排\\2019\\02项目支持\\01非税票据\\示例机构戊\\pubkey_SM2");

        String dn = "CN=示例机构戊,T=12000000000000005U,OU=04,L=00,L=00,ST=01,O=01,O=MOF,C=CN";
        // The SM2 variant of the P10Util call takes the DN and the whole DeviceKeyPair instead of
        // separate keys.
        String p10_rsa = p10U.p10GeneratorString_sm2ForJit(dn, deviceKeyPair);
        System.out.println(p10_rsa);

    }

    /**
     * Same RSA steps as the other SVSDefault methods, with this folder and DN.
     */
    public void genZLLYYP10_RSA() throws Exception {

        SecurityEngineDeal.setRootPath("C:/BJCAROOT");
        SecurityEngineDeal.getInstance("SVSDefault");

        P10Util p10U = new P10Util("");
        KeyPairUtil keyPairU = new KeyPairUtil("");
        keyPairU.generatorKeyPair(2048);

        FileUtil fileUtil = new FileUtil("");
        fileUtil.writeFile(keyPairU.getPrivateKey().getEncoded(), "E:\\02工作安排\\2019\\02项目支持\\01非税票据\\示例机构己\\prikey");
        fileUtil.writeFile(keyPairU.getPublicKey().getEncoded(), "E:\\02工作安排\\2019\\02项目支持\\01非税票据\\示例机构己\\pubkey");

        String dn = "CN=示例机构己,T=120000000000000061,OU=04,L=00,L=00,ST=01,O=01,O=MOF,C=CN";
        String p10_rsa = p10U.p10GeneratorStringForJit(dn, keyPairU.getPublicKey(), keyPairU.getPrivateKey());
        System.out.println(p10_rsa);

    }

    /**
     * Reloads the private key file written by genZKYUniversityP100715, then prints its bytes in
     * Base64 and its format name. It does not set a root path or select an engine, and it uses
     * SecurityUtil.getInstance for encoding.
     */
    public static String getDSVSPriKey() throws Exception {

        String priKeyFile = "E:\\02工作安排\\2019\\02项目支持\\01非税票据\\示例机构丁20190715\\prikey";
        String pubKeyFile = "E:\\02工作安排\\2019\\02项目支持\\01非税票据\\示例机构丁20190715\\pubkey";
        FileUtil fileUtil = new FileUtil("");
        KeyPairUtil keyPairUtil = new KeyPairUtil("");

        // createPrivateKeyWithKeyEncoded rebuilds a PrivateKey from the raw file bytes. The file
        // must therefore hold the encoding getEncoded produced when it was written.
        PrivateKey privateKey = keyPairUtil
                .createPrivateKeyWithKeyEncoded(fileUtil.readFile(priKeyFile));
        // The KeyPair supplies only the private half, with null as the public key. It is set on
        // keyPairUtil before getPrivateKeyByte is asked for the bytes.
        keyPairUtil.setKeyPair(new KeyPair(null, privateKey));

        // 获取私钥字节数组
        System.out.println(
                SecurityUtil.getInstance().base64Encode(keyPairUtil.getPrivateKeyByte()));
        // 获取私钥格式
        System.out.println(privateKey.getFormat());

        // Always returns null; the key is available only as the printed Base64 text.
        return null;
    }

}
