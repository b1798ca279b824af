// Stand-in for the maker's native device SDK (libmorphobop) and the fingerprint sensor it drives.
// Neither can be had here; this is a small replacement written from the Java callers alone.
// This file: the sensor's frames, their analysis (live data, boxes, quality, controls,
// templates) and the natives of Image, LiveData, Box and BiometricData.
#include "standin.h"

#include <zlib.h>

#include <algorithm>
#include <cmath>
#include <fstream>

namespace standin {

namespace {

constexpr int DARK = 128;  // a pixel under it belongs to a finger

// A quarter of each side, each pixel the mean of its 4x4 block; a thumbnail has none itself.
Image thumbnailOf(const Image& frame) {
	Image thumb;
	thumb.width = frame.width / 4;
	thumb.height = frame.height / 4;
	thumb.resolution = frame.resolution / 4;
	thumb.descriptor = frame.descriptor;
	for (int y = 0; y < thumb.height; y++)
		for (int x = 0; x < thumb.width; x++) {
			int sum = 0;
			for (int i = 0; i < 16; i++) sum += frame.pixels[(4 * y + i / 4) * frame.width + 4 * x + i % 4];
			thumb.pixels.push_back(uint8_t(sum / 16));
		}
	return thumb;
}

// The bounding box of the dark pixels in columns [left, right), oriented along their principal
// axis (from their second moments); `count` gets their number. A band without dark pixels gives
// the whole band, not OK.
Box darkBox(const Image& f, int left, int right, long& count) {
	int x0 = right, y0 = f.height, x1 = left - 1, y1 = -1;
	double sx = 0, sy = 0, sxx = 0, syy = 0, sxy = 0;
	count = 0;
	for (int y = 0; y < f.height; y++)
		for (int x = left; x < right; x++)
			if (f.pixels[y * f.width + x] < DARK) {
				count++;
				x0 = std::min(x0, x), x1 = std::max(x1, x), y0 = std::min(y0, y), y1 = std::max(y1, y);
				sx += x, sy += y, sxx += double(x) * x, syy += double(y) * y, sxy += double(x) * y;
			}
	if (!count) x0 = left, x1 = right - 1, y0 = 0, y1 = f.height - 1;
	long width = x1 - x0 + 1, height = y1 - y0 + 1;
	Box box{x0 + width / 2, y0 + height / 2, width, height};
	box.ok = count > 0;
	if (count) {
		double mx = sx / count, my = sy / count;
		double xx = sxx / count - mx * mx, yy = syy / count - my * my, xy = sxy / count - mx * my;
		box.angle = float(std::atan2(2 * xy, xx - yy) / 2 * 180 / M_PI);
	}
	return box;
}

// The `k`th of `n` equal vertical bands of the frame: columns [left, right)
int bandEdge(const Image& f, int k, int n) { return k * f.width / n; }

// PROPRIETARY template: the crop's width and height (2 bytes each), then the means of a 16x16 grid
// of 3x3 cells over the crop's central 48x48 pixels (cells small against the ridge period; pixels
// past the edge of a smaller crop repeat its edge).
std::vector<uint8_t> templateOf(const Image& crop) {
	std::vector<uint8_t> t = {uint8_t(crop.width), uint8_t(crop.width >> 8), uint8_t(crop.height),
		uint8_t(crop.height >> 8)};
	for (int i = 0; i < 16; i++)
		for (int j = 0; j < 16; j++) {
			int sum = 0;
			for (int k = 0; k < 9; k++) {
				int x = std::clamp(crop.width / 2 - 24 + 3 * j + k % 3, 0, crop.width - 1);
				int y = std::clamp(crop.height / 2 - 24 + 3 * i + k / 3, 0, crop.height - 1);
				sum += crop.pixels[y * crop.width + x];
			}
			t.push_back(uint8_t(sum / 9));
		}
	return t;
}

void appendChunk(std::vector<uint8_t>& png, const char* type, const std::vector<uint8_t>& data) {
	uint32_t size = data.size();
	for (int s = 24; s >= 0; s -= 8) png.push_back(uint8_t(size >> s));
	size_t start = png.size();
	png.insert(png.end(), type, type + 4);
	png.insert(png.end(), data.begin(), data.end());
	uint32_t crc = crc32(0, png.data() + start, png.size() - start);
	for (int s = 24; s >= 0; s -= 8) png.push_back(uint8_t(crc >> s));
}

// An 8-bit grayscale PNG file of the image: no filter, no interlace.
std::vector<uint8_t> pngOf(const Image& image) {
	std::vector<uint8_t> png = {0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, header, rows;
	for (uint32_t v : {uint32_t(image.width), uint32_t(image.height)})
		for (int s = 24; s >= 0; s -= 8) header.push_back(uint8_t(v >> s));
	header.insert(header.end(), {8, 0, 0, 0, 0});  // depth 8, grayscale, deflate, filter 0, no interlace
	for (int y = 0; y < image.height; y++) {
		rows.push_back(0);
		rows.insert(rows.end(), image.pixels.begin() + y * image.width, image.pixels.begin() + (y + 1) * image.width);
	}
	uLongf size = compressBound(rows.size());
	std::vector<uint8_t> idat(size);
	if (compress2(idat.data(), &size, rows.data(), rows.size(), Z_DEFAULT_COMPRESSION) != Z_OK) fail(ERROR_INTERNAL);
	idat.resize(size);
	appendChunk(png, "IHDR", header);
	appendChunk(png, "IDAT", idat);
	appendChunk(png, "IEND", {});
	return png;
}

template <class T>
T* the(jlong p) { return reinterpret_cast<T*>(p); }

// The data of an item of the capture, else ERROR_PARAMETER
ItemData& itemOf(jlong p, jint item) {
	ItemData& d = the<BiometricData>(p)->items[item];
	if (!d.present) fail(ERROR_PARAMETER);
	return d;
}

}  // namespace

// Synthetic: a light background (220) and, in one vertical band per item of the capture (in item
// order), a dark elliptic blob with ridge stripes whose period (6..10) and angle (0..160 degrees)
// depend on the item type; all blobs sit up and right of their band's centre by an offset that
// shrinks to none at the last step. Pixels stay within 40..220.
Image makeFrame(const Descriptor& capture, int step, int steps, const std::string& pgmPath) {
	Image frame;
	frame.descriptor = capture;
	int n = capture.count();
	if (!pgmPath.empty()) {
		std::ifstream in(pgmPath, std::ios::binary);  // binary PGM without comments
		std::string magic;
		int maxval = 0;
		in >> magic >> frame.width >> frame.height >> maxval;
		in.get();
		if (!in || magic != "P5" || maxval != 255 || frame.width < std::max(n, 1) || frame.height <= 0) fail(ERROR_PARAMETER);
		frame.pixels.resize(size_t(frame.width) * frame.height);
		if (!in.read(reinterpret_cast<char*>(frame.pixels.data()), frame.pixels.size())) fail(ERROR_PARAMETER);
	} else {
		frame.width = std::max(400, 200 * n);
		frame.height = n > 1 ? 500 : 400;
		frame.pixels.assign(size_t(frame.width) * frame.height, 220);
		double away = steps > 1 ? double(steps - 1 - step) / (steps - 1) : 0;
		for (int item = 0, k = 0; item < NB_ITEMS; item++) {
			if (!capture.items[item]) continue;
			int left = bandEdge(frame, k, n), right = bandEdge(frame, ++k, n);
			double a = 0.28 * (right - left), b = 0.35 * frame.height;
			double cx = (left + right) / 2.0 + away * 0.2 * (right - left), cy = frame.height / 2.0 - away * 0.25 * frame.height;
			double period = 6 + item % 5, angle = item / 5 * M_PI / 9;
			for (int y = 0; y < frame.height; y++)
				for (int x = left; x < right; x++) {
					double dx = x - cx, dy = y - cy;
					if (dx * dx / (a * a) + dy * dy / (b * b) > 1) continue;
					double phase = 2 * M_PI * (dx * std::cos(angle) + dy * std::sin(angle)) / period;
					frame.pixels[y * frame.width + x] = uint8_t(75 + 35 * std::cos(phase));
				}
		}
	}
	frame.thumbnail = Deep<Image>(thumbnailOf(frame));
	return frame;
}

// Placement: the dark pixels' centroid against the frame's centre, a tenth of each side as margin.
// Stretched: the dark box of some item's band is more than twice as wide as high.
LiveData analyseLive(const Image& frame, const Descriptor& capture) {
	LiveData live;
	int n = capture.count();
	long count;
	for (int k = 0; k < n; k++) {
		live.boxes.push_back(darkBox(frame, bandEdge(frame, k, n), bandEdge(frame, k + 1, n), count));
		live.stretched |= count && live.boxes.back().width > 2 * live.boxes.back().height;
	}
	live.roi = darkBox(frame, 0, frame.width, count);
	double sumX = 0, sumY = 0;
	bool saturated = false;
	for (int y = 0; y < frame.height; y++)
		for (int x = 0; x < frame.width; x++) {
			uint8_t v = frame.pixels[y * frame.width + x];
			if (v < DARK) sumX += x, sumY += y;
			saturated |= v == 0 || v == 255;
		}
	if (count) {
		double dx = sumX / count - frame.width / 2.0, dy = sumY / count - frame.height / 2.0;
		int h = dx > frame.width / 10.0 ? 1 : dx < -frame.width / 10.0 ? 2 : 0;
		int v = dy < -frame.height / 10.0 ? 1 : dy > frame.height / 10.0 ? 2 : 0;
		static const int placements[3][3] = {{PLACEMENT_OK, PLACEMENT_TOO_RIGHT, PLACEMENT_TOO_LEFT},
			{PLACEMENT_TOO_HIGH, PLACEMENT_TOO_HIGH_AND_RIGHT, PLACEMENT_TOO_HIGH_AND_LEFT},
			{PLACEMENT_TOO_LOW, PLACEMENT_TOO_LOW_AND_RIGHT, PLACEMENT_TOO_LOW_AND_LEFT}};
		live.placement = placements[v][h];
	}
	if (saturated) {
		Image mask;
		mask.width = frame.width, mask.height = frame.height, mask.resolution = frame.resolution;
		for (uint8_t v : frame.pixels) mask.pixels.push_back(v == 0 || v == 255 ? 255 : 0);
		live.errorMask = Deep<Image>(mask);
	}
	return live;
}

// Per item: the dark box of its band, the crop of that box, and from the crop's mean, standard
// deviation and dark coverage its quality (contrast times coverage), NFIQ and QC flags.
BiometricData analyseCapture(const Image& frame, const Descriptor& capture) {
	BiometricData data;
	data.image = Deep<Image>(frame);
	data.descriptor = capture;
	int n = capture.count();
	for (int item = 0, k = 0; item < NB_ITEMS; item++) {
		if (!capture.items[item]) continue;
		ItemData& d = data.items[item];
		long count;
		d.present = true;
		d.box = darkBox(frame, bandEdge(frame, k, n), bandEdge(frame, k + 1, n), count);
		k++;
		Image crop;
		crop.width = d.box.width, crop.height = d.box.height, crop.resolution = frame.resolution;
		crop.descriptor.items[item] = true;
		double sum = 0, squares = 0, dark = 0;
		for (int y = 0; y < crop.height; y++)
			for (int x = 0; x < crop.width; x++) {
				uint8_t v = frame.pixels[(d.box.cy - d.box.height / 2 + y) * frame.width + d.box.cx - d.box.width / 2 + x];
				crop.pixels.push_back(v);
				sum += v, squares += v * v, dark += v < DARK;
			}
		double size = crop.pixels.size(), mean = sum / size, deviation = std::sqrt(squares / size - mean * mean);
		double coverage = dark / size;
		d.quality = int(std::lround(100 * std::min(1.0, deviation / 40) * std::min(1.0, coverage / 0.6)));
		d.nfiq = 5 - (d.quality * 4 + 50) / 100;
		d.flags = (mean < 50 ? QC_TOO_DARK : 0) | (mean > 200 ? QC_TOO_BRIGHT : 0) |
			(deviation < 20 ? QC_BAD_CONTRAST : 0) | (coverage < 0.3 ? QC_LOW_SURFACE : 0) |
			(d.quality < 40 ? QC_POOR_QUALITY : 0) | (d.nfiq == 5 ? QC_BAD_NFIQ : 0);
		d.templ = templateOf(crop);
		d.segmented = Deep<Image>(crop);
	}
	return data;
}

// Same crop size and a mean cell difference of at most 3 grey levels
bool templatesMatch(const std::vector<uint8_t>& a, const std::vector<uint8_t>& b) {
	if (a.size() != b.size() || !std::equal(a.begin(), a.begin() + 4, b.begin())) return false;
	int difference = 0;
	for (size_t i = 4; i < a.size(); i++) difference += std::abs(a[i] - b[i]);
	return difference <= 3 * int(a.size() - 4);
}

int failedControl(int flags) {
	if (flags & QC_TOO_DARK) return CONTROL_TOO_DARK;
	if (flags & QC_TOO_BRIGHT) return CONTROL_TOO_BRIGHT;
	if (flags & SC_DUPLICATE) return CONTROL_DUPLICATE_FINGERS;
	if (flags & QC_BAD_NFIQ) return CONTROL_BAD_NFIQ;
	return flags ? CONTROL_LOW_QUALITY : -1;
}

}  // namespace standin

using namespace standin;

// ---- Image ----

STANDIN_JNI(void, delete_1Image)(JNIEnv*, jclass, jlong p) { delete the<Image>(p); }
STANDIN_JNI(jlong, Image_1Clone)(JNIEnv*, jclass, jlong p, jobject) { return jlong(new Image(*the<Image>(p))); }
STANDIN_JNI(jbyteArray, Image_1GetPixels)(JNIEnv* env, jclass, jlong p, jobject) { return bytes(env, the<Image>(p)->pixels); }
STANDIN_JNI(jlong, Image_1GetWidth)(JNIEnv*, jclass, jlong p, jobject) { return the<Image>(p)->width; }
STANDIN_JNI(jlong, Image_1GetHeight)(JNIEnv*, jclass, jlong p, jobject) { return the<Image>(p)->height; }
STANDIN_JNI(jint, Image_1GetPixelFormat)(JNIEnv*, jclass, jlong, jobject) { return GRAY_8; }
STANDIN_JNI(jlong, Image_1GetBitsPerPixel)(JNIEnv*, jclass, jlong, jobject) { return 8; }
STANDIN_JNI(jfloat, Image_1GetResolution)(JNIEnv*, jclass, jlong p, jobject) { return the<Image>(p)->resolution; }
STANDIN_JNI(jlong, Image_1GetAcquisitionDescriptor)(JNIEnv*, jclass, jlong p, jobject) { return jlong(&the<Image>(p)->descriptor); }
STANDIN_JNI(jlong, Image_1GetThumbnail)(JNIEnv*, jclass, jlong p, jobject) { return jlong(the<Image>(p)->thumbnail.get()); }
STANDIN_JNI(jboolean, Image_1HasAs)(JNIEnv*, jclass, jlong, jobject, jint format) {
	return format == FORMAT_RAW || format == FORMAT_PNG;
}
STANDIN_JNI(jbyteArray, Image_1GetAs)(JNIEnv* env, jclass, jlong p, jobject, jint format) {
	return guard(env, jbyteArray(nullptr), [&] {
		if (format == FORMAT_RAW) return bytes(env, the<Image>(p)->pixels);
		if (format == FORMAT_PNG) return bytes(env, pngOf(*the<Image>(p)));
		fail(ERROR_NOT_YET_IMPLEMENTED);
	});
}
STANDIN_JNI(jboolean, Image_1IsEmpty)(JNIEnv*, jclass, jlong p, jobject) { return the<Image>(p)->pixels.empty(); }

// ---- LiveData ----

STANDIN_JNI(void, delete_1LiveData)(JNIEnv*, jclass, jlong p) { delete the<LiveData>(p); }
STANDIN_JNI(jlong, LiveData_1Clone)(JNIEnv*, jclass, jlong p, jobject) { return jlong(new LiveData(*the<LiveData>(p))); }
STANDIN_JNI(jint, LiveData_1GetPlacementInformation)(JNIEnv*, jclass, jlong p, jobject) { return the<LiveData>(p)->placement; }
STANDIN_JNI(jboolean, LiveData_1IsTooStretched)(JNIEnv*, jclass, jlong p, jobject) { return the<LiveData>(p)->stretched; }
STANDIN_JNI(jobjectArray, LiveData_1GetSegmentationBoxes)(JNIEnv* env, jclass, jlong p, jobject) {
	std::vector<void*> boxes;
	for (const Box& box : the<LiveData>(p)->boxes) boxes.push_back(new Box(box));
	return wrapArray(env, "Box", boxes, true);
}
STANDIN_JNI(jboolean, LiveData_1HasErrorMask)(JNIEnv*, jclass, jlong p, jobject) { return the<LiveData>(p)->errorMask.get() != nullptr; }
STANDIN_JNI(jlong, LiveData_1GetErrorMask)(JNIEnv* env, jclass, jlong p, jobject) {
	return guard(env, jlong(0), [&] {
		if (!the<LiveData>(p)->errorMask.get()) fail(ERROR_NOT_ALLOWED);  // HasErrorMask says when there is one
		return jlong(the<LiveData>(p)->errorMask.get());
	});
}
STANDIN_JNI(jboolean, LiveData_1HasRoiBox)(JNIEnv*, jclass, jlong p, jobject) { return the<LiveData>(p)->roi.ok; }
STANDIN_JNI(jlong, LiveData_1GetRoiBox)(JNIEnv*, jclass, jlong p, jobject) { return jlong(new Box(the<LiveData>(p)->roi)); }

// ---- Box ----

STANDIN_JNI(void, delete_1Box)(JNIEnv*, jclass, jlong p) { delete the<Box>(p); }
STANDIN_JNI(jlong, Box_1GetCenterX)(JNIEnv*, jclass, jlong p, jobject) { return the<Box>(p)->cx; }
STANDIN_JNI(jlong, Box_1GetCenterY)(JNIEnv*, jclass, jlong p, jobject) { return the<Box>(p)->cy; }
STANDIN_JNI(jlong, Box_1GetWidth)(JNIEnv*, jclass, jlong p, jobject) { return the<Box>(p)->width; }
STANDIN_JNI(jlong, Box_1GetHeight)(JNIEnv*, jclass, jlong p, jobject) { return the<Box>(p)->height; }
STANDIN_JNI(jfloat, Box_1GetOrientation)(JNIEnv*, jclass, jlong p, jobject) { return the<Box>(p)->angle; }
STANDIN_JNI(jboolean, Box_1IsOK)(JNIEnv*, jclass, jlong p, jobject) { return the<Box>(p)->ok; }

// ---- BiometricData ----

STANDIN_JNI(void, delete_1BiometricData)(JNIEnv*, jclass, jlong p) { delete the<BiometricData>(p); }
STANDIN_JNI(jlong, BiometricData_1Clone)(JNIEnv*, jclass, jlong p, jobject) { return jlong(new BiometricData(*the<BiometricData>(p))); }
STANDIN_JNI(jlong, BiometricData_1GetImage)(JNIEnv*, jclass, jlong p, jobject) { return jlong(the<BiometricData>(p)->image.get()); }
STANDIN_JNI(jboolean, BiometricData_1HasImage)(JNIEnv*, jclass, jlong p, jobject) { return the<BiometricData>(p)->image.get() != nullptr; }
STANDIN_JNI(jlong, BiometricData_1GetDescriptor)(JNIEnv*, jclass, jlong p, jobject) { return jlong(&the<BiometricData>(p)->descriptor); }
STANDIN_JNI(jboolean, BiometricData_1HasSegmentationBox)(JNIEnv*, jclass, jlong p, jobject, jint item) {
	return the<BiometricData>(p)->items[item].present;
}
STANDIN_JNI(jlong, BiometricData_1GetSegmentationBox)(JNIEnv* env, jclass, jlong p, jobject, jint item) {
	return guard(env, jlong(0), [&] { return jlong(&itemOf(p, item).box); });
}
STANDIN_JNI(jboolean, BiometricData_1HasTemplate)(JNIEnv*, jclass, jlong p, jobject, jint item, jint format) {
	return the<BiometricData>(p)->items[item].present && format == TEMPLATE_PROPRIETARY;
}
STANDIN_JNI(jbyteArray, BiometricData_1GetTemplate)(JNIEnv* env, jclass, jlong p, jobject, jint item, jint format) {
	return guard(env, jbyteArray(nullptr), [&] {
		const ItemData& d = itemOf(p, item);
		if (format != TEMPLATE_PROPRIETARY) fail(ERROR_NOT_YET_IMPLEMENTED);
		return bytes(env, d.templ);
	});
}
STANDIN_JNI(jboolean, BiometricData_1HasQuality)(JNIEnv*, jclass, jlong p, jobject, jint item) {
	return the<BiometricData>(p)->items[item].present;
}
STANDIN_JNI(jint, BiometricData_1GetQuality)(JNIEnv* env, jclass, jlong p, jobject, jint item) {
	return guard(env, jint(0), [&] { return jint(itemOf(p, item).quality); });
}
STANDIN_JNI(jint, BiometricData_1GetNfiqQuality)(JNIEnv* env, jclass, jlong p, jobject, jint item) {
	return guard(env, jint(0), [&] { return jint(itemOf(p, item).nfiq); });
}
STANDIN_JNI(jboolean, BiometricData_1HasSegmentedImage)(JNIEnv*, jclass, jlong p, jobject, jint item) {
	return the<BiometricData>(p)->items[item].present;
}
STANDIN_JNI(jlong, BiometricData_1GetSegmentedImage)(JNIEnv* env, jclass, jlong p, jobject, jint item) {
	return guard(env, jlong(0), [&] { return jlong(itemOf(p, item).segmented.get()); });
}
STANDIN_JNI(jint, BiometricData_1GetErrorFlags)(JNIEnv* env, jclass, jlong p, jobject, jint item) {
	return guard(env, jint(0), [&] { return jint(itemOf(p, item).flags); });
}
