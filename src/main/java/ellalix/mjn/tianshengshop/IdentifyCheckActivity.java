/*
 * Final registration step. It takes the ID card number from the screen and combines it with the
 * phone, password, shop name, user name and logo path that earlier screens passed as Intent
 * extras. These are posted as a multipart form to the registration endpoint. The "content" code in
 * the JSON reply decides the outcome: on success the user goes to a fresh login screen, while a
 * repeated phone or any other code shows a toast and keeps this screen open.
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
import ellalix.mjn.tianshengshop.utils.UIUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册最后一步：身份验证，提交注册信息
 */
public class IdentifyCheckActivity extends BaseActivity implements View.OnClickListener {

    private EditText idCardET;
    private HttpUtils httpUtils;
    private RequestParams params;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_identify_check);
        idCardET = (EditText) findViewById(R.id.et_id_card);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_next).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The params built here are replaced in regist, which builds a new set for each
        // submission.
        httpUtils = new HttpUtils();
        params = new RequestParams();
        params.addBodyParameter("Key", EncryptUtils.getEncrypt());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_next:
                regist();
                break;
        }
    }

    private void regist() {
        String idCard = idCardET.getText().toString().trim();
        // The number is only checked for being empty after trimming; its format is left to the
        // server.
        if (idCard.isEmpty()) {
            UIUtils.showToastSafe("请输入身份证号码");
            return;
        }
        Intent intent = getIntent();
        // Built anew per attempt, so each POST carries exactly one copy of every field even after
        // repeated taps.
        params = new RequestParams();
        params.addBodyParameter("Key", EncryptUtils.getEncrypt());
        params.addBodyParameter("ACTION", "ShopRegist");
        // These extras must all be set by the screen that started this one.
        params.addBodyParameter("Phone", intent.getStringExtra("phone"));
        params.addBodyParameter("Password", intent.getStringExtra("password"));
        params.addBodyParameter("ShopName", intent.getStringExtra("shop_name"));
        params.addBodyParameter("UserName", intent.getStringExtra("user_name"));
        params.addBodyParameter("IDCard", idCard);
        // The logo goes up as a file part, so "shop_logo" must hold the path of a readable file.
        params.addBodyParameter("ShopLogo", new File(intent.getStringExtra("shop_logo")));
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://shop.example/app/shop/reg.php", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.d(responseInfo.result);
                try {
                    // A reply that is not JSON, or that lacks "content", throws JSONException;
                    // that is only printed, so the user sees no message.
                    JSONObject object = new JSONObject(responseInfo.result);
                    String content = object.getString("content");
                    // 90113：注册成功，等待审核；90114：手机号已注册
                    if (content.equals("90113")) {
                        UIUtils.showToastSafe("注册成功，账号正在审核，请耐心等待");
                        Intent loginIntent = new Intent(UIUtils.getContext(), LoginActivity.class);
                        // Combined with the NEW_TASK flag that UIUtils.startActivity adds, this
                        // clears the back stack, so the registration screens cannot be reached
                        // again with back.
                        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        UIUtils.startActivity(loginIntent);
                        finish();
                    } else if (content.equals("90114")) {
                        UIUtils.showToastSafe("账号已经注册，请勿重复注册");
                    } else {
                        UIUtils.showToastSafe("注册失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Any network or HTTP failure ends here; nothing is retried.
                UIUtils.showToastSafe("网络连接失败");
            }
        });
    }
}
