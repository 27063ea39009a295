/*
 * Keeps one static registry of cryptographic providers keyed by name. initProvider builds and
 * registers a provider, and openProvider returns the registered one, so initProvider must succeed
 * for a name before openProvider is called with it. The name BJCAJE maps to the JeProvider
 * instance, and each of the four device names maps to a new CommonJni built with that name. The
 * table is static, so every caller shares it whichever Gaia reference they hold.
 */
package cn.org.bjca.gaia.assemb.security;

import cn.org.bjca.gaia.assemb.base.CommonJni;
import cn.org.bjca.gaia.assemb.base.GaiaProvider;
import cn.org.bjca.gaia.assemb.base.JeProvider;
import cn.org.bjca.gaia.assemb.exception.PkiException;

import java.util.concurrent.ConcurrentHashMap;

public class Gaia {

    /**
     * je 
     */
    public static final String                          BJCA_JE_PROVIDER         = "BJCAJE";

    /**
     * 调用本地so接口
     */
    public static final String                          BJCA_SO_PROVIDER         = "BJCASO";
    
    /**
    * 三未信安 密码卡
    */
   public static final String         SANSEC_CARD_PROVIDER  = "SANSEC_CARD";
   
   /**
    * 飞天 密码卡
    */
  public static final String         FISHMAN_CARD_PROVIDER  = "FISHMAN_CARD";
  
  /**
   * 密码卡
   */
 public static final  String         BJCA_CARD_PROVIDER     = "BJCA_CARD";
 
  
    /**
     * 单例
     */
    private static volatile Gaia                        gaia                     = null;

    /**
     * 加密算法Provider容器存储表
     */
    private static ConcurrentHashMap<String, GaiaProvider> providerTable = new ConcurrentHashMap<>();
    
    private Gaia(){
        
    }
    
    /**
     * 获取Gaia单例
     */
    public static Gaia getInstance() {

        // Double-checked locking keeps the lock off the path once gaia is set. Marking gaia
        // volatile makes other threads see the object only after it is fully built.
        if (gaia == null) {
            synchronized (Gaia.class) {
                if (gaia == null) {
                    gaia = new Gaia();
                }
            }
        }

        return gaia;

    }
    
    
    /**
     * 函     数: initProvider <br>
     * 描     述: 初始化密码设备 <br>
     * @param providerName Provider名称
     * @return 返回初始化是否成功
     */
    public boolean initProvider(String providerName) throws PkiException {
       try {
           
            // A name that is already registered returns true at once, so repeated calls keep the
            // first provider. A null name makes ConcurrentHashMap throw NullPointerException,
            // which the catch below wraps.
            if( providerTable.containsKey(providerName)){
                
                return true;
            }
            
            
            if( Gaia.BJCA_JE_PROVIDER.equals(providerName)){
                
                
                JeProvider p = JeProvider.getInstance();
                
                providerTable.put(providerName, p);
                
                return true;
            }
            
            
            if( Gaia.BJCA_SO_PROVIDER.equals(providerName)
                || Gaia.SANSEC_CARD_PROVIDER.equals(providerName)
                || Gaia.FISHMAN_CARD_PROVIDER.equals(providerName)
                || Gaia.BJCA_CARD_PROVIDER.equals(providerName)){
                
                CommonJni p = new CommonJni(providerName);
                
                providerTable.put(providerName, p);
                
                return true;
            }
            
            // This is thrown inside the try, so the catch wraps it again. The caller gets code
            // 11000001 with this exception as its cause.
            throw new PkiException("11000001", "初始化加密设备失败 不支持的Provider类型 " + providerName);
            
        } catch (Exception e) {
            
            // Every failure, including CommonJni construction errors, comes out as one
            // PkiException with code 11000001.
            throw new PkiException("11000001", "初始化加密设备失败 " + providerName, e);
        }
    }
    
    
    /**
     * 函     数: openProvider <br>
     * 描     述: 打开provider <br>
     * @return 返回已初始化的Provider
     */
    public GaiaProvider openProvider(String providerName) throws PkiException {
       
            GaiaProvider provider = providerTable.get(providerName);
            
            // Null means initProvider has not yet succeeded for this name.
            if( provider == null ){
                
                throw new PkiException("11000002", "密码设备未进行初始化 " + providerName );
                
            }
        
            return provider;
    }
    
    
}
