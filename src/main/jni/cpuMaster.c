/*
 * libcpuMaster: the natives of com.obmedor.CpuMaster.JNILIB. Each one reads or writes its kernel
 * file under the root named by CPUMASTER_ROOT (unset or empty on a phone: the real /).
 * A missing or unreadable file reads as -1 or "", a failed write gives -1.
 */
#include <jni.h>
#include <fcntl.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define CPU "sys/devices/system/cpu/cpu0/cpufreq"
#define GOV "sys/devices/system/cpu/cpufreq"
#define DATA "data/data/com.obmedor.CpuMaster"
#define GPU "sys/devices/system/gpu"

static const char *kernelReleases[6] = { "2.6.29", "2.6.32.9", "2.6.32.15", "2.6.32.17", "2.6.32.21", "2.6.35.10" };

static void fullPath(char *path, size_t size, const char *file)
{
	const char *root = getenv("CPUMASTER_ROOT");
	snprintf(path, size, "%s/%s", root ? root : "", file);
}

static int fileExists(const char *file)
{
	char path[1024];
	fullPath(path, sizeof(path), file);
	return access(path, F_OK) == 0;
}

/* Reads the whole file into text; returns its length, or -1 when it can't be read. */
static int readFile(const char *file, char *text, size_t size)
{
	char path[1024];
	int fd, length = 0, n;
	fullPath(path, sizeof(path), file);
	fd = open(path, O_RDONLY);
	if (fd < 0) return -1;
	while (length < (int)size - 1 && (n = read(fd, text + length, size - 1 - length)) > 0) length += n;
	close(fd);
	text[length] = 0;
	return length;
}

/* Writes text over the file. Kernel files are never made: create is set for the app's own files. */
static int writeFile(const char *file, const char *text, int create)
{
	char path[1024];
	int fd, length = strlen(text), ok;
	fullPath(path, sizeof(path), file);
	fd = open(path, create ? O_WRONLY | O_CREAT | O_TRUNC : O_WRONLY | O_TRUNC, 0644);
	if (fd < 0) return -1;
	ok = write(fd, text, length) == length;
	return close(fd) == 0 && ok ? 0 : -1;
}

static int readInt(const char *file)
{
	char text[64], *end;
	long value;
	if (readFile(file, text, sizeof(text)) < 0) return -1;
	value = strtol(text, &end, 10);
	return end == text ? -1 : (int)value;
}

static int writeInt(const char *file, int value)
{
	char text[32];
	snprintf(text, sizeof(text), "%d\n", value);
	return writeFile(file, text, 0);
}

static jstring readString(JNIEnv *env, const char *file)
{
	char text[8192];
	if (readFile(file, text, sizeof(text)) < 0) text[0] = 0;
	return (*env)->NewStringUTF(env, text);
}

static int writeString(JNIEnv *env, const char *file, jstring value, int create)
{
	const char *text = (*env)->GetStringUTFChars(env, value, NULL);
	int result = writeFile(file, text, create);
	(*env)->ReleaseStringUTFChars(env, value, text);
	return result;
}

static jstring pathIfExists(JNIEnv *env, const char *file)
{
	char path[1024] = "";
	if (fileExists(file)) fullPath(path, sizeof(path), file);
	return (*env)->NewStringUTF(env, path);
}

/* A governor tunable lives under cpu0's cpufreq folder on some kernels, under the global one on others. */
static const char *tunable(char *file, size_t size, const char *governor, const char *name)
{
	snprintf(file, size, CPU "/%s/%s", governor, name);
	if (!fileExists(file)) snprintf(file, size, GOV "/%s/%s", governor, name);
	return file;
}

static int getTunable(const char *governor, const char *name)
{
	char file[256];
	return readInt(tunable(file, sizeof(file), governor, name));
}

static int setTunable(const char *governor, const char *name, int value)
{
	char file[256];
	return writeInt(tunable(file, sizeof(file), governor, name), value);
}

/* The running release, from proc/version: "Linux version 2.6.32.17-g1234 (...)" gives "2.6.32.17-g1234". */
static int kernelRelease(char release[256])
{
	char text[1024];
	if (readFile("proc/version", text, sizeof(text)) < 0) return -1;
	return sscanf(text, "%*s %*s %255s", release) == 1 ? 0 : -1;
}

/* The root shell: the retry when a direct write to the kernel file fails. */
static int writeAsRoot(const char *file, int value)
{
	char path[1024], command[1200];
	fullPath(path, sizeof(path), file);
	snprintf(command, sizeof(command), "su -c 'echo %d > %s'", value, path);
	return system(command) == 0 ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_obmedor_CpuMaster_JNILIB_getMaxSet(JNIEnv *env, jclass cls) { return readInt("sys/power/cpufreq_max_limit"); }
JNIEXPORT jint JNICALL Java_com_obmedor_CpuMaster_JNILIB_getMaxNew(JNIEnv *env, jclass cls) { return readInt(CPU "/scaling_max_freq"); }
JNIEXPORT jint JNICALL Java_com_obmedor_CpuMaster_JNILIB_getMaxDef(JNIEnv *env, jclass cls) { return readInt(CPU "/cpuinfo_max_freq"); }
JNIEXPORT jint JNICALL Java_com_obmedor_CpuMaster_JNILIB_writeMaxNew(JNIEnv *env, jclass cls, jint number) { return writeInt(CPU "/scaling_max_freq", number); }
JNIEXPORT jint JNICALL Java_com_obmedor_CpuMaster_JNILIB_writeMax(JNIEnv *env, jclass cls, jint number, jint type)
{
	return type == 1 ? writeAsRoot(CPU "/scaling_max_freq", number) : writeInt("sys/power/cpufreq_max_limit", number);
}

JNIEXPORT jint JNICALL Java_com_obmedor_CpuMaster_JNILIB_getMinSet(JNIEnv *env, jclass cls) { return readInt("sys/power/cpufreq_min_limit"); }
JNIEXPORT jint JNICALL Java_com_obmedor_CpuMaster_JNILIB_getMinNew(JNIEnv *env, jclass cls) { return readInt(CPU "/scaling_min_freq"); }
JNIEXPORT jint JNICALL Java_com_obmedor_CpuMaster_JNILIB_getMinDef(JNIEnv *env, jclass cls) { return readInt(CPU "/cpuinfo_min_freq"); }
JNIEXPORT jint JNICALL Java_com_obmedor_CpuMaster_JNILIB_writeMinNew(JNIEnv *env, jclass cls, jint number) { return writeInt(CPU "/scaling_min_freq", number); }
JNIEXPORT jint JNICALL Java_com_obmedor_CpuMaster_JNILIB_writeMin(JNIEnv *env, jclass cls, jint number, jint type)
{
	return type == 1 ? writeAsRoot(CPU "/scaling_min_freq", number) : writeInt("sys/power/cpufreq_min_limit", number);
}

JNIEXPORT jint JNICALL Java_com_obmedor_CpuMaster_JNILIB_writeGovernor(JNIEnv *env, jclass cls, jstring g) { return writeString(env, CPU "/scaling_governor", g, 0); }
JNIEXPORT jstring JNICALL Java_com_obmedor_CpuMaster_JNILIB_getFreqs(JNIEnv *env, jclass cls) { return readString(env, CPU "/scaling_available_frequencies"); }
JNIEXPORT jstring JNICALL Java_com_obmedor_CpuMaster_JNILIB_getGovernors(JNIEnv *env, jclass cls) { return readString(env, CPU "/scaling_available_governors"); }
JNIEXPORT jstring JNICALL Java_com_obmedor_CpuMaster_JNILIB_getCurGove(JNIEnv *env, jclass cls) { return readString(env, CPU "/scaling_governor"); }
JNIEXPORT jint JNICALL Java_com_obmedor_CpuMaster_JNILIB_getCurFreq(JNIEnv *env, jclass cls) { return readInt(CPU "/scaling_cur_freq"); }
JNIEXPORT jint JNICALL Java_com_obmedor_CpuMaster_JNILIB_getCurFreq2(JNIEnv *env, jclass cls) { return readInt(CPU "/cpuinfo_cur_freq"); }
JNIEXPORT jstring JNICALL Java_com_obmedor_CpuMaster_JNILIB_getKernelInfo(JNIEnv *env, jclass cls) { return readString(env, "proc/version"); }

JNIEXPORT jstring JNICALL Java_com_obmedor_CpuMaster_JNILIB_getCpufreqPath(JNIEnv *env, jclass cls)
{
	char path[1024];
	fullPath(path, sizeof(path), CPU "/");
	return (*env)->NewStringUTF(env, path);
}

JNIEXPORT jstring JNICALL Java_com_obmedor_CpuMaster_JNILIB_getCpufreqPath2(JNIEnv *env, jclass cls)
{
	char path[1024];
	fullPath(path, sizeof(path), GOV "/");
	return (*env)->NewStringUTF(env, path);
}

JNIEXPORT jint JNICALL Java_com_obmedor_CpuMaster_JNILIB_haveUV(JNIEnv *env, jclass cls) { return fileExists(CPU "/UV_mV_table"); }
JNIEXPORT jstring JNICALL Java_com_obmedor_CpuMaster_JNILIB_getUV(JNIEnv *env, jclass cls) { return readString(env, CPU "/UV_mV_table"); }
JNIEXPORT jstring JNICALL Java_com_obmedor_CpuMaster_JNILIB_getFV(JNIEnv *env, jclass cls) { return readString(env, CPU "/frequency_voltage_table"); }
JNIEXPORT jint JNICALL Java_com_obmedor_CpuMaster_JNILIB_setUV(JNIEnv *env, jclass cls, jstring uv, jstring p)
{
	int result = writeString(env, CPU "/UV_mV_table", uv, 0);
	return writeString(env, CPU "/frequency_voltage_table", p, 0) < 0 ? -1 : result;
}

JNIEXPORT jint JNICALL Java_com_obmedor_CpuMaster_JNILIB_haveSVS(JNIEnv *env, jclass cls) { return fileExists(GOV "/vdd_table/vdd_levels"); }
JNIEXPORT jstring JNICALL Java_com_obmedor_CpuMaster_JNILIB_getSVS(JNIEnv *env, jclass cls) { return readString(env, GOV "/vdd_table/vdd_levels"); }
JNIEXPORT jstring JNICALL Java_com_obmedor_CpuMaster_JNILIB_getSVSPath(JNIEnv *env, jclass cls) { return pathIfExists(env, GOV "/vdd_table/vdd_levels"); }
JNIEXPORT jstring JNICALL Java_com_obmedor_CpuMaster_JNILIB_getSVSValues(JNIEnv *env, jclass cls) { return readString(env, DATA "/svs_values"); }
JNIEXPORT jint JNICALL Java_com_obmedor_CpuMaster_JNILIB_saveSVSValues(JNIEnv *env, jclass cls, jstring value) { return writeString(env, DATA "/svs_values", value, 1); }

JNIEXPORT jint JNICALL Java_com_obmedor_CpuMaster_JNILIB_setSafemode(JNIEnv *env, jclass cls) { return writeFile(DATA "/safemode", "1\n", 1); }
JNIEXPORT jint JNICALL Java_com_obmedor_CpuMaster_JNILIB_isSafemode(JNIEnv *env, jclass cls) { return fileExists(DATA "/safemode"); }
JNIEXPORT jint JNICALL Java_com_obmedor_CpuMaster_JNILIB_cleanSafemode(JNIEnv *env, jclass cls)
{
	char path[1024];
	fullPath(path, sizeof(path), DATA "/safemode");
	return unlink(path) == 0 || !fileExists(DATA "/safemode") ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_obmedor_CpuMaster_JNILIB_getKernelVersion(JNIEnv *env, jclass cls)
{
	char release[256];
	int i;
	if (kernelRelease(release) < 0) return -1;
	release[strcspn(release, "-")] = 0;
	for (i = 0; i < 6; i++)
		if (strcmp(release, kernelReleases[i]) == 0) return i;
	return -1;
}

/* Sets the module's vermagic to the running release, so the kernel takes the module. */
JNIEXPORT jint JNICALL Java_com_obmedor_CpuMaster_JNILIB_rewriteVermagic(JNIEnv *env, jclass cls, jint num)
{
	char release[256], text[65536], result[66000], *magic, *end;
	int length = readFile(DATA "/app_module/dperflock.ko", text, sizeof(text));
	if (num < 0 || num > 5 || length < 0 || kernelRelease(release) < 0) return -1;
	magic = strstr(text, "vermagic=");
	if (magic == NULL) return -1;
	magic += strlen("vermagic=");
	end = magic + strcspn(magic, " \n");
	snprintf(result, sizeof(result), "%.*s%s%s", (int)(magic - text), text, release, end);
	return writeFile(DATA "/app_module/dperflock.ko", result, 0);
}

JNIEXPORT jstring JNICALL Java_com_obmedor_CpuMaster_JNILIB_getGPUClock(JNIEnv *env, jclass cls) { return readString(env, GPU "/gpu_clock"); }
JNIEXPORT jstring JNICALL Java_com_obmedor_CpuMaster_JNILIB_getGPUClockPath(JNIEnv *env, jclass cls) { return pathIfExists(env, GPU "/gpu_clock"); }
JNIEXPORT jstring JNICALL Java_com_obmedor_CpuMaster_JNILIB_getGPUUV(JNIEnv *env, jclass cls) { return readString(env, GPU "/gpu_uv"); }
JNIEXPORT jstring JNICALL Java_com_obmedor_CpuMaster_JNILIB_getGPUUVPath(JNIEnv *env, jclass cls) { return pathIfExists(env, GPU "/gpu_uv"); }
JNIEXPORT jstring JNICALL Java_com_obmedor_CpuMaster_JNILIB_getGPUTable(JNIEnv *env, jclass cls) { return readString(env, GPU "/gpu_table"); }
JNIEXPORT jint JNICALL Java_com_obmedor_CpuMaster_JNILIB_setGPUTable(JNIEnv *env, jclass cls, jstring value) { return writeString(env, GPU "/gpu_table", value, 0); }

JNIEXPORT jstring JNICALL Java_com_obmedor_CpuMaster_JNILIB_getIOscheduler(JNIEnv *env, jclass cls) { return readString(env, "sys/block/mmcblk0/queue/scheduler"); }
JNIEXPORT jstring JNICALL Java_com_obmedor_CpuMaster_JNILIB_getIOschedulerPath(JNIEnv *env, jclass cls) { return pathIfExists(env, "sys/block/mmcblk0/queue/scheduler"); }

JNIEXPORT jint JNICALL Java_com_obmedor_CpuMaster_JNILIB_getBatteryTemp(JNIEnv *env, jclass cls) { return readInt("sys/class/power_supply/battery/temp"); }
JNIEXPORT jint JNICALL Java_com_obmedor_CpuMaster_JNILIB_getBatteryLevel(JNIEnv *env, jclass cls) { return readInt("sys/class/power_supply/battery/capacity"); }

JNIEXPORT jint JNICALL Java_com_obmedor_CpuMaster_JNILIB_getInteractiveGoMaxspeedLoad(JNIEnv *env, jclass cls) { return getTunable("interactive", "go_maxspeed_load"); }
JNIEXPORT jint JNICALL Java_com_obmedor_CpuMaster_JNILIB_getInteractiveMinSampleTime(JNIEnv *env, jclass cls) { return getTunable("interactive", "min_sample_time"); }
JNIEXPORT jint JNICALL Java_com_obmedor_CpuMaster_JNILIB_setInteractiveGoMaxspeedLoad(JNIEnv *env, jclass cls, jint value) { return setTunable("interactive", "go_maxspeed_load", value); }
JNIEXPORT jint JNICALL Java_com_obmedor_CpuMaster_JNILIB_setInteractiveMinSampleTime(JNIEnv *env, jclass cls, jint value) { return setTunable("interactive", "min_sample_time", value); }

JNIEXPORT jint JNICALL Java_com_obmedor_CpuMaster_JNILIB_getOndemandIgnoreNiceLoad(JNIEnv *env, jclass cls) { return getTunable("ondemand", "ignore_nice_load"); }
JNIEXPORT jint JNICALL Java_com_obmedor_CpuMaster_JNILIB_getOndemandPowersaveBias(JNIEnv *env, jclass cls) { return getTunable("ondemand", "powersave_bias"); }
JNIEXPORT jint JNICALL Java_com_obmedor_CpuMaster_JNILIB_getOndemandSamplingRate(JNIEnv *env, jclass cls) { return getTunable("ondemand", "sampling_rate"); }
JNIEXPORT jint JNICALL Java_com_obmedor_CpuMaster_JNILIB_getOndemandSamplingRateMax(JNIEnv *env, jclass cls) { return getTunable("ondemand", "sampling_rate_max"); }
JNIEXPORT jint JNICALL Java_com_obmedor_CpuMaster_JNILIB_getOndemandSamplingRateMin(JNIEnv *env, jclass cls) { return getTunable("ondemand", "sampling_rate_min"); }
JNIEXPORT jint JNICALL Java_com_obmedor_CpuMaster_JNILIB_getOndemandUpThreshold(JNIEnv *env, jclass cls) { return getTunable("ondemand", "up_threshold"); }
JNIEXPORT jint JNICALL Java_com_obmedor_CpuMaster_JNILIB_setOndemandIgnoreNiceLoad(JNIEnv *env, jclass cls, jint value) { return setTunable("ondemand", "ignore_nice_load", value); }
JNIEXPORT jint JNICALL Java_com_obmedor_CpuMaster_JNILIB_setOndemandPowersaveBias(JNIEnv *env, jclass cls, jint value) { return setTunable("ondemand", "powersave_bias", value); }
JNIEXPORT jint JNICALL Java_com_obmedor_CpuMaster_JNILIB_setOndemandSamplingRate(JNIEnv *env, jclass cls, jint value) { return setTunable("ondemand", "sampling_rate", value); }
JNIEXPORT jint JNICALL Java_com_obmedor_CpuMaster_JNILIB_setOndemandUpThreshold(JNIEnv *env, jclass cls, jint value) { return setTunable("ondemand", "up_threshold", value); }

JNIEXPORT jint JNICALL Java_com_obmedor_CpuMaster_JNILIB_getConservativeDownThreshold(JNIEnv *env, jclass cls) { return getTunable("conservative", "down_threshold"); }
JNIEXPORT jint JNICALL Java_com_obmedor_CpuMaster_JNILIB_getConservativeFreqStep(JNIEnv *env, jclass cls) { return getTunable("conservative", "freq_step"); }
JNIEXPORT jint JNICALL Java_com_obmedor_CpuMaster_JNILIB_getConservativeIgnoreNiceLoad(JNIEnv *env, jclass cls) { return getTunable("conservative", "ignore_nice_load"); }
JNIEXPORT jint JNICALL Java_com_obmedor_CpuMaster_JNILIB_getConservativeSamplingRate(JNIEnv *env, jclass cls) { return getTunable("conservative", "sampling_rate"); }
JNIEXPORT jint JNICALL Java_com_obmedor_CpuMaster_JNILIB_getConservativeSamplingRateMax(JNIEnv *env, jclass cls) { return getTunable("conservative", "sampling_rate_max"); }
JNIEXPORT jint JNICALL Java_com_obmedor_CpuMaster_JNILIB_getConservativeSamplingRateMin(JNIEnv *env, jclass cls) { return getTunable("conservative", "sampling_rate_min"); }
JNIEXPORT jint JNICALL Java_com_obmedor_CpuMaster_JNILIB_getConservativeUpThreshold(JNIEnv *env, jclass cls) { return getTunable("conservative", "up_threshold"); }
JNIEXPORT jint JNICALL Java_com_obmedor_CpuMaster_JNILIB_setConservativeDownThreshold(JNIEnv *env, jclass cls, jint value) { return setTunable("conservative", "down_threshold", value); }
JNIEXPORT jint JNICALL Java_com_obmedor_CpuMaster_JNILIB_setConservativeFreqStep(JNIEnv *env, jclass cls, jint value) { return setTunable("conservative", "freq_step", value); }
JNIEXPORT jint JNICALL Java_com_obmedor_CpuMaster_JNILIB_setConservativeIgnoreNiceLoad(JNIEnv *env, jclass cls, jint value) { return setTunable("conservative", "ignore_nice_load", value); }
JNIEXPORT jint JNICALL Java_com_obmedor_CpuMaster_JNILIB_setConservativeSamplingRate(JNIEnv *env, jclass cls, jint value) { return setTunable("conservative", "sampling_rate", value); }
JNIEXPORT jint JNICALL Java_com_obmedor_CpuMaster_JNILIB_setConservativeUpThreshold(JNIEnv *env, jclass cls, jint value) { return setTunable("conservative", "up_threshold", value); }
