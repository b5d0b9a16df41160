// Stand-in for net.tsz.afinal.FinalHttp (afinal 0.5), written for this app.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads files with HttpURLConnection on a background thread. */
public class FinalHttp {
    private final Handler main = new Handler(Looper.getMainLooper());

    /** GETs url into the file target; the callback hears of it on the main thread. */
    public void download(final String url, final String target, final AjaxCallBack<File> callBack) {
        main.post(callBack::onStart);
        new Thread(() -> {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                final int code = conn.getResponseCode();
                if (code >= 300) {
                    final String msg = conn.getResponseMessage();
                    main.post(() -> callBack.onFailure(new IOException("HTTP " + code), code, msg));
                    return;
                }
                final long total = conn.getContentLengthLong();
                File file = new File(target);
                if (file.getParentFile() != null) file.getParentFile().mkdirs();
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    long done = 0;
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        done += n;
                        final long current = done;
                        main.post(() -> callBack.onLoading(total, current));
                    }
                }
                main.post(() -> callBack.onSuccess(file));
            } catch (final IOException | RuntimeException e) {
                main.post(() -> callBack.onFailure(e, 0, e.getMessage()));
            } finally {
                if (conn != null) conn.disconnect();
            }
        }).start();
    }
}
