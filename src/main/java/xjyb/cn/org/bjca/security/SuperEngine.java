/*
 * Holds the constants and shared state behind every engine: the application cache, two CRL tables,
 * three background thread objects and the version string. Interface fields are implicitly public
 * static final, so all implementations share the same instances.
 */
package xjyb.cn.org.bjca.security;

import java.util.Hashtable;

import xjyb.cn.org.bjca.exception.InitException;
import xjyb.cn.org.bjca.utils.CRLThread;
import xjyb.cn.org.bjca.utils.P7Thread;
import xjyb.cn.org.bjca.utils.XmlThread;

public interface SuperEngine {
	final static String defalutAppV3 = "SecXV3Default";
	final static String defalutAppV2 = "BJCASecXV2Default";
	/**
	 * Maps each application name to its engine.
	 */
	final static Hashtable listApp = new Hashtable();
	final static Hashtable listCrl = new Hashtable();
	final static Hashtable listCrlSn = new Hashtable();
	final static XmlThread xmlThread = new XmlThread();
	final static P7Thread p7Thread = new P7Thread();
	final static CRLThread crlThread = new CRLThread();
	final static String version = "Secx Version:2.7.2 build201808061400";
	
	public void initAppValue();

	public void initP7Cert();
	public void verifyCRL();

	public String getApplicationName();

	public void setDebug(boolean conf) throws InitException;
}
