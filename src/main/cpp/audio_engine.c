/*
 * audio-engine-jni: the tuner's audio engine. A capture thread keeps the latest microphone samples
 * in a ring buffer; executeFFt finds the fundamental of the newest block (YIN-style difference
 * function, refined on a multiple of the period with parabolic interpolation) and reports it
 * against the equal-tempered scale built on the reference A4.
 */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>

/* The microphone's C API (on this host: stubs/cpp/microphone.c). */
void *mic_open(int rate);
int mic_read(void *mic, short *buf, int n);
void mic_close(void *mic);

#define SAMPLE_RATE 44100
#define RING 16384            /* power of two */
#define BLOCK 1024            /* samples per microphone read */
#define WINDOW 4096           /* samples analysed per reading */
#define MIN_FREQ 30.0
#define MAX_FREQ 2500.0
#define YIN_THRESHOLD 0.15
#define UNVOICED 0.4
#define REST_ANGLE -83.9f

typedef struct {
    float reference;          /* A4 in Hz */
    void *mic;                /* non-NULL once the recorder exists */
    short ring[RING];
    unsigned long written;    /* samples written in all */
    int recording;            /* the capture thread should run */
    int thread_started;
    pthread_t thread;
} engine_t;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;   /* guards engine and the ring */
static engine_t *engine;

static void *capture(void *arg) {
    engine_t *e = arg;
    short block[BLOCK];
    for (;;) {
        pthread_mutex_lock(&lock);
        int go = e->recording;
        pthread_mutex_unlock(&lock);
        if (!go) break;
        int n = mic_read(e->mic, block, BLOCK);
        pthread_mutex_lock(&lock);
        for (int i = 0; i < n; i++) e->ring[(e->written + i) & (RING - 1)] = block[i];
        e->written += n;
        pthread_mutex_unlock(&lock);
    }
    return NULL;
}

/* Ends the capture thread, if any; call without holding the lock. */
static void stop_capture(engine_t *e) {
    pthread_mutex_lock(&lock);
    int started = e->thread_started;
    e->recording = 0;
    e->thread_started = 0;
    pthread_mutex_unlock(&lock);
    if (started) pthread_join(e->thread, NULL);
}

JNIEXPORT jboolean JNICALL Java_com_quavinix_proguitartuner_NativeCore_createEngine(JNIEnv *env, jclass cls) {
    if (!engine) engine = calloc(1, sizeof(engine_t));
    if (engine) engine->reference = 440.0f;
    return engine != NULL;
}

JNIEXPORT jboolean JNICALL Java_com_quavinix_proguitartuner_NativeCore_createAudioRecorder(JNIEnv *env, jclass cls, jfloat reference) {
    if (!engine) return JNI_FALSE;
    engine->reference = reference > 0 ? reference : 440.0f;
    if (!engine->mic) engine->mic = mic_open(SAMPLE_RATE);
    return engine->mic != NULL;
}

JNIEXPORT jboolean JNICALL Java_com_quavinix_proguitartuner_NativeCore_startRecording(JNIEnv *env, jclass cls) {
    engine_t *e = engine;
    if (!e || !e->mic) return JNI_FALSE;
    if (e->thread_started) return JNI_TRUE;
    pthread_mutex_lock(&lock);
    memset(e->ring, 0, sizeof e->ring);    /* nothing stale from before the stop */
    e->recording = 1;
    pthread_mutex_unlock(&lock);
    if (pthread_create(&e->thread, NULL, capture, e)) {
        e->recording = 0;
        return JNI_FALSE;
    }
    e->thread_started = 1;
    return JNI_TRUE;
}

/* Answers whether it is still recording: false once stopped. */
JNIEXPORT jboolean JNICALL Java_com_quavinix_proguitartuner_NativeCore_stopRecording(JNIEnv *env, jclass cls) {
    if (!engine) return JNI_FALSE;
    stop_capture(engine);
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_quavinix_proguitartuner_NativeCore_shutdownAudioEngine(JNIEnv *env, jclass cls) {
    engine_t *e = engine;
    if (!e) return JNI_FALSE;
    stop_capture(e);
    pthread_mutex_lock(&lock);
    engine = NULL;
    pthread_mutex_unlock(&lock);
    mic_close(e->mic);
    free(e);
    return JNI_TRUE;
}

/* Lag of the fundamental period in samples, or 0 when the block holds no clear pitch. */
static double find_period(const float *x, int n, int rate) {
    int max_lag = (int) (rate / MIN_FREQ), min_lag = (int) (rate / MAX_FREQ);
    int top = max_lag + 3, w = n - top;
    static double d[WINDOW], cm[WINDOW];
    if (w <= 0 || top >= WINDOW) return 0;
    d[0] = 0;
    for (int tau = 1; tau <= top; tau++) {
        double s = 0;
        for (int j = 0; j < w; j++) {
            double v = x[j] - x[j + tau];
            s += v * v;
        }
        d[tau] = s;
    }
    /* cumulative mean normalised difference */
    double sum = 0;
    cm[0] = 1;
    for (int tau = 1; tau <= top; tau++) {
        sum += d[tau];
        cm[tau] = sum > 0 ? d[tau] * tau / sum : 1;
    }
    int tau = 0;
    for (int t = min_lag; t <= max_lag; t++) {
        if (cm[t] < YIN_THRESHOLD) {
            while (t + 1 <= max_lag && cm[t + 1] < cm[t]) t++;
            tau = t;
            break;
        }
    }
    if (!tau) {
        int best = min_lag;
        for (int t = min_lag; t <= max_lag; t++) if (cm[t] < cm[best]) best = t;
        if (cm[best] > UNVOICED) return 0;
        tau = best;
    }
    /* parabolic vertex on the raw difference function */
    double period = tau;
    if (tau > 1 && tau < top) {
        double a = d[tau - 1], b = d[tau], c = d[tau + 1], den = a - 2 * b + c;
        if (den > 0) period = tau + 0.5 * (a - c) / den;
    }
    /* the same dip recurs at each multiple of the period: the farthest one gives the finest estimate */
    int m = (int) ((max_lag + 1) / period);
    if (m >= 2) {
        int c0 = (int) lround(m * period), best = c0;
        for (int t = c0 - 2; t <= c0 + 2; t++) if (t > 1 && t < top && d[t] < d[best]) best = t;
        if (best > 1 && best < top && cm[best] < UNVOICED) {
            double a = d[best - 1], b = d[best], c = d[best + 1], den = a - 2 * b + c;
            double lag = den > 0 ? best + 0.5 * (a - c) / den : best;
            if (fabs(lag / m - period) < 0.5) period = lag / m;
        }
    }
    return period;
}

JNIEXPORT jfloatArray JNICALL Java_com_quavinix_proguitartuner_NativeCore_executeFFt(JNIEnv *env, jclass cls) {
    float out[7] = {0, 0, 0, 0, 0, 0, REST_ANGLE};
    static float x[WINDOW];
    float reference = 440.0f;
    int have = 0;

    pthread_mutex_lock(&lock);
    if (engine && engine->thread_started) {
        unsigned long end = engine->written;
        for (int i = 0; i < WINDOW; i++) x[i] = engine->ring[(end - WINDOW + i) & (RING - 1)];
        reference = engine->reference;
        have = 1;
    }
    pthread_mutex_unlock(&lock);

    if (have) {
        double mean = 0, power = 0;
        for (int i = 0; i < WINDOW; i++) mean += x[i];
        mean /= WINDOW;
        for (int i = 0; i < WINDOW; i++) {
            x[i] -= (float) mean;
            power += (double) x[i] * x[i];
        }
        double rms = sqrt(power / WINDOW);
        double period = rms >= 1 ? find_period(x, WINDOW, SAMPLE_RATE) : 0;
        if (period > 0) {
            double hz = SAMPLE_RATE / period;
            double midi = 69 + 12 * log2(hz / reference);
            int note = (int) lround(midi);
            double cents = (midi - note) * 100;
            double nearest = reference * pow(2, (note - 69) / 12.0);
            double s = cents / 50;
            if (s > 1) s = 1;
            if (s < -1) s = -1;
            out[0] = (float) (((note % 12) + 12) % 12 + 1);
            out[1] = (float) (note >= 0 ? note / 12 - 1 : (note - 11) / 12 - 1);
            out[2] = (float) (hz / nearest);
            out[3] = (float) hz;
            out[4] = (float) (20 * log10(rms));
            out[5] = (float) (-cents / 50);
            out[6] = (float) (asin(s) * 180 / M_PI);
        }
    }

    jfloatArray result = (*env)->NewFloatArray(env, 7);
    if (result) (*env)->SetFloatArrayRegion(env, result, 0, 7, out);
    return result;
}
