/*
 * Stand-in for BJCA's HSM library libBjcaApiEngine.so (built by the stubs module with gcc into
 * stubs/target/native/, where xjyb.bjcasafeapi.BjcaApiEngine finds it on java.library.path). A thin JNI layer: each
 * native of BjcaApiEngine that the SecX jni utilities call is handed to the static method of the same name in the
 * Java stand-in stubs.bjcaapi.ApiDevice, with the BjcaApiEngine object first and the arguments as they come; the work
 * is done there in software. An exception thrown there is cleared and the call answers the error code 1.
 */
#include <jni.h>

static jclass D;

/* the class is looked up once, with the class loader of BjcaApiEngine, which loads this library */
JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    JNIEnv *e;
    if ((*vm)->GetEnv(vm, (void **) &e, JNI_VERSION_1_8) != JNI_OK) {
        return JNI_ERR;
    }
    D = (*e)->FindClass(e, "stubs/bjcaapi/ApiDevice");
    if (D == NULL) {
        return JNI_ERR;
    }
    D = (*e)->NewGlobalRef(e, D);
    return JNI_VERSION_1_8;
}

#define U(...) __VA_ARGS__
#define F(J, N, S, PARAMS, ARGS) \
    JNIEXPORT jint JNICALL Java_xjyb_bjcasafeapi_BjcaApiEngine_##J(JNIEnv *env, jobject self U PARAMS) \
    { \
        static jmethodID mid; \
        jint r = 1; \
        if (mid == NULL) mid = (*env)->GetStaticMethodID(env, D, #N, "(Ljava/lang/Object;" S ")I"); \
        if (mid != NULL) r = (*env)->CallStaticIntMethod(env, D, mid, self U ARGS); \
        if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); return 1; } \
        return r; \
    }

#define B jobject
F(BCA_1Initialize, BCA_Initialize, "ILjava/lang/String;ILjava/lang/String;", (, jint a, B b, jint c, B d), (, a, b, c, d))
F(BCA_1Finalize, BCA_Finalize, "", (), ())
F(BCA_1Login, BCA_Login, "[BJ", (, B a, jlong b), (, a, b))
F(BCA_1GenRandom, BCA_GenRandom, "J[B", (, jlong a, B b), (, a, b))
F(BCA_1Hash, BCA_Hash, "J[BJ[B[J", (, jlong a, B b, jlong c, B d, B e), (, a, b, c, d, e))
F(BCA_1CreateHashObj, BCA_CreateHashObj, "[JJ", (, B a, jlong b), (, a, b))
F(BCA_1DestroyHashObj, BCA_DestroyHashObj, "J", (, jlong a), (, a))
F(BCA_1HashUpdate, BCA_HashUpdate, "J[BJ", (, jlong a, B b, jlong c), (, a, b, c))
F(BCA_1HashFinal, BCA_HashFinal, "J[B[J", (, jlong a, B b, B c), (, a, b, c))
F(BCA_1CreateSymmKeyObj, BCA_CreateSymmKeyObj, "[JJJJ[BJ[B", (, B a, jlong b, jlong c, jlong d, B e, jlong f, B g), (, a, b, c, d, e, f, g))
F(BCA_1DestroySymmKeyObj, BCA_DestroySymmKeyObj, "J", (, jlong a), (, a))
F(BCA_1SymmEncrypt, BCA_SymmEncrypt, "J[BJ[B[J", (, jlong a, B b, jlong c, B d, B e), (, a, b, c, d, e))
F(BCA_1SymmDecrypt, BCA_SymmDecrypt, "J[BJ[B[J", (, jlong a, B b, jlong c, B d, B e), (, a, b, c, d, e))
F(BCA_1GetCertificateInfo, BCA_GetCertificateInfo, "[BJJ[B[J", (, B a, jlong b, jlong c, B d, B e), (, a, b, c, d, e))
F(BCA_1Pkcs1RsaPublicKeyEnc, BCA_Pkcs1RsaPublicKeyEnc, "[BJ[BJ[B[J", (, B a, jlong b, B c, jlong d, B e, B f), (, a, b, c, d, e, f))
F(BCA_1RsaVerifySign, BCA_RsaVerifySign, "J[BJ[BJ[BJ", (, jlong a, B b, jlong c, B d, jlong e, B f, jlong g), (, a, b, c, d, e, f, g))
F(BCA_1RsaSign, BCA_RsaSign, "[BJJ[BJJ[BJ[B[J", (, B a, jlong b, jlong c, B d, jlong e, jlong f, B g, jlong h, B i, B j), (, a, b, c, d, e, f, g, h, i, j))
F(BCA_1RsaSignByPkcs12, BCA_RsaSignByPkcs12, "[BJ[BJJ[BJ[B[J", (, B a, jlong b, B c, jlong d, jlong e, B f, jlong g, B h, B i), (, a, b, c, d, e, f, g, h, i))
F(BCA_1Pkcs1RsaPrivateKeyDec, BCA_Pkcs1RsaPrivateKeyDec, "[BJJ[BJ[BJ[B[J", (, B a, jlong b, jlong c, B d, jlong e, B f, jlong g, B h, B i), (, a, b, c, d, e, f, g, h, i))
F(BCA_1Pkcs1RsaPrivateKeyDecByPkcs12, BCA_Pkcs1RsaPrivateKeyDecByPkcs12, "[BJ[BJ[BJ[B[J", (, B a, jlong b, B c, jlong d, B e, jlong f, B g, B h), (, a, b, c, d, e, f, g, h))
F(BCA_1GenPks10, BCA_GenPks10, "[BJJ[B[J", (, B a, jlong b, jlong c, B d, B e), (, a, b, c, d, e))
F(BCA_1SetUsrCertificate, BCA_SetUsrCertificate, "[BJJ[BJ", (, B a, jlong b, jlong c, B d, jlong e), (, a, b, c, d, e))
F(BCA_1GetUsrCertificate, BCA_GetUsrCertificate, "[BJJ[B[J", (, B a, jlong b, jlong c, B d, B e), (, a, b, c, d, e))
F(BCA_1EnumUsrKeyPairs, BCA_EnumUsrKeyPairs, "[J", (, B a), (, a))
F(BCA_1Pkcs7_1EncodeData, BCA_Pkcs7_EncodeData, "[BJ[B[J", (, B a, jlong b, B c, B d), (, a, b, c, d))
F(BCA_1Pkcs7_1DecodeData, BCA_Pkcs7_DecodeData, "[BJ[B[J", (, B a, jlong b, B c, B d), (, a, b, c, d))
F(BCA_1Pkcs7_1EncodeSignedData, BCA_Pkcs7_EncodeSignedData, "[BJJ[BJJ[BJ[B[J", (, B a, jlong b, jlong c, B d, jlong e, jlong f, B g, jlong h, B i, B j), (, a, b, c, d, e, f, g, h, i, j))
F(BCA_1Pkcs7_1EncodeSignedDataByP12, BCA_Pkcs7_EncodeSignedDataByP12, "[BJ[BJJ[BJ[BJ[B[J", (, B a, jlong b, B c, jlong d, jlong e, B f, jlong g, B h, jlong i, B j, B k), (, a, b, c, d, e, f, g, h, i, j, k))
F(BCA_1Pkcs7_1DecodeSignedData, BCA_Pkcs7_DecodeSignedData, "[BJ[B[J[J[B[J[B[J", (, B a, jlong b, B c, B d, B e, B f, B g, B h, B i), (, a, b, c, d, e, f, g, h, i))
F(BCA_1Pkcs7_1EncodeEnvelopedData, BCA_Pkcs7_EncodeEnvelopedData, "[BJ[BJJ[B[J", (, B a, jlong b, B c, jlong d, jlong e, B f, B g), (, a, b, c, d, e, f, g))
F(BCA_1Pkcs7_1DecodeEnvelopedData, BCA_Pkcs7_DecodeEnvelopedData, "[BJJ[BJ[B[J", (, B a, jlong b, jlong c, B d, jlong e, B f, B g), (, a, b, c, d, e, f, g))
F(BCA_1Pkcs7_1DecodeEnvelopedDataByP12, BCA_Pkcs7_DecodeEnvelopedDataByP12, "[BJ[BJ[BJ[B[J", (, B a, jlong b, B c, jlong d, B e, jlong f, B g, B h), (, a, b, c, d, e, f, g, h))
F(BCA_1Pkcs7_1EncodeSignAndEnvelopedData, BCA_Pkcs7_EncodeSignAndEnvelopedData, "[BJJ[BJJJ[BJ[BJ[B[J", (, B a, jlong b, jlong c, B d, jlong e, jlong f, jlong g, B h, jlong i, B j, jlong k, B l, B m), (, a, b, c, d, e, f, g, h, i, j, k, l, m))
F(BCA_1Pkcs7_1EncodeSignAndEnvelopedDataByP12, BCA_Pkcs7_EncodeSignAndEnvelopedDataByP12, "[BJ[BJJ[BJJ[BJ[BJ[B[J", (, B a, jlong b, B c, jlong d, jlong e, B f, jlong g, jlong h, B i, jlong j, B k, jlong l, B m, B n), (, a, b, c, d, e, f, g, h, i, j, k, l, m, n))
F(BCA_1Pkcs7_1DecodeSignAndEnvelopedData, BCA_Pkcs7_DecodeSignAndEnvelopedData, "[BJ[BJJ[B[J[J[B[J[B[J", (, B a, jlong b, B c, jlong d, jlong e, B f, B g, B h, B i, B j, B k, B l), (, a, b, c, d, e, f, g, h, i, j, k, l))
F(BCA_1Pkcs7_1DecodeSignAndEnvelopedDataByP12, BCA_Pkcs7_DecodeSignAndEnvelopedDataByP12, "[BJ[BJ[BJ[B[J[J[B[J[B[J", (, B a, jlong b, B c, jlong d, B e, jlong f, B g, B h, B i, B j, B k, B l, B m), (, a, b, c, d, e, f, g, h, i, j, k, l, m))
F(BCA_1CreatTSREQ, BCA_CreatTSREQ, "[BJJ[B[J", (, B a, jlong b, jlong c, B d, B e), (, a, b, c, d, e))
F(BCA_1CreatTSResponse, BCA_CreatTSResponse, "[BJJ[BJ[B[J", (, B a, jlong b, jlong c, B d, jlong e, B f, B g), (, a, b, c, d, e, f, g))
F(BCA_1CreatTSResponseByP12, BCA_CreatTSResponseByP12, "[BJ[BJ[BJ[B[J", (, B a, jlong b, B c, jlong d, B e, jlong f, B g, B h), (, a, b, c, d, e, f, g, h))
F(BCA_1DecodeTSRESPInfo, BCA_DecodeTSRESPInfo, "[BJ[B[J[B[J[B[J", (, B a, jlong b, B c, B d, B e, B f, B g, B h), (, a, b, c, d, e, f, g, h))
F(BCA_1SecertSegment, BCA_SecertSegment, "[BIIII[B[I", (, B a, jint b, jint c, jint d, jint e, B f, B g), (, a, b, c, d, e, f, g))
F(BCA_1SecertRecovery, BCA_SecertRecovery, "[BI[B[I", (, B a, jint b, B c, B d), (, a, b, c, d))
