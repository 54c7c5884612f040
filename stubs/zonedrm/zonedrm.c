/*
 * Stand-in for the native library "zonedrm" that kr.co.ixtevio.lib.zonedrm.LibZoneDRM loads (the
 * real one can't be had). Its certificate calls stand for a licence server and always refuse; its
 * httpd is a small HTTP/1.1 file server on 127.0.0.1 (GET and HEAD, with byte ranges) over documentRoot.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <arpa/inet.h>
#include <netinet/in.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/socket.h>
#include <sys/stat.h>
#include <unistd.h>

#define ERR_REFUSED (-100)
#define FN(name) Java_kr_co_ixtevio_lib_zonedrm_LibZoneDRM_##name

static int debug;
static char last_error[256] = "";
static char doc_root[4096] = "/";
static int server_fd = -1;
static int server_port = 0;
static pthread_t server_thread;

static int refuse(const char *what)
{
    snprintf(last_error, sizeof last_error, "%s refused: no licence server is available", what);
    if (debug) fprintf(stderr, "zonedrm: %s\n", last_error);
    return ERR_REFUSED;
}

static void reply_status(int fd, const char *status)
{
    char head[256];
    int n = snprintf(head, sizeof head, "HTTP/1.1 %s\r\nContent-Length: 0\r\nConnection: close\r\n\r\n", status);
    send(fd, head, n, MSG_NOSIGNAL);
}

static void serve(int fd)
{
    char req[8192];
    int len = 0, n;
    while (len < (int) sizeof req - 1 && (n = read(fd, req + len, sizeof req - 1 - len)) > 0) {
        len += n;
        req[len] = 0;
        if (strstr(req, "\r\n\r\n")) break;
    }
    req[len] = 0;
    char method[8], path[4096];
    if (sscanf(req, "%7s %4095s", method, path) != 2) { reply_status(fd, "400 Bad Request"); return; }
    int head_only = strcmp(method, "HEAD") == 0;
    if (!head_only && strcmp(method, "GET") != 0) { reply_status(fd, "405 Method Not Allowed"); return; }
    char *q = strchr(path, '?');
    if (q) *q = 0;
    if (strstr(path, "..")) { reply_status(fd, "403 Forbidden"); return; }

    char file[8192];
    snprintf(file, sizeof file, "%s/%s", doc_root, path[0] == '/' ? path + 1 : path);
    FILE *f = fopen(file, "rb");
    struct stat st;
    if (!f || fstat(fileno(f), &st) != 0 || !S_ISREG(st.st_mode)) {
        if (f) fclose(f);
        reply_status(fd, "404 Not Found");
        return;
    }
    long long size = st.st_size, from = 0, to = size - 1;
    int partial = 0;
    char *range = strcasestr(req, "\nRange: bytes=");
    if (range) {
        range += strlen("\nRange: bytes=");
        if (sscanf(range, "%lld-%lld", &from, &to) >= 1) {
            partial = 1;
            if (to >= size || to < from) to = size - 1;
        }
        if (from >= size) { fclose(f); reply_status(fd, "416 Range Not Satisfiable"); return; }
    }
    char head[512];
    n = snprintf(head, sizeof head,
                 "HTTP/1.1 %s\r\nContent-Type: application/octet-stream\r\nAccept-Ranges: bytes\r\n"
                 "Content-Length: %lld\r\n", partial ? "206 Partial Content" : "200 OK", to - from + 1);
    if (partial) n += snprintf(head + n, sizeof head - n, "Content-Range: bytes %lld-%lld/%lld\r\n", from, to, size);
    n += snprintf(head + n, sizeof head - n, "Connection: close\r\n\r\n");
    send(fd, head, n, MSG_NOSIGNAL);
    if (!head_only) {
        char buf[65536];
        long long left = to - from + 1;
        fseeko(f, from, SEEK_SET);
        while (left > 0 && (n = fread(buf, 1, left < (long long) sizeof buf ? left : sizeof buf, f)) > 0) {
            if (send(fd, buf, n, MSG_NOSIGNAL) != n) break;
            left -= n;
        }
    }
    fclose(f);
}

static void *client_main(void *arg)
{
    int fd = (int) (long) arg;
    serve(fd);
    close(fd);
    return NULL;
}

static void *server_main(void *arg)
{
    int listen_fd = (int) (long) arg;
    for (;;) {
        int fd = accept(listen_fd, NULL, NULL);
        if (fd < 0) break;
        pthread_t t;
        if (pthread_create(&t, NULL, client_main, (void *) (long) fd) == 0) pthread_detach(t);
        else close(fd);
    }
    return NULL;
}

static void copy_string(JNIEnv *env, jstring s, char *out, size_t size)
{
    const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
    snprintf(out, size, "%s", c ? c : "");
    if (c) (*env)->ReleaseStringUTFChars(env, s, c);
}

JNIEXPORT void JNICALL FN(nativeSetDebug)(JNIEnv *env, jobject self, jint on) { debug = on; }

JNIEXPORT jstring JNICALL FN(nativeLastErrorMessage)(JNIEnv *env, jobject self)
{
    return (*env)->NewStringUTF(env, last_error);
}

JNIEXPORT void JNICALL FN(nativeSetCertificateRoot)(JNIEnv *env, jobject self, jstring root) { }

JNIEXPORT jint JNICALL FN(nativeSaveCertificate)(JNIEnv *env, jobject self, jstring apiUri, jstring clientId,
        jstring userId, jstring userPw, jstring userKey, jstring etcinfo, jstring deviceId, jstring client,
        jstring license, jstring httpRoot, jstring realPath)
{
    return refuse("certificate download");
}

JNIEXPORT jint JNICALL FN(nativeLoadCertificate)(JNIEnv *env, jobject self, jstring path, jstring httpRoot)
{
    return refuse("certificate");
}

JNIEXPORT void JNICALL FN(nativeSetCertificateGlobalFile)(JNIEnv *env, jobject self, jstring file) { }

JNIEXPORT jint JNICALL FN(nativeLoadGlobalCertificate)(JNIEnv *env, jobject self, jstring path)
{
    return refuse("global certificate");
}

JNIEXPORT jlong JNICALL FN(nativeGetCreateDate)(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL FN(nativeGetAccessWay1)(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL FN(nativeGetAccessWay2)(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL FN(nativeGetAccessWay3)(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL FN(nativeGetAccessWay4)(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jlong JNICALL FN(nativeGetStartDate)(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jlong JNICALL FN(nativeGetEndDate)(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jlong JNICALL FN(nativeGetMaxPlayCount)(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jlong JNICALL FN(nativeGetCurPlayCount)(JNIEnv *env, jobject self) { return 0; }

JNIEXPORT jint JNICALL FN(nativeStartHttpd)(JNIEnv *env, jobject self, jstring documentRoot, jstring certificateRoot)
{
    if (server_fd >= 0) return 0;
    copy_string(env, documentRoot, doc_root, sizeof doc_root);
    int fd = socket(AF_INET, SOCK_STREAM, 0);
    struct sockaddr_in addr;
    socklen_t alen = sizeof addr;
    memset(&addr, 0, sizeof addr);
    addr.sin_family = AF_INET;
    addr.sin_addr.s_addr = htonl(INADDR_LOOPBACK);
    addr.sin_port = 0;
    if (fd < 0 || bind(fd, (struct sockaddr *) &addr, sizeof addr) != 0 || listen(fd, 16) != 0
            || getsockname(fd, (struct sockaddr *) &addr, &alen) != 0) {
        snprintf(last_error, sizeof last_error, "httpd: can't listen on 127.0.0.1");
        if (fd >= 0) close(fd);
        return -1;
    }
    if (pthread_create(&server_thread, NULL, server_main, (void *) (long) fd) != 0) {
        close(fd);
        return -2;
    }
    server_fd = fd;
    server_port = ntohs(addr.sin_port);
    return 0;
}

JNIEXPORT jint JNICALL FN(nativeStopHttpd)(JNIEnv *env, jobject self)
{
    if (server_fd < 0) return 0;
    shutdown(server_fd, SHUT_RDWR);
    close(server_fd);
    pthread_join(server_thread, NULL);
    server_fd = -1;
    server_port = 0;
    return 0;
}

JNIEXPORT jint JNICALL FN(nativeGetPort)(JNIEnv *env, jobject self) { return server_port; }
