/*
 * Stand-in for the app's native "keys" library, whose real value is not part of this source.
 * getAdsPostUrl() answers the URL given by the Java system property "videoeditor.adsPostUrl"
 * (the config server stand-in's address in runs and tests), or "" when it is not set.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_allefen_videoeditor_ui_splash_SplashActivity_getAdsPostUrl(JNIEnv *env, jobject self) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    jstring key = (*env)->NewStringUTF(env, "videoeditor.adsPostUrl");
    jstring fallback = (*env)->NewStringUTF(env, "");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty, key, fallback);
}
