package net.duohuo.magappx.main.login.model;

import android.content.Context;

import net.duohuo.core.preference.Preference;

/**
 * Fields have no initial values, so the loaded ones are kept.
 */
public class UserPreference extends Preference {
    /** The signed-in user, or empty. */
    public String userId;
    /** The area set in the profile, and its city. */
    public String town_name;
    public String city_id;

    /**
     * The Context constructor lets Ioc build the shared instance.
     */
    public UserPreference(Context context) {
        super(context);
    }
}
