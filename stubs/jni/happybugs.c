/*
 * Stand-in for libhappybugs, the game's own C++ engine and renderer, which is not in this project.
 * Each native method of com.zallavik.adragine.ZallavikRenderer that the Java code calls prints one
 * line with its name and arguments, and hands the same line to android.util.Log (tag "engine").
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
	printf("%s\n", line);
	fflush(stdout);
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "engine"), (*env)->NewStringUTF(env, line));
}

/* Says the method's name with one string argument shown as text. */
static void sayText(JNIEnv *env, const char *name, jstring s)
{
	const char *text = (*env)->GetStringUTFChars(env, s, NULL);
	say(env, "%s(%s)", name, text);
	(*env)->ReleaseStringUTFChars(env, s, text);
}

#define ENGINE(name) JNIEXPORT void JNICALL Java_com_zallavik_adragine_ZallavikRenderer_##name

ENGINE(nativeCreate)(JNIEnv *env, jclass c, jobject assets) { say(env, "nativeCreate(%s)", assets ? "assets" : "null"); }
ENGINE(nativeInit)(JNIEnv *env, jclass c) { say(env, "nativeInit()"); }
ENGINE(nativeResize)(JNIEnv *env, jclass c, jint w, jint h, jfloat density) { say(env, "nativeResize(%d, %d, %g)", w, h, density); }
ENGINE(nativeBeginFrame)(JNIEnv *env, jclass c) { say(env, "nativeBeginFrame()"); }
ENGINE(nativeRender)(JNIEnv *env, jclass c) { say(env, "nativeRender()"); }
ENGINE(nativeUpdate)(JNIEnv *env, jclass c) { say(env, "nativeUpdate()"); }
ENGINE(nativeFinishFrame)(JNIEnv *env, jclass c) { say(env, "nativeFinishFrame()"); }
ENGINE(nativeMotionEvent)(JNIEnv *env, jclass c, jfloat x, jfloat y, jint type, jint hset, jfloat hx, jfloat hy, jint index)
{
	say(env, "nativeMotionEvent(%g, %g, %d, %d, %g, %g, %d)", x, y, type, hset, hx, hy, index);
}
ENGINE(nativePause)(JNIEnv *env, jclass c) { say(env, "nativePause()"); }
ENGINE(nativeResume)(JNIEnv *env, jclass c) { say(env, "nativeResume()"); }
ENGINE(nativeConfirmPurchase)(JNIEnv *env, jclass c, jstring purchase) { sayText(env, "nativeConfirmPurchase", purchase); }
ENGINE(nativeOnHardwareBackPressed)(JNIEnv *env, jclass c) { say(env, "nativeOnHardwareBackPressed()"); }
ENGINE(nativeResetState)(JNIEnv *env, jclass c) { say(env, "nativeResetState()"); }

ENGINE(nativeTextInputAlertCallback)(JNIEnv *env, jclass c, jstring identifier, jint wasAnswered, jstring answer, jint asking)
{
	const char *id = (*env)->GetStringUTFChars(env, identifier, NULL);
	const char *text = (*env)->GetStringUTFChars(env, answer, NULL);
	say(env, "nativeTextInputAlertCallback(%s, %d, %s, %d)", id, wasAnswered, text, asking);
	(*env)->ReleaseStringUTFChars(env, answer, text);
	(*env)->ReleaseStringUTFChars(env, identifier, id);
}

/* 0: the engine takes the back press itself. */
JNIEXPORT jint JNICALL Java_com_zallavik_adragine_ZallavikRenderer_nativeAppWillExitOnHardwareBackPressed(JNIEnv *env, jclass c)
{
	say(env, "nativeAppWillExitOnHardwareBackPressed()");
	return 0;
}

JNIEXPORT jint JNICALL Java_com_zallavik_adragine_ZallavikRenderer_nativeProductIdentifierIsRegisteredConsumable(JNIEnv *env, jclass c, jstring id)
{
	sayText(env, "nativeProductIdentifierIsRegisteredConsumable", id);
	return 1;
}
