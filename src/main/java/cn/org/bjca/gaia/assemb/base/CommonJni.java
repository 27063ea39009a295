/*
 * Wraps a native cryptographic host behind a provider API covering key generation, hashing, HMAC,
 * signatures, symmetric and asymmetric encryption, SM9 identity-based operations,
 * format-preserving encryption and in-device key management. One static host object is shared by
 * all instances. Each instance holds its own device handle and an opened flag, and the
 * device-bound calls check that flag first. Low-level methods return null, false or 0 when the
 * device is not open or the host returns a zero handle. The policy-level methods map an algorithm
 * name to a native id, take the key either as bytes or as a device slot index, create a
 * short-lived native key, hash or HMAC object, use it and then destroy it, turning null results
 * into exceptions with numeric codes. SM9 operations reuse static master key pairs that are
 * generated the first time each type is needed.
 */
package cn.org.bjca.gaia.assemb.base;

import cn.org.bjca.gaia.assemb.constant.AlgConstant;
import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.gaia.assemb.param.AlgPolicy;
import cn.org.bjca.gaia.assemb.param.BjcaKey;
import cn.org.bjca.gaia.assemb.param.BjcaKeyPair;
import cn.org.bjca.gaia.assemb.param.GenKeyParam;
import cn.org.bjca.gaia.assemb.param.IVParam;
import cn.org.bjca.gaia.assemb.param.SM3Param;
import cn.org.bjca.gaia.assemb.util.ByteArrayUtil;
import cn.org.bjca.gaia.assemb.util.KeyPairUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Instances cannot do device work until a device is opened, either by the int or String
 * constructor or by calling openDevice after the no-arg constructor.
 */
public class CommonJni
  implements GaiaProvider
{
  /**
   * Device type codes handed to openDevice. The String constructor maps each of its four accepted
   * provider names to one of these, and the high-level methods compare deviceType with
   * SCF_DEVICE_SOFT to choose where the key comes from.
   */
  public static int SCF_DEVICE_SOFT = 1;

  public static int SCF_DEVICE_SANSEC = 2;

  public static int SCF_DEVICE_FISHMAN = 3;

  public static int SCF_DEVICE_BJCA = 4;

  /**
   * Direction flag passed as encType when a native symmetric object is created. Encrypt paths pass
   * SCF_SYMM_ENCRYPT and decrypt paths pass SCF_SYMM_DECRYPT.
   */
  public static int SCF_SYMM_ENCRYPT = 1;

  public static int SCF_SYMM_DECRYPT = 0;

  /**
   * Key usage codes. SCF_KEY_TYPE_SIGN is the usage passed when the public key of a newly
   * generated in-card pair is exported.
   */
  public static int SCF_KEY_TYPE_ENC = 1;

  public static int SCF_KEY_TYPE_SIGN = 2;

  /**
   * Padding codes for native symmetric objects. The FPE methods pass a literal 0, which equals
   * SCF_SYMM_NOPADDING; every other symmetric path takes its code from
   * AlgConstant.convertAlgNameToJniPaddingId.
   */
  public static int SCF_SYMM_NOPADDING = 0;

  public static int SCF_SYMM_PKCS5PADDING = 1;

  public static int SCF_SYMM_PKCS7PADDING = 2;

  /**
   * Algorithm identifiers for the native layer. This class reads only SGD_SM4_GCM, SGD_SM4_CCM,
   * SGD_AES_GCM and SGD_AES_CCM, all in checkSymAlgIsAEAD. The policy methods get their ids from
   * AlgConstant.convertAlgNameToJniId, so AEAD handling starts only when that mapping returns one
   * of these four values.
   */
  public static int SGD_SM1_ECB = 257;

  public static int SGD_SM1_CBC = 258;

  public static int SGD_SM1_CFB = 260;

  public static int SGD_SM1_OFB = 264;

  public static int SGD_SM1_MAC = 272;

  public static int SGD_SM1_CTR = 288;

  public static int SGD_SSF33_ECB = 513;

  public static int SGD_SSF33_CBC = 514;

  public static int SGD_SSF33_CFB = 516;

  public static int SGD_SSF33_OFB = 520;

  public static int SGD_SSF33_MAC = 528;

  public static int SGD_SSF33_CTR = 544;

  public static int SGD_SM4_ECB = 1025;

  public static int SGD_SM4_CBC = 1026;

  public static int SGD_SM4_CFB = 1028;

  public static int SGD_SM4_OFB = 1032;

  public static int SGD_SM4_MAC = 1040;

  public static int SGD_SM4_CTR = 1056;

  public static int SGD_SM4_BC = 1088;

  public static int SGD_SM4_OFBNLF = 1152;

  public static int SGD_SM4_XTS = 16778240;

  public static int SGD_SM4_GCM = 33555456;

  public static int SGD_SM4_CCM = 67109888;

  public static int SGD_ZUC_EEA3 = 2049;

  public static int SGD_ZUC_EIA3 = 2050;

  public static int SGD_AES_ECB = 268436481;

  public static int SGD_AES_CBC = 268436482;

  public static int SGD_AES_CFB = 268436484;

  public static int SGD_AES_OFB = 268436488;

  public static int SGD_AES_MAC = 268436496;

  public static int SGD_AES_CTR = 268436512;

  public static int SGD_SM1_FPE = 134217984;

  public static int SGD_SSF33_FPE = 134218240;

  public static int SGD_SM4_FPE = 134218752;

  public static int SGD_AES_FPE = 402654208;

  public static int SGD_AES_BC = 268436544;

  public static int SGD_AES_OFBNLF = 268436608;

  public static int SGD_AES_XTS = 285213696;

  public static int SGD_AES_GCM = 301990912;

  public static int SGD_AES_CCM = 335545344;

  public static int SGD_3DES_ECB = 268437505;

  public static int SGD_3DES_CBC = 268437506;

  public static int SGD_3DES_CFB = 268437508;

  public static int SGD_3DES_OFB = 268437512;

  public static int SGD_3DES_MAC = 268437520;

  public static int SGD_RSA = 65536;

  public static int SGD_SM2 = 131328;

  public static int SGD_SM2_1 = 131584;

  public static int SGD_SM2_2 = 132096;

  public static int SGD_SM2_3 = 133120;

  public static int SGD_SM9 = 262400;

  public static int SGD_SM9_1 = 262656;

  public static int SGD_SM9_2 = 263168;

  public static int SGD_SM9_3 = 264192;

  public static int SGD_SM3 = 1;

  public static int SGD_SHA1 = 2;

  public static int SGD_SHA256 = 4;

  public static int SGD_SHA224 = 8;

  public static int SGD_SHA384 = 16;

  public static int SGD_SHA512 = 32;

  public static int SGD_SM3_RSA = 65537;

  public static int SGD_SHA1_RSA = 65538;

  public static int SGD_SHA256_RSA = 65540;

  public static int SGD_SM3_SM2 = 131585;

  public static int SGD_SM3_SM9 = 262657;

  public static int SGD_ED25519 = 268500992;
  /**
   * Native host shared by all instances. It is set by the static initialiser, cleared by
   * terminateInstance, and handed to every key, hash and HMAC wrapper so they all call back
   * through the same host.
   */
  static SCFJniHost jnihost_;
  /**
   * Native handle of the device this instance opened; 0 means no device, and openDevice treats a 0
   * return as failure. closeDevice leaves the old value in place, so the opened flag, not this
   * handle, decides whether calls go ahead.
   */
  private long hdev_ = 0L;
  /**
   * Gate checked by the device-bound methods. While it is false they return null, false or 0
   * without calling the host.
   */
  private boolean bOpened_ = false;
  /**
   * Static caches of SM9 master key pairs, one each for sign, exchange and encrypt, shared by all
   * instances. Once genKeyPairSM9Master fills an entry, index 0 holds the public key and index 1
   * the private key; null means the pair has not been generated yet.
   */
  public static byte[][] masterSignKeySM9;
  public static byte[][] masterExchangeKeySM9;
  public static byte[][] masterEncryptKeySM9;
  /**
   * Set only by the String constructor; the other constructors leave it at 0. Since 0 never equals
   * SCF_DEVICE_SOFT, high-level methods on those instances use device slots unless a key's ID is
   * -1.
   */
  private int deviceType = 0;

  static {
	  // The class starts with no host and no cached SM9 master keys, then fetches the host once at
	  // class load. If SCFJniHost.getInstance returns null, jnihost_ stays null and every
	  // constructor throws.
	  jnihost_ = null;
	  masterSignKeySM9 = ((byte[][])null);
	  masterExchangeKeySM9 = ((byte[][])null);
	  masterEncryptKeySM9 = ((byte[][])null);

	    initializeInstance();
  }

  /**
   * Repeated calls are harmless: an existing host is kept, and a new one is fetched only when the
   * field is null. Call it again after terminateInstance before creating new instances.
   */
  public static void initializeInstance()
  {
    if (jnihost_ != null){
      return;
    }
    jnihost_ = SCFJniHost.getInstance();
  }

  /**
   * Releases the shared host for every instance at once. Later calls on existing instances go
   * through the now-null static field, so run this only after all instances are done.
   */
  public static void terminateInstance() {
    if (jnihost_ != null) {
      SCFJniHost.Release();
      jnihost_ = null;
    }
  }

  /**
   * Checks only that the host exists and opens no device. bOpened_ stays false, so every
   * device-bound method returns null or false until openDevice succeeds.
   */
  public CommonJni() throws Exception {
    if (jnihost_ == null)
      throw new Exception("Can not get CommonJni instance!");
  }

  /**
   * Opens the given device type and throws if the host returns a zero handle. The deviceType field
   * is not assigned here and keeps its default 0.
   */
  public CommonJni(int deviceType)
    throws Exception
  {
    if (jnihost_ == null) {
      throw new Exception("Can not get CommonJni instance!");
    }if (!openDevice(deviceType))
      throw new Exception("Can openDevice(deviceType:" + deviceType + ")!");
  }

  /**
   * Maps a provider name to a device type and opens that device. A name outside the four
   * recognised strings opens nothing, which leaves bOpened_ false and leads to the 11000002
   * exception, the same as a failed open. A null name throws NullPointerException from equals.
   */
  public CommonJni(String providerName)
    throws Exception
  {
    if (jnihost_ == null) {
      throw new PkiException("11000001", "初始化加密设备失败 ");
    }
    // Each branch stores the open result and the type together, so deviceType is set even when the
    // open fails. The check below rejects that case before the instance can be used.
    if (providerName.equals("BJCASO")) { this.bOpened_ = openDevice(SCF_DEVICE_SOFT); this.deviceType = SCF_DEVICE_SOFT; }
    else if (providerName.equals("SANSEC_CARD")) { this.bOpened_ = openDevice(SCF_DEVICE_SANSEC); this.deviceType = SCF_DEVICE_SANSEC; }
    else if (providerName.equals("FISHMAN_CARD")) { this.bOpened_ = openDevice(SCF_DEVICE_FISHMAN); this.deviceType = SCF_DEVICE_FISHMAN; }
    else if (providerName.equals("BJCA_CARD")) { this.bOpened_ = openDevice(SCF_DEVICE_BJCA); this.deviceType = SCF_DEVICE_BJCA; }
    if (!this.bOpened_)
      throw new PkiException("11000002", "密码设备未进行初始化 ");
  }

  public String getVersion()
  {
    return jnihost_.getSCFVersion();
  }

  public boolean setParam(String key, String value)
  {
    return jnihost_.setSCFParam(key, value);
  }

  /**
   * Stores the handle the host returns and sets the opened flag only when the handle is non-zero;
   * a zero handle makes this return false.
   */
  public boolean openDevice(int deviceType) {
    this.hdev_ = jnihost_.openDevice(deviceType);
    if (this.hdev_ == 0L) {
      return false;
    }
    this.bOpened_ = true;
    return true;
  }

  /**
   * The flag is cleared before the native close, so the instance stops making device calls even if
   * the close reports failure. The return value is the host's close result.
   */
  public boolean closeDevice() {
    this.bOpened_ = false;
    return jnihost_.closeDevice(this.hdev_);
  }

  /**
   * Returns length random bytes from the open device, or null when no device is open.
   */
  public byte[] generateRandom(int length)
  {
    if (!this.bOpened_) {
      return null;
    }
    return jnihost_.generateRandom(this.hdev_, length);
  }

  /**
   * Pattern shared by the factory methods below: null when the device is not open or the host
   * returns a zero handle, otherwise a wrapper around the native object bound to the shared host.
   * The caller owns the wrapper and must call destroy on it; the high-level methods here destroy
   * it after use.
   */
  public CommonJniAsymKey genKeyPair(int algId, int keyLen)
  {
    if (!this.bOpened_)
      return null;
    long hAsymKey = jnihost_.genKeyPair(this.hdev_, algId, keyLen);
    if (hAsymKey == 0L) {
      return null;
    }
    return new CommonJniAsymKey(jnihost_, hAsymKey);
  }

  public CommonJniAsymKey createAsymKeyFromPubKey(byte[] pubKey)
  {
    if (!this.bOpened_)
      return null;
    long hAsymKey = jnihost_.createAsymObjectFromPubKey(this.hdev_, pubKey);
    if (hAsymKey == 0L) {
      return null;
    }
    return new CommonJniAsymKey(jnihost_, hAsymKey);
  }

  public CommonJniAsymKey createAsymKeyFromPriKey(byte[] priKey)
  {
    if (!this.bOpened_) {
      return null;
    }
    long hAsymKey = jnihost_.createAsymObjectFromPriKey(this.hdev_, priKey);
    if (hAsymKey == 0L) {
      return null;
    }
    return new CommonJniAsymKey(jnihost_, hAsymKey);
  }

  /**
   * keyIndex names a slot inside the device, and algId picks which kind of key in that slot is
   * bound. The signing paths pass the RSA or SM2 id here; encrypt and decrypt pass the policy's
   * own id.
   */
  public CommonJniAsymKey createAsymKeyFromKeyIndex(int algId, int keyIndex)
  {
    if (!this.bOpened_)
      return null;
    long hAsymKey = jnihost_.createAsymObjectFromKeyIndex(this.hdev_, algId, keyIndex);
    if (hAsymKey == 0L) {
      return null;
    }
    return new CommonJniAsymKey(jnihost_, hAsymKey);
  }

  public CommonJniHmac createHmac(int hashAlgor, byte[] key)
  {
    if (!this.bOpened_) {
      return null;
    }
    long hHmac = jnihost_.createHmacObject(this.hdev_, hashAlgor, key);
    if (hHmac == 0L) {
      return null;
    }
    return new CommonJniHmac(jnihost_, hHmac);
  }

  /**
   * pubKey and userId may both be null. hash passes them only for names in sm2HashAlgs when an
   * SM3Param is present.
   */
  public CommonJniHash createHash(int hashAlgor, byte[] pubKey, byte[] userId)
  {
    if (!this.bOpened_)
      return null;
    long hHash = jnihost_.createHashObject(this.hdev_, hashAlgor, pubKey, userId);
    if (hHash == 0L) {
      return null;
    }
    return new CommonJniHash(jnihost_, hHash);
  }

  /**
   * encType sets the direction (SCF_SYMM_ENCRYPT or SCF_SYMM_DECRYPT) and padType the padding
   * code. iv is null for names that checkPolicyTypeIv does not flag.
   */
  public CommonJniSymKey createSymKeyFromKey(int symAlgor, int padType, int encType, byte[] key, byte[] iv)
  {
    if (!this.bOpened_) {
      return null;
    }
    long hSymKey = jnihost_.createSymObjectFromKey(this.hdev_, symAlgor, padType, encType, key, iv);
    if (hSymKey == 0L) {
      return null;
    }
    return new CommonJniSymKey(jnihost_, hSymKey);
  }

  /**
   * Same as createSymKeyFromKey, but binds the key held in device slot keyIndex instead of taking
   * key bytes.
   */
  public CommonJniSymKey createSymKeyFromKeyIndex(int symAlgor, int padType, int encType, int keyIndex, byte[] iv)
  {
    if (!this.bOpened_) {
      return null;
    }
    long hSymKey = jnihost_.createSymObjectFromKeyIndex(this.hdev_, symAlgor, padType, encType, keyIndex, iv);
    if (hSymKey == 0L) {
      return null;
    }
    return new CommonJniSymKey(jnihost_, hSymKey);
  }

  /**
   * True only for the four GCM/CCM ids. The AEAD-aware overloads use it to decide whether to set
   * nonce, associated data and tag, and whether the tag is appended to or split from the
   * ciphertext.
   */
  public boolean checkSymAlgIsAEAD(int symAlgor) {
    return (symAlgor == SGD_SM4_GCM) || (symAlgor == SGD_SM4_CCM) || (symAlgor == SGD_AES_GCM) || (symAlgor == SGD_AES_CCM);
  }

  /**
   * keyLen is a byte count here. genSymmKey(AlgPolicy, int) divides its bit length by 8 first, so
   * a 128-bit request arrives as 16 and returns 16 random bytes, or null when no device is open.
   */
  public byte[] genSymmKey(int algId, int keyLen) {
    return generateRandom(keyLen);
  }

  /**
   * Asks the host for a comma-separated list of three counts and returns the one at keyType; the
   * public getters use 0 for symmetric, 1 for SM2 and 2 for RSA. Returns 0 when the device is not
   * open, the host returns null, or the list does not have exactly three fields. A non-numeric
   * field throws NumberFormatException. Example: "64,32,16" gives 32 for keyType 1.
   */
  private int getKeyMaxNumber(int keyType)
  {
    if (!this.bOpened_)
      return 0;
    String keyInfo = jnihost_.getKeyMaxNumber(this.hdev_);
    if (keyInfo == null)
      return 0;
    String[] strArr = keyInfo.split(",");
    if (strArr.length != 3)
      return 0;
    return Integer.parseInt(strArr[keyType]);
  }

  public int getDeviceMaxSymKeyNumber()
  {
    return getKeyMaxNumber(0);
  }

  public int getDeviceMaxSM2KeyNumber()
  {
    return getKeyMaxNumber(1);
  }

  public int getDeviceMaxRSAKeyNumber()
  {
    return getKeyMaxNumber(2);
  }

  /**
   * Parses the host's key listing. Entries are separated by "&&&" and each has three '|'-separated
   * fields: the first is a slot number and the second a type name, compared exactly with keyType.
   * Entries with another field count or another type are skipped. Example:
   * "1|SM2|a&&&2|RSA|b&&&3|SM2|c" with keyType "SM2" returns {1, 3}.
   */
  private int[] enumAsymmKeyInDevice(String keyType)
  {
    if (!this.bOpened_)
      return null;
    String keyInfo = jnihost_.enumAsymKeyInDevice(this.hdev_);
    if (keyInfo == null)
      return null;
    // String.split drops trailing empty strings, so a listing made only of separators gives length
    // 0 and an empty array. An empty listing gives one empty entry, which fails the three-field
    // test and also ends as an empty array.
    String[] strArr = keyInfo.split("&&&");
    if (strArr.length == 0) {
      return new int[0];
    }
    int[] allKeyArray = new int[strArr.length];
    int expectCount = 0;
    for (String s : strArr) {
      // The pipe is escaped because split takes a regular expression, and a bare '|' would match
      // the empty string between every character.
      String[] keyInfoArray = s.split("\\|");
      if ((keyInfoArray.length == 3) && 
        (keyInfoArray[1].equals(keyType)))
      {
        allKeyArray[(expectCount++)] = Integer.parseInt(keyInfoArray[0]);
      }
    }
    // allKeyArray is sized for every entry, but only the first expectCount slots are filled. Those
    // are copied into an array of exactly that size.
    int[] returnArray = new int[expectCount];
    System.arraycopy(allKeyArray, 0, returnArray, 0, expectCount);
    return returnArray;
  }

  /**
   * Same parsing as enumAsymmKeyInDevice, except that every three-field entry counts whatever its
   * type field says.
   */
  public int[] enumSymKeyInDevice()
  {
    if (!this.bOpened_)
      return null;
    String keyInfo = jnihost_.enumSymKeyInDevice(this.hdev_);
    if (keyInfo == null)
      return null;
    String[] strArr = keyInfo.split("&&&");
    if (strArr.length == 0) {
      return new int[0];
    }
    int[] allKeyArray = new int[strArr.length];
    int expectCount = 0;
    for (String s : strArr) {
      String[] keyInfoArray = s.split("\\|");
      if (keyInfoArray.length == 3) {
        allKeyArray[(expectCount++)] = Integer.parseInt(keyInfoArray[0]);
      }
    }
    int[] returnArray = new int[expectCount];
    System.arraycopy(allKeyArray, 0, returnArray, 0, expectCount);
    return returnArray;
  }

  public int[] enumRSAKeyInDevice() {
    return enumAsymmKeyInDevice("RSA");
  }

  public int[] enumSM2KeyInDevice() {
    return enumAsymmKeyInDevice("SM2");
  }

  /**
   * Key management wrappers from here on: each returns false, or null for the backup calls,
   * without calling the host when no device is open. Otherwise the host's result is returned
   * unchanged, with keyIndex naming the device slot.
   */
  public boolean generateSymKeyInDevice(int keyIndex, int keyLen) {
    if (!this.bOpened_)
      return false;
    return jnihost_.generateSymKeyInDevice(this.hdev_, keyIndex, keyLen);
  }

  public boolean importSymKeyToDevice(int keyIndex, byte[] key)
  {
    if (!this.bOpened_)
      return false;
    return jnihost_.importSymKeyToDevice(this.hdev_, keyIndex, key);
  }

  public boolean deleteSymKeyFromDevice(int keyIndex)
  {
    if (!this.bOpened_)
      return false;
    return jnihost_.deleteSymKeyFromDevice(this.hdev_, keyIndex);
  }

  public byte[] backupSymKeyFromDevice(int keyIndex, byte[] passwd)
  {
    if (!this.bOpened_)
      return null;
    return jnihost_.backupSymKeyFromDevice(this.hdev_, keyIndex, passwd);
  }

  public boolean restoreSymKeyToDevice(int keyIndex, byte[] backupInfo, byte[] passwd)
  {
    if (!this.bOpened_)
      return false;
    return jnihost_.restoreSymKeyToDevice(this.hdev_, keyIndex, backupInfo, passwd);
  }

  public boolean generateKeyPairInDevice(int keyIndex, int asymAlgor, int keySize)
  {
    if (!this.bOpened_)
      return false;
    return jnihost_.generateKeyPairInDevice(this.hdev_, keyIndex, asymAlgor, keySize);
  }

  public boolean importKeyPairToDevice(int keyIndex, int asymAlgor, byte[] priKey, byte[] pubKey)
  {
    if (!this.bOpened_)
      return false;
    return jnihost_.importKeyPairToDevice(this.hdev_, keyIndex, asymAlgor, priKey, pubKey);
  }

  public boolean deleteKeyPairFromDevice(int keyIndex, int asymAlgor)
  {
    if (!this.bOpened_)
      return false;
    return jnihost_.deleteKeyPairFromDevice(this.hdev_, keyIndex, asymAlgor);
  }

  public byte[] backupKeypairFromDevice(int keyIndex, int asymAlgor, byte[] passwd)
  {
    if (!this.bOpened_)
      return null;
    return jnihost_.backupKeypairFromDevice(this.hdev_, keyIndex, asymAlgor, passwd);
  }

  public boolean restoreKeyPairToDevice(int keyIndex, byte[] backupInfo, byte[] passwd)
  {
    if (!this.bOpened_)
      return false;
    return jnihost_.restoreKeyPairToDevice(this.hdev_, keyIndex, backupInfo, passwd);
  }

  /**
   * keyUsage selects which public key of the slot is exported; genKeyPair(AlgPolicy, int) passes
   * SCF_KEY_TYPE_SIGN.
   */
  public byte[] exportPubicKeyFromDevice(int keyIndex, int keyUsage, int asymAlgor)
  {
    if (!this.bOpened_)
      return null;
    return jnihost_.exportPubicKeyFromDevice(this.hdev_, keyIndex, keyUsage, asymAlgor);
  }

  public byte[] backupAllKeyFromDevice(byte[] passwd)
  {
    if (!this.bOpened_)
      return null;
    return jnihost_.backupAllKeyFromDevice(this.hdev_, passwd);
  }

  public boolean restoreAllKeyToDevice(byte[] backupInfo, byte[] passwd)
  {
    if (!this.bOpened_)
      return false;
    return jnihost_.restoreAllKeyToDevice(this.hdev_, backupInfo, passwd);
  }

  public byte[] generateRangeRandom(byte[] range)
  {
    if (!this.bOpened_)
      return null;
    return jnihost_.generateRangeRandom(this.hdev_, range);
  }

  /**
   * Big-number and point helpers: the byte arrays go to the host unchanged and its result comes
   * back unchanged, or null when no device is open.
   */
  public byte[] bigIntegerModAdd(byte[] a, byte[] b, byte[] m)
  {
    if (!this.bOpened_)
      return null;
    return jnihost_.bigIntegerModAdd(this.hdev_, a, b, m);
  }

  public byte[] bigIntegerModSub(byte[] a, byte[] b, byte[] m)
  {
    if (!this.bOpened_)
      return null;
    return jnihost_.bigIntegerModSub(this.hdev_, a, b, m);
  }

  public byte[] bigIntegerModMul(byte[] a, byte[] b, byte[] m)
  {
    if (!this.bOpened_)
      return null;
    return jnihost_.bigIntegerModMul(this.hdev_, a, b, m);
  }

  public byte[] bigIntegerModExp(byte[] a, byte[] b, byte[] m)
  {
    if (!this.bOpened_)
      return null;
    return jnihost_.bigIntegerModExp(this.hdev_, a, b, m);
  }

  public byte[] bigIntegerModInverse(byte[] a, byte[] m)
  {
    if (!this.bOpened_)
      return null;
    return jnihost_.bigIntegerModInverse(this.hdev_, a, m);
  }

  public byte[] SM2PointMul(byte[] a, byte[] k)
  {
    if (!this.bOpened_)
      return null;
    return jnihost_.SM2PointMul(this.hdev_, a, k);
  }

  public byte[] SM2PointAdd(byte[] a, byte[] b)
  {
    if (!this.bOpened_)
      return null;
    return jnihost_.SM2PointAdd(this.hdev_, a, b);
  }

  public byte[] SM2PointSub(byte[] a, byte[] b)
  {
    if (!this.bOpened_)
      return null;
    return jnihost_.SM2PointSub(this.hdev_, a, b);
  }

  public byte[] SemServerGenerateSM2Key(byte[] ds, byte[] pc)
  {
    if (!this.bOpened_)
      return null;
    return jnihost_.SemServerGenerateSM2Key(this.hdev_, pc, ds);
  }

  public byte[] SemServerSM2SignFinal(byte[] ds, byte[] k1, byte[] r, byte[] s2, byte[] s3)
  {
    if (!this.bOpened_)
      return null;
    return jnihost_.SemServerSM2SignFinal(this.hdev_, ds, k1, r, s2, s3);
  }

  /**
   * Derives the SM9 master public key from a master secret. genKeyPairSM9Master uses it to check
   * each freshly generated master pair.
   */
  public byte[] SM9GetPublicKeyFromSecret(int sm9Algor, byte[] masterSecret)
  {
    if (!this.bOpened_) {
      return null;
    }
    return jnihost_.sm9GetPublicKeyFromSecret(this.hdev_, sm9Algor, masterSecret);
  }

  /**
   * Derives a user private key from the master secret and the user id bytes; genKeyPairSM9 is the
   * caller in this class.
   */
  public byte[] SM9GenerateUserKey(int sm9Algor, byte[] masterSecret, byte[] userId) {
    if (!this.bOpened_) {
      return null;
    }
    return jnihost_.sm9GenerateUserKey(this.hdev_, sm9Algor, masterSecret, userId);
  }

  /**
   * Creates an SM9 native object with no private key. It is used for verification, encryption and
   * key wrapping, where only the master public key and a user id are needed.
   */
  public CommonJniAsymKey SM9CreateAsymObjectFromAlgorithm(int sm9Algor) {
    if (!this.bOpened_) {
      return null;
    }
    long hAsymKey = jnihost_.sm9createAsymObjectFromAlgorithm(this.hdev_, sm9Algor);
    if (hAsymKey == 0L) {
      return null;
    }
    return new CommonJniAsymKey(jnihost_, hAsymKey);
  }

  public CommonJniAsymKey SM9CreateAsymObjectFromPriKey(int sm9Algor, byte[] priKey)
  {
    if (!this.bOpened_) {
      return null;
    }
    long hAsymKey = jnihost_.sm9createAsymObjectFromPriKey(this.hdev_, sm9Algor, priKey);
    if (hAsymKey == 0L) {
      return null;
    }
    return new CommonJniAsymKey(jnihost_, hAsymKey);
  }

  public byte[] semV2ClientG1(byte[] dc, byte[] r)
  {
    if (!this.bOpened_)
      return null;
    return jnihost_.SemV2ClientG1(this.hdev_, dc, r);
  }

  public byte[] semV2ClientG2()
  {
    if (!this.bOpened_)
      return null;
    return jnihost_.SemV2ClientG2(this.hdev_);
  }

  public byte[] semV2ClientG3(byte[] dcc, byte[] t)
  {
    if (!this.bOpened_)
      return null;
    return jnihost_.SemV2ClientG3(this.hdev_, dcc, t);
  }

  public byte[] semV2ServerG4(byte[] w, byte[] r, byte[] ds)
  {
    if (!this.bOpened_)
      return null;
    return jnihost_.SemV2ServerG4(this.hdev_, w, r, ds);
  }

  public byte[] semV2Client2CalcDCS(byte[] dc, byte[] dcc)
  {
    if (!this.bOpened_)
      return null;
    return jnihost_.SemV2Client2CalcDCS(this.hdev_, dc, dcc);
  }

  public byte[] semV2Server2CalcDSS(byte[] ds, byte[] dcs)
  {
    if (!this.bOpened_)
      return null;
    return jnihost_.SemV2Server2CalcDSS(this.hdev_, ds, dcs);
  }

  /**
   * ED25519 keys have their own pair of factories; signDataED25519 and verifySignedDataED25519
   * call them.
   */
  public CommonJniAsymKey createAsymObjectFromED25519PubKey(byte[] pubKey) {
    if (!this.bOpened_)
      return null;
    long hAsymKey = jnihost_.createAsymObjectFromED25519PubKey(this.hdev_, pubKey);
    if (hAsymKey == 0L) {
      return null;
    }
    return new CommonJniAsymKey(jnihost_, hAsymKey);
  }

  public CommonJniAsymKey createAsymObjectFromED25519PriKey(byte[] priKey) {
    if (!this.bOpened_)
      return null;
    long hAsymKey = jnihost_.createAsymObjectFromED25519PriKey(this.hdev_, priKey);
    if (hAsymKey == 0L) {
      return null;
    }
    return new CommonJniAsymKey(jnihost_, hAsymKey);
  }

  /**
   * Formats each byte as two uppercase hex digits, padding single-digit values with a leading 0
   * (0x0A becomes "0A"), and starts a new line after every 16th byte. A non-empty label line is
   * printed even when src is null or empty, but in that case no data line follows.
   */
  private static void printHex(String label, byte[] src) {
    if (label.length() > 0) {
      System.out.println(label + " :");
    }
    if ((src == null) || (src.length == 0)) {
      return;
    }
    StringBuilder stringBuilder = new StringBuilder("");
    for (int i = 0; i < src.length; i++) {
      // Masking with 0xFF turns a negative byte such as -1 into 255, so toHexString gives "ff"
      // rather than the sign-extended "ffffffff".
      int v = src[i] & 0xFF;
      String hv = Integer.toHexString(v);
      if (hv.length() < 2) {
        stringBuilder.append(0);
      }
      stringBuilder.append(hv);
      // (i + 1) counts the bytes formatted so far, so breaks fall after bytes 16, 32 and so on. A
      // 32-byte input therefore ends with a newline before println adds its own.
      if ((i + 1) % 16 == 0) {
        stringBuilder.append('\n');
      }
    }
    System.out.println(stringBuilder.toString().toUpperCase());
  }

  /**
   * Same two-digit uppercase encoding, all on one line and written with print, so nothing
   * separates it from the next output.
   */
  private static void printHex(byte[] src) {
    if ((src == null) || (src.length == 0)) {
      return;
    }
    StringBuilder stringBuilder = new StringBuilder("");
    for (byte b : src) {
      int v = b & 0xFF;
      String hv = Integer.toHexString(v);
      if (hv.length() < 2) {
        stringBuilder.append(0);
      }
      stringBuilder.append(hv);
    }
    System.out.print(stringBuilder.toString().toUpperCase());
  }
  /**
   * Generates an RSA, SM2 or ED25519 key pair and labels both halves. On the soft device, or on
   * another device when GenKeyParam does not ask for an in-card key, the pair is generated as a
   * temporary native object, its key bytes are fetched and the object is destroyed. With an
   * in-card request the pair stays in the device slot, and the private half records only the slot
   * index.
   */
  public BjcaKeyPair genKeyPair(AlgPolicy algPolicy, int keyLen) throws PkiException {
    String policyType = algPolicy.getPolicyType();
    // The check is exact and case-sensitive, and it runs before any native call so unsupported
    // names fail at once with 11004002.
    if ((!policyType.equals("RSA")) && (!policyType.equals("SM2")) && (!policyType.equals("ED25519")))
    {
      throw new PkiException("11004002", "产生非对称密钥对失败 模块不支持此种操作 " + policyType);
    }

    // The name is mapped to a native id only after the check, so convertAlgNameToJniId always
    // receives one of the three accepted names.
    int algId = AlgConstant.convertAlgNameToJniId(policyType);

    BjcaKey bjcaPriKey = null;
    BjcaKey bjcaPubKey = null;
    // On the soft device GenKeyParam is never read, so the policy may carry no parameter at all.
    if (this.deviceType == SCF_DEVICE_SOFT) {
      CommonJniAsymKey key = genKeyPair(algId, keyLen);
      if (key == null) {
        throw new PkiException("11002002", "产生非对称密钥对失败 " + policyType + " " + keyLen);
      }
      byte[] pubKey = key.getPublicKey();
      byte[] priKey = key.getPrivateKey();
      // The key bytes are fetched before destroy releases the native object.
      key.destroy();
      // RSA bytes go through convertRsaP1PubKeyToP8 and convertRsaP1PriKeyToP8. This stored form
      // is what signHashedData, verifySignHashedData, encrypt and decrypt reverse with the
      // P8-to-P1 converters before they build native keys.
      if (policyType.equals("RSA"))
      {
        pubKey = KeyPairUtil.convertRsaP1PubKeyToP8(pubKey);

        priKey = KeyPairUtil.convertRsaP1PriKeyToP8(priKey);

        bjcaPubKey = new BjcaKey("RSA_Public", pubKey);
        bjcaPriKey = new BjcaKey("RSA_Private", priKey);
      }
      else if (policyType.equals("SM2"))
      {
        bjcaPubKey = new BjcaKey("SM2_Public", pubKey);
        bjcaPriKey = new BjcaKey("SM2_Private", priKey);
      }
      else
      {
        bjcaPubKey = new BjcaKey("ED25519_Public", pubKey);
        bjcaPriKey = new BjcaKey("ED25519_Private", priKey);
      }
    }
    else {
      // Devices other than the soft one require a GenKeyParam; its inCard flag decides between
      // slot storage and exported key bytes.
      if (algPolicy.getParam() == null)
      {
        throw new PkiException("11003002", "产生非对称密钥对失败 缺少操作参数错误 GenKeyParam is null");
      }
      GenKeyParam genKeyParam = (GenKeyParam)algPolicy.getParam();

      if (genKeyParam.isInCard()) {
        int index = genKeyParam.getKeyIndex();

        boolean genIn = generateKeyPairInDevice(index, algId, keyLen);

        if (!genIn) {
          throw new PkiException("11003002", "产生非对称密钥对失败 " + policyType);
        }

        // The public half is exported with SCF_KEY_TYPE_SIGN usage. On this path every type other
        // than RSA is given the SM2 labels.
        byte[] pubKey = exportPubicKeyFromDevice(index, SCF_KEY_TYPE_SIGN, algId);
        if (policyType.equals("RSA"))
        {
          pubKey = KeyPairUtil.convertRsaP1PubKeyToP8(pubKey);

          bjcaPubKey = new BjcaKey("RSA_Public", pubKey);
          bjcaPriKey = new BjcaKey("RSA_Private", index);
        }
        else {
          bjcaPubKey = new BjcaKey("SM2_Public", pubKey);
          bjcaPriKey = new BjcaKey("SM2_Private", index);
        }
      } else {
        // Generating outside the card on a hardware device follows the same steps as the soft
        // branch; only the error code differs.
        CommonJniAsymKey key = genKeyPair(algId, keyLen);
        if (key == null) {
          throw new PkiException("11003002", "产生非对称密钥对失败 " + policyType + " " + keyLen);
        }
        byte[] pubKey = key.getPublicKey();
        byte[] priKey = key.getPrivateKey();
        key.destroy();
        if (policyType.equals("RSA"))
        {
          pubKey = KeyPairUtil.convertRsaP1PubKeyToP8(pubKey);

          priKey = KeyPairUtil.convertRsaP1PriKeyToP8(priKey);

          bjcaPubKey = new BjcaKey("RSA_Public", pubKey);
          bjcaPriKey = new BjcaKey("RSA_Private", priKey);
        }
        else if (policyType.equals("SM2")) {
          bjcaPubKey = new BjcaKey("SM2_Public", pubKey);
          bjcaPriKey = new BjcaKey("SM2_Private", priKey);
        }
        else {
          bjcaPubKey = new BjcaKey("ED25519_Public", pubKey);
          bjcaPriKey = new BjcaKey("ED25519_Private", priKey);
        }
      }
    }
    return new BjcaKeyPair(bjcaPubKey, bjcaPriKey);
  }

  /**
   * Produces a DESede, AES, SM4 or ZUC key, either as random bytes or as a key generated inside a
   * device slot. keyLen is given in bits and converted to bytes below.
   */
  public BjcaKey genSymmKey(AlgPolicy algPolicy, int keyLen) throws PkiException {
    String policyType = algPolicy.getPolicyType();
    if ((!policyType.equals("DESede")) && (!policyType.equals("AES")) && (!policyType.equals("SM4")) && (!policyType.equals("ZUC")))
    {
      throw new PkiException("11004001", "产生对称密钥操作失败 模块不支持此种操作 " + policyType);
    }

    int algId = AlgConstant.convertAlgNameToJniId(policyType);
    BjcaKey bjcaKey = null;
    // Integer division: 128 becomes 16 bytes and 256 becomes 32. A length that is not a multiple
    // of 8 is rounded down, so 100 gives 12.
    int randomLen = keyLen / 8;
    if (this.deviceType == SCF_DEVICE_SOFT) {
      byte[] key = genSymmKey(algId, randomLen);
      if (key == null) {
        throw new PkiException("11002001", "产生对称密钥操作失败 " + policyType + " " + keyLen);
      }
      bjcaKey = new BjcaKey(policyType, key);
    } else {
      // The cast comes before the null test. Casting null is allowed, so a missing parameter
      // reaches the check and throws 11003099, while a parameter of another class throws
      // ClassCastException.
      GenKeyParam genKeyParam = (GenKeyParam)algPolicy.getParam();
      if (genKeyParam == null)
      {
        throw new PkiException("11003099", "缺少操作参数错误 GenKeyParam is null");
      }
      // In-card keys are generated in slot index, and the returned key carries only that index.
      // generateSymKeyInDevice receives the byte count, not the bit length.
      if (genKeyParam.isInCard()) {
        int index = genKeyParam.getKeyIndex();
        boolean ret = generateSymKeyInDevice(index, randomLen);
        if (!ret) {
          throw new PkiException("11003001", "产生对称密钥操作失败 " + ret);
        }
        bjcaKey = new BjcaKey(policyType, index);
      } else {
        byte[] key = genSymmKey(algId, randomLen);
        if (key == null) {
          throw new PkiException("11003001", "产生对称密钥操作失败 ");
        }
        bjcaKey = new BjcaKey(policyType, key);
      }
    }
    return bjcaKey;
  }

  /**
   * Signs data with an SM9 user private key. The public half holds the user id, which is installed
   * on the native object together with the cached sign master public key before signing.
   */
  public byte[] signDataSM9(AlgPolicy algPolicy, byte[] dataInput, BjcaKeyPair bjcaKeyPair) throws PkiException {
    String policyType = algPolicy.getPolicyType();
    BjcaKey privateKey = bjcaKeyPair.getPrivateKey();
    BjcaKey publicKey = bjcaKeyPair.getPublicKey();
    // All three checks must pass. SM9_Sign_Private and SM9_Sign_Public are the labels
    // genKeyPairSM9 assigns for SM9_Sign.
    if ((!"SM3WithSM9".equals(policyType)) || (!"SM9_Sign_Private".equals(privateKey.getKeyType())) || (!"SM9_Sign_Public".equals(publicKey.getKeyType())))
    {
      throw new PkiException("11004009", "签名操作失败 模块不支持此种操作 " + policyType);
    }
    // algId selects SM9 signing for the native object, and sm3 is the digest id passed to every
    // sign call below.
    int algId = AlgConstant.convertAlgNameToJniId("SM9_Sign");

    int sm3 = AlgConstant.convertAlgNameToJniId("SM3");
    CommonJniAsymKey userSignKey = SM9CreateAsymObjectFromPriKey(algId, privateKey.getKey());
    if (userSignKey == null) {
      throw new PkiException("11004009", "签名操作失败 " + policyType + "SGD_SM9 " + "SM9CreateAsymObjectFromPriKey error");
    }

    // The sign master public key comes from the static cache, so signing and verifying in the same
    // class loader share one master pair. The pair is generated on the first request that finds
    // the cache empty.
    AlgPolicy algPolicyMaster = new AlgPolicy("SM9_Sign");
    byte[][] masterKey = genKeyPairSM9Master(algPolicyMaster);
    if (!userSignKey.sm9SetMasterPublicKey(masterKey[0], publicKey.getKey()))
    {
      throw new PkiException("11004009", "签名操作失败 " + policyType + "SGD_SM9 " + "sm9SetMasterPublicKey error");
    }

    byte[] pbSignature = null;
    // Inputs of up to 1024 bytes are signed in one call; longer inputs go through init, update and
    // final in 1024-byte pieces.
    if (dataInput.length <= 1024) {
      pbSignature = userSignKey.sm9SignData(sm3, dataInput);
    } else {
      if (!userSignKey.sm9SignInit(sm3))
      {
        throw new PkiException("11004009", "签名操作失败 " + policyType + "SGD_SM9 " + "sm9SignInit error");
      }
      // Example: 2500 bytes gives x = 2 full chunks at offsets 0 and 1024, and y = 452. start is
      // left at 1024 after the loop, so start += len moves it to 2048 and the last update covers
      // bytes 2048 to 2499. With exactly 2048 bytes, y is 0 and no extra update runs.
      int size = dataInput.length;
      int len = 1024;
      int x = size / len;
      int y = size % len;
      int start = 0;
      for (int i = 0; i < x; i++) {
        start = i * len;
        if (!userSignKey.sm9SignUpdate(dataInput, start, len))
        {
          throw new PkiException("11004009", "签名操作失败 " + policyType + "SGD_SM9 " + "sm9SignUpdate error");
        }
      }
      if (y != 0) {
        start += len;
        if (!userSignKey.sm9SignUpdate(dataInput, start, y))
        {
          throw new PkiException("11004009", "签名操作失败 " + policyType + "SGD_SM9 " + "sm9SignUpdate error");
        }
      }

      pbSignature = userSignKey.sm9SignFinal();
      if (pbSignature == null)
      {
        throw new PkiException("11004009", "签名操作失败 " + policyType + "SGD_SM9 " + "sm9SignFinal error");
      }
    }

    // Catches a null from the one-shot sign call; the chunked path has already checked its final
    // result.
    if (pbSignature == null)
    {
      throw new PkiException("11004009", "签名操作失败 " + policyType + "SGD_SM9 " + "sm9SignData error");
    }

    userSignKey.destroy();
    return pbSignature;
  }

  /**
   * Returns the cached master pair for SM9_Sign, SM9_Exchange or SM9_Encrypt as {public, private},
   * generating it on the first request. A new pair is generated with key length 0. Its public key
   * is then recomputed from the private key and compared byte for byte, and any null or mismatch
   * throws 11002002 before anything is cached.
   */
  public byte[][] genKeyPairSM9Master(AlgPolicy algPolicy) throws PkiException {
    byte[][] result = (byte[][])null;
    String policyType = algPolicy.getPolicyType();
    if ((!policyType.equals("SM9_Sign")) && (!policyType.equals("SM9_Exchange")) && (!policyType.equals("SM9_Encrypt")))
    {
      throw new PkiException("11004002", "产生非对称密钥对失败 模块不支持此种操作 " + policyType);
    }

    if (policyType.equals("SM9_Sign"))
      result = masterSignKeySM9;
    else if (policyType.equals("SM9_Exchange"))
      result = masterExchangeKeySM9;
    else {
      result = masterEncryptKeySM9;
    }
    // Only a null cache entry triggers generation. Once an entry is set, later calls from any
    // instance get the same arrays.
    if (result == null) {
      result = new byte[2][];
      int algId = AlgConstant.convertAlgNameToJniId(policyType);
      CommonJniAsymKey masterKey = genKeyPair(algId, 0);
      if (masterKey == null) {
        throw new PkiException("11002002", "产生非对称密钥对失败 " + policyType + "SGD_SM9 " + "masterKey error");
      }
      byte[] masterPriKey = masterKey.getPrivateKey();
      if (masterPriKey == null) {
        throw new PkiException("11002002", "产生非对称密钥对失败 " + policyType + "SGD_SM9 " + "masterPriKey error");
      }
      byte[] masterPubKey = masterKey.getPublicKey();
      if (masterPubKey == null) {
        throw new PkiException("11002002", "产生非对称密钥对失败 " + policyType + "SGD_SM9 " + "masterPubKey error");
      }
      // The public key derived from the exported secret must equal the exported public key, so a
      // pair that does not round-trip is never cached.
      byte[] masterPubKey2 = SM9GetPublicKeyFromSecret(algId, masterPriKey);
      if ((masterPubKey2 == null) || (!Arrays.equals(masterPubKey, masterPubKey2))) {
        throw new PkiException("11002002", "产生非对称密钥对失败 " + policyType + "SGD_SM9 " + "SM9GetPublicKeyFromSecret error");
      }

      // Index 0 is the public key and index 1 the private key. Callers read masterKey[0] when
      // setting up user objects, and genKeyPairSM9 reads masterKey[1] to derive user keys.
      result[0] = masterPubKey;
      result[1] = masterPriKey;
      if (policyType.equals("SM9_Sign"))
        masterSignKeySM9 = result;
      else if (policyType.equals("SM9_Exchange"))
        masterExchangeKeySM9 = result;
      else {
        masterEncryptKeySM9 = result;
      }
      masterKey.destroy();
    }
    return result;
  }

  /**
   * Verifies an SM9 signature with only the signer's public half, which is the user id, and the
   * cached sign master public key. The native object is created without a private key.
   */
  public boolean verifySignDataSM9(AlgPolicy algPolicy, byte[] dataInput, byte[] sign, BjcaKey publicKey) throws PkiException
  {
    String policyType = algPolicy.getPolicyType();
    if ((!"SM3WithSM9".equals(policyType)) || (!"SM9_Sign_Public".equals(publicKey.getKeyType())))
    {
      throw new PkiException("11004010", "验证签名操作失败 模块不支持此种操作 " + policyType);
    }
    boolean verifySignRet = false;
    int algId = AlgConstant.convertAlgNameToJniId("SM9_Sign");
    CommonJniAsymKey userVerifyKey = SM9CreateAsymObjectFromAlgorithm(algId);
    if (userVerifyKey == null) {
      throw new PkiException("11004010", "验证签名操作失败 " + policyType + "SGD_SM9 " + "SM9CreateAsymObjectFromAlgorithm error");
    }

    AlgPolicy algPolicyMaster = new AlgPolicy("SM9_Sign");
    int sm3 = AlgConstant.convertAlgNameToJniId("SM3");
    byte[][] masterKey = genKeyPairSM9Master(algPolicyMaster);
    if (!userVerifyKey.sm9SetMasterPublicKey(masterKey[0], publicKey.getKey()))
    {
      throw new PkiException("11004010", "验证签名操作失败 " + policyType + "SGD_SM9 " + "sm9SetMasterPublicKey error");
    }

    // Same 1024-byte threshold and chunking as signDataSM9. The one-shot path returns false for a
    // signature that does not verify, while the chunked path throws 11004010 when sm9VerifyFinal
    // returns false.
    if (dataInput.length <= 1024) {
      verifySignRet = userVerifyKey.sm9VerifySignData(sm3, dataInput, sign);
    } else {
      if (!userVerifyKey.sm9VerifyInit(sm3))
      {
        throw new PkiException("11004010", "验证签名操作失败 " + policyType + "SGD_SM9 " + "sm9VerifyInit error");
      }
      int size = dataInput.length;
      int len = 1024;
      int x = size / len;
      int y = size % len;
      int start = 0;
      for (int i = 0; i < x; i++) {
        start = i * len;
        if (!userVerifyKey.sm9VerifyUpdate(dataInput, start, len))
        {
          throw new PkiException("11004010", "验证签名操作失败 " + policyType + "SGD_SM9 " + "sm9VerifyUpdate error");
        }
      }
      if (y != 0) {
        start += len;
        if (!userVerifyKey.sm9VerifyUpdate(dataInput, start, y))
        {
          throw new PkiException("11004010", "验证签名操作失败 " + policyType + "SGD_SM9 " + "sm9VerifyUpdate error");
        }
      }

      verifySignRet = userVerifyKey.sm9VerifyFinal(sign);
      if (!verifySignRet)
      {
        throw new PkiException("11004010", "验证签名操作失败 " + policyType + "SGD_SM9 " + "sm9VerifyFinal error");
      }
    }

    userVerifyKey.destroy();
    return verifySignRet;
  }

  /**
   * Signs a digest that has already been computed. The hash id for the native call is derived from
   * the signature algorithm name through convertSignAlgToHashAlgc, and the key comes either from
   * its bytes or from a device slot.
   */
  public byte[] signHashedData(AlgPolicy algPolicy, byte[] hash, BjcaKey privateKey) throws PkiException {
    String policyType = algPolicy.getPolicyType();
    if (!AlgConstant.signAlgs.contains(policyType))
    {
      throw new PkiException("11004009", "签名操作失败 模块不支持此种操作 " + policyType);
    }
    byte[] signValue = null;
    int keyId = privateKey.getKeyID();
    byte[] prikey = privateKey.getKey();
    int algId = AlgConstant.convertAlgNameToJniId(AlgConstant.convertSignAlgToHashAlgc(policyType));

    // The test reduces to deviceType == SCF_DEVICE_SOFT || keyId == -1. The soft device always
    // uses key bytes; on other devices a key ID of -1 marks a key held as bytes rather than in a
    // slot.
    if ((this.deviceType == SCF_DEVICE_SOFT) || ((this.deviceType != SCF_DEVICE_SOFT) && (keyId == -1)))
    {
      // RSA private keys are stored in the form genKeyPair produces and are converted back with
      // convertRsaP8PriKeyToP1 before the native object is built. SM2 bytes are passed unchanged.
      if (AlgConstant.rsaSignAlgs.contains(policyType)) {
        prikey = KeyPairUtil.convertRsaP8PriKeyToP1(prikey);
      }
      CommonJniAsymKey asymKeyFromPriKey = createAsymKeyFromPriKey(prikey);
      if (asymKeyFromPriKey == null) {
        throw new PkiException("11004009", "签名操作失败 创建签名对象失败 " + policyType);
      }

      signValue = asymKeyFromPriKey.signHash(algId, hash);
      asymKeyFromPriKey.destroy(); } else {
      // For slot keys, the key type is RSA when the upper-cased policy name contains RSA and SM2
      // otherwise; keyId is the slot number.
      int keyType = AlgConstant.convertAlgNameToJniId(policyType.toUpperCase().contains("RSA") ? "RSA" : "SM2");

      CommonJniAsymKey asymKeyFromKeyIndex = createAsymKeyFromKeyIndex(keyType, keyId);
      if (asymKeyFromKeyIndex == null) {
        throw new PkiException("11003009", "签名操作失败 创建签名对象失败 " + policyType);
      }
      signValue = asymKeyFromKeyIndex.signHash(algId, hash);
      asymKeyFromKeyIndex.destroy();
    }

    // Both paths end at this check, so a native sign that returns null becomes 11004009 wherever
    // the key was held.
    if (signValue == null) {
      throw new PkiException("11004009", "签名操作失败 " + policyType);
    }
    return signValue;
  }

  /**
   * Counterpart of signHashedData for verification. A signature that does not match gives false
   * rather than an exception; failing to build the native key object throws.
   */
  public boolean verifySignHashedData(AlgPolicy algPolicy, byte[] hash, byte[] signature, BjcaKey publicKey) throws PkiException
  {
    String policyType = algPolicy.getPolicyType();
    if (!AlgConstant.signAlgs.contains(policyType))
    {
      throw new PkiException("11004010", "验证签名操作失败 模块不支持此种操作 " + policyType);
    }
    boolean verifySignRet = false;
    int keyId = publicKey.getKeyID();
    byte[] pubKey = publicKey.getKey();
    int algId = AlgConstant.convertAlgNameToJniId(AlgConstant.convertSignAlgToHashAlgc(policyType));

    if ((this.deviceType == SCF_DEVICE_SOFT) || ((this.deviceType != SCF_DEVICE_SOFT) && (keyId == -1)))
    {
      if (AlgConstant.rsaSignAlgs.contains(policyType)) {
        pubKey = KeyPairUtil.convertRsaP8PubKeyToP1(pubKey);
      }
      // SM2 public keys go through getDerPublickey and RSA ones through convertRsaP8PubKeyToP1
      // before the native object is created. Other names in signAlgs keep their bytes unchanged.
      if (AlgConstant.sm2SignAlgs.contains(policyType)) {
        pubKey = KeyPairUtil.getDerPublickey(pubKey);
      }
      CommonJniAsymKey asymKeyFromPubKey = createAsymKeyFromPubKey(pubKey);
      if (asymKeyFromPubKey == null) {
        throw new PkiException("11002010", "验证签名操作失败 创建签名对象失败 " + policyType);
      }

      verifySignRet = asymKeyFromPubKey.verifySignedHash(algId, hash, signature);
      asymKeyFromPubKey.destroy(); } else {
      int keyType = AlgConstant.convertAlgNameToJniId(policyType.toUpperCase().contains("RSA") ? "RSA" : "SM2");
      CommonJniAsymKey asymKeyFromKeyIndex = createAsymKeyFromKeyIndex(keyType, keyId);
      if (asymKeyFromKeyIndex == null) {
        throw new PkiException("11003010", "验证签名操作失败 创建签名对象失败 " + policyType);
      }
      verifySignRet = asymKeyFromKeyIndex.verifySignedHash(algId, hash, signature);
      asymKeyFromKeyIndex.destroy();
    }

    return verifySignRet;
  }

  /**
   * Signs raw data with ED25519. Both the policy name and the key label must match, otherwise
   * 11002009 is thrown. The finally block destroys the native key whether signing returns or
   * throws.
   */
  public byte[] signDataED25519(AlgPolicy algPolicy, byte[] dataInput, BjcaKey privateKey) throws PkiException {
    if ((algPolicy.getPolicyType().equals("ED25519")) && (privateKey.getKeyType().equals("ED25519_Private")))
    {
      CommonJniAsymKey priKey = null;
      try {
        priKey = createAsymObjectFromED25519PriKey(privateKey.getKey());
        return priKey.ED25519SignData(dataInput);
      }
      finally {
        if (priKey != null) {
          priKey.destroy();
        }
      }
    }
    throw new PkiException("11002009", "不支持的算法类型");
  }

  /**
   * Same guard and cleanup as signDataED25519; returns the native verification result.
   */
  public boolean verifySignedDataED25519(AlgPolicy algPolicy, byte[] dataInput, byte[] signature, BjcaKey publicKey) throws PkiException
  {
    if ((algPolicy.getPolicyType().equals("ED25519")) && (publicKey.getKeyType().equals("ED25519_Public")))
    {
      CommonJniAsymKey pubKey = null;
      try {
        pubKey = createAsymObjectFromED25519PubKey(publicKey.getKey());
        return pubKey.ED25519VerifySignedData(dataInput, signature);
      }
      finally {
        if (pubKey != null) {
          pubKey.destroy();
        }
      }
    }
    throw new PkiException("11002009", "不支持的算法类型");
  }

  /**
   * Hashes with the digest named inside the signature algorithm, then signs the digest through
   * signHashedData. The tests run in the order SM3, SHA1, SHA256, SHA224, SHA384, SHA512 on the
   * upper-cased name, so any name containing SM3 selects SM3. Only the SM3 case forwards the
   * policy parameter, which lets an SM3Param supply the public key and id to the hash.
   */
  public byte[] signData(AlgPolicy algPolicy, byte[] dataInput, BjcaKey bjcaKey) throws PkiException {
    AlgPolicy hashAlg = null;
    if (algPolicy.getPolicyType().toUpperCase().contains("SM3")) {
      hashAlg = new AlgPolicy("SM3",algPolicy.getParam());
    }
    else if (algPolicy.getPolicyType().toUpperCase().contains("SHA1")) {
      hashAlg = new AlgPolicy("SHA1");
    }
    else if (algPolicy.getPolicyType().toUpperCase().contains("SHA256")) {
      hashAlg = new AlgPolicy("SHA256");
    }
    else if (algPolicy.getPolicyType().toUpperCase().contains("SHA224")) {
      hashAlg = new AlgPolicy("SHA224");
    }
    else if (algPolicy.getPolicyType().toUpperCase().contains("SHA384")) {
      hashAlg = new AlgPolicy("SHA384");
    }
    else if (algPolicy.getPolicyType().toUpperCase().contains("SHA512")) {
      hashAlg = new AlgPolicy("SHA512");
    }
    else {
      throw new PkiException("不支持的算法类型");
    }
    // The original policy, not the hash policy, goes to signHashedData, which maps it to the
    // native hash id again.
    byte[] hashedData = hash(hashAlg, dataInput);

    byte[] bytes = signHashedData(algPolicy, hashedData, bjcaKey);
    return bytes;
  }

  /**
   * Uses the same hash selection as signData, then calls verifySignHashedData.
   */
  public boolean verifySignData(AlgPolicy algPolicy, byte[] dataInput, byte[] sign, BjcaKey publicKey) throws PkiException
  {
    AlgPolicy hashAlg = null;
    if (algPolicy.getPolicyType().toUpperCase().contains("SM3")) {
      hashAlg = new AlgPolicy("SM3",algPolicy.getParam());
    }
    else if (algPolicy.getPolicyType().toUpperCase().contains("SHA1")) {
      hashAlg = new AlgPolicy("SHA1");
    }
    else if (algPolicy.getPolicyType().toUpperCase().contains("SHA256")) {
      hashAlg = new AlgPolicy("SHA256");
    }
    else if (algPolicy.getPolicyType().toUpperCase().contains("SHA224")) {
      hashAlg = new AlgPolicy("SHA224");
    }
    else if (algPolicy.getPolicyType().toUpperCase().contains("SHA384")) {
      hashAlg = new AlgPolicy("SHA384");
    }
    else if (algPolicy.getPolicyType().toUpperCase().contains("SHA512")) {
      hashAlg = new AlgPolicy("SHA512");
    }
    else {
      throw new PkiException("不支持的算法类型");
    }
    byte[] hashdData = hash(hashAlg, dataInput);

    return verifySignHashedData(algPolicy, hashdData, sign, publicKey);
  }

  /**
   * One-shot digest. The name must be in AlgConstant.hashAlgs. For names in sm2HashAlgs with a
   * parameter present, the SM3Param's public key and id are passed to the native hash object;
   * otherwise both are null.
   */
  public byte[] hash(AlgPolicy algPolicy, byte[] dataInput) throws PkiException {
    String policyType = algPolicy.getPolicyType();
    if (!AlgConstant.hashAlgs.contains(policyType))
    {
      throw new PkiException("11004006", "摘要操作失败 模块不支持此种操作 " + policyType);
    }
    int algId = AlgConstant.convertAlgNameToJniId(policyType);
    byte[] retHash = null;
    byte[] publicKey = null;
    byte[] id = null;
    // The parameter is cast to SM3Param, so a parameter of any other class throws
    // ClassCastException.
    if ((AlgConstant.sm2HashAlgs.contains(policyType)) && (algPolicy.getParam() != null)) {
      SM3Param sm3Param = (SM3Param)algPolicy.getParam();
      publicKey = sm3Param.getPubKey();
      id = sm3Param.getId();
    }

    CommonJniHash hashOb = createHash(algId, publicKey, id);
    if (hashOb == null) {
      throw new PkiException("11004006", "摘要操作失败创建摘要对象失败 policyType =" + policyType);
    }
    retHash = hashOb.hash(dataInput);
    // destroy runs before the null check, so the native object is released even when hashing
    // returned null.
    hashOb.destroy();
    if (retHash == null)
    {
      throw new PkiException("11004006", "摘要操作失败 policyType =" + policyType);
    }

    return retHash;
  }

  /**
   * Streaming digest with the same setup as the byte-array hash. Each read of up to bufferSize
   * bytes goes to hashUpdate, hashFinal finishes the digest, and the stream is closed on success.
   */
  public byte[] hash(AlgPolicy algPolicy, InputStream dataInput, int bufferSize)
    throws PkiException
  {
    String policyType = algPolicy.getPolicyType();
    if (!AlgConstant.hashAlgs.contains(policyType))
    {
      throw new PkiException("11004006", "摘要操作失败 模块不支持此种操作 " + policyType);
    }
    int algId = AlgConstant.convertAlgNameToJniId(policyType);
    byte[] retHash = null;
    byte[] publicKey = null;
    byte[] id = null;
    if ((AlgConstant.sm2HashAlgs.contains(policyType)) && (algPolicy.getParam() != null)) {
      SM3Param sm3Param = (SM3Param)algPolicy.getParam();
      publicKey = sm3Param.getPubKey();
      id = sm3Param.getId();
    }

    CommonJniHash hashOb = createHash(algId, publicKey, id);
    if (hashOb == null) {
      throw new PkiException("11004006", "摘要操作失败创建摘要对象失败 policyType =" + policyType);
    }
    try
    {
      // A bufferSize of 0 makes read return 0 at once, which ends the loop and gives the digest of
      // no data. A negative size throws NegativeArraySizeException, which is wrapped as 11004006.
      byte[] buffer = new byte[bufferSize];
      int i = 0;
      // The loop stops on -1 at end of stream and also on a 0 return, so only positive counts
      // reach hashUpdate, each covering exactly the bytes just read.
      while ((i = dataInput.read(buffer)) > 0) {
        hashOb.hashUpdate(buffer, 0, i);
      }
      retHash = hashOb.hashFinal();
      hashOb.destroy();
      // The stream is closed only after a successful finish; when an exception occurs it stays
      // open for the caller.
      dataInput.close();
    } catch (Exception e) {
      throw new PkiException("11004006", "摘要操作失败", e);
    }
    if (retHash == null)
    {
      throw new PkiException("11004006", "摘要操作失败 policyType =" + policyType);
    }

    return retHash;
  }

  /**
   * First step of SM9 key agreement for initiator A. Builds A's native exchange object with the
   * cached exchange master public key and A's public half, then makes the request toward B's
   * public half. Returns a map holding the resulting SM9 data under "userASM9Data" and the
   * exchange object under "userAExchangeKey". Neither is destroyed here;
   * sm9ExchangeKeyInitiatorComputeKey takes the map and releases both.
   */
  public Map sm9ExchangeKeyInitiatorRequest(BjcaKeyPair bjcaKeyPairA, BjcaKey bjcaKeyB, int SKALen)
    throws PkiException
  {
    BjcaKey privateKey = bjcaKeyPairA.getPrivateKey();
    BjcaKey publicKey = bjcaKeyPairA.getPublicKey();
    if ((!"SM9_Exchange_Private".equals(privateKey.getKeyType())) || (!"SM9_Exchange_Public".equals(publicKey.getKeyType())) || (!"SM9_Exchange_Public".equals(bjcaKeyB.getKeyType())))
    {
      throw new PkiException("11004015", "SM9密钥协商失败 模块不支持此种操作");
    }
    int algId = AlgConstant.convertAlgNameToJniId("SM9_Exchange");

    CommonJniAsymKey userAExchangeKey = SM9CreateAsymObjectFromPriKey(algId, privateKey.getKey());
    if (userAExchangeKey == null) {
      throw new PkiException("11004015", "SM9密钥协商失败 " + "SGD_SM9 " + "SM9CreateAsymObjectFromPriKey error");
    }

    AlgPolicy algPolicyMaster = new AlgPolicy("SM9_Exchange");
    byte[][] masterKey = genKeyPairSM9Master(algPolicyMaster);
    if (!userAExchangeKey.sm9SetMasterPublicKey(masterKey[0], publicKey.getKey()))
    {
      throw new PkiException("11004015", "SM9密钥协商失败 " + "SGD_SM9 " + "sm9SetMasterPublicKey error");
    }

    // B's public key bytes and SKALen go to the native request unchanged.
    CommonJniSM9Data userASM9Data = userAExchangeKey.sm9ExchangeKeyInitiatorRequest(bjcaKeyB.getKey(), SKALen);

    if (userASM9Data == null) {
      throw new PkiException("11004015", "SM9密钥协商失败 " + "SGD_SM9 " + "sm9ExchangeKeyInitiatorRequest error");
    }

    // A raw HashMap keyed by two fixed strings; sm9ExchangeKeyInitiatorComputeKey reads the same
    // keys and casts the values back.
    Map hashMap = new HashMap();
    hashMap.put("userASM9Data", userASM9Data);
    hashMap.put("userAExchangeKey", userAExchangeKey);
    return hashMap;
  }

  /**
   * Responder B's only step. From its own key pair, A's public half and A's value ra, it computes
   * and returns {RB, SB, S2, SKB} in that order, then destroys both native objects. The RB and SB
   * entries are what sm9ExchangeKeyInitiatorComputeKey takes as rb and sb.
   */
  public byte[][] sm9ExchangeKeyResponder(BjcaKeyPair bjcaKeyPairB, BjcaKey bjcaKeyA, int SKALen, byte[] ra) throws PkiException
  {
    BjcaKey privateKey = bjcaKeyPairB.getPrivateKey();
    BjcaKey publicKey = bjcaKeyPairB.getPublicKey();
    if ((!"SM9_Exchange_Private".equals(privateKey.getKeyType())) || (!"SM9_Exchange_Public".equals(publicKey.getKeyType())) || (!"SM9_Exchange_Public".equals(bjcaKeyA.getKeyType())))
    {
      throw new PkiException("11004015", "SM9密钥协商失败 模块不支持此种操作");
    }
    byte[][] result = new byte[4][];
    int algId = AlgConstant.convertAlgNameToJniId("SM9_Exchange");
    int sm3 = AlgConstant.convertAlgNameToJniId("SM3");
    CommonJniAsymKey userBExchangeKey = SM9CreateAsymObjectFromPriKey(algId, privateKey.getKey());
    if (userBExchangeKey == null) {
      throw new PkiException("11004015", "SM9密钥协商失败 " + "SGD_SM9 " + "SM9CreateAsymObjectFromPriKey error");
    }

    AlgPolicy algPolicyMaster = new AlgPolicy("SM9_Exchange");
    byte[][] masterKey = genKeyPairSM9Master(algPolicyMaster);
    if (!userBExchangeKey.sm9SetMasterPublicKey(masterKey[0], publicKey.getKey()))
    {
      throw new PkiException("11004015", "SM9密钥协商失败 " + "SGD_SM9 " + "sm9SetMasterPublicKey error");
    }

    // The hash id is SM3; ra and SKALen are passed through to the native responder.
    CommonJniSM9Data userBSM9Data = userBExchangeKey.sm9ExchangeKeyResponder(sm3, bjcaKeyA.getKey(), ra, SKALen);
    if (userBSM9Data == null) {
      throw new PkiException("11004015", "SM9密钥协商失败 " + "SGD_SM9 " + "sm9ExchangeKeyResponder error");
    }

    result[0] = userBSM9Data.getRB();
    result[1] = userBSM9Data.getSB();
    result[2] = userBSM9Data.getS2();
    result[3] = userBSM9Data.getSKB();
    userBSM9Data.destroy();
    userBExchangeKey.destroy();
    return result;
  }

  /**
   * Final step for A. It needs the map from sm9ExchangeKeyInitiatorRequest, completes the
   * agreement with B's rb and sb, and returns {SA, SKA}. Both native objects taken from the map
   * are destroyed before returning.
   */
  public byte[][] sm9ExchangeKeyInitiatorComputeKey(BjcaKeyPair bjcaKeyPairA, BjcaKey bjcaKeyB, int SKALen, byte[] rb, byte[] sb, Map map) throws PkiException
  {
    BjcaKey privateKey = bjcaKeyPairA.getPrivateKey();
    BjcaKey publicKey = bjcaKeyPairA.getPublicKey();
    if ((!"SM9_Exchange_Private".equals(privateKey.getKeyType())) || (!"SM9_Exchange_Public".equals(publicKey.getKeyType())) || (!"SM9_Exchange_Public".equals(bjcaKeyB.getKeyType())) || (map == null))
    {
      throw new PkiException("11004015", "SM9密钥协商失败 模块不支持此种操作");
    }
    byte[][] result = new byte[2][];
    int sm3 = AlgConstant.convertAlgNameToJniId("SM3");

    // The map's entries are cast back to their types. A map missing either entry raises the
    // PkiException below rather than a NullPointerException.
    CommonJniAsymKey userAExchangeKey = (CommonJniAsymKey)map.get("userAExchangeKey");
    if (userAExchangeKey == null) {
      throw new PkiException("11004015", "SM9密钥协商失败 " + "SGD_SM9 " + "SM9CreateAsymObjectFromPriKey error");
    }

    CommonJniSM9Data userASM9Data = (CommonJniSM9Data)map.get("userASM9Data");
    if (userASM9Data == null) {
      throw new PkiException("11004015", "SM9密钥协商失败 " + "SGD_SM9 " + "sm9ExchangeKeyInitiatorRequest error");
    }

    if (!userASM9Data.sm9ExchangeKeyInitiatorComputeKey(sm3, bjcaKeyB.getKey(), rb, sb)) {
      throw new PkiException("11004015", "SM9密钥协商失败 " + "SGD_SM9 " + "sm9ExchangeKeyInitiatorComputeKey error");
    }

    result[0] = userASM9Data.getSA();
    result[1] = userASM9Data.getSKA();
    userASM9Data.destroy();
    userAExchangeKey.destroy();
    return result;
  }

  /**
   * Wraps a fresh key for an SM9 encrypt public half, whose bytes are the recipient's user id.
   * Returns {key, wrapKey}: the plain key for local use, and the wrapped form to pass to
   * sm9UnWrapKey.
   */
  public byte[][] sm9WrapKey(BjcaKey pubKey, int keylen) throws PkiException
  {
    if (!"SM9_Encrypt_Public".equals(pubKey.getKeyType())) {
      throw new PkiException("11004013", "SM9密钥封装失败 模块不支持此种操作");
    }
    byte[][] result = new byte[2][];
    byte[] userIDA = pubKey.getKey();
    int algId = AlgConstant.convertAlgNameToJniId("SM9_Encrypt");
    CommonJniAsymKey userEncryptKey = SM9CreateAsymObjectFromAlgorithm(algId);
    if (userEncryptKey == null) {
      throw new PkiException("11004013", "SM9密钥封装失败 " + "SGD_SM9 " + "SM9CreateAsymObjectFromAlgorithm error");
    }

    AlgPolicy algPolicyMaster = new AlgPolicy("SM9_Encrypt");
    byte[][] masterKey = genKeyPairSM9Master(algPolicyMaster);
    // The user id is installed with the cached encrypt master public key and passed again to the
    // native wrap call.
    if (!userEncryptKey.sm9SetMasterPublicKey(masterKey[0], userIDA))
    {
      throw new PkiException("11004013", "SM9密钥封装失败 " + "SGD_SM9 " + "sm9SetMasterPublicKey error");
    }

    int sm3 = AlgConstant.convertAlgNameToJniId("SM3");
    CommonJniSM9Data sm9CipherData = userEncryptKey.sm9WrapKey(sm3, userIDA, keylen);
    if (sm9CipherData == null) {
      throw new PkiException("11004013", "SM9密钥封装失败 " + "SGD_SM9 " + "sm9WrapKey error");
    }

    byte[] key = sm9CipherData.getKey();
    byte[] wrapKey = sm9CipherData.getWrapKey();
    result[0] = key;
    result[1] = wrapKey;
    userEncryptKey.destroy();
    return result;
  }

  /**
   * Recovers a key of keylen bytes from wrapKey using the recipient's SM9 encrypt pair and the
   * cached encrypt master public key. A null result from the native call throws 11004014.
   */
  public byte[] sm9UnWrapKey(BjcaKeyPair bjcaKeyPair, int keylen, byte[] wrapKey) throws PkiException
  {
    BjcaKey privateKey = bjcaKeyPair.getPrivateKey();
    BjcaKey publicKey = bjcaKeyPair.getPublicKey();
    if ((!"SM9_Encrypt_Private".equals(privateKey.getKeyType())) || (!"SM9_Encrypt_Public".equals(publicKey.getKeyType())))
    {
      throw new PkiException("11004014", "SM9密钥解封失败 模块不支持此种操作");
    }

    int algId = AlgConstant.convertAlgNameToJniId("SM9_Encrypt");
    int sm3 = AlgConstant.convertAlgNameToJniId("SM3");
    CommonJniAsymKey userDecryptKey = SM9CreateAsymObjectFromPriKey(algId, privateKey.getKey());
    if (userDecryptKey == null) {
      throw new PkiException("11004014", "SM9密钥解封失败 " + "SGD_SM9 " + "SM9CreateAsymObjectFromPriKey error");
    }

    AlgPolicy algPolicyMaster = new AlgPolicy("SM9_Encrypt");
    byte[][] masterKey = genKeyPairSM9Master(algPolicyMaster);
    if (!userDecryptKey.sm9SetMasterPublicKey(masterKey[0], publicKey.getKey()))
    {
      throw new PkiException("11004014", "SM9密钥解封失败 " + "SGD_SM9 " + "sm9SetMasterPublicKey error");
    }

    byte[] pbKey = userDecryptKey.sm9UnWrapKey(sm3, wrapKey, keylen);
    if (pbKey == null) {
      throw new PkiException("11004014", "SM9密钥解封失败 " + "SGD_SM9 " + "sm9UnWrapKey error");
    }

    userDecryptKey.destroy();
    return pbKey;
  }

  /**
   * SM9 public-key encryption in two variants chosen by the policy name, SM9_XOR or SM9_BLK; the
   * BLK variant also passes the SM4 id and a null argument to the native call. Any other name, or
   * a key not labelled SM9_Encrypt_Public, throws 11004004.
   */
  public byte[] encryptSM9(AlgPolicy algPolicy, BjcaKey key, byte[] dataInput) throws PkiException {
    String policyType = algPolicy.getPolicyType();
    if (("SM9_BLK".equals(policyType)) || ("SM9_XOR".equals(policyType)))
    {
      if (!"SM9_Encrypt_Public".equals(key.getKeyType()))
      {
        throw new PkiException("11004004", "加密操作失败 模块不支持此种操作 " + policyType);
      }
    }
    else
    {
      throw new PkiException("11004004", "加密操作失败 模块不支持此种操作 " + policyType);
    }

    int algId = AlgConstant.convertAlgNameToJniId("SM9_Encrypt");
    int sm3 = AlgConstant.convertAlgNameToJniId("SM3");
    int sm4 = AlgConstant.convertAlgNameToJniId("SM4");

    byte[] pbCipher = null;
    CommonJniAsymKey userEncryptKey = SM9CreateAsymObjectFromAlgorithm(algId);
    if (userEncryptKey == null) {
      throw new PkiException("11004004", "加密操作失败 " + policyType + "SGD_SM9 " + "SM9CreateAsymObjectFromAlgorithm error");
    }

    AlgPolicy algPolicyMaster = new AlgPolicy("SM9_Encrypt");
    byte[][] masterKey = genKeyPairSM9Master(algPolicyMaster);
    if (!userEncryptKey.sm9SetMasterPublicKey(masterKey[0], key.getKey()))
    {
      throw new PkiException("11004004", "加密操作失败 " + policyType + "SGD_SM9 " + "sm9SetMasterPublicKey error");
    }
    if ("SM9_XOR".equals(policyType))
      pbCipher = userEncryptKey.sm9EncryptXor(sm3, key.getKey(), dataInput);
    else {
      pbCipher = userEncryptKey.sm9EncryptBlk(sm3, sm4, key.getKey(), null, dataInput);
    }
    if (pbCipher == null) {
      throw new PkiException("11004004", "加密操作失败 " + policyType + "SGD_SM9 " + "sm9Encrypt error");
    }
    userEncryptKey.destroy();
    return pbCipher;
  }

  /**
   * Reverses encryptSM9 using the recipient's pair. The policy name must again be SM9_XOR or
   * SM9_BLK, and it selects the matching native decrypt.
   */
  public byte[] decryptSM9(AlgPolicy algPolicy, BjcaKeyPair bjcaKeyPair, byte[] encryptedData) throws PkiException {
    String policyType = algPolicy.getPolicyType();
    BjcaKey key = bjcaKeyPair.getPrivateKey();
    BjcaKey publicKey = bjcaKeyPair.getPublicKey();
    if (("SM9_BLK".equals(policyType)) || ("SM9_XOR".equals(policyType)))
    {
      if ((!"SM9_Encrypt_Private".equals(key.getKeyType())) || (!"SM9_Encrypt_Public".equals(publicKey.getKeyType())))
      {
        throw new PkiException("11004005", "解密操作失败 模块不支持此种操作 " + policyType);
      }
    }
    else {
      throw new PkiException("11004005", "解密操作失败 模块不支持此种操作 " + policyType);
    }

    int algId = AlgConstant.convertAlgNameToJniId("SM9_Encrypt");
    int sm3 = AlgConstant.convertAlgNameToJniId("SM3");
    int sm4 = AlgConstant.convertAlgNameToJniId("SM4");

    byte[] pbDecrypt = null;
    CommonJniAsymKey userDecryptKey = SM9CreateAsymObjectFromPriKey(algId, key.getKey());
    if (userDecryptKey == null) {
      throw new PkiException("11004005", "解密操作失败 " + policyType + "SGD_SM9 " + "SM9CreateAsymObjectFromPriKey error");
    }

    AlgPolicy algPolicyMaster = new AlgPolicy("SM9_Encrypt");
    byte[][] masterKey = genKeyPairSM9Master(algPolicyMaster);
    if (!userDecryptKey.sm9SetMasterPublicKey(masterKey[0], publicKey.getKey()))
    {
      throw new PkiException("11004005", "解密操作失败 " + policyType + "SGD_SM9 " + "sm9SetMasterPublicKey error");
    }
    if ("SM9_XOR".equals(policyType))
      pbDecrypt = userDecryptKey.sm9DecryptXor(sm3, encryptedData);
    else {
      pbDecrypt = userDecryptKey.sm9DecryptBlk(sm3, sm4, encryptedData);
    }
    if (pbDecrypt == null) {
      throw new PkiException("11004005", "解密操作失败 " + policyType + "SGD_SM9 " + "sm9Decrypt error");
    }
    userDecryptKey.destroy();
    return pbDecrypt;
  }

  /**
   * Single-shot encryption for symmetric names accepted by checkSymmEncDecAlg and asymmetric names
   * accepted by checkAsymEncDecAlg. The IV comes from an IVParam when the name contains a mode
   * that needs one. The key comes from its bytes on the soft device or when its ID is -1, and from
   * a device slot otherwise. RSA/ECB/PKCS1PADDING and SM2 take the public-key path; every other
   * name uses a symmetric object.
   */
  public byte[] encrypt(AlgPolicy algPolicy, BjcaKey key, byte[] dataInput) throws PkiException {
    String policyType = algPolicy.getPolicyType();
    if ((!AlgConstant.checkSymmEncDecAlg(policyType)) && (!AlgConstant.checkAsymEncDecAlg(policyType)))
    {
      throw new PkiException("11004004", "加密操作失败 不支持的算法类型 " + policyType);
    }

    int algId = AlgConstant.convertAlgNameToJniId(policyType);
    byte[] encryptKey = key.getKey();
    int keyId = key.getKeyID();
    byte[] ret = null;
    byte[] iv = null;
    // A name that needs an IV but has no parameter throws; a parameter of another class throws
    // ClassCastException at the cast.
    if (checkPolicyTypeIv(policyType)) {
      if (algPolicy.getParam() == null) {
        throw new PkiException("11004004", "加密操作失败 缺少操作参数错误 policyType =" + policyType + " ivParam is null");
      }

      IVParam ivParam = (IVParam)algPolicy.getParam();

      iv = ivParam.getIv();
    }

    if ((this.deviceType == SCF_DEVICE_SOFT) || ((this.deviceType != SCF_DEVICE_SOFT) && (keyId == -1)))
    {
      if (encryptKey == null) {
        throw new PkiException("11004004", "加密操作失败 缺少操作参数错误 encryptKey is null");
      }
      // Only these two exact names use public-key encryption. RSA keys are converted with
      // convertRsaP8PubKeyToP1 and SM2 keys with getDerPublickey, the same as on the verification
      // path.
      if ((policyType.equals("RSA/ECB/PKCS1PADDING")) || (policyType.equals("SM2")))
      {
        if (policyType.equals("RSA/ECB/PKCS1PADDING"))
          encryptKey = KeyPairUtil.convertRsaP8PubKeyToP1(encryptKey);
        else {
          encryptKey = KeyPairUtil.getDerPublickey(encryptKey);
        }
        CommonJniAsymKey asymKeyFromPubKey = createAsymKeyFromPubKey(encryptKey);
        ret = asymKeyFromPubKey.publicKeyEncrypt(dataInput);
        asymKeyFromPubKey.destroy();
      }
      else
      {
        // The padding code is derived from the algorithm name; names without an IV mode pass a
        // null iv.
        int paddingId = AlgConstant.convertAlgNameToJniPaddingId(policyType);
        CommonJniSymKey symKeyFromKey = createSymKeyFromKey(algId, paddingId, SCF_SYMM_ENCRYPT, encryptKey, iv);

        ret = symKeyFromKey.symEncrypt(dataInput);
        symKeyFromKey.destroy();
      }
    }
    else if ((policyType.equals("RSA/ECB/PKCS1PADDING")) || (policyType.equals("SM2")))
    {
      // On the slot path algId also serves as the key type, so the slot must hold a key of the
      // policy's own algorithm.
      CommonJniAsymKey asymKeyFromKeyIndex = createAsymKeyFromKeyIndex(algId, keyId);
      ret = asymKeyFromKeyIndex.publicKeyEncrypt(dataInput);
      asymKeyFromKeyIndex.destroy();
    }
    else
    {
      int paddingId = AlgConstant.convertAlgNameToJniPaddingId(policyType);

      CommonJniSymKey symKeyFromKeyIndex = createSymKeyFromKeyIndex(algId, paddingId, SCF_SYMM_ENCRYPT, keyId, iv);

      ret = symKeyFromKeyIndex.symEncrypt(dataInput);
      symKeyFromKeyIndex.destroy();
    }

    // A null from any of the native encrypt calls ends up here as 11004004, carrying the policy
    // name and key ID.
    if (ret == null) {
      throw new PkiException("11004004", "加密操作失败 policyType =" + policyType + ", keyId= " + keyId + ", result is null");
    }
    return ret;
  }

  /**
   * Same routing as the three-argument encrypt, plus AEAD support. For GCM/CCM ids the nonce
   * length, associated data and tag length are set before encryption, and the tag read afterwards
   * is appended, so the output is the ciphertext followed by the tag. For other algorithms the
   * three extra arguments are not used.
   */
  public byte[] encrypt(AlgPolicy algPolicy, BjcaKey key, byte[] dataInput, int nonceLen, byte[] assData, int tagLen)
    throws PkiException
  {
    String policyType = algPolicy.getPolicyType();
    if ((!AlgConstant.checkSymmEncDecAlg(policyType)) && (!AlgConstant.checkAsymEncDecAlg(policyType)))
    {
      throw new PkiException("11004004", "加密操作失败 不支持的算法类型 " + policyType);
    }

    int algId = AlgConstant.convertAlgNameToJniId(policyType);
    byte[] encryptKey = key.getKey();
    int keyId = key.getKeyID();
    byte[] ret = null;
    byte[] iv = null;
    if (checkPolicyTypeIv(policyType)) {
      if (algPolicy.getParam() == null) {
        throw new PkiException("11004004", "加密操作失败 缺少操作参数错误 policyType =" + policyType + " ivParam is null");
      }

      IVParam ivParam = (IVParam)algPolicy.getParam();

      iv = ivParam.getIv();
    }

    if ((this.deviceType == SCF_DEVICE_SOFT) || ((this.deviceType != SCF_DEVICE_SOFT) && (keyId == -1)))
    {
      if (encryptKey == null) {
        throw new PkiException("11004004", "加密操作失败 缺少操作参数错误 encryptKey is null");
      }
      if ((policyType.equals("RSA/ECB/PKCS1PADDING")) || (policyType.equals("SM2")))
      {
        if (policyType.equals("RSA/ECB/PKCS1PADDING"))
          encryptKey = KeyPairUtil.convertRsaP8PubKeyToP1(encryptKey);
        else {
          encryptKey = KeyPairUtil.getDerPublickey(encryptKey);
        }
        CommonJniAsymKey asymKeyFromPubKey = createAsymKeyFromPubKey(encryptKey);
        ret = asymKeyFromPubKey.publicKeyEncrypt(dataInput);
        asymKeyFromPubKey.destroy();
      }
      else
      {
        int paddingId = AlgConstant.convertAlgNameToJniPaddingId(policyType);
        CommonJniSymKey symKeyFromKey = createSymKeyFromKey(algId, paddingId, SCF_SYMM_ENCRYPT, encryptKey, iv);

        // The parameters must be set before symEncrypt; if they are rejected, the method throws
        // before any data is processed.
        if ((checkSymAlgIsAEAD(algId)) && (!symKeyFromKey.symSetEncryptAEADParameters(nonceLen, assData, tagLen)))
        {
          throw new PkiException("11004004", "加密操作失败 policyType =" + policyType + ", keyId= " + keyId + ", symSetEncryptAEADParameters error");
        }

        ret = symKeyFromKey.symEncrypt(dataInput);
        byte[] pbTag = null;
        if (checkSymAlgIsAEAD(algId)) {
          pbTag = symKeyFromKey.symGetAEADTag();
          if (pbTag == null) {
            throw new PkiException("11004004", "加密操作失败 policyType =" + policyType + ", keyId= " + keyId + ", symGetAEADTag is null");
          }
          // Example: 32 bytes of ciphertext and a 16-byte tag give a 48-byte result, which the
          // AEAD decrypt overload splits again with the same tagLen.
          ret = ByteArrayUtil.mergeBytes(ret, pbTag);
        }
        symKeyFromKey.destroy();
      }
    }
    else
    {
      if ((policyType.equals("RSA/ECB/PKCS1PADDING")) || (policyType.equals("SM2")))
      {
        CommonJniAsymKey asymKeyFromKeyIndex = createAsymKeyFromKeyIndex(algId, keyId);
        ret = asymKeyFromKeyIndex.publicKeyEncrypt(dataInput);
        asymKeyFromKeyIndex.destroy();
      }
      else
      {
        int paddingId = AlgConstant.convertAlgNameToJniPaddingId(policyType);

        CommonJniSymKey symKeyFromKeyIndex = createSymKeyFromKeyIndex(algId, paddingId, SCF_SYMM_ENCRYPT, keyId, iv);

        if ((checkSymAlgIsAEAD(algId)) && (!symKeyFromKeyIndex.symSetEncryptAEADParameters(nonceLen, assData, tagLen)))
        {
          throw new PkiException("11004004", "加密操作失败 policyType =" + policyType + ", keyId= " + keyId + ", symSetEncryptAEADParameters error");
        }

        ret = symKeyFromKeyIndex.symEncrypt(dataInput);
        byte[] pbTag = null;
        if (checkSymAlgIsAEAD(algId)) {
          pbTag = symKeyFromKeyIndex.symGetAEADTag();
          if (pbTag == null) {
            throw new PkiException("11004004", "加密操作失败 policyType =" + policyType + ", keyId= " + keyId + ", symGetAEADTag is null");
          }
          ret = ByteArrayUtil.mergeBytes(ret, pbTag);
        }
        symKeyFromKeyIndex.destroy();
      }
    }

    if (ret == null) {
      throw new PkiException("11004004", "加密操作失败 policyType =" + policyType + ", keyId= " + keyId + ", result is null");
    }
    return ret;
  }

  /**
   * Reverses the three-argument encrypt, with the same validation, IV handling and key routing.
   * Unlike the encrypt path, it checks each created native object for null and throws a specific
   * 11004005 message.
   */
  public byte[] decrypt(AlgPolicy algPolicy, BjcaKey key, byte[] encryptedData) throws PkiException {
    String policyType = algPolicy.getPolicyType();
    if ((!AlgConstant.checkSymmEncDecAlg(policyType)) && (!AlgConstant.checkAsymEncDecAlg(policyType)))
    {
      throw new PkiException("11004005", "解密操作失败 不支持的算法类型 " + policyType);
    }

    int algId = AlgConstant.convertAlgNameToJniId(policyType);
    byte[] encryptKey = key.getKey();
    int keyId = key.getKeyID();
    byte[] ret = null;
    byte[] iv = null;
    if (checkPolicyTypeIv(policyType)) {
      if (algPolicy.getParam() == null) {
        throw new PkiException("11004005", "解密操作失败 缺少操作参数错误 policyType =" + policyType + " ivParam is null");
      }

      IVParam ivParam = (IVParam)algPolicy.getParam();

      iv = ivParam.getIv();
    }

    if ((this.deviceType == SCF_DEVICE_SOFT) || ((this.deviceType != SCF_DEVICE_SOFT) && (keyId == -1)))
    {
      if (encryptKey == null) {
        throw new PkiException("11004005", "解密操作失败 encryptKey is null");
      }
      if ((policyType.equals("RSA/ECB/PKCS1PADDING")) || (policyType.equals("SM2")))
      {
        // Only RSA private keys are converted, with convertRsaP8PriKeyToP1; SM2 private key bytes
        // are passed as stored.
        if (policyType.equals("RSA/ECB/PKCS1PADDING"))
          encryptKey = KeyPairUtil.convertRsaP8PriKeyToP1(encryptKey);
        CommonJniAsymKey asymKeyFromPriKey = createAsymKeyFromPriKey(encryptKey);
        if (asymKeyFromPriKey == null) {
          throw new PkiException("11004005", "解密操作失败 创建加密对象失败 asymKeyFromPriKey is null");
        }
        ret = asymKeyFromPriKey.privateKeyDecrypt(encryptedData);
        asymKeyFromPriKey.destroy();
      }
      else
      {
        int paddingId = AlgConstant.convertAlgNameToJniPaddingId(policyType);
        CommonJniSymKey symKeyFromKey = createSymKeyFromKey(algId, paddingId, SCF_SYMM_DECRYPT, encryptKey, iv);
        if (symKeyFromKey == null) {
          throw new PkiException("11004005", "解密操作失败 创建加密对象失败 symKeyFromKey is null");
        }
        ret = symKeyFromKey.symDecrypt(encryptedData);
        symKeyFromKey.destroy();
      }
    }
    else if ((policyType.equals("RSA/ECB/PKCS1PADDING")) || (policyType.equals("SM2")))
    {
      CommonJniAsymKey asymKeyFromKeyIndex = createAsymKeyFromKeyIndex(algId, keyId);
      if (asymKeyFromKeyIndex == null) {
        throw new PkiException("11004005", "解密操作失败 创建加密对象失败 asymKeyFromKeyIndex is null");
      }
      ret = asymKeyFromKeyIndex.privateKeyDecrypt(encryptedData);
      asymKeyFromKeyIndex.destroy();
    }
    else
    {
      int paddingId = AlgConstant.convertAlgNameToJniPaddingId(policyType);

      CommonJniSymKey symKeyFromKeyIndex = createSymKeyFromKeyIndex(algId, paddingId, SCF_SYMM_DECRYPT, keyId, iv);

      if (symKeyFromKeyIndex == null) {
        throw new PkiException("11004005", "解密操作失败 创建加密对象失败 symKeyFromKeyIndex is null");
      }
      ret = symKeyFromKeyIndex.symDecrypt(encryptedData);
      symKeyFromKeyIndex.destroy();
    }

    if (ret == null) {
      throw new PkiException("11004005", "解密操作失败 policyType =" + policyType + ", keyId= " + keyId + ", result is null");
    }
    return ret;
  }

  /**
   * AEAD-aware decrypt. For GCM/CCM ids the input is read as ciphertext followed by a tagLen-byte
   * tag; the tag is passed along with the nonce length and associated data, and only the
   * ciphertext part is decrypted. Other algorithms decrypt the whole input.
   */
  public byte[] decrypt(AlgPolicy algPolicy, BjcaKey key, byte[] encryptedData, int nonceLen, byte[] assData, int tagLen) throws PkiException
  {
    String policyType = algPolicy.getPolicyType();
    if ((!AlgConstant.checkSymmEncDecAlg(policyType)) && (!AlgConstant.checkAsymEncDecAlg(policyType)))
    {
      throw new PkiException("11004005", "解密操作失败 不支持的算法类型 " + policyType);
    }

    int algId = AlgConstant.convertAlgNameToJniId(policyType);
    byte[] encryptKey = key.getKey();
    int keyId = key.getKeyID();
    byte[] ret = null;
    byte[] iv = null;
    if (checkPolicyTypeIv(policyType)) {
      if (algPolicy.getParam() == null) {
        throw new PkiException("11004005", "解密操作失败 缺少操作参数错误 policyType =" + policyType + " ivParam is null");
      }

      IVParam ivParam = (IVParam)algPolicy.getParam();

      iv = ivParam.getIv();
    }

    if ((this.deviceType == SCF_DEVICE_SOFT) || ((this.deviceType != SCF_DEVICE_SOFT) && (keyId == -1)))
    {
      if (encryptKey == null) {
        throw new PkiException("11004005", "解密操作失败 encryptKey is null");
      }
      if ((policyType.equals("RSA/ECB/PKCS1PADDING")) || (policyType.equals("SM2")))
      {
        if (policyType.equals("RSA/ECB/PKCS1PADDING"))
          encryptKey = KeyPairUtil.convertRsaP8PriKeyToP1(encryptKey);
        CommonJniAsymKey asymKeyFromPriKey = createAsymKeyFromPriKey(encryptKey);
        if (asymKeyFromPriKey == null) {
          throw new PkiException("11004005", "解密操作失败 创建加密对象失败 asymKeyFromPriKey is null");
        }
        ret = asymKeyFromPriKey.privateKeyDecrypt(encryptedData);
        asymKeyFromPriKey.destroy();
      }
      else
      {
        int paddingId = AlgConstant.convertAlgNameToJniPaddingId(policyType);
        CommonJniSymKey symKeyFromKey = createSymKeyFromKey(algId, paddingId, SCF_SYMM_DECRYPT, encryptKey, iv);
        if (symKeyFromKey == null) {
          throw new PkiException("11004005", "解密操作失败 创建加密对象失败 symKeyFromKey is null");
        }
        if (checkSymAlgIsAEAD(algId)) {
          // splitBytes with tagLen gives the leading ciphertext at index 0 and the trailing tagLen
          // bytes at index 1. For example, a 48-byte input with tagLen 16 splits into 32 and 16
          // bytes.
          byte[][] bytes = ByteArrayUtil.splitBytes(encryptedData, tagLen);
          if (!symKeyFromKey.symSetDecryptAEADParameters(nonceLen, assData, bytes[1]))
          {
            throw new PkiException("11004005", "解密操作失败 policyType =" + policyType + ", keyId= " + keyId + ", symSetDecryptAEADParameters error");
          }
          // The tag bytes must not reach symDecrypt, so once the parameters are accepted the input
          // is replaced by its ciphertext part.
          encryptedData = bytes[0];
        }
        ret = symKeyFromKey.symDecrypt(encryptedData);
        symKeyFromKey.destroy();
      }
    }
    else if ((policyType.equals("RSA/ECB/PKCS1PADDING")) || (policyType.equals("SM2")))
    {
      CommonJniAsymKey asymKeyFromKeyIndex = createAsymKeyFromKeyIndex(algId, keyId);
      if (asymKeyFromKeyIndex == null) {
        throw new PkiException("11004005", "解密操作失败 创建加密对象失败 asymKeyFromKeyIndex is null");
      }
      ret = asymKeyFromKeyIndex.privateKeyDecrypt(encryptedData);
      asymKeyFromKeyIndex.destroy();
    }
    else
    {
      int paddingId = AlgConstant.convertAlgNameToJniPaddingId(policyType);

      CommonJniSymKey symKeyFromKeyIndex = createSymKeyFromKeyIndex(algId, paddingId, SCF_SYMM_DECRYPT, keyId, iv);

      if (symKeyFromKeyIndex == null) {
        throw new PkiException("11004005", "解密操作失败 创建加密对象失败 symKeyFromKeyIndex is null");
      }
      if (checkSymAlgIsAEAD(algId)) {
        byte[][] bytes = ByteArrayUtil.splitBytes(encryptedData, tagLen);
        if (!symKeyFromKeyIndex.symSetDecryptAEADParameters(nonceLen, assData, bytes[1]))
        {
          throw new PkiException("11004005", "解密操作失败 policyType =" + policyType + ", keyId= " + keyId + ", symSetDecryptAEADParameters error");
        }
        encryptedData = bytes[0];
      }
      ret = symKeyFromKeyIndex.symDecrypt(encryptedData);
      symKeyFromKeyIndex.destroy();
    }

    if (ret == null) {
      throw new PkiException("11004005", "解密操作失败 policyType =" + policyType + ", keyId= " + keyId + ", result is null");
    }
    return ret;
  }

  /**
   * Streaming symmetric encryption. Builds one native object from key bytes or a device slot,
   * using the same rule as the byte-array overloads. Each chunk read is encrypted with
   * symEncryptUpdate and its output written at once; the output of symEncryptFinal is written last
   * and the method returns true. Asymmetric names are rejected because only checkSymmEncDecAlg is
   * consulted.
   */
  public boolean encrypt(AlgPolicy algPolicy, BjcaKey key, InputStream dataInput, OutputStream outputStream, int bufferSize)
    throws PkiException
  {
    String policyType = algPolicy.getPolicyType();
    if (!AlgConstant.checkSymmEncDecAlg(policyType))
    {
      throw new PkiException("11004004", "加密操作失败 不支持的算法类型 " + policyType);
    }

    int algId = AlgConstant.convertAlgNameToJniId(policyType);
    byte[] encryptKey = key.getKey();
    int keyId = key.getKeyID();

    byte[] iv = null;
    if (checkPolicyTypeIv(policyType)) {
      if (algPolicy.getParam() == null) {
        throw new PkiException("11004004", "加密操作失败 缺少操作参数错误 policyType =" + policyType + " ivParam is null");
      }

      IVParam ivParam = (IVParam)algPolicy.getParam();

      iv = ivParam.getIv();
    }

    CommonJniSymKey symKeyFromKey = null;
    int paddingId = AlgConstant.convertAlgNameToJniPaddingId(policyType);
    if ((this.deviceType == SCF_DEVICE_SOFT) || ((this.deviceType != SCF_DEVICE_SOFT) && (keyId == -1)))
    {
      if (encryptKey == null) {
        throw new PkiException("11004004", "加密操作失败 缺少操作参数错误 encryptKey is null");
      }
      symKeyFromKey = createSymKeyFromKey(algId, paddingId, SCF_SYMM_ENCRYPT, encryptKey, iv);
    }
    else
    {
      symKeyFromKey = createSymKeyFromKeyIndex(algId, paddingId, SCF_SYMM_ENCRYPT, keyId, iv);
    }

    if (symKeyFromKey == null) {
      throw new PkiException("11004004", "加密操作失败 创建加密对象失败 createSymKeyFromKey is null");
    }

    try
    {
      byte[] tmpData = null;
      byte[] buffer = new byte[bufferSize];
      int i = 0;
      // The whole output array of each update is written, whatever its length compared with the
      // input chunk. Neither stream is closed here.
      while ((i = dataInput.read(buffer)) > 0) {
        tmpData = symKeyFromKey.symEncryptUpdate(buffer, 0, i);
        outputStream.write(tmpData, 0, tmpData.length);
      }
      // The final call returns whatever output the native object has not yet produced, and it is
      // written after all the update output.
      tmpData = symKeyFromKey.symEncryptFinal();
      outputStream.write(tmpData, 0, tmpData.length);
      symKeyFromKey.destroy();
      return true;
    } catch (Exception e) {
      throw new PkiException("11004004", "加密操作失败 ", e);
    }
  }

  /**
   * Streaming encryption with AEAD support. For GCM/CCM ids the AEAD parameters are set before any
   * data is processed. Every ciphertext piece is held in memory until the final step succeeds and,
   * for AEAD, the tag has been read; then the pieces are written in order, followed by the tag.
   * For other ids the extra arguments are not used, but output is still held until the end.
   */
  public boolean encrypt(AlgPolicy algPolicy, BjcaKey key, InputStream dataInput, OutputStream outputStream, int bufferSize, int nonceLen, byte[] assData, int tagLen)
    throws PkiException
  {
    String policyType = algPolicy.getPolicyType();
    if (!AlgConstant.checkSymmEncDecAlg(policyType))
    {
      throw new PkiException("11004004", "加密操作失败 不支持的算法类型 " + policyType);
    }

    int algId = AlgConstant.convertAlgNameToJniId(policyType);
    byte[] encryptKey = key.getKey();
    int keyId = key.getKeyID();

    byte[] iv = null;
    if (checkPolicyTypeIv(policyType)) {
      if (algPolicy.getParam() == null) {
        throw new PkiException("11004004", "加密操作失败 缺少操作参数错误 policyType =" + policyType + " ivParam is null");
      }

      IVParam ivParam = (IVParam)algPolicy.getParam();

      iv = ivParam.getIv();
    }

    CommonJniSymKey symKeyFromKey = null;
    int paddingId = AlgConstant.convertAlgNameToJniPaddingId(policyType);
    if ((this.deviceType == SCF_DEVICE_SOFT) || ((this.deviceType != SCF_DEVICE_SOFT) && (keyId == -1)))
    {
      if (encryptKey == null) {
        throw new PkiException("11004004", "加密操作失败 缺少操作参数错误 encryptKey is null");
      }
      symKeyFromKey = createSymKeyFromKey(algId, paddingId, SCF_SYMM_ENCRYPT, encryptKey, iv);
    }
    else
    {
      symKeyFromKey = createSymKeyFromKeyIndex(algId, paddingId, SCF_SYMM_ENCRYPT, keyId, iv);
    }

    if (symKeyFromKey == null) {
      throw new PkiException("11004004", "加密操作失败 创建加密对象失败 createSymKeyFromKey is null");
    }

    // The AEAD parameters are set before the first update; if they are rejected, the method throws
    // before any input is read.
    if ((checkSymAlgIsAEAD(algId)) && (!symKeyFromKey.symSetEncryptAEADParameters(nonceLen, assData, tagLen)))
    {
      throw new PkiException("11004004", "加密操作失败 policyType =" + policyType + ", keyId= " + keyId + ", symSetEncryptAEADParameters error");
    }

    try
    {
      byte[] tmpData = null;
      byte[] buffer = new byte[bufferSize];
      int i = 0;
      // Holds every ciphertext piece, so memory use grows with the input size. Nothing is written
      // to the output stream until the loop and the final step are done.
      ArrayList<byte[]> bytes = new ArrayList<>();
      while ((i = dataInput.read(buffer)) > 0) {
        tmpData = symKeyFromKey.symEncryptUpdate(buffer, 0, i);
        bytes.add(tmpData);
      }
      tmpData = symKeyFromKey.symEncryptFinal();
      bytes.add(tmpData);
      byte[] pbTag = null;
      // The tag is read after symEncryptFinal. A null tag throws before any output is written, so
      // a failed run leaves the output stream untouched.
      if (checkSymAlgIsAEAD(algId)) {
        pbTag = symKeyFromKey.symGetAEADTag();
        if (pbTag == null) {
          throw new PkiException("11004004", "加密操作失败 policyType =" + policyType + ", keyId= " + keyId + ", symGetAEADTag is null");
        }
      }

      // Null pieces are skipped.
      for (byte[] b1 : bytes) {
        if (b1 != null) {
          outputStream.write(b1, 0, b1.length);
        }
      }

      // the AEAD tag is appended after the ciphertext
      if ((checkSymAlgIsAEAD(algId)) && (pbTag != null)) {
        outputStream.write(pbTag, 0, pbTag.length);
      }
      bytes.clear();
      symKeyFromKey.destroy();
      return true;
    } catch (Exception e) {
      throw new PkiException("11004004", "加密操作失败 ", e);
    }
  }

  /**
   * Streaming counterpart of the non-AEAD stream encrypt. Each chunk read is decrypted with
   * symDecryptUpdate and written at once, followed by the output of symDecryptFinal. If a later
   * step fails, output already written stays in the stream.
   */
  public boolean decrypt(AlgPolicy algPolicy, BjcaKey key, InputStream dataInput, OutputStream outputStream, int bufferSize)
    throws PkiException
  {
    String policyType = algPolicy.getPolicyType();
    if (!AlgConstant.checkSymmEncDecAlg(policyType))
    {
      throw new PkiException("11004005", "解密操作失败 不支持的算法类型 " + policyType);
    }

    int algId = AlgConstant.convertAlgNameToJniId(policyType);
    int paddingId = AlgConstant.convertAlgNameToJniPaddingId(policyType);
    byte[] encryptKey = key.getKey();
    int keyId = key.getKeyID();

    byte[] iv = null;
    if (checkPolicyTypeIv(policyType)) {
      if (algPolicy.getParam() == null) {
        throw new PkiException("11004005", "解密操作失败 缺少操作参数错误 policyType =" + policyType + " ivParam is null");
      }

      IVParam ivParam = (IVParam)algPolicy.getParam();

      iv = ivParam.getIv();
    }
    CommonJniSymKey commonJniSymKey = null;

    if ((this.deviceType == SCF_DEVICE_SOFT) || ((this.deviceType != SCF_DEVICE_SOFT) && (keyId == -1))) {
      if (encryptKey == null) {
        throw new PkiException("11004005", "解密操作失败 decryptKey is null");
      }
      commonJniSymKey = createSymKeyFromKey(algId, paddingId, SCF_SYMM_DECRYPT, encryptKey, iv);
    }
    else {
      commonJniSymKey = createSymKeyFromKeyIndex(algId, paddingId, SCF_SYMM_DECRYPT, keyId, iv);
    }
    if (commonJniSymKey == null) {
      throw new PkiException("11004005", "解密操作失败 创建加密对象失败 symKeyFromKeyIndex is null");
    }

    try
    {
      byte[] tmpData = null;
      byte[] buffer = new byte[bufferSize];
      int i = 0;
      while ((i = dataInput.read(buffer)) > 0) {
        tmpData = commonJniSymKey.symDecryptUpdate(buffer, 0, i);
        outputStream.write(tmpData, 0, tmpData.length);
      }
      tmpData = commonJniSymKey.symDecryptFinal();
      outputStream.write(tmpData, 0, tmpData.length);
      commonJniSymKey.destroy();
      return true;
    } catch (Exception e) {
      throw new PkiException("11004005", "解密操作失败 ", e);
    }
  }

  /**
   * Streaming decrypt with AEAD support. The whole input is first read into memory as separate
   * chunks. For GCM/CCM ids the last tagLen bytes are cut off as the tag and passed along with the
   * nonce length and associated data before any chunk is decrypted. Every remaining chunk then
   * goes through symDecryptUpdate, and the final output is written last.
   */
  public boolean decrypt(AlgPolicy algPolicy, BjcaKey key, InputStream dataInput, OutputStream outputStream, int bufferSize, int nonceLen, byte[] assData, int tagLen)
    throws PkiException
  {
    String policyType = algPolicy.getPolicyType();
    if (!AlgConstant.checkSymmEncDecAlg(policyType))
    {
      throw new PkiException("11004005", "解密操作失败 不支持的算法类型 " + policyType);
    }

    int algId = AlgConstant.convertAlgNameToJniId(policyType);
    int paddingId = AlgConstant.convertAlgNameToJniPaddingId(policyType);

    byte[] encryptKey = key.getKey();
    int keyId = key.getKeyID();

    byte[] iv = null;
    if (checkPolicyTypeIv(policyType)) {
      if (algPolicy.getParam() == null) {
        throw new PkiException("11004005", "解密操作失败 缺少操作参数错误 policyType =" + policyType + " ivParam is null");
      }

      IVParam ivParam = (IVParam)algPolicy.getParam();

      iv = ivParam.getIv();
    }
    CommonJniSymKey commonJniSymKey = null;

    if ((this.deviceType == SCF_DEVICE_SOFT) || ((this.deviceType != SCF_DEVICE_SOFT) && (keyId == -1))) {
      if (encryptKey == null) {
        throw new PkiException("11004005", "解密操作失败 decryptKey is null");
      }
      commonJniSymKey = createSymKeyFromKey(algId, paddingId, SCF_SYMM_DECRYPT, encryptKey, iv);
    }
    else
    {
      commonJniSymKey = createSymKeyFromKeyIndex(algId, paddingId, SCF_SYMM_DECRYPT, keyId, iv);
    }

    if (commonJniSymKey == null) {
      throw new PkiException("11004005", "解密操作失败 创建加密对象失败 symKeyFromKeyIndex is null");
    }

    byte[] tmpData = null;
    byte[] buffer = new byte[bufferSize];
    int i = 0;
    // The input is buffered completely because the tag sits at its end, and this method sets the
    // tag before decryption starts.
    ArrayList<byte[]> bytes = new ArrayList<>();
    try {
      while ((i = dataInput.read(buffer)) > 0) {
        // Each chunk is copied because buffer is reused by the next read; storing buffer itself
        // would leave every list entry showing the last read.
        byte[] tmp = new byte[i];
        System.arraycopy(buffer, 0, tmp, 0, i);
        bytes.add(tmp);
      }
    } catch (Exception e) {
      throw new PkiException("11004005", "解密操作失败 ", e);
    }
    if (checkSymAlgIsAEAD(algId)) {
      // the last tagLen bytes of the input are the AEAD tag; they may span the last two chunks
      byte[] tag = new byte[tagLen];
      int tlen = 0;
      try {
        // An empty input gives size -1, so bytes.get(-1) throws IndexOutOfBoundsException, which
        // the catch turns into 11004005.
        int size = bytes.size() - 1;
        byte[] bytesSize = bytes.get(size);
        // First case: the last chunk is longer than the tag, so the tag is split off its end and
        // the chunk keeps the rest. Example: a last chunk of 100 bytes with tagLen 16 keeps 84.
        if (bytesSize.length > tagLen) {
          byte[][] bytesDataTag = ByteArrayUtil.splitBytes(bytesSize, tagLen);
          System.arraycopy(bytesDataTag[1], 0, tag, 0, tagLen);
          bytes.set(size, bytesDataTag[0]);
        }
        else if (bytesSize.length == tagLen) {
          // Second case: the last chunk is exactly the tag, so it is copied out and removed from
          // the list.
          System.arraycopy(bytesSize, 0, tag, 0, tagLen);
          bytes.remove(size);
        }
        else {
          // Third case: the last chunk is shorter than the tag, so the start of the tag is taken
          // from the end of the chunk before it. Example: chunks of 1024, 1024 and 12 bytes with
          // tagLen 16 take 4 bytes from the second chunk, leaving 1020, plus the 12, and drop the
          // last chunk. With only one chunk, get(size - 1) is get(-1) and throws, which is wrapped
          // as 11004005.
          byte[] bytes1 = bytes.get(size - 1);
          byte[][] bytesDataTag = ByteArrayUtil.splitBytes(bytes1, tagLen - bytesSize.length);
          byte[] bytes2 = ByteArrayUtil.mergeBytes(bytesDataTag[1], bytesSize);
          System.arraycopy(bytes2, 0, tag, 0, tagLen);
          bytes.set(size - 1, bytesDataTag[0]);
          bytes.remove(size);
        }
      } catch (Exception e) {
        throw new PkiException("11004005", "解密操作失败 ", e);
      }
      if (!commonJniSymKey.symSetDecryptAEADParameters(nonceLen, assData, tag))
      {
        throw new PkiException("11004005", "解密操作失败 policyType =" + policyType + ", keyId= " + keyId + ", symSetDecryptAEADParameters error");
      }
    }

    try
    {
      // Null entries are skipped; every other chunk, including any shortened one, is decrypted in
      // list order.
      for (int j = 0; j < bytes.size(); j++) {
        byte[] b1 = bytes.get(j);
        if (b1 != null) {
          tmpData = commonJniSymKey.symDecryptUpdate(b1, 0, b1.length);
          outputStream.write(tmpData, 0, tmpData.length);
        }
      }

      tmpData = commonJniSymKey.symDecryptFinal();
      outputStream.write(tmpData, 0, tmpData.length);
      commonJniSymKey.destroy();
      return true;
    } catch (Exception e) {
      throw new PkiException("11004005", "解密操作失败 ", e);
    }
  }

  /**
   * Throws 11003003 in every case where generateRandom returns null, which includes a device that
   * is not open.
   */
  public byte[] genRandom(int length)
    throws PkiException
  {
    byte[] random = generateRandom(length);
    if (random == null) {
      throw new PkiException("11003003", "产生随机数失败 length =" + length);
    }
    return random;
  }

  /**
   * Whole-device backup is refused on the soft device. On other devices the host result is
   * returned, and a null backup becomes 11003020.
   */
  public byte[] backupAllKey(byte[] passwd) throws PkiException
  {
    if (this.deviceType == SCF_DEVICE_SOFT) {
      throw new PkiException("11002020", "备份设备内所有密钥失败 模块不支持此种操作");
    }

    byte[] backInfo = backupAllKeyFromDevice(passwd);
    if (backInfo == null) {
      throw new PkiException("11003020", "备份设备内所有密钥失败");
    }
    return backInfo;
  }

  /**
   * Refused on the soft device. On other devices the host's boolean is returned as is, so false
   * does not become an exception.
   */
  public boolean restoreAllKey(byte[] backupInfo, byte[] passwd)
    throws PkiException
  {
    if (this.deviceType == SCF_DEVICE_SOFT) {
      throw new PkiException("11002021", "恢复设备内所有密钥失败 模块不支持此种操作");
    }

    return restoreAllKeyToDevice(backupInfo, passwd);
  }

  /**
   * HMAC over a byte array for HMac-SHA1, HMac-SHA256 or HMac-SM3; the names are exact and
   * case-sensitive. The key bytes go straight to the native HMAC object. Exceptions from hmac are
   * wrapped as 11004011, and a null result becomes 11004006.
   */
  public byte[] mac(AlgPolicy algPolicy, byte[] key, byte[] msg) throws PkiException
  {
    String policyType = algPolicy.getPolicyType();
    if ((!policyType.equals("HMac-SHA1")) && (!policyType.equals("HMac-SHA256")) && (!policyType.equals("HMac-SM3")))
    {
      throw new PkiException("11004011", "Hmac消息摘要失败不支持的算法类型 policyType =" + policyType);
    }

    int hmacAlgId = AlgConstant.convertAlgNameToJniId(policyType);
    CommonJniHmac hmac = createHmac(hmacAlgId, key);
    if (hmac == null) {
      throw new PkiException("11004011", "Hmac消息摘要失败" + "CommonJni.createHmac error! policyType =" + policyType);
    }

    byte[] res = null;
    try {
      res = hmac.hmac(msg);
      hmac.destroy();
    } catch (Exception e) {
      throw new PkiException("11004011", "Hmac消息摘要失败 policyType =" + policyType, e);
    }

    if (res == null) {
      throw new PkiException("11004006", "摘要操作失败 policyType =" + policyType);
    }
    return res;
  }

  /**
   * Streaming HMAC with the same name check. Each positive read goes to hmacUpdate, hmacFinal
   * finishes the result, and the input is closed only after success. A bufferSize of 0 ends the
   * loop at once and gives the HMAC of no data.
   */
  public byte[] mac(AlgPolicy algPolicy, byte[] key, InputStream dataInput, int bufferSize)
    throws PkiException
  {
    String policyType = algPolicy.getPolicyType();
    if ((!policyType.equals("HMac-SHA1")) && (!policyType.equals("HMac-SHA256")) && (!policyType.equals("HMac-SM3")))
    {
      throw new PkiException("11004011", "Hmac消息摘要失败不支持的算法类型,policyType =" + policyType);
    }

    int hmacAlgId = AlgConstant.convertAlgNameToJniId(policyType);
    CommonJniHmac hmac = createHmac(hmacAlgId, key);
    if (hmac == null) {
      throw new PkiException("11004011", "Hmac消息摘要失败" + "CommonJni.createHmac error! policyType =" + policyType);
    }

    byte[] res = null;
    try {
      byte[] buffer = new byte[bufferSize];
      int i = 0;
      while ((i = dataInput.read(buffer)) > 0) {
        hmac.hmacUpdate(buffer, 0, i);
      }
      res = hmac.hmacFinal();
      hmac.destroy();
      dataInput.close();
    } catch (Exception e) {
      throw new PkiException("11004011", "Hmac消息摘要失败 policyType =" + policyType, e);
    }

    if (res == null) {
      throw new PkiException("11004006", "摘要操作失败 policyType =" + policyType);
    }

    return res;
  }

  /**
   * Reads a native result laid out as a four-byte status followed by a payload. A non-zero status,
   * or a result shorter than four bytes, gives null; otherwise the payload after the status is
   * returned. Example: a 6-byte result whose first four bytes read as 0 gives its last 2 bytes,
   * and exactly 4 bytes with status 0 give an empty array. A null argument throws
   * NullPointerException.
   */
  public static byte[] checkStatusAndGetRet(byte[] result) {
    if (result.length >= 4) {
      int rv = ByteArrayUtil.getFirstIntFromByteArray(result, 0);

      if (rv != 0) {
        return null;
      }
      byte[] ret = new byte[result.length - 4];
      System.arraycopy(result, 4, ret, 0, result.length - 4);

      return ret;
    }
    return null;
  }

  /**
   * Case-sensitive substring test for modes that need an IV: CBC, EEA3, CCM, GCM, CFB, OFB or CTR
   * anywhere in the name. A name containing none of these, such as an ECB one, gets a null iv and
   * needs no parameter.
   */
  public boolean checkPolicyTypeIv(String policyType)
  {
    return (policyType.contains("CBC")) || (policyType.contains("EEA3")) || (policyType.contains("CCM")) || (policyType.contains("GCM")) || (policyType.contains("CFB")) || (policyType.contains("OFB")) || (policyType.contains("CTR"));
  }

  /**
   * Derives an SM9 user key pair from the cached master pair for the policy's type. The private
   * half comes from the master private key and userIDA; the public half is userIDA itself.
   * genKeyPairSM9Master rejects unsupported policy names before any key is derived.
   */
  public BjcaKeyPair genKeyPairSM9(AlgPolicy algPolicy, byte[] userIDA) throws PkiException
  {
    byte[][] masterKey = genKeyPairSM9Master(algPolicy);
    String policyType = algPolicy.getPolicyType();
    int algId = AlgConstant.convertAlgNameToJniId(policyType);
    byte[] userPriKey = SM9GenerateUserKey(algId, masterKey[1], userIDA);
    if (userPriKey == null) {
      throw new PkiException("11002002", "产生非对称密钥对失败 " + policyType + "SGD_SM9 " + "userPriKey error");
    }
    BjcaKey bjcaPriKey = null;
    BjcaKey bjcaPubKey = null;
    // SM9_Sign and SM9_Exchange get their own labels, and the remaining case, SM9_Encrypt, gets
    // the encrypt labels. The sign, exchange and encrypt methods above check these labels exactly.
    if (policyType.equals("SM9_Sign")) {
      bjcaPubKey = new BjcaKey("SM9_Sign_Public", userIDA);
      bjcaPriKey = new BjcaKey("SM9_Sign_Private", userPriKey);
    } else if (policyType.equals("SM9_Exchange")) {
      bjcaPubKey = new BjcaKey("SM9_Exchange_Public", userIDA);
      bjcaPriKey = new BjcaKey("SM9_Exchange_Private", userPriKey);
    }
    else {
      bjcaPubKey = new BjcaKey("SM9_Encrypt_Public", userIDA);
      bjcaPriKey = new BjcaKey("SM9_Encrypt_Private", userPriKey);
    }

    return new BjcaKeyPair(bjcaPubKey, bjcaPriKey);
  }

  /**
   * Format-preserving encryption of a string. Only key bytes are accepted, meaning the soft device
   * or a key ID of -1; slot keys throw 11004004. The native object is created with padding 0 and
   * the encrypt direction, and the tweak and type.getType() are passed to FPEDataEncrypt.
   */
  public String fpeEncrypt(AlgPolicy algPolicy, BjcaKey key, String dataInput, FPEType type, byte[] tweak)
    throws PkiException
  {
    String policyType = algPolicy.getPolicyType();
    String encryptData = null;
    if (!AlgConstant.checkSymmFPEAlg(policyType))
    {
      throw new PkiException("11004004", "加密操作失败 不支持的算法类型 " + policyType);
    }

    int algId = AlgConstant.convertAlgNameToJniId(policyType);
    byte[] encryptKey = key.getKey();
    int keyId = key.getKeyID();
    byte[] iv = null;
    if (checkPolicyTypeIv(policyType)) {
      if (algPolicy.getParam() == null) {
        throw new PkiException("11004004", "加密操作失败 缺少操作参数错误 policyType =" + policyType + " ivParam is null");
      }

      IVParam ivParam = (IVParam)algPolicy.getParam();

      iv = ivParam.getIv();
    }

    if ((this.deviceType == SCF_DEVICE_SOFT) || ((this.deviceType != SCF_DEVICE_SOFT) && (keyId == -1)))
    {
      if (encryptKey == null) {
        throw new PkiException("11004004", "加密操作失败 缺少操作参数错误 encryptKey is null");
      }

      int paddingId = 0;
      CommonJniSymKey symKeyFromKey = createSymKeyFromKey(algId, paddingId, SCF_SYMM_ENCRYPT, encryptKey, iv);

      encryptData = symKeyFromKey.FPEDataEncrypt(dataInput, tweak, type.getType());
      symKeyFromKey.destroy();
    }
    else {
      throw new PkiException("11004004", "加密操作失败 模块不支持此种操作 " + policyType);
    }

    if (encryptData == null) {
      throw new PkiException("11004004", "加密操作失败 " + policyType);
    }
    return encryptData;
  }

  /**
   * Counterpart of the string fpeEncrypt with the same key rules. The native object is built with
   * SCF_SYMM_ENCRYPT here as well; the only difference is the call to FPEDataDecrypt.
   */
  public String fpeDecrypt(AlgPolicy algPolicy, BjcaKey key, String dataInput, FPEType type, byte[] tweak)
    throws PkiException
  {
    String policyType = algPolicy.getPolicyType();
    String encryptData = null;
    if (!AlgConstant.checkSymmFPEAlg(policyType))
    {
      throw new PkiException("11004004", "加密操作失败 不支持的算法类型 " + policyType);
    }

    int algId = AlgConstant.convertAlgNameToJniId(policyType);
    byte[] encryptKey = key.getKey();
    int keyId = key.getKeyID();
    byte[] iv = null;
    if (checkPolicyTypeIv(policyType)) {
      if (algPolicy.getParam() == null) {
        throw new PkiException("11004004", "加密操作失败 缺少操作参数错误 policyType =" + policyType + " ivParam is null");
      }

      IVParam ivParam = (IVParam)algPolicy.getParam();

      iv = ivParam.getIv();
    }

    if ((this.deviceType == SCF_DEVICE_SOFT) || ((this.deviceType != SCF_DEVICE_SOFT) && (keyId == -1)))
    {
      if (encryptKey == null) {
        throw new PkiException("11004004", "加密操作失败 缺少操作参数错误 encryptKey is null");
      }

      int paddingId = 0;
      CommonJniSymKey symKeyFromKey = createSymKeyFromKey(algId, paddingId, SCF_SYMM_ENCRYPT, encryptKey, iv);

      encryptData = symKeyFromKey.FPEDataDecrypt(dataInput, tweak, type.getType());
      symKeyFromKey.destroy();
    }
    else {
      throw new PkiException("11004005", "解密操作失败 模块不支持此种操作 " + policyType);
    }

    if (encryptData == null) {
      throw new PkiException("11004005", "解密操作失败 " + policyType);
    }
    return encryptData;
  }

  /**
   * Format-preserving encryption of an int array in the given radix, which is checked to be at
   * least 2 before anything else. Example: radix 10 with {1,2,3,4} passes those values, the tweak
   * and 10 to FPERawEncrypt. The key rules are the same as for the string version.
   */
  public int[] fpeEncrypt(AlgPolicy algPolicy, BjcaKey key, int[] dataInput, int radix, byte[] tweak)
    throws PkiException
  {
    if (radix < 2) {
      throw new PkiException("11004004", "操作参数错误 " + radix);
    }
    String policyType = algPolicy.getPolicyType();
    int[] encryptData = null;
    if (!AlgConstant.checkSymmFPEAlg(policyType))
    {
      throw new PkiException("11004004", "加密操作失败 不支持的算法类型 " + policyType);
    }

    int algId = AlgConstant.convertAlgNameToJniId(policyType);
    byte[] encryptKey = key.getKey();
    int keyId = key.getKeyID();
    byte[] iv = null;
    if (checkPolicyTypeIv(policyType)) {
      if (algPolicy.getParam() == null) {
        throw new PkiException("11004004", "加密操作失败 缺少操作参数错误 policyType =" + policyType + " ivParam is null");
      }

      IVParam ivParam = (IVParam)algPolicy.getParam();

      iv = ivParam.getIv();
    }

    if ((this.deviceType == SCF_DEVICE_SOFT) || ((this.deviceType != SCF_DEVICE_SOFT) && (keyId == -1)))
    {
      if (encryptKey == null) {
        throw new PkiException("11004004", "加密操作失败 缺少操作参数错误 encryptKey is null");
      }

      int paddingId = 0;
      CommonJniSymKey symKeyFromKey = createSymKeyFromKey(algId, paddingId, SCF_SYMM_ENCRYPT, encryptKey, iv);

      encryptData = symKeyFromKey.FPERawEncrypt(dataInput, tweak, radix);
      symKeyFromKey.destroy();
    }
    else {
      throw new PkiException("11004004", "加密操作失败 模块不支持此种操作 " + policyType);
    }

    if (encryptData == null) {
      throw new PkiException("11004004", "加密操作失败 " + policyType);
    }
    return encryptData;
  }

  /**
   * Reverses the array fpeEncrypt, with the same radix check and key rules, by calling
   * FPERawDecrypt.
   */
  public int[] fpeDecrypt(AlgPolicy algPolicy, BjcaKey key, int[] dataInput, int radix, byte[] tweak)
    throws PkiException
  {
    if (radix < 2) {
      throw new PkiException("11004005", "操作参数错误 " + radix);
    }
    String policyType = algPolicy.getPolicyType();
    int[] encryptData = null;
    if (!AlgConstant.checkSymmFPEAlg(policyType))
    {
      throw new PkiException("11004005", "解密操作失败 不支持的算法类型 " + policyType);
    }

    int algId = AlgConstant.convertAlgNameToJniId(policyType);
    byte[] encryptKey = key.getKey();
    int keyId = key.getKeyID();
    byte[] iv = null;
    if (checkPolicyTypeIv(policyType)) {
      if (algPolicy.getParam() == null) {
        throw new PkiException("11004005", "解密操作失败 缺少操作参数错误 policyType =" + policyType + " ivParam is null");
      }

      IVParam ivParam = (IVParam)algPolicy.getParam();

      iv = ivParam.getIv();
    }

    if ((this.deviceType == SCF_DEVICE_SOFT) || ((this.deviceType != SCF_DEVICE_SOFT) && (keyId == -1)))
    {
      if (encryptKey == null) {
        throw new PkiException("11004005", "解密操作失败 缺少操作参数错误 encryptKey is null");
      }

      int paddingId = 0;
      CommonJniSymKey symKeyFromKey = createSymKeyFromKey(algId, paddingId, SCF_SYMM_ENCRYPT, encryptKey, iv);

      encryptData = symKeyFromKey.FPERawDecrypt(dataInput, tweak, radix);
      symKeyFromKey.destroy();
    }
    else {
      throw new PkiException("11004005", "解密操作失败 模块不支持此种操作 " + policyType);
    }

    if (encryptData == null) {
      throw new PkiException("11004005", "解密操作失败 " + policyType);
    }
    return encryptData;
  }
}
