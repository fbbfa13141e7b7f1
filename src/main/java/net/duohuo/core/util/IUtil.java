/*
 * Screen-size helpers: the system display height in pixels, and a conversion from dp to pixels.
 */
package net.duohuo.core.util;

import android.content.Context;
import android.content.res.Resources;

public class IUtil {
    public static int getDisplayHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
