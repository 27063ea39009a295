/*
 * Reads one process-wide settings object from config.properties on the classpath when getInstance
 * is first called. The private constructor runs initConfig, which loads the file and hands it to
 * init. init then calls the validating setters in a fixed order, and the first one that throws
 * stops the load. Identity and path settings (appid, preid, gateurl, certurl, certificate names
 * and keys) take a non-empty JVM system property over the file. caAgency, algFlag, algMode,
 * macFlag and the pool and timeout numbers come only from the file. A failure leaves the instance
 * unset, so a later getInstance call loads again.
 */
package com.velberio.config;

import com.velberio.exception.ConfigException;
import com.velberio.util.SecureCommonUtil;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Properties;

import xjyb.cn.org.bjca.exception.AlgorithmNotFoundException;

public class PasswordServiceConfig {
    /**
     * Field initializers run before this body, so the defaults below are in place first and
     * initConfig overwrites those it finds configured.
     */
    private PasswordServiceConfig() {
        initConfig();
    }

    /**
     * volatile lets double-checked locking publish a fully built object; without it another thread
     * could see a non-null reference before the constructor's writes.
     */
    private static volatile PasswordServiceConfig INSTANCE = null;

    public static final PasswordServiceConfig getInstance() {
        // The first check skips the lock once the object is built; the second, inside the lock,
        // stops two threads that both saw null from each constructing one.
        if (INSTANCE == null) {
            synchronized (PasswordServiceConfig.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PasswordServiceConfig();
                }
            }
        }
        return INSTANCE;
    }
    /**
     * 初始化配置参数，在构造实例时调用
     * 如果配置有问题会抛出异常
     */
    private void initConfig() {
        Properties properties = new Properties();
        try (InputStream in = PasswordServiceConfig.class.getClassLoader().getResourceAsStream("config.properties")) {
            if (null == in) {
                throw new ConfigException("0101001003001", "无法加载配置文件，请确定config.properties配置文件是否存在。");
            }
            properties.load(in);
            init(properties);
        } catch (Exception e) {
            throw new ConfigException("0101001003004", e.getMessage(), e);
        }
    }
    /**
     * Order decides which error is reported: appid is checked first, so a bad appid hides any
     * problem in later keys.
     */
    private void init(Properties properties) {
        this.setAppid(properties);
        this.setPreid(properties);
        this.setGateurl(properties);
        this.setCerturl(properties);
        this.setCertPreName(properties);
        this.setCertPreKey(properties);
        this.setCertEncryptName(properties);
        this.setCertEncryptKey(properties);
        this.setCaAgency(properties);
        this.setAlgFlag(properties);
        this.setAlgMode(properties);
        this.setMacFlag(properties);

        // A missing or empty numeric key keeps the field default; a non-numeric one makes parseInt
        // throw, which aborts the whole load.
        String maxTotal = properties.getProperty("maxTotal");
        if (maxTotal != null && maxTotal.length() != 0) {
            this.setMaxTotal(Integer.parseInt(maxTotal));
        }

        String defaultMaxPerRoute = properties.getProperty("defaultMaxPerRoute");
        if (defaultMaxPerRoute != null && defaultMaxPerRoute.length() != 0) {
            this.setDefaultMaxPerRoute(Integer.parseInt(defaultMaxPerRoute));
        }

        String validateAfterInactivity = properties.getProperty("validateAfterInactivity");
        if (validateAfterInactivity != null && validateAfterInactivity.length() != 0) {
            this.setValidateAfterInactivity(Integer.parseInt(validateAfterInactivity));
        }

        String socketTimeout = properties.getProperty("socketTimeout");
        if (socketTimeout != null && socketTimeout.length() != 0) {
            this.setSocketTimeout(Integer.parseInt(socketTimeout));
        }

        String connectTimeout = properties.getProperty("connectTimeout");
        if (connectTimeout != null && connectTimeout.length() != 0) {
            this.setConnectTimeout(Integer.parseInt(connectTimeout));
        }

        String connectionRequestTimeout = properties.getProperty("connectionRequestTimeout");
        if (connectionRequestTimeout != null && connectionRequestTimeout.length() != 0) {
            this.setConnectionRequestTimeout(Integer.parseInt(connectionRequestTimeout));
        }

        String maxIdleConnectionMs = properties.getProperty("maxIdleConnectionMs");
        if (maxIdleConnectionMs != null && maxIdleConnectionMs.length() != 0) {
            this.setMaxIdleConnectionMs(Integer.parseInt(maxIdleConnectionMs));
        }

        String monitorInterval = properties.getProperty("monitorInterval");
        if (monitorInterval != null && monitorInterval.length() != 0) {
            this.setMonitorInterval(Integer.parseInt(monitorInterval));
        }
    }


    private int maxTotal = 800;
    /**
     * Copies maxTotal's initial value before init runs, so maxTotal=200 without a
     * defaultMaxPerRoute key leaves defaultMaxPerRoute at 800.
     */
    private int defaultMaxPerRoute = maxTotal;
    private int validateAfterInactivity = 2000;
    private int socketTimeout = 60000;
    private int connectTimeout = 5000;
    private int connectionRequestTimeout = 500;
    private int maxIdleConnectionMs = 30000;
    private int monitorInterval = 10000;

    private String appid;
    private String preid;
    private String gateurl;
    private String certurl;
    /**
     * These defaults are overwritten by the setters, which fall back to the same code "2" for each
     * of the three when the file leaves the keys empty.
     */
    private String algFlag = ALG_SM4;
    private String macFlag = MAC_ANSI919;
    private String algMode = ALG_MODE_CBC;

    /**
     * Code strings shared with the check methods; ALG_SM4 and ALG_MODE_CBC hold the same "2" as
     * Constants.SM4 and Constants.CBC.
     */
    private static final String ALG_3DES = "1";
    private static final String ALG_SM4 = "2";
    private static final String ALG_MODE_CBC = "2";
    private static final String MAC_ANSI99 = "1";
    private static final String MAC_ANSI919 = "2";
    private static final String MAC_PBOC = "3";
    private String certPreName;
    private String certPreKey;
    private String certSessionName;
    private String certSessionKey;
    private String certEncryptName;
    private String certEncryptKey;
    private String caAgency = "3";

    /**
     * Rejects only null. An empty string passes, and the setters then act on it: an empty gateurl
     * becomes "/", and an empty appid fails the length check.
     */
    private static <T> void requireNonNull(T obj, String errorMsg) {
        if (obj == null) {
            throw new ConfigException("0101001003002", errorMsg);
        }
    }

    private static void checkCaAgency(String caAgency) {
        // The accepted values match Constants.BEIJING_CA, TIANWEI_CA and SANSEC; any other string
        // is rejected.
        if (!"1".equals(caAgency) && !"2".equals(caAgency) && !"3".equals(caAgency)) {
            throw new ConfigException("0101001003003", "不存在的证书机构：" + caAgency + "，请修改配置文件！");
        }
    }

    private static void checkAlgFlag(String algFlag) {
        if (!ALG_3DES.equals(algFlag) && !ALG_SM4.equals(algFlag)) {
            throw new ConfigException("0101001003003", "algFlag现在支持的算法【1:3DES,2:SM4】，输入值为：" + algFlag);
        }
    }

    private static void checkAlgMode(String algMode) {
        if (!"1".equals(algMode) && !"2".equals(algMode)) {
            throw new ConfigException("0101001003003", "algMode现在支持的算法模式【1:ECB,2:CBC】，输入值为：" + algMode);
        }
    }

    private static void checkMacFlag(String macFlag) {
        if (!MAC_ANSI99.equals(macFlag) && !MAC_ANSI919.equals(macFlag) && !MAC_PBOC.equals(macFlag)) {
            throw new ConfigException("0101001003003", "macFlag现在支持的算法模式【1:ANSI9.9,2:ANSI9.19,3:PBOC3.0】，输入值为：" + macFlag);
        }
    }

    private void setAppid(Properties properties) {
        // A non-empty system property wins over the file; an empty one falls through to the file
        // value.
        String appid = System.getProperty("appid");
        if (appid == null || appid.isEmpty()) {
            appid = properties.getProperty("appid");
        }
        // The value must be Base64 that decodes to 32 hex characters, which takes 44 Base64
        // characters for those 32 bytes. Invalid Base64 throws IllegalArgumentException, which
        // initConfig rewraps. The length check runs first, so a wrong length gets its own message.
        requireNonNull(appid,"appid不能为空！");
        //appid 的base64解码
        appid = new String(Base64.getDecoder().decode(appid), StandardCharsets.UTF_8);
        //appid 密钥的长度校验和16进制字符校验
        if (appid.length() != 32) {
            throw new ConfigException("0101001003003", "appid数据格式异常！解析后的appid【 " + appid + "】长度不等于32");
        }
        //解析后的appid 正则匹配, 校验是否是 十六进制字符串
        if (!appid.matches("^[0-9a-fA-F]{32}$")) {
            throw new ConfigException("0101001003003", "appid数据格式异常！解析后的appid【 " + appid + "】不是16进制字符串");
        }
        this.appid = appid;
    }

    private void setPreid(Properties properties) {
        String preid = System.getProperty("preid");
        if (preid == null || preid.isEmpty()) {
            preid = properties.getProperty("preid");
        }
        // Same rules as appid: Base64 of exactly 32 hex characters.
        requireNonNull(preid,"preid不能为空！");
        //preid 的base64解码
        preid = new String(Base64.getDecoder().decode(preid), StandardCharsets.UTF_8);
        //preid 密钥的长度校验和16进制字符校验
        if (preid.length() != 32) {
            throw new ConfigException("0101001003003", "preid数据格式异常！解析后的preid【 " + preid + "】长度不等于32");
        }
        //解析后的preid 正则匹配, 校验是否是 十六进制字符串
        if (!preid.matches("^[0-9a-fA-F]{32}$")) {
            throw new ConfigException("0101001003003", "preid数据格式异常！解析后的preid【 " + preid + "】不是16进制字符串");
        }
        this.preid = preid;
    }

    private void setGateurl(Properties properties) {
        String gateurl = System.getProperty("gateurl");
        if (gateurl == null || gateurl.isEmpty()) {
            gateurl = properties.getProperty("gateurl");
        }
        requireNonNull(gateurl, "gateurl不能为空！");
        // Guarantees a trailing slash so later path joins need no separator; a value ending in
        // gate becomes gate/.
        if (!gateurl.endsWith("/")) {
            gateurl += "/";
        }
        this.gateurl = gateurl;
    }

    private void setCerturl(Properties properties) {
        String certurl = System.getProperty("certurl");
        if (certurl == null || certurl.isEmpty()) {
            certurl = properties.getProperty("certurl");
        }
        // Only the platform separator is tested: on Windows a value ending in / still gets \
        // appended, while on Linux it is kept as is.
        requireNonNull(certurl, "certurl不能为空！");
        //linux系统的 `/` ,windows系统的 `\`
        if (!certurl.endsWith(File.separator)) {
            certurl = certurl + File.separator;
        }
        this.certurl = certurl;
    }


    private void setCaAgency(Properties properties) {
        // Read from the file only, not from system properties; a missing or empty value falls back
        // to Constants.SANSEC before the check.
        String caAgency = properties.getProperty("caAgency");
        if (caAgency == null || caAgency.length() == 0) {
            caAgency = Constants.SANSEC;
        }
        checkCaAgency(caAgency);
        this.caAgency = caAgency;
    }

    private void setAlgFlag(Properties properties) {
        String algFlag = properties.getProperty("algFlag");
        // An empty value falls back to Constants.SM4, and the value must then be 1 (3DES) or 2
        // (SM4).
        if (algFlag == null || "".equals(algFlag)) {
            algFlag = Constants.SM4;
        }
        checkAlgFlag(algFlag);
        this.algFlag = algFlag;
    }

    private void setMacFlag(Properties properties) {
        String macFlag = properties.getProperty("macFlag");
        if (macFlag == null || "".equals(macFlag)) {
            // The default is ANSI 9.19; only 1, 2 and 3 pass the check.
            macFlag = MAC_ANSI919;
        }
        checkMacFlag(macFlag);
        this.macFlag = macFlag;
    }

    private void setAlgMode(Properties properties) {
        String algMode = properties.getProperty("algMode");
        if (algMode == null || "".equals(algMode)) {
            // The default is Constants.CBC; only 1 (ECB) or 2 (CBC) pass.
            algMode = Constants.CBC;
        }
        checkAlgMode(algMode);
        this.algMode = algMode;
    }

    public String getAppid() {
        return appid;
    }

    public String getPreid() {
        return preid;
    }

    public String getGateurl() {
        return gateurl;
    }

    public String getCerturl() {
        return certurl;
    }

    /**
     * These private setters are called only from init, after the string has parsed.
     */
    private void setMaxTotal(int maxTotal) {
        this.maxTotal = maxTotal;
    }

    private void setDefaultMaxPerRoute(int defaultMaxPerRoute) {
        this.defaultMaxPerRoute = defaultMaxPerRoute;
    }

    private void setValidateAfterInactivity(int validateAfterInactivity) {
        this.validateAfterInactivity = validateAfterInactivity;
    }

    private void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    private void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    private void setConnectionRequestTimeout(int connectionRequestTimeout) {
        this.connectionRequestTimeout = connectionRequestTimeout;
    }

    private void setMaxIdleConnectionMs(int maxIdleConnectionMs) {
        this.maxIdleConnectionMs = maxIdleConnectionMs;
    }

    private void setMonitorInterval(int monitorInterval) {
        this.monitorInterval = monitorInterval;
    }

    public String getCaAgency() {
        return caAgency;
    }

    public int getMaxTotal() {
        return maxTotal;
    }

    public int getDefaultMaxPerRoute() {
        return defaultMaxPerRoute;
    }

    public int getValidateAfterInactivity() {
        return validateAfterInactivity;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getConnectionRequestTimeout() {
        return connectionRequestTimeout;
    }

    public int getMaxIdleConnectionMs() {
        return maxIdleConnectionMs;
    }

    public int getMonitorInterval() {
        return monitorInterval;
    }

    public String getAlgFlag() {
        return algFlag;
    }

    public String getMacFlag() {
        return macFlag;
    }

    public String getAlgMode() {
        return algMode;
    }

    private void setCertPreName(Properties properties) {
        String certPreName = System.getProperty("certPreName");
        if (certPreName == null || certPreName.isEmpty()) {
            certPreName = properties.getProperty("certPreName");
        }
        // Only presence is checked; the name is stored as given.
        requireNonNull(certPreName,"身份证书【certPreName】不能为空！");
        this.certPreName = certPreName;
    }

    private void setCertPreKey(Properties properties) {
        try {
            // A missing key yields an empty string rather than an error, and it goes straight to
            // SecureCommonUtil.decCertKey. Only AlgorithmNotFoundException is caught here,
            // rewrapped without its cause; any other exception reaches initConfig's catch.
            String certPreKeyPlain = System.getProperty("certPreKey");
            if (certPreKeyPlain == null || certPreKeyPlain.isEmpty()) {
                certPreKeyPlain = properties.getProperty("certPreKey", "");
            }
            String certPreKey = SecureCommonUtil.decCertKey(certPreKeyPlain);
            this.certPreKey = certPreKey;
        } catch (AlgorithmNotFoundException e) {
            throw new ConfigException("0101001003003", "certPreKey解密异常");
        }
    }

    private void setCertEncryptName(Properties properties) {
        String certEncryptName = System.getProperty("certEncryptName");
        if (certEncryptName == null || certEncryptName.isEmpty()) {
            certEncryptName = properties.getProperty("certEncryptName");
        }
        requireNonNull(certEncryptName,"前置密钥加密证书【certEncryptName】不能为空！");
        this.certEncryptName = certEncryptName;
    }

    /**
     * Public, unlike the other setters: calling it later with another Properties replaces
     * certEncryptKey on the shared instance that every caller sees.
     */
    public void setCertEncryptKey(Properties properties) {
        try {
            String certEncryptKeyPlain = System.getProperty("certEncryptKey");
            if (certEncryptKeyPlain == null || certEncryptKeyPlain.isEmpty()) {
                certEncryptKeyPlain = properties.getProperty("certEncryptKey","");
            }
            String certEncryptKey = SecureCommonUtil.decCertKey(certEncryptKeyPlain);
            this.certEncryptKey = certEncryptKey;
        } catch (AlgorithmNotFoundException e) {
            throw new ConfigException("0101001003003", "certEncryptKey解密异常");
        }
    }

    public String getCertPreName() {
        return certPreName;
    }

    public String getCertPreKey() {
        return certPreKey;
    }

    public String getCertSessionName() {
        return certSessionName;
    }

    public String getCertSessionKey() {
        return certSessionKey;
    }

    public String getCertEncryptName() {
        return certEncryptName;
    }

    public String getCertEncryptKey() {
        return certEncryptKey;
    }

    public static void main(String[] args) {
        // Codes 1 to 3 pass; 4 throws ConfigException with code 0101001003003, so the run ends
        // with that exception.
        PasswordServiceConfig.checkMacFlag("1");
        PasswordServiceConfig.checkMacFlag("2");
        PasswordServiceConfig.checkMacFlag("3");
        PasswordServiceConfig.checkMacFlag("4");
    }
}
