/*
 * Tab host fragment with a single tab. It parses cityName, cityId and index from the query of the
 * shipped tab url, passes them as arguments to a CityChannelFragment in the content area, and adds
 * one title view to the tab row.
 */
package net.duohuo.magappx.index;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.duohuo.magappx.UrlScheme;
import net.duohuo.magappx.sva.CityChannelFragment;
import net.linfenjia.R;

/**
 * The tab host: a row of tab titles above the shown tab, here the city channel of the shipped tab
 * url (R.string.city_tab_url).
 */
public class IndexFragment extends Fragment {
    ViewGroup tabsV;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_index, container, false);
        tabsV = view.findViewById(R.id.tabs);
        // The shipped url must carry an index parameter; without it parseInt receives null and
        // throws NumberFormatException.
        String url = getString(R.string.city_tab_url);
        Bundle params = UrlScheme.getParamMap(url);
        Bundle arguments = new Bundle();
        arguments.putString("cityName", params.getString("cityName"));
        arguments.putString("cityId", params.getString("cityId"));
        arguments.putInt("index", Integer.parseInt(params.getString("index")));
        TextView tabV = new TextView(getActivity());
        tabV.setText(CityChannelFragment.getCityTabName(url));
        tabsV.addView(tabV);
        CityChannelFragment fragment = new CityChannelFragment();
        fragment.setArguments(arguments);
        fragment.setUserVisibleHint(true);
        // The child fragment goes into R.id.tab_content inside this fragment's own layout.
        getChildFragmentManager().beginTransaction().add(R.id.tab_content, fragment).commit();
        return view;
    }

    /**
     * index is the child position in the tab row, and only 0 exists here. tabsV is null until
     * onCreateView has run.
     */
    public void updateTab(int index, String name) {
        ((TextView) tabsV.getChildAt(index)).setText(name);
    }
}
