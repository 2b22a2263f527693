/*
 * Logs a shop in. It checks that phone and password are not empty, then posts the phone and an MD5
 * of the password to the login endpoint. It branches on the "content" code of the JSON reply. On
 * success the returned ShopID is stored under "shop_id" in the "config" preferences, which
 * SettingActivity's logout clears, and MainActivity replaces this screen; every other outcome
 * leaves the user here with a toast.
 */
package ellalix.mjn.tianshengshop;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import ellalix.mjn.tianshengshop.utils.EncryptUtils;
import ellalix.mjn.tianshengshop.utils.LogUtils;
import ellalix.mjn.tianshengshop.utils.MD5Utils;
import ellalix.mjn.tianshengshop.utils.SPUtils;
import ellalix.mjn.tianshengshop.utils.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneET;
    private EditText passwordET;
    private HttpUtils httpUtils;
    private RequestParams params;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_login);
        phoneET = (EditText) findViewById(R.id.et_phone);
        passwordET = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.tv_login).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        httpUtils = new HttpUtils();
        params = new RequestParams();
        params.addBodyParameter("Key", EncryptUtils.getEncrypt());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                login();
                break;
        }
    }

    private void login() {
        String phone = phoneET.getText().toString().trim();
        // The password is trimmed as well, so leading or trailing spaces are never part of what
        // gets hashed.
        String password = passwordET.getText().toString().trim();
        // The checks run in order, so with both fields empty only the phone message appears.
        if (phone.isEmpty()) {
            UIUtils.showToastSafe("手机号不能为空");
        } else if (password.isEmpty()) {
            UIUtils.showToastSafe("密码不能为空");
        } else {
            // Rebuilt per attempt, so fields from an earlier login are never repeated in the form.
            params = new RequestParams();
            params.addBodyParameter("Key", EncryptUtils.getEncrypt());
            params.addBodyParameter("ACTION", "ShopLogin");
            params.addBodyParameter("Phone", phone);
            // The server receives the 32-character lowercase hex MD5 of the trimmed password.
            params.addBodyParameter("Password", MD5Utils.md5(password));
            httpUtils.send(HttpRequest.HttpMethod.POST, "https://shop.example/app/shop/login.php", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    LogUtils.d(responseInfo.result);
                    try {
                        JSONObject object = new JSONObject(responseInfo.result);
                        String content = object.getString("content");
                        // 90116：登录成功；90117：手机号或密码错误；90118：账号审核中
                        if (content.equals("90116")) {
                            // commit writes synchronously, so the id is stored before MainActivity
                            // starts.
                            SPUtils.getSharedPre().edit().putString("shop_id", object.getString("ShopID")).commit();
                            UIUtils.startActivity(new Intent(UIUtils.getContext(), MainActivity.class));
                            finish();
                        } else if (content.equals("90117")) {
                            UIUtils.showToastSafe("手机号或密码错误");
                        } else if (content.equals("90118")) {
                            UIUtils.showToastSafe("账号正在审核，请耐心等待");
                        } else {
                            // Any code other than the three handled above ends up here.
                            UIUtils.showToastSafe("服务器出错");
                        }
                    } catch (JSONException e) {
                        // Malformed JSON, or a missing "content" or "ShopID" field, is only
                        // printed; no toast appears and the screen stays.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    UIUtils.showToastSafe("网络连接失败");
                }
            });
        }
    }
}
