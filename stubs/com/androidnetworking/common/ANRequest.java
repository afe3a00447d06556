// Stand-in for Fast Android Networking's ANRequest (com.androidnetworking.common) with its
// PostRequestBuilder and DownloadBuilder, which no registry reachable here serves. Only the members
// the app calls. The work is real: java.net.HttpURLConnection on a background executor, every
// callback posted to the main looper. The Java system property androidnetworking.hosts
// ("from=to,from=to") rewrites a URL that starts with a "from" prefix to start with "to" instead.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class ANRequest {

    private static final String HOSTS_PROPERTY = "androidnetworking.hosts";

    private static final Executor EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "androidnetworking");
        thread.setDaemon(true);
        return thread;
    });

    private final String url;
    private final Map<String, String> bodyParameters;
    private final String dirPath;
    private final String fileName;
    /**
     * The priority is stored but never read, so every request starts at once on the cached pool,
     * unlike the library, which orders queued requests by priority.
     */
    private final Priority priority;
    private DownloadProgressListener downloadProgressListener;

    private ANRequest(String url, Map<String, String> bodyParameters, String dirPath, String fileName,
                      Priority priority) {
        this.url = url;
        this.bodyParameters = bodyParameters;
        this.dirPath = dirPath;
        this.fileName = fileName;
        this.priority = priority;
    }

    // Generic only so that callers may write the diamond; the type argument is not used.
    public static final class PostRequestBuilder<T> {
        private final String url;
        private final Map<String, String> bodyParameters = new LinkedHashMap<>();
        private Priority priority = Priority.MEDIUM;

        public PostRequestBuilder(String url) {
            this.url = url;
        }

        public PostRequestBuilder<T> addBodyParameter(String key, String value) {
            bodyParameters.put(key, value);
            return this;
        }

        public PostRequestBuilder<T> setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(url, new LinkedHashMap<>(bodyParameters), null, null, priority);
        }
    }

    public static final class DownloadBuilder {
        private final String url;
        private final String dirPath;
        private final String fileName;
        private Priority priority = Priority.MEDIUM;

        public DownloadBuilder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public DownloadBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(url, new LinkedHashMap<>(), dirPath, fileName, priority);
        }
    }

    // Sends the body parameters as a form POST and hands the reply, parsed, to the listener.
    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        EXECUTOR.execute(() -> {
            try {
                final JSONObject response = new JSONObject(postForm());
                onMainThread(() -> listener.onResponse(response));
            } catch (IOException | JSONException | RuntimeException e) {
                // On a non-2xx reply the body is never read and only an IOException naming the
                // status is wrapped, unlike the library, which passes the error code and body on
                // its ANError.
                final ANError error = new ANError(e);
                onMainThread(() -> listener.onError(error));
            }
        });
    }

    public ANRequest setDownloadProgressListener(DownloadProgressListener listener) {
        this.downloadProgressListener = listener;
        return this;
    }

    // Writes the URL's bytes to dirPath/fileName; a failed download leaves no file behind.
    public void startDownload(final DownloadListener listener) {
        EXECUTOR.execute(() -> {
            File file = new File(dirPath, fileName);
            try {
                download(file);
                onMainThread(listener::onDownloadComplete);
            } catch (IOException | RuntimeException e) {
                file.delete();
                final ANError error = new ANError(e);
                onMainThread(() -> listener.onError(error));
            }
        });
    }

    private String postForm() throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> parameter : bodyParameters.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(parameter.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(parameter.getValue()), "UTF-8"));
        }
        byte[] body = form.toString().getBytes(StandardCharsets.UTF_8);
        HttpURLConnection connection = open();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            checkStatus(connection);
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                copy(in, reply, false, -1);
            }
            return new String(reply.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    private void download(File file) throws IOException {
        HttpURLConnection connection = open();
        try {
            checkStatus(connection);
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("Cannot create " + dir);
            }
            long total = connection.getContentLengthLong();
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(file)) {
                copy(in, out, true, total);
            }
        } finally {
            connection.disconnect();
        }
    }

    // Copies in to out, reporting progress to the download listener when asked to.
    private void copy(InputStream in, OutputStream out, boolean report, long total) throws IOException {
        byte[] buffer = new byte[16 * 1024];
        long done = 0;
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            done += read;
            final DownloadProgressListener listener = downloadProgressListener;
            if (report && listener != null) {
                final long bytesDownloaded = done;
                onMainThread(() -> listener.onProgress(bytesDownloaded, total));
            }
        }
    }

    private HttpURLConnection open() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(rewrite(url)).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        return connection;
    }

    private static void checkStatus(HttpURLConnection connection) throws IOException {
        int status = connection.getResponseCode();
        if (status < 200 || status > 299) {
            throw new IOException("HTTP " + status + " from " + connection.getURL());
        }
    }

    // Applies the first matching from=to pair of the hosts property; no property, no change.
    static String rewrite(String url) {
        String hosts = System.getProperty(HOSTS_PROPERTY);
        if (hosts == null || url == null) {
            return url;
        }
        for (String pair : hosts.split(",")) {
            int equals = pair.indexOf('=');
            if (equals <= 0) {
                continue;
            }
            String from = pair.substring(0, equals).trim();
            if (url.startsWith(from)) {
                return pair.substring(equals + 1).trim() + url.substring(from.length());
            }
        }
        return url;
    }

    private static void onMainThread(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
