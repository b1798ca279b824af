// Stand-in for the maker's native device SDK (libmorphobop) and the fingerprint sensor it drives.
// Neither can be had here; this is a small replacement written from the Java callers alone.
// This header holds what the stand-in's files share: the values of the Java enums, the native
// objects behind the Java wrappers, and the JNI plumbing.
#pragma once

#include <jni.h>

#include <cstdint>
#include <map>
#include <memory>
#include <mutex>
#include <string>
#include <vector>

// The exported name of a native of MBOP_WrapJavaJNI; in `name` each '_' of the Java name is "_1".
#define STANDIN_JNI(ret, name) extern "C" JNIEXPORT ret JNICALL Java_com_jalravik_mbop_api_MBOP_1WrapJavaJNI_##name

namespace standin {

constexpr int NB_ITEMS = 45;  // BiometricItemType values 0..44

// ErrorCode native values
enum Error {
	OK = 0x0000,
	ERROR_PROTECTION = 0x0006,
	ERROR_INTERNAL = 0x0007,
	ERROR_NOT_ALLOWED = 0x000a,
	ERROR_NOT_YET_IMPLEMENTED = 0x03e8,
	ERROR_PARAMETER = 0x0401,
	ERROR_SENSOR_ACCESS = 0x0502,
	ERROR_SENSOR_UNPLUGGED = 0x0504,
};

enum LogLevel { LOG_CRITICAL = 0, LOG_WARNING = 1, LOG_INFORMATION = 2, LOG_DEBUG = 3 };
enum DeviceState { DEVICE_CONNECTED = 0, DEVICE_DISCONNECTED = 1 };

enum ItemType {
	FLAT_LEFT_THUMB = 0, FLAT_LEFT_FORE, FLAT_LEFT_MIDDLE, FLAT_LEFT_RING, FLAT_LEFT_LITTLE,
	FLAT_RIGHT_THUMB, FLAT_RIGHT_FORE, FLAT_RIGHT_MIDDLE, FLAT_RIGHT_RING, FLAT_RIGHT_LITTLE,
	ROLLED_LEFT_THUMB = 10, ROLLED_RIGHT_THUMB = 15, ROLLED_RIGHT_LITTLE = 19,
	PALM_LEFT_PLAIN = 20, PALM_LEFT_WRITERS, PALM_LEFT_UPPER, PALM_LEFT_LOWER,
	PALM_RIGHT_PLAIN = 24, PALM_RIGHT_WRITERS, PALM_RIGHT_UPPER, PALM_RIGHT_LOWER,
	HAND_LEFT = 28, HAND_RIGHT, OTHER,
	FLAT_FINGER_A = 41,
};

enum ItemState {
	OUT_OF_SCENARIO = 0, UNACQUIRED = 1, OK_STATE = 2, UNAVAILABLE_PERMANENTLY = 3,
	UNAVAILABLE_TEMPORARLY = 4, IN_ACQUISITION = 5, IN_PROCESS = 6, KO_BYPASSABLE = 7,
	KO_UNBYPASSABLE = 8, KO_BYPASSED = 9, DAMAGED = 10, DAMAGED_OK = 11,
	DAMAGED_KO_UNBYPASSABLE = 12, DAMAGED_KO_BYPASSABLE = 13, DAMAGED_IN_ACQUISITION = 14,
	UNAVAILABLE_DEACTIVATED = 15, DAMAGED_KO_BYPASSED = 16, NOT_TO_BE_ACQUIRED = 17,
	DAMAGED_NOT_TO_BE_ACQUIRED = 18, UNAVAILABLE_SKIPPED = 19,
};

enum AcquisitionState {
	WAITING_FOR_START = 0, CAPTURING_DATA = 1, PROCESSING = 2, WAITING_FOR_ACTION = 3,
	COMPLETED = 4, ABORTED = 5, WAITING_FOR_VALIDATION = 7, WAITING_FOR_EXCEPTION_VALIDATION = 9,
	INTERNAL_ERROR = 10,
};

// AcquisitionInformation values (the WAITING_ROLLED_*, WAITING_PALM_* and WAITING_FLAT_* runs
// follow the Java enum's order)
enum Information {
	WAITING_ACQUISITION = 0, WAITING_CAPTURE_VALIDATION = 1, WAITING_RIGHT_SLAP = 2,
	WAITING_LEFT_SLAP = 3, WAITING_SLAP_THUMBS = 4, WAITING_SLAP_FOREFINGERS = 5,
	WAITING_SLAP_OTHER = 6, WAITING_ROLLED_LEFT_THUMB = 7, WAITING_PALM_LEFT = 17,
	WAITING_HAND_LEFT = 25, WAITING_HAND_RIGHT = 26, ACQUISITION_PROCESSING = 27,
	ACQUISITION_COMPLETED = 28, ACQUISITION_ABORTED = 29, DEVICE_UNPLUGGED = 31,
	CONTROL_DUPLICATE_FINGERS = 41, CONTROL_TOO_DARK = 45, CONTROL_TOO_BRIGHT = 46,
	CONTROL_LOW_QUALITY = 47, INFORMATION_NONE = 48, CONTROL_BAD_NFIQ = 54,
	WAITING_FLAT_LEFT_THUMB = 100,
};

enum AcquisitionType {
	SLAP_RIGHT_FOUR = 0, SLAP_LEFT_FOUR, SLAP_BOTH_THUMBS, SLAP_BOTH_FOREFINGERS,
	SLAP_BOTH_NO_THUMBS, SLAP_ALL, ROLLED_ALL, SLAP_ROLLED_ALL, SLAP_ROLLED_PALM_ALL,
	SLAP_ROLLED_PALM_LOWER, SLAP_ROLLED_PALM_BUT_UPPER,
};

enum ImageFormat { FORMAT_RAW = 0, FORMAT_WSQ = 1, FORMAT_ISO_19794_4_2005 = 2, FORMAT_JP2K = 3, FORMAT_PNG = 4 };
enum TemplateFormat { TEMPLATE_PROPRIETARY = 0 };
enum PixelFormat { GRAY_8 = 0 };

enum Placement {
	PLACEMENT_OK = 0, PLACEMENT_TOO_HIGH, PLACEMENT_TOO_LOW, PLACEMENT_TOO_LEFT, PLACEMENT_TOO_RIGHT,
	PLACEMENT_TOO_HIGH_AND_RIGHT, PLACEMENT_TOO_HIGH_AND_LEFT, PLACEMENT_TOO_LOW_AND_RIGHT,
	PLACEMENT_TOO_LOW_AND_LEFT,
};

// BiometricData.ERROR_FLAG_*
enum ErrorFlag {
	QC_TOO_BRIGHT = 0x1000, QC_TOO_DARK = 0x2000, QC_BAD_CONTRAST = 0x4000, QC_POOR_QUALITY = 0x8000,
	QC_LOW_SURFACE = 0x20000, QC_BAD_NFIQ = 0x40000, SC_DUPLICATE = 0x100000,
};

// Thrown by stand-in code; the JNI entry point turns it into the project's Java exception.
struct Failure {
	int code;
};
[[noreturn]] inline void fail(int code) { throw Failure{code}; }

// A pointer member that copies what it points to, so the objects holding it copy deeply.
template <class T>
struct Deep {
	std::unique_ptr<T> p;
	Deep() = default;
	explicit Deep(T value) : p(new T(std::move(value))) {}
	Deep(const Deep& other) : p(other.p ? new T(*other.p) : nullptr) {}
	Deep& operator=(const Deep& other) { p.reset(other.p ? new T(*other.p) : nullptr); return *this; }
	T* get() const { return p.get(); }
};

// AcquisitionDescriptor: one flag per BiometricItemType
struct Descriptor {
	bool items[NB_ITEMS] = {};
	int count() const;
	bool operator==(const Descriptor& other) const;
};
Descriptor descriptorOf(int acquisitionType);

struct Box {
	long cx = 0, cy = 0, width = 0, height = 0;
	float angle = 0;  // degrees from the x axis towards y (down), -90..90
	bool ok = false;  // it holds dark pixels
};

// GRAY_8, 8 bits a pixel
struct Image {
	int width = 0, height = 0;
	float resolution = 500;
	std::vector<uint8_t> pixels;
	Descriptor descriptor;
	Deep<Image> thumbnail;
};

struct LiveData {
	int placement = PLACEMENT_OK;
	bool stretched = false;
	std::vector<Box> boxes;  // one per item of the capture
	Box roi;
	Deep<Image> errorMask;
};

struct ItemData {
	bool present = false;  // the item is in the capture
	Box box;
	Deep<Image> segmented;
	int quality = 0;  // 0..100
	int nfiq = 5;     // 1..5
	int flags = 0;    // ErrorFlag bits
	std::vector<uint8_t> templ;  // PROPRIETARY
};

struct BiometricData {
	Deep<Image> image;
	Descriptor descriptor;
	ItemData items[NB_ITEMS];
};

// ItemTemplatePair's native handle: a padding item and its template
struct ItemTemplatePair {
	int item;
	std::vector<uint8_t> templ;
};

// One item-state notification: one entry per BiometricItemType
struct BiometricItems {
	bool modified[NB_ITEMS] = {};
	int state[NB_ITEMS] = {};
};

// ---- the sensor and the processing of its frames (frames.cpp) ----

// One frame of the capture of `capture`'s items. Live frames count `step` from 0 to `steps` - 1;
// the blobs' offset from the centre shrinks to none at the last. A non-empty `pgmPath` (the core
// parameter standin.frame) gives that binary PGM instead; unreadable, or with fewer columns
// than items, -> ERROR_PARAMETER.
Image makeFrame(const Descriptor& capture, int step, int steps, const std::string& pgmPath);
LiveData analyseLive(const Image& frame, const Descriptor& capture);
// Boxes, crops, quality, NFIQ, QC flags and templates of each item of `capture`; no SC flag.
BiometricData analyseCapture(const Image& frame, const Descriptor& capture);
bool templatesMatch(const std::vector<uint8_t>& a, const std::vector<uint8_t>& b);
// The CONTROL_* Information of the first failed control among `flags`, or -1 when none failed.
int failedControl(int flags);

// ---- JNI plumbing (core.cpp) ----

JNIEnv* attach();
std::string text(JNIEnv* env, jstring s);  // null -> ERROR_PARAMETER
jbyteArray bytes(JNIEnv* env, const std::vector<uint8_t>& data);  // this thread's env; a worker thread is attached as a daemon until it ends
// Throws in Java what Helpers.ErrorCodeToException(ErrorCode.nativeToEnum(code)) builds.
void throwCode(JNIEnv* env, int code);
// Runs body; a Failure becomes the pending Java exception and `onError` is returned.
template <class R, class F>
R guard(JNIEnv* env, R onError, F body) {
	try {
		return body();
	} catch (const Failure& f) {
		throwCode(env, f.code);
		return onError;
	}
}
// Listeners, cores and acquisitions are live from their creation until they are deleted.
void setLive(const void* object, bool live);
void* live(jlong handle);  // the live object of the handle; zero or deleted -> ERROR_PARAMETER
// A new Java wrapper of the package (its (long, boolean) constructor), e.g. wrap(env, "Image", p, true)
jobject wrap(JNIEnv* env, const char* javaClass, const void* ptr, bool own);
jobjectArray wrapArray(JNIEnv* env, const char* javaClass, const std::vector<void*>& ptrs, bool own);

// Native peer of a Java *ListenerInternal: a weak global reference to the Java object. The six
// kinds share it; what tells them apart is the director that is called on them.
struct Listener {
	jweak self = nullptr;
	int lists = 0;  // the core and acquisition lists that hold it
};
// The listener joins (change 1) or leaves (-1) a core's or an acquisition's list. One deleted while
// a list holds it is freed when it leaves the last, so no later listener takes its address there.
void holdListener(Listener* listener, int change);

// MBOP_WrapJavaJNI.SwigDirector_* methods, looked up by swig_module_init
struct Directors {
	jclass wrapper;
	jmethodID logShowMessage, deviceStateChanged, deviceClosing, itemStateChanged, itemClosing,
		acquisitionStateChanged, acquisitionClosing, live, liveClosing, validation, validationClosing;
};
extern Directors directors;

// The listener's Java object as a new local reference, or null once it is deleted or collected.
jobject listenerObject(JNIEnv* env, const Listener* listener);
// Calls a void director on the listener, if it still lives. Java exceptions are printed and
// cleared. Never call it holding a lock.
template <class... A>
void callDirector(JNIEnv* env, jmethodID director, const Listener* listener, A... args) {
	jobject self = listenerObject(env, listener);
	if (!self) return;
	env->CallStaticVoidMethod(directors.wrapper, director, self, args...);
	if (env->ExceptionCheck()) { env->ExceptionDescribe(); env->ExceptionClear(); }
	env->DeleteLocalRef(self);
}
// Calls the validation director; true when the listener is gone or throws.
bool callValidation(JNIEnv* env, const Listener* listener, const BiometricData* data);

struct Acquisition;
struct SingleAcquisition;

struct Core {
	Listener* logListener = nullptr;
	int level = LOG_DEBUG;
	bool internalLog = false;
	std::mutex lock;  // guards the members below
	std::vector<std::string> devices;
	std::vector<std::string> openDevices;
	std::map<std::string, std::string> parameters;
	std::vector<Listener*> deviceListeners;
	std::vector<Acquisition*> acquisitions;  // owned until AcquisitionInternal_Close hands one to Java
	std::vector<SingleAcquisition*> singles;  // not yet closed

	// Sends the line to the log listener when `level` is at or under the core's level; internalLog
	// also writes it to stderr. Takes no lock.
	void log(int level, const std::string& message);
	void requireOpen(const std::string& device);  // else ERROR_SENSOR_ACCESS
	std::string parameter(const std::string& key);  // "" when unset
};
Core* core(jlong handle);  // the live core of the handle, else ERROR_PARAMETER

// ---- what the core calls in acquisition.cpp and single.cpp ----

// Ends what runs on `device` (closed by CloseDevice): DEVICE_UNPLUGGED, ERROR_SENSOR_UNPLUGGED.
void deviceClosed(Acquisition* acquisition, const std::string& device);
void deviceClosed(SingleAcquisition* acquisition, const std::string& device);
// Core.Close: Closing to every registered listener, worker stopped.
void closeAcquisition(Acquisition* acquisition);
void closeSingle(SingleAcquisition* acquisition);
// delete_CoreInternal frees the acquisitions the core still owns; its single acquisitions, which
// Java frees, live on without it, their capture stopped.
void deleteAcquisition(Acquisition* acquisition);
void detachSingle(SingleAcquisition* acquisition);

}  // namespace standin
