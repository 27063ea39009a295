/*
 * Works out a root directory once when the class loads and builds paths beneath it for
 * certificates, key stores, trust files, configuration files and the licence. Non-Windows systems
 * use a fixed Unix root, and Windows uses the drive of the user's home directory. Every path
 * builder, static or instance, reads the same static root field, so setBJCAROOT_Path changes the
 * result of all later calls. The last helpers split the directory off a file path and create a
 * single missing directory.
 */
package xjyb.cn.org.bjca.utils;

import java.io.File;

import xjyb.bjca.org.multi.util.LoggerUtil;
import xjyb.cn.org.bjca.framework.SuperUtil;

/**
 * 路径处理类
 *
 */
public class GetPathUtil extends SuperUtil {
    /**
     * 构造
     */
    public     GetPathUtil(String name){
		super(name);
	}

	private static String BJCAROOT_PATH_UNIX ="/usr/BJCAROOT";
	private static String BJCAROOT_PATH_WIN ="BJCAROOT";
	/**
	 * Null until the static block runs; read by every path builder below.
	 */
	private static String BJCAROOT_Path = null;
    static {
	// Runs after the field initializers above because it comes later in the text, so the computed
	// root is not reset to null.
	GetPathUtil.setConfigPath();
    }
	
    //设置根路径
	public static boolean  setConfigPath(){
		String path = null;
		String osName = System.getProperty("os.name").toLowerCase();
		if (osName.lastIndexOf("win") == -1){
			path = BJCAROOT_PATH_UNIX;
		} else{
			String sUserDir = System.getProperty("user.home");
			String sDir = sUserDir.substring(0, 2);			
			StringBuffer spath = new StringBuffer();
			path = spath.append(sDir).append(File.separator)
							  .append(BJCAROOT_PATH_WIN).toString();			
		}
		BJCAROOT_Path=path;
		if(BJCAROOT_Path==null) return  false;
		return true;
    }
	
    //获取根路径
	public static String  getConfigPath(){
	// Usually returns the cached root; only after setBJCAROOT_Path(null) does it recompute, and
	// the result is not stored back.
	if(BJCAROOT_Path!=null) return BJCAROOT_Path;//当root path已经获取到

		String path = null;
		String osName = System.getProperty("os.name").toLowerCase();
		if (osName.lastIndexOf("win") == -1){
			path = BJCAROOT_PATH_UNIX;
		} else{
			String sUserDir = System.getProperty("user.home");
			String sDir = sUserDir.substring(0, 2);			
			StringBuffer spath = new StringBuffer();
			path = spath.append(sDir).append(File.separator)
							  .append(BJCAROOT_PATH_WIN).toString();			
		}
		return path;
	}
	
	/**
	 * 获取磁盘证书路径
	 */
	public String getDiskExchCert(String Container){
		String path = null;
		StringBuffer spath = null;
		spath = new StringBuffer();

		// Paths follow root/Cert/<Container>/<Container><suffix>, e.g. Container "c1" gives
		// root/Cert/c1/c1-Encipherment.der; a null root is appended as the text "null".
		path = spath.append(BJCAROOT_Path).append(File.separator)
						  .append("Cert").append(File.separator)
						  .append(Container).append(File.separator)
						  .append(Container).append("-Encipherment.der").toString();
		return path;
	}

	/**
	 * 获取磁盘证书路径
	 */
	public String getDiskSignCert(String Container){
		String path = null;
		StringBuffer spath = null;
		spath = new StringBuffer();

		path = spath.append(BJCAROOT_Path).append(File.separator)
						  .append("Cert").append(File.separator)
						  .append(Container).append(File.separator)
						  .append(Container).append("-Signature.der").toString();
		return path;
	}

	/**
	 * 获取磁盘证书路径
	 */
	public String getDiskExchPfx(String Container){
		String path = null;
		StringBuffer spath = null;
		spath = new StringBuffer();

		path = spath.append(BJCAROOT_Path).append(File.separator)
						  .append("Cert").append(File.separator)
						  .append(Container).append(File.separator)
						  .append(Container).append("-Encipherment.pfx").toString();
		return path;
	}

	/**
	 * 获取磁盘证书路径
	 */
	public String getDiskSignPfx(String Container){
		String path = null;
		StringBuffer spath = null;
		spath = new StringBuffer();

		path = spath.append(BJCAROOT_Path).append(File.separator)
						  .append("Cert").append(File.separator)
						  .append(Container).append(File.separator)
						  .append(Container).append("-Signature.pfx").toString();
		return path;
	}
	/**
	 * 获得JKS路径
	 */
	public String getEnciphermentJksPath(String Container){
		String path = null;
		StringBuffer spath = null;
		spath = new StringBuffer();
		
		path = spath.append(BJCAROOT_Path).append(File.separator)
						.append("Cert").append(File.separator)
						.append(Container).append(File.separator)
						.append(Container).append("-Encipherment.jks").toString();
		return path;
	}
	
	public String getEnciphermentSm2Path(String Container){
		String path = null;
		StringBuffer spath = null;
		spath = new StringBuffer();
		
		path = spath.append(BJCAROOT_Path).append(File.separator)
						.append("Cert").append(File.separator)
						.append(Container).append(File.separator)
						.append(Container).append("-Encipherment.sm2").toString();
		return path;
	}
	/**
	 * 获得P7B证书存储路径
	 */
	public String getTrustP7b(String caType){
		String path = null;
		StringBuffer spath = null;
		spath = new StringBuffer();
		
		path = spath.append(BJCAROOT_Path).append(File.separator)
						.append("Trust").append(File.separator)
						.append("p7b").append(File.separator)
						.append(caType).append(".p7b").toString();	
		return path;
	}
	/**
	 * 获得CRL
	 */
	public String getTrustCrl(String caType){
		String path = null;
		StringBuffer spath = null;
		spath = new StringBuffer();
		
		// Builds a file in the same root/Trust/crl directory that CRLThread scans.
		path = spath.append(BJCAROOT_Path).append(File.separator)
						.append("Trust").append(File.separator)
						.append("crl").append(File.separator)
						.append(caType).append(".crl").toString();
		return path;
	}
	/**
	 * 获得XML配置文件
	 */
	public static String getXMLConfigue(){
		String path = null;
		StringBuffer spath = null;		
		spath = new StringBuffer();
		// The root is logged before use, so a null or overridden root shows up in the system log.
		LoggerUtil.systemlog("all", "getXMLConfigue method get root path == " + BJCAROOT_Path);
		path = spath.append(BJCAROOT_Path).append(File.separator)
						.append("BJCA_ServerConfig.xml").toString();
		return path;		
	}
	/**
	 * 获得XML配置文件
	 */
	public static String getOldXMLConfigue(){
		String path = null;
		StringBuffer spath = null;		
		spath = new StringBuffer();
		
		path = spath.append(BJCAROOT_Path).append(File.separator)
						.append("BJCA_SvrConfig.xml").toString();
		return path;		
	}
	/**
	 * 获得属性配置
	 */
	public static String getOldPropertyDirectory(){
		String path = null;
		StringBuffer spath = null;		
		spath = new StringBuffer();
		
		path = spath.append(BJCAROOT_Path).append(File.separator)
						.append("BJCA_SvrConfig.properties").toString();
		return path;		
	}

	public static String getOsFileSeparator(){
		// Returns the JVM's file.separator property, the same value File.separator comes from.
		String fileSep = System.getProperty("file.separator");
		return fileSep;
	}
	
	public static String getLicencePath(){
		String path = null;
		StringBuffer spath = null;		
		spath = new StringBuffer();
		
		path = spath.append(BJCAROOT_Path).append(File.separator)
						.append("Cert").append(File.separator)
						.append("licence").append(File.separator)
						.append("licence.der").toString();
		return path;		
	}
	//开发测试用
	public static void main(String[] arg){
		GetPathUtil.setConfigPath();
		System.out.println(GetPathUtil.getLicencePath());
	}

	public static String getBJCAROOT_Path() {
		return BJCAROOT_Path;
	}

	public static void setBJCAROOT_Path(String path) {
		// Replaces the shared root for every later path, including those built by instances that
		// already exist; getConfigPath returns this value while it is non-null.
		BJCAROOT_Path = path;
	}
	
	public static  String getDirPathFromFilePath(String filePath)
	{
		String dirPath = null;		
		// Splits at whichever separator comes last, e.g. "a/b\\c.txt" gives i=3, j=1 and returns
		// "a/b"; with neither separator both are -1 and substring throws.
		int i = filePath.lastIndexOf("\\");
		int j = filePath.lastIndexOf("/");
		if(i > j)
		{
			dirPath = filePath.substring(0, i);
		}
		else
		{
			dirPath = filePath.substring(0, j);
		}
		return dirPath;
	}
	
	public static void confirmDir(String dirPath)
	{
		File f = new File(dirPath);
		// mkdir makes only the last level, and its boolean result is not checked.
		if(f.exists() == false)
			f.mkdir();
	}

}
