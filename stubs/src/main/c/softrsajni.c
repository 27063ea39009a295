/*
 * Stand-in for the native library libsoftrsajni.so (built by the stubs module with gcc into stubs/target/native/, where
 * xjyb.cn.org.bjca.SoftRSAJni finds it on java.library.path). init has nothing to set up; RsaSign is handed to the
 * static method of the same name in the Java stand-in stubs.bjcaapi.SoftRsa, where the signature is made in software.
 */
#include <jni.h>

static jclass S;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    JNIEnv *e;
    if ((*vm)->GetEnv(vm, (void **) &e, JNI_VERSION_1_8) != JNI_OK) {
        return JNI_ERR;
    }
    S = (*e)->FindClass(e, "stubs/bjcaapi/SoftRsa");
    if (S == NULL) {
        return JNI_ERR;
    }
    S = (*e)->NewGlobalRef(e, S);
    return JNI_VERSION_1_8;
}

JNIEXPORT void JNICALL Java_xjyb_cn_org_bjca_SoftRSAJni_init(JNIEnv *env, jclass c)
{
}

JNIEXPORT jint JNICALL Java_xjyb_cn_org_bjca_SoftRSAJni_RsaSign(JNIEnv *env, jobject self, jobject input, jlong inputLength,
        jlong digestType, jobject key, jlong keyLength, jobject signature, jobject signatureLength)
{
    jmethodID m = (*env)->GetStaticMethodID(env, S, "RsaSign", "([BJJ[BJ[B[J)I");
    jint r = m == NULL ? 0 : (*env)->CallStaticIntMethod(env, S, m, input, inputLength, digestType, key, keyLength, signature, signatureLength);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return 0;
    }
    return r;
}
