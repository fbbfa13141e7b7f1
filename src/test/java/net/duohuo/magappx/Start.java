/*
 * Drives one full run of the app and dumps what it shows. It starts the local API server as the
 * HTTP proxy and copies system properties into the site config and user preference. It launches
 * MainActivity and answers the permission prompt. Depending on the properties, it then taps a
 * dialog button, fills the address screen or changes the city. Finally it prints every visible
 * non-empty text and writes the window to target/screen.png.
 */
package net.duohuo.magappx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;

import net.duohuo.core.ioc.Ioc;
import net.duohuo.magappx.main.MainActivity;
import net.duohuo.magappx.main.login.model.UserPreference;
import net.linfenjia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import server.ApiServer;

/**
 * The app's start under Robolectric, its host here; the README lists the settings it takes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        ApiServer server = AppHost.serve();
        SiteConfig site = Ioc.get(SiteConfig.class);
        // An unset property keeps the config's current value; both fields take strings, e.g.
        // -Dgrade=3.
        site.media_cms_administration_grade = System.getProperty("grade", site.media_cms_administration_grade);
        site.is_profile = System.getProperty("is_profile", site.is_profile);
        UserPreference user = Ioc.get(UserPreference.class);
        // Unlike the config fields, these are overwritten even when the property is absent, which
        // leaves them null; commit() runs before the activity is built.
        user.userId = System.getProperty("user");
        user.town_name = System.getProperty("town");
        user.commit();

        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Any value of permission other than denied, including none, grants.
        AppHost.answerPermissions(main, !"denied".equals(System.getProperty("permission")));
        // A condition that never holds makes await run all 100 rounds of 50 ms, about five seconds
        // of main-thread work, so network answers arrive before the next step.
        AppHost.await(() -> false);
        String dialog = System.getProperty("dialog");
        // 去设置 picks the positive button and any other value the negative one; a dialog must
        // already be showing, or the cast or getButton fails.
        if (dialog != null) {
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton("去设置".equals(dialog)
                    ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
            AppHost.await(() -> false);
            // The address screen is opened only when main has started an activity for a result.
            if (System.getProperty("area") != null && shadowOf(main).peekNextStartedActivityForResult() != null) {
                Activity setAddress = AppHost.open(main);
                ((EditText) setAddress.findViewById(R.id.area)).setText(System.getProperty("area"));
                setAddress.findViewById(R.id.save).performClick();
                // Hands the address screen's result code and intent back to main.
                AppHost.returnResult(main, setAddress);
                AppHost.await(() -> false);
            }
        }
        if (System.getProperty("change") != null) {
            ((ViewGroup) main.findViewById(R.id.listview)).getChildAt(0).performClick();
            Activity changeCity = AppHost.open(main);
            EditText search = changeCity.findViewById(R.id.search);
            search.setText(System.getProperty("change"));
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            AppHost.await(() -> false);
            ListView cities = changeCity.findViewById(R.id.list);
            // The last row is picked: row 0 is always the default city, so with a single match the
            // pick is that match.
            cities.performItemClick(null, cities.getCount() - 1, 0);
            AppHost.returnResult(main, changeCity);
            AppHost.await(() -> false);
        }

        View screen = main.getWindow().getDecorView();
        print(screen);
        // Dialog text lives in the dialog's own window, which the main decor view doesn't contain.
        if (ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing()) {
            print(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView());
        }
        // The image takes the decor view's laid-out size, and NATIVE graphics mode makes draw
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.stop();
    }

    /**
     * Depth-first walk that prints every shown TextView with text, buttons and edit texts
     * included; isShown also hides children of hidden groups.
     */
    static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
