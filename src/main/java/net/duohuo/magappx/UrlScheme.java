/*
 * Url helpers: a naive split of a url's query into a Bundle of strings, and opening a url with
 * whatever app handles it.
 */
package net.duohuo.magappx;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class UrlScheme {
    /**
     * The url's query parameters, as written: callers decode what they need.
     */
    public static Bundle getParamMap(String url) {
        Bundle params = new Bundle();
        // Everything after the first '?' counts as the query; a '#' part is not cut off.
        int start = url.indexOf('?');
        if (start >= 0) {
            for (String pair : url.substring(start + 1).split("&")) {
                int equals = pair.indexOf('=');
                // Pairs without '=' or with an empty key are skipped. For "a?x=1&y=&=z&w", x is
                // "1", y is "", and nothing else is kept. A repeated key keeps its last value.
                if (equals > 0) {
                    params.putString(pair.substring(0, equals), pair.substring(equals + 1));
                }
            }
        }
        return params;
    }

    public static void toUrl(Context context, String url) {
        // If no app handles the url, startActivity throws ActivityNotFoundException.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
