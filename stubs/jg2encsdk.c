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
enum { TITLE, AUTHOR, COPYRIGHT, COMMENT, FILENAME, SERVER, ROOT, USER, PASSWD, NSTR };
enum { DOFILE, DOSERVER, SELREC, MOBILE, PERFECT };
typedef struct { hdr h; char *s[NSTR]; jint port; jboolean f[5]; } clip;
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
    jclass c = (*e)->GetObjectClass(e, o);
    jfieldID id = (*e)->GetFieldID(e, c, n, sig);
    (*e)->DeleteLocalRef(e, c);
    return id;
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
    { clip *c = get(e, o, B(CLIP)); return c ? putS(e, h, VAL, STR(c->s[i])) : E_POINTER; } \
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
FN(jint, JCRMAClipProperties, GetServerInfo)(JNIEnv *e, jobject o, jobject server, jobject root, jobject port,
                                             jobject user, jobject pw)
{
    clip *c = get(e, o, B(CLIP));
    if (!c || !server || !root || !port || !user || !pw) return E_POINTER;
    putS(e, server, VAL, STR(c->s[SERVER]));
    putS(e, root, VAL, STR(c->s[ROOT]));
    putI(e, port, VAL, c->port);
    putS(e, user, VAL, STR(c->s[USER]));
    return putS(e, pw, VAL, STR(c->s[PASSWD]));
}
FN(jint, JCRMAClipProperties, SetServerInfo)(JNIEnv *e, jobject o, jstring server, jstring root, jint port,
                                             jstring user, jstring pw)
{
    clip *c = get(e, o, B(CLIP));
    if (!c) return E_POINTER;
    keep(e, &c->s[SERVER], server);
    keep(e, &c->s[ROOT], root);
    keep(e, &c->s[USER], user);
    keep(e, &c->s[PASSWD], pw);
    c->port = port;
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
    g->clip.port = c->port;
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

/* ---- pins and their properties ---- */
FN(jint, JCRMABuildEngine, GetPinEnumerator)(JNIEnv *e, jobject o, jobject w)
{
    eng *g = get(e, o, B(ENGINE));
    return g ? fill(e, w, g, g->pin, 2, sizeof(pin)) : E_POINTER;
}
FN(jint, JCRMAInputPin, GetOutputMimeType)(JNIEnv *e, jobject o, jobject h)
{
    pin *p = get(e, o, B(APIN) | B(VPIN));
    return p ? putS(e, h, VAL, p->mime) : E_POINTER;
}
FN(jint, JCRMAInputPinProperties, GetOutputMimeType)(JNIEnv *e, jobject o, jobject h)
{
    hdr *p = get(e, o, B(APROPS) | B(VPROPS));
    return p ? putS(e, h, VAL, p->kind == APROPS ? MIME_AUDIO : MIME_VIDEO) : E_POINTER;
}
FN(jint, JCRMAInputPin, GetPinProperties)(JNIEnv *e, jobject o, jobject w)
{
    pin *p = get(e, o, B(APIN) | B(VPIN));
    return p ? point(e, w, p->props) : E_POINTER;
}
FN(jint, JCRMAInputPin, SetPinProperties)(JNIEnv *e, jobject o, jobject w)
{
    pin *p = get(e, o, B(APIN) | B(VPIN));
    hdr *from = get(e, w, B(APROPS) | B(VPROPS));
    if (!p || !from) return E_POINTER;
    if (from->kind != p->props->kind) return E_INVALIDARG;
    if (from->kind == APROPS) COPY((aprops *)p->props, (aprops *)from);
    else COPY((vprops *)p->props, (vprops *)from);
    return S_OK;
}
PROP(JCRMAAudioInputPinProperties, aprops, APROPS, SampleRate, rate, putI, jint, 1)
PROP(JCRMAAudioInputPinProperties, aprops, APROPS, SampleSize, size, putI, jint, 1)
PROP(JCRMAAudioInputPinProperties, aprops, APROPS, NumChannels, ch, putI, jint, 1)
FN(jint, JCRMAAudioInputPin, GetPreferredAudioSourceProperties)(JNIEnv *e, jobject o, jobject rate, jobject size,
                                                                jobject ch)
{
    pin *p = get(e, o, B(APIN));
    if (!p || !rate || !size || !ch) return E_POINTER;
    aprops *a = (aprops *)p->props;
    putI(e, rate, VAL, a->rate);
    putI(e, size, VAL, a->size);
    return putI(e, ch, VAL, a->ch);
}
FN(jint, JCRMAAudioInputPin, GetSuggestedInputSize)(JNIEnv *e, jobject o, jobject h)
{
    pin *p = get(e, o, B(APIN));
    aprops *a = p ? (aprops *)p->props : NULL;
    return a ? putI(e, h, VAL, a->rate * (a->size / 8) * a->ch / 10) : E_POINTER; /* 100 ms */
}
static jint put4(JNIEnv *e, jobject x, jobject y, jobject w, jobject h, const jint *v)
{
    if (!x || !y || !w || !h) return E_POINTER;
    putI(e, x, VAL, v[0]);
    putI(e, y, VAL, v[1]);
    putI(e, w, VAL, v[2]);
    return putI(e, h, VAL, v[3]);
}
FN(jint, JCRMAVideoInputPin, GetClippingSize)(JNIEnv *e, jobject o, jobject x, jobject y, jobject w, jobject h)
{
    pin *p = get(e, o, B(VPIN));
    if (!p) return E_POINTER;
    vprops *v = (vprops *)p->props;
    jint whole[4] = { 0, 0, v->w, v->ht };
    return put4(e, x, y, w, h, v->crop ? v->c : whole);
}
FN(jint, JCRMAVideoInputPinProperties, GetVideoSize)(JNIEnv *e, jobject o, jobject w, jobject h)
{
    vprops *v = get(e, o, B(VPROPS));
    if (!v || !w || !h) return E_POINTER;
    putI(e, w, VAL, v->w);
    return putI(e, h, VAL, v->ht);
}
FN(jint, JCRMAVideoInputPinProperties, SetVideoSize)(JNIEnv *e, jobject o, jint w, jint h)
{
    vprops *v = get(e, o, B(VPROPS));
    if (!v) return E_POINTER;
    v->w = w;
    v->ht = h;
    return S_OK;
}
FN(jint, JCRMAVideoInputPinProperties, GetCroppingSize)(JNIEnv *e, jobject o, jobject x, jobject y, jobject w,
                                                        jobject h)
{
    vprops *v = get(e, o, B(VPROPS));
    return v ? put4(e, x, y, w, h, v->c) : E_POINTER;
}
FN(jint, JCRMAVideoInputPinProperties, SetCroppingSize)(JNIEnv *e, jobject o, jint x, jint y, jint w, jint h)
{
    vprops *v = get(e, o, B(VPROPS));
    if (!v) return E_POINTER;
    memcpy(v->c, (jint[4]){ x, y, w, h }, sizeof v->c);
    return S_OK;
}
PROP(JCRMAVideoInputPinProperties, vprops, VPROPS, VideoFormat, fmt, putI, jint, v >= 0 && v < 4)
PROP(JCRMAVideoInputPinProperties, vprops, VPROPS, CroppingEnabled, crop, putZ, jboolean, 1)
PROP(JCRMAVideoInputPinProperties, vprops, VPROPS, FrameRate, fps, putF, jfloat, 1)

/* ---- sinks: the caller's Java objects, held from Add to Remove ---- */
static jint add(JNIEnv *e, refs *r, jobject s)
{
    if (!s) return E_POINTER;
    r->v = realloc(r->v, (r->n + 1) * sizeof *r->v);
    r->v[r->n++] = (*e)->NewGlobalRef(e, s);
    return S_OK;
}
static jint drop(JNIEnv *e, refs *r, jobject s)
{
    if (!s) return E_POINTER;
    for (int i = 0; i < r->n; i++)
        if ((*e)->IsSameObject(e, r->v[i], s)) {
            (*e)->DeleteGlobalRef(e, r->v[i]);
            memmove(&r->v[i], &r->v[i + 1], (--r->n - i) * sizeof *r->v);
            return S_OK;
        }
    return E_INVALIDARG;
}
/* calls method m on every sink; an exception thrown by a sink stops the calls and reaches the caller */
static void tell(JNIEnv *e, refs *r, const char *m, const char *sig, ...)
{
    for (int i = 0; i < r->n && !(*e)->ExceptionCheck(e); i++) {
        jmethodID id = (*e)->GetMethodID(e, (*e)->GetObjectClass(e, r->v[i]), m, sig);
        if (!id) return;
        va_list a;
        va_start(a, sig);
        if (sig[strlen(sig) - 1] == 'V') (*e)->CallVoidMethodV(e, r->v[i], id, a);
        else (*e)->CallIntMethodV(e, r->v[i], id, a);
        va_end(a);
    }
}
FN(jint, JCRMABuildEngine, AddErrorSink)(JNIEnv *e, jobject o, jobject s)
{
    eng *g = get(e, o, B(ENGINE));
    return g ? add(e, &g->errors, s) : E_POINTER;
}
FN(jint, JCRMABuildEngine, RemoveErrorSink)(JNIEnv *e, jobject o, jobject s)
{
    eng *g = get(e, o, B(ENGINE));
    return g ? drop(e, &g->errors, s) : E_POINTER;
}
FN(jint, JCRMAProgressSinkControl, AddSink)(JNIEnv *e, jobject o, jobject s)
{
    eng *g = get(e, o, B(ENGINE));
    return g ? add(e, &g->progress, s) : E_POINTER;
}
FN(jint, JCRMAProgressSinkControl, RemoveSink)(JNIEnv *e, jobject o, jobject s)
{
    eng *g = get(e, o, B(ENGINE));
    return g ? drop(e, &g->progress, s) : E_POINTER;
}
FN(void, JCRMAVideoPreviewSinkControl, AddPreviewSink)(JNIEnv *e, jobject o, jobject s, jint w, jint h, jint fmt)
{
    pin *p = get(e, o, B(VPIN));
    if (p) add(e, &p->h.eng->previews, s);
}
FN(void, JCRMAVideoPreviewSinkControl, RemoveVideoPreviewSink)(JNIEnv *e, jobject o, jobject s)
{
    pin *p = get(e, o, B(VPIN));
    if (p) drop(e, &p->h.eng->previews, s);
}
/* tells the error sinks of failure hr and returns it */
static jint fail(JNIEnv *e, eng *g, jint hr, const char *msg)
{
    char code[16];
    snprintf(code, sizeof code, "0x%08X", (unsigned)hr);
    tell(e, &g->errors, "ErrorOccurred", "(IIILjava/lang/String;Ljava/lang/String;)I", 1, hr, 1,
         (*e)->NewStringUTF(e, code), (*e)->NewStringUTF(e, msg));
    return hr;
}

/* ---- encoding ---- */
FN(jint, JCRMABuildEngine, PrepareToEncode)(JNIEnv *e, jobject o)
{
    eng *g = get(e, o, B(ENGINE));
    if (!g) return E_POINTER;
    clip *c = &g->clip;
    if (!g->sets.n) return fail(e, g, E_FAIL, "no target audience");
    if (c->f[DOFILE] && !*STR(c->s[FILENAME])) return fail(e, g, E_FAIL, "no output filename");
    if (g->out) fclose(g->out);
    g->out = NULL;
    if (c->f[DOFILE] && !(g->out = fopen(c->s[FILENAME], "wb"))) return fail(e, g, E_FAIL, strerror(errno));
    if (g->out) {
        fprintf(g->out, "Title: %s\nAuthor: %s\nCopyright: %s\nComment: %s\n", STR(c->s[TITLE]),
                STR(c->s[AUTHOR]), STR(c->s[COPYRIGHT]), STR(c->s[COMMENT]));
        for (kv *m = g->meta; m; m = m->next)
            if (m->v) fprintf(g->out, "Meta %s: %s\n", m->k, m->v);
            else fprintf(g->out, "Meta %s: %d\n", m->k, (int)m->num);
        for (int i = 0; i < g->sets.n; i++)
            fprintf(g->out, "Target audience: %d %s\n", (int)g->sets.aud[i], adef[g->sets.aud[i]].name);
        fputc('\n', g->out);
    }
    stopRequested = 0;
    g->prepared = JNI_TRUE;
    g->samples = 0;
    g->bytes[0] = g->bytes[1] = 0;
    tell(e, &g->progress, "NotifyStart", "()I");
    tell(e, &g->progress, "SetProgress", "(I)I", 0);
    return S_OK;
}
/* ends an encoding: closes the file, then tells the progress sinks */
static jint finish(JNIEnv *e, jobject o, int cancel)
{
    eng *g = get(e, o, B(ENGINE));
    if (!g) return E_POINTER;
    if (g->out) fclose(g->out);
    g->out = NULL;
    g->prepared = JNI_FALSE;
    if (cancel) stopRequested = 1;
    else tell(e, &g->progress, "SetProgress", "(I)I", 100);
    tell(e, &g->progress, "NotifyFinish", "()I");
    return S_OK;
}
FN(jint, JCRMABuildEngine, DoneEncoding)(JNIEnv *e, jobject o) { return finish(e, o, 0); }
FN(jint, JCRMABuildEngine, CancelEncoding)(JNIEnv *e, jobject o) { return finish(e, o, 1); }
FN(jint, JRMASDK, GetStopRequested)(JNIEnv *e, jclass c) { return stopRequested; }
static jboolean mimeOn(eng *g, const char *mime)
{
    kv *m = find(&g->mime, mime, 0);
    return m && m->num;
}
FN(jint, JCRMAInputPin, Encode)(JNIEnv *e, jobject o, jobject w)
{
    pin *p = get(e, o, B(APIN) | B(VPIN));
    sample *s = get(e, w, B(SAMPLE));
    if (!p || !s) return E_POINTER;
    eng *g = p->h.eng;
    if (!g->prepared) return fail(e, g, E_UNEXPECTED, "Encode called before PrepareToEncode");
    if (mimeOn(g, p->mime)) {
        if (g->out) {
            fprintf(g->out, "%s %d\n", p->mime, (int)s->len);
            fwrite(s->buf, 1, s->len, g->out);
            fputc('\n', g->out);
        }
        g->samples++;
        g->bytes[p - g->pin] += s->len;
    }
    if (p == &g->pin[1]) tell(e, &g->previews, "Receive", "(L" PKG "JIRMAMediaSample;)V", w);
    return S_OK;
}

/* ---- media samples ---- */
static void setBuffer(JNIEnv *e, sample *s, jbyteArray bytes, jlong size)
{
    jint n = bytes ? (*e)->GetArrayLength(e, bytes) : 0;
    s->len = size < 0 ? 0 : size < n ? (jint)size : n;
    s->buf = realloc(s->buf, s->len + 1);
    if (s->len) (*e)->GetByteArrayRegion(e, bytes, 0, s->len, s->buf);
}
static jbyteArray bytesOf(JNIEnv *e, sample *s)
{
    jbyteArray a = (*e)->NewByteArray(e, s->len);
    (*e)->SetByteArrayRegion(e, a, 0, s->len, s->buf);
    return a;
}
static jfieldID dataId(JNIEnv *e, jobject packet) { return fid(e, packet, "data", "[B"); }
FN(void, JCRMAMediaSample, SetBuffer___3BJ)(JNIEnv *e, jobject o, jbyteArray bytes, jlong size)
{
    sample *s = get(e, o, B(SAMPLE));
    if (s) setBuffer(e, s, bytes, size);
}
FN(void, JCRMAMediaSample, SetBuffer__Lcom_altarel_medsrc_MediaPacket_2)(JNIEnv *e, jobject o, jobject packet)
{
    sample *s = get(e, o, B(SAMPLE));
    if (!s || !packet) return;
    setBuffer(e, s, (*e)->GetObjectField(e, packet, dataId(e, packet)), INT32_MAX);
    if (s->packet) (*e)->DeleteGlobalRef(e, s->packet);
    s->packet = (*e)->NewGlobalRef(e, packet);
}
FN(jobject, JCRMAMediaSample, GetBufferAsMediaPacket)(JNIEnv *e, jobject o)
{
    sample *s = get(e, o, B(SAMPLE));
    if (!s) return NULL;
    if (s->packet) {
        (*e)->SetObjectField(e, s->packet, dataId(e, s->packet), bytesOf(e, s));
        return (*e)->NewLocalRef(e, s->packet);
    }
    jclass c = (*e)->FindClass(e, "com/altarel/medsrc/MediaPacket");
    return (*e)->NewObject(e, c, (*e)->GetMethodID(e, c, "<init>", "([B)V"), bytesOf(e, s));
}
FN(jbyteArray, JCRMAMediaSample, GetBufferAsBytes)(JNIEnv *e, jobject o)
{
    sample *s = get(e, o, B(SAMPLE));
    return s ? bytesOf(e, s) : NULL;
}
FN(jintArray, JCRMAMediaSample, GetBufferAsIntArray)(JNIEnv *e, jobject o, jint off, jint n)
{
    sample *s = get(e, o, B(SAMPLE));
    if (!s || off < 0 || n < 0 || off + 4LL * n > s->len) return NULL;
    jint *v = malloc(4LL * n + 1);
    memcpy(v, s->buf + off, 4LL * n);
    jintArray a = (*e)->NewIntArray(e, n);
    (*e)->SetIntArrayRegion(e, a, 0, n, v);
    free(v);
    return a;
}

/* ---- statistics ---- */
static jobject statEntry(JNIEnv *e, jobject st, const char *field, const char *cls, int i)
{
    char sig[96];
    snprintf(sig, sizeof sig, "[L" PKG "Stats$%s;", cls);
    return (*e)->GetObjectArrayElement(e, (*e)->GetObjectField(e, st, fid(e, st, field, sig)), i);
}
static void stats(JNIEnv *e, jobject st, jobject w)
{
    eng *g = get(e, w, B(ENGINE));
    if (!g) return;
    aprops *a = &g->ap;
    jlong perMs = (jlong)a->rate * (a->size / 8) * a->ch;
    putI(e, st, "total", g->samples);
    putI(e, st, "duration", perMs ? (jint)(g->bytes[0] * 1000 / perMs) : 0);
    putI(e, st, "remaining", 0);
    putI(e, st, "timeRemaining", 0);
    putI(e, st, "playerCompatibility", g->sets.player);
    putZ(e, st, "doAudio", mimeOn(g, MIME_AUDIO));
    putZ(e, st, "doVideo", mimeOn(g, MIME_VIDEO));
    jclass c = (*e)->GetObjectClass(e, st);
    const char *blank[] = { "SetBlankAudioStats", "SetBlankVideoStats", "SetBlankGeneralStats" };
    for (int i = 0; i < 3 && !(*e)->ExceptionCheck(e); i++)
        (*e)->CallVoidMethod(e, st, (*e)->GetMethodID(e, c, blank[i], "(I)V"), g->sets.n);
    for (int i = 0; i < g->sets.n && !(*e)->ExceptionCheck(e); i++) {
        aud *t = &g->aud[g->sets.aud[i]];
        flav *f = &t->ac[g->sets.content][g->sets.stereo ? 1 : 0];
        const ctab *ac = audioCodec(f->name, f->flavor);
        jfloat audioKbps = ac ? ac->bitrate / 1000.f : 0, videoKbps = t->bitrate / 1000.f - audioKbps;
        jobject as = statEntry(e, st, "audStats", "AudioStatistics", i), vs = statEntry(e, st, "vidStats", "VideoStatistics", i),
                gs = statEntry(e, st, "genStats", "GeneralStatistics", i), all[] = { as, vs, gs };
        for (int k = 0; k < 3; k++) {
            putI(e, all[k], "target", t->id);
            putI(e, all[k], "targetBitrate", (jint)t->bitrate);
        }
        putS(e, as, "codec", f->name);
        putF(e, as, "frequencyResponse", ac ? ac->freq : 0);
        putF(e, vs, "videoKbps", videoKbps);
        putF(e, vs, "frameRate", t->fps);
        putI(e, vs, "quality", g->sets.quality);
        putS(e, gs, "targetAudience", adef[t->id].name);
        putF(e, gs, "totalBitrate", t->bitrate / 1000.f);
        putF(e, gs, "audioBitrate", audioKbps);
        putF(e, gs, "videoBitrate", videoKbps);
        putF(e, gs, "frameRate", t->fps);
        for (int k = 0; k < 3; k++) (*e)->DeleteLocalRef(e, all[k]);
    }
}
FN(void, Stats, UpdateFrom)(JNIEnv *e, jobject st, jobject w) { stats(e, st, w); }
FN(void, Stats, Init)(JNIEnv *e, jobject st, jobject w) { stats(e, st, w); }

/* ---- JRMASDK utilities ---- */
FN(jstring, JRMASDK, getSerialNumber)(JNIEnv *e, jclass c) { return (*e)->NewStringUTF(e, ""); }
FN(jboolean, JRMASDK, getIsLkeyValid)(JNIEnv *e, jclass c) { return JNI_FALSE; /* no licence key is installed */ }
FN(void, JRMASDK, clearErrno)(JNIEnv *e, jclass c) { errno = 0; }
FN(void, JRMASDK, runProc)(JNIEnv *e, jclass c, jstring args)
{
    char *cmd = dup(e, args);
    if (cmd && system(cmd) == -1) perror("runProc");
    free(cmd);
}
FN(jstring, JRMASDK, GetRealDir)(JNIEnv *e, jclass c)
{
    Dl_info d;
    char path[PATH_MAX];
    if (!dladdr((void *)&Java_com_altarel_jg2encsdk_JRMASDK_GetRealDir, &d) || !realpath(d.dli_fname, path)) return NULL;
    *strrchr(path, '/') = 0;
    return (*e)->NewStringUTF(e, path);
}
/* appends s to out percent-encoded, all but the unreserved characters */
static char *pct(char *out, const char *s)
{
    for (; s && *s; s++)
        if (strchr("-_.~", *s) || (*s >= '0' && *s <= '9') || ((*s | 32) >= 'a' && (*s | 32) <= 'z')) *out++ = *s;
        else out += sprintf(out, "%%%02X", (unsigned char)*s);
    *out = 0;
    return out;
}
FN(jstring, JRMASDK, CreateEregURL)(JNIEnv *e, jclass c, jstring method, jstring shortDesc, jstring fullDesc,
                                    jboolean doRegister)
{
    char *v[] = { dup(e, method), dup(e, shortDesc), dup(e, fullDesc) };
    char *url = malloc(3 * (strlen(STR(v[0])) + strlen(STR(v[1])) + strlen(STR(v[2]))) + 96), *p = url;
    p = pct(p + sprintf(p, "http://localhost/register?method="), v[0]);
    p = pct(p + sprintf(p, "&short="), v[1]);
    p = pct(p + sprintf(p, "&full="), v[2]);
    sprintf(p, "&register=%s", doRegister ? "true" : "false");
    jstring r = (*e)->NewStringUTF(e, url);
    for (int i = 0; i < 3; i++) free(v[i]);
    free(url);
    return r;
}
