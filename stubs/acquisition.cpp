// Stand-in for the maker's native device SDK (libmorphobop) and the fingerprint sensor it drives.
// Neither can be had here; this is a small replacement written from the Java callers alone.
// This file: the multi-capture acquisition (its scenario, captures, item states, listeners,
// worker thread, controls, save and restore) and the natives of BiometricItems.
#include "standin.h"

#include <zlib.h>

#include <algorithm>
#include <atomic>
#include <chrono>
#include <condition_variable>
#include <cstring>
#include <deque>
#include <thread>

namespace standin {

namespace {

constexpr int STEPS = 5;  // live frames of a capture
const char MAGIC[] = "MBOPACQ1";  // the saved form: this, the crc32 of the rest, then the fields
constexpr size_t MAGIC_SIZE = sizeof(MAGIC) - 1;

// Captures: 0 the right four flats, 1 the left four, 2 both flat thumbs, 3 + item any other item
int groupOf(int item) {
	if (item >= FLAT_RIGHT_FORE && item <= FLAT_RIGHT_LITTLE) return 0;
	if (item >= FLAT_LEFT_FORE && item <= FLAT_LEFT_LITTLE) return 1;
	if (item == FLAT_LEFT_THUMB || item == FLAT_RIGHT_THUMB) return 2;
	return 3 + item;
}

// The WAITING_* information of a capture: its group's, else its first item's (rolled, palm, hand
// and upper flats have one each, in the Java enum's order; the others WAITING_SLAP_OTHER)
int waitingFor(const Descriptor& c) {
	for (int i = 0; i < NB_ITEMS; i++) {
		if (!c.items[i]) continue;
		if (groupOf(i) < 3) return WAITING_RIGHT_SLAP + groupOf(i);
		if (i < PALM_LEFT_PLAIN) return WAITING_ROLLED_LEFT_THUMB + (i - ROLLED_LEFT_THUMB) % 5 * 2 + (i - ROLLED_LEFT_THUMB) / 5;
		if (i <= HAND_RIGHT) return WAITING_PALM_LEFT + i - PALM_LEFT_PLAIN;
		if (i > OTHER && i < FLAT_FINGER_A) return WAITING_FLAT_LEFT_THUMB + (i - OTHER - 1) % 5 * 2 + (i - OTHER - 1) / 5;
		return WAITING_SLAP_OTHER;
	}
	return WAITING_ACQUISITION;
}

// The states that take an item out of its capture
bool excluded(int s) {
	return s == UNAVAILABLE_PERMANENTLY || s == UNAVAILABLE_TEMPORARLY || s == UNAVAILABLE_DEACTIVATED ||
		s == UNAVAILABLE_SKIPPED || s == NOT_TO_BE_ACQUIRED || s == DAMAGED_NOT_TO_BE_ACQUIRED;
}

bool meets(const Descriptor& a, const Descriptor& b) {
	for (int i = 0; i < NB_ITEMS; i++)
		if (a.items[i] && b.items[i]) return true;
	return false;
}

jlong ptr(const void* p) { return reinterpret_cast<jlong>(p); }

thread_local bool onWorker = false;  // this thread is an acquisition's worker

const Descriptor& desc(jlong p) {
	if (!p) fail(ERROR_PARAMETER);
	return *reinterpret_cast<Descriptor*>(p);
}

struct Writer {
	std::string b;
	void bytes(const void* p, size_t n) { b.append(static_cast<const char*>(p), n); }
	void u32(uint32_t v) { bytes(&v, 4); }
	void descriptor(const Descriptor& d) { bytes(d.items, NB_ITEMS); }
	void image(const Image& m) {
		descriptor(m.descriptor);
		u32(m.width);
		u32(m.height);
		bytes(&m.resolution, 4);
		bytes(m.pixels.data(), m.pixels.size());
		u32(m.thumbnail.get() != nullptr);
		if (m.thumbnail.get()) image(*m.thumbnail.get());
	}
};

// Reads what Writer wrote; running past the end -> ERROR_PARAMETER
struct Reader {
	const uint8_t* p;
	size_t left;
	const uint8_t* take(size_t n) {
		if (n > left) fail(ERROR_PARAMETER);
		left -= n;
		return (p += n) - n;
	}
	uint32_t u32() {
		uint32_t v;
		memcpy(&v, take(4), 4);
		return v;
	}
	void descriptor(Descriptor& d) { memcpy(d.items, take(NB_ITEMS), NB_ITEMS); }
	Image image() {
		Image m;
		descriptor(m.descriptor);
		m.width = u32();
		m.height = u32();
		memcpy(&m.resolution, take(4), 4);
		size_t size = size_t(uint32_t(m.width)) * uint32_t(m.height);
		const uint8_t* pixels = take(size);
		m.pixels.assign(pixels, pixels + size);
		if (u32()) m.thumbnail = Deep<Image>(image());
		return m;
	}
};

}  // namespace

struct Acquisition {
	struct Valid {  // a Valid call: its capture (index in `all`) and the items it still holds
		size_t data;
		Descriptor items;
	};
	struct Note {  // what changed in one hold of the lock, posted then and told once it is released
		BiometricItems items;
		bool itemsChanged = false;
		std::vector<int> states;
	};
	struct Plan {
		std::vector<Descriptor> toDo, done, notToDo;
	};

	Core* core;
	std::string device;
	Descriptor scenario, basic;
	std::vector<ItemTemplatePair> paddings;
	std::atomic<int> lastError{OK};

	std::mutex lock;  // guards the members below
	std::condition_variable wake;  // wakes the worker between live frames
	std::vector<Listener*> itemListeners, stateListeners, liveListeners, validationListeners;
	int items[NB_ITEMS];  // item states
	bool damaged[NB_ITEMS] = {}, padded[NB_ITEMS] = {};
	int state = WAITING_FOR_START, info = WAITING_ACQUISITION;
	std::vector<std::unique_ptr<BiometricData>> all;  // every capture processed
	std::vector<Valid> valids;  // in the order of the calls
	int pending = -1, last = -1;  // in `all`: the capture waiting for validation, the last not discarded
	Descriptor current, chosen;  // the capture the worker runs, the one chosen to come next
	bool hasJob = false, running = false, captureNow = false;
	int gen = 0;  // bumped to end what the worker does
	std::thread worker, stopped;  // stopped: a worker other than this thread, ended by stop(), for act to join
	std::deque<Note> posted;  // in the order of the changes, told by one thread at a time
	std::thread::id teller;  // the thread telling them
	size_t told = 0;  // notes told so far; a note leaves `posted` once told
	std::condition_variable toldWake;  // wakes the threads waiting for their notes to be told
	bool orphan = false;  // deleted while its worker ran or a thread told: freed by the last of them to end

	Acquisition(Core* c, const std::string& d, const Descriptor& s, const Descriptor& b, std::vector<ItemTemplatePair> p)
		: core(c), device(d), scenario(s), basic(b), paddings(std::move(p)) {
		for (int i = 0; i < NB_ITEMS; i++) items[i] = scenario.items[i] ? UNACQUIRED : OUT_OF_SCENARIO;
		for (const ItemTemplatePair& pad : paddings) padded[pad.item] = true, items[pad.item] = OK_STATE;
	}

	~Acquisition() {
		std::thread t;
		{
			std::lock_guard<std::mutex> l(lock);
			stop();
			t = std::move(stopped);
		}
		if (t.joinable()) t.join();
		for (auto* held : {&itemListeners, &stateListeners, &liveListeners, &validationListeners})
			for (Listener* l : *held) holdListener(l, -1);
	}

	// ---- under the lock ----

	Note& post() {
		posted.emplace_back();
		return posted.back();
	}

	void set(int item, int s, Note& n) {
		items[item] = s;
		n.items.modified[item] = n.itemsChanged = true;
		std::copy(items, items + NB_ITEMS, n.items.state);
	}

	void to(int s, int i, Note& n) {
		state = s;
		info = i;
		n.states.push_back(s);
	}

	// Each item of c in state s, or sd when it is damaged
	void setAll(const Descriptor& c, int s, int sd, Note& n) {
		for (int i = 0; i < NB_ITEMS; i++)
			if (c.items[i]) set(i, damaged[i] ? sd : s, n);
	}

	void revert(const Descriptor& c, Note& n) { setAll(c, UNACQUIRED, DAMAGED, n); }

	// The capture (in `all`) of the last Valid holding the item, or -1
	int heldBy(int item) const {
		for (size_t k = valids.size(); k-- > 0;)
			if (valids[k].items.items[item]) return int(valids[k].data);
		return -1;
	}

	bool busy() const {
		return state == WAITING_FOR_ACTION || state == CAPTURING_DATA || state == PROCESSING || state == WAITING_FOR_VALIDATION;
	}

	// Each capture of the scenario: to do (its items not yet validated), done, or not to do (emptied)
	Plan plan() const {
		Plan p;
		for (int g = 0; g < 3 + NB_ITEMS; g++) {
			Descriptor in, active, toDo;
			for (int i = 0; i < NB_ITEMS; i++) {
				if (groupOf(i) != g || !scenario.items[i] || padded[i]) continue;
				in.items[i] = true;
				active.items[i] = !excluded(items[i]);
				toDo.items[i] = active.items[i] && heldBy(i) < 0;
			}
			if (toDo.count()) p.toDo.push_back(toDo);
			else if (active.count()) p.done.push_back(active);
			else if (in.count()) p.notToDo.push_back(in);
		}
		return p;
	}

	void requireToDo(const Descriptor& c) const {
		std::vector<Descriptor> toDo = plan().toDo;
		if (std::find(toDo.begin(), toDo.end(), c) == toDo.end()) fail(ERROR_PARAMETER);
	}

	bool next(Descriptor& c) const {
		std::vector<Descriptor> toDo = plan().toDo;
		if (toDo.empty()) return false;
		c = std::find(toDo.begin(), toDo.end(), chosen) != toDo.end() ? chosen : toDo[0];
		return true;
	}

	int waitingNext() const {
		Descriptor c;
		return next(c) ? waitingFor(c) : WAITING_ACQUISITION;
	}

	// Ends what the worker does
	void end() {
		gen++;
		hasJob = false;
		wake.notify_all();
	}

	// Ends what the worker does; the worker goes to `stopped`, unless it is this thread
	void stop() {
		end();
		if (worker.joinable() && worker.get_id() != std::this_thread::get_id()) stopped = std::move(worker);
	}

	// Stops the capture that runs and discards the one waiting for validation
	void halt(Note& n) {
		stop();
		if (state == CAPTURING_DATA || state == PROCESSING) revert(current, n);
		if (pending >= 0) revert(all[pending]->descriptor, n), pending = last = -1;
	}

	void undo(size_t k, Note& n) {
		revert(valids[k].items, n);
		valids.erase(valids.begin() + k);
	}

	// Gives an item of the scenario a state outside any capture; its validated captures are dropped,
	// and its capture that runs or waits for validation is halted (WAITING_FOR_START)
	void reset(int item, int s, Note& n) {
		if (!scenario.items[item]) fail(ERROR_PARAMETER);
		if (busy() && (pending < 0 ? current : all[pending]->descriptor).items[item]) halt(n), to(WAITING_FOR_START, info, n);
		damaged[item] = s == DAMAGED;
		for (Valid& v : valids) v.items.items[item] = false;
		valids.erase(std::remove_if(valids.begin(), valids.end(), [](const Valid& v) { return !v.items.count(); }), valids.end());
		set(item, s, n);
		refresh();
	}

	// The information of WAITING_FOR_START follows the next capture
	void refresh() {
		if (state == WAITING_FOR_START) info = waitingNext();
	}

	// The worker runs c; announce: WAITING_FOR_ACTION is heard first
	void start(const Descriptor& c, Note& n, bool announce) {
		state = WAITING_FOR_ACTION;
		info = waitingFor(c);
		if (announce) n.states.push_back(state);
		current = c;
		hasJob = true;
		gen++;
		if (running) return;
		if (worker.joinable()) worker.join();
		running = true;
		worker = std::thread([this] { work(); });
	}

	void goOn(Note& n, bool announce) {
		Descriptor c;
		if (next(c)) start(c, n, announce);
		else to(COMPLETED, ACQUISITION_COMPLETED, n);
	}

	// SC_DUPLICATE on the items whose template matches a padding's or a validated item's
	void duplicates(BiometricData& d) const {
		for (int i = 0; i < NB_ITEMS; i++) {
			if (!d.descriptor.items[i]) continue;
			bool twin = false;
			for (const ItemTemplatePair& pad : paddings) twin |= templatesMatch(d.items[i].templ, pad.templ);
			for (int j = 0; j < NB_ITEMS; j++) twin |= heldBy(j) >= 0 && templatesMatch(d.items[i].templ, all[heldBy(j)]->items[j].templ);
			if (twin) d.items[i].flags |= SC_DUPLICATE;
		}
	}

	// An item of the last capture whose template matches another validated item's
	bool misplaced(int& i, int& j) const {
		if (last < 0) return false;
		const BiometricData& d = *all[last];
		for (i = 0; i < NB_ITEMS; i++)
			for (j = 0; j < NB_ITEMS && d.descriptor.items[i]; j++)
				if (!d.descriptor.items[j] && heldBy(j) >= 0 && templatesMatch(d.items[i].templ, all[heldBy(j)]->items[j].templ))
					return true;
		return false;
	}

	std::string save() const {
		Writer w;
		w.descriptor(scenario);
		w.descriptor(basic);
		for (int i = 0; i < NB_ITEMS; i++) w.u32(items[i]), w.u32(damaged[i]);
		w.u32(paddings.size());
		for (const ItemTemplatePair& pad : paddings) w.u32(pad.item), w.u32(pad.templ.size()), w.bytes(pad.templ.data(), pad.templ.size());
		w.u32(valids.size());
		for (const Valid& v : valids) {
			w.descriptor(v.items), w.descriptor(all[v.data]->descriptor), w.image(*all[v.data]->image.get());
			for (const ItemData& d : all[v.data]->items) w.u32(d.flags);
		}
		uint32_t crc = crc32(0, reinterpret_cast<const Bytef*>(w.b.data()), w.b.size());
		return std::string(MAGIC, MAGIC_SIZE) + std::string(reinterpret_cast<const char*>(&crc), 4) + w.b;
	}

	// ---- without the lock ----

	std::vector<Listener*> copy(const std::vector<Listener*>& v) {
		std::lock_guard<std::mutex> l(lock);
		return v;
	}

	// Tells the item and state listeners the posted notes, in order. A thread that finds another
	// telling leaves its notes to it and, unless it is a worker, waits until they are told. The
	// teller frees an orphan whose worker has ended.
	void deliver(JNIEnv* env) {
		std::unique_lock<std::mutex> l(lock);
		size_t mine = told + posted.size();
		std::thread::id me = std::this_thread::get_id();
		if (!onWorker) toldWake.wait(l, [&] { return teller == std::thread::id() || teller == me || told >= mine; });
		if (teller != std::thread::id()) return;
		teller = me;
		while (!posted.empty()) {
			const Note& n = posted.front();  // stays in place while others post
			std::vector<Listener*> items = itemListeners, states = stateListeners;
			l.unlock();
			if (n.itemsChanged)
				for (Listener* x : items) callDirector(env, directors.itemStateChanged, x, ptr(&n.items));
			for (int s : n.states)
				for (Listener* x : states) callDirector(env, directors.acquisitionStateChanged, x, jint(s));
			l.lock();
			posted.pop_front();
			told++;
			toldWake.notify_all();
		}
		teller = std::thread::id();
		toldWake.notify_all();
		if (orphan && !running) {
			l.unlock();
			delete this;
		}
	}

	// Runs change under the lock, joins a stopped worker and logs; when change returns true, goes
	// on with the next capture; then tells. Touches nothing after telling: a listener may delete.
	template <class F>
	void act(JNIEnv* env, const std::string& what, F change) {
		std::unique_lock<std::mutex> l(lock);
		bool more = change(post());
		int g = gen;
		std::thread t = std::move(stopped);
		l.unlock();
		if (t.joinable()) t.join();
		core->log(LOG_INFORMATION, device + ": " + what);
		l.lock();
		if (more && gen == g) goOn(post(), true);
		l.unlock();
		deliver(env);
	}

	void work() {
		JNIEnv* env = attach();
		onWorker = true;
		std::unique_lock<std::mutex> l(lock);
		while (hasJob) {
			hasJob = false;
			Descriptor c = current;
			int g = gen;
			l.unlock();
			try {
				capture(env, c, g);
			} catch (const Failure& f) {
				lastError = f.code;
				act(env, "capture failed", [&](Note& n) {
					if (gen == g) halt(n), to(INTERNAL_ERROR, INFORMATION_NONE, n);
					return false;
				});
			}
			l.lock();
		}
		running = false;
		if (orphan && teller == std::thread::id()) {
			worker.detach();
			l.unlock();
			delete this;
		}
	}

	// The worker's capture of c, as long as gen stays g. Once it has told listeners, it uses the
	// core only after finding gen unchanged: a listener may have deleted the core.
	void capture(JNIEnv* env, const Descriptor& c, int g) {
		std::string path = core->parameter("standin.frame");
		{
			std::lock_guard<std::mutex> l(lock);
			if (gen != g) return;
			captureNow = false;
			Note& n = post();
			setAll(c, IN_ACQUISITION, DAMAGED_IN_ACQUISITION, n);
			to(CAPTURING_DATA, waitingFor(c), n);
		}
		core->log(LOG_INFORMATION, device + ": capture of " + std::to_string(c.count()) + " item(s)");
		Image frame;
		for (int step = 0;; step++) {
			frame = makeFrame(c, step, STEPS, path);
			LiveData live = analyseLive(frame, c);
			core->log(LOG_DEBUG, device + ": live frame " + std::to_string(step) + ", placement " + std::to_string(live.placement));
			deliver(env);
			for (Listener* l : copy(liveListeners)) callDirector(env, directors.live, l, ptr(&c), ptr(&frame), ptr(&live));
			std::unique_lock<std::mutex> l(lock);
			if (step + 1 < STEPS) wake.wait_for(l, std::chrono::milliseconds(15), [&] { return gen != g || captureNow; });
			if (gen != g) return;
			if (captureNow || step + 1 == STEPS) {
				Note& p = post();
				setAll(c, IN_PROCESS, IN_PROCESS, p);
				to(PROCESSING, ACQUISITION_PROCESSING, p);
				break;
			}
		}
		deliver(env);
		std::unique_ptr<BiometricData> data(new BiometricData(analyseCapture(frame, c)));
		const BiometricData* d = data.get();
		int index;
		{
			std::lock_guard<std::mutex> l(lock);
			duplicates(*data);
			all.push_back(std::move(data));
			index = int(all.size()) - 1;
			if (gen != g) return;
		}
		bool accepted = true;
		for (Listener* l : copy(validationListeners)) accepted = callValidation(env, l, d) && accepted;
		{
			std::lock_guard<std::mutex> l(lock);
			if (gen != g) return;
			Note& r = post();
			if (!accepted) {
				revert(c, r);
				goOn(r, true);
			} else {
				int control = -1;
				for (int i = 0; i < NB_ITEMS; i++) {
					if (!c.items[i]) continue;
					int failed = failedControl(d->items[i].flags);
					if (control < 0) control = failed;
					set(i, failed < 0 ? (damaged[i] ? DAMAGED_OK : OK_STATE) : (damaged[i] ? DAMAGED_KO_BYPASSABLE : KO_BYPASSABLE), r);
				}
				pending = last = index;
				to(WAITING_FOR_VALIDATION, control < 0 ? WAITING_CAPTURE_VALIDATION : control, r);
			}
		}
		core->log(LOG_INFORMATION, device + (accepted ? ": capture waits for validation" : ": capture refused by a validation listener"));
		deliver(env);
	}
};

// ---- what the core calls ----

void deviceClosed(Acquisition* a, const std::string& device) {
	if (a->device != device) return;
	a->lastError = ERROR_SENSOR_UNPLUGGED;
	a->act(attach(), "device closed", [&](Acquisition::Note& n) {
		a->halt(n);
		a->to(ABORTED, DEVICE_UNPLUGGED, n);
		return false;
	});
}

void closeAcquisition(Acquisition* a) {
	JNIEnv* env = attach();
	a->act(env, "closed", [&](Acquisition::Note&) {
		a->stop();
		return false;
	});
	const std::pair<std::vector<Listener*>*, jmethodID> kinds[] = {{&a->itemListeners, directors.itemClosing},
		{&a->stateListeners, directors.acquisitionClosing}, {&a->liveListeners, directors.liveClosing},
		{&a->validationListeners, directors.validationClosing}};
	for (const auto& kind : kinds)
		for (Listener* l : a->copy(*kind.first)) callDirector(env, kind.second, l);
}

// Deleted on its worker or while a thread tells its notes (from a listener, or on hearing one), it
// is only ended, without waiting for a thread that may wait for this one: the last of its worker and
// its teller to end frees it. Its own teller waits for its worker.
void deleteAcquisition(Acquisition* a) {
	std::thread t;
	bool inside;
	{
		std::lock_guard<std::mutex> l(a->lock);
		setLive(a, false);
		std::thread::id me = std::this_thread::get_id();
		inside = a->teller != std::thread::id() || (a->running && a->worker.get_id() == me);
		if (inside) a->orphan = true, a->end();
		if (a->teller == me) a->stop(), t = std::move(a->stopped);
	}
	if (!inside) delete a;
	if (t.joinable()) t.join();
}

}  // namespace standin

using namespace standin;

namespace {

using Note = Acquisition::Note;

// A JNI entry on acquisition p: a Failure becomes the Java exception and the last error
template <class R, class F>
R entry(JNIEnv* env, jlong p, R onError, F body) {
	return guard(env, onError, [&]() -> R {
		Acquisition* a = static_cast<Acquisition*>(live(p));
		try {
			return body(a);
		} catch (const Failure& f) {
			a->lastError = f.code;
			throw;
		}
	});
}

// An action (see Acquisition::act); change(a, n) runs under the lock
template <class F>
void action(JNIEnv* env, jlong p, const std::string& what, F change) {
	entry(env, p, 0, [&](Acquisition* a) {
		a->act(env, what, [&](Note& n) { return change(a, n); });
		return 0;
	});
}

template <class R, class F>
R query(JNIEnv* env, jlong p, F get) {
	return entry(env, p, R(), [&](Acquisition* a) {
		std::lock_guard<std::mutex> l(a->lock);
		return R(get(a));
	});
}

// Makes the core own the acquisition
jlong adopt(std::unique_ptr<Acquisition> owned, const char* what) {
	Acquisition* a = owned.release();
	a->info = a->waitingNext();
	setLive(a, true);
	{
		std::lock_guard<std::mutex> l(a->core->lock);
		a->core->acquisitions.push_back(a);
	}
	a->core->log(LOG_INFORMATION, a->device + ": acquisition " + what);
	return ptr(a);
}

jobjectArray captures(JNIEnv* env, jlong p, std::vector<Descriptor> Acquisition::Plan::*which) {
	return entry(env, p, jobjectArray(), [&](Acquisition* a) {
		std::vector<void*> out;
		{
			std::lock_guard<std::mutex> l(a->lock);
			Acquisition::Plan plan = a->plan();
			for (const Descriptor& d : plan.*which) out.push_back(new Descriptor(d));
		}
		return wrapArray(env, "AcquisitionDescriptor", out, true);
	});
}

// Copies of the validated captures (best) or of every capture processed that hold items of d
jobjectArray datas(JNIEnv* env, jlong p, jlong d, bool best) {
	return entry(env, p, jobjectArray(), [&](Acquisition* a) {
		const Descriptor& of = desc(d);
		std::vector<void*> out;
		{
			std::lock_guard<std::mutex> l(a->lock);
			if (best) {
				for (const Acquisition::Valid& v : a->valids)
					if (meets(v.items, of)) out.push_back(new BiometricData(*a->all[v.data]));
			} else {
				for (const auto& c : a->all)
					if (meets(c->descriptor, of)) out.push_back(new BiometricData(*c));
			}
		}
		return wrapArray(env, "BiometricData", out, true);
	});
}

void bypass(Acquisition* a, const Descriptor& c, Note& n) {
	if (a->pending < 0) fail(ERROR_NOT_ALLOWED);
	int count = 0;
	for (int i = 0; i < NB_ITEMS; i++) {
		if (!c.items[i]) continue;
		if (a->items[i] == KO_BYPASSABLE) a->set(i, KO_BYPASSED, n), count++;
		if (a->items[i] == DAMAGED_KO_BYPASSABLE) a->set(i, DAMAGED_KO_BYPASSED, n), count++;
	}
	if (!count) fail(ERROR_NOT_ALLOWED);
	a->info = WAITING_CAPTURE_VALIDATION;
}

}  // namespace

// ---- BiometricItems ----

STANDIN_JNI(void, delete_1BiometricItems)(JNIEnv*, jclass, jlong p) { delete reinterpret_cast<BiometricItems*>(p); }
STANDIN_JNI(jlong, BiometricItems_1GetNbItems)(JNIEnv*, jclass, jlong, jobject) { return NB_ITEMS; }
STANDIN_JNI(jboolean, BiometricItems_1IsModified)(JNIEnv*, jclass, jlong p, jobject, jint i) { return reinterpret_cast<BiometricItems*>(p)->modified[i]; }
STANDIN_JNI(jint, BiometricItems_1GetNewState)(JNIEnv*, jclass, jlong p, jobject, jint i) { return reinterpret_cast<BiometricItems*>(p)->state[i]; }

// ---- creation ----

STANDIN_JNI(jlong, CoreInternal_1CreateAcquisition)(JNIEnv* env, jclass, jlong c, jobject, jlong full, jobject, jlong basic,
	jobject, jstring device, jlongArray paddings) {
	return guard(env, jlong(0), [&] {
		Core* core = standin::core(c);
		std::string name = text(env, device);
		core->requireOpen(name);
		std::vector<ItemTemplatePair> pads;
		if (paddings) {
			std::vector<jlong> handles(env->GetArrayLength(paddings));
			env->GetLongArrayRegion(paddings, 0, jsize(handles.size()), handles.data());
			for (jlong h : handles) pads.push_back(*reinterpret_cast<ItemTemplatePair*>(h));
		}
		return adopt(std::unique_ptr<Acquisition>(new Acquisition(core, name, desc(full), desc(basic), pads)), "created");
	});
}

STANDIN_JNI(jlong, CoreInternal_1RestoreAcquisition)(JNIEnv* env, jclass, jlong c, jobject, jbyteArray blob, jstring device) {
	return guard(env, jlong(0), [&] {
		Core* core = standin::core(c);
		std::string name = text(env, device);
		core->requireOpen(name);
		if (!blob) fail(ERROR_PARAMETER);
		std::vector<uint8_t> bytes(env->GetArrayLength(blob));
		env->GetByteArrayRegion(blob, 0, jsize(bytes.size()), reinterpret_cast<jbyte*>(bytes.data()));
		Reader r{bytes.data(), bytes.size()};
		if (memcmp(r.take(MAGIC_SIZE), MAGIC, MAGIC_SIZE)) fail(ERROR_PARAMETER);
		uint32_t crc = r.u32();
		if (crc != crc32(0, r.p, r.left)) fail(ERROR_PARAMETER);
		Descriptor scenario, basic;
		r.descriptor(scenario);
		r.descriptor(basic);
		int items[NB_ITEMS];
		bool damaged[NB_ITEMS];
		for (int i = 0; i < NB_ITEMS; i++) items[i] = r.u32(), damaged[i] = r.u32();
		std::vector<ItemTemplatePair> pads(r.u32());
		for (ItemTemplatePair& pad : pads) {
			pad.item = r.u32();
			size_t size = r.u32();
			const uint8_t* t = r.take(size);
			pad.templ.assign(t, t + size);
		}
		std::unique_ptr<Acquisition> a(new Acquisition(core, name, scenario, basic, pads));
		std::copy(items, items + NB_ITEMS, a->items);
		std::copy(damaged, damaged + NB_ITEMS, a->damaged);
		for (uint32_t k = r.u32(); k > 0; k--) {
			Acquisition::Valid v{a->all.size(), Descriptor()};
			Descriptor captured;
			r.descriptor(v.items);
			r.descriptor(captured);
			Image frame = r.image();
			a->all.emplace_back(new BiometricData(analyseCapture(frame, captured)));
			for (ItemData& d : a->all.back()->items) d.flags = r.u32();
			a->valids.push_back(v);
		}
		return adopt(std::move(a), "restored");
	});
}

// ---- life ----

STANDIN_JNI(void, delete_1AcquisitionInternal)(JNIEnv*, jclass, jlong p) { deleteAcquisition(reinterpret_cast<Acquisition*>(p)); }

STANDIN_JNI(void, AcquisitionInternal_1Close)(JNIEnv* env, jclass, jlong p, jobject) {
	entry(env, p, 0, [&](Acquisition* a) {
		{
			// Before Closing is heard: a Core.Close on hearing it leaves this acquisition to Java
			std::lock_guard<std::mutex> l(a->core->lock);
			std::vector<Acquisition*>& owned = a->core->acquisitions;
			owned.erase(std::remove(owned.begin(), owned.end(), a), owned.end());
		}
		closeAcquisition(a);
		return 0;
	});
}

#define STANDIN_LISTENERS(Kind, member) \
	STANDIN_JNI(void, AcquisitionInternal_1Register##Kind)(JNIEnv * env, jclass, jlong p, jobject, jlong l, jobject) { \
		query<int>(env, p, [&](Acquisition* a) { \
			a->member.push_back(reinterpret_cast<Listener*>(l)); \
			holdListener(a->member.back(), 1); \
			return 0; \
		}); \
	} \
	STANDIN_JNI(void, AcquisitionInternal_1Unregister##Kind)(JNIEnv * env, jclass, jlong p, jobject, jlong l, jobject) { \
		query<int>(env, p, [&](Acquisition* a) { \
			auto found = std::find(a->member.begin(), a->member.end(), reinterpret_cast<Listener*>(l)); \
			if (found != a->member.end()) a->member.erase(found), holdListener(reinterpret_cast<Listener*>(l), -1); \
			return 0; \
		}); \
	}

STANDIN_LISTENERS(ItemStateListener, itemListeners)
STANDIN_LISTENERS(AcquisitionStateListener, stateListeners)
STANDIN_LISTENERS(LiveListener, liveListeners)
STANDIN_LISTENERS(ValidationListener, validationListeners)

// ---- running the captures ----

STANDIN_JNI(void, AcquisitionInternal_1StartOrContinue)(JNIEnv* env, jclass, jlong p, jobject, jlong d, jobject) {
	entry(env, p, 0, [&](Acquisition* a) {
		a->core->requireOpen(a->device);
		a->act(env, "start or continue", [&](Note& n) {
			if (a->busy() || a->state == WAITING_FOR_EXCEPTION_VALIDATION) fail(ERROR_NOT_ALLOWED);
			if (d) a->requireToDo(desc(d)), a->chosen = desc(d);
			a->goOn(n, false);
			return false;
		});
		return 0;
	});
}

STANDIN_JNI(void, AcquisitionInternal_1Abort)(JNIEnv* env, jclass, jlong p, jobject) {
	action(env, p, "aborted", [](Acquisition* a, Note& n) {
		a->halt(n);
		a->to(ABORTED, ACQUISITION_ABORTED, n);
		return false;
	});
}

STANDIN_JNI(void, AcquisitionInternal_1CancelCapture)(JNIEnv* env, jclass, jlong p, jobject) {
	action(env, p, "capture cancelled", [](Acquisition* a, Note& n) {
		if (a->state != WAITING_FOR_ACTION && a->state != CAPTURING_DATA && a->state != PROCESSING) fail(ERROR_NOT_ALLOWED);
		a->halt(n);
		a->to(WAITING_FOR_START, a->waitingNext(), n);
		return false;
	});
}

STANDIN_JNI(void, AcquisitionInternal_1CaptureImage)(JNIEnv* env, jclass, jlong p, jobject) {
	action(env, p, "image captured", [](Acquisition* a, Note&) {
		if (a->state != CAPTURING_DATA) fail(ERROR_NOT_ALLOWED);
		a->captureNow = true;
		a->wake.notify_all();
		return false;
	});
}

STANDIN_JNI(void, AcquisitionInternal_1Valid)(JNIEnv* env, jclass, jlong p, jobject) {
	action(env, p, "capture validated", [](Acquisition* a, Note&) {
		if (a->pending < 0) fail(ERROR_NOT_ALLOWED);
		const Descriptor& c = a->all[a->pending]->descriptor;
		for (int i = 0; i < NB_ITEMS; i++)
			if (c.items[i] && (a->items[i] == KO_BYPASSABLE || a->items[i] == DAMAGED_KO_BYPASSABLE)) fail(ERROR_NOT_ALLOWED);
		a->valids.push_back({size_t(a->pending), c});
		a->pending = -1;
		a->state = WAITING_FOR_ACTION;
		return true;
	});
}

STANDIN_JNI(void, AcquisitionInternal_1Reject)(JNIEnv* env, jclass, jlong p, jobject) {
	action(env, p, "capture rejected", [](Acquisition* a, Note& n) {
		if (a->pending < 0) fail(ERROR_NOT_ALLOWED);
		a->halt(n);
		a->state = WAITING_FOR_ACTION;
		return true;
	});
}

// Undoes the last Valid, or every Valid, and goes on with the first capture undone
STANDIN_JNI(void, AcquisitionInternal_1Rollback)(JNIEnv* env, jclass, jlong p, jobject, jboolean every) {
	action(env, p, every ? "every capture rolled back" : "last capture rolled back", [&](Acquisition* a, Note& n) {
		if (a->valids.empty()) fail(ERROR_NOT_ALLOWED);
		a->halt(n);
		a->chosen = every ? Descriptor() : a->valids.back().items;
		do a->undo(a->valids.size() - 1, n);
		while (every && !a->valids.empty());
		a->state = WAITING_FOR_ACTION;
		return true;
	});
}

STANDIN_JNI(void, AcquisitionInternal_1ChangeNextCapture)(JNIEnv* env, jclass, jlong p, jobject, jlong d, jobject) {
	action(env, p, "next capture chosen", [&](Acquisition* a, Note&) {
		a->requireToDo(desc(d));
		a->chosen = desc(d);
		if (a->state == WAITING_FOR_START) a->info = waitingFor(a->chosen);
		return false;
	});
}

STANDIN_JNI(void, AcquisitionInternal_1UpdateScenario)(JNIEnv* env, jclass, jlong p, jobject, jlong d, jobject) {
	action(env, p, "scenario updated", [&](Acquisition* a, Note& n) {
		const Descriptor& s = desc(d);
		if (a->busy()) fail(ERROR_NOT_ALLOWED);
		for (int i = 0; i < NB_ITEMS; i++)
			if (s.items[i] != a->scenario.items[i] && !a->padded[i])
				a->scenario.items[i] = true, a->reset(i, s.items[i] ? UNACQUIRED : OUT_OF_SCENARIO, n);
		a->scenario = s;
		a->refresh();
		return false;
	});
}

// ---- controls ----

STANDIN_JNI(void, AcquisitionInternal_1BypassControls_1_1SWIG_10)(JNIEnv* env, jclass, jlong p, jobject) {
	action(env, p, "controls bypassed", [](Acquisition* a, Note& n) {
		bypass(a, a->pending < 0 ? Descriptor() : a->all[a->pending]->descriptor, n);
		return false;
	});
}

STANDIN_JNI(void, AcquisitionInternal_1BypassControls_1_1SWIG_11)(JNIEnv* env, jclass, jlong p, jobject, jlong d, jobject) {
	action(env, p, "controls bypassed", [&](Acquisition* a, Note& n) {
		bypass(a, desc(d), n);
		return false;
	});
}

STANDIN_JNI(jboolean, AcquisitionInternal_1IsLastCaptureMisplaced)(JNIEnv* env, jclass, jlong p, jobject, jintArray wrong) {
	return entry(env, p, jboolean(false), [&](Acquisition* a) {
		jint found[2];
		bool misplaced;
		{
			std::lock_guard<std::mutex> l(a->lock);
			misplaced = a->misplaced(found[0], found[1]);
		}
		if (misplaced) env->SetIntArrayRegion(wrong, 0, 2, found);
		return jboolean(misplaced);
	});
}

// Discards the last capture, undoes the Valid of the matched item's capture and goes on with it
STANDIN_JNI(void, AcquisitionInternal_1CorrectMisplacedCapture)(JNIEnv* env, jclass, jlong p, jobject) {
	action(env, p, "misplaced capture corrected", [](Acquisition* a, Note& n) {
		int item, matched;
		if (!a->misplaced(item, matched)) fail(ERROR_NOT_ALLOWED);
		size_t lastData = a->last, matchedData = a->heldBy(matched);
		a->halt(n);
		for (size_t k = a->valids.size(); k-- > 0;) {
			if (a->valids[k].data == matchedData) a->chosen = a->valids[k].items;
			if (a->valids[k].data == matchedData || a->valids[k].data == lastData) a->undo(k, n);
		}
		a->last = -1;
		a->state = WAITING_FOR_ACTION;
		return true;
	});
}

// ---- item exceptions ----

// SetItemAs*(item, on): `on` sets the state, off returns the item to UNACQUIRED
#define STANDIN_SET_ITEM(Name, onState) \
	STANDIN_JNI(void, AcquisitionInternal_1SetItemAs##Name)(JNIEnv * env, jclass, jlong p, jobject, jint item, jboolean on) { \
		action(env, p, "item " + std::to_string(item) + (on ? " set as " : " no longer ") + #Name, [&](Acquisition* a, Note& n) { \
			a->reset(item, on ? onState : UNACQUIRED, n); \
			return false; \
		}); \
	}

// SetItemAsPresent(item), CycleItemState(item): the item is UNACQUIRED, its captures dropped
#define STANDIN_RESET_ITEM(name, what) \
	STANDIN_JNI(void, AcquisitionInternal_1##name)(JNIEnv * env, jclass, jlong p, jobject, jint item) { \
		action(env, p, "item " + std::to_string(item) + what, [&](Acquisition* a, Note& n) { \
			a->reset(item, UNACQUIRED, n); \
			return false; \
		}); \
	}

STANDIN_SET_ITEM(PermanentlyUnavailable, UNAVAILABLE_PERMANENTLY)
STANDIN_SET_ITEM(TemporarlyUnavailable, UNAVAILABLE_TEMPORARLY)
STANDIN_SET_ITEM(Unavailable, UNAVAILABLE_DEACTIVATED)
STANDIN_SET_ITEM(Damaged, DAMAGED)

STANDIN_RESET_ITEM(SetItemAsPresent, " present")
STANDIN_RESET_ITEM(CycleItemState, " reinitialized")

// (item, ExceptionType) pairs; stops what runs, then waits for ValidExceptions
STANDIN_JNI(void, AcquisitionInternal_1SetExceptions)(JNIEnv* env, jclass, jlong p, jobject, jintArray pairs) {
	std::vector<jint> v(env->GetArrayLength(pairs));
	env->GetIntArrayRegion(pairs, 0, jsize(v.size()), v.data());
	action(env, p, std::to_string(v.size() / 2) + " exception(s) set", [&](Acquisition* a, Note& n) {
		static const int states[] = {UNACQUIRED, DAMAGED, UNAVAILABLE_PERMANENTLY, UNAVAILABLE_TEMPORARLY,
			UNAVAILABLE_DEACTIVATED, UNAVAILABLE_SKIPPED};
		for (size_t k = 0; k < v.size(); k += 2)
			if (!a->scenario.items[v[k]]) fail(ERROR_PARAMETER);
		a->halt(n);
		a->to(WAITING_FOR_EXCEPTION_VALIDATION, INFORMATION_NONE, n);
		for (size_t k = 0; k < v.size(); k += 2) a->reset(v[k], states[v[k + 1]], n);
		return false;
	});
}

STANDIN_JNI(void, AcquisitionInternal_1ValidExceptions)(JNIEnv* env, jclass, jlong p, jobject) {
	action(env, p, "exceptions validated", [](Acquisition* a, Note&) {
		if (a->state != WAITING_FOR_EXCEPTION_VALIDATION) fail(ERROR_NOT_ALLOWED);
		a->state = WAITING_FOR_ACTION;
		return true;
	});
}

// ---- save ----

STANDIN_JNI(jbyteArray, AcquisitionInternal_1StopAndSave)(JNIEnv* env, jclass, jlong p, jobject) {
	return entry(env, p, jbyteArray(), [&](Acquisition* a) {
		std::string blob;
		a->act(env, "stopped and saved", [&](Note& n) {
			if (a->busy()) a->halt(n), a->to(WAITING_FOR_START, a->waitingNext(), n);
			blob = a->save();
			return false;
		});
		return bytes(env, std::vector<uint8_t>(blob.begin(), blob.end()));
	});
}

// ---- queries ----

STANDIN_JNI(jint, AcquisitionInternal_1GetItemState)(JNIEnv* env, jclass, jlong p, jobject, jint item) {
	return query<jint>(env, p, [&](Acquisition* a) { return a->items[item]; });
}
STANDIN_JNI(jint, AcquisitionInternal_1GetAcquisitionState)(JNIEnv* env, jclass, jlong p, jobject) {
	return query<jint>(env, p, [](Acquisition* a) { return a->state; });
}
STANDIN_JNI(jint, AcquisitionInternal_1GetAcquisitionInformation)(JNIEnv* env, jclass, jlong p, jobject) {
	return query<jint>(env, p, [](Acquisition* a) { return a->info; });
}
STANDIN_JNI(jint, AcquisitionInternal_1getAcquisitionInformation)(JNIEnv* env, jclass, jlong p, jobject) {
	return query<jint>(env, p, [](Acquisition* a) { return a->info; });
}
STANDIN_JNI(jint, AcquisitionInternal_1GetLastError)(JNIEnv* env, jclass, jlong p, jobject) {
	return entry(env, p, jint(0), [](Acquisition* a) { return jint(a->lastError); });
}
STANDIN_JNI(jstring, AcquisitionInternal_1GetDeviceID)(JNIEnv* env, jclass, jlong p, jobject) {
	return entry(env, p, jstring(), [&](Acquisition* a) { return env->NewStringUTF(a->device.c_str()); });
}
STANDIN_JNI(jobjectArray, AcquisitionInternal_1GetCapturesDone)(JNIEnv* env, jclass, jlong p, jobject) {
	return captures(env, p, &Acquisition::Plan::done);
}
STANDIN_JNI(jobjectArray, AcquisitionInternal_1GetCapturesToDo)(JNIEnv* env, jclass, jlong p, jobject) {
	return captures(env, p, &Acquisition::Plan::toDo);
}
STANDIN_JNI(jobjectArray, AcquisitionInternal_1GetCapturesNotToDo)(JNIEnv* env, jclass, jlong p, jobject) {
	return captures(env, p, &Acquisition::Plan::notToDo);
}
STANDIN_JNI(jboolean, AcquisitionInternal_1HasCaptures)(JNIEnv* env, jclass, jlong p, jobject, jlong d, jobject) {
	return query<jboolean>(env, p, [&](Acquisition* a) {
		for (int i = 0; i < NB_ITEMS; i++)
			if (desc(d).items[i] && a->heldBy(i) < 0) return false;
		return true;
	});
}
STANDIN_JNI(jobjectArray, AcquisitionInternal_1GetBestCaptures)(JNIEnv* env, jclass, jlong p, jobject, jlong d, jobject) {
	return datas(env, p, d, true);
}
STANDIN_JNI(jobjectArray, AcquisitionInternal_1GetAllCaptures)(JNIEnv* env, jclass, jlong p, jobject, jlong d, jobject) {
	return datas(env, p, d, false);
}
