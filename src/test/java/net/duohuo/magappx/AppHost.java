package net.duohuo.magappx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import server.ApiServer;

/**
 * The host's part of a run or a test (Android's, Robolectric's here): the API stand-in on loopback
 * as the JVM's HTTP proxy, the system's answers to the app, and waiting for network answers.
 */
public class AppHost {
    public static ApiServer serve() throws IOException {
        // The path is relative to the working directory, so runs must start from the project root.
        ApiServer server = ApiServer.start(new File("stubs/server/data.json"));
        // Every plain-HTTP URL, whatever its host, now goes to this server. It must be set before
        // the app's first request. The port is the free one the server took on start.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    /** Answers the activity's permission request as the user would. */
    public static void answerPermissions(Activity activity, boolean grant) {
        // This takes the request off the queue, so it must be the activity's next
        // started-for-result intent.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Grants are recorded before the result arrives, so a permission check in the result
        // callback already sees them.
        if (grant) {
            shadowOf(activity.getApplication()).grantPermissions(names);
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /** Starts the screen that the activity asked for with startActivityForResult. */
    public static Activity open(Activity activity) throws ClassNotFoundException {
        // Only peeked, so returnResult can still take this request later.
        Intent intent = shadowOf(activity).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** Hands the finished screen's result back to the activity that asked for it. */
    public static void returnResult(Activity activity, Activity finished) {
        // Consumes the request that open peeked. The code and intent are whatever the finished
        // screen set.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Runs the main thread's work until done holds, for five seconds at most. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // 100 rounds of 50 ms make the five seconds. done is checked before each round, so
        // await(() -> false) always waits the whole time. A timeout doesn't fail; callers assert
        // afterwards.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
