/*
 * Checks two circle views against the local API server. The forum header is checked for its texts,
 * fan slots, join and leave round trip, signed-out toast, description choice and light mode.
 * CircleSortDataView rows are checked for their card backgrounds and link taps. Each test gets a
 * fresh server and a bare Activity to host the views. Tests that need a signed-in user set the
 * user id on UserPreference themselves.
 */
package net.duohuo.magappx.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.Arrays;

import net.duohuo.core.dataview.DataView;
import net.duohuo.core.ioc.Ioc;
import net.duohuo.magappx.AppHost;
import net.duohuo.magappx.circle.circle.dataview.CircleSortDataView;
import net.duohuo.magappx.circle.circle.model.CircleItem;
import net.duohuo.magappx.circle.forum.ThreadMemberActivity;
import net.duohuo.magappx.circle.forum.dataview.ForumBasicInfomationDataView;
import net.duohuo.magappx.main.login.model.UserPreference;
import net.linfenjia.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class CircleViewsTest {
    /**
     * Circle 7 with an empty short description, so des is shown, plus one moderator and two fans.
     */
    static final String CIRCLE = "{id:7,name:'摄影圈',simple_des:'',des:'爱拍照的人',isjoined:false,circle_active_list:"
            + "{circle_id:'7',fid:'',moderators:[{name:'老张'}],fans_list:[{head:''},{head:''}]}}";
    ApiServer server;
    Activity activity;

    @Before
    public void setUp() throws Exception {
        server = AppHost.serve();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Both flags are set before setData, so binding already sees them.
     */
    ForumBasicInfomationDataView header(String json) {
        ForumBasicInfomationDataView header = new ForumBasicInfomationDataView(activity);
        header.isShowBasicInformationAndActiveUser(true, true);
        header.setData(JSON.parseObject(json));
        return header;
    }

    /**
     * The generic return lets callers assign to any view type without a cast; a mismatched type
     * throws ClassCastException at the assignment.
     */
    static <T extends View> T view(DataView<?> dataView, int id) {
        return dataView.getRootView().findViewById(id);
    }

    /** Taps the view and lets the tap's posted work run, as ButterKnife's debouncing needs. */
    static void click(DataView<?> dataView, int id) {
        view(dataView, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(DataView<?> dataView, int id) {
        return ((TextView) view(dataView, id)).getText().toString();
    }

    @Test
    public void headerShowsTheCircleAndJoinsAndLeavesIt() throws Exception {
        ForumBasicInfomationDataView header = header(CIRCLE);
        assertEquals("摄影圈", text(header, R.id.info));
        assertEquals("爱拍照的人", text(header, R.id.create_time));
        assertEquals("加入", text(header, R.id.add));
        assertEquals("老张", text(header, R.id.host_name));
        ViewGroup fans = view(header, R.id.fans_layout);
        // With two fans in the data, slot 1 is shown and slot 2 hidden.
        assertEquals(View.VISIBLE, fans.getChildAt(1).getVisibility());
        assertEquals(View.GONE, fans.getChildAt(2).getVisibility());

        // Set after binding, which is enough because the sign-in check happens on tap; the
        // server's joined state confirms each request reached it.
        Ioc.get(UserPreference.class).userId = "1";
        click(header, R.id.add);
        // await gives up silently after five seconds, so the server assertion that follows is what
        // fails if the answer never comes.
        AppHost.await(() -> header.getData().getBooleanValue("isjoined"));
        assertTrue(server.joined("7"));
        assertEquals(View.GONE, view(header, R.id.add).getVisibility());
        click(header, R.id.add);
        AppHost.await(() -> !header.getData().getBooleanValue("isjoined"));
        assertFalse(server.joined("7"));
    }

    @Test
    public void signedOutOrRejectedTapKeepsTheState() throws InterruptedException {
        // Id 9 is meant to be refused by the server; the first tap, signed out, only shows the
        // login toast.
        ForumBasicInfomationDataView header = header(CIRCLE.replace("id:7", "id:9"));
        click(header, R.id.add);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        Ioc.get(UserPreference.class).userId = "1";
        click(header, R.id.add);
        // Waits the full five seconds so a late answer would have had time to flip isjoined before
        // the check.
        AppHost.await(() -> false);
        assertFalse(header.getData().getBooleanValue("isjoined"));
    }

    @Test
    public void headerPrefersTheShortDescriptionAndHidesAMissingHost() {
        // With both descriptions present, simple_des wins; an empty circle_active_list has no
        // moderators, so host_layout is hidden.
        ForumBasicInfomationDataView header = header("{name:'a',simple_des:'短',des:'长',circle_active_list:{}}");
        assertEquals("短", text(header, R.id.create_time));
        assertEquals(View.GONE, view(header, R.id.host_layout).getVisibility());
        header.lightMode();
        assertEquals(Color.WHITE, ((TextView) view(header, R.id.info)).getCurrentTextColor());
    }

    @Test
    public void activeUsersOpenTheMembersAndShowBoxCallsBack() throws InterruptedException {
        ForumBasicInfomationDataView header = header(CIRCLE);
        boolean[] called = {false};
        header.setCallback(() -> called[0] = true);
        // show_box only runs the callback; active_user starts ThreadMemberActivity with circle 7's
        // id.
        click(header, R.id.show_box);
        assertTrue(called[0]);
        click(header, R.id.active_user);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("7", intent.getStringExtra("circle_id"));
        assertEquals(ThreadMemberActivity.class.getName(), intent.getComponent().getClassName());
        // The members screen's list is the content view's first child; its rows come from
        // circleMember, and the data for circle 7 is expected to give two members, 小王 first.
        ListView members = (ListView) ((ViewGroup) Robolectric.buildActivity(ThreadMemberActivity.class, intent)
                .setup().get().findViewById(android.R.id.content)).getChildAt(0);
        AppHost.await(() -> members.getCount() == 2);
        assertEquals("小王", members.getItemAtPosition(0));
    }

    @Test
    public void rowsTakeTheirCardAndOpenTheirLink() {
        // Three items in one adapter give the top, middle and bottom cards by position; the last
        // step rebinds row 0 to a one-item adapter, which gives the fully rounded card.
        CircleItem[] items = new CircleItem[3];
        CircleSortDataView[] rows = new CircleSortDataView[3];
        ArrayAdapter<CircleItem> adapter = new ArrayAdapter<>(activity, 0, items);
        int[] cards = {R.drawable.bg_global_card_round_top, R.drawable.bg_global_card_round_mid,
                R.drawable.bg_global_card_round_bottom};
        for (int i = 0; i < 3; i++) {
            // Row 2 gets an empty link, so tapping it starts nothing and leaves hasNewMsg set,
            // while row 0's tap opens its link and clears the flag.
            items[i] = JSON.parseObject("{name:'圈" + i + "',hasNewMsg:true,link:'" + (i == 2 ? "" : "http://a.example/" + i) + "'}",
                    CircleItem.class);
            rows[i] = new CircleSortDataView(activity);
            rows[i].setData(items[i], i, adapter);
            // getCreatedFromResId gives the drawable resource the background was loaded from.
            assertEquals(cards[i], shadowOf(view(rows[i], R.id.item_view).getBackground()).getCreatedFromResId());
        }
        assertEquals("圈0", text(rows[0], R.id.name));
        click(rows[0], R.id.item_view);
        assertEquals("http://a.example/0", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(items[0].hasNewMsg);
        click(rows[2], R.id.item_view);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(items[2].hasNewMsg);

        rows[0].setData(items[0], 0, new ArrayAdapter<>(activity, 0, Arrays.asList(items[0])));
        assertEquals(R.drawable.bg_global_card_round,
                shadowOf(view(rows[0], R.id.item_view).getBackground()).getCreatedFromResId());
    }
}
