/*
 * Stand-in for the kernel, libSkafApp.so: the native library that holds an app's logic.
 * It answers every native method that the Java half declares in the plainest way the real
 * kernel would (void: nothing; int: 1, T_E_SUCCESS; boolean: false, not consumed; the OBEX
 * strings: "1") and records each call, in order, as one text line in the Java journal
 * com.skt.skaf.host.KernelJournal: the method name, then its arguments (strings as they are,
 * byte arrays in hex, a JNIMessage by its four private fields). An object handed to the kernel
 * (the drawing bitmap, the media activity) is handed on to the journal with the line.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

#define LINE_MAX_LEN 8192

static void record(JNIEnv *env, jobject handed, const char *fmt, ...)
{
    char line[LINE_MAX_LEN];
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(line, sizeof line, fmt, ap);
    va_end(ap);
    jclass journal = (*env)->FindClass(env, "com/skt/skaf/host/KernelJournal");
    if (journal == NULL)
        return;
    jmethodID rec = (*env)->GetStaticMethodID(env, journal, "record", "(Ljava/lang/String;Ljava/lang/Object;)V");
    jstring text = (*env)->NewStringUTF(env, line);
    (*env)->CallStaticVoidMethod(env, journal, rec, text, handed);
    (*env)->DeleteLocalRef(env, text);
    (*env)->DeleteLocalRef(env, journal);
}

/* Copies a Java string (or "null") into buf. */
static const char *str(JNIEnv *env, jstring s, char *buf, size_t size)
{
    if (s == NULL) {
        snprintf(buf, size, "null");
    } else {
        const char *utf = (*env)->GetStringUTFChars(env, s, NULL);
        snprintf(buf, size, "%s", utf);
        (*env)->ReleaseStringUTFChars(env, s, utf);
    }
    return buf;
}

/* Writes a byte array (or "null") into buf as hex digits. */
static const char *hex(JNIEnv *env, jbyteArray a, char *buf, size_t size)
{
    if (a == NULL) {
        snprintf(buf, size, "null");
        return buf;
    }
    jsize n = (*env)->GetArrayLength(env, a);
    jbyte *bytes = (*env)->GetByteArrayElements(env, a, NULL);
    size_t pos = 0;
    buf[0] = '\0';
    for (jsize i = 0; i < n && pos + 3 < size; i++)
        pos += snprintf(buf + pos, size - pos, "%02x", (unsigned char) bytes[i]);
    (*env)->ReleaseByteArrayElements(env, a, bytes, JNI_ABORT);
    return buf;
}

static jint intField(JNIEnv *env, jobject o, const char *name)
{
    jclass c = (*env)->GetObjectClass(env, o);
    jint v = (*env)->GetIntField(env, o, (*env)->GetFieldID(env, c, name, "I"));
    (*env)->DeleteLocalRef(env, c);
    return v;
}

#define FN(cls, name) JNIEXPORT JNICALL Java_com_skt_skaf_##cls##_##name
#define S1 char s1[LINE_MAX_LEN]
#define S2 char s2[LINE_MAX_LEN]
#define S3 char s3[LINE_MAX_LEN]
#define S4 char s4[LINE_MAX_LEN]

/* SKAF */
void FN(SKAF, native_1HWI_1event)(JNIEnv *env, jclass c, jint twin, jint param, jint uid)
{ record(env, NULL, "native_HWI_event %d %d %d", twin, param, uid); }

jint FN(SKAF, native_1media_1command)(JNIEnv *env, jclass c, jint cmd, jlong p1, jstring p2)
{ S1; record(env, NULL, "native_media_command %d %lld %s", cmd, (long long) p1, str(env, p2, s1, sizeof s1)); return 1; }

void FN(SKAF, native_1media_1setup)(JNIEnv *env, jclass c, jobject o)
{ record(env, o, "native_media_setup"); }

jint FN(SKAF, native_1audio_1command)(JNIEnv *env, jclass c, jint cmd, jlong p1, jstring p2)
{ S1; record(env, NULL, "native_audio_command %d %lld %s", cmd, (long long) p1, str(env, p2, s1, sizeof s1)); return 1; }

void FN(SKAF, native_1audio_1setup)(JNIEnv *env, jclass c, jobject o)
{ record(env, o, "native_audio_setup"); }

jint FN(SKAF, native_1recorder_1command)(JNIEnv *env, jclass c, jint cmd, jlong p1, jstring p2)
{ S1; record(env, NULL, "native_recorder_command %d %lld %s", cmd, (long long) p1, str(env, p2, s1, sizeof s1)); return 1; }

void FN(SKAF, native_1recorder_1setup)(JNIEnv *env, jclass c, jobject o)
{ record(env, o, "native_recorder_setup"); }

void FN(SKAF, native_1FinishMediaActivity)(JNIEnv *env, jclass c)
{ record(env, NULL, "native_FinishMediaActivity"); }

jboolean FN(SKAF, native_1ondispatchKeyEvent)(JNIEnv *env, jclass c, jint a, jint b)
{ record(env, NULL, "native_ondispatchKeyEvent %d %d", a, b); return JNI_FALSE; }

jboolean FN(SKAF, native_1onKeyDown)(JNIEnv *env, jclass c, jint a, jint b)
{ record(env, NULL, "native_onKeyDown %d %d", a, b); return JNI_FALSE; }

jboolean FN(SKAF, native_1onKeyMultiple)(JNIEnv *env, jclass c, jint a, jint b, jint d)
{ record(env, NULL, "native_onKeyMultiple %d %d %d", a, b, d); return JNI_FALSE; }

jboolean FN(SKAF, native_1onKeyUp)(JNIEnv *env, jclass c, jint a, jint b)
{ record(env, NULL, "native_onKeyUp %d %d", a, b); return JNI_FALSE; }

jboolean FN(SKAF, native_1dispatchTouchEvent)(JNIEnv *env, jclass c, jint a, jfloat x, jfloat y)
{ record(env, NULL, "native_dispatchTouchEvent %d %.1f %.1f", a, x, y); return JNI_FALSE; }

jboolean FN(SKAF, native_1onTouchEvent)(JNIEnv *env, jclass c, jint a, jfloat x, jfloat y)
{ record(env, NULL, "native_onTouchEvent %d %.1f %.1f", a, x, y); return JNI_FALSE; }

/* SKAF_Activity */
void FN(SKAF_1Activity, native_1KNLCreateProcess)(JNIEnv *env, jobject o, jint n, jstring p)
{ S1; record(env, NULL, "native_KNLCreateProcess %d %s", n, str(env, p, s1, sizeof s1)); }

void FN(SKAF_1Activity, native_1SKAF_1init)(JNIEnv *env, jobject o, jstring p)
{ S1; record(env, NULL, "native_SKAF_init %s", str(env, p, s1, sizeof s1)); }

void FN(SKAF_1Activity, native_1finalize)(JNIEnv *env, jobject o)
{ record(env, NULL, "native_finalize"); }

void FN(SKAF_1Activity, native_1onCreate)(JNIEnv *env, jobject o)
{ record(env, NULL, "native_onCreate"); }

void FN(SKAF_1Activity, native_1onRestart)(JNIEnv *env, jobject o)
{ record(env, NULL, "native_onRestart"); }

void FN(SKAF_1Activity, native_1onResume)(JNIEnv *env, jobject o)
{ record(env, NULL, "native_onResume"); }

void FN(SKAF_1Activity, native_1onPause)(JNIEnv *env, jobject o)
{ record(env, NULL, "native_onPause"); }

void FN(SKAF_1Activity, native_1onStart)(JNIEnv *env, jobject o)
{ record(env, NULL, "native_onStart"); }

void FN(SKAF_1Activity, native_1onStop)(JNIEnv *env, jobject o)
{ record(env, NULL, "native_onStop"); }

void FN(SKAF_1Activity, native_1onDestroy)(JNIEnv *env, jobject o)
{ record(env, NULL, "native_onDestroy"); }

void FN(SKAF_1Activity, native_1ImeChanged)(JNIEnv *env, jobject o, jboolean ime, jint offsetY)
{ record(env, NULL, "native_ImeChanged %s %d", ime ? "true" : "false", offsetY); }

/* SKAF_Collaboration */
void FN(SKAF_1Collaboration, native_1COL_1completeCollaboration)(JNIEnv *env, jobject o, jint session,
        jstring pkg, jstring instance, jbyteArray outPouch, jint outSize, jint result)
{
    S1; S2; S3;
    record(env, NULL, "native_COL_completeCollaboration %d %s %s %s %d %d", session, str(env, pkg, s1, sizeof s1),
           str(env, instance, s2, sizeof s2), hex(env, outPouch, s3, sizeof s3), outSize, result);
}

jint FN(SKAF_1Collaboration, native_1COL_1ReceiveCollaboration)(JNIEnv *env, jobject o, jstring requester,
        jstring action, jbyteArray uri, jbyteArray inPouch, jint inSize, jbyteArray outPouch, jint outSize,
        jint session, jint flag)
{
    S1; S2; S3; S4; char s5[LINE_MAX_LEN];
    record(env, NULL, "native_COL_ReceiveCollaboration %s %s %s %s %d %s %d %d %d", str(env, requester, s1, sizeof s1),
           str(env, action, s2, sizeof s2), hex(env, uri, s3, sizeof s3), hex(env, inPouch, s4, sizeof s4), inSize,
           hex(env, outPouch, s5, sizeof s5), outSize, session, flag);
    return 1;
}

/* SKAF_GenericIO */
void FN(SKAF_1GenericIO, native_1GIO_1NotiCB)(JNIEnv *env, jobject o, jint info, jint event)
{ record(env, NULL, "native_GIO_NotiCB %d %d", info, event); }

jstring FN(SKAF_1GenericIO, native_1OBEX_1close)(JNIEnv *env, jobject o)
{ record(env, NULL, "native_OBEX_close"); return (*env)->NewStringUTF(env, "1"); }

jstring FN(SKAF_1GenericIO, native_1OBEX_1open)(JNIEnv *env, jobject o, jstring dev)
{ S1; record(env, NULL, "native_OBEX_open %s", str(env, dev, s1, sizeof s1)); return (*env)->NewStringUTF(env, "1"); }

jstring FN(SKAF_1GenericIO, native_1OBEX_1ver)(JNIEnv *env, jobject o)
{ record(env, NULL, "native_OBEX_ver"); return (*env)->NewStringUTF(env, "1"); }

jint FN(SKAF_1GenericIO, native_1OBEX_1read)(JNIEnv *env, jobject o, jbyteArray b, jint off, jint count)
{ record(env, NULL, "native_OBEX_read %d %d", off, count); return 1; }

jint FN(SKAF_1GenericIO, native_1OBEX_1write)(JNIEnv *env, jobject o, jbyteArray b, jint off, jint count)
{ S1; record(env, NULL, "native_OBEX_write %s %d %d", hex(env, b, s1, sizeof s1), off, count); return 1; }

/* SKAF_Handler */
void FN(SKAF_1Handler, native_1IdleThread_1Started)(JNIEnv *env, jobject o)
{ record(env, NULL, "native_IdleThread_Started"); }

void FN(SKAF_1Handler, native_1IdleThread_1Stopped)(JNIEnv *env, jobject o)
{ record(env, NULL, "native_IdleThread_Stopped"); }

void FN(SKAF_1Handler, native_1postMessage)(JNIEnv *env, jobject o, jobject msg)
{
    record(env, NULL, "native_postMessage %d %d %d %d", intField(env, msg, "twin"), intField(env, msg, "message"),
           intField(env, msg, "param1"), intField(env, msg, "param2"));
}

/* SKAF_IdleThread */
void FN(SKAF_1IdleThread, native_1IdleThread_1Call)(JNIEnv *env, jclass c)
{ record(env, NULL, "native_IdleThread_Call"); }

/* SKAF_MobileProfile */
void FN(SKAF_1MobileProfile, native_1Listener)(JNIEnv *env, jclass c, jstring name, jint id, jint result)
{ S1; record(env, NULL, "native_Listener %s %d %d", str(env, name, s1, sizeof s1), id, result); }

/* SKAF_SurfaceView */
void FN(SKAF_1SurfaceView, native_1GRP_1destroyed)(JNIEnv *env, jobject o)
{ record(env, NULL, "native_GRP_destroyed"); }

void FN(SKAF_1SurfaceView, initSKAF_1SurfaceView)(JNIEnv *env, jobject o, jint w, jint h, jobject bitmap)
{ record(env, bitmap, "initSKAF_SurfaceView %d %d", w, h); }

/* SKAF_TCM */
void FN(SKAF_1TCM, native_1TCM_1installCB)(JNIEnv *env, jobject o, jint state)
{ record(env, NULL, "native_TCM_installCB %d", state); }

/* SKAF_TIMER */
void FN(SKAF_1TIMER, native_1Timer_1invoke_1callback)(JNIEnv *env, jclass c, jint id)
{ record(env, NULL, "native_Timer_invoke_callback %d", id); }

void FN(SKAF_1TIMER, native_1Timer_1invoke_1finish_1callback)(JNIEnv *env, jclass c, jint id)
{ record(env, NULL, "native_Timer_invoke_finish_callback %d", id); }

/* SKAF_TPMS */
void FN(SKAF_1TPMS, native_1Set_1TPMS_1Group)(JNIEnv *env, jclass c, jstring id, jstring group, jint idx)
{ S1; S2; record(env, NULL, "native_Set_TPMS_Group %s %s %d", str(env, id, s1, sizeof s1), str(env, group, s2, sizeof s2), idx); }

/* SKAF_Notification */
void FN(SKAF_1Notification, native_1SMS_1Receiver)(JNIEnv *env, jclass c, jbyteArray body)
{ S1; record(env, NULL, "native_SMS_Receiver %s", hex(env, body, s1, sizeof s1)); }

jint FN(SKAF_1Notification, native_1SetNormalSmsData)(JNIEnv *env, jclass c, jbyteArray num, jbyteArray time, jbyteArray msg)
{
    S1; S2; S3;
    record(env, NULL, "native_SetNormalSmsData %s %s %s", hex(env, num, s1, sizeof s1), hex(env, time, s2, sizeof s2),
           hex(env, msg, s3, sizeof s3));
    return 1;
}

jint FN(SKAF_1Notification, native_1SetMmsData)(JNIEnv *env, jclass c, jbyteArray num, jbyteArray time, jbyteArray msg)
{
    S1; S2; S3;
    record(env, NULL, "native_SetMmsData %s %s %s", hex(env, num, s1, sizeof s1), hex(env, time, s2, sizeof s2),
           hex(env, msg, s3, sizeof s3));
    return 1;
}
