/*
 * Stand-in for the game engine's native side (libgame.so, which Application loads): the two
 * callbacks that com.welranex.WelranexUtils declares native. Each call is recorded as one line,
 * "name arg arg", that engine.Engine.takeCalls() reads back. The build compiles it with gcc.
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char *calls = NULL;
static size_t used = 0;

static void append(const char *text) {
	size_t n = strlen(text);
	calls = realloc(calls, used + n + 1);
	memcpy(calls + used, text, n + 1);
	used += n;
}

static void appendArg(JNIEnv *env, jstring arg) {
	append(" ");
	if (arg == NULL) {
		append("null");
		return;
	}
	const char *chars = (*env)->GetStringUTFChars(env, arg, NULL);
	append(chars);
	(*env)->ReleaseStringUTFChars(env, arg, chars);
}

static void record(JNIEnv *env, const char *name, jstring a, jstring b, int argc) {
	pthread_mutex_lock(&lock);
	append(name);
	appendArg(env, a);
	if (argc > 1) {
		appendArg(env, b);
	}
	append("\n");
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_welranex_WelranexUtils_nativeGPlusLoginSuccess(JNIEnv *env, jclass cls, jstring userName) {
	record(env, "nativeGPlusLoginSuccess", userName, NULL, 1);
}

JNIEXPORT void JNICALL Java_com_welranex_WelranexUtils_nativeGPlusIAPSuccess(JNIEnv *env, jclass cls, jstring orderId, jstring name) {
	record(env, "nativeGPlusIAPSuccess", orderId, name, 2);
}

/* The calls recorded since the last take, one per line; clears them. */
JNIEXPORT jstring JNICALL Java_engine_Engine_takeCalls(JNIEnv *env, jclass cls) {
	pthread_mutex_lock(&lock);
	jstring out = (*env)->NewStringUTF(env, calls == NULL ? "" : calls);
	free(calls);
	calls = NULL;
	used = 0;
	pthread_mutex_unlock(&lock);
	return out;
}
