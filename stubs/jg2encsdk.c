/*
 * STAND-IN for the native media encoding engine behind jg2encsdk's JNI wrappers, which can't be had.
 * It is not the engine: it keeps the engine's state and answers every call from what the caller gave;
 * it compresses nothing ("encoding" writes the samples into a plain file of its own) and sends nothing
 * to a server. Built by the Maven build into target/native/libjg2encsdk.so.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <dlfcn.h>
#include <errno.h>
#include <limits.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define S_OK 0
#define E_FAIL ((jint)0x80004005)
#define E_POINTER ((jint)0x80004003)
#define E_INVALIDARG ((jint)0x80070057)
#define E_UNEXPECTED ((jint)0x8000FFFF)
#define PKG "com/altarel/jg2encsdk/"
#define VAL "value"
#define MIME_AUDIO "audio/x-pn-realaudio"
#define MIME_VIDEO "video/x-pn-realvideo"
#define FN(ret, cls, name) JNIEXPORT ret JNICALL Java_com_altarel_jg2encsdk_##cls##_##name
#define B(k) (1 << (k))
#define STR(s) ((s) ? (s) : "")

/* the kinds of native object, and the interfaces that each supports beside Unknown */
enum { ENGINE, CLIP, SETS, AUD, APIN, VPIN, APROPS, VPROPS, SAMPLE, ENUMR, ACODEC, VCODEC, ANY = 0xFFF };
static const char *ifaces[] = {
    " BuildEngine BuildClassFactory CodecInfoManager TargetAudienceManager ProgressSinkControl ",
    " ClipProperties ", " TargetSettings BasicTargetSettings ", " TargetAudienceInfo ",
    " InputPin AudioInputPin ", " InputPin VideoInputPin VideoPreviewSinkControl ",
    " InputPinProperties AudioInputPinProperties ", " InputPinProperties VideoInputPinProperties ",
    " MediaSample ", " UnknownEnumerator ", " CodecInfo AudioCodecInfo ", " CodecInfo VideoCodecInfo " };

typedef struct eng eng;
typedef struct { int kind; eng *eng; } hdr;
enum { TITLE, AUTHOR, COPYRIGHT, COMMENT, FILENAME, SERVER, ROOT, WROTEBY, PASSWD, NSTR };
enum { DOFILE, DOSERVER, SELREC, MOBILE, PERFECT };
typedef struct { hdr h; char *s[NSTR]; jint workType; jboolean f[5]; } clip;
typedef struct { hdr h; jint n, aud[6], content, quality, player, speed; jboolean stereo, emph, audioOnly; } sets;
typedef struct { char *name; jint flavor; } flav;
typedef struct { hdr h; jint id; jfloat bitrate, fps; flav vc, ac[4][2]; } aud;
typedef struct { hdr h; jint rate, size, ch; } aprops;
typedef struct { hdr h; jint w, ht, fmt; jboolean crop; jint c[4]; jfloat fps; } vprops;
typedef struct { hdr h; hdr *props; const char *mime; } pin;
typedef struct { hdr h; jbyte *buf; jint len; jobject packet; } sample;
typedef struct { hdr h; int n, pos; hdr *item[8]; } enumr;
typedef struct { const char *name; jint flavor, bitrate, rate, size, ch; const char *desc; jfloat freq; jint player, mw, mh; } ctab;
typedef struct { hdr h; const ctab *t; } codec;
typedef struct kv { char *k, *v; jint num; struct kv *next; } kv;
typedef struct { jobject *v; int n; } refs;

/* codec table: name, flavor, bitrate, sample rate, size, channels, description, frequency response
   (kHz), oldest compatible player, modulus */
static const ctab actab[] = {
    { "voice", 0, 5000, 8000, 16, 1, "5 Kbps Voice", 4.0f, 4 },
    { "voice", 1, 8500, 8000, 16, 1, "8.5 Kbps Voice", 4.0f, 5 },
    { "music", 0, 16000, 22050, 16, 1, "16 Kbps Music", 8.0f, 5 },
    { "music", 1, 20000, 22050, 16, 2, "20 Kbps Stereo Music", 8.0f, 6 },
    { "music", 2, 32000, 44100, 16, 2, "32 Kbps Stereo Music", 11.0f, 7 },
    { "music", 3, 64000, 44100, 16, 2, "64 Kbps Stereo Music", 16.0f, 8 } };
static const ctab vctab[] = {
    { "video", 0, 0, 0, 0, 0, "", 0, 5, 4, 4 },
    { "video", 1, 0, 0, 0, 0, "", 0, 7, 16, 16 },
    { "video", 2, 0, 0, 0, 0, "", 0, 8, 16, 16 } };
#define NA 6
#define NV 3
/* one row per target audience id: name, bitrate (bits/s), max frame rate, video codec, and the audio
   codec of each [audio content][mono, stereo] slot */
static const struct { const char *name; jfloat bitrate, fps; int vc; signed char ac[4][2]; } adef[6] = {
    { "28K Modem", 20000, 7.5f, 0, { { 0, 0 }, { 0, 0 }, { 2, 2 }, { 2, 3 } } },
    { "56K Modem", 34000, 10, 0, { { 1, 1 }, { 1, 1 }, { 2, 3 }, { 2, 3 } } },
    { "Single ISDN", 45000, 15, 1, { { 1, 1 }, { 1, 1 }, { 2, 3 }, { 2, 4 } } },
    { "Dual ISDN", 80000, 15, 1, { { 1, 1 }, { 2, 2 }, { 2, 4 }, { 2, 4 } } },
    { "Corporate LAN", 150000, 15, 2, { { 1, 1 }, { 2, 2 }, { 2, 4 }, { 2, 5 } } },
    { "256K DSL/Cable Modem", 225000, 30, 2, { { 1, 1 }, { 2, 2 }, { 2, 5 }, { 2, 5 } } } };

struct eng {
    hdr h; clip clip; sets sets; aud aud[6]; pin pin[2]; aprops ap; vprops vp; codec ac[NA], vc[NV];
    jboolean rt, multi, prepared; char *tmp; kv *mime, *meta; refs progress, errors, previews;
    FILE *out; jint samples; jlong bytes[2];
};
static int stopRequested;

/* every object made here is registered, so that a wrapper's pointer is checked before it is used */
static hdr **objs;
static int nobjs;
static void *reg(void *p, int kind, eng *g)
{
    hdr *h = p;
    h->kind = kind;
    h->eng = g;
    if (nobjs % 64 == 0) objs = realloc(objs, (nobjs + 64) * sizeof *objs);
    objs[nobjs++] = h;
    return p;
}
static void *make(size_t size, int kind, eng *g) { return reg(calloc(1, size), kind, g); }

static jclass unknownClass;
static jfieldID selfId;
static int wrapper(JNIEnv *e, jobject w)
{
    if (!unknownClass) {
        unknownClass = (*e)->NewGlobalRef(e, (*e)->FindClass(e, PKG "JCRMAUnknown"));
        selfId = (*e)->GetFieldID(e, unknownClass, "self", "J");
    }
    return w && (*e)->IsInstanceOf(e, w, unknownClass);
}
/* the native object of wrapper w when it is one of kinds, else NULL */
static void *get(JNIEnv *e, jobject w, int kinds)
{
    if (!wrapper(e, w)) return NULL;
    hdr *p = (hdr *)(intptr_t)(*e)->GetLongField(e, w, selfId);
    for (int i = 0; i < nobjs; i++)
        if (objs[i] == p) return (kinds >> p->kind) & 1 ? p : NULL;
    return NULL;
}
static jint point(JNIEnv *e, jobject w, void *p)
{
    if (!wrapper(e, w)) return E_POINTER;
    (*e)->SetLongField(e, w, selfId, (jlong)(intptr_t)p);
    return S_OK;
}
/* a new JCRMA<name> wrapper on p */
static jobject wrap(JNIEnv *e, const char *name, void *p)
{
    char cls[128];
    snprintf(cls, sizeof cls, PKG "JCRMA%s", name);
    jclass c = (*e)->FindClass(e, cls);
    if (!c) { (*e)->ExceptionClear(e); return NULL; }
    jobject w = (*e)->NewObject(e, c, (*e)->GetMethodID(e, c, "<init>", "()V"));
    point(e, w, p);
    return w;
}

static char *dup(JNIEnv *e, jstring s)
{
    if (!s) return NULL;
    const char *c = (*e)->GetStringUTFChars(e, s, NULL);
    char *r = strdup(c);
    (*e)->ReleaseStringUTFChars(e, s, c);
    return r;
}
static void keep(JNIEnv *e, char **dst, jstring s) { free(*dst); *dst = dup(e, s); }
static jfieldID fid(JNIEnv *e, jobject o, const char *n, const char *sig)
{
    return (*e)->GetFieldID(e, (*e)->GetObjectClass(e, o), n, sig);
}
/* write a field (VAL for the M* holders); a null holder gives E_POINTER */
static jint putI(JNIEnv *e, jobject o, const char *n, jint v)
{
    if (!o) return E_POINTER;
    (*e)->SetIntField(e, o, fid(e, o, n, "I"), v);
    return S_OK;
}
static jint putF(JNIEnv *e, jobject o, const char *n, jfloat v)
{
    if (!o) return E_POINTER;
    (*e)->SetFloatField(e, o, fid(e, o, n, "F"), v);
    return S_OK;
}
static jint putZ(JNIEnv *e, jobject o, const char *n, jboolean v)
{
    if (!o) return E_POINTER;
    (*e)->SetBooleanField(e, o, fid(e, o, n, "Z"), v);
    return S_OK;
}
static jint putS(JNIEnv *e, jobject o, const char *n, const char *v)
{
    if (!o) return E_POINTER;
    (*e)->SetObjectField(e, o, fid(e, o, n, "Ljava/lang/String;"), v ? (*e)->NewStringUTF(e, v) : NULL);
    return S_OK;
}
/* a getter and a setter of one field of a T object of kind K; a setter's value must pass ok */
#define PROP(cls, T, K, Name, field, put, jt, ok) \
    FN(jint, cls, Get##Name)(JNIEnv *e, jobject o, jobject h) \
    { T *p = get(e, o, B(K)); return p ? put(e, h, VAL, p->field) : E_POINTER; } \
    FN(jint, cls, Set##Name)(JNIEnv *e, jobject o, jt v) \
    { T *p = get(e, o, B(K)); if (!p) return E_POINTER; if (!(ok)) return E_INVALIDARG; p->field = v; return S_OK; }

static void restore(aud *a)
{
    int id = a->id;
    a->bitrate = adef[id].bitrate;
    a->fps = adef[id].fps;
    free(a->vc.name);
    a->vc = (flav){ strdup(vctab[adef[id].vc].name), vctab[adef[id].vc].flavor };
    for (int i = 0; i < 8; i++) {
        const ctab *c = &actab[adef[id].ac[i / 2][i % 2]];
        free(a->ac[i / 2][i % 2].name);
        a->ac[i / 2][i % 2] = (flav){ strdup(c->name), c->flavor };
    }
}
static void *clipInit(clip *c) { c->f[DOFILE] = JNI_TRUE; return c; }
static void *apInit(aprops *a) { a->rate = 44100; a->size = 16; a->ch = 2; return a; }
static void *vpInit(vprops *v) { v->w = v->c[2] = 320; v->ht = v->c[3] = 240; v->fps = 15; return v; }
static kv *find(kv **l, const char *k, int add)
{
    for (kv *i = *l; i; i = i->next)
        if (!strcmp(i->k, k)) return i;
    if (!add) return NULL;
    kv *n = calloc(1, sizeof *n);
    n->k = strdup(k);
    n->next = *l;
    return *l = n;
}

FN(jobject, JRMASDK, CreateRMBuildEngine)(JNIEnv *e, jclass c)
{
    eng *g = make(sizeof(eng), ENGINE, NULL);
    g->h.eng = g;
    clipInit(reg(&g->clip, CLIP, g));
    reg(&g->sets, SETS, g);
    for (int i = 0; i < 6; i++) { reg(&g->aud[i], AUD, g); g->aud[i].id = i; restore(&g->aud[i]); }
    apInit(reg(&g->ap, APROPS, g));
    vpInit(reg(&g->vp, VPROPS, g));
    g->pin[0] = (pin){ { 0 }, &g->ap.h, MIME_AUDIO };
    g->pin[1] = (pin){ { 0 }, &g->vp.h, MIME_VIDEO };
    reg(&g->pin[0], APIN, g);
    reg(&g->pin[1], VPIN, g);
    for (int i = 0; i < NA; i++) { reg(&g->ac[i], ACODEC, g); g->ac[i].t = &actab[i]; }
    for (int i = 0; i < NV; i++) { reg(&g->vc[i], VCODEC, g); g->vc[i].t = &vctab[i]; }
    const char *t = getenv("TMPDIR");
    g->tmp = strdup(t && *t ? t : "/tmp");
    find(&g->mime, MIME_AUDIO, 1)->num = JNI_TRUE;
    find(&g->mime, MIME_VIDEO, 1)->num = JNI_TRUE;
    return wrap(e, "BuildEngine", g);
}

FN(void, JCRMAUnknown, SetPointer)(JNIEnv *e, jobject o, jlong p) { point(e, o, (void *)(intptr_t)p); }
FN(jlong, JCRMAUnknown, GetPointer)(JNIEnv *e, jobject o)
{
    return wrapper(e, o) ? (*e)->GetLongField(e, o, selfId) : 0;
}
FN(jobject, JCRMAUnknown, QueryInterface)(JNIEnv *e, jobject o, jstring iid)
{
    hdr *p = get(e, o, ANY);
    char *id = dup(e, iid), want[128];
    jobject r = NULL;
    if (p && id && !strncmp(id, "IID_IRMA", 8) && !strchr(id, ' ')) {
        snprintf(want, sizeof want, " %s ", id + 8);
        if (!strcmp(id + 8, "Unknown") || strstr(ifaces[p->kind], want)) r = wrap(e, id + 8, p);
    }
    free(id);
    return r;
}
