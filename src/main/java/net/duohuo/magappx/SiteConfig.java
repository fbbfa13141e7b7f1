package net.duohuo.magappx;

import android.content.Context;

import net.linfenjia.R;

/**
 * The site's settings, shipped in res/values/strings.xml.
 */
public class SiteConfig {
    /** Which level of a location names the city: 1 province, 2 (or empty) city, 3 district, 4 town. */
    public String media_cms_administration_grade;
    /** "1" when the site asks users for their area in their profile. */
    public String is_profile;

    /**
     * Taking a Context lets Ioc build the shared instance; the values are read once, here.
     */
    public SiteConfig(Context context) {
        media_cms_administration_grade = context.getString(R.string.media_cms_administration_grade);
        is_profile = context.getString(R.string.is_profile);
    }
}
