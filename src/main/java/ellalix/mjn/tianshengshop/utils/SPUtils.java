/*
 * Returns the app's private "config" preferences, which hold "shop_id" and "is_login";
 * BaseApplication must already have stored the context.
 */
package ellalix.mjn.tianshengshop.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {

    public static SharedPreferences getSharedPre() {
        return UIUtils.getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
    }
}
