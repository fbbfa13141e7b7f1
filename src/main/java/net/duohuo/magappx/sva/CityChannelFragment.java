/*
 * Decides which city's content this tab shows and loads that city's page into a list. Loading
 * starts lazily, once, after the view exists and the tab is visible. It then asks for location
 * permission and takes a location fix, whose name is turned into a city id by a server lookup. If
 * any step fails, it falls back in turn to the city stored in CityPreference, the town from the
 * user profile (onAreaChose and doAreaQuary), or the default city in the fragment arguments
 * (choseDefault). Each path ends with updateTab, which stores the choice and renames the parent
 * tab, and then init, which builds the list headers and a fresh adapter for that id. Tapping the
 * header opens ChangeCityActivity, and its result (request 1001) saves the new city and refreshes
 * the list.
 */
package net.duohuo.magappx.sva;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import java.net.URLDecoder;

import net.duohuo.core.ProxyTool;
import net.duohuo.core.adapter.DataPage;
import net.duohuo.core.dialog.DialogCallBack;
import net.duohuo.core.dialog.IDialog;
import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;
import net.duohuo.core.util.IUtil;
import net.duohuo.core.util.SafeJsonUtil;
import net.duohuo.magappx.SiteConfig;
import net.duohuo.magappx.UrlScheme;
import net.duohuo.magappx.chat.util.PermissionsChecker;
import net.duohuo.magappx.common.adapter.IncludeEmptyAdapter;
import net.duohuo.magappx.common.dataview.DataViewHelper;
import net.duohuo.magappx.common.util.IntentUtils;
import net.duohuo.magappx.common.util.LocationCmp;
import net.duohuo.magappx.common.view.MagListView;
import net.duohuo.magappx.index.IndexFragment;
import net.duohuo.magappx.main.indextab.TabFragment;
import net.duohuo.magappx.main.login.UserApi;
import net.duohuo.magappx.main.login.model.UserPreference;
import net.duohuo.magappx.main.user.SetAddressActivity;
import net.linfenjia.R;

/**
 * A tab fragment whose state is split between instance fields and the shared CityPreference:
 * selectCity and selectCityId hold the chosen city, and locationCity holds the last located name.
 */
public class CityChannelFragment extends TabFragment {
    @BindView(R.id.listview)
    MagListView listview;
    LinearLayout topLayout;
    View view;
    IncludeEmptyAdapter adapter;
    /**
     * Starts as a placeholder literal. onResume keeps retrying location while it still equals that
     * literal. Its current value is also passed to ChangeCityActivity as "city".
     */
    String cityName = "未知";
    public String lastLocationCity = "";
    /**
     * Turns the operate_config array of the first page into views inside topLayout.
     */
    private DataViewHelper dataViewHelper = new DataViewHelper();
    /**
     * Only this code counts as a location permission result in onRequestPermissionsResult. Any
     * other code takes the fallback branch.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    LocationCmp locationCmp;
    CityPreference cityPreference;

    /**
     * These three flags make the first load wait until the view exists and the tab is visible.
     * isFirstLoad keeps it from running more than once.
     */
    private boolean isViewCreated = false;
    private boolean isFirstLoad = true;
    private boolean isVisibleToUser = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so if onCreateView is called again the same view comes back
        // and binding and injection are not repeated.
        if (view == null) {
            view = inflater.inflate(R.layout.include_listview, null);
            view.setBackgroundResource(R.color.white);
            ButterKnife.bind(this, view);
            ProxyTool.inject(this);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setUserVisibleHint may be called before or after the view is created. Whichever of the
        // two comes second triggers onLazyLoad.
        isViewCreated = true;
        onLazyLoad();
    }

    private void onLazyLoad() {
        // isFirstLoad is cleared before lazyLoad runs, so later visibility changes do not restart
        // the permission and location flow.
        if (isVisibleToUser && isViewCreated && isFirstLoad) {
            isFirstLoad = false;
            lazyLoad();
        }
    }

    protected void lazyLoad() {
        getPermission();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        onLazyLoad();
    }

    /**
     * Called by every path that settles on a city, possibly more than once. The headers are added
     * only on the first call, guarded by topLayout being null, but each call builds a new adapter
     * for cityId.
     */
    public void init(String cityId) {
        if (topLayout == null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.selcect_city_view, null);
            // Two headers are added in order: the city selector row first, then an empty vertical
            // container that the page-1 load callback fills.
            listview.addHeaderView(view);
            topLayout = new LinearLayout(getActivity());
            topLayout.setOrientation(LinearLayout.VERTICAL);
            listview.addHeaderView(topLayout);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), ChangeCityActivity.class);
                    intent.putExtra("city", cityName);
                    // The default city name from the arguments is URL-decoded here, while the id
                    // is passed on unchanged.
                    intent.putExtra("defName", URLDecoder.decode(getArguments().getString("cityName")));
                    intent.putExtra("defId", getArguments().getString("cityId"));
                    // The result comes back in onActivityResult under request code 1001.
                    startActivityForResult(intent, 1001);
                }
            });
        }

        adapter = new IncludeEmptyAdapter(getActivity(), "http://cityapp.example/mag/city/v1/city/pageContent",
                "info_item");
        adapter.set("EMPTY_KEY_PIC", R.drawable.cityfixed_empty);
        // Places the empty-state picture at half the display height.
        adapter.set("EMPTY_KEY_MARGINTOP", IUtil.getDisplayHeight() / 2);

        adapter.param("id", cityId);
        listview.setAdapter(adapter);

        adapter.addOnLoadSuccessCallBack(new DataPage.OnLoadSuccessCallBack() {
            @Override
            public void onLoadSuccess(Task task, int page) {
                // Only the first page carries operate_config. The container is cleared before it
                // is refilled, so a refresh does not stack duplicate header views.
                if (page == 1) {
                    Result result = task.getResult();
                    if (result.success()) {
                        JSONArray json = SafeJsonUtil.getJSONArray(result.json(), "operate_config");
                        topLayout.removeAllViews();
                        dataViewHelper.addView(topLayout, json);
                    }
                }
            }
        });

        // Starts loading page 1 for the id set above.
        adapter.refresh();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResult);
        // If permission is denied or the code does not match, the stored selection is reused, or
        // onAreaChose runs when there is none. An empty grant array counts as granted.
        if (requestCode == PERMISSION_REQUEST_CODE && hasAllPermissionsGranted(grantResult)) {
            location(false);
        } else {
            if (TextUtils.isEmpty(cityPreference.selectCity)) {
                onAreaChose();
            } else {
                updateTab(cityPreference.selectCity, cityPreference.selectCityId);
                init(cityPreference.selectCityId);
            }
        }
    }

    /**
     * Returns false at the first denied entry. An empty array returns true.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        boolean hasAllPermission = true;
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                hasAllPermission = false;
                break;
            }
        }
        return hasAllPermission;
    }

    private void getPermission() {
        PermissionsChecker permissionsChecker = new PermissionsChecker(getActivity());
        // When judgePermissions reports true, the permissions are requested and location starts
        // only from the result callback. Otherwise it starts at once.
        if (permissionsChecker.judgePermissions(PERMISSIONS)) {
            requestPermissions(PERMISSIONS, PERMISSION_REQUEST_CODE);
        } else {
            location(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        PermissionsChecker permissionsChecker = new PermissionsChecker(getActivity());
        // Retries only while no fix has set cityName. It passes true, so the fix updates cityName
        // without choosing or reloading a city.
        if ("未知".equals(cityName) && !permissionsChecker.judgePermissions(PERMISSIONS)) {
            location(true);
        }
    }

    /**
     * When withoutChoseCity is true, the callback only updates cityName and does not call
     * choseCity.
     */
    private void location(boolean withoutChoseCity) {
        locationCmp = Ioc.get(LocationCmp.class);
        locationCmp.getLocation(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                String currentCity = "";
                // If the city is null, currentCity stays empty and cityName is left unchanged, so
                // choseCity takes its fallback branch.
                if (bdLocation.getCity() != null) {
                    String media_cms_administration_grade = Ioc.get(SiteConfig.class).media_cms_administration_grade;
                    if (TextUtils.isEmpty(media_cms_administration_grade)) {
                        // An empty grade is treated as "2". For example, grade "3" with a fix in a
                        // district selects getDistrict(). An unlisted grade such as "5" falls to
                        // default and uses getCity().
                        media_cms_administration_grade = "2";
                    }
                    // the site's administrative grade decides which level of the location names the city
                    switch (media_cms_administration_grade) {
                        case "1":
                            currentCity = bdLocation.getProvince();
                            break;
                        case "2":
                            currentCity = bdLocation.getCity();
                            break;
                        case "3":
                            currentCity = bdLocation.getDistrict();
                            break;
                        case "4":
                            currentCity = bdLocation.getTown();
                            break;
                        default:
                            currentCity = bdLocation.getCity();
                            break;
                    }
                    cityName = currentCity;
                }
                // Normal loads pass false, so every fix goes on to choseCity, even one that
                // produced an empty name.
                if (!withoutChoseCity) {
                    choseCity(currentCity);
                }
            }

            public void onReceivePoi(BDLocation bdLocation) {

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. The city picker returns the new city in the "name" and
        // "id" extras.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1001) {
                // If init has not yet run there is no adapter, and the picked city is dropped
                // without being saved.
                if (adapter != null) {
                    cityPreference.selectCity = data.getStringExtra("name");
                    cityPreference.selectCityId = data.getStringExtra("id");
                    cityPreference.commit();
                    // updateTab saves the preference a second time, this time with the URL-decoded
                    // name, and renames the tab. Then only the adapter's id parameter changes and
                    // the list reloads in place.
                    updateTab(data.getStringExtra("name"), data.getStringExtra("id"));
                    adapter.param("id", data.getStringExtra("id"));
                    adapter.refresh();
                }
            } else if (requestCode == IntentUtils.request_code_select_area) {
                doAreaQuary();
            }
        }
    }

    /**
     * Saves and renames only when the parent is an IndexFragment. Otherwise the call does nothing,
     * not even a save. The name is URL-decoded before it is stored, and the tab position comes
     * from the "index" argument.
     */
    public void updateTab(String name, String id) {
        if (getParentFragment() != null && getParentFragment() instanceof IndexFragment) {
            cityPreference.selectCity = URLDecoder.decode(name);
            cityPreference.selectCityId = id;
            cityPreference.commit();
            ((IndexFragment) getParentFragment()).updateTab(getArguments().getInt("index"), URLDecoder.decode(name));
        }
    }

    /**
     * 选中当前定位的城市
     */
    public void choseCity(String currentCity) {
        // There are three cases. An empty name uses the fallbacks. A name equal to the last
        // located city keeps the user's stored choice if there is one. Otherwise, including a
        // changed location, the name is looked up on the server.
        if (!TextUtils.isEmpty(currentCity)) {
            if (currentCity.equals(cityPreference.locationCity)) {
                if (!TextUtils.isEmpty(cityPreference.selectCity)) {
                    updateTab(cityPreference.selectCity, cityPreference.selectCityId);
                    init(cityPreference.selectCityId);
                } else {
                    // The location has not changed but no city was ever chosen, so the server maps
                    // the name to an id. The first match wins, and no match or a failed request
                    // falls back to onAreaChose.
                    Net net = Net.url("http://cityapp.example/mag/city/v1/city/getLocationCity");
                    net.param("city_name", currentCity);
                    net.get(new Task<Result>() {
                        @Override
                        public void onResult(Result result) {
                            if (result.success()) {
                                JSONArray list = result.getList();
                                if (list.size() > 0) {
                                    JSONObject jsonObject = SafeJsonUtil.getJSONObjectFromArray(list, 0);
                                    String id = SafeJsonUtil.getString(jsonObject, "id");
                                    updateTab(currentCity, id);
                                    init(id);
                                } else {
                                    onAreaChose();
                                }
                            } else {
                                onAreaChose();
                            }

                        }
                    });
                }
            } else {
                // The location has changed, so a server match here replaces any stored selection.
                Net net = Net.url("http://cityapp.example/mag/city/v1/city/getLocationCity");
                net.param("city_name", currentCity);
                net.get(new Task<Result>() {
                    @Override
                    public void onResult(Result result) {
                        if (result.success()) {
                            JSONArray list = result.getList();
                            if (list.size() > 0) {
                                // When no city was chosen before and the site requires a profile
                                // area, the user is asked to set the town if it is empty. The
                                // dialog does not hold up loading.
                                if (TextUtils.isEmpty(cityPreference.selectCity)) {  //没有选择过城市,而且有定位到所要的城市
                                    if ("1".equals(Ioc.get(SiteConfig.class).is_profile)) {  //进入个人资料的站点
                                        final UserPreference userPreference = Ioc.get(UserPreference.class);
                                        if (TextUtils.isEmpty(userPreference.town_name)) {
                                            Ioc.get(IDialog.class).showDialog(getActivity(), "无法获取您的地区", "请前往个人资料设置所在的地区", "取消", "去设置", new DialogCallBack() {
                                                @Override
                                                public void onClick(int which) {
                                                    switch (which) {
                                                        case DialogInterface.BUTTON_POSITIVE:
                                                            // afterLogin runs onLogin once the user is logged
                                                            // in. The address screen opens only if the town is
                                                            // still empty, and it is started without a result
                                                            // code.
                                                            UserApi.afterLogin(getActivity(), new UserApi.LoginCallBack() {
                                                                @Override
                                                                public void onLogin() {
                                                                    if(TextUtils.isEmpty(userPreference.town_name)){
                                                                        Intent setAddressIntent = new Intent(getActivity(), SetAddressActivity.class);
                                                                        setAddressIntent.putExtra("cityId",userPreference.city_id);
                                                                        startActivity(setAddressIntent);
                                                                    }
                                                                }
                                                            });
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                }
                                            });
                                        }

                                    }

                                }
                                // Runs whether or not the dialog was shown, so the matched city
                                // loads at once.
                                JSONObject jsonObject = SafeJsonUtil.getJSONObjectFromArray(list, 0);
                                String id = SafeJsonUtil.getString(jsonObject, "id");
                                updateTab(currentCity, id);
                                init(id);
                            } else {
                                // No match for the new location, so the stored city is kept, or
                                // onAreaChose runs when nothing is stored.
                                if (TextUtils.isEmpty(cityPreference.selectCity)) {
                                    onAreaChose();
                                } else {
                                    updateTab(cityPreference.selectCity, cityPreference.selectCityId);
                                    init(cityPreference.selectCityId);

                                }
                            }
                        } else if (TextUtils.isEmpty(cityPreference.selectCity)) {
                            onAreaChose();
                        } else {
                            updateTab(cityPreference.selectCity, cityPreference.selectCityId);
                            init(cityPreference.selectCityId);
                        }
                    }
                });
            }

            // locationCity is saved at once, before the asynchronous lookup returns. The next fix
            // is compared against this name even if the lookup fails.
            cityPreference.locationCity = currentCity;
            cityPreference.commit();
        } else {
            // Location gave no usable name, so the same fallback as a denied permission applies.
            if (TextUtils.isEmpty(cityPreference.selectCity)) {
                onAreaChose();
            } else {
                updateTab(cityPreference.selectCity, cityPreference.selectCityId);
                init(cityPreference.selectCityId);
            }
        }

    }

    /**
     * 如果定位不到， 取用户设置的地区
     */
    public void onAreaChose() {
        // Only sites with is_profile set to "1" use the profile town. Every other site goes
        // straight to the default city.
        if ("1".equals(Ioc.get(SiteConfig.class).is_profile)) { //站内需要设置地区
            final UserPreference userPreference = Ioc.get(UserPreference.class);
            if (TextUtils.isEmpty(userPreference.town_name)) {
                // A missing town shows a prompt. Both buttons load the default city at once, so
                // something is shown while the user goes to set an area.
                Ioc.get(IDialog.class).showDialog(getActivity(), "无法获取您的地区", "请前往个人资料设置所在的地区", "取消", "去设置", new DialogCallBack() {
                    @Override
                    public void onClick(int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                UserApi.afterLogin(getActivity(), new UserApi.LoginCallBack() {
                                    @Override
                                    public void onLogin() {
                                        // If the town was set while logging in, it is resolved at
                                        // once. Otherwise the address screen opens, and its
                                        // RESULT_OK triggers doAreaQuary in onActivityResult.
                                        if(TextUtils.isEmpty(userPreference.town_name)){
                                            Intent setAddressIntent = new Intent(getActivity(), SetAddressActivity.class);
                                            setAddressIntent.putExtra("cityId",userPreference.city_id);
                                            startActivityForResult(setAddressIntent, IntentUtils.request_code_select_area);
                                        }else {
                                            doAreaQuary();
                                        }
                                    }
                                });
                                // Runs right after afterLogin is called, not after login
                                // completes. A later doAreaQuary that matches calls init again and
                                // replaces the default adapter.
                                choseDefault();
                                break;
                            default:
                                choseDefault();
                                break;
                        }
                    }
                });
            } else {
                // A town is already set in the profile, so it is resolved without asking.
                doAreaQuary();
            }
        } else {   //站内无需设置地区
            choseDefault();
        }
    }

    /**
     * Resolves the profile's town_name to a city id, using the first match. It falls back to the
     * default city when the server returns none or the request fails.
     */
    public void doAreaQuary(){
        final UserPreference userPreference = Ioc.get(UserPreference.class);
        Net net = Net.url("http://cityapp.example/mag/city/v1/city/getLocationCity");
        // The profile town is sent as city_name. On a match, that town name is also what updateTab
        // stores as the selected city.
        net.param("city_name", userPreference.town_name);
        net.get(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                if (result.success()) {
                    JSONArray list = result.getList();
                    if (list.size() > 0) {
                        JSONObject jsonObject = SafeJsonUtil.getJSONObjectFromArray(list, 0);
                        String id = SafeJsonUtil.getString(jsonObject, "id");
                        updateTab(userPreference.town_name, id);
                        init(id);
                    } else {
                        choseDefault();
                    }
                } else {
                    choseDefault();
                }

            }
        });
    }

    /**
     * 定位错误，没找到地区，选择默认城市
     */
    public void choseDefault() {
        // Uses the tab's own arguments cityName and cityId. updateTab URL-decodes the name before
        // storing it.
        updateTab(getArguments().getString("cityName"), getArguments().getString("cityId"));
        init(getArguments().getString("cityId"));
    }

    /**
     * A static helper that needs no fragment instance. It gives the decoded stored city if one
     * exists, and otherwise the decoded cityName parameter of the tab URL, or an empty string when
     * the URL has no such parameter.
     */
    public static String getCityTabName(String url) {
        CityPreference cityPreference = Ioc.get(CityPreference.class);
        String tabName;
        if (!TextUtils.isEmpty(cityPreference.selectCity)) {
            tabName = URLDecoder.decode(cityPreference.selectCity);
        } else {
            Bundle cityBundle = UrlScheme.getParamMap(url);
            tabName = URLDecoder.decode(cityBundle.getString("cityName", ""));
        }
        return tabName;
    }

}
