/*
 * Screen listing the names of a circle's members. It reads circle_id and fid from its Intent and
 * sends them to a fixed API url. When the answer arrives on the main thread, one row per member is
 * added to the list adapter.
 */
package net.duohuo.magappx.circle.forum;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;

import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;
import net.duohuo.core.util.SafeJsonUtil;

/**
 * The thread member screen: lists the names of the members of a circle ("circle_id", "fid").
 */
public class ThreadMemberActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts empty; rows appear only when the answer arrives.
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView listV = new ListView(this);
        listV.setAdapter(adapter);
        setContentView(listV);
        Net net = Net.url("http://api.example/mag/circle/v1/show/circleMember");
        // A missing extra is sent as the text "null", since Net stringifies the value.
        net.param("circle_id", getIntent().getStringExtra("circle_id"));
        net.param("fid", getIntent().getStringExtra("fid"));
        net.get(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                // The success flag is not checked; a failed request gives an empty array, so the
                // screen stays empty without a message.
                JSONArray members = result.getList();
                for (int i = 0; i < members.size(); i++) {
                    // A member without a name adds an empty row.
                    adapter.add(SafeJsonUtil.getString(members.getJSONObject(i), "name"));
                }
            }
        });
    }
}
