// Stand-in for Fast Android Networking's request: a file download run through OkHttp on the
// AndroidNetworking worker thread, written to a temp file and renamed into place on success.
package com.androidnetworking;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

public class ANRequest {
    private final String url;
    private final String dirPath;
    private final String fileName;
    private DownloadProgressListener progressListener;

    ANRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public static class DownloadBuilder {
        private final String url;
        private final String dirPath;
        private final String fileName;

        DownloadBuilder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public DownloadBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(url, dirPath, fileName);
        }
    }

    public ANRequest setDownloadProgressListener(DownloadProgressListener listener) {
        progressListener = listener;
        return this;
    }

    public void startDownload(final DownloadListener listener) {
        AndroidNetworking.worker.execute(new Runnable() {
            @Override
            public void run() {
                ANError error = null;
                try {
                    download();
                } catch (Exception e) {
                    error = new ANError(e.toString());
                }
                final ANError result = error;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            listener.onDownloadComplete();
                        } else {
                            listener.onError(result);
                        }
                    }
                });
            }
        });
    }

    private void download() throws IOException {
        File dir = new File(dirPath);
        dir.mkdirs();
        File tmp = new File(dir, fileName + ".tmp");
        Request request = new Request.Builder().url(url).build();
        try (Response response = AndroidNetworking.client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + url);
            }
            final long total = response.body().contentLength();
            long done = 0;
            byte[] buf = new byte[8192];
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    final long sofar = done;
                    if (progressListener != null) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                progressListener.onProgress(sofar, total);
                            }
                        });
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            tmp.delete();
            throw e;
        }
        if (!tmp.renameTo(new File(dir, fileName))) {
            tmp.delete();
            throw new IOException("cannot rename " + tmp);
        }
    }

    private static void post(Runnable r) {
        AndroidNetworking.mainHandler.post(r);
    }
}
