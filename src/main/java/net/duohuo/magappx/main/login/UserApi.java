package net.duohuo.magappx.main.login;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import net.duohuo.core.ioc.Ioc;
import net.duohuo.magappx.main.login.model.UserPreference;

/**
 * Stand-in for the sign-in service, which is not part of this app: a user counts as signed in when
 * UserPreference holds a userId (see README).
 */
public class UserApi {
    /**
     * Runs the callback for a signed-in user; otherwise says that sign-in is needed and stops.
     */
    public static void afterLogin(Activity activity, LoginCallBack callBack) {
        // A null or empty userId counts as not signed in.
        if (TextUtils.isEmpty(Ioc.get(UserPreference.class).userId)) {
            Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
        } else {
            callBack.onLogin();
        }
    }

    public interface LoginCallBack {
        void onLogin();
    }
}
