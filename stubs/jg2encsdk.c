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

/* ---- clip properties, target settings, audiences, engine options, codec info ---- */
#define CLIPSTR(Name, i) \
    FN(jint, JCRMAClipProperties, Get##Name)(JNIEnv *e, jobject o, jobject h) \
    { clip *c = get(e, o, B(CLIP)); return c ? putS(e, h, VAL, c->s[i]) : E_POINTER; } \
    FN(jint, JCRMAClipProperties, Set##Name)(JNIEnv *e, jobject o, jstring v) \
    { clip *c = get(e, o, B(CLIP)); if (!c) return E_POINTER; keep(e, &c->s[i], v); return S_OK; }
CLIPSTR(Title, TITLE)
CLIPSTR(Author, AUTHOR)
CLIPSTR(Copyright, COPYRIGHT)
CLIPSTR(Comment, COMMENT)
CLIPSTR(OutputFilename, FILENAME)
PROP(JCRMAClipProperties, clip, CLIP, DoOutputFile, f[DOFILE], putZ, jboolean, 1)
PROP(JCRMAClipProperties, clip, CLIP, DoOutputServer, f[DOSERVER], putZ, jboolean, 1)
PROP(JCRMAClipProperties, clip, CLIP, SelectiveRecord, f[SELREC], putZ, jboolean, 1)
PROP(JCRMAClipProperties, clip, CLIP, MobilePlay, f[MOBILE], putZ, jboolean, 1)
PROP(JCRMAClipProperties, clip, CLIP, PerfectPlay, f[PERFECT], putZ, jboolean, 1)
FN(jint, JCRMAClipProperties, GetServerInfo)(JNIEnv *e, jobject o, jobject server, jobject root, jobject work,
                                             jobject by, jobject pw)
{
    clip *c = get(e, o, B(CLIP));
    if (!c || !server || !root || !work || !by || !pw) return E_POINTER;
    putS(e, server, VAL, c->s[SERVER]);
    putS(e, root, VAL, c->s[ROOT]);
    putI(e, work, VAL, c->workType);
    putS(e, by, VAL, c->s[WROTEBY]);
    return putS(e, pw, VAL, c->s[PASSWD]);
}
FN(jint, JCRMAClipProperties, SetServerInfo)(JNIEnv *e, jobject o, jstring server, jstring root, jint work,
                                             jstring by, jstring pw)
{
    clip *c = get(e, o, B(CLIP));
    if (!c) return E_POINTER;
    keep(e, &c->s[SERVER], server);
    keep(e, &c->s[ROOT], root);
    keep(e, &c->s[WROTEBY], by);
    keep(e, &c->s[PASSWD], pw);
    c->workType = work;
    return S_OK;
}

/* copies an object's body, all but its header */
#define COPY(d, s) memmove((char *)(d) + sizeof(hdr), (char *)(s) + sizeof(hdr), sizeof *(d) - sizeof(hdr))
FN(jint, JCRMABuildEngine, GetClipProperties)(JNIEnv *e, jobject o, jobject w)
{
    eng *g = get(e, o, B(ENGINE));
    return g ? point(e, w, &g->clip) : E_POINTER;
}
FN(jint, JCRMABuildEngine, SetClipProperties)(JNIEnv *e, jobject o, jobject w)
{
    eng *g = get(e, o, B(ENGINE));
    clip *c = get(e, w, B(CLIP));
    if (!g || !c) return E_POINTER;
    for (int i = 0; i < NSTR && c != &g->clip; i++) {
        char *s = c->s[i] ? strdup(c->s[i]) : NULL;
        free(g->clip.s[i]);
        g->clip.s[i] = s;
    }
    g->clip.workType = c->workType;
    memcpy(g->clip.f, c->f, sizeof c->f);
    return S_OK;
}
FN(jint, JCRMABuildEngine, GetTargetSettings)(JNIEnv *e, jobject o, jobject w)
{
    eng *g = get(e, o, B(ENGINE));
    return g ? point(e, w, &g->sets) : E_POINTER;
}
FN(jint, JCRMABuildEngine, SetTargetSettings)(JNIEnv *e, jobject o, jobject w)
{
    eng *g = get(e, o, B(ENGINE));
    sets *s = get(e, w, B(SETS));
    if (!g || !s) return E_POINTER;
    COPY(&g->sets, s);
    return S_OK;
}

FN(jint, JCRMATargetSettings, GetType)(JNIEnv *e, jobject o, jobject h)
{
    return get(e, o, B(SETS)) ? putI(e, h, VAL, 0 /* ENC_TARGET_SETTINGS_BASIC */) : E_POINTER;
}
static int audIndex(sets *s, jint id)
{
    for (int i = 0; i < s->n; i++)
        if (s->aud[i] == id) return i;
    return -1;
}
FN(jint, JCRMABasicTargetSettings, AddTargetAudience)(JNIEnv *e, jobject o, jint id)
{
    sets *s = get(e, o, B(SETS));
    if (!s) return E_POINTER;
    if (id < 0 || id >= 6) return E_INVALIDARG;
    if (audIndex(s, id) < 0) s->aud[s->n++] = id;
    return S_OK;
}
FN(jint, JCRMABasicTargetSettings, RemoveTargetAudience)(JNIEnv *e, jobject o, jint id)
{
    sets *s = get(e, o, B(SETS));
    if (!s) return E_POINTER;
    if (id < 0 || id >= 6) return E_INVALIDARG;
    int i = audIndex(s, id);
    if (i >= 0) memmove(&s->aud[i], &s->aud[i + 1], (--s->n - i) * sizeof(jint));
    return S_OK;
}
FN(jint, JCRMABasicTargetSettings, RemoveAllTargetAudiences)(JNIEnv *e, jobject o)
{
    sets *s = get(e, o, B(SETS));
    if (!s) return E_POINTER;
    s->n = 0;
    return S_OK;
}
FN(jint, JCRMABasicTargetSettings, GetTargetAudienceCount)(JNIEnv *e, jobject o, jobject h)
{
    sets *s = get(e, o, B(SETS));
    return s ? putI(e, h, VAL, s->n) : E_POINTER;
}
FN(jint, JCRMABasicTargetSettings, GetNthTargetAudience)(JNIEnv *e, jobject o, jint i, jobject h)
{
    sets *s = get(e, o, B(SETS));
    if (!s) return E_POINTER;
    return i < 0 || i >= s->n ? E_INVALIDARG : putI(e, h, VAL, s->aud[i]);
}
PROP(JCRMABasicTargetSettings, sets, SETS, AudioContent, content, putI, jint, v >= 0 && v < 4)
PROP(JCRMABasicTargetSettings, sets, SETS, VideoQuality, quality, putI, jint, v >= 0 && v < 4)
PROP(JCRMABasicTargetSettings, sets, SETS, DoStereoEncoding, stereo, putZ, jboolean, 1)
PROP(JCRMABasicTargetSettings, sets, SETS, PlayerCompatibility, player, putI, jint, 1)
PROP(JCRMABasicTargetSettings, sets, SETS, EmphasizeAudio, emph, putZ, jboolean, 1)
PROP(JCRMABasicTargetSettings, sets, SETS, DoAudioOnlyMultimedia, audioOnly, putZ, jboolean, 1)
PROP(JCRMABasicTargetSettings, sets, SETS, EncodingSpeed, speed, putI, jint, 1)

FN(jint, JCRMATargetAudienceManager, GetTargetAudienceInfo)(JNIEnv *e, jobject o, jint id, jobject w)
{
    eng *g = get(e, o, B(ENGINE));
    if (!g) return E_POINTER;
    return id < 0 || id >= 6 ? E_INVALIDARG : point(e, w, &g->aud[id]);
}
FN(jint, JCRMATargetAudienceManager, RestoreDefaults)(JNIEnv *e, jobject o, jint id)
{
    eng *g = get(e, o, B(ENGINE));
    if (!g) return E_POINTER;
    if (id < 0 || id >= 6) return E_INVALIDARG;
    restore(&g->aud[id]);
    return S_OK;
}
FN(jint, JCRMATargetAudienceInfo, GetID)(JNIEnv *e, jobject o, jobject h)
{
    aud *a = get(e, o, B(AUD));
    return a ? putI(e, h, VAL, a->id) : E_POINTER;
}
FN(jint, JCRMATargetAudienceInfo, GetName)(JNIEnv *e, jobject o, jobject h)
{
    aud *a = get(e, o, B(AUD));
    return a ? putS(e, h, VAL, adef[a->id].name) : E_POINTER;
}
PROP(JCRMATargetAudienceInfo, aud, AUD, TargetBitrate, bitrate, putF, jfloat, 1)
PROP(JCRMATargetAudienceInfo, aud, AUD, MaxFrameRate, fps, putF, jfloat, 1)

/* CodecFlavor objects: read (a new name, NULL when cf or its codec is null) and written */
static char *readFlavor(JNIEnv *e, jobject cf, jint *flavor)
{
    if (!cf) return NULL;
    *flavor = (*e)->GetIntField(e, cf, fid(e, cf, "flavor", "I"));
    return dup(e, (*e)->GetObjectField(e, cf, fid(e, cf, "codec", "Ljava/lang/String;")));
}
static jint putFlavor(JNIEnv *e, jobject cf, const char *name, jint flavor)
{
    if (!cf) return E_POINTER;
    putS(e, cf, "codec", name);
    return putI(e, cf, "flavor", flavor);
}
static jint setFlavor(JNIEnv *e, flav *f, jobject cf)
{
    jint n;
    char *name = readFlavor(e, cf, &n);
    if (!name) return cf ? E_INVALIDARG : E_POINTER;
    free(f->name);
    *f = (flav){ name, n };
    return S_OK;
}
static flav *slot(JNIEnv *e, jobject o, jint num, jint which, jint *hr)
{
    aud *a = get(e, o, B(AUD));
    *hr = !a ? E_POINTER : num < 0 || num >= 4 || which < 0 || which > 1 ? E_INVALIDARG : S_OK;
    return *hr ? NULL : &a->ac[num][which];
}
FN(jint, JCRMATargetAudienceInfo, GetAudioCodec)(JNIEnv *e, jobject o, jint num, jint which, jobject cf)
{
    jint hr;
    flav *f = slot(e, o, num, which, &hr);
    return f ? putFlavor(e, cf, f->name, f->flavor) : hr;
}
FN(jint, JCRMATargetAudienceInfo, SetAudioCodec)(JNIEnv *e, jobject o, jint num, jint which, jobject cf)
{
    jint hr;
    flav *f = slot(e, o, num, which, &hr);
    return f ? setFlavor(e, f, cf) : hr;
}
FN(jint, JCRMATargetAudienceInfo, GetVideoCodec)(JNIEnv *e, jobject o, jobject cf)
{
    aud *a = get(e, o, B(AUD));
    return a ? putFlavor(e, cf, a->vc.name, a->vc.flavor) : E_POINTER;
}
FN(jint, JCRMATargetAudienceInfo, SetVideoCodec)(JNIEnv *e, jobject o, jobject cf)
{
    aud *a = get(e, o, B(AUD));
    return a ? setFlavor(e, &a->vc, cf) : E_POINTER;
}

PROP(JCRMABuildEngine, eng, ENGINE, RealTimeEncoding, rt, putZ, jboolean, 1)
PROP(JCRMABuildEngine, eng, ENGINE, DoMultiRateEncoding, multi, putZ, jboolean, 1)
FN(jint, JCRMABuildEngine, GetTempDirectory)(JNIEnv *e, jobject o, jobject h)
{
    eng *g = get(e, o, B(ENGINE));
    return g ? putS(e, h, VAL, g->tmp) : E_POINTER;
}
FN(jint, JCRMABuildEngine, SetTempDirectory)(JNIEnv *e, jobject o, jstring dir)
{
    eng *g = get(e, o, B(ENGINE));
    if (!g) return E_POINTER;
    keep(e, &g->tmp, dir);
    return S_OK;
}
/* the kv entry of name in list l (added when missing and add is set); 0 where name is null */
static kv *entry(JNIEnv *e, kv **l, jstring name, int add)
{
    char *k = dup(e, name);
    kv *r = k ? find(l, k, add) : NULL;
    free(k);
    return r;
}
FN(jint, JCRMABuildEngine, GetDoOutputMimeType)(JNIEnv *e, jobject o, jstring mime, jobject h)
{
    eng *g = get(e, o, B(ENGINE));
    if (!g) return E_POINTER;
    if (!mime) return E_INVALIDARG;
    kv *m = entry(e, &g->mime, mime, 0);
    return putZ(e, h, VAL, m && m->num);
}
FN(jint, JCRMABuildEngine, SetDoOutputMimeType)(JNIEnv *e, jobject o, jstring mime, jboolean on)
{
    eng *g = get(e, o, B(ENGINE));
    if (!g) return E_POINTER;
    kv *m = entry(e, &g->mime, mime, 1);
    if (!m) return E_INVALIDARG;
    m->num = on;
    return S_OK;
}
FN(jint, JCRMABuildEngine, ResetAllOutputMimeTypes)(JNIEnv *e, jobject o)
{
    eng *g = get(e, o, B(ENGINE));
    if (!g) return E_POINTER;
    for (kv *m = g->mime; m; m = m->next) m->num = 0;
    return S_OK;
}
FN(jint, JCRMABuildEngine, SetMetaValue__Ljava_lang_String_2Ljava_lang_String_2)(JNIEnv *e, jobject o, jstring name,
                                                                                jstring value)
{
    eng *g = get(e, o, B(ENGINE));
    if (!g) return E_POINTER;
    kv *m = entry(e, &g->meta, name, 1);
    if (!m) return E_INVALIDARG;
    keep(e, &m->v, value);
    if (!m->v) m->v = strdup("");
    return S_OK;
}
FN(jint, JCRMABuildEngine, SetMetaValue__Ljava_lang_String_2I)(JNIEnv *e, jobject o, jstring name, jint value)
{
    eng *g = get(e, o, B(ENGINE));
    if (!g) return E_POINTER;
    kv *m = entry(e, &g->meta, name, 1);
    if (!m) return E_INVALIDARG;
    free(m->v);
    m->v = NULL;
    m->num = value;
    return S_OK;
}

/* enumerators: a new one over n objects of the given size from first, into wrapper w */
static jint fill(JNIEnv *e, jobject w, eng *g, void *first, int n, size_t size)
{
    if (!wrapper(e, w)) return E_POINTER;
    enumr *en = make(sizeof(enumr), ENUMR, g);
    en->n = n;
    for (int i = 0; i < n; i++) en->item[i] = (hdr *)((char *)first + i * size);
    return point(e, w, en);
}
static jint step(JNIEnv *e, jobject o, jobject w, int first)
{
    enumr *en = get(e, o, B(ENUMR));
    if (!en || !wrapper(e, w)) return E_POINTER;
    if (first) en->pos = 0;
    return en->pos < en->n ? point(e, w, en->item[en->pos++]) : E_FAIL;
}
FN(jint, JCRMAUnknownEnumerator, First)(JNIEnv *e, jobject o, jobject w) { return step(e, o, w, 1); }
FN(jint, JCRMAUnknownEnumerator, Next)(JNIEnv *e, jobject o, jobject w) { return step(e, o, w, 0); }
FN(jint, JCRMAUnknownEnumerator, Count)(JNIEnv *e, jobject o, jobject h)
{
    enumr *en = get(e, o, B(ENUMR));
    return en ? putI(e, h, VAL, en->n) : E_POINTER;
}

FN(jint, JCRMACodecInfoManager, GetAudioCodecEnum)(JNIEnv *e, jobject o, jobject w)
{
    eng *g = get(e, o, B(ENGINE));
    return g ? fill(e, w, g, g->ac, NA, sizeof(codec)) : E_POINTER;
}
FN(jint, JCRMACodecInfoManager, GetVideoCodecEnum)(JNIEnv *e, jobject o, jobject w)
{
    eng *g = get(e, o, B(ENGINE));
    return g ? fill(e, w, g, g->vc, NV, sizeof(codec)) : E_POINTER;
}
static const ctab *audioCodec(const char *name, jint flavor)
{
    for (int i = 0; name && i < NA; i++)
        if (!strcmp(actab[i].name, name) && actab[i].flavor == flavor) return &actab[i];
    return NULL;
}
FN(jint, JCRMACodecInfoManager, GetCodecInfo)(JNIEnv *e, jobject o, jobject codec, jobject w)
{
    eng *g = get(e, o, B(ENGINE));
    if (!g || !codec || !wrapper(e, w)) return E_POINTER;
    jint n;
    char *name = readFlavor(e, (*e)->GetObjectField(e, codec, fid(e, codec, "codecFlavor", "L" PKG "CodecFlavor;")), &n);
    const ctab *t = audioCodec(name, n);
    free(name);
    return t ? point(e, w, &g->ac[t - actab]) : E_FAIL;
}
FN(jint, JCRMACodecInfo, GetCodecCookie)(JNIEnv *e, jobject o, jobject cf)
{
    codec *c = get(e, o, B(ACODEC) | B(VCODEC));
    return c ? putFlavor(e, cf, c->t->name, c->t->flavor) : E_POINTER;
}
FN(jint, JCRMACodecInfo, GetCodecName)(JNIEnv *e, jobject o, jobject h)
{
    codec *c = get(e, o, B(ACODEC) | B(VCODEC));
    return c ? putS(e, h, VAL, c->t->name) : E_POINTER;
}
FN(jint, JCRMACodecInfo, GetOldestCompatiblePlayer)(JNIEnv *e, jobject o, jobject h)
{
    codec *c = get(e, o, B(ACODEC) | B(VCODEC));
    return c ? putI(e, h, VAL, c->t->player) : E_POINTER;
}
FN(jint, JCRMACodecInfo, GetCodecForVersion)(JNIEnv *e, jobject o, jint player, jobject cf)
{
    codec *c = get(e, o, B(ACODEC) | B(VCODEC));
    if (!c || !cf) return E_POINTER;
    const ctab *tab = c->h.kind == ACODEC ? actab : vctab, *best = c->t->player <= player ? c->t : NULL;
    for (int i = (c->h.kind == ACODEC ? NA : NV) - 1; !best && i >= 0; i--) /* tables run oldest first */
        if (tab[i].player <= player) best = &tab[i];
    return best ? putFlavor(e, cf, best->name, best->flavor) : E_FAIL;
}
#define CODEC_GET(cls, K, Name, put, field) \
    FN(jint, cls, Get##Name)(JNIEnv *e, jobject o, jobject h) \
    { codec *c = get(e, o, B(K)); return c ? put(e, h, VAL, c->t->field) : E_POINTER; }
CODEC_GET(JCRMAAudioCodecInfo, ACODEC, Bitrate, putI, bitrate)
CODEC_GET(JCRMAAudioCodecInfo, ACODEC, SampleRate, putI, rate)
CODEC_GET(JCRMAAudioCodecInfo, ACODEC, SampleSize, putI, size)
CODEC_GET(JCRMAAudioCodecInfo, ACODEC, NumChannels, putI, ch)
CODEC_GET(JCRMAAudioCodecInfo, ACODEC, Description, putS, desc)
CODEC_GET(JCRMAAudioCodecInfo, ACODEC, FrequencyResponse, putF, freq)
FN(jint, JCRMAVideoCodecInfo, GetCodecModulus)(JNIEnv *e, jobject o, jobject w, jobject h)
{
    codec *c = get(e, o, B(VCODEC));
    if (!c || !w || !h) return E_POINTER;
    putI(e, w, VAL, c->t->mw);
    return putI(e, h, VAL, c->t->mh);
}

/* the class factory: a new free-standing object for "CLSID_IRMA<Name>", in a JCRMAUnknown wrapper */
FN(jobject, JCRMABuildClassFactory, CreateInstance)(JNIEnv *e, jobject o, jstring cls, jstring resource)
{
    eng *g = get(e, o, B(ENGINE));
    char *n = dup(e, cls);
    const char *k = n && !strncmp(n, "CLSID_IRMA", 10) ? n + 10 : "";
    void *p = !g ? NULL
        : !strcmp(k, "MediaSample") ? make(sizeof(sample), SAMPLE, g)
        : !strcmp(k, "ClipProperties") ? clipInit(make(sizeof(clip), CLIP, g))
        : !strcmp(k, "BasicTargetSettings") ? make(sizeof(sets), SETS, g)
        : !strcmp(k, "AudioInputPinProperties") ? apInit(make(sizeof(aprops), APROPS, g))
        : !strcmp(k, "VideoInputPinProperties") ? vpInit(make(sizeof(vprops), VPROPS, g)) : NULL;
    free(n);
    return p ? wrap(e, "Unknown", p) : NULL;
}
