package net.duohuo.magappx.sva;

import android.content.Context;

import net.duohuo.core.preference.Preference;

public class CityPreference extends Preference {
    /** The city chosen for the channel, by name and id. */
    public String selectCity;
    /**
     * Kept in step with selectCity; the tests check name and id together after each pick.
     */
    public String selectCityId;
    /** The name that the last location gave. */
    public String locationCity;

    public CityPreference(Context context) {
        super(context);
    }
}
