/* Stand-in for the game's native library libgame.so (the cocos2d-x engine, the game and its Lua
   are not part of this project): it exports the one native method the Java side declares,
   InterfaceAndroid.handleCrash, and prints what it receives. */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_weltarel_main_sdk_base_InterfaceAndroid_handleCrash(JNIEnv *env, jclass cls, jstring crashInfo) {
	const char *info = (*env)->GetStringUTFChars(env, crashInfo, NULL);
	printf("libgame handleCrash: %s\n", info);
	fflush(stdout);
	(*env)->ReleaseStringUTFChars(env, crashInfo, info);
}
