// Test-only library: lets the tests begin behind the stand-in's licence check. Its JNI_OnLoad
// binds MBOP_WrapJavaJNI.new_CoreInternal to the function that builds the core behind the check.
// Never part of the main build.
#include <jni.h>

#include <cstdlib>

extern "C" jlong standin_new_CoreInternal(JNIEnv*, jclass, jlong, jobject, jint, jboolean, jbyteArray);

extern "C" JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM* vm, void*) {
	JNIEnv* env = nullptr;
	vm->GetEnv(reinterpret_cast<void**>(&env), JNI_VERSION_1_8);
	jclass wrapper = env->FindClass("com/jalravik/mbop/api/MBOP_WrapJavaJNI");
	JNINativeMethod method = {const_cast<char*>("new_CoreInternal"),
		const_cast<char*>("(JLcom/jalravik/mbop/api/LogListenerInternal;IZ[B)J"), reinterpret_cast<void*>(standin_new_CoreInternal)};
	env->RegisterNatives(wrapper, &method, 1);
	return JNI_VERSION_1_8;
}

// StandIn.setEnvironment: sets (or, for null, removes) a variable of this process's environment
extern "C" JNIEXPORT void JNICALL Java_com_jalravik_mbop_api_StandIn_setEnvironment(JNIEnv* env, jclass, jstring name, jstring value) {
	const char* key = env->GetStringUTFChars(name, nullptr);
	if (value) {
		const char* text = env->GetStringUTFChars(value, nullptr);
		setenv(key, text, 1);
		env->ReleaseStringUTFChars(value, text);
	} else {
		unsetenv(key);
	}
	env->ReleaseStringUTFChars(name, key);
}
