/*
 * Renders the header of a forum or circle from one JSON object in two parts that are shown or
 * hidden separately. The basic-info part holds the name, a description and a join button. The
 * active-users part holds the first moderator and a row of fan avatars. Callers set both flags
 * with isShowBasicInformationAndActiveUser before bindView, because bindView reads them. The join
 * button waits for login, posts to the server, flips the isjoined flag locally on success and
 * re-renders. The active-user area opens a member list, and show_box forwards its click to an
 * optional Callback.
 */
package net.duohuo.magappx.circle.forum.dataview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.build.UrlSchemeProxy;
import net.duohuo.core.dataview.DataView;
import net.duohuo.core.fresco.FrescoImageView;
import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;
import net.duohuo.core.util.SafeJsonUtil;
import net.duohuo.magappx.main.login.UserApi;
import net.linfenjia.R;

public class ForumBasicInfomationDataView extends DataView<JSONObject> {
    @BindColor(R.color.white)
    int white;
    @BindView(R.id.info)
    TextView infoV;
    @BindView(R.id.infolayout)
    View infolayoutV;
    @BindView(R.id.create_time)
    TextView createTimeV;
    @BindView(R.id.add)
    TextView addV;
    @BindView(R.id.host_head)
    FrescoImageView hostHeadV;
    @BindView(R.id.host_name)
    TextView hostNameV;
    @BindView(R.id.active_rank_text)
    TextView activeRankTextV;
    @BindView(R.id.fans_layout)
    ViewGroup fansLayoutV;
    @BindView(R.id.arrow)
    ImageView arrowV;
    @BindView(R.id.active_user)
    View active_user;
    @BindView(R.id.host_layout)
    View hostLayoutV;


    /**
     * This stays null until setCallback is called; itemClick checks for null before using it.
     */
    Callback callback;

    private boolean isForum;

    boolean isCircleInfomation = false;//是否显示圈子基本信息
    boolean isActiveUser = false;//是否显示活跃用户


    public ForumBasicInfomationDataView(Context context) {
        super(context);
        setView(View.inflate(context, R.layout.item_forum_basic_infomation, null));
    }

    /**
     * 是否显示
     * @param isCircleInfomation 圈子基本信息
     * @param isActiveUser  活跃用户
     */
    public void isShowBasicInformationAndActiveUser(boolean isCircleInfomation,boolean isActiveUser){
        // Both flags are stored for later bindView calls and are also applied to visibility right
        // away, so the layout is correct before any data is bound.
        this.isCircleInfomation = isCircleInfomation;
        this.isActiveUser = isActiveUser;
        if(isCircleInfomation){
            infoV.setVisibility(View.VISIBLE);
            createTimeV.setVisibility(View.VISIBLE);
            addV.setVisibility(View.VISIBLE);
        }else{
            infoV.setVisibility(View.GONE);
            createTimeV.setVisibility(View.GONE);
            addV.setVisibility(View.GONE);
        }

        if(isActiveUser){
            active_user.setVisibility(View.VISIBLE);
        }else{
            active_user.setVisibility(View.GONE);
        }
    }


    //设置为明亮模式
    public void lightMode(){
        infoV.setTextColor(white);
        hostNameV.setTextColor(white);
        activeRankTextV.setTextColor(white);
        // This is white with alpha 0xCC, about 80% opacity, so the description is dimmer than the
        // title.
        createTimeV.setTextColor(Color.parseColor("#CCFFFFFF"));
        arrowV.setImageResource(R.drawable.form_arrow_light_active_user);
    }
    @Override
    public void bindView(JSONObject data) {
        if (isCircleInfomation) {
            infolayoutV.setVisibility(View.VISIBLE);
            addV.setVisibility(View.VISIBLE);
            infoV.setText(SafeJsonUtil.getString(data, "name"));
            String des;
            // The short description is preferred and the full one is the fallback; if both are
            // empty, the next lines hide the description.
            if(!TextUtils.isEmpty(SafeJsonUtil.getString(data, "simple_des"))){
                des = SafeJsonUtil.getString(data, "simple_des");
            }else{
                des = SafeJsonUtil.getString(data, "des");
            }
            createTimeV.setText(des);
            createTimeV.setVisibility(TextUtils.isEmpty(des) ? View.GONE: View.VISIBLE);
            isForum = !TextUtils.isEmpty(SafeJsonUtil.getString(data, "fid"));
            // Once joined, the join button is hidden; otherwise it shows the join label.
            if (SafeJsonUtil.getBoolean(data, "isjoined")) {
                addV.setText(R.string.forum_button_joined);
                addV.setVisibility(View.GONE);
            } else {
                addV.setVisibility(View.VISIBLE);
                addV.setText(R.string.forum_button_join);
            }
        }else{
            infolayoutV.setVisibility(View.GONE);
            addV.setVisibility(View.GONE);
        }
        if (isActiveUser) {
            active_user.setVisibility(View.VISIBLE);
            JSONObject activeUser = SafeJsonUtil.getJSONObject(data, "circle_active_list");
            JSONArray moderatorsJarray = SafeJsonUtil.getJSONArray(activeUser, "moderators");
            // Only the first moderator is shown; an empty or missing list hides the whole host
            // area.
            if (moderatorsJarray != null && moderatorsJarray.size() > 0) {
                hostLayoutV.setVisibility(View.VISIBLE);
                JSONObject host = SafeJsonUtil.getJSONObjectFromArray(moderatorsJarray, 0);
                hostHeadV.loadView(SafeJsonUtil.getString(host, "head"), R.color.image_def, true);
                hostNameV.setText(SafeJsonUtil.getString(host, "name"));
            } else {
                hostLayoutV.setVisibility(View.GONE);
            }
            JSONArray fans = SafeJsonUtil.getJSONArray(activeUser, "fans_list");
            // The layout's children set the number of avatar slots, and each child is cast to
            // FrescoImageView. For example, with 5 slots and 3 fans, slots 0–2 show avatars and
            // slots 3–4 are hidden.
            for (int i = 0; i < fansLayoutV.getChildCount(); i++) {
                FrescoImageView fansHead = (FrescoImageView) fansLayoutV.getChildAt(i);
                if (fans != null && i < fans.size()) {
                    fansHead.setVisibility(View.VISIBLE);
                    JSONObject fansJ = SafeJsonUtil.getJSONObjectFromArray(fans, i);
                    fansHead.loadView(SafeJsonUtil.getString(fansJ, "head"), R.color.image_def, true);
                } else {
                    fansHead.setVisibility(View.GONE);
                }
            }
        }else {
            active_user.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.add)
    public void onClick(View v) {
        // The context is cast to Activity, so this view needs an Activity context. The request is
        // built inside onLogin, so it is sent only when UserApi calls that callback.
        UserApi.afterLogin((Activity) context, new UserApi.LoginCallBack() {
            @Override
            public void onLogin() {
                // The current isjoined value picks the endpoint: when joined it calls the cancel
                // endpoint, otherwise the attention endpoint.
                final Net request = Net.url(SafeJsonUtil.getBoolean(getData(), "isjoined") ? "http://api.example/mag/circle/v1/show/circleCancleAttention" : "http://api.example/mag/circle/v1/show/circleAttention");
                request.param("circle_id", SafeJsonUtil.getInteger(getData(), "id"));
                request.showProgress(false);
                request.post(new Task<Result>() {
                    @Override
                    public void onResult(Result r) {
                        // The joined flag is flipped locally once the server accepts, then the
                        // view re-renders from the changed data.
                        if (r.success()) {
                            getData().put("isjoined", !SafeJsonUtil.getBoolean(getData(), "isjoined"));
                            notifyChange();
                        }

                    }
                });

            }
        });

    }

    @OnClick(R.id.active_user)
    public void activeUserClick() {
        // circle_id and fid are read from the nested circle_active_list object, not from the top
        // level of the data.
        JSONObject activeUser = SafeJsonUtil.getJSONObject(getData(), "circle_active_list");

        UrlSchemeProxy.threadMember(context)
                .circle_id(SafeJsonUtil.getString(activeUser, "circle_id"))
                .fid(SafeJsonUtil.getString(activeUser, "fid"))
                .go();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @OnClick(R.id.show_box)
    public void itemClick() {

        if (callback != null) {
            callback.callback();
        }

    }

    /**
     * The host implements this to react to taps on show_box.
     */
    public interface Callback {
        public void callback();
    }

}
