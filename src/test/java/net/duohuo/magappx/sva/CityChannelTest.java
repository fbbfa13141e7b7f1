/*
 * Exercises the city channel page that MainActivity shows in its first tab. It covers how the city
 * is chosen from the location, the grade, a saved selection, the profile dialog and fallbacks. It
 * checks how that choice appears in the first tab and in CityPreference, and how many rows the
 * fragment's adapter gets from the local API server. LocationClient reports the address in the
 * location system property, which each test may change. Each test launches, then waits for a
 * dialog or a loaded page before asserting.
 */
package net.duohuo.magappx.sva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;

import net.duohuo.core.ioc.Ioc;
import net.duohuo.magappx.AppHost;
import net.duohuo.magappx.SiteConfig;
import net.duohuo.magappx.main.MainActivity;
import net.duohuo.magappx.main.login.model.UserPreference;
import net.linfenjia.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class CityChannelTest {
    ApiServer server;
    CityPreference cityPreference;
    SiteConfig siteConfig;
    ActivityController<MainActivity> controller;
    CityChannelFragment fragment;

    @Before
    public void setUp() throws IOException {
        server = AppHost.serve();
        // Set before launch because LocationClient reads it on every start(), as province, city,
        // district, town.
        System.setProperty("location", "山西省,临汾市,尧都区,屯里镇");
        cityPreference = Ioc.get(CityPreference.class);
        siteConfig = Ioc.get(SiteConfig.class);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("location");
    }

    /** Launches the app, answers the permission request and waits for a page or a dialog. */
    void launch(boolean grant) throws InterruptedException {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        AppHost.answerPermissions(controller.get(), grant);
        // Found two levels down: the activity's content fragment, then its child in
        // R.id.tab_content; the cast fails if that child is not the city channel.
        fragment = (CityChannelFragment) controller.get().getFragmentManager()
                .findFragmentById(android.R.id.content).getChildFragmentManager().findFragmentById(R.id.tab_content);
        // Stops at whichever comes first, a shown dialog or a filled adapter, or after five
        // seconds.
        AppHost.await(() -> ShadowAlertDialog.getLatestDialog() != null || loaded());
    }

    boolean loaded() {
        return fragment.adapter != null && fragment.adapter.getCount() > 0;
    }

    String tab() {
        return ((TextView) ((ViewGroup) controller.get().findViewById(R.id.tabs)).getChildAt(0)).getText().toString();
    }

    void assertShown(String city, String id, int rows) {
        assertEquals(city, tab());
        assertEquals(city, cityPreference.selectCity);
        assertEquals(id, cityPreference.selectCityId);
        assertEquals(rows, fragment.adapter.getCount());
    }

    void tapDialog(int button) throws InterruptedException {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        // Waits for the page to fill after the dialog is answered.
        AppHost.await(this::loaded);
    }

    @Test
    public void locatedCityPageIsLoaded() throws Exception {
        launch(true);
        // With the config's own grade, the city level of the address, 临汾市, id 1, is chosen.
        assertShown("临汾市", "1", 2);
        assertEquals("临汾市", fragment.cityName);
        // the operate_config block of a known type; the unknown one is left out
        assertEquals(1, fragment.topLayout.getChildCount());
    }

    @Test
    public void gradeChoosesTheLevelOfTheLocation() throws Exception {
        // Grade 3 takes the district, 尧都区; grade 4 in the next test takes the town, which the
        // lookup doesn't match, so the default city shows while locationCity still records 屯里镇.
        siteConfig.media_cms_administration_grade = "3";
        launch(true);
        assertShown("尧都区", "2", 1);
    }

    @Test
    public void unknownNameFallsBackToTheDefaultCity() throws Exception {
        siteConfig.media_cms_administration_grade = "4";
        launch(true);
        assertShown("临汾市", "1", 2);
        assertEquals("屯里镇", cityPreference.locationCity);
    }

    @Test
    public void savedSelectionWinsWhileTheLocationIsUnchanged() throws Exception {
        // A saved locationCity equal to the newly located 临汾市 counts as unchanged, so the saved
        // 霍州市, id 4, is kept.
        cityPreference.locationCity = "临汾市";
        cityPreference.selectCity = "霍州市";
        cityPreference.selectCityId = "4";
        launch(true);
        // 霍州市 has no items: the empty-state row
        assertShown("霍州市", "4", 1);
        assertNull(fragment.adapter.getItem(0));
    }

    @Test
    public void deniedPermissionAndProfileDialogCancelledTakeTheDefaultCity() throws Exception {
        // is_profile 1 with location denied brings up a dialog, and its negative button settles on
        // the default city.
        siteConfig.is_profile = "1";
        launch(false);
        tapDialog(DialogInterface.BUTTON_NEGATIVE);
        assertShown("临汾市", "1", 2);
    }

    @Test
    public void profileAreaIsSetThenLookedUp() throws Exception {
        siteConfig.is_profile = "1";
        Ioc.get(UserPreference.class).userId = "7";
        launch(false);
        // The positive button leads to the address screen; the saved 尧都区 comes back and is looked
        // up, so the wait covers both the tab changing and the page loading.
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        Activity setAddress = AppHost.open(controller.get());
        ((EditText) setAddress.findViewById(R.id.area)).setText("尧都区");
        setAddress.findViewById(R.id.save).performClick();
        AppHost.returnResult(controller.get(), setAddress);
        AppHost.await(() -> "尧都区".equals(tab()) && loaded());
        assertShown("尧都区", "2", 1);
    }

    @Test
    public void profileTownIsLookedUpWithoutDialog() throws Exception {
        siteConfig.is_profile = "1";
        // A town already in the user profile is looked up directly, so no dialog appears.
        Ioc.get(UserPreference.class).town_name = "尧都区";
        launch(false);
        assertShown("尧都区", "2", 1);
    }

    @Test
    public void changedCityIsSavedAndLoaded() throws Exception {
        launch(true);
        // Row 0 of the list opens the city picker with the current city in its city extra.
        fragment.listview.getChildAt(0).performClick();
        Activity changeCity = AppHost.open(controller.get());
        assertEquals("临汾市", changeCity.getIntent().getStringExtra("city"));
        ListView cities = changeCity.findViewById(R.id.list);
        EditText search = changeCity.findViewById(R.id.search);
        search.setText("霍州");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Row 0 is always the default city, so the match 霍州市 is row 1, which is then picked.
        AppHost.await(() -> cities.getCount() == 2 && "霍州市".equals(cities.getItemAtPosition(1)));
        assertEquals("临汾市", cities.getItemAtPosition(0));
        cities.performItemClick(null, 1, 1);
        AppHost.returnResult(controller.get(), changeCity);
        // 霍州市's null empty-state item marks that the new page has loaded.
        AppHost.await(() -> fragment.adapter.getItem(0) == null);
        assertShown("霍州市", "4", 1);
    }

    @Test
    public void resumeLocatesAgainOnceAllowed() throws Exception {
        launch(false);
        assertEquals("未知", fragment.cityName);
        // A new address with empty district and town; after granting and resuming, cityName
        // follows it while the shown selection stays 临汾市, id 1.
        System.setProperty("location", "山西省,霍州市,,");
        shadowOf(controller.get().getApplication()).grantPermissions(CityChannelFragment.PERMISSIONS);
        controller.pause().resume();
        AppHost.await(() -> "霍州市".equals(fragment.cityName));
        assertEquals("霍州市", fragment.cityName);
        assertShown("临汾市", "1", 2);
    }

    @Test
    public void failedLookupTakesTheDefaultCity() throws Exception {
        // Points the proxy away from the server so the lookup fails; the tab falls back to 临汾市,
        // and the located city is still recorded.
        System.setProperty("http.proxyPort", "1");
        launch(true);
        assertEquals("临汾市", tab());
        assertEquals(2, fragment.listview.getHeaderViewsCount());
        assertEquals("临汾市", cityPreference.locationCity);
    }

    @Test
    public void tabNameIsTheSelectionOrTheUrlsCity() {
        // The cityName parameter is percent-encoded; getCityTabName returns it only while no city
        // is selected, and a saved selection wins.
        String url = "magapp://cityChannel?cityName=%E4%B8%B4%E6%B1%BE%E5%B8%82&cityId=1";
        assertEquals("临汾市", CityChannelFragment.getCityTabName(url));
        cityPreference.selectCity = "霍州市";
        assertEquals("霍州市", CityChannelFragment.getCityTabName(url));
    }
}
