// Stand-in for com.blankj.utilcode.util.UriUtils (AndroidUtilCode), written for this app.
package com.blankj.utilcode.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class UriUtils {
    /**
     * The file behind a uri: a file uri's path, a content uri's DATA column, or else a copy of its
     * stream in the cache directory. Null when none of these works.
     */
    public static File uri2File(Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return new File(uri.getPath());
        ContentResolver resolver = Utils.getApp().getContentResolver();
        try (Cursor c = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (c != null && c.moveToFirst() && c.getString(0) != null) return new File(c.getString(0));
        } catch (RuntimeException ignored) {
            // no DATA column: fall back to a copy
        }
        File copy = new File(Utils.getApp().getCacheDir(), "uri_" + System.currentTimeMillis());
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            if (in == null) return null;
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return copy;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
