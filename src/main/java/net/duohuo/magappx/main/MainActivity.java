/*
 * Entry activity that shows IndexFragment full-screen.
 */
package net.duohuo.magappx.main;

import android.app.Activity;
import android.os.Bundle;

import net.duohuo.magappx.index.IndexFragment;

/**
 * The launcher: shows the tab host.
 */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores IndexFragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, new IndexFragment()).commit();
        }
    }
}
