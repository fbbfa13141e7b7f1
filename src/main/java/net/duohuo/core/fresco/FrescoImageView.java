package net.duohuo.core.fresco;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import java.io.InputStream;
import java.net.URL;

/**
 * An ImageView that loads its picture from a url off the main thread; the placeholder shows until
 * it arrives, or for good when it fails.
 */
public class FrescoImageView extends ImageView {
    private String url;
    private boolean circle;
    private float radius;

    public FrescoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadView(String url, int placeholder) {
        loadView(url, placeholder, false);
    }

    /**
     * @param circle true for a round head
     */
    public void loadView(final String url, int placeholder, boolean circle) {
        // Stored before the download starts so the answer can be checked against the latest
        // request.
        this.url = url;
        this.circle = circle;
        // Stays shown when the url is empty or the download fails.
        setImageResource(placeholder);
        // An empty url also makes any earlier pending download be dropped, since this.url no
        // longer matches it.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Views may only be changed on the main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Network access on the main thread is refused by Android.
                final Bitmap bitmap = download(url);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // a later loadView may have asked for another picture meanwhile
                        if (bitmap != null && url.equals(FrescoImageView.this.url)) {
                            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
                            // circle and radius are read when the picture arrives, so asCircle
                            // called after loadView still applies.
                            if (FrescoImageView.this.circle) {
                                drawable.setCircular(true);
                            } else {
                                // radius is 0 unless asCircle was called, which gives square
                                // corners.
                                drawable.setCornerRadius(radius);
                            }
                            setImageDrawable(drawable);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Rounds the corners of the loaded picture by radius pixels.
     */
    public void asCircle(float radius) {
        this.radius = radius;
    }

    /**
     * Any failure, such as a bad url, a network error or a body that is not an image, gives null.
     */
    private static Bitmap download(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
