package net.duohuo.magappx.main.indextab;

import android.app.Fragment;

/**
 * The base of the fragments that IndexFragment shows as tabs.
 */
public class TabFragment extends Fragment {
}
