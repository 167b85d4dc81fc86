/*
 * Stand-in for libxqge, the XQGE engine and the game's native code, which are not in this
 * repository and are not rebuilt. Each native method that the Java side declares only writes
 * one line, its name and its arguments, through android.util.Log under the tag XQGE_NATIVE.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *fmt, ...)
{
	char line[512];
	va_list args;
	va_start(args, fmt);
	vsnprintf(line, sizeof line, fmt, args);
	va_end(args);
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "XQGE_NATIVE"),
		(*env)->NewStringUTF(env, line));
}

/* String.valueOf(obj), written into buf */
static const char *text(JNIEnv *env, jobject obj, char *buf, size_t size)
{
	jclass string = (*env)->FindClass(env, "java/lang/String");
	jmethodID valueOf = (*env)->GetStaticMethodID(env, string, "valueOf", "(Ljava/lang/Object;)Ljava/lang/String;");
	jstring str = (jstring)(*env)->CallStaticObjectMethod(env, string, valueOf, obj);
	const char *chars = (*env)->GetStringUTFChars(env, str, NULL);
	snprintf(buf, size, "%s", chars);
	(*env)->ReleaseStringUTFChars(env, str, chars);
	return buf;
}

#define NO_ARGS(cls, name) \
	JNIEXPORT void JNICALL Java_com_dallerel_##cls##_##name(JNIEnv *env, jobject self) { say(env, #name "()"); }

NO_ARGS(xqgelib_XQGEActivity, nativeJavaOnStart)
NO_ARGS(xqgelib_XQGEActivity, nativeJavaOnResume)
NO_ARGS(xqgelib_XQGEActivity, nativeJavaOnPause)
NO_ARGS(xqgelib_XQGEActivity, nativeJavaOnStop)
NO_ARGS(xqgelib_XQGEActivity, nativeJavaOnDestroy)
NO_ARGS(xqgelib_XQGESurfaceView, nativeJavaSurfaceDestroy)
NO_ARGS(TileMaster_GameActivity, APICloseAdJNI)
NO_ARGS(TileMaster_GameActivity, APIPlayVideoOkJNI)
NO_ARGS(TileMaster_GameActivity, APIShowNativeAdOkJNI)
NO_ARGS(TileMaster_GameActivity, APIShowBannerAdOkJNI)
NO_ARGS(TileMaster_GameActivity, APIStartPlayVideoJNI)

JNIEXPORT void JNICALL Java_com_dallerel_xqgelib_XQGEActivity_nativeJavaInit(JNIEnv *env, jobject self, jobject assets)
{
	char buf[256];
	say(env, "nativeJavaInit(%s)", text(env, assets, buf, sizeof buf));
}

JNIEXPORT void JNICALL Java_com_dallerel_xqgelib_XQGEActivity_nativeJavaKeyEvent(JNIEnv *env, jobject self, jint key)
{
	say(env, "nativeJavaKeyEvent(%d)", key);
}

JNIEXPORT void JNICALL Java_com_dallerel_xqgelib_XQGESurfaceView_nativeJavaSurfaceInit(JNIEnv *env, jobject self, jobject surface)
{
	char buf[256];
	say(env, "nativeJavaSurfaceInit(%s)", text(env, surface, buf, sizeof buf));
}

JNIEXPORT void JNICALL Java_com_dallerel_xqgelib_XQGESurfaceView_nativeJavaSurfaceChanged(JNIEnv *env, jobject self,
	jobject surface, jint w, jint h)
{
	char buf[256];
	say(env, "nativeJavaSurfaceChanged(%s, %d, %d)", text(env, surface, buf, sizeof buf), w, h);
}

JNIEXPORT void JNICALL Java_com_dallerel_xqgelib_XQGESurfaceView_nativeJavaTouchEvent(JNIEnv *env, jobject self,
	jint id, jfloat x, jfloat y, jint action, jint count)
{
	say(env, "nativeJavaTouchEvent(%d, %.1f, %.1f, %d, %d)", id, x, y, action, count);
}

JNIEXPORT void JNICALL Java_com_dallerel_xqgelib_XQGEEditText_nativeJavaEditInputEvents(JNIEnv *env, jclass cls, jstring str)
{
	const char *chars = (*env)->GetStringUTFChars(env, str, NULL);
	say(env, "nativeJavaEditInputEvents(%s)", chars);
	(*env)->ReleaseStringUTFChars(env, str, chars);
}
