/*
 * Screen where the user types their area. On save, the text goes into the shared UserPreference as
 * town_name, is persisted, and the screen closes with RESULT_OK.
 */
package net.duohuo.magappx.main.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import net.duohuo.core.ioc.Ioc;
import net.duohuo.magappx.main.login.model.UserPreference;
import net.linfenjia.R;

/**
 * Sets the profile's area ("cityId" names its city): the typed area is saved as town_name, then
 * RESULT_OK.
 */
public class SetAddressActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_address);
        final EditText areaV = findViewById(R.id.area);
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same shared instance the rest of the app reads, so the new value is visible
                // at once.
                UserPreference userPreference = Ioc.get(UserPreference.class);
                // Stored as typed; an empty field saves an empty string.
                userPreference.town_name = areaV.getText().toString();
                // commit writes every public field of UserPreference, not only town_name.
                userPreference.commit();
                // No data Intent is returned; the caller reads the area from UserPreference.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
