/*
 * Stand-in for BJCA's native library libSCFJni.so (built by the stubs module with gcc into /jni/libSCFJni.so on the
 * classpath, where cn.org.bjca.gaia.assemb.base.SCFJniHost loads it from). A thin JNI layer: each native of
 * SCFJniHost calls the static method of the same name and arguments in the Java stand-in stubs.scfjni.ScfDevice
 * (sm9* in stubs.scfjni.ScfPlain), where the work is done in software with Bouncy Castle. An exception thrown
 * there is cleared and the call answers 0 / NULL / false, as a failed call of the library.
 */
#include <jni.h>

static jclass D, P;

/* the classes are looked up once, with the class loader of SCFJniHost, which loads this library */
JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    JNIEnv *e;
    if ((*vm)->GetEnv(vm, (void **) &e, JNI_VERSION_1_8) != JNI_OK) {
        return JNI_ERR;
    }
    D = (*e)->FindClass(e, "stubs/scfjni/ScfDevice");
    P = D == NULL ? NULL : (*e)->FindClass(e, "stubs/scfjni/ScfPlain");
    if (P == NULL) {
        return JNI_ERR;
    }
    D = (*e)->NewGlobalRef(e, D);
    P = (*e)->NewGlobalRef(e, P);
    return JNI_VERSION_1_8;
}

#define U(...) __VA_ARGS__
#define F(R, T, C, J, N, S, PARAMS, ARGS) \
    JNIEXPORT R JNICALL Java_cn_org_bjca_gaia_assemb_base_SCFJniHost_##J(JNIEnv *env, jobject self U PARAMS) \
    { \
        static jmethodID m; \
        R r = 0; \
        if (m == NULL) m = (*env)->GetStaticMethodID(env, C, #N, S); \
        if (m != NULL) r = (R) (*env)->CallStatic##T##Method(env, C, m U ARGS); \
        if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); return (R) 0; } \
        return r; \
    }

F(jboolean, Boolean, D, SCF_1Initialize, SCF_Initialize, "()Z", (), ())
F(jboolean, Boolean, D, SCF_1Finalize, SCF_Finalize, "()Z", (), ())
F(jobject, Object, D, getSCFVersion, getSCFVersion, "()Ljava/lang/String;", (), ())
F(jboolean, Boolean, D, setSCFParam, setSCFParam, "(Ljava/lang/String;Ljava/lang/String;)Z", (, jobject a, jobject b), (, a, b))
F(jlong, Long, D, openDevice, openDevice, "(I)J", (, jint a), (, a))
F(jboolean, Boolean, D, closeDevice, closeDevice, "(J)Z", (, jlong a), (, a))
F(jobject, Object, D, generateRandom, generateRandom, "(JI)[B", (, jlong a, jint b), (, a, b))
F(jlong, Long, D, genKeyPair, genKeyPair, "(JII)J", (, jlong a, jint b, jint c), (, a, b, c))
F(jlong, Long, D, createAsymObjectFromPubKey, createAsymObjectFromPubKey, "(J[B)J", (, jlong a, jobject b), (, a, b))
F(jlong, Long, D, createAsymObjectFromPriKey, createAsymObjectFromPriKey, "(J[B)J", (, jlong a, jobject b), (, a, b))
F(jlong, Long, D, createAsymObjectFromKeyIndex, createAsymObjectFromKeyIndex, "(JII)J", (, jlong a, jint b, jint c), (, a, b, c))
F(jobject, Object, D, getPublicKey, getPublicKey, "(J)[B", (, jlong a), (, a))
F(jobject, Object, D, getPrivateKey, getPrivateKey, "(J)[B", (, jlong a), (, a))
F(jint, Int, D, getKeyIndex, getKeyIndex, "(J)I", (, jlong a), (, a))
F(jboolean, Boolean, D, destroyAsymObject, destroyAsymObject, "(J)Z", (, jlong a), (, a))
F(jobject, Object, D, asymObjectSignHash, asymObjectSignHash, "(JI[B)[B", (, jlong a, jint b, jobject c), (, a, b, c))
F(jboolean, Boolean, D, asymObjectVerifySignedHash, asymObjectVerifySignedHash, "(JI[B[B)Z", (, jlong a, jint b, jobject c, jobject d), (, a, b, c, d))
F(jobject, Object, D, publicKeyEncrypt, publicKeyEncrypt, "(J[B)[B", (, jlong a, jobject b), (, a, b))
F(jobject, Object, D, privateKeyDecrypt, privateKeyDecrypt, "(J[B)[B", (, jlong a, jobject b), (, a, b))
F(jlong, Long, D, createHmacObject, createHmacObject, "(JI[B)J", (, jlong a, jint b, jobject c), (, a, b, c))
F(jboolean, Boolean, D, destroyHmacObject, destroyHmacObject, "(J)Z", (, jlong a), (, a))
F(jobject, Object, D, hmac, hmac, "(J[B)[B", (, jlong a, jobject b), (, a, b))
F(jboolean, Boolean, D, hmacUpdate, hmacUpdate, "(J[B)Z", (, jlong a, jobject b), (, a, b))
F(jobject, Object, D, hmacFinal, hmacFinal, "(J)[B", (, jlong a), (, a))
F(jlong, Long, D, createHashObject, createHashObject, "(JI[B[B)J", (, jlong a, jint b, jobject c, jobject d), (, a, b, c, d))
F(jboolean, Boolean, D, destroyHashObject, destroyHashObject, "(J)Z", (, jlong a), (, a))
F(jobject, Object, D, hash, hash, "(J[B)[B", (, jlong a, jobject b), (, a, b))
F(jboolean, Boolean, D, hashUpdate, hashUpdate, "(J[B)Z", (, jlong a, jobject b), (, a, b))
F(jobject, Object, D, hashFinal, hashFinal, "(J)[B", (, jlong a), (, a))
F(jlong, Long, D, createSymObjectFromKey, createSymObjectFromKey, "(JIII[B[B)J", (, jlong a, jint b, jint c, jint d, jobject e, jobject f), (, a, b, c, d, e, f))
F(jlong, Long, D, createSymObjectFromKeyIndex, createSymObjectFromKeyIndex, "(JIIII[B)J", (, jlong a, jint b, jint c, jint d, jint e, jobject f), (, a, b, c, d, e, f))
F(jboolean, Boolean, D, destroySymObject, destroySymObject, "(J)Z", (, jlong a), (, a))
F(jobject, Object, D, symEncrypt, symEncrypt, "(J[B)[B", (, jlong a, jobject b), (, a, b))
F(jobject, Object, D, symEncryptUpdate, symEncryptUpdate, "(J[B)[B", (, jlong a, jobject b), (, a, b))
F(jobject, Object, D, symEncryptFinal, symEncryptFinal, "(J)[B", (, jlong a), (, a))
F(jboolean, Boolean, D, symSetEncryptAEADParameters, symSetEncryptAEADParameters, "(JI[BI)Z", (, jlong a, jint b, jobject c, jint d), (, a, b, c, d))
F(jboolean, Boolean, D, symSetDecryptAEADParameters, symSetDecryptAEADParameters, "(JI[B[B)Z", (, jlong a, jint b, jobject c, jobject d), (, a, b, c, d))
F(jobject, Object, D, symGetAEADTag, symGetAEADTag, "(J)[B", (, jlong a), (, a))
F(jobject, Object, D, symDecrypt, symDecrypt, "(J[B)[B", (, jlong a, jobject b), (, a, b))
F(jobject, Object, D, symDecryptUpdate, symDecryptUpdate, "(J[B)[B", (, jlong a, jobject b), (, a, b))
F(jobject, Object, D, symDecryptFinal, symDecryptFinal, "(J)[B", (, jlong a), (, a))
F(jobject, Object, D, getKeyMaxNumber, getKeyMaxNumber, "(J)Ljava/lang/String;", (, jlong a), (, a))
F(jobject, Object, D, enumAsymKeyInDevice, enumAsymKeyInDevice, "(J)Ljava/lang/String;", (, jlong a), (, a))
F(jobject, Object, D, enumSymKeyInDevice, enumSymKeyInDevice, "(J)Ljava/lang/String;", (, jlong a), (, a))
F(jboolean, Boolean, D, generateSymKeyInDevice, generateSymKeyInDevice, "(JII)Z", (, jlong a, jint b, jint c), (, a, b, c))
F(jboolean, Boolean, D, importSymKeyToDevice, importSymKeyToDevice, "(JI[B)Z", (, jlong a, jint b, jobject c), (, a, b, c))
F(jboolean, Boolean, D, deleteSymKeyFromDevice, deleteSymKeyFromDevice, "(JI)Z", (, jlong a, jint b), (, a, b))
F(jobject, Object, D, backupSymKeyFromDevice, backupSymKeyFromDevice, "(JI[B)[B", (, jlong a, jint b, jobject c), (, a, b, c))
F(jboolean, Boolean, D, restoreSymKeyToDevice, restoreSymKeyToDevice, "(JI[B[B)Z", (, jlong a, jint b, jobject c, jobject d), (, a, b, c, d))
F(jboolean, Boolean, D, generateKeyPairInDevice, generateKeyPairInDevice, "(JIII)Z", (, jlong a, jint b, jint c, jint d), (, a, b, c, d))
F(jboolean, Boolean, D, importKeyPairToDevice, importKeyPairToDevice, "(JII[B[B)Z", (, jlong a, jint b, jint c, jobject d, jobject e), (, a, b, c, d, e))
F(jboolean, Boolean, D, deleteKeyPairFromDevice, deleteKeyPairFromDevice, "(JII)Z", (, jlong a, jint b, jint c), (, a, b, c))
F(jobject, Object, D, backupKeypairFromDevice, backupKeypairFromDevice, "(JII[B)[B", (, jlong a, jint b, jint c, jobject d), (, a, b, c, d))
F(jboolean, Boolean, D, restoreKeyPairToDevice, restoreKeyPairToDevice, "(JI[B[B)Z", (, jlong a, jint b, jobject c, jobject d), (, a, b, c, d))
F(jobject, Object, D, exportPubicKeyFromDevice, exportPubicKeyFromDevice, "(JIII)[B", (, jlong a, jint b, jint c, jint d), (, a, b, c, d))
F(jobject, Object, D, backupAllKeyFromDevice, backupAllKeyFromDevice, "(J[B)[B", (, jlong a, jobject b), (, a, b))
F(jboolean, Boolean, D, restoreAllKeyToDevice, restoreAllKeyToDevice, "(J[B[B)Z", (, jlong a, jobject b, jobject c), (, a, b, c))
F(jobject, Object, D, generateRangeRandom, generateRangeRandom, "(J[B)[B", (, jlong a, jobject b), (, a, b))
F(jobject, Object, D, bigIntegerModAdd, bigIntegerModAdd, "(J[B[B[B)[B", (, jlong a, jobject b, jobject c, jobject d), (, a, b, c, d))
F(jobject, Object, D, bigIntegerModSub, bigIntegerModSub, "(J[B[B[B)[B", (, jlong a, jobject b, jobject c, jobject d), (, a, b, c, d))
F(jobject, Object, D, bigIntegerModMul, bigIntegerModMul, "(J[B[B[B)[B", (, jlong a, jobject b, jobject c, jobject d), (, a, b, c, d))
F(jobject, Object, D, bigIntegerModExp, bigIntegerModExp, "(J[B[B[B)[B", (, jlong a, jobject b, jobject c, jobject d), (, a, b, c, d))
F(jobject, Object, D, bigIntegerModInverse, bigIntegerModInverse, "(J[B[B)[B", (, jlong a, jobject b, jobject c), (, a, b, c))
F(jobject, Object, D, SM2PointMul, SM2PointMul, "(J[B[B)[B", (, jlong a, jobject b, jobject c), (, a, b, c))
F(jobject, Object, D, SM2PointAdd, SM2PointAdd, "(J[B[B)[B", (, jlong a, jobject b, jobject c), (, a, b, c))
F(jobject, Object, D, SM2PointSub, SM2PointSub, "(J[B[B)[B", (, jlong a, jobject b, jobject c), (, a, b, c))
F(jobject, Object, D, SemServerGenerateSM2Key, SemServerGenerateSM2Key, "(J[B[B)[B", (, jlong a, jobject b, jobject c), (, a, b, c))
F(jobject, Object, D, SemServerSM2SignFinal, SemServerSM2SignFinal, "(J[B[B[B[B[B)[B", (, jlong a, jobject b, jobject c, jobject d, jobject e, jobject f), (, a, b, c, d, e, f))
F(jobject, Object, P, sm9GetPublicKeyFromSecret, sm9GetPublicKeyFromSecret, "(JI[B)[B", (, jlong a, jint b, jobject c), (, a, b, c))
F(jobject, Object, P, sm9GenerateUserKey, sm9GenerateUserKey, "(JI[B[B)[B", (, jlong a, jint b, jobject c, jobject d), (, a, b, c, d))
F(jlong, Long, P, sm9createAsymObjectFromAlgorithm, sm9createAsymObjectFromAlgorithm, "(JI)J", (, jlong a, jint b), (, a, b))
F(jlong, Long, P, sm9createAsymObjectFromPriKey, sm9createAsymObjectFromPriKey, "(JI[B)J", (, jlong a, jint b, jobject c), (, a, b, c))
F(jboolean, Boolean, P, sm9SetMasterPublicKey, sm9SetMasterPublicKey, "(J[B[B)Z", (, jlong a, jobject b, jobject c), (, a, b, c))
F(jobject, Object, P, sm9SignData, sm9SignData, "(JI[B)[B", (, jlong a, jint b, jobject c), (, a, b, c))
F(jboolean, Boolean, P, sm9VerifySignData, sm9VerifySignData, "(JI[B[B)Z", (, jlong a, jint b, jobject c, jobject d), (, a, b, c, d))
F(jboolean, Boolean, P, sm9SignInit, sm9SignInit, "(JI)Z", (, jlong a, jint b), (, a, b))
F(jboolean, Boolean, P, sm9SignUpdate, sm9SignUpdate, "(J[B)Z", (, jlong a, jobject b), (, a, b))
F(jobject, Object, P, sm9SignFinal, sm9SignFinal, "(J)[B", (, jlong a), (, a))
F(jboolean, Boolean, P, sm9VerifyInit, sm9VerifyInit, "(JI)Z", (, jlong a, jint b), (, a, b))
F(jboolean, Boolean, P, sm9VerifyUpdate, sm9VerifyUpdate, "(J[B)Z", (, jlong a, jobject b), (, a, b))
F(jboolean, Boolean, P, sm9VerifyFinal, sm9VerifyFinal, "(J[B)Z", (, jlong a, jobject b), (, a, b))
F(jlong, Long, P, sm9WrapKey, sm9WrapKey, "(JI[BI)J", (, jlong a, jint b, jobject c, jint d), (, a, b, c, d))
F(jobject, Object, P, sm9ObjectGetKey, sm9ObjectGetKey, "(J)[B", (, jlong a), (, a))
F(jobject, Object, P, sm9ObjectGetWrapKey, sm9ObjectGetWrapKey, "(J)[B", (, jlong a), (, a))
F(jboolean, Boolean, P, sm9DestroyObject, sm9DestroyObject, "(J)Z", (, jlong a), (, a))
F(jobject, Object, P, sm9UnWrapKey, sm9UnWrapKey, "(JI[BI)[B", (, jlong a, jint b, jobject c, jint d), (, a, b, c, d))
F(jobject, Object, P, sm9EncryptXor, sm9EncryptXor, "(JI[B[B)[B", (, jlong a, jint b, jobject c, jobject d), (, a, b, c, d))
F(jobject, Object, P, sm9DecryptXor, sm9DecryptXor, "(JI[B)[B", (, jlong a, jint b, jobject c), (, a, b, c))
F(jobject, Object, P, sm9EncryptBlk, sm9EncryptBlk, "(JII[B[B[B)[B", (, jlong a, jint b, jint c, jobject d, jobject e, jobject f), (, a, b, c, d, e, f))
F(jobject, Object, P, sm9DecryptBlk, sm9DecryptBlk, "(JII[B)[B", (, jlong a, jint b, jint c, jobject d), (, a, b, c, d))
F(jlong, Long, P, sm9ExchangeKeyInitiatorRequest, sm9ExchangeKeyInitiatorRequest, "(J[BI)J", (, jlong a, jobject b, jint c), (, a, b, c))
F(jobject, Object, P, sm9ObjectGetRA, sm9ObjectGetRA, "(J)[B", (, jlong a), (, a))
F(jobject, Object, P, sm9ObjectGetSA, sm9ObjectGetSA, "(J)[B", (, jlong a), (, a))
F(jobject, Object, P, sm9ObjectGetSKA, sm9ObjectGetSKA, "(J)[B", (, jlong a), (, a))
F(jobject, Object, P, sm9ObjectGetRB, sm9ObjectGetRB, "(J)[B", (, jlong a), (, a))
F(jobject, Object, P, sm9ObjectGetSB, sm9ObjectGetSB, "(J)[B", (, jlong a), (, a))
F(jobject, Object, P, sm9ObjectGetS2, sm9ObjectGetS2, "(J)[B", (, jlong a), (, a))
F(jobject, Object, P, sm9ObjectGetSKB, sm9ObjectGetSKB, "(J)[B", (, jlong a), (, a))
F(jlong, Long, P, sm9ExchangeKeyResponder, sm9ExchangeKeyResponder, "(JI[B[BI)J", (, jlong a, jint b, jobject c, jobject d, jint e), (, a, b, c, d, e))
F(jboolean, Boolean, P, sm9ExchangeKeyInitiatorComputeKey, sm9ExchangeKeyInitiatorComputeKey, "(JI[B[B[B)Z", (, jlong a, jint b, jobject c, jobject d, jobject e), (, a, b, c, d, e))
F(jobject, Object, D, SemV2ClientG1, SemV2ClientG1, "(J[B[B)[B", (, jlong a, jobject b, jobject c), (, a, b, c))
F(jobject, Object, D, SemV2ClientG2, SemV2ClientG2, "(J)[B", (, jlong a), (, a))
F(jobject, Object, D, SemV2ClientG3, SemV2ClientG3, "(J[B[B)[B", (, jlong a, jobject b, jobject c), (, a, b, c))
F(jobject, Object, D, SemV2ServerG4, SemV2ServerG4, "(J[B[B[B)[B", (, jlong a, jobject b, jobject c, jobject d), (, a, b, c, d))
F(jobject, Object, D, SemV2Client2CalcDCS, SemV2Client2CalcDCS, "(J[B[B)[B", (, jlong a, jobject b, jobject c), (, a, b, c))
F(jobject, Object, D, SemV2Server2CalcDSS, SemV2Server2CalcDSS, "(J[B[B)[B", (, jlong a, jobject b, jobject c), (, a, b, c))
F(jlong, Long, D, createAsymObjectFromED25519PubKey, createAsymObjectFromED25519PubKey, "(J[B)J", (, jlong a, jobject b), (, a, b))
F(jlong, Long, D, createAsymObjectFromED25519PriKey, createAsymObjectFromED25519PriKey, "(J[B)J", (, jlong a, jobject b), (, a, b))
F(jobject, Object, D, asymObjectED25519SignData, asymObjectED25519SignData, "(J[B)[B", (, jlong a, jobject b), (, a, b))
F(jboolean, Boolean, D, asymObjectED25519VerifySignedData, asymObjectED25519VerifySignedData, "(J[B[B)Z", (, jlong a, jobject b, jobject c), (, a, b, c))
F(jobject, Object, D, symFPERawEncrypt, symFPERawEncrypt, "(J[I[BI)[I", (, jlong a, jobject b, jobject c, jint d), (, a, b, c, d))
F(jobject, Object, D, symFPERawDecrypt, symFPERawDecrypt, "(J[I[BI)[I", (, jlong a, jobject b, jobject c, jint d), (, a, b, c, d))
F(jobject, Object, D, symFPEDataEncrypt, symFPEDataEncrypt, "(JLjava/lang/String;[BI)Ljava/lang/String;", (, jlong a, jobject b, jobject c, jint d), (, a, b, c, d))
F(jobject, Object, D, symFPEDataDecrypt, symFPEDataDecrypt, "(JLjava/lang/String;[BI)Ljava/lang/String;", (, jlong a, jobject b, jobject c, jint d), (, a, b, c, d))
