// Stand-in for net.tsz.afinal.FinalBitmap (afinal 0.5), written for this app.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/** Shows images in ImageViews: http(s) URLs through Picasso, anything else as a local file path. */
public class FinalBitmap {
    private final Context context;
    private int loadingImage;
    private int loadfailImage;
    private boolean skipCache;

    private FinalBitmap(Context context) {
        this.context = context.getApplicationContext();
    }

    public static FinalBitmap create(Context context) {
        return new FinalBitmap(context);
    }

    public FinalBitmap configLoadingImage(int resId) {
        loadingImage = resId;
        return this;
    }

    public FinalBitmap configLoadfailImage(int resId) {
        loadfailImage = resId;
        return this;
    }

    /** The next display fetches its image again instead of taking a cached copy. */
    public void clearDiskCache() {
        skipCache = true;
    }

    /** Does nothing for an empty uri or a view that is not an ImageView. */
    public void display(View imageView, String uri) {
        if (!(imageView instanceof ImageView) || TextUtils.isEmpty(uri)) return;
        ImageView view = (ImageView) imageView;
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            RequestCreator request = Picasso.with(context).load(uri);
            if (loadingImage != 0) request.placeholder(loadingImage);
            if (loadfailImage != 0) request.error(loadfailImage);
            if (skipCache) {
                request.memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE);
                skipCache = false;
            }
            request.into(view);
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(uri);
        if (bitmap != null) view.setImageBitmap(bitmap);
        else if (loadfailImage != 0) view.setImageResource(loadfailImage);
    }
}
