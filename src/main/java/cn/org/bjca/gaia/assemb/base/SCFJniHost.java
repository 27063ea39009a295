/*
 * Loads a native crypto library once per process and hands out one shared object whose native
 * methods do all the work. getInstance loads the library through loadSCFJniLibrary, calls the
 * native SCF_Initialize, and counts callers in refCount. Each Release lowers the count; when it
 * reaches zero, Release calls SCF_Finalize and clears init_finished_, so the next getInstance
 * loads and initializes again. The remaining methods are native entry points that pass long
 * handles: openDevice yields the hDevice that create calls take, and those calls return object
 * handles for the sign, hash, HMAC, cipher and SM9 methods.
 */
package cn.org.bjca.gaia.assemb.base;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class SCFJniHost {
	

	/**
	 * True once the library is loaded and initialized; getInstance checks it to skip loading, and
	 * Release clears it when the count reaches zero.
	 */
	static boolean init_finished_ =false;
	
	/**
	 * The constructor runs no native code, so this object can be built when the class initializes,
	 * before any library is loaded.
	 */
	static  SCFJniHost instance_ = new SCFJniHost();;
	/**
	 * Synchronized on the class, like Release and loadSCFJniLibrary, so the flag and the count
	 * change together. For example, two getInstance calls leave refCount at 2, and two Release
	 * calls bring it to 0 and finalize; a third getInstance then reloads and reinitializes.
	 * Returns null when loading or initialization fails.
	 */
	public static synchronized SCFJniHost getInstance()
	{
		
		// Already initialized: just register one more holder.
		if (init_finished_ ==true)
		{
			refCount+=1;
			return instance_;
		}
		
		//load 
		
		init_finished_ = loadSCFJniLibrary();
		// Loading failed; the flag stays false, so a later call tries again.
		if (init_finished_ == false)
		{
			return null;
		}
		
		// init 
		if (instance_.SCF_Initialize() == false)
		{
			// Setting the count to 1 lets the Release below drop it to 0, which runs SCF_Finalize
			// and clears init_finished_.
			refCount = 1;
			Release();
			return null;
		}
		

		// First holder after a fresh load and initialization.
		refCount= 1;
		return instance_;

	}
	
	/**
	 * Number of successful getInstance calls not yet matched by Release.
	 */
	static int refCount =0;
	
	/**
	 * Finalizes the native side only when the count reaches exactly zero, and returns true in
	 * every case.
	 */
	public static synchronized boolean Release()
	{
		refCount-=1;
		if ( refCount == 0)
		{
			instance_.SCF_Finalize();
			init_finished_ = false;
		}
		
		return true;
	}
	
	/**
	 * Private, so instance_ is the only object and getInstance controls access to it.
	 */
	private SCFJniHost()
	{
		
	}
	
	// Loads the native library, extracting a bundled copy to a temp file if present
	private static synchronized boolean loadSCFJniLibrary() {
		
		// Both streams are declared outside the try so the finally block can close whichever was
		// opened.
		InputStream in = null;
		FileOutputStream outputStream = null;

		try {

			// A copy of the library packaged on the classpath takes priority over one found by
			// name.
			URL res = SCFJniHost.class.getResource(
					"/jni/libSCFJni.so");

			if (res == null) {
				// With no bundled copy, the name is resolved through java.library.path (SCFJni
				// maps to libSCFJni.so on Linux). An UnsatisfiedLinkError is a Throwable, so the
				// catch below turns it into false.
				System.loadLibrary("SCFJni");
			} else {

				in = res.openStream();
				// System.load needs a real file path, and a resource inside a jar has none. The
				// bytes are therefore copied to a uniquely named temp file, which is deleted when
				// the JVM exits.
				File temporaryDso = File.createTempFile("libSCFJni", ".so");
				temporaryDso.deleteOnExit();

				String soPath = temporaryDso.getAbsolutePath();
				System.out.println("libSCFJni.so AbsolutePath(" + soPath + ")...");

				outputStream = new FileOutputStream(temporaryDso);

				int i;
				byte[] buf = new byte[1024];
				// Copies in 1024-byte chunks until read returns -1; a 2500-byte library is written
				// as 1024, 1024 and 452 bytes.
				while ((i = in.read(buf)) != -1) {
					outputStream.write(buf, 0, i);
				}
			
				// Loads by absolute path, which System.load requires.
				System.load(soPath);
			}
			
			init_finished_ = true;
			
		} catch (Throwable e) {
			// Any failure, including link errors and I/O errors, is printed and reported as false
			// rather than thrown.
			e.printStackTrace();
			return false;
		} finally {
			// Errors while closing are only printed and do not change the result.
			try {
				if (in != null)
					in.close();
				if (outputStream != null)
					outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return true;
	}
	

	/**
	 * Native setup and teardown, called only from getInstance and Release so that the reference
	 * count governs them.
	 */
	private native boolean SCF_Initialize();
	private native boolean SCF_Finalize();
    public native String getSCFVersion();
    public native boolean setSCFParam(String key, String value);
    //device
	public native long openDevice(int nDeviceID);
	public native boolean closeDevice(long hDevice);
	public native byte[] generateRandom(long hDevice, int randomLength);

	// asymmetric
	public native long genKeyPair(long hDevice, int asymAlgorithm, int asymAlgorithmLen);
	public native long createAsymObjectFromPubKey(long hDevice, byte[] asymPubKey);
	public native long createAsymObjectFromPriKey(long hDevice, byte[] pkcs8);
	public native long createAsymObjectFromKeyIndex(long hDevice, int asymAlgorithm, int keyindex);
	public native byte[] getPublicKey(long hAsymObj);
	public native byte[] getPrivateKey(long hAsymObj);
	public native int getKeyIndex(long hAsymObj);
	public native boolean destroyAsymObject(long hAsymObj);

	public native byte[] asymObjectSignHash(long hAsymObj, int hashAlgorithmId, byte[] hashValue);
	public native boolean asymObjectVerifySignedHash(long hAsymObj, int hashAlgorithmId, byte[] hashValue, byte[] sig);
	public native byte[] publicKeyEncrypt(long hAsymObj, byte[] inData);
	public native byte[] privateKeyDecrypt(long hAsymObj, byte[] inData);

	// HMAC
	public native long createHmacObject(long hDevice, int hmacAlgorithmId, byte[] hmacKey);
	public native boolean destroyHmacObject(long hHmac);
	public native byte[] hmac(long hHmac, byte[] inData);
	public native boolean hmacUpdate(long hHmac, byte[] inData);
	public native byte[] hmacFinal(long hHmac);

	// hash
	public native long createHashObject(long hDevice, int algId, byte[] id, byte[] publicKey);
	public native boolean destroyHashObject(long hHash);
	public native byte[] hash(long hHash, byte[] inData);	
	public native boolean hashUpdate(long hHash, byte[] inData);
	public native byte[] hashFinal(long hHash);

	// symmetric
	public native long createSymObjectFromKey(long hDevice, int algId, int mode, int padding, byte[] skey, byte[] iv);
	public native long createSymObjectFromKeyIndex(long hDevice, int algId, int mode, int padding, int skeyIndex, byte[] iv);
	public native boolean destroySymObject(long hSymObj);

	public native byte[] symEncrypt(long hSymObj, byte[] inData);
	public native byte[] symEncryptUpdate(long hSymObj, byte[] inData);
	public native byte[] symEncryptFinal(long hSymObj);
	
	/**
	 * AEAD setup and tag retrieval act on the same hSymObj as the encrypt and decrypt calls.
	 */
	public native boolean symSetEncryptAEADParameters(long hSymObj, int blockMode, byte[] nonce, int tagSize);
	public native boolean symSetDecryptAEADParameters(long hSymObj, int blockMode, byte[] nonce, byte[] tag);
	public native byte[] symGetAEADTag(long hSymObj);
	
	public native byte[] symDecrypt(long hSymObj, byte[] inData);
	public native byte[] symDecryptUpdate(long hSymObj, byte[] inData);
	public native byte[] symDecryptFinal(long hSymObj);	

	// key-manage
	public native String getKeyMaxNumber(long hDevice);
	public native String enumAsymKeyInDevice(long hDevice);
	public native String enumSymKeyInDevice(long hDevice);
	
	public native boolean generateSymKeyInDevice(long hDevice, int symAlgorithm, int symAlgorithmLen);
	public native boolean importSymKeyToDevice(long hDevice, int pairIndex, byte[] encData);
	public native boolean deleteSymKeyFromDevice(long hDevice, int pairIndex);
	public native byte[] backupSymKeyFromDevice(long hDevice, int pairIndex, byte[] passWord);
	public native boolean restoreSymKeyToDevice(long hDevice, int pairIndex, byte[] encData, byte[] passWord);
	
	public native boolean generateKeyPairInDevice(long hDevice, int pairIndex, int asymAlgorithm, int asymAlgorithmLen);
	public native boolean importKeyPairToDevice(long hDevice, int pairIndex, int toKeyPairIndex, byte[] pubEncData, byte[] priEncData);
	public native boolean deleteKeyPairFromDevice(long hDevice, int pairIndex, int toKeyPairIndex);
	public native byte[] backupKeypairFromDevice(long hDevice, int pairIndex, int toKeyPairIndex, byte[] passWord);
	public native boolean restoreKeyPairToDevice(long hDevice, int pairIndex, byte[] encData, byte[] passWord);
	public native byte[] exportPubicKeyFromDevice(long hDevice, int pairIndex, int keyType, int asymAlgorithmLen);
	
	public native byte[] backupAllKeyFromDevice(long hDevice, byte[] passWord);
	public native boolean restoreAllKeyToDevice(long hDevice, byte[] data, byte[] passWord);
	
	/**
	 * Modular big-integer and SM2 point arithmetic take operands as byte arrays and return the
	 * result as a new byte array.
	 */
	public native byte[] generateRangeRandom(long hDevice, byte[] maxRand);
	public native byte[] bigIntegerModAdd(long hDevice, byte[] a, byte[] b,  byte[] modNum);
	public native byte[] bigIntegerModSub(long hDevice, byte[] a, byte[] b,  byte[] modNum);
	public native byte[] bigIntegerModMul(long hDevice, byte[] a, byte[] b,  byte[] modNum);
	public native byte[] bigIntegerModExp(long hDevice, byte[] a, byte[] b,  byte[] modNum);
	public native byte[] bigIntegerModInverse(long hDevice, byte[] a,  byte[] modNum);
	public native byte[] SM2PointMul(long hDevice, byte[] number,  byte[] point);
	public native byte[] SM2PointAdd(long hDevice, byte[] point1,  byte[] point2);
	public native byte[] SM2PointSub(long hDevice, byte[] point1,  byte[] point2);

	public native byte[] SemServerGenerateSM2Key(long hDevice,  byte[] input1, byte[] input2);
	public native byte[] SemServerSM2SignFinal(long hDevice,  byte[] input1, byte[] input2, byte[] input3, byte[] input4, byte[] input5);


	public native byte[] sm9GetPublicKeyFromSecret(long hDevice, int algorithm, byte[] userPrivateKey);
	public native byte[] sm9GenerateUserKey(long hDevice, int algorithm, byte[] masterPrivate, byte[] userId);
	
	//sm9 asymObject
	public native long sm9createAsymObjectFromAlgorithm(long hDevice, int algorithm);
	public native long sm9createAsymObjectFromPriKey(long hDevice, int algorithm, byte[] userKey);
	public native boolean sm9SetMasterPublicKey(long hSM9Obj,byte[] Ppub,byte[] params);

	//sign and verify sign
	public native byte[] sm9SignData(long hSM9Obj, int hashAlgorithmId, byte[] inData);
	public native boolean sm9VerifySignData(long hSM9Obj,int hashAlgorithmId,byte[] inData, byte[] sig);
	public native boolean sm9SignInit(long hSM9Obj, int hashAlgorithmId);
	public native boolean sm9SignUpdate(long hSM9Obj, byte[] inData);
	public native byte[] sm9SignFinal(long hSM9Obj);
	public native boolean sm9VerifyInit(long hSM9Obj, int hashAlgorithmId);
	public native boolean sm9VerifyUpdate(long hSM9Obj, byte[] inData);
	public native boolean sm9VerifyFinal(long hSM9Obj, byte[] sig);
	
	//sm9 key encryption and extraction
	public native long sm9WrapKey(long hSM9Obj, int symAlgorithm, byte[] id, int hashId);
	public native byte[] sm9ObjectGetKey(long hSM9Obj);
	public native byte[] sm9ObjectGetWrapKey(long hSM9Obj);
	public native boolean sm9DestroyObject(long hSM9Obj);

	public native byte[] sm9UnWrapKey(long hSM9Obj, int symAlgorithm, byte[] id, int hashId);

	//sm9.encryption.def
	public native byte[] sm9EncryptXor(long hSM9Obj, int hashAlgorithm, byte[] plainText, byte[] id);
	public native byte[] sm9DecryptXor(long hSM9Obj, int hashAlgorithm, byte[] cipherText);
	public native byte[] sm9EncryptBlk(long hSM9Obj, int hashAlgorithm, int symAlg, byte[] inData, byte[] id, byte[] IV);
	public native byte[] sm9DecryptBlk(long hSM9Obj, int hashAlgorithm, int symAlg, byte[] cipherText);
	public native long sm9ExchangeKeyInitiatorRequest(long hSM9Obj, byte[] id, int halenId);
	public native byte[] sm9ObjectGetRA(long hSM9Obj);//该函数需要在调用SM9KeyInitiatorRequest后使用
	public native byte[] sm9ObjectGetSA(long hSM9Obj);
	public native byte[] sm9ObjectGetSKA(long hSM9Obj);
	public native byte[] sm9ObjectGetRB(long hSM9Obj);//该函数需要在调用SM9KeyResponse后使用
	public native byte[] sm9ObjectGetSB(long hSM9Obj);
	public native byte[] sm9ObjectGetS2(long hSM9Obj);
	public native byte[] sm9ObjectGetSKB(long hSM9Obj);
	/**
	 * The responder starts from the initiator's RA; the initiator then finishes with the
	 * responder's RB and SB in sm9ExchangeKeyInitiatorComputeKey.
	 */
	public native long sm9ExchangeKeyResponder(long hDevice, int hashAlgorithm, byte[] RA, byte[] id, int halenId);
	public native boolean sm9ExchangeKeyInitiatorComputeKey(long hSM9Obj, int hashAlgorithm, byte[] RB, byte[] SB, byte[] id);

	public native byte[] SemV2ClientG1(long hDevice, byte[] kCS, byte[] message);
	public native byte[] SemV2ClientG2(long hDevice);
	public native byte[] SemV2ClientG3(long hDevice, byte[] input1, byte[] input2);
	public native byte[] SemV2ServerG4(long hDevice, byte[] rSS, byte[] input1, byte[] input2);
	public native byte[] SemV2Client2CalcDCS(long hDevice, byte[] input1, byte[] input2);
	public native byte[] SemV2Server2CalcDSS(long hDevice, byte[] input1, byte[] input2);
	public native long createAsymObjectFromED25519PubKey(long hDevice, byte[] input);
	public native long createAsymObjectFromED25519PriKey(long hDevice, byte[] privateKey);
	public native byte[] asymObjectED25519SignData(long hAsymEd25519ObjPri, byte[] input);
	public native boolean asymObjectED25519VerifySignedData(long hAsymEd25519ObjPub, byte[] data, byte[] signature);

	/**
	 * Format-preserving calls on a symmetric handle take a tweak; the raw forms work on int
	 * arrays, the data forms on strings.
	 */
	public native int[] symFPERawEncrypt(long hSymObj, int[] data, byte[] tweak, int tweaklen);
	public native int[] symFPERawDecrypt(long hSymObj, int[] data, byte[] tweak, int tweaklen);
	public native String symFPEDataEncrypt(long hSymObj, String data, byte[] tweak, int tweakRadix);
	public native String symFPEDataDecrypt(long hSymObj, String data, byte[] tweak, int tweakRadix);

}
