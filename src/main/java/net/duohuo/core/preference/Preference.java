package net.duohuo.core.preference;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Field;

/**
 * Settings kept in SharedPreferences: a subclass's public String fields are loaded when it is made
 * and saved by commit(). Subclasses give their fields no initial values, which would overwrite the
 * loaded ones.
 */
public abstract class Preference {
    private final SharedPreferences preferences;

    protected Preference(Context context) {
        // The file is named after the subclass's simple name, so two subclasses with the same
        // simple name share one file.
        preferences = context.getSharedPreferences(getClass().getSimpleName(), Context.MODE_PRIVATE);
        try {
            // All public fields, inherited ones too, must be String; set throws
            // IllegalArgumentException for any other type.
            for (Field field : getClass().getFields()) {
                // A key never saved loads as null.
                field.set(this, preferences.getString(field.getName(), null));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public void commit() {
        SharedPreferences.Editor editor = preferences.edit();
        try {
            for (Field field : getClass().getFields()) {
                // A null field is saved as null, which SharedPreferences treats as a removal.
                editor.putString(field.getName(), (String) field.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // Writes to disk before returning, on the calling thread.
        editor.commit();
    }
}
