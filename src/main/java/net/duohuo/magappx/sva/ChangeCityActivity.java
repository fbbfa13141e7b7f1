/*
 * Shows cities to choose from for the caller. At start and on every editor action it asks the
 * getLocationCity endpoint for cities matching the typed name. It then rebuilds the list with the
 * intent's default city placed first. A tap returns that row's name and id and closes the screen.
 * The cities array and the adapter are filled in the same order, so a list position indexes
 * straight into cities.
 */
package net.duohuo.magappx.sva;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;
import net.linfenjia.R;

/**
 * Picks the channel's city from the default one ("defName", "defId") and those the server finds
 * for the typed name, at first the located one ("city"); a pick returns RESULT_OK with "name" and
 * "id".
 */
public class ChangeCityActivity extends Activity {
    /**
     * Replaced by a new array on every answer, never appended to, so rows from an earlier search
     * can't linger; starts empty, so the list is blank until the first answer.
     */
    JSONArray cities = new JSONArray();
    ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_city);
        EditText searchV = findViewById(R.id.search);
        ListView listV = findViewById(R.id.list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listV.setAdapter(adapter);
        listV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position equals the index in cities because search fills the adapter from cities
                // in order; a row lacking name or id puts null in that extra, as fastjson's
                // getString gives null for a missing key.
                JSONObject city = cities.getJSONObject(position);
                setResult(RESULT_OK, new Intent().putExtra("name", city.getString("name"))
                        .putExtra("id", city.getString("id")));
                finish();
            }
        });
        searchV.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                search(view.getText().toString());
                // Returning true for every actionId means Enter and the keyboard's search key both
                // search, and the editor's default action handling is skipped.
                return true;
            }
        });
        // The located city's name fills the box and starts the first search, so matches show
        // without the user typing.
        searchV.setText(getIntent().getStringExtra("city"));
        search(getIntent().getStringExtra("city"));
    }

    void search(String name) {
        Net net = Net.url("http://cityapp.example/mag/city/v1/city/getLocationCity");
        net.param("city_name", name);
        net.get(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                // Built fresh each time with the default city as row 0, whatever the server finds;
                // typing 霍州, for example, yields [default city, 霍州市].
                cities = new JSONArray();
                JSONObject defaultCity = new JSONObject();
                defaultCity.put("name", getIntent().getStringExtra("defName"));
                defaultCity.put("id", getIntent().getStringExtra("defId"));
                cities.add(defaultCity);
                // The server's rows are taken as they come and follow the default city in its
                // order.
                cities.addAll(result.getList());
                // Cleared and refilled from cities in one pass, which keeps adapter positions and
                // cities indexes aligned for the tap handler.
                adapter.clear();
                for (int i = 0; i < cities.size(); i++) {
                    adapter.add(cities.getJSONObject(i).getString("name"));
                }
            }
        });
    }
}
