// Stand-in for the maker's native device SDK (libmorphobop): JNI plumbing, listeners, the licence
// check, the core with its devices, parameters and log, descriptors and item-template pairs.
// Written from the Java callers alone.
#include "standin.h"

#include <algorithm>
#include <cstdio>
#include <cstdlib>
#include <set>
#include <sstream>

namespace standin {

Directors directors;

namespace {

JavaVM* javaVM = nullptr;
jclass errorCodeClass, helpersClass, stringClass;
jmethodID errorCodeOf, exceptionOf;
std::map<std::string, jclass> wrapperClasses;  // filled by swig_module_init, read-only after

std::mutex liveLock;
std::set<const void*> liveObjects;  // the Listener, Core and Acquisition objects not yet deleted

// Detaches a worker thread from the JVM when the thread ends
struct Detacher {
	bool attached = false;
	~Detacher() {
		if (attached) javaVM->DetachCurrentThread();
	}
};
thread_local Detacher detacher;

jclass globalClass(JNIEnv* env, const std::string& name) {
	jclass local = env->FindClass(("com/jalravik/mbop/api/" + name).c_str());
	jclass global = (jclass)env->NewGlobalRef(local);
	env->DeleteLocalRef(local);
	return global;
}

void requireKnown(Core* c, const std::string& device) {
	std::lock_guard<std::mutex> hold(c->lock);
	if (std::find(c->devices.begin(), c->devices.end(), device) == c->devices.end()) fail(ERROR_PARAMETER);
}

// Tells the device-state listeners, outside the core's lock
void notifyDevice(JNIEnv* env, Core* c, const std::string& device, int state) {
	std::vector<Listener*> listeners;
	{
		std::lock_guard<std::mutex> hold(c->lock);
		listeners = c->deviceListeners;
	}
	jstring name = env->NewStringUTF(device.c_str());
	for (Listener* l : listeners) callDirector(env, directors.deviceStateChanged, l, name, (jint)state);
	env->DeleteLocalRef(name);
}

jlong newListener(JNIEnv* env, jobject self) {
	Listener* l = new Listener;
	if (self) l->self = env->NewWeakGlobalRef(self);
	setLive(l, true);
	return reinterpret_cast<jlong>(l);
}

void connectListener(JNIEnv* env, jlong ptr, jobject self) {
	reinterpret_cast<Listener*>(ptr)->self = env->NewWeakGlobalRef(self);
}

void deleteListener(JNIEnv* env, jlong ptr) {
	Listener* l = reinterpret_cast<Listener*>(ptr);
	std::lock_guard<std::mutex> hold(liveLock);
	liveObjects.erase(l);
	if (l->self) env->DeleteWeakGlobalRef(l->self);
	if (!l->lists) delete l;
}

}  // namespace

std::string text(JNIEnv* env, jstring s) {
	if (!s) fail(ERROR_PARAMETER);
	const char* chars = env->GetStringUTFChars(s, nullptr);
	std::string result(chars);
	env->ReleaseStringUTFChars(s, chars);
	return result;
}

jbyteArray bytes(JNIEnv* env, const std::vector<uint8_t>& data) {
	jbyteArray array = env->NewByteArray(data.size());
	env->SetByteArrayRegion(array, 0, data.size(), reinterpret_cast<const jbyte*>(data.data()));
	return array;
}

JNIEnv* attach() {
	JNIEnv* env = nullptr;
	if (javaVM->GetEnv(reinterpret_cast<void**>(&env), JNI_VERSION_1_8) == JNI_OK) return env;
	javaVM->AttachCurrentThreadAsDaemon(reinterpret_cast<void**>(&env), nullptr);
	detacher.attached = true;
	return env;
}

void throwCode(JNIEnv* env, int code) {
	jobject errorCode = env->CallStaticObjectMethod(errorCodeClass, errorCodeOf, (jint)code);
	if (env->ExceptionCheck()) return;
	jobject exception = env->CallStaticObjectMethod(helpersClass, exceptionOf, errorCode);
	if (exception && !env->ExceptionCheck()) env->Throw(static_cast<jthrowable>(exception));
}

jobject wrap(JNIEnv* env, const char* javaClass, const void* ptr, bool own) {
	jclass cls = wrapperClasses.at(javaClass);
	jmethodID init = env->GetMethodID(cls, "<init>", "(JZ)V");
	return env->NewObject(cls, init, reinterpret_cast<jlong>(ptr), (jboolean)own);
}

jobjectArray wrapArray(JNIEnv* env, const char* javaClass, const std::vector<void*>& ptrs, bool own) {
	jobjectArray array = env->NewObjectArray((jsize)ptrs.size(), wrapperClasses.at(javaClass), nullptr);
	for (size_t i = 0; i < ptrs.size(); i++) {
		jobject item = wrap(env, javaClass, ptrs[i], own);
		env->SetObjectArrayElement(array, (jsize)i, item);
		env->DeleteLocalRef(item);
	}
	return array;
}

void setLive(const void* object, bool live) {
	std::lock_guard<std::mutex> hold(liveLock);
	if (live) liveObjects.insert(object);
	else liveObjects.erase(object);
}

void* live(jlong handle) {
	std::lock_guard<std::mutex> hold(liveLock);
	if (!liveObjects.count(reinterpret_cast<void*>(handle))) fail(ERROR_PARAMETER);
	return reinterpret_cast<void*>(handle);
}

Core* core(jlong handle) { return static_cast<Core*>(live(handle)); }

void holdListener(Listener* l, int change) {
	std::lock_guard<std::mutex> hold(liveLock);
	l->lists += change;
	if (!l->lists && !liveObjects.count(l)) delete l;
}

jobject listenerObject(JNIEnv* env, const Listener* listener) {
	std::lock_guard<std::mutex> hold(liveLock);
	if (!listener || !liveObjects.count(listener) || !listener->self) return nullptr;
	return env->NewLocalRef(listener->self);
}

bool callValidation(JNIEnv* env, const Listener* listener, const BiometricData* data) {
	jobject self = listenerObject(env, listener);
	if (!self) return true;
	bool verdict = env->CallStaticBooleanMethod(directors.wrapper, directors.validation, self, reinterpret_cast<jlong>(data));
	if (env->ExceptionCheck()) {
		env->ExceptionDescribe();
		env->ExceptionClear();
		verdict = true;
	}
	env->DeleteLocalRef(self);
	return verdict;
}

int Descriptor::count() const { return (int)std::count(items, items + NB_ITEMS, true); }

bool Descriptor::operator==(const Descriptor& other) const { return std::equal(items, items + NB_ITEMS, other.items); }

Descriptor descriptorOf(int acquisitionType) {
	static const std::vector<std::vector<int>> groups = {
		{FLAT_RIGHT_FORE, FLAT_RIGHT_MIDDLE, FLAT_RIGHT_RING, FLAT_RIGHT_LITTLE},
		{FLAT_LEFT_FORE, FLAT_LEFT_MIDDLE, FLAT_LEFT_RING, FLAT_LEFT_LITTLE},
		{FLAT_LEFT_THUMB, FLAT_RIGHT_THUMB},
		{FLAT_LEFT_FORE, FLAT_RIGHT_FORE},
	};
	static const std::vector<int> palmsAll = {PALM_LEFT_WRITERS, PALM_LEFT_UPPER, PALM_LEFT_LOWER,
		PALM_RIGHT_WRITERS, PALM_RIGHT_UPPER, PALM_RIGHT_LOWER};
	static const std::vector<int> palmsLower = {PALM_LEFT_LOWER, PALM_RIGHT_LOWER};
	static const std::vector<int> palmsButUpper = {PALM_LEFT_WRITERS, PALM_LEFT_LOWER, PALM_RIGHT_WRITERS, PALM_RIGHT_LOWER};
	Descriptor d;
	auto flats = [&](int from, int to) { std::fill(d.items + from, d.items + to + 1, true); };
	switch (acquisitionType) {
	case SLAP_RIGHT_FOUR: case SLAP_LEFT_FOUR: case SLAP_BOTH_THUMBS: case SLAP_BOTH_FOREFINGERS:
		for (int item : groups[acquisitionType]) d.items[item] = true;
		break;
	case SLAP_BOTH_NO_THUMBS: flats(FLAT_LEFT_FORE, FLAT_LEFT_LITTLE); flats(FLAT_RIGHT_FORE, FLAT_RIGHT_LITTLE); break;
	case SLAP_ALL: flats(FLAT_LEFT_THUMB, FLAT_RIGHT_LITTLE); break;
	case ROLLED_ALL: flats(ROLLED_LEFT_THUMB, ROLLED_RIGHT_LITTLE); break;
	case SLAP_ROLLED_ALL: case SLAP_ROLLED_PALM_ALL: case SLAP_ROLLED_PALM_LOWER: case SLAP_ROLLED_PALM_BUT_UPPER:
		flats(FLAT_LEFT_THUMB, ROLLED_RIGHT_LITTLE);
		for (int item : acquisitionType == SLAP_ROLLED_PALM_ALL ? palmsAll
				: acquisitionType == SLAP_ROLLED_PALM_LOWER ? palmsLower
				: acquisitionType == SLAP_ROLLED_PALM_BUT_UPPER ? palmsButUpper : std::vector<int>())
			d.items[item] = true;
		break;
	}
	return d;
}

void Core::log(int messageLevel, const std::string& message) {
	if (messageLevel > level) return;
	if (internalLog) std::fprintf(stderr, "[mbop] %s\n", message.c_str());
	JNIEnv* env = attach();
	jstring line = env->NewStringUTF(message.c_str());
	callDirector(env, directors.logShowMessage, logListener, (jint)messageLevel, line);
	env->DeleteLocalRef(line);
}

void Core::requireOpen(const std::string& device) {
	std::lock_guard<std::mutex> hold(lock);
	if (std::find(openDevices.begin(), openDevices.end(), device) == openDevices.end()) fail(ERROR_SENSOR_ACCESS);
}

std::string Core::parameter(const std::string& key) {
	std::lock_guard<std::mutex> hold(lock);
	auto found = parameters.find(key);
	return found == parameters.end() ? std::string() : found->second;
}

}  // namespace standin

using namespace standin;

extern "C" JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM* vm, void*) {
	javaVM = vm;
	JNIEnv* env = attach();
	errorCodeClass = globalClass(env, "ErrorCode");
	helpersClass = globalClass(env, "Helpers");
	errorCodeOf = env->GetStaticMethodID(errorCodeClass, "nativeToEnum", "(I)Lcom/jalravik/mbop/api/ErrorCode;");
	exceptionOf = env->GetStaticMethodID(helpersClass, "ErrorCodeToException", "(Lcom/jalravik/mbop/api/ErrorCode;)Ljava/lang/Exception;");
	return JNI_VERSION_1_8;
}

STANDIN_JNI(void, swig_1module_1init)(JNIEnv* env, jclass wrapper) {
	directors.wrapper = (jclass)env->NewGlobalRef(wrapper);
	auto director = [&](const char* name, const char* signature) { return env->GetStaticMethodID(wrapper, name, signature); };
	const std::string p = "(Lcom/jalravik/mbop/api/";
	directors.logShowMessage = director("SwigDirector_LogListenerInternal_ShowMessage", (p + "LogListenerInternal;ILjava/lang/String;)V").c_str());
	directors.deviceStateChanged = director("SwigDirector_DeviceStateListenerInternal_StateChanged", (p + "DeviceStateListenerInternal;Ljava/lang/String;I)V").c_str());
	directors.deviceClosing = director("SwigDirector_DeviceStateListenerInternal_Closing", (p + "DeviceStateListenerInternal;)V").c_str());
	directors.itemStateChanged = director("SwigDirector_ItemStateListenerInternal_StateChanged", (p + "ItemStateListenerInternal;J)V").c_str());
	directors.itemClosing = director("SwigDirector_ItemStateListenerInternal_Closing", (p + "ItemStateListenerInternal;)V").c_str());
	directors.acquisitionStateChanged = director("SwigDirector_AcquisitionStateListenerInternal_StateChanged", (p + "AcquisitionStateListenerInternal;I)V").c_str());
	directors.acquisitionClosing = director("SwigDirector_AcquisitionStateListenerInternal_Closing", (p + "AcquisitionStateListenerInternal;)V").c_str());
	directors.live = director("SwigDirector_LiveListenerInternal_Live", (p + "LiveListenerInternal;JJJ)V").c_str());
	directors.liveClosing = director("SwigDirector_LiveListenerInternal_Closing", (p + "LiveListenerInternal;)V").c_str());
	directors.validation = director("SwigDirector_ValidationListenerInternal_Validation", (p + "ValidationListenerInternal;J)Z").c_str());
	directors.validationClosing = director("SwigDirector_ValidationListenerInternal_Closing", (p + "ValidationListenerInternal;)V").c_str());
	jclass string = env->FindClass("java/lang/String");
	stringClass = (jclass)env->NewGlobalRef(string);
	for (const char* name : {"AcquisitionDescriptor", "Image", "LiveData", "Box", "BiometricData", "BiometricItems"})
		wrapperClasses[name] = globalClass(env, name);
}

// ---- listeners: new, delete and director_connect of each kind ----

#define STANDIN_LISTENER(Kind) \
	STANDIN_JNI(jlong, new_1##Kind)(JNIEnv * env, jclass) { return newListener(env, nullptr); } \
	STANDIN_JNI(void, delete_1##Kind)(JNIEnv * env, jclass, jlong ptr) { deleteListener(env, ptr); } \
	STANDIN_JNI(void, Kind##_1director_1connect)(JNIEnv * env, jclass, jobject self, jlong ptr, jboolean, jboolean) { connectListener(env, ptr, self); }

STANDIN_LISTENER(LogListenerInternal)
STANDIN_LISTENER(DeviceStateListenerInternal)
STANDIN_LISTENER(ItemStateListenerInternal)
STANDIN_LISTENER(AcquisitionStateListenerInternal)
STANDIN_LISTENER(ValidationListenerInternal)

STANDIN_JNI(jlong, new_1LiveListenerInternal)(JNIEnv* env, jclass, jobject self) { return newListener(env, self); }
STANDIN_JNI(void, delete_1LiveListenerInternal)(JNIEnv* env, jclass, jlong ptr) { deleteListener(env, ptr); }

// ---- the core ----

// The licence check. The stand-in has no licence server and no key: it refuses every licence.
STANDIN_JNI(jlong, new_1CoreInternal)(JNIEnv* env, jclass, jlong, jobject, jint, jboolean, jbyteArray) {
	throwCode(env, ERROR_PROTECTION);
	return 0;
}

// What builds the core behind the licence check; it has new_CoreInternal's JNI signature.
extern "C" JNIEXPORT jlong JNICALL standin_new_CoreInternal(JNIEnv*, jclass, jlong logListener, jobject, jint level, jboolean internalLog, jbyteArray) {
	Core* c = new Core;
	c->logListener = reinterpret_cast<Listener*>(logListener);
	holdListener(c->logListener, 1);
	c->level = level;
	c->internalLog = internalLog;
	const char* names = std::getenv("MBOP_STANDIN_DEVICES");
	std::stringstream list(names ? names : "standin-0");
	for (std::string name; std::getline(list, name, ',');)
		if (!name.empty()) c->devices.push_back(name);
	setLive(c, true);
	c->log(LOG_INFORMATION, "core created with " + std::to_string(c->devices.size()) + " device(s)");
	return reinterpret_cast<jlong>(c);
}

STANDIN_JNI(void, delete_1CoreInternal)(JNIEnv*, jclass, jlong ptr) {
	Core* c = reinterpret_cast<Core*>(ptr);
	setLive(c, false);
	for (Acquisition* a : c->acquisitions) deleteAcquisition(a);
	for (SingleAcquisition* s : c->singles) detachSingle(s);
	for (Listener* l : c->deviceListeners) holdListener(l, -1);
	holdListener(c->logListener, -1);
	delete c;
}

STANDIN_JNI(void, CoreInternal_1Close)(JNIEnv* env, jclass, jlong ptr, jobject) {
	guard(env, 0, [&] {
		Core* c = core(ptr);
		std::vector<Acquisition*> acquisitions;
		std::vector<SingleAcquisition*> singles;
		std::vector<Listener*> listeners;
		{
			std::lock_guard<std::mutex> hold(c->lock);
			acquisitions = c->acquisitions;
			singles = c->singles;
			listeners = c->deviceListeners;
		}
		for (Acquisition* a : acquisitions) closeAcquisition(a);
		for (SingleAcquisition* s : singles) closeSingle(s);
		for (Listener* l : listeners) callDirector(env, directors.deviceClosing, l);
		c->log(LOG_INFORMATION, "core closed");
		return 0;
	});
}

STANDIN_JNI(void, CoreInternal_1RegisterDeviceStateListener)(JNIEnv* env, jclass, jlong ptr, jobject, jlong listener, jobject) {
	guard(env, 0, [&] {
		Core* c = core(ptr);
		std::lock_guard<std::mutex> hold(c->lock);
		c->deviceListeners.push_back(reinterpret_cast<Listener*>(listener));
		holdListener(c->deviceListeners.back(), 1);
		return 0;
	});
}

STANDIN_JNI(void, CoreInternal_1UnregisterDeviceStateListener)(JNIEnv* env, jclass, jlong ptr, jobject, jlong listener, jobject) {
	guard(env, 0, [&] {
		Core* c = core(ptr);
		std::lock_guard<std::mutex> hold(c->lock);
		auto& l = c->deviceListeners;
		Listener* gone = reinterpret_cast<Listener*>(listener);
		int held = (int)std::count(l.begin(), l.end(), gone);
		l.erase(std::remove(l.begin(), l.end(), gone), l.end());
		if (held) holdListener(gone, -held);
		return 0;
	});
}

STANDIN_JNI(jobjectArray, CoreInternal_1GetDevicesList)(JNIEnv* env, jclass, jlong ptr, jobject) {
	return guard(env, (jobjectArray) nullptr, [&] {
		Core* c = core(ptr);
		std::vector<std::string> devices;
		{
			std::lock_guard<std::mutex> hold(c->lock);
			devices = c->devices;
		}
		jobjectArray array = env->NewObjectArray((jsize)devices.size(), stringClass, nullptr);
		for (size_t i = 0; i < devices.size(); i++) {
			jstring name = env->NewStringUTF(devices[i].c_str());
			env->SetObjectArrayElement(array, (jsize)i, name);
			env->DeleteLocalRef(name);
		}
		return array;
	});
}

STANDIN_JNI(void, CoreInternal_1InitializeDevice)(JNIEnv* env, jclass, jlong ptr, jobject, jstring name) {
	guard(env, 0, [&] {
		Core* c = core(ptr);
		std::string device = text(env, name);
		requireKnown(c, device);
		{
			std::lock_guard<std::mutex> hold(c->lock);
			if (std::find(c->openDevices.begin(), c->openDevices.end(), device) == c->openDevices.end())
				c->openDevices.push_back(device);
		}
		c->log(LOG_INFORMATION, "device " + device + " initialized");
		notifyDevice(env, c, device, DEVICE_CONNECTED);
		return 0;
	});
}

STANDIN_JNI(void, CoreInternal_1CloseDevice)(JNIEnv* env, jclass, jlong ptr, jobject, jstring name) {
	guard(env, 0, [&] {
		Core* c = core(ptr);
		std::string device = text(env, name);
		requireKnown(c, device);
		std::vector<Acquisition*> acquisitions;
		std::vector<SingleAcquisition*> singles;
		{
			std::lock_guard<std::mutex> hold(c->lock);
			auto& open = c->openDevices;
			open.erase(std::remove(open.begin(), open.end(), device), open.end());
			acquisitions = c->acquisitions;
			singles = c->singles;
		}
		for (Acquisition* a : acquisitions) deviceClosed(a, device);
		for (SingleAcquisition* s : singles) deviceClosed(s, device);
		c->log(LOG_INFORMATION, "device " + device + " closed");
		notifyDevice(env, c, device, DEVICE_DISCONNECTED);
		return 0;
	});
}

STANDIN_JNI(void, CoreInternal_1ForceDeviceCalibration)(JNIEnv* env, jclass, jlong ptr, jobject, jstring name) {
	guard(env, 0, [&] {
		std::string device = text(env, name);
		core(ptr)->requireOpen(device);
		core(ptr)->log(LOG_INFORMATION, "device " + device + " calibrated");
		return 0;
	});
}

STANDIN_JNI(void, CoreInternal_1SetDeviceUI)(JNIEnv* env, jclass, jlong ptr, jobject, jstring name, jstring ui) {
	guard(env, 0, [&] {
		std::string device = text(env, name);
		core(ptr)->requireOpen(device);
		core(ptr)->log(LOG_INFORMATION, "device " + device + " shows its UI in " + text(env, ui));
		return 0;
	});
}

STANDIN_JNI(jboolean, CoreInternal_1HasParameter)(JNIEnv* env, jclass, jlong ptr, jobject, jstring key) {
	return guard(env, (jboolean)false, [&] {
		Core* c = core(ptr);
		std::string name = text(env, key);
		std::lock_guard<std::mutex> hold(c->lock);
		return (jboolean)(c->parameters.count(name) > 0);
	});
}

STANDIN_JNI(jstring, CoreInternal_1GetParameter)(JNIEnv* env, jclass, jlong ptr, jobject, jstring key) {
	return guard(env, (jstring) nullptr, [&] {
		Core* c = core(ptr);
		std::string name = text(env, key), value;
		{
			std::lock_guard<std::mutex> hold(c->lock);
			auto found = c->parameters.find(name);
			if (found == c->parameters.end()) fail(ERROR_PARAMETER);
			value = found->second;
		}
		c->log(LOG_DEBUG, "parameter " + name + " read");
		return env->NewStringUTF(value.c_str());
	});
}

STANDIN_JNI(void, CoreInternal_1SetParameter)(JNIEnv* env, jclass, jlong ptr, jobject, jstring key, jstring value) {
	guard(env, 0, [&] {
		Core* c = core(ptr);
		std::string name = text(env, key), content = text(env, value);
		{
			std::lock_guard<std::mutex> hold(c->lock);
			c->parameters[name] = content;
		}
		c->log(LOG_DEBUG, "parameter " + name + " set to " + content);
		return 0;
	});
}

// ---- descriptors ----

STANDIN_JNI(jlong, new_1AcquisitionDescriptor_1_1SWIG_10)(JNIEnv*, jclass) { return reinterpret_cast<jlong>(new Descriptor); }

STANDIN_JNI(jlong, new_1AcquisitionDescriptor_1_1SWIG_11)(JNIEnv*, jclass, jlong other, jobject) {
	return reinterpret_cast<jlong>(new Descriptor(*reinterpret_cast<Descriptor*>(other)));
}

STANDIN_JNI(jlong, new_1AcquisitionDescriptor_1_1SWIG_12)(JNIEnv*, jclass, jint type) { return reinterpret_cast<jlong>(new Descriptor(descriptorOf(type))); }

STANDIN_JNI(void, AcquisitionDescriptor_1SetItemActivation)(JNIEnv*, jclass, jlong ptr, jobject, jint item, jboolean on) {
	reinterpret_cast<Descriptor*>(ptr)->items[item] = on;
}

STANDIN_JNI(jboolean, AcquisitionDescriptor_1IsActivated)(JNIEnv*, jclass, jlong ptr, jobject, jint item) {
	return reinterpret_cast<Descriptor*>(ptr)->items[item];
}

STANDIN_JNI(void, delete_1AcquisitionDescriptor)(JNIEnv*, jclass, jlong ptr) { delete reinterpret_cast<Descriptor*>(ptr); }

// ---- item-template pairs ----

#define STANDIN_PAIR(ret, name) extern "C" JNIEXPORT ret JNICALL Java_com_jalravik_mbop_api_ItemTemplatePair_##name

STANDIN_PAIR(jlong, create)(JNIEnv* env, jclass, jint item, jbyteArray templ) {
	return guard(env, (jlong)0, [&] {
		if (!templ) fail(ERROR_PARAMETER);
		ItemTemplatePair* pair = new ItemTemplatePair{item, std::vector<uint8_t>(env->GetArrayLength(templ))};
		env->GetByteArrayRegion(templ, 0, (jsize)pair->templ.size(), reinterpret_cast<jbyte*>(pair->templ.data()));
		return reinterpret_cast<jlong>(pair);
	});
}

STANDIN_PAIR(jint, getItemType)(JNIEnv*, jclass, jobject, jlong handle) { return reinterpret_cast<ItemTemplatePair*>(handle)->item; }

STANDIN_PAIR(jbyteArray, getTemplate)(JNIEnv* env, jclass, jobject, jlong handle) {
	return bytes(env, reinterpret_cast<ItemTemplatePair*>(handle)->templ);
}

STANDIN_PAIR(jlong, release)(JNIEnv*, jclass, jobject, jlong handle) {
	delete reinterpret_cast<ItemTemplatePair*>(handle);
	return 0;
}
