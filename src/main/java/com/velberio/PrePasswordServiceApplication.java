/*
 * Inspects and edits the config.properties entry packed inside the running jar, driven by
 * command-line arguments. main sends a single argument starting with "-" to handleArgs, which can
 * print the manifest version, print a filtered or full decoded view of the config, or run a
 * one-off key initialisation through a class from Loader's class loader. Any other arguments are
 * parsed as key=value pairs and written back. Reading and writing share the same steps: find the
 * jar from this class's code source, open it with zip4j and stream the entry line by line. The
 * appid and preid values are Base64 encoded or decoded, and certPreKey and certEncryptKey go
 * through reflective encCertKey or decCertKey calls.
 */
package com.velberio;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import xjyb.com.alibaba.fastjson.JSONObject;
import xjyb.jarinjarloader.Loader;
import xjyb.net.lingala.zip4j.core.ZipFile;
import xjyb.net.lingala.zip4j.model.FileHeader;
import xjyb.net.lingala.zip4j.model.ZipParameters;
import xjyb.net.lingala.zip4j.util.Zip4jConstants;

public class PrePasswordServiceApplication {
	
    public static void main(String[] args) {
    	try {
    		//判断启动参数是否只有单参数且参数值以"-"开头
    		if(checkArgs(args)) {
    			//处理各种提示性启动参数的操作
    			handleArgs(args[0]);
    		} else {
    			//参数key=value形式转map
    			Map<String,String> map = parseMap(args);
    			//更新配置文件
    			updateConfig(map);
    			// Reached only when updateConfig returned without throwing; any parse, check or
    			// write failure goes to the catch below instead.
    			System.out.println("更新配置文件成功，5秒后自动关闭！");
    		}
		} catch (Exception e) {
    		e.printStackTrace();
    		// A non-zero status lets a calling script tell a failed run from a successful one.
    		System.exit(1);
		}
    }

	/**
	 * The checks are independent ifs, but a single string can match at most one of them; an
	 * unrecognised dash argument does nothing and the program ends normally.
	 */
	private static void handleArgs(String arg) throws Exception {
		//判断是否获取的是版本号
		if("-version".equals(arg) || "-v".equals(arg)) {
			// Reads Implementation-Version from the jar manifest; this is null when that attribute
			// is absent, and then "null" is printed.
			String ver = PrePasswordServiceApplication.class.getPackage().getImplementationVersion();
			System.out.println("cryptofront version: "+ver);
		}
		
		//判断是否获取的是配置文件
		if("-properties".equals(arg) || "-p".equals(arg)) {
			readConfig();
		}
		
		//判断是否获取的是配置文件全部信息
		if("-properties-all".equals(arg) || "-pa".equals(arg)) {
			readConfigAll();
		}
		
		//判断是否是启动测试
		if("-test".equals(arg) || "-t".equals(arg)) {
			testInit();
		}
	}
    
    /**
     * 判断启动参数是否只有单参数且参数值以"-"开头
     */
    private static boolean checkArgs(String[] args) {
    	// Example: no arguments, or "a=1 b=2", give false and go to parseMap; "-v" gives true; a
    	// single "a=1" gives false.
    	if(args == null || args.length != 1) {
    		return false;
    	} else {
    		if(args[0].startsWith("-")) {
				return true;
    		}
    		return false;
    	}
	}
	
	/**
     * 初始化操作测试
     * @throws Exception 
     */
    private static void testInit() throws Exception {
    	Thread.currentThread().setContextClassLoader(Loader.getClassLoader());
    	// Passing false defers static initialisation of the class until getInstance is first
    	// invoked.
    	Class<?> c=Class.forName("com.talbenix.SessionEncKeyImpl", false, Loader.getClassLoader());
    	Method getInstanceMethod = c.getMethod("getInstance");
    	Object sek = getInstanceMethod.invoke(null);
    	Method initSecureKey = sek.getClass().getMethod("initSecureKey", String.class);
    	// The returned string is parsed as JSON, and a status field of 0 counts as success.
    	String value = (String) initSecureKey.invoke(sek, "00000000000000000000000000000001");
		JSONObject json = JSONObject.parseObject(value);
		int status = json.getIntValue("status");
		if(status == 0) {
			System.out.println("初始化成功！");
		} else {
			System.out.println("初始化失败！");
		}
		// Exits with 0 whatever status came back, so only the printed message shows a failure.
		System.exit(0);
	}

    /**
     * 本地配置文件信息输出
     * @throws Exception
     */
    private static void readConfig() throws Exception{
    	//配置文件名
    	String configName = "config.properties";
    	//换行符
    	String separator = System.getProperty("line.separator");
    	//将所需打印的信息存入字符串中，最后一起打印
    	String properties = "";
    	//获取jar包路径
    	String jarPath = URLDecoder.decode(PrePasswordServiceApplication.class.getProtectionDomain().getCodeSource().getLocation().getPath(), "UTF-8");
		
        //读取当前jar包
        ZipFile zipFile = new ZipFile(jarPath);
        
        //获取配置文件
        FileHeader configHeader = zipFile.getFileHeader(configName);
        
        //获取文件流
        try(InputStream in = zipFile.getInputStream(configHeader);
        		//利用bufferedReader包装inputStream获取缓存区
        		BufferedReader br = new BufferedReader(new InputStreamReader(new BufferedInputStream(in),StandardCharsets.UTF_8));){
        	String line = null;
        	// Lines are read as UTF-8. Blank lines and lines whose first character is # are
        	// skipped, so a comment indented with spaces is still treated as a key line.
        	while((line = br.readLine()) != null) {
        		//只取配置文件中的有效行
        		if(line != null && line.trim().length() > 0 && !line.startsWith("#")) {
        			//截取出key
        			String key = line.split("=")[0].trim();
        			//截取出第一个“=”之后的value
        			String value = line.substring(line.indexOf("=")+1,line.length()).trim();
        			// Example: "appid=YWI=" gives key "appid" from the split, while the substring
        			// after the first "=" keeps the padding as "YWI=", which decodes to "ab".
        			if("appid".equalsIgnoreCase(key) || "preid".equalsIgnoreCase(key)) {
    					value = new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
        			} else if("certPreKey".equalsIgnoreCase(key) || "certEncryptKey".equalsIgnoreCase(key)) {
    					//解密配置文件中的密钥
    					Class<?> c=Class.forName("com.velberio.util.SecureCommonUtil", false, Loader.getClassLoader());
    					// The class and method are looked up by name at run time; if either is
    					// missing, the exception reaches main and the program exits with 1.
    					Method encCertKeyMethod = c.getMethod("decCertKey", String.class);
    					value = (String) encCertKeyMethod.invoke(null, value);
        			} else if(!"gateurl".equalsIgnoreCase(key) && !"certurl".equalsIgnoreCase(key) && !"certPreName".equalsIgnoreCase(key) && !"certEncryptName".equalsIgnoreCase(key)) {
        				// Only the id and key entries plus gateurl, certurl, certPreName and
        				// certEncryptName reach this short view; every other key is dropped.
        				continue;
        			}
        			//拼接为简单版配置文件内容
        			line = key + "=" + value;
            		// Output is collected in file order and printed once, after the stream has
            		// been closed.
            		properties += line + separator;
        		}
        	}
        }
		System.out.println(properties);
    }
    
    /**
     * 本地配置文件全部信息输出
     * @throws Exception
     */
    private static void readConfigAll() throws Exception{
    	//配置文件名
    	String configName = "config.properties";
    	//换行符
    	String separator = System.getProperty("line.separator");
    	//将所需打印的信息存入字符串中，最后一起打印
    	String properties = "";
    	//获取jar包路径
    	String jarPath = URLDecoder.decode(PrePasswordServiceApplication.class.getProtectionDomain().getCodeSource().getLocation().getPath(), "UTF-8");
		
        //读取当前jar包
        ZipFile zipFile = new ZipFile(jarPath);
        
        //获取配置文件
        FileHeader configHeader = zipFile.getFileHeader(configName);
        
        //获取文件流
        try(InputStream in = zipFile.getInputStream(configHeader);
        		//利用bufferedReader包装inputStream获取缓存区
        		BufferedReader br = new BufferedReader(new InputStreamReader(new BufferedInputStream(in),StandardCharsets.UTF_8));){
        	String line = null;
        	while((line = br.readLine()) != null) {
        		//只取配置文件中的有效行
        		if(line != null && line.trim().length() > 0 && !line.startsWith("#")) {
        			//截取出key
        			String key = line.split("=")[0].trim();
        			//截取出第一个“=”之后的value
        			String value = line.substring(line.indexOf("=")+1,line.length()).trim();
        			// Unlike readConfig, no key is skipped: every non-comment line is printed,
        			// with ids and keys decoded and other values shown as stored.
        			if("appid".equalsIgnoreCase(key) || "preid".equalsIgnoreCase(key)) {
    					//Base64解码id，恢复原内容
    					value = new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
        			}
        			if("certPreKey".equalsIgnoreCase(key) || "certEncryptKey".equalsIgnoreCase(key)) {
    					//解密配置文件中的密钥
    					Class<?> c=Class.forName("com.velberio.util.SecureCommonUtil", false, Loader.getClassLoader());
    					Method encCertKeyMethod = c.getMethod("decCertKey", String.class);
    					value = (String) encCertKeyMethod.invoke(null, value);
        			}
					//拼接为简单版配置文件内容
					line = key + "=" + value;
            		properties += line + separator;
        		}
        	}
        }
		System.out.println(properties);
    }
    
	/**
     * 更新配置文件
     * @param map 需要更改的配置文件键值对
     * @throws Exception 
     */
    private static void updateConfig(Map<String, String> map) throws Exception {
		//配置文件名
		String configName = "config.properties";
		//换行符
		byte[] lineSeparator = System.getProperty("line.separator").getBytes(StandardCharsets.UTF_8);
		//获取jar包路径
    	String jarPath = URLDecoder.decode(PrePasswordServiceApplication.class.getProtectionDomain().getCodeSource().getLocation().getPath(), "UTF-8");
		
        //读取当前jar包
        ZipFile zipFile = new ZipFile(jarPath);
        
        //获取配置文件
        FileHeader configHeader = zipFile.getFileHeader(configName);
        
        //生成ZipParameters，确保写入后的属性是一样的
        ZipParameters parameters = createZipParameters(configName);
        
        //创建ByteArrayInputStream
        ByteArrayInputStream bais = null;
        
        //获取文件流
        try(InputStream in = zipFile.getInputStream(configHeader);
        		//利用bufferedReader包装inputStream获取缓存区
        		BufferedReader br = new BufferedReader(new InputStreamReader(new BufferedInputStream(in),StandardCharsets.UTF_8));){
        	//读取到内存后更新ByteArrayOutputStream，再通过addStream覆写zip包中相应配置文件
        	ByteArrayOutputStream baos = new ByteArrayOutputStream();
        	String line = null;
        	while((line = br.readLine()) != null) {
        		//只取有效行
        		if(line != null && line.trim().length() > 0) {
        			//截取出key
        			String key = line.split("=")[0].trim();
        			//对需要额外处理的配置才处理
        			if(map.containsKey(key)) {
    					//取出value
    					String value = map.get(key);
    					//检查提交key与value的匹配性（长度、格式、是否为URL）等
    					checkKey(key, value);
    					// checkKey sees the plain typed value before encoding. A valid
    					// 32-character hex appid is stored as its 44-character Base64 form (32
    					// bytes give ceil(32/3)*4 = 44).
    					if("appid".equalsIgnoreCase(key) || "preid".equalsIgnoreCase(key)) {
	    					//将id转换为Base64编码
	    					value = Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8));
    					} 
    					if("certPreKey".equalsIgnoreCase(key) || "certEncryptKey".equalsIgnoreCase(key)) {
	    					//加密配置文件中的密钥
	    					Class<?> c=Class.forName("com.velberio.util.SecureCommonUtil", false, Loader.getClassLoader());
	    					// encCertKey is the write-side counterpart of the decCertKey used when
	    					// reading.
	    					Method encCertKeyMethod = c.getMethod("encCertKey", String.class);
	    					value = (String) encCertKeyMethod.invoke(null, value);
    					}
        				//拼接为简单版配置文件内容
        				line = key + "=" + value;
        			}
            		// Lines without a matching key, including # lines, are copied unchanged. Every
            		// line ends with the platform separator, and blank lines are dropped from the
            		// rewritten entry.
            		baos.write(line.getBytes(StandardCharsets.UTF_8));
            		baos.write(lineSeparator);
        		}
        	}
        	// The whole new entry is buffered in memory, so bais still holds it after the reader
        	// closes.
        	bais = new ByteArrayInputStream(baos.toByteArray());
        }
		//通过addStream覆写zip包中相应配置文件，非windows系统先删除旧文件
		if(!System.getProperty("os.name").toLowerCase().contains("windows")) {
			// On non-Windows systems the old entry is removed first; on Windows addStream is
			// called while it is still present.
			zipFile.removeFile(configName);
		}
		// parameters names the entry config.properties, so the stream is written at the same path.
		zipFile.addStream(bais, parameters);
	}
	
    /**
     * 生成ZipParameters，确保写入后的属性是一样的
     */
	private static ZipParameters createZipParameters(String name) {
    	ZipParameters parameters = new ZipParameters();
        parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
        parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
        // Marks the source as an in-memory stream rather than a disk file; together with the name
        // set below, this lets addStream place the data.
        parameters.setSourceExternalStream(true);
        parameters.setFileNameInZip(name);
        return parameters;
	}

	/**
     * 参数字符串转换为Map
     * @throws Exception
     */
	private static Map<String, String> parseMap(String[] args) throws Exception {
		// Running with no arguments ends here, because checkArgs returns false for an empty array.
		if(args == null || args.length == 0) {
			throw new Exception("参数格式不正确！正确参数格式【key1=value1 key2=value2】");
		}
		Map<String, String> map = new HashMap<>();
		for(String keyVal : args) {
			if(keyVal != null && keyVal.trim().length() != 0) {
				//按"="分割
				String[] tmp = keyVal.trim().split("=");
				//当传参key=时，tmp只有一个值
				if(tmp.length == 1) {
					// Example: "certurl=" splits to ["certurl"] because trailing empty strings are
					// dropped, so an empty value is stored. An argument with no "=" at all also
					// maps its text to "".
					map.put(tmp[0], "");
				} else if(tmp.length == 2){
					// Example: "appid=ab==" splits to ["appid","ab"], and the substring restores
					// "ab==". A value such as "a=b=c" yields three parts and falls to the
					// exception.
					map.put(tmp[0], keyVal.trim().substring(keyVal.trim().indexOf("=")+1));
				} else {
					throw new Exception("参数格式不正确！正确参数格式【key1=value1 key2=value2】");
				}
			}
		}
		// When a key is given twice, the later pair overwrites the earlier one.
		return map;
	}

	/**
     * 检查提交key与value的匹配性（长度、格式、是否为URL）等
     */
	private static void checkKey(String key, String value) {
		// Only the exact lowercase names appid, preid and gateurl are checked; any other key
		// passes with its value unchecked.
		switch(key) {
		case "appid":
			if(value.length() != 32) {
				throw new IllegalArgumentException("appid长度必须是32位！");
			}
			// The regex alone would imply length 32, but checking length first gives that case its
			// own message.
			if(!value.matches("^[0-9a-fA-F]{32}$")) {
				throw new IllegalArgumentException("appid必须是16进制字符串！");
			}
			break;
		case "preid":
			if(value.length() != 32) {
				throw new IllegalArgumentException("preid长度必须是32位！");
			}
			if(!value.matches("^[0-9a-fA-F]{32}$")) {
				throw new IllegalArgumentException("preid必须是16进制字符串！");
			}
			break;
		case "gateurl":
			// Only the scheme prefix is checked; the rest of the address is accepted as given.
			if(!value.startsWith("http://") && !value.startsWith("https://")) {
				throw new IllegalArgumentException("请输入正确的gateurl地址！");
			}
			break;
		default:
			break;
		}
	}
}
