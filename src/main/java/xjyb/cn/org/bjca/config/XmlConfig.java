/*
 * Parses the XML configuration file into six static tables keyed by name: devices, trust certs,
 * certs, web apps, per-app prohibit lists and per-app device types. loadConfig fills the first
 * four in turn, then derives each app's device type by following webapp container to cert
 * devicename to device providertype, so that step must come last. The tables are never cleared, so
 * a reload overwrites entries with the same key and keeps the rest. The getters return the live
 * shared tables, which ValueProvider reads.
 */
package xjyb.cn.org.bjca.config;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import xjyb.bjca.org.jdom.Document;
import xjyb.bjca.org.jdom.Element;
import xjyb.bjca.org.jdom.JDOMException;
import xjyb.bjca.org.jdom.input.SAXBuilder;
import xjyb.bjca.org.multi.util.LoggerUtil;
import xjyb.cn.org.bjca.framework.Log;
import xjyb.cn.org.bjca.java.utils.FileUtil;
import xjyb.cn.org.bjca.utils.GetPathUtil;

public class XmlConfig extends Log {


    /**
     * The app name only goes to Log; every table and loadConfig itself are static, so all
     * instances share one loaded state.
     */
    public XmlConfig(String appName) {
        super(appName);
    }
    private static Hashtable listDevices = new Hashtable();
    private static Hashtable listTrustcerts = new Hashtable();
    private static Hashtable listCerts = new Hashtable();
    private static Hashtable listWebapps = new Hashtable();
    /**
     * Web app name to a Properties holding two ArrayLists: "uniqid" with trimmed texts and
     * "serialnum" with trimmed, upper-cased texts.
     */
    private static Hashtable listWebappsProhibits = new Hashtable();
    private static Hashtable listWebappsDeviceType = new Hashtable();
    /**
     * version and root stay null until loadConfig first gets past parsing.
     */
    public static String version = null;
    public static Element root = null;


    public static void loadConfig() throws JDOMException, IOException {
        FileUtil fu = new FileUtil("");
        LoggerUtil.systemlog("all","Reload xml configue file, path == " + GetPathUtil.getXMLConfigue());
        // The path is logged before the read, so a failed read still leaves the attempted path in
        // the log.
        byte[] xmlFileByte = fu.readFile(GetPathUtil.getXMLConfigue());

        ByteArrayInputStream byteInStream = new ByteArrayInputStream(xmlFileByte);
        // The Xerces SAX parser class is named explicitly, so it must be on the class path when
        // build runs.
        SAXBuilder builder = new SAXBuilder("org.apache.xerces.parsers.SAXParser");
        // do not resolve external entities from the config file
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document doc = builder.build(byteInStream);
        // root and version are replaced before any table is refilled; a missing top-level element
        // makes getChild return null and a later call throw, leaving the tables partly updated.
        root = doc.getRootElement();
        Element eVersion = root.getChild("version");
        version = eVersion.getTextTrim();
        Element eDevices = root.getChild("devices");
        Element eTrustcerts = root.getChild("trustcerts");
        Element eCerts = root.getChild("certs");
        Element eWebapps = root.getChild("webapps");
        // setWebappsDeviceType reads listWebapps, listCerts and listDevices, so it must follow
        // these three calls.
        setDevices(eDevices);
        setTrustcerts(eTrustcerts);
        setCerts(eCerts);
        setWebapps(eWebapps);
        setWebappsDeviceType();
    }

    /**
     * Every child read here must exist: getChildText returns null for a missing one, and
     * Properties.put throws NullPointerException on a null key or value.
     */
    private static void setDevices(Element eDevices) {
        List listDevice = eDevices.getChildren("device");
        for (Iterator iterDevices = listDevice.iterator(); iterDevices.hasNext(); ) {
            Properties device = new Properties();
            Element eDevice = (Element) iterDevices.next();
            String name = eDevice.getChildText("name");
            String providertype = eDevice.getChildText("providertype");
            String provider = eDevice.getChildText("provider");
            String privatedll = eDevice.getChildText("privatedll");
            device.put("name", name);
            device.put("providertype", providertype);
            device.put("provider", provider);
            device.put("privatedll", privatedll);
            // A later device with the same name replaces the earlier one.
            listDevices.put(name, device);

        }
    }

    private static void setTrustcerts(Element eTrustcerts) {
        List listTrustcert = eTrustcerts.getChildren("trustcert");
        for (Iterator iterTrustcerts = listTrustcert.iterator(); iterTrustcerts.hasNext(); ) {
            Properties trustcert = new Properties();
            Element eTrustcert = (Element) iterTrustcerts.next();
            String alias = eTrustcert.getChildText("alias");
            String subjec = eTrustcert.getChildText("subjec");
            String uniqidoid = eTrustcert.getChildText("uniqidoid");
            // crldistributionpoin is required, because url and localpath are read from it without
            // a null check.
            Element crldistributionpoin = eTrustcert.getChild("crldistributionpoin");
            String url = "";
            url = crldistributionpoin.getChildText("url");
            String localpath = "";
            localpath = crldistributionpoin.getChildText("localpath");

            trustcert.put("alias", alias);
            trustcert.put("subjec", subjec);
            trustcert.put("uniqidoid", uniqidoid);
            trustcert.put("url", url);
            trustcert.put("localpath", localpath);


            // Keyed by alias, the names ValueProvider looks up after splitting a webapp's catype.
            listTrustcerts.put(alias, trustcert);
        }
    }

    private static void setCerts(Element eCerts) {
        List listCert = eCerts.getChildren("cert");
        for (Iterator iterCert = listCert.iterator(); iterCert.hasNext(); ) {
            Properties cert = new Properties();
            Element eCert = (Element) iterCert.next();
            String container = eCert.getChildText("container");
            String uniqid = eCert.getChildText("uniqid");
            String uniqidoid = eCert.getChildText("uniqidoid");
            String subjectname = eCert.getChildText("subjectname");
            String dept = eCert.getChildText("dept");
            String issueName = eCert.getChildText("issueName");
            String avail = eCert.getChildText("avail");
            String tradetype = eCert.getChildText("tradetype");
            String devicename = eCert.getChildText("devicename");
            String trustcert = eCert.getChildText("trustcert");
            String password = eCert.getChildText("password");
            String keytype = eCert.getChildText("keytype");
            // keynode, with both its signature and exchange children, is required; each gives its
            // serialnum under its own key.
            Element keynode = eCert.getChild("keynode");
            Element signature = keynode.getChild("signature");
            String signatureSerialnum = signature.getChildText("serialnum");
            Element exchange = keynode.getChild("exchange");
            String exchangeSerialnum = exchange.getChildText("serialnum");
            cert.put("container", container);
            cert.put("uniqid", uniqid);
            cert.put("uniqidoid", uniqidoid);
            cert.put("subjectname", subjectname);
            cert.put("dept", dept);
            cert.put("issueName", issueName);
            cert.put("avail", avail);
            cert.put("tradetype", tradetype);
            cert.put("devicename", devicename);
            cert.put("trustcert", trustcert);
            cert.put("password", password);
            cert.put("keytype", keytype);
            cert.put("signatureSerialnum", signatureSerialnum);
            cert.put("exchangeSerialnum", exchangeSerialnum);

            // Keyed by container, the value each webapp's container element must match for
            // setWebappsDeviceType.
            listCerts.put(container, cert);
        }
    }

    private static void setWebapps(Element eWebapps) {
        List listWebapp = eWebapps.getChildren("webapp");
        for (Iterator iterWebapp = listWebapp.iterator(); iterWebapp.hasNext(); ) {
            Properties webapp = new Properties();
            Properties prohibit = new Properties();
            Element eWebapp = (Element) iterWebapp.next();
            String name = eWebapp.getChildText("name");
            String container = eWebapp.getChildText("container");
            String hashType = eWebapp.getChildText("hashtype");
            String uniqidoid = eWebapp.getChildText("uniqidoid");
            String debug = eWebapp.getChildText("debug");
            Element certverify = eWebapp.getChild("certverify");
            String catype = certverify.getChildText("catype");
            String policytype = certverify.getChildText("policytype");
            String verifytime = certverify.getChildText("verifytime");
            webapp.put("name", name);
            webapp.put("uniqidoid", uniqidoid);
            webapp.put("debug", debug);
            webapp.put("container", container);
            // hashtype is the only optional child; it is stored only when present, since
            // Properties rejects null values.
            if (null != hashType) {
                webapp.put("hashtype", hashType);
            }
            webapp.put("catype", catype);
            webapp.put("policytype", policytype);
            webapp.put("verifytime", verifytime);

            // The app is stored before its prohibit list is read, so a missing prohibitlist throws
            // below with this app already in listWebapps but not in listWebappsProhibits.
            listWebapps.put(name, webapp);
            Element prohibitlist = certverify.getChild("prohibitlist");
            ArrayList listUniqid = new ArrayList();
            ArrayList listSerialnum = new ArrayList();
            List uniqids = prohibitlist.getChildren("uniqid");
            for (Iterator iterUniqid = uniqids.iterator(); iterUniqid.hasNext(); ) {
                Element eUniqid = (Element) iterUniqid.next();
                String uniqid = eUniqid.getTextTrim();
                listUniqid.add(uniqid);
            }
            List serialnums = prohibitlist.getChildren("serialnum");
            for (Iterator iterSerialnum = serialnums.iterator(); iterSerialnum.hasNext(); ) {
                Element eSerialnum = (Element) iterSerialnum.next();
                String serialnum = eSerialnum.getTextTrim();
                // Example: serialnum text " 0a1f " is stored as "0A1F"; an empty prohibitlist
                // still stores two empty lists.
                listSerialnum.add(serialnum.toUpperCase());
            }

            prohibit.put("uniqid", listUniqid);
            prohibit.put("serialnum", listSerialnum);
            listWebappsProhibits.put(name, prohibit);
        }
    }

    /**
     * Example: app A with container c1, cert c1 with devicename d1, and device d1 with
     * providertype "8" stores A mapped to "8". A container missing from listCerts or a devicename
     * missing from listDevices gives null and throws NullPointerException.
     */
    private static void setWebappsDeviceType() {
        Set webappNameSet = listWebapps.keySet();
        webappNameSet.size();
        Iterator webNameIter = webappNameSet.iterator();
        while (webNameIter.hasNext()) {
            String webName = (String) webNameIter.next();
            Properties webapp = (Properties) listWebapps.get(webName);
            String container = webapp.getProperty("container");
            Properties cert = (Properties) listCerts.get(container);
            String deviceName = cert.getProperty("devicename");
            Properties device = (Properties) listDevices.get(deviceName);
            String deviceType = device.getProperty("providertype");
            listWebappsDeviceType.put(webName, deviceType);
        }
    }

    /**
     * Unknown apps give 0; a stored providertype that is not a decimal integer makes parseInt
     * throw NumberFormatException.
     */
    public static int getWebappsDeviceType(String appName) {
        String deviceType = (String) listWebappsDeviceType.get(appName);

        if (null == deviceType) {
            int deviceTypeNum = 0;
            return deviceTypeNum;
        }

        int deviceTypeNum = Integer.parseInt(deviceType);
        return deviceTypeNum;
    }

    public static String getVersion() {
        return version;
    }

    /**
     * These getters return the live static tables, not copies, so any change a caller makes is
     * seen by all code.
     */
    public static Hashtable getListDevices() {
        return listDevices;
    }

    public static Hashtable getListTrustcerts() {
        return listTrustcerts;
    }

    public static Hashtable getListCerts() {
        return listCerts;
    }

    public static Hashtable getListWebapps() {
        return listWebapps;
    }


    public static Hashtable getListWebappsProhibits() {
        return listWebappsProhibits;
    }


}
