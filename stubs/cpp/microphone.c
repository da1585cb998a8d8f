// Stand-in for the device microphone: plays the 16-bit PCM WAV named by PGT_MIC_WAV in a loop, in real time; silence without one.
#include <math.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>

typedef struct {
    int rate;                /* the rate the engine asks for */
    short *pcm;              /* the file's samples, at that rate; NULL = silence */
    long count, pos;
    long loop_from, loop_to; /* the looped part: first to last upward zero crossing */
    struct stat seen;        /* the file as last loaded, to notice a rewrite */
    int have_seen;
    struct timespec next;    /* when the next block is due */
} mic_t;

static uint32_t le32(const unsigned char *p) { return p[0] | p[1] << 8 | p[2] << 16 | (uint32_t) p[3] << 24; }
static uint16_t le16(const unsigned char *p) { return (uint16_t) (p[0] | p[1] << 8); }

/* Reads the RIFF chunks, keeps the first channel of 16-bit PCM, resampled linearly to rate. */
static void mic_load(mic_t *m, const char *path) {
    free(m->pcm);
    m->pcm = NULL;
    m->count = m->pos = 0;
    FILE *f = fopen(path, "rb");
    if (!f) return;
    unsigned char h[12], ch[8], fmt[40];
    int channels = 0, bits = 0, format = 0;
    long rate = 0;
    if (fread(h, 1, 12, f) != 12 || memcmp(h, "RIFF", 4) || memcmp(h + 8, "WAVE", 4)) { fclose(f); return; }
    while (fread(ch, 1, 8, f) == 8) {
        uint32_t size = le32(ch + 4);
        if (!memcmp(ch, "fmt ", 4)) {
            size_t n = size < sizeof fmt ? size : sizeof fmt;
            if (size < 16 || fread(fmt, 1, n, f) != n) break;
            format = le16(fmt);
            if (format == 0xFFFE && n >= 26) format = le16(fmt + 24); /* extensible: sub-format */
            channels = le16(fmt + 2);
            rate = le32(fmt + 4);
            bits = le16(fmt + 14);
            if (fseek(f, (long) (size - n + (size & 1)), SEEK_CUR)) break;
        } else if (!memcmp(ch, "data", 4)) {
            if (format != 1 || bits != 16 || channels < 1 || rate <= 0) break;
            long here = ftell(f);
            if (fseek(f, 0, SEEK_END) || here < 0) break;
            long left = ftell(f) - here;
            fseek(f, here, SEEK_SET);
            if (left >= 0 && size > (uint32_t) left) size = (uint32_t) left; /* cut short: take what is there */
            unsigned char *raw = malloc(size ? size : 1);
            long frames = raw ? (long) (fread(raw, 1, size, f) / (2 * channels)) : 0;
            long out = frames > 0 ? (long) ((double) frames * m->rate / rate) : 0;
            m->pcm = out > 0 ? malloc(out * sizeof(short)) : NULL;
            for (long i = 0; m->pcm && i < out; i++) {
                double t = (double) i * rate / m->rate;
                long a = (long) t, b = a + 1 < frames ? a + 1 : a;
                double fa = (int16_t) le16(raw + 2 * channels * a), fb = (int16_t) le16(raw + 2 * channels * b);
                m->pcm[i] = (short) (fa + (fb - fa) * (t - a));
            }
            m->count = m->pcm ? out : 0;
            m->loop_from = 0;
            m->loop_to = m->count;
            /* so a tone loops without a jump in phase: the loop ends at the upward crossing in the
               second half whose sample lies as far past the crossing as the first one's does */
            long first = 0, last = 0;
            double lead = 0, best = 2;
            for (long i = 1; i < m->count; i++) {
                if (m->pcm[i - 1] < 0 && m->pcm[i] >= 0) {
                    double past = (double) m->pcm[i] / (m->pcm[i] - m->pcm[i - 1]);
                    if (!first) {
                        first = i;
                        lead = past;
                    } else if (i - first > m->count / 2 && fabs(past - lead) <= best) {
                        best = fabs(past - lead);
                        last = i;
                    }
                }
            }
            if (last) {
                m->loop_from = first;
                m->loop_to = last;
            }
            free(raw);
            break;
        } else if (fseek(f, (long) (size + (size & 1)), SEEK_CUR)) {
            break;
        }
    }
    fclose(f);
}

/* Loads the file again whenever PGT_MIC_WAV names a different or rewritten file. */
static void mic_check(mic_t *m) {
    const char *path = getenv("PGT_MIC_WAV");
    struct stat st;
    if (!path || !*path || stat(path, &st)) {
        if (m->have_seen) { free(m->pcm); m->pcm = NULL; m->count = 0; m->have_seen = 0; }
        return;
    }
    if (m->have_seen && st.st_ino == m->seen.st_ino && st.st_size == m->seen.st_size
            && st.st_mtim.tv_sec == m->seen.st_mtim.tv_sec && st.st_mtim.tv_nsec == m->seen.st_mtim.tv_nsec)
        return;
    m->seen = st;
    m->have_seen = 1;
    mic_load(m, path);
}

void *mic_open(int rate) {
    mic_t *m = calloc(1, sizeof(mic_t));
    if (!m) return NULL;
    m->rate = rate;
    mic_check(m);
    clock_gettime(CLOCK_MONOTONIC, &m->next);
    return m;
}

/* Fills n samples, waiting until they would have been heard. */
int mic_read(void *handle, short *buf, int n) {
    mic_t *m = handle;
    if (!m || n <= 0) return 0;
    mic_check(m);
    for (int i = 0; i < n; i++) {
        if (m->count > 0) {
            buf[i] = m->pcm[m->pos];
            if (++m->pos >= m->loop_to) m->pos = m->loop_from;
        } else {
            buf[i] = 0;
        }
    }
    long long ns = m->next.tv_nsec + (long long) n * 1000000000LL / m->rate;
    m->next.tv_sec += ns / 1000000000LL;
    m->next.tv_nsec = ns % 1000000000LL;
    struct timespec now;
    clock_gettime(CLOCK_MONOTONIC, &now);
    if (now.tv_sec > m->next.tv_sec + 1) m->next = now; /* far behind (e.g. the process was stopped): catch up */
    clock_nanosleep(CLOCK_MONOTONIC, TIMER_ABSTIME, &m->next, NULL);
    return n;
}

void mic_close(void *handle) {
    mic_t *m = handle;
    if (!m) return;
    free(m->pcm);
    free(m);
}
