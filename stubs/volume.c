/*
 * Stand-in for the native library "volume" behind class Volume: the Solaris audio device's gain
 * control, which these machines don't have. It holds the level 0-100 that setVolume sets and
 * getVolume returns; the first startDevice starts it at a middle level, later ones keep it.
 */
#include <jni.h>

static jint level = -1;

JNIEXPORT void JNICALL Java_Volume_startDevice(JNIEnv *env, jobject self)
{
	if (level < 0)
		level = 50;
}

JNIEXPORT void JNICALL Java_Volume_setVolume(JNIEnv *env, jobject self, jint v)
{
	level = v;
}

JNIEXPORT jint JNICALL Java_Volume_getVolume(JNIEnv *env, jobject self)
{
	return level;
}
