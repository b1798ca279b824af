// Stand-in for the maker's native device SDK (libmorphobop) and the fingerprint sensor it drives.
// Neither can be had here; this is a small replacement written from the Java callers alone.
// This file: SingleAcquisition, one flat capture of BIOITEM_TYPE_FLAT_FINGER_A run by a worker thread.
#include "standin.h"

#include <algorithm>
#include <atomic>
#include <chrono>
#include <condition_variable>
#include <thread>

#define STANDIN_SINGLE(ret, name) extern "C" JNIEXPORT ret JNICALL Java_com_jalravik_mbop_api_SingleAcquisition_##name

namespace standin {

struct SingleAcquisition {
	Core* core;  // null once the core is deleted
	std::string device;
	std::atomic<bool> closed{false};
	std::mutex lock;  // guards running, force and stop
	std::condition_variable wake;
	bool running = false;  // a capture runs, until its final callbacks start
	bool force = false;    // forceCapture: take the current frame now
	int stop = OK;         // the error that ends the running capture
	std::thread worker;
	std::string framePath;   // standin.frame when the capture started
	BiometricData data;      // the last capture's result
	~SingleAcquisition();
};

namespace {

jmethodID onLive, onCompleted, onProgress;

void log(SingleAcquisition* s, int level, const std::string& message) {
	if (s->core) s->core->log(level, "SingleAcquisition: " + message);
}

template <class... A>
void call(JNIEnv* env, jobject self, jmethodID method, A... args) {
	env->CallVoidMethod(self, method, args...);
	if (env->ExceptionCheck()) { env->ExceptionDescribe(); env->ExceptionClear(); }
}

// Ends a running capture with `code` (the first reason wins); `join` waits for the worker, unless
// this is the worker (close called from a listener).
void stopWorker(SingleAcquisition* s, int code, bool join) {
	{
		std::lock_guard<std::mutex> hold(s->lock);
		if (s->running && !s->stop) s->stop = code;
	}
	s->wake.notify_all();
	if (join && s->worker.joinable() && s->worker.get_id() != std::this_thread::get_id()) s->worker.join();
}

// The worker of one capture; `self` is a global ref to the Java SingleAcquisition, its own.
void run(SingleAcquisition* s, jobject self) {
	JNIEnv* env = attach();
	Descriptor d;
	d.items[FLAT_FINGER_A] = true;
	int code = OK;
	try {
		call(env, self, onProgress, jint(CAPTURING_DATA));
		Image frame;
		for (int step = 0;; step++) {
			frame = makeFrame(d, step, 5, s->framePath);
			LiveData live = analyseLive(frame, d);
			log(s, LOG_DEBUG, "live frame " + std::to_string(step) + ", placement " + std::to_string(live.placement));
			call(env, self, onLive, jlong(&d), jlong(&frame), jlong(&live));
			std::unique_lock<std::mutex> hold(s->lock);
			if (live.placement == PLACEMENT_OK || step == 4
					|| s->wake.wait_for(hold, std::chrono::milliseconds(15), [s] { return s->force || s->stop; })) {
				code = s->stop;
				break;
			}
		}
		if (!code) {
			call(env, self, onProgress, jint(PROCESSING));
			s->data = analyseCapture(frame, d);
		}
	} catch (const Failure& f) {
		code = f.code;
	}
	{
		// The capture has ended for whoever sees its final callbacks, which may start the next one
		std::lock_guard<std::mutex> hold(s->lock);
		if (s->stop) code = s->stop;
		s->running = false;
	}
	log(s, LOG_INFORMATION, "capture on " + s->device + " ended with code " + std::to_string(code));
	if (code) {
		call(env, self, onProgress, jint(ABORTED));
		call(env, self, onCompleted, jint(code), jboolean(false), jlong(0));
	} else {
		call(env, self, onCompleted, jint(OK), jboolean(false), jlong(&s->data));
		call(env, self, onProgress, jint(COMPLETED));
	}
	env->DeleteGlobalRef(self);
}

// forceCapture / captureAsyncCancel: act on the running capture, else ERROR_NOT_ALLOWED; without
// a core, ERROR_SENSOR_ACCESS.
void act(SingleAcquisition* s, bool cancel) {
	if (!s->core) fail(ERROR_SENSOR_ACCESS);
	{
		std::lock_guard<std::mutex> hold(s->lock);
		if (!s->running) fail(ERROR_NOT_ALLOWED);
		if (cancel) {
			if (!s->stop) s->stop = ERROR_NOT_ALLOWED;
		} else {
			s->force = true;
		}
	}
	s->wake.notify_all();
	log(s, LOG_INFORMATION, std::string(cancel ? "capture cancelled" : "capture forced") + " on " + s->device);
}

}  // namespace

SingleAcquisition::~SingleAcquisition() { stopWorker(this, ERROR_NOT_ALLOWED, true); }

void deviceClosed(SingleAcquisition* s, const std::string& device) {
	if (s->device == device) stopWorker(s, ERROR_SENSOR_UNPLUGGED, false);
}

void closeSingle(SingleAcquisition* s) {
	stopWorker(s, ERROR_NOT_ALLOWED, true);
	log(s, LOG_INFORMATION, "closed with the core, device " + s->device);
}

void detachSingle(SingleAcquisition* s) {
	stopWorker(s, ERROR_NOT_ALLOWED, true);
	s->core = nullptr;
}

}  // namespace standin

using namespace standin;

STANDIN_JNI(jlong, CoreInternal_1CreateSingleAcquisition)(JNIEnv* env, jclass, jlong jcore, jobject, jstring jdevice) {
	return guard(env, jlong(0), [&] {
		Core* core = standin::core(jcore);
		std::string device = text(env, jdevice);
		core->requireOpen(device);
		SingleAcquisition* s = new SingleAcquisition{core, device};
		{
			std::lock_guard<std::mutex> hold(core->lock);
			core->singles.push_back(s);
		}
		core->log(LOG_INFORMATION, "SingleAcquisition: created on " + device);
		return reinterpret_cast<jlong>(s);
	});
}

STANDIN_SINGLE(void, staticInit)(JNIEnv* env, jclass cls) {
	onLive = env->GetMethodID(cls, "onNativeLiveImageReceived", "(JJJ)V");
	onCompleted = env->GetMethodID(cls, "onNativeCaptureCompleted", "(IZJ)V");
	onProgress = env->GetMethodID(cls, "onNativeCaptureProgressChanged", "(I)V");
}

STANDIN_SINGLE(void, captureAsync)(JNIEnv* env, jclass, jobject obj, jlong ptr) {
	guard(env, 0, [&] {
		SingleAcquisition* s = reinterpret_cast<SingleAcquisition*>(ptr);
		if (s->closed) fail(ERROR_NOT_ALLOWED);
		if (!s->core) fail(ERROR_SENSOR_ACCESS);
		s->core->requireOpen(s->device);
		std::string path = s->core->parameter("standin.frame");
		std::thread last;
		{
			std::lock_guard<std::mutex> hold(s->lock);
			if (s->running) fail(ERROR_NOT_ALLOWED);
			s->running = true;
			s->force = false;
			s->stop = OK;
			s->framePath = path;
			last = std::move(s->worker);
			s->worker = std::thread(run, s, env->NewGlobalRef(obj));
		}
		// The last capture's worker is in its last callback at most: called from there, let it end alone
		if (last.joinable() && last.get_id() == std::this_thread::get_id())
			last.detach();
		else if (last.joinable())
			last.join();
		log(s, LOG_INFORMATION, "capture started on " + s->device);
		return 0;
	});
}

STANDIN_SINGLE(void, captureAsyncCancel)(JNIEnv* env, jclass, jobject, jlong ptr) {
	guard(env, 0, [&] { act(reinterpret_cast<SingleAcquisition*>(ptr), true); return 0; });
}

STANDIN_SINGLE(void, forceCapture)(JNIEnv* env, jclass, jobject, jlong ptr) {
	guard(env, 0, [&] { act(reinterpret_cast<SingleAcquisition*>(ptr), false); return 0; });
}

STANDIN_SINGLE(jstring, getDeviceID)(JNIEnv* env, jclass, jobject, jlong ptr) {
	return env->NewStringUTF(reinterpret_cast<SingleAcquisition*>(ptr)->device.c_str());
}

STANDIN_SINGLE(void, close)(JNIEnv* env, jclass, jobject, jlong ptr) {
	guard(env, 0, [&] {
		SingleAcquisition* s = reinterpret_cast<SingleAcquisition*>(ptr);
		stopWorker(s, ERROR_NOT_ALLOWED, true);
		s->closed = true;
		if (Core* core = s->core) {
			std::lock_guard<std::mutex> hold(core->lock);
			core->singles.erase(std::remove(core->singles.begin(), core->singles.end(), s), core->singles.end());
		}
		log(s, LOG_INFORMATION, "closed on " + s->device);
		return 0;
	});
}

STANDIN_SINGLE(void, delete)(JNIEnv*, jclass, jobject, jlong ptr) {
	delete reinterpret_cast<SingleAcquisition*>(ptr);
}
