/*
 * Reads the tables that XmlConfig.loadConfig fills, so loadConfig must have run first. A web app's
 * "catype" value is split on semicolons into trust-cert aliases. getAllTrust turns each alias into
 * a TrustObject, and getAllTrustName returns just the alias strings.
 */
package xjyb.cn.org.bjca.config;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import xjyb.cn.org.bjca.valuebean.TrustObject;

public class ValueProvider {
    public static Properties getTrustCert(String alias) {
        Hashtable listTrustCert = XmlConfig.getListTrustcerts();
        Properties trustCert = (Properties) listTrustCert.get(alias);
        // An unknown alias gives null from the table, so clone throws NullPointerException; the
        // clone means callers can change their copy's entries without touching the shared table.
        return (Properties) trustCert.clone();
    }

    public static ArrayList getAllTrust(String appName) {
        ArrayList trustList = new ArrayList();
        List listTrustName = new ArrayList();
        Hashtable listWebapps = XmlConfig.getListWebapps();
        Properties webapp = (Properties) listWebapps.get(appName);
        String trustCertAlias = webapp.getProperty("catype");
        // Example: catype "CA1;;CA2" yields CA1 then CA2, since StringTokenizer skips empty
        // tokens; an unknown app or a missing catype throws NullPointerException.
        StringTokenizer st = new StringTokenizer(trustCertAlias, ";");
        while (st.hasMoreElements()) {
            listTrustName.add(st.nextElement().toString());
        }

        Hashtable listTrustCert = XmlConfig.getListTrustcerts();
        for (int i = 0; i < listTrustName.size(); i++) {
            // An alias with no trustcert entry leaves trustCert null and the loop throws; the
            // "subjec" key is read under the same spelling XmlConfig stores.
            Properties trustCert = (Properties) listTrustCert.get(listTrustName.get(i));
            trustList.add(
                    new TrustObject(trustCert.getProperty("alias"),
                            trustCert.getProperty("subjec"),
                            trustCert.getProperty("uniqidoid"),
                            trustCert.getProperty("url"),
                            trustCert.getProperty("localpath")));
        }
        return (ArrayList) trustList.clone();
    }

    public static ArrayList getAllTrustName(String appName) {
        ArrayList listTrustName = new ArrayList();
        Hashtable listWebapps = XmlConfig.getListWebapps();
        Properties webapp = (Properties) listWebapps.get(appName);
        String trustCertAlias = webapp.getProperty("catype");
        StringTokenizer st = new StringTokenizer(trustCertAlias, ";");
        while (st.hasMoreElements()) {
            listTrustName.add(st.nextElement().toString());
        }
        return (ArrayList) listTrustName.clone();
    }
}
