/*
 * Stand-in for the native DRM agent "libvgc" behind com.solvolia.vgdrm.* (the outside agent
 * library is not available). It implements every `native` method of the Java wrapper: it keeps
 * the agent's state (resources, listeners, viewing sessions, download records, catalogue lists,
 * secure sessions, secure HTTP connections) and makes the agent's up-calls from its own worker
 * thread, after the native call that caused them has returned.
 *
 * Licence side: the licence server always refuses. Device activation answers with a refusal
 * status, so the device is never activated, and everything that needs a licence (playback of a
 * stream or a file, downloads, home-network sessions, viewing-rights refresh) ends with the
 * "user not activated" status. What needs no licence works: initialisation, device information,
 * content information (the stream's HLS playlist is fetched and read), the download queue and
 * the local catalogue, output protection, and the secure HTTP connection (plain HTTP over a
 * socket).
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <unistd.h>
#include <errno.h>
#include <netdb.h>
#include <sys/socket.h>
#include <sys/time.h>

#define J(cls, m) Java_com_solvolia_vgdrm_impl_##cls##_##m

/* status codes of the agent */
#define ST_ALREADY_INITIALIZED    2114978302
#define ST_RESOURCE_FAILED        (-32505343)
#define ST_NOT_FOUND              (-32505351)
#define ST_NO_LONGER_EXISTS       (-32505340)
#define ST_METADATA_INVALID       (-32505350)
#define ST_NO_EVENT_INFO          (-32505336)
#define ST_ACTIVATION_REFUSED     (-35651580) /* the licence server refuses the device */
#define ST_ACTIVATION_REQUIRED    (-35651576)
#define ST_USER_NOT_ACTIVATED     (-41942913)
#define ST_SESSION_ERROR          (-41942935)
#define ST_DOWNLOAD_ERROR         (-41942936)
#define ST_PROXIMITY_CHECK_ERROR  (-41942857)
#define ST_CONTENT_INFO_READY     1031798932
#define HTTP_UNSUPPORTED_PROTOCOL (-35651549)
#define HTTP_COULDNT_CONNECT      (-35651546)
#define HTTP_INVALID_HANDLE       (-35651551)
#define HTTP_CANCELED             2111832101

/* download states: the ordinal of VGDrmDownloadState, INITIALIZING is -1 */
#define DL_INITIALIZING (-1)
#define DL_FAILED 2
#define DL_PAUSED 3
#define DL_QUEUED 4

#define MAX_SESSIONS 64
#define MAX_RECORDS 256
#define MAX_LISTS 64
#define MAX_SECURE 32
#define MAX_HTTP 32
#define MAX_TRACKS 32

#define SESSION_BASE 0x5E000L
#define LIST_BASE 0x115000L
#define SECURE_BASE 0x5EC000L
#define HTTP_BASE 0x477000L
#define ASSET_BASE 0x100000000LL
#define CATALOG_HANDLE 0xCA7A106L

static JavaVM *g_vm;
static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;

/* ------------------------------------------------------------------ agent state */

static jobject g_service;           /* natSetJavaObj */
static jobject g_listeners[6];      /* natRegisterListener codes 1..5 */
static jobject g_activation;        /* natRegisterActivationListener */
static jobject g_session_manager;   /* natRegisterViewingSessionManager */
static jobject g_secure_manager;    /* natRegisterSecureSessionListener */

static char *g_private_dir;
static char *g_config_file, *g_drma_file, *g_signature_file, *g_signature_name;
static int g_os_version;
static long g_device_type;
static int g_initialized;
static int g_activated;             /* only a licence server's acceptance would set it */
static int g_network_status;
static int g_battery_level = -1, g_battery_state = -1;
static int g_op_initialized, g_op_status, g_op_secure_flags;
static int g_download_enabled[4], g_download_cellular[4], g_download_streaming[4];

typedef struct {
	int used, type, protocol, protection, url_type, state, start_pos;
	char *url, *content_id, *token, *offer, *cdn, *cdn_manager, *vendor;
	jlong record_id, secure;
	int n_audio, n_sub, n_rates;
	char *audio_name[MAX_TRACKS], *audio_lang[MAX_TRACKS];
	char *sub_name[MAX_TRACKS], *sub_lang[MAX_TRACKS];
	int rates[MAX_TRACKS];
} session_t;

enum { VS_CREATED, VS_STARTED, VS_REFUSED, VS_STOPPED };

typedef struct {
	int used, queued, source, state, url_type, bitrate, priority;
	int failure_reason, failure_payload, n_audio, n_sub, sub_type;
	jlong id, secure, avail_kbytes, avail_ms, duration;
	int protection;
	char *metadata, *url, *quality, *asset_id, *token, *offer, *cdn, *cdn_manager, *vendor, *custom_json;
} record_t;

typedef struct {
	int used, size, pos;
	jlong ids[MAX_RECORDS];
} list_t;

typedef struct {
	int used, state, port, last_status;
	char *peer;
} secure_t;

typedef struct {
	int used, canceled;
} http_t;

static session_t g_sessions[MAX_SESSIONS];
static record_t g_records[MAX_RECORDS];
static list_t g_lists[MAX_LISTS];
static secure_t g_secure[MAX_SECURE];
static http_t g_http[MAX_HTTP];
static jlong g_next_record = 1;

/* ------------------------------------------------------------------ helpers */

static char *jstr(JNIEnv *env, jstring s) {
	if (s == NULL) return NULL;
	const char *c = (*env)->GetStringUTFChars(env, s, NULL);
	char *r = strdup(c ? c : "");
	if (c) (*env)->ReleaseStringUTFChars(env, s, c);
	return r;
}

static void setstr(char **field, JNIEnv *env, jstring s) {
	char *v = jstr(env, s);
	pthread_mutex_lock(&g_lock);
	free(*field);
	*field = v;
	pthread_mutex_unlock(&g_lock);
}

static jstring newstr(JNIEnv *env, const char *s) {
	return s ? (*env)->NewStringUTF(env, s) : NULL;
}

static void set_ref(JNIEnv *env, jobject *slot, jobject obj) {
	pthread_mutex_lock(&g_lock);
	if (*slot) (*env)->DeleteGlobalRef(env, *slot);
	*slot = obj ? (*env)->NewGlobalRef(env, obj) : NULL;
	pthread_mutex_unlock(&g_lock);
}

static void clear_ref(JNIEnv *env, jobject *slot, jobject obj) {
	pthread_mutex_lock(&g_lock);
	if (*slot && (obj == NULL || (*env)->IsSameObject(env, *slot, obj))) {
		(*env)->DeleteGlobalRef(env, *slot);
		*slot = NULL;
	}
	pthread_mutex_unlock(&g_lock);
}

static int file_readable(const char *path) {
	return path != NULL && access(path, R_OK) == 0;
}

static session_t *session(jlong h) {
	long i = (long) h - SESSION_BASE;
	return (i >= 0 && i < MAX_SESSIONS && g_sessions[i].used) ? &g_sessions[i] : NULL;
}

static record_t *record(jlong id) {
	for (int i = 0; i < MAX_RECORDS; i++)
		if (g_records[i].used && g_records[i].id == id) return &g_records[i];
	return NULL;
}

static record_t *asset_record(jlong asset) {
	return asset > ASSET_BASE ? record(asset - ASSET_BASE) : NULL;
}

static list_t *list(jlong h) {
	long i = (long) h - LIST_BASE;
	return (i >= 0 && i < MAX_LISTS && g_lists[i].used) ? &g_lists[i] : NULL;
}

static secure_t *secure(jlong h) {
	long i = (long) h - SECURE_BASE;
	return (i >= 0 && i < MAX_SECURE && g_secure[i].used) ? &g_secure[i] : NULL;
}

static http_t *http(jlong h) {
	long i = (long) h - HTTP_BASE;
	return (i >= 0 && i < MAX_HTTP && g_http[i].used) ? &g_http[i] : NULL;
}

static void free_tracks(session_t *s) {
	for (int i = 0; i < s->n_audio; i++) { free(s->audio_name[i]); free(s->audio_lang[i]); }
	for (int i = 0; i < s->n_sub; i++) { free(s->sub_name[i]); free(s->sub_lang[i]); }
	s->n_audio = s->n_sub = s->n_rates = 0;
}

static void free_session(session_t *s) {
	free_tracks(s);
	free(s->url); free(s->content_id); free(s->token); free(s->offer);
	free(s->cdn); free(s->cdn_manager); free(s->vendor);
	memset(s, 0, sizeof(*s));
}

static void free_record(record_t *r) {
	free(r->metadata); free(r->url); free(r->quality); free(r->asset_id); free(r->token);
	free(r->offer); free(r->cdn); free(r->cdn_manager); free(r->vendor); free(r->custom_json);
	memset(r, 0, sizeof(*r));
}

/* ------------------------------------------------------------------ worker thread */

enum { EV_INIT, EV_ACTIVATION, EV_VIEWING, EV_CONTENT_INFO, EV_DOWNLOAD, EV_PROXIMITY, EV_HTTP, EV_SW_UPGRADE };

typedef struct event {
	int type;
	jlong h;
	int a, b;
	char *s1, *s2;
	char *data;
	int len;
	jobject ref;
	struct event *next;
} event_t;

static event_t *g_head, *g_tail;
static pthread_cond_t g_cond = PTHREAD_COND_INITIALIZER;
static pthread_t g_worker;
static int g_worker_started;

static void *worker(void *unused);

static void post(event_t *ev) {
	pthread_mutex_lock(&g_lock);
	ev->next = NULL;
	if (g_tail) g_tail->next = ev; else g_head = ev;
	g_tail = ev;
	if (!g_worker_started) {
		g_worker_started = 1;
		pthread_create(&g_worker, NULL, worker, NULL);
		pthread_detach(g_worker);
	}
	pthread_cond_signal(&g_cond);
	pthread_mutex_unlock(&g_lock);
}

static event_t *event(int type, jlong h, int a, int b) {
	event_t *ev = calloc(1, sizeof(event_t));
	ev->type = type; ev->h = h; ev->a = a; ev->b = b;
	return ev;
}

static jobject local_ref(JNIEnv *env, jobject global) {
	pthread_mutex_lock(&g_lock);
	jobject r = global ? (*env)->NewLocalRef(env, global) : NULL;
	pthread_mutex_unlock(&g_lock);
	return r;
}

/* calls obj.name(sig) and clears any Java exception it throws */
static void upcall(JNIEnv *env, jobject obj, const char *name, const char *sig, ...) {
	if (obj == NULL) return;
	jclass cls = (*env)->GetObjectClass(env, obj);
	jmethodID m = (*env)->GetMethodID(env, cls, name, sig);
	if (m != NULL) {
		va_list ap;
		va_start(ap, sig);
		(*env)->CallVoidMethodV(env, obj, m, ap);
		va_end(ap);
	}
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionDescribe(env);
		(*env)->ExceptionClear(env);
	}
	(*env)->DeleteLocalRef(env, cls);
}

/* ---- minimal HTTP/1.0 client (and file:// reader) used by content info and secure HTTP */

typedef struct {
	int status;
	char *headers;
	char *body;
	int body_len;
	int error;
} response_t;

static int fetch(const char *url, const char *method, const char *host_header, const char *extra,
		int extra_len, response_t *out, volatile int *canceled) {
	memset(out, 0, sizeof(*out));
	if (strncmp(url, "file://", 7) == 0) {
		FILE *f = fopen(url + 7, "rb");
		if (!f) { out->error = errno; return -1; }
		size_t cap = 4096, n = 0;
		char *buf = malloc(cap + 1);
		size_t r;
		while ((r = fread(buf + n, 1, cap - n, f)) > 0) {
			n += r;
			if (n == cap) { cap *= 2; buf = realloc(buf, cap + 1); }
		}
		fclose(f);
		buf[n] = 0;
		out->status = 200; out->body = buf; out->body_len = (int) n; out->headers = strdup("");
		return 0;
	}
	if (strncmp(url, "http://", 7) != 0) return HTTP_UNSUPPORTED_PROTOCOL;
	const char *hp = url + 7;
	const char *path = strchr(hp, '/');
	size_t hlen = path ? (size_t) (path - hp) : strlen(hp);
	char host[256], port[16] = "80";
	if (hlen >= sizeof(host)) return HTTP_COULDNT_CONNECT;
	memcpy(host, hp, hlen); host[hlen] = 0;
	char *colon = strchr(host, ':');
	if (colon) { *colon = 0; snprintf(port, sizeof(port), "%s", colon + 1); }
	if (!path) path = "/";

	struct addrinfo hints, *ai = NULL;
	memset(&hints, 0, sizeof(hints));
	hints.ai_socktype = SOCK_STREAM;
	if (getaddrinfo(host, port, &hints, &ai) != 0 || ai == NULL) { out->error = errno; return HTTP_COULDNT_CONNECT; }
	int fd = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol);
	struct timeval tv = { 10, 0 };
	if (fd >= 0) {
		setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof(tv));
		setsockopt(fd, SOL_SOCKET, SO_SNDTIMEO, &tv, sizeof(tv));
	}
	if (fd < 0 || connect(fd, ai->ai_addr, ai->ai_addrlen) != 0) {
		out->error = errno;
		if (fd >= 0) close(fd);
		freeaddrinfo(ai);
		return HTTP_COULDNT_CONNECT;
	}
	freeaddrinfo(ai);
	char req[4096];
	int n = snprintf(req, sizeof(req), "%s %s HTTP/1.0\r\nHost: %s\r\nConnection: close\r\n", method, path,
			host_header && *host_header ? host_header : host);
	if (extra && extra_len > 0 && (size_t) n + extra_len < sizeof(req)) {
		memcpy(req + n, extra, extra_len);
		n += extra_len;
		if (n < 2 || req[n - 1] != '\n') n += snprintf(req + n, sizeof(req) - n, "\r\n");
	}
	n += snprintf(req + n, sizeof(req) - n, "\r\n");
	if (send(fd, req, n, 0) != n) { out->error = errno; close(fd); return HTTP_COULDNT_CONNECT; }
	size_t cap = 8192, len = 0;
	char *buf = malloc(cap + 1);
	ssize_t r;
	while ((r = recv(fd, buf + len, cap - len, 0)) > 0) {
		len += r;
		if (canceled && *canceled) break;
		if (len == cap) { cap *= 2; buf = realloc(buf, cap + 1); }
	}
	close(fd);
	buf[len] = 0;
	char *sep = strstr(buf, "\r\n\r\n");
	if (sep == NULL || sscanf(buf, "HTTP/%*s %d", &out->status) != 1) {
		free(buf);
		return HTTP_COULDNT_CONNECT;
	}
	*sep = 0;
	out->headers = strdup(buf);
	out->body_len = (int) (len - (sep + 4 - buf));
	out->body = malloc(out->body_len + 1);
	memcpy(out->body, sep + 4, out->body_len);
	out->body[out->body_len] = 0;
	free(buf);
	return 0;
}

static void free_response(response_t *r) {
	free(r->headers); free(r->body);
}

/* attribute value of an HLS tag line: NAME="x" or BANDWIDTH=123 */
static char *hls_attr(const char *line, const char *name) {
	size_t nl = strlen(name);
	const char *p = line;
	while ((p = strstr(p, name)) != NULL) {
		if ((p == line || p[-1] == ':' || p[-1] == ',') && p[nl] == '=') {
			p += nl + 1;
			const char *end;
			if (*p == '"') { p++; end = strchr(p, '"'); }
			else { end = p + strcspn(p, ",\r\n"); }
			if (end == NULL) end = p + strlen(p);
			return strndup(p, end - p);
		}
		p += nl;
	}
	return NULL;
}

static void read_playlist(session_t *s, char *text) {
	free_tracks(s);
	for (char *line = strtok(text, "\n"); line; line = strtok(NULL, "\n")) {
		if (strncmp(line, "#EXT-X-MEDIA:", 13) == 0) {
			char *type = hls_attr(line, "TYPE");
			char *name = hls_attr(line, "NAME");
			char *lang = hls_attr(line, "LANGUAGE");
			if (type && name && strcmp(type, "AUDIO") == 0 && s->n_audio < MAX_TRACKS) {
				s->audio_name[s->n_audio] = name; s->audio_lang[s->n_audio++] = lang ? lang : strdup("");
				name = lang = NULL;
			} else if (type && name && strcmp(type, "SUBTITLES") == 0 && s->n_sub < MAX_TRACKS) {
				s->sub_name[s->n_sub] = name; s->sub_lang[s->n_sub++] = lang ? lang : strdup("");
				name = lang = NULL;
			}
			free(type); free(name); free(lang);
		} else if (strncmp(line, "#EXT-X-STREAM-INF:", 18) == 0 && s->n_rates < MAX_TRACKS) {
			char *bw = hls_attr(line, "BANDWIDTH");
			if (bw) s->rates[s->n_rates++] = atoi(bw);
			free(bw);
		}
	}
}

/* URL of a session's content: a base URL gets the content id appended */
static char *content_url(const char *url, int url_type, const char *content_id) {
	size_t n = strlen(url) + (content_id ? strlen(content_id) : 0) + 1;
	char *r = malloc(n);
	snprintf(r, n, "%s%s", url, (url_type == 0 && content_id) ? content_id : "");
	return r;
}

static void run_content_info(JNIEnv *env, event_t *ev) {
	int status = ST_SESSION_ERROR;
	response_t resp;
	if (fetch(ev->s1, "GET", NULL, NULL, 0, &resp, NULL) == 0) {
		if (resp.status == 200) {
			pthread_mutex_lock(&g_lock);
			session_t *s = session(ev->h);
			if (s) { read_playlist(s, resp.body); status = ST_CONTENT_INFO_READY; }
			pthread_mutex_unlock(&g_lock);
		}
		free_response(&resp);
	}
	jobject m = local_ref(env, g_session_manager);
	upcall(env, m, "onViewingEvent", "(JII)V", ev->h, status, 0);
	if (m) (*env)->DeleteLocalRef(env, m);
}

static void run_http(JNIEnv *env, event_t *ev) {
	response_t resp;
	static const char *methods[] = { "GET", "POST" };
	pthread_mutex_lock(&g_lock);
	http_t *c = http(ev->h);
	volatile int *canceled = c ? &c->canceled : NULL;
	pthread_mutex_unlock(&g_lock);
	int rc = fetch(ev->s2, methods[ev->a == 1], ev->s1, ev->data, ev->len, &resp, canceled);
	if (canceled && *canceled) {
		if (rc == 0) free_response(&resp);
		upcall(env, ev->ref, "onHttpConnectionFinished", "(JII)V", ev->h, HTTP_CANCELED, 0);
		return;
	}
	if (rc != 0) {
		upcall(env, ev->ref, "onHttpConnectionFinished", "(JII)V", ev->h, rc, resp.error);
		return;
	}
	jstring headers = newstr(env, resp.headers);
	upcall(env, ev->ref, "onHttpResponse", "(JLjava/lang/String;I)V", ev->h, headers, resp.status);
	if (resp.body_len > 0) {
		jbyteArray body = (*env)->NewByteArray(env, resp.body_len);
		(*env)->SetByteArrayRegion(env, body, 0, resp.body_len, (jbyte *) resp.body);
		upcall(env, ev->ref, "onHttpDataReceived", "(J[B)V", ev->h, body);
		(*env)->DeleteLocalRef(env, body);
	}
	upcall(env, ev->ref, "onHttpConnectionFinished", "(JII)V", ev->h, 0, 0);
	(*env)->DeleteLocalRef(env, headers);
	free_response(&resp);
}

static void deliver(JNIEnv *env, event_t *ev) {
	jobject o;
	switch (ev->type) {
	case EV_INIT:
		o = local_ref(env, g_listeners[1]);
		upcall(env, o, "onInitializationResult", "(I)V", ev->a);
		break;
	case EV_SW_UPGRADE:
		o = local_ref(env, g_listeners[3]);
		upcall(env, o, "softwareUpgradeEventArrived", "(I)V", ev->a);
		break;
	case EV_ACTIVATION:
		o = local_ref(env, g_activation);
		upcall(env, o, "onActivationResult", "(II)V", ev->a, ev->b);
		break;
	case EV_VIEWING:
		o = local_ref(env, g_session_manager);
		upcall(env, o, "onViewingEvent", "(JII)V", ev->h, ev->a, ev->b);
		break;
	case EV_DOWNLOAD:
		o = local_ref(env, g_listeners[5]);
		upcall(env, o, "onDownloadStateChange", "(JI)V", ev->h, ev->a);
		break;
	case EV_PROXIMITY:
		o = local_ref(env, g_secure_manager);
		upcall(env, o, "onProximityStatus", "(JIII)V", ev->h, 0, ev->a, ev->b);
		break;
	case EV_CONTENT_INFO:
		run_content_info(env, ev);
		return;
	case EV_HTTP:
		run_http(env, ev);
		return;
	default:
		return;
	}
	if (o) (*env)->DeleteLocalRef(env, o);
}

static void *worker(void *unused) {
	(void) unused;
	JNIEnv *env;
	JavaVMAttachArgs args = { JNI_VERSION_1_6, "vgc-agent", NULL };
	if ((*g_vm)->AttachCurrentThreadAsDaemon(g_vm, (void **) &env, &args) != JNI_OK) return NULL;
	for (;;) {
		pthread_mutex_lock(&g_lock);
		while (g_head == NULL) pthread_cond_wait(&g_cond, &g_lock);
		event_t *ev = g_head;
		g_head = ev->next;
		if (g_head == NULL) g_tail = NULL;
		pthread_mutex_unlock(&g_lock);
		deliver(env, ev);
		if (ev->ref) (*env)->DeleteGlobalRef(env, ev->ref);
		free(ev->s1); free(ev->s2); free(ev->data);
		free(ev);
	}
	return NULL;
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
	(void) reserved;
	g_vm = vm;
	return JNI_VERSION_1_6;
}

/* ------------------------------------------------------------------ VGDrmBaseService */

JNIEXPORT jint JNICALL J(base_VGDrmBaseService, natSetJavaObj)(JNIEnv *env, jobject self) {
	set_ref(env, &g_service, self);
	return 0;
}

JNIEXPORT jint JNICALL J(base_VGDrmBaseService, natSetAndroidOsVersion)(JNIEnv *env, jobject self, jint v) {
	g_os_version = v;
	return v > 0 ? 0 : 1;
}

JNIEXPORT jint JNICALL J(base_VGDrmBaseService, natSetResourcePath)(JNIEnv *env, jobject self, jint type,
		jstring path, jstring name, jbyteArray data, jint len) {
	char *p = jstr(env, path), *n = jstr(env, name);
	int rc = 0;
	pthread_mutex_lock(&g_lock);
	if (type == 2) {
		if (p && access(p, W_OK) == 0) { free(g_private_dir); g_private_dir = p; p = NULL; }
		else rc = ST_RESOURCE_FAILED;
	} else if (type == 1 && file_readable(p) && n) {
		if (strcmp(n, "config.props") == 0) { free(g_config_file); g_config_file = p; }
		else if (strcmp(n, "vgdrm.cfg") == 0) { free(g_drma_file); g_drma_file = p; }
		else { free(g_signature_file); free(g_signature_name); g_signature_file = p; g_signature_name = n; n = NULL; }
		p = NULL;
	} else {
		rc = ST_RESOURCE_FAILED;
	}
	pthread_mutex_unlock(&g_lock);
	free(p); free(n);
	return rc;
}

JNIEXPORT jint JNICALL J(base_VGDrmBaseService, natSetDeviceType)(JNIEnv *env, jobject self, jlong type) {
	g_device_type = (long) type;
	return (type == 1 || type == 2) ? 0 : 1;
}

JNIEXPORT jint JNICALL J(base_VGDrmBaseService, natRegisterListener)(JNIEnv *env, jobject self, jint code, jobject obj) {
	if (code < 1 || code > 5 || obj == NULL) return 1;
	set_ref(env, &g_listeners[code], obj);
	return 0;
}

JNIEXPORT jint JNICALL J(base_VGDrmBaseService, natRemoveListener)(JNIEnv *env, jobject self, jint code, jobject obj) {
	if (code < 1 || code > 5) return 1;
	clear_ref(env, &g_listeners[code], obj);
	return 0;
}

/* the agent needs its object, its private directory and its three resource files */
JNIEXPORT jint JNICALL J(base_VGDrmBaseService, natInitDrm)(JNIEnv *env, jobject self) {
	pthread_mutex_lock(&g_lock);
	int ready = g_service && g_private_dir && file_readable(g_config_file) && file_readable(g_drma_file)
			&& file_readable(g_signature_file);
	int was = g_initialized;
	if (ready) g_initialized = 1;
	pthread_mutex_unlock(&g_lock);
	if (!ready) return ST_RESOURCE_FAILED;
	post(event(EV_INIT, 0, was ? ST_ALREADY_INITIALIZED : 0, 0));
	post(event(EV_SW_UPGRADE, 0, 0 /* up to date */, 0));
	return 0;
}

JNIEXPORT jint JNICALL J(base_VGDrmBaseService, natShutDownDrm)(JNIEnv *env, jobject self) {
	pthread_mutex_lock(&g_lock);
	g_initialized = 0;
	pthread_mutex_unlock(&g_lock);
	clear_ref(env, &g_service, NULL);
	return 0;
}

/* ------------------------------------------------------------------ VGDrmControllerImpl */

JNIEXPORT jint JNICALL J(base_VGDrmControllerImpl, natRegisterActivationListener)(JNIEnv *env, jobject self, jobject l) {
	if (l == NULL) return 1;
	set_ref(env, &g_activation, l);
	return 0;
}

JNIEXPORT jint JNICALL J(base_VGDrmControllerImpl, natRemoveActivationListener)(JNIEnv *env, jobject self, jobject l) {
	clear_ref(env, &g_activation, l);
	return 0;
}

/* arguments by position: pairing info, user name, activation token, reason, device data, type */
JNIEXPORT jint JNICALL J(base_VGDrmControllerImpl, natActivateDevice)(JNIEnv *env, jobject self, jint pairing,
		jstring user, jstring token, jint reason, jstring device, jint type) {
	if (!g_initialized) return ST_RESOURCE_FAILED;
	/* the licence server's answer: it always refuses the device */
	post(event(EV_ACTIVATION, 0, ST_ACTIVATION_REFUSED, 0));
	return 0;
}

JNIEXPORT jint JNICALL J(base_VGDrmControllerImpl, natDeactivateDevice)(JNIEnv *env, jobject self) {
	pthread_mutex_lock(&g_lock);
	g_activated = 0;
	pthread_mutex_unlock(&g_lock);
	return 0;
}

JNIEXPORT jint JNICALL J(base_VGDrmControllerImpl, natIsDeviceActivated)(JNIEnv *env, jobject self) {
	return g_activated;
}

JNIEXPORT jboolean JNICALL J(base_VGDrmControllerImpl, natIsConnectionRequired)(JNIEnv *env, jobject self) {
	return JNI_FALSE;
}

JNIEXPORT jint JNICALL J(base_VGDrmControllerImpl, natRefreshViewingRights)(JNIEnv *env, jobject self) {
	return g_activated ? 0 : ST_ACTIVATION_REQUIRED;
}

JNIEXPORT jint JNICALL J(base_VGDrmControllerImpl, natGetSoftwareUpgradeStatus)(JNIEnv *env, jobject self) {
	return 0; /* VGDRM_SW_UPGRADE_UP_TO_DATE */
}

JNIEXPORT jstring JNICALL J(base_VGDrmControllerImpl, natGetDrmVersion)(JNIEnv *env, jobject self) {
	return newstr(env, "vgc-standin 1.0");
}

JNIEXPORT jstring JNICALL J(base_VGDrmControllerImpl, natGetCsmVersion)(JNIEnv *env, jobject self) {
	return newstr(env, "csm-standin 1.0");
}

JNIEXPORT jstring JNICALL J(base_VGDrmControllerImpl, natGetDnxoVersion)(JNIEnv *env, jobject self) {
	return newstr(env, "dnxo-standin 1.0");
}

JNIEXPORT jstring JNICALL J(base_VGDrmControllerImpl, natGetUniqueDeviceIdentifier)(JNIEnv *env, jobject self) {
	return newstr(env, "VGCSTANDIN0001");
}

JNIEXPORT jstring JNICALL J(base_VGDrmControllerImpl, natGetDeviceID)(JNIEnv *env, jobject self) {
	return newstr(env, "VGCSTANDIN0001");
}

JNIEXPORT jstring JNICALL J(base_VGDrmControllerImpl, natGetDrmClientId)(JNIEnv *env, jobject self) {
	return newstr(env, "vgc-client-0001");
}

/* a device joins a home domain only when activated */
JNIEXPORT jstring JNICALL J(base_VGDrmControllerImpl, natGetHomeDomainId)(JNIEnv *env, jobject self) {
	return newstr(env, "");
}

/* ------------------------------------------------------------------ viewing sessions */

JNIEXPORT jlong JNICALL J(media_VGDrmViewingSessionImpl, natCreateViewingSession)(JNIEnv *env, jobject self,
		jint type, jint protocol) {
	if (type < 0 || type > 3 || protocol < 0 || protocol > 3) return 0;
	pthread_mutex_lock(&g_lock);
	jlong h = 0;
	for (int i = 0; i < MAX_SESSIONS; i++) {
		if (!g_sessions[i].used) {
			g_sessions[i].used = 1;
			g_sessions[i].type = type;
			g_sessions[i].protocol = protocol;
			g_sessions[i].state = VS_CREATED;
			h = SESSION_BASE + i;
			break;
		}
	}
	pthread_mutex_unlock(&g_lock);
	return h;
}

JNIEXPORT jint JNICALL J(media_VGDrmViewingSessionImpl, natSetProtectionType)(JNIEnv *env, jobject self, jlong h, jint t) {
	session_t *s = session(h);
	if (!s) return HTTP_INVALID_HANDLE;
	s->protection = t;
	return 0;
}

/*
 * Query sessions (type 3) read the stream's playlist. Playback of a stream (0 live, 1 VOD) or a
 * file (2) needs the content's licence, which the licence server refuses on a device that is
 * not activated.
 */
JNIEXPORT jint JNICALL J(media_VGDrmViewingSessionImpl, natStartAsync)(JNIEnv *env, jobject self, jlong h) {
	pthread_mutex_lock(&g_lock);
	session_t *s = session(h);
	if (!s || s->state != VS_CREATED) { pthread_mutex_unlock(&g_lock); return 1; }
	event_t *ev;
	if (s->type == 3) {
		if (!s->url || !*s->url) { pthread_mutex_unlock(&g_lock); return 1; }
		ev = event(EV_CONTENT_INFO, h, 0, 0);
		ev->s1 = content_url(s->url, s->url_type, s->content_id);
		s->state = VS_STARTED;
	} else {
		if (s->type == 2 ? record(s->record_id) == NULL : (!s->url || !*s->url)) {
			pthread_mutex_unlock(&g_lock);
			return 1;
		}
		s->state = VS_REFUSED;
		ev = event(EV_VIEWING, h, ST_USER_NOT_ACTIVATED, 0);
	}
	pthread_mutex_unlock(&g_lock);
	post(ev);
	return 0;
}

JNIEXPORT void JNICALL J(media_VGDrmViewingSessionImpl, natStopViewingSession)(JNIEnv *env, jobject self, jlong h) {
	pthread_mutex_lock(&g_lock);
	session_t *s = session(h);
	if (s) free_session(s);
	pthread_mutex_unlock(&g_lock);
}

/* the local (decrypting) URL exists only for a licensed session */
JNIEXPORT jstring JNICALL J(media_VGDrmViewingSessionImpl, natGetLocalUrl)(JNIEnv *env, jobject self, jlong h) {
	return NULL;
}

JNIEXPORT void JNICALL J(media_VGDrmViewingSessionManager, natRegisterViewingSessionManager)(JNIEnv *env, jobject self) {
	set_ref(env, &g_session_manager, self);
}

JNIEXPORT void JNICALL J(media_VGDrmViewingSessionManager, natRemoveViewingSessionManager)(JNIEnv *env, jobject self) {
	clear_ref(env, &g_session_manager, self);
}

static jint set_session_str(JNIEnv *env, jlong h, int field, jstring v) {
	session_t *s = session(h);
	if (!s) return HTTP_INVALID_HANDLE;
	char **f[] = { &s->url, &s->content_id, &s->token, &s->offer, &s->cdn, &s->cdn_manager, &s->vendor };
	setstr(f[field], env, v);
	return 0;
}

enum { F_URL, F_CONTENT, F_TOKEN, F_OFFER, F_CDN, F_CDN_MANAGER, F_VENDOR };

JNIEXPORT jint JNICALL J(media_VGDrmStreamViewingSessionImpl, natSetUrl)(JNIEnv *env, jobject self, jlong h, jstring v) {
	return set_session_str(env, h, F_URL, v);
}

JNIEXPORT jint JNICALL J(media_VGDrmStreamViewingSessionImpl, natSetUrlType)(JNIEnv *env, jobject self, jlong h, jint t) {
	session_t *s = session(h);
	if (!s) return HTTP_INVALID_HANDLE;
	s->url_type = t;
	return 0;
}

JNIEXPORT jint JNICALL J(media_VGDrmStreamViewingSessionImpl, natSetSecureSession)(JNIEnv *env, jobject self, jlong h, jlong sh) {
	session_t *s = session(h);
	if (!s || !secure(sh)) return HTTP_INVALID_HANDLE;
	s->secure = sh;
	return 0;
}

/* event information comes with a licensed live stream only */
JNIEXPORT jint JNICALL J(media_VGDrmStreamViewingSessionImpl, natGetEventInfo)(JNIEnv *env, jobject self, jlong h,
		jobjectArray out) {
	return ST_NO_EVENT_INFO;
}

JNIEXPORT void JNICALL J(media_VGDrmStreamViewingSessionImpl, natGetLastNetworkStatus)(JNIEnv *env, jobject self,
		jlong h, jintArray out) {
	jint v[2] = { g_network_status, 0 };
	if (out && (*env)->GetArrayLength(env, out) >= 2) (*env)->SetIntArrayRegion(env, out, 0, 2, v);
}

JNIEXPORT jint JNICALL J(media_VGDrmOTTStreamViewingSessionImpl, natSetContentId)(JNIEnv *env, jobject self, jlong h, jstring v) {
	return set_session_str(env, h, F_CONTENT, v);
}

JNIEXPORT jint JNICALL J(media_VGDrmOTTStreamViewingSessionImpl, natSetToken)(JNIEnv *env, jobject self, jlong h, jstring v) {
	return set_session_str(env, h, F_TOKEN, v);
}

JNIEXPORT jint JNICALL J(media_VGDrmOTTStreamViewingSessionImpl, natSetOfferPacket)(JNIEnv *env, jobject self, jlong h, jstring v) {
	return set_session_str(env, h, F_OFFER, v);
}

JNIEXPORT jint JNICALL J(media_VGDrmOTTStreamViewingSessionImpl, natSetCDNParameter)(JNIEnv *env, jobject self, jlong h, jstring v) {
	return set_session_str(env, h, F_CDN, v);
}

JNIEXPORT jint JNICALL J(media_VGDrmOTTStreamViewingSessionImpl, natSetCDNManagerParameter)(JNIEnv *env, jobject self, jlong h, jstring v) {
	return set_session_str(env, h, F_CDN_MANAGER, v);
}

JNIEXPORT jint JNICALL J(media_VGDrmOTTStreamViewingSessionImpl, natSetVendorAuthorizationData)(JNIEnv *env, jobject self, jlong h, jstring v) {
	return set_session_str(env, h, F_VENDOR, v);
}

JNIEXPORT jint JNICALL J(media_VGDrmHomeNetworkStreamViewingSessionImpl, natSetStartPos)(JNIEnv *env, jobject self, jlong h, jint pos) {
	session_t *s = session(h);
	if (!s) return HTTP_INVALID_HANDLE;
	s->start_pos = pos;
	return 0;
}

JNIEXPORT jint JNICALL J(media_VGDrmFileViewingSessionImpl, natSetRecordId)(JNIEnv *env, jobject self, jlong h, jlong rid) {
	session_t *s = session(h);
	if (!s) return HTTP_INVALID_HANDLE;
	if (!record(rid)) return ST_NOT_FOUND;
	s->record_id = rid;
	return 0;
}

JNIEXPORT jint JNICALL J(media_VGDrmContentInfoSessionImpl, natSetUrl)(JNIEnv *env, jobject self, jlong h, jstring v) {
	return set_session_str(env, h, F_URL, v);
}

JNIEXPORT jint JNICALL J(media_VGDrmContentInfoSessionImpl, natSetUrlType)(JNIEnv *env, jobject self, jlong h, jint t) {
	session_t *s = session(h);
	if (!s) return HTTP_INVALID_HANDLE;
	s->url_type = t;
	return 0;
}

JNIEXPORT jint JNICALL J(media_VGDrmContentInfoSessionImpl, natSetContentId)(JNIEnv *env, jobject self, jlong h, jstring v) {
	return set_session_str(env, h, F_CONTENT, v);
}

JNIEXPORT jint JNICALL J(media_VGDrmContentInfoSessionImpl, natSetCDNParameter)(JNIEnv *env, jobject self, jlong h, jstring v) {
	return set_session_str(env, h, F_CDN, v);
}

JNIEXPORT jintArray JNICALL J(media_VGDrmContentInfoImpl, natGetContentBitrates)(JNIEnv *env, jobject self, jlong h) {
	pthread_mutex_lock(&g_lock);
	session_t *s = session(h);
	int n = s ? s->n_rates : 0;
	jint rates[MAX_TRACKS];
	for (int i = 0; i < n; i++) rates[i] = s->rates[i];
	pthread_mutex_unlock(&g_lock);
	jintArray r = (*env)->NewIntArray(env, n);
	if (n > 0) (*env)->SetIntArrayRegion(env, r, 0, n, rates);
	return r;
}

/* calls back setSize(track, n) and then setAudioNameAndLanguage(track, name, lang) n times */
JNIEXPORT void JNICALL J(media_VGDrmContentInfoImpl, natGetContentLanguages)(JNIEnv *env, jobject self, jlong h, jint track) {
	char *names[MAX_TRACKS], *langs[MAX_TRACKS];
	int n = 0;
	pthread_mutex_lock(&g_lock);
	session_t *s = session(h);
	if (s && (track == 1 || track == 2)) {
		n = track == 1 ? s->n_audio : s->n_sub;
		for (int i = 0; i < n; i++) {
			names[i] = strdup(track == 1 ? s->audio_name[i] : s->sub_name[i]);
			langs[i] = strdup(track == 1 ? s->audio_lang[i] : s->sub_lang[i]);
		}
	}
	pthread_mutex_unlock(&g_lock);
	jclass cls = (*env)->GetObjectClass(env, self);
	jmethodID size = (*env)->GetMethodID(env, cls, "setSize", "(II)V");
	jmethodID add = (*env)->GetMethodID(env, cls, "setAudioNameAndLanguage", "(ILjava/lang/String;Ljava/lang/String;)V");
	if (size && add) {
		(*env)->CallVoidMethod(env, self, size, track, n);
		for (int i = 0; i < n && !(*env)->ExceptionCheck(env); i++) {
			jstring jn = newstr(env, names[i]), jl = newstr(env, langs[i]);
			(*env)->CallVoidMethod(env, self, add, track, jn, jl);
			(*env)->DeleteLocalRef(env, jn);
			(*env)->DeleteLocalRef(env, jl);
		}
	}
	for (int i = 0; i < n; i++) { free(names[i]); free(langs[i]); }
}

/* releases the resources of the live sessions: a live session that was not stopped ends */
JNIEXPORT void JNICALL J(media_VGDrmMediaResourceManagerImpl, natReleaseLinearResources)(JNIEnv *env, jobject self) {
	pthread_mutex_lock(&g_lock);
	for (int i = 0; i < MAX_SESSIONS; i++)
		if (g_sessions[i].used && g_sessions[i].type == 0 && g_sessions[i].state != VS_CREATED)
			g_sessions[i].state = VS_STOPPED;
	pthread_mutex_unlock(&g_lock);
}

/* ------------------------------------------------------------------ requests and downloads */

JNIEXPORT jint JNICALL J(generic_VGDrmRequestImpl, natCreateRequest)(JNIEnv *env, jobject self, jint source, jlongArray out) {
	if (source < 0 || source > 3 || out == NULL || (*env)->GetArrayLength(env, out) < 1) return 1;
	pthread_mutex_lock(&g_lock);
	jlong id = 0;
	for (int i = 0; i < MAX_RECORDS; i++) {
		if (!g_records[i].used) {
			g_records[i].used = 1;
			g_records[i].id = id = g_next_record++;
			g_records[i].source = source;
			g_records[i].state = DL_INITIALIZING;
			break;
		}
	}
	pthread_mutex_unlock(&g_lock);
	if (id == 0) return ST_DOWNLOAD_ERROR;
	(*env)->SetLongArrayRegion(env, out, 0, 1, &id);
	return 0;
}

JNIEXPORT jint JNICALL J(generic_VGDrmRequestImpl, natSetProtectionType)(JNIEnv *env, jobject self, jlong rid, jint t) {
	record_t *r = record(rid);
	if (!r) return ST_NOT_FOUND;
	r->protection = t;
	return 0;
}

enum { R_METADATA, R_URL, R_QUALITY, R_ASSET, R_TOKEN, R_OFFER, R_CDN, R_CDN_MANAGER, R_VENDOR };

static jint set_record_str(JNIEnv *env, jlong rid, int field, jstring v) {
	record_t *r = record(rid);
	if (!r) return ST_NOT_FOUND;
	char **f[] = { &r->metadata, &r->url, &r->quality, &r->asset_id, &r->token, &r->offer, &r->cdn, &r->cdn_manager, &r->vendor };
	setstr(f[field], env, v);
	return 0;
}

JNIEXPORT jint JNICALL J(download_VGDrmDownloadRequestImpl, natSetMetadata)(JNIEnv *env, jobject self, jlong rid, jstring v) {
	return set_record_str(env, rid, R_METADATA, v);
}

JNIEXPORT jint JNICALL J(download_VGDrmDownloadRequestImpl, natSetUrl)(JNIEnv *env, jobject self, jlong rid, jstring v) {
	return set_record_str(env, rid, R_URL, v);
}

JNIEXPORT jint JNICALL J(download_VGDrmDownloadRequestImpl, natSetContentQuality)(JNIEnv *env, jobject self, jlong rid, jstring v) {
	return set_record_str(env, rid, R_QUALITY, v);
}

JNIEXPORT jint JNICALL J(download_VGDrmDownloadRequestImpl, natSetUrlType)(JNIEnv *env, jobject self, jlong rid, jint t) {
	record_t *r = record(rid);
	if (!r) return ST_NOT_FOUND;
	r->url_type = t;
	return 0;
}

JNIEXPORT jint JNICALL J(download_VGDrmDownloadRequestImpl, natSetContentBitrate)(JNIEnv *env, jobject self, jlong rid, jint b) {
	record_t *r = record(rid);
	if (!r) return ST_NOT_FOUND;
	r->bitrate = b;
	return 0;
}

JNIEXPORT jint JNICALL J(download_VGDrmOTTDownloadRequestImpl, natSetAssetId)(JNIEnv *env, jobject self, jlong rid, jstring v) {
	return set_record_str(env, rid, R_ASSET, v);
}

JNIEXPORT jint JNICALL J(download_VGDrmOTTDownloadRequestImpl, natSetToken)(JNIEnv *env, jobject self, jlong rid, jstring v) {
	return set_record_str(env, rid, R_TOKEN, v);
}

JNIEXPORT jint JNICALL J(download_VGDrmOTTDownloadRequestImpl, natSetDrmOfferPacket)(JNIEnv *env, jobject self, jlong rid, jstring v) {
	return set_record_str(env, rid, R_OFFER, v);
}

JNIEXPORT jint JNICALL J(download_VGDrmOTTDownloadRequestImpl, natSetCDNParameter)(JNIEnv *env, jobject self, jlong rid, jstring v) {
	return set_record_str(env, rid, R_CDN, v);
}

JNIEXPORT jint JNICALL J(download_VGDrmOTTDownloadRequestImpl, natSetCDNManagerParameter)(JNIEnv *env, jobject self, jlong rid, jstring v) {
	return set_record_str(env, rid, R_CDN_MANAGER, v);
}

JNIEXPORT jint JNICALL J(download_VGDrmOTTDownloadRequestImpl, natSetVendorAuthorizationData)(JNIEnv *env, jobject self, jlong rid, jstring v) {
	return set_record_str(env, rid, R_VENDOR, v);
}

JNIEXPORT jint JNICALL J(download_VGDrmOTTDownloadRequestImpl, natSetAudioLanguages)(JNIEnv *env, jobject self, jlong rid,
		jobjectArray names, jint count) {
	record_t *r = record(rid);
	if (!r) return ST_NOT_FOUND;
	r->n_audio = count;
	return 0;
}

JNIEXPORT jint JNICALL J(download_VGDrmOTTDownloadRequestImpl, natSetSubtitleLanguages)(JNIEnv *env, jobject self, jlong rid,
		jint type, jobjectArray names, jint count) {
	record_t *r = record(rid);
	if (!r) return ST_NOT_FOUND;
	r->sub_type = type;
	r->n_sub = count;
	return 0;
}

JNIEXPORT jint JNICALL J(download_VGDrmHomeNetworkDownloadRequestImpl, natSetSecureSession)(JNIEnv *env, jobject self,
		jlong rid, jlong sh) {
	record_t *r = record(rid);
	if (!r || !secure(sh)) return ST_NOT_FOUND;
	r->secure = sh;
	return 0;
}

/*
 * Queues the request (it joins the local catalogue) and reports QUEUED. Fetching the content's
 * licence is the download's first step; the licence server refuses it, so the download then
 * fails with "user not activated".
 */
JNIEXPORT jint JNICALL J(download_VGDrmDownloaderImpl, natAddDownloadRequest)(JNIEnv *env, jobject self, jlong rid) {
	pthread_mutex_lock(&g_lock);
	record_t *r = record(rid);
	int rc = 0;
	if (!r) rc = ST_NOT_FOUND;
	else if (r->queued) rc = ST_DOWNLOAD_ERROR;
	else if (!g_download_enabled[r->source]) rc = ST_DOWNLOAD_ERROR;
	else if (!r->url || !*r->url) rc = ST_DOWNLOAD_ERROR;
	if (rc == 0) {
		int top = 0;
		for (int i = 0; i < MAX_RECORDS; i++)
			if (g_records[i].used && g_records[i].queued && g_records[i].priority >= top) top = g_records[i].priority + 1;
		r->queued = 1;
		r->priority = top;
		r->state = DL_FAILED;
		r->failure_reason = ST_USER_NOT_ACTIVATED;
	}
	pthread_mutex_unlock(&g_lock);
	if (rc == 0) {
		post(event(EV_DOWNLOAD, rid, DL_QUEUED, 0));
		post(event(EV_DOWNLOAD, rid, DL_FAILED, 0));
	}
	return rc;
}

static int queued_of(int source, int skip, int limit, jlong *ids) {
	int n = 0, seen = 0;
	for (int i = 0; i < MAX_RECORDS; i++) {
		if (!g_records[i].used || !g_records[i].queued || (source >= 0 && g_records[i].source != source)) continue;
		if (seen++ < skip) continue;
		if (limit >= 0 && n >= limit) break;
		if (ids) ids[n] = g_records[i].id;
		n++;
	}
	return n;
}

static jlong new_list(int source, int skip, int limit) {
	pthread_mutex_lock(&g_lock);
	jlong h = 0;
	for (int i = 0; i < MAX_LISTS; i++) {
		if (!g_lists[i].used) {
			g_lists[i].used = 1;
			g_lists[i].pos = 0;
			g_lists[i].size = queued_of(source, skip < 0 ? 0 : skip, limit, g_lists[i].ids);
			h = LIST_BASE + i;
			break;
		}
	}
	pthread_mutex_unlock(&g_lock);
	return h;
}

JNIEXPORT jint JNICALL J(download_VGDrmDownloaderImpl, natGetTotalOfDownloadRequests)(JNIEnv *env, jobject self, jint source) {
	pthread_mutex_lock(&g_lock);
	int n = queued_of(source, 0, -1, NULL);
	pthread_mutex_unlock(&g_lock);
	return n;
}

JNIEXPORT jint JNICALL J(download_VGDrmDownloaderImpl, natCreateList)(JNIEnv *env, jobject self, jint source, jint skip, jint batch) {
	return (jint) new_list(source, skip, batch);
}

static jint set_flag(int *flags, jint source, int v) {
	if (source < 0 || source > 3) return 1;
	flags[source] = v;
	return 0;
}

static jboolean get_flag(int *flags, jint source) {
	return (source >= 0 && source <= 3 && flags[source]) ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint JNICALL J(download_VGDrmOTTDownloaderImpl, natEnableDownload)(JNIEnv *env, jobject self, jint src) {
	return set_flag(g_download_enabled, src, 1);
}

JNIEXPORT jint JNICALL J(download_VGDrmOTTDownloaderImpl, natDisableDownload)(JNIEnv *env, jobject self, jint src) {
	return set_flag(g_download_enabled, src, 0);
}

JNIEXPORT jboolean JNICALL J(download_VGDrmOTTDownloaderImpl, natIsDownloadEnabled)(JNIEnv *env, jobject self, jint src) {
	return get_flag(g_download_enabled, src);
}

JNIEXPORT jint JNICALL J(download_VGDrmOTTDownloaderImpl, natAllowDownloadOnCellular)(JNIEnv *env, jobject self, jint src) {
	return set_flag(g_download_cellular, src, 1);
}

JNIEXPORT jint JNICALL J(download_VGDrmOTTDownloaderImpl, natForbidDownloadOnCellular)(JNIEnv *env, jobject self, jint src) {
	return set_flag(g_download_cellular, src, 0);
}

JNIEXPORT jboolean JNICALL J(download_VGDrmOTTDownloaderImpl, natIsDownloadOnCellularAllowed)(JNIEnv *env, jobject self, jint src) {
	return get_flag(g_download_cellular, src);
}

JNIEXPORT jint JNICALL J(download_VGDrmOTTDownloaderImpl, natAllowDownloadWhileStreaming)(JNIEnv *env, jobject self, jint src) {
	return set_flag(g_download_streaming, src, 1);
}

JNIEXPORT jint JNICALL J(download_VGDrmOTTDownloaderImpl, natForbidDownloadWhileStreaming)(JNIEnv *env, jobject self, jint src) {
	return set_flag(g_download_streaming, src, 0);
}

JNIEXPORT jboolean JNICALL J(download_VGDrmOTTDownloaderImpl, natIsDownloadWhileStreamingAllowed)(JNIEnv *env, jobject self, jint src) {
	return get_flag(g_download_streaming, src);
}

/* pause and resume apply to downloads that are still going (queued or downloading) or paused */
JNIEXPORT jint JNICALL J(download_VGDrmOTTDownloaderImpl, natPauseAssetDownload)(JNIEnv *env, jobject self, jlong rid) {
	pthread_mutex_lock(&g_lock);
	record_t *r = record(rid);
	int rc = !r || !r->queued ? ST_NOT_FOUND : (r->state == 0 || r->state == DL_QUEUED) ? 0 : ST_DOWNLOAD_ERROR;
	if (rc == 0) r->state = DL_PAUSED;
	pthread_mutex_unlock(&g_lock);
	if (rc == 0) post(event(EV_DOWNLOAD, rid, DL_PAUSED, 0));
	return rc;
}

JNIEXPORT jint JNICALL J(download_VGDrmOTTDownloaderImpl, natResumeAssetDownload)(JNIEnv *env, jobject self, jlong rid) {
	pthread_mutex_lock(&g_lock);
	record_t *r = record(rid);
	int rc = !r || !r->queued ? ST_NOT_FOUND : r->state == DL_PAUSED ? 0 : ST_DOWNLOAD_ERROR;
	if (rc == 0) r->state = DL_QUEUED;
	pthread_mutex_unlock(&g_lock);
	if (rc == 0) post(event(EV_DOWNLOAD, rid, DL_QUEUED, 0));
	return rc;
}

static jint move_priority(jlong rid, int how) {
	pthread_mutex_lock(&g_lock);
	record_t *r = record(rid);
	int rc = (!r || !r->queued) ? ST_NOT_FOUND : 0;
	if (rc == 0) {
		int top = 0;
		for (int i = 0; i < MAX_RECORDS; i++)
			if (g_records[i].used && g_records[i].queued && g_records[i].priority >= top) top = g_records[i].priority + 1;
		r->priority = how > 1 ? top : r->priority + how;
	}
	pthread_mutex_unlock(&g_lock);
	return rc;
}

JNIEXPORT jint JNICALL J(download_VGDrmOTTDownloaderImpl, natIncreaseDownloadPriority)(JNIEnv *env, jobject self, jlong rid) {
	return move_priority(rid, 1);
}

JNIEXPORT jint JNICALL J(download_VGDrmOTTDownloaderImpl, natDecreaseDownloadPriority)(JNIEnv *env, jobject self, jlong rid) {
	return move_priority(rid, -1);
}

JNIEXPORT jint JNICALL J(download_VGDrmOTTDownloaderImpl, natSetHighestDownloadPriority)(JNIEnv *env, jobject self, jlong rid) {
	return move_priority(rid, 2);
}

/* ------------------------------------------------------------------ catalogue, lists, assets */

JNIEXPORT jlong JNICALL J(generic_VGDrmLocalCatalogImpl, natGetLocalAssetCatalog)(JNIEnv *env, jclass cls) {
	return g_private_dir ? CATALOG_HANDLE : 0;
}

JNIEXPORT void JNICALL J(generic_VGDrmCatalogImpl, natDestroyCatalog)(JNIEnv *env, jobject self, jlong h) {
}

JNIEXPORT jlong JNICALL J(generic_VGDrmCatalogImpl, natCreateList)(JNIEnv *env, jobject self, jlong h, jint offset, jint limit) {
	return h == CATALOG_HANDLE ? new_list(-1, offset, limit) : 0;
}

JNIEXPORT jint JNICALL J(generic_VGDrmCatalogImpl, natGetTotalOfAssets)(JNIEnv *env, jobject self, jlong h) {
	pthread_mutex_lock(&g_lock);
	int n = queued_of(-1, 0, -1, NULL);
	pthread_mutex_unlock(&g_lock);
	return n;
}

JNIEXPORT jlong JNICALL J(generic_VGDrmCatalogImpl, natGetAssetByRecordId)(JNIEnv *env, jobject self, jlong h, jlong rid) {
	record_t *r = record(rid);
	return (h == CATALOG_HANDLE && r && r->queued) ? ASSET_BASE + rid : 0;
}

JNIEXPORT jint JNICALL J(generic_VGDrmCatalogImpl, natDeleteAsset)(JNIEnv *env, jobject self, jlong h, jlong rid) {
	pthread_mutex_lock(&g_lock);
	record_t *r = record(rid);
	int rc = (h == CATALOG_HANDLE && r && r->queued) ? 0 : ST_NOT_FOUND;
	if (rc == 0) free_record(r);
	pthread_mutex_unlock(&g_lock);
	return rc;
}

JNIEXPORT jint JNICALL J(generic_VGDrmCatalogImpl, natDeleteAllAssets)(JNIEnv *env, jobject self, jlong h) {
	if (h != CATALOG_HANDLE) return ST_NOT_FOUND;
	pthread_mutex_lock(&g_lock);
	for (int i = 0; i < MAX_RECORDS; i++)
		if (g_records[i].used && g_records[i].queued) free_record(&g_records[i]);
	pthread_mutex_unlock(&g_lock);
	return 0;
}

JNIEXPORT void JNICALL J(generic_VGDrmAssetListImpl, natDestroyList)(JNIEnv *env, jobject self, jlong h) {
	pthread_mutex_lock(&g_lock);
	list_t *l = list(h);
	if (l) memset(l, 0, sizeof(*l));
	pthread_mutex_unlock(&g_lock);
}

JNIEXPORT jlong JNICALL J(generic_VGDrmAssetListImpl, natNext)(JNIEnv *env, jobject self, jlong h) {
	pthread_mutex_lock(&g_lock);
	list_t *l = list(h);
	jlong a = 0;
	while (l && a == 0 && l->pos < l->size) {
		jlong rid = l->ids[l->pos++];
		if (record(rid)) a = ASSET_BASE + rid;
	}
	pthread_mutex_unlock(&g_lock);
	return a;
}

JNIEXPORT jint JNICALL J(generic_VGDrmAssetListImpl, natSize)(JNIEnv *env, jobject self, jlong h) {
	list_t *l = list(h);
	return l ? l->size : 0;
}

/* an asset handle names its record; it holds nothing of its own */
JNIEXPORT void JNICALL J(generic_VGDrmAssetImpl, natDestroyAsset)(JNIEnv *env, jobject self, jlong a) {
}

JNIEXPORT jstring JNICALL J(generic_VGDrmAssetImpl, natGetAssetId)(JNIEnv *env, jobject self, jlong a) {
	pthread_mutex_lock(&g_lock);
	record_t *r = asset_record(a);
	char *v = (r && r->asset_id) ? strdup(r->asset_id) : NULL;
	pthread_mutex_unlock(&g_lock);
	jstring s = newstr(env, v ? v : "");
	free(v);
	return s;
}

JNIEXPORT jint JNICALL J(generic_VGDrmAssetImpl, natGetSourceType)(JNIEnv *env, jobject self, jlong a) {
	record_t *r = asset_record(a);
	return r ? r->source : -1;
}

JNIEXPORT jlong JNICALL J(generic_VGDrmAssetImpl, natGetRecordId)(JNIEnv *env, jobject self, jlong a) {
	record_t *r = asset_record(a);
	return r ? r->id : 0;
}

JNIEXPORT jint JNICALL J(generic_VGDrmAssetImpl, natGetContentBitrate)(JNIEnv *env, jobject self, jlong a) {
	record_t *r = asset_record(a);
	return r ? r->bitrate : 0;
}

JNIEXPORT jstring JNICALL J(generic_VGDrmAssetImpl, natGetContentQuality)(JNIEnv *env, jobject self, jlong a) {
	pthread_mutex_lock(&g_lock);
	record_t *r = asset_record(a);
	char *v = (r && r->quality) ? strdup(r->quality) : NULL;
	pthread_mutex_unlock(&g_lock);
	jstring s = newstr(env, v ? v : "");
	free(v);
	return s;
}

JNIEXPORT jstring JNICALL J(generic_VGDrmAssetImpl, natGetCustomMetadataJSON)(JNIEnv *env, jobject self, jlong a) {
	pthread_mutex_lock(&g_lock);
	record_t *r = asset_record(a);
	char *v = (r && r->custom_json) ? strdup(r->custom_json) : NULL;
	pthread_mutex_unlock(&g_lock);
	jstring s = newstr(env, v ? v : "");
	free(v);
	return s;
}

/* the JSON must be one object: { ... } */
JNIEXPORT jint JNICALL J(generic_VGDrmAssetImpl, natSetCustomMetadataJSON)(JNIEnv *env, jobject self, jlong a, jstring json) {
	char *v = jstr(env, json);
	size_t n = v ? strlen(v) : 0;
	const char *b = v;
	while (n > 0 && (*b == ' ' || *b == '\t' || *b == '\n' || *b == '\r')) { b++; n--; }
	while (n > 0 && (b[n - 1] == ' ' || b[n - 1] == '\t' || b[n - 1] == '\n' || b[n - 1] == '\r')) n--;
	if (n > 0 && (n < 2 || b[0] != '{' || b[n - 1] != '}')) { free(v); return ST_METADATA_INVALID; }
	pthread_mutex_lock(&g_lock);
	record_t *r = asset_record(a);
	int rc = r ? 0 : ST_NO_LONGER_EXISTS;
	if (r) { free(r->custom_json); r->custom_json = v; v = NULL; }
	pthread_mutex_unlock(&g_lock);
	free(v);
	return rc;
}

/* value of "name" in the asset's metadata JSON (a string or a plain value) */
JNIEXPORT jstring JNICALL J(generic_VGDrmAssetImpl, natGetCustomMetadataByPropertyName)(JNIEnv *env, jobject self,
		jlong a, jstring name) {
	char *key = jstr(env, name), *val = NULL;
	pthread_mutex_lock(&g_lock);
	record_t *r = asset_record(a);
	if (r && r->custom_json && key) {
		size_t kl = strlen(key);
		char *quoted = malloc(kl + 3);
		sprintf(quoted, "\"%s\"", key);
		const char *p = strstr(r->custom_json, quoted);
		if (p) {
			p += kl + 2;
			while (*p == ' ' || *p == '\t' || *p == '\n' || *p == '\r') p++;
			if (*p == ':') {
				p++;
				while (*p == ' ' || *p == '\t' || *p == '\n' || *p == '\r') p++;
				if (*p == '"') {
					const char *e = ++p;
					while (*e && (*e != '"' || e[-1] == '\\')) e++;
					val = strndup(p, e - p);
				} else {
					size_t l = strcspn(p, ",}\n\r");
					while (l > 0 && p[l - 1] == ' ') l--;
					val = strndup(p, l);
				}
			}
		}
		free(quoted);
	}
	pthread_mutex_unlock(&g_lock);
	jstring s = newstr(env, val ? val : "");
	free(key); free(val);
	return s;
}

/* an asset has an expiry only with a licence; none was granted */
JNIEXPORT jint JNICALL J(generic_VGDrmAssetImpl, natGetTimeLeftToExpiry)(JNIEnv *env, jobject self, jlong a) {
	return 0;
}

JNIEXPORT jstring JNICALL J(generic_VGDrmAssetImpl, natExpirationDate)(JNIEnv *env, jobject self, jlong a) {
	return newstr(env, "");
}

JNIEXPORT jstring JNICALL J(generic_VGDrmAssetImpl, natGetHomeDomainId)(JNIEnv *env, jobject self, jlong a) {
	return newstr(env, "");
}

JNIEXPORT jlong JNICALL J(generic_VGDrmAssetImpl, natGetDuration)(JNIEnv *env, jobject self, jlong a) {
	record_t *r = asset_record(a);
	return r ? r->duration : 0;
}

JNIEXPORT jint JNICALL J(download_VGDrmDownloadAssetImpl, natGetDownloadState)(JNIEnv *env, jobject self, jlong a) {
	record_t *r = asset_record(a);
	return r ? r->state : DL_INITIALIZING;
}

JNIEXPORT jlong JNICALL J(download_VGDrmDownloadAssetImpl, natGetAvailableMilliSec)(JNIEnv *env, jobject self, jlong a) {
	record_t *r = asset_record(a);
	return r ? r->avail_ms : 0;
}

JNIEXPORT jlong JNICALL J(download_VGDrmDownloadAssetImpl, natGetAvailableKBytes)(JNIEnv *env, jobject self, jlong a) {
	record_t *r = asset_record(a);
	return r ? r->avail_kbytes : 0;
}

JNIEXPORT jint JNICALL J(download_VGDrmDownloadAssetImpl, natGetDownloadedFailureReason)(JNIEnv *env, jobject self, jlong a) {
	record_t *r = asset_record(a);
	return r ? r->failure_reason : 0;
}

JNIEXPORT jint JNICALL J(download_VGDrmDownloadAssetImpl, natGetDownloadedFailurePayload)(JNIEnv *env, jobject self, jlong a) {
	record_t *r = asset_record(a);
	return r ? r->failure_payload : 0;
}

/* ------------------------------------------------------------------ security */

JNIEXPORT jint JNICALL J(security_VGDrmOutputProtectionImpl, natOutputProtectionInit)(JNIEnv *env, jobject self) {
	g_op_initialized = 1;
	g_op_status = 1; /* no external output */
	return 0;
}

JNIEXPORT jint JNICALL J(security_VGDrmOutputProtectionImpl, natOutputProtectionClose)(JNIEnv *env, jobject self) {
	g_op_initialized = 0;
	return 0;
}

JNIEXPORT jint JNICALL J(security_VGDrmOutputProtectionImpl, natSetOutputProtectionStatus)(JNIEnv *env, jobject self, jint st) {
	if (!g_op_initialized || (st != 1 && st != 2 && st != 4)) return 1;
	g_op_status = st;
	return 0;
}

JNIEXPORT jint JNICALL J(security_VGDrmOutputProtectionImpl, natOutputProtectionPreventScreenCapture)(JNIEnv *env,
		jobject self, jobject window, jint flags) {
	if (window == NULL) return 1;
	g_op_secure_flags |= flags;
	return 0;
}

JNIEXPORT jint JNICALL J(security_VGDrmOutputProtectionImpl, natOutputProtectionAllowScreenCapture)(JNIEnv *env,
		jobject self, jobject window, jint flags) {
	if (window == NULL) return 1;
	g_op_secure_flags &= ~flags;
	return 0;
}

JNIEXPORT jlong JNICALL J(security_VGDrmSecureSessionImpl, natCreateSecureSession)(JNIEnv *env, jobject self) {
	pthread_mutex_lock(&g_lock);
	jlong h = 0;
	for (int i = 0; i < MAX_SECURE; i++) {
		if (!g_secure[i].used) {
			g_secure[i].used = 1;
			g_secure[i].last_status = ST_PROXIMITY_CHECK_ERROR;
			h = SECURE_BASE + i;
			break;
		}
	}
	pthread_mutex_unlock(&g_lock);
	return h;
}

/* a home-network session needs this device activated in a home domain: it is refused */
JNIEXPORT jint JNICALL J(security_VGDrmSecureSessionImpl, natOpenAsync)(JNIEnv *env, jobject self, jlong h, jstring ip, jint port) {
	secure_t *s = secure(h);
	if (!s) return HTTP_INVALID_HANDLE;
	setstr(&s->peer, env, ip);
	s->port = port;
	if (!s->peer || !*s->peer || port <= 0) return 1;
	s->state = 1;
	s->last_status = ST_USER_NOT_ACTIVATED;
	post(event(EV_PROXIMITY, h, ST_USER_NOT_ACTIVATED, 0));
	return 0;
}

JNIEXPORT jint JNICALL J(security_VGDrmSecureSessionImpl, natDoProximity)(JNIEnv *env, jobject self, jlong h) {
	secure_t *s = secure(h);
	if (!s) return HTTP_INVALID_HANDLE;
	return s->state == 1 ? ST_USER_NOT_ACTIVATED : ST_PROXIMITY_CHECK_ERROR;
}

JNIEXPORT jint JNICALL J(security_VGDrmSecureSessionImpl, natGetLastProximityStatus)(JNIEnv *env, jobject self, jlong h) {
	secure_t *s = secure(h);
	return s ? s->last_status : HTTP_INVALID_HANDLE;
}

JNIEXPORT jint JNICALL J(security_VGDrmSecureSessionImpl, natClose)(JNIEnv *env, jobject self, jlong h) {
	pthread_mutex_lock(&g_lock);
	secure_t *s = secure(h);
	if (s) { free(s->peer); memset(s, 0, sizeof(*s)); }
	pthread_mutex_unlock(&g_lock);
	return s ? 0 : HTTP_INVALID_HANDLE;
}

JNIEXPORT void JNICALL J(security_VGDrmSecureSessionManager, natRegisterSecureSessionListener)(JNIEnv *env, jobject self) {
	set_ref(env, &g_secure_manager, self);
}

JNIEXPORT void JNICALL J(security_VGDrmSecureSessionManager, natRemoveSecureSessionlistener)(JNIEnv *env, jobject self) {
	clear_ref(env, &g_secure_manager, self);
}

JNIEXPORT jlong JNICALL J(security_VGDrmSecureHttpConnectionImpl, natCreateSecureConnection)(JNIEnv *env, jobject self) {
	pthread_mutex_lock(&g_lock);
	jlong h = 0;
	for (int i = 0; i < MAX_HTTP; i++) {
		if (!g_http[i].used) {
			g_http[i].used = 1;
			g_http[i].canceled = 0;
			h = HTTP_BASE + i;
			break;
		}
	}
	pthread_mutex_unlock(&g_lock);
	return h;
}

/* the request runs on the agent's thread; the listener hears response, data and finish */
JNIEXPORT jint JNICALL J(security_VGDrmSecureHttpConnectionImpl, natOpenSecureConnection)(JNIEnv *env, jobject self,
		jint method, jstring host, jstring url, jint header_size, jbyteArray header, jint content_length,
		jobject listener, jlong h) {
	if (!http(h)) return HTTP_INVALID_HANDLE;
	if (method != 0 && method != 1) return -35651550;
	char *u = jstr(env, url);
	if (!u || (strncmp(u, "http://", 7) != 0)) { free(u); return HTTP_UNSUPPORTED_PROTOCOL; }
	event_t *ev = event(EV_HTTP, h, method, 0);
	ev->s1 = jstr(env, host);
	ev->s2 = u;
	if (header && header_size > 0) {
		ev->len = header_size;
		ev->data = malloc(header_size);
		(*env)->GetByteArrayRegion(env, header, 0, header_size, (jbyte *) ev->data);
	}
	ev->ref = (*env)->NewGlobalRef(env, listener);
	http(h)->canceled = 0;
	post(ev);
	return 0;
}

JNIEXPORT jint JNICALL J(security_VGDrmSecureHttpConnectionImpl, natCancelSecureConnection)(JNIEnv *env, jobject self, jlong h) {
	http_t *c = http(h);
	if (!c) return HTTP_INVALID_HANDLE;
	c->canceled = 1;
	return 0;
}

JNIEXPORT jint JNICALL J(security_VGDrmSecureHttpConnectionImpl, natDestroySecureConnection)(JNIEnv *env, jobject self, jlong h) {
	http_t *c = http(h);
	if (!c) return HTTP_INVALID_HANDLE;
	c->canceled = 1;
	c->used = 0;
	return 0;
}

/* ------------------------------------------------------------------ network and battery */

JNIEXPORT jint JNICALL J(network_NetworkReceiver, broadcasterInit)(JNIEnv *env, jobject self) {
	g_network_status = 0;
	return 0;
}

JNIEXPORT jint JNICALL J(network_NetworkReceiver, notifyclients)(JNIEnv *env, jobject self, jint status, jint bytes, jint packets) {
	g_network_status = status;
	return 0;
}

JNIEXPORT jint JNICALL J(battery_BatteryReceiver, notifyclients)(JNIEnv *env, jobject self, jint level, jint state, jint ok) {
	g_battery_level = level;
	g_battery_state = state;
	return 0;
}
