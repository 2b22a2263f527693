/*
 * Registers a new shop account in two phone-based steps. Tapping the code button validates the
 * phone and asks the server with CheckPhone whether it is already registered. Only for an
 * unregistered number does it request an SMS code through SMSSDK and start a 60-second countdown.
 * Tapping next validates the code and passwords and submits the code to SMSSDK. SMSSDK results
 * arrive in eventHandler and are forwarded as Messages to handler, and a successful submission
 * opens ShopInfoAddActivity with the phone and an MD5 of the password. The event handler is
 * registered in initData and removed in onDestroy.
 */
package ellalix.mjn.tianshengshop;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import ellalix.mjn.tianshengshop.utils.EncryptUtils;
import ellalix.mjn.tianshengshop.utils.LogUtils;
import ellalix.mjn.tianshengshop.utils.MD5Utils;
import ellalix.mjn.tianshengshop.utils.StringUtils;
import ellalix.mjn.tianshengshop.utils.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneET;
    private EditText verifyCodeET;
    private EditText passwordET;
    private EditText verifyPasswordET;
    private TimeCount timeCount;
    private TextView getVerifyCodeTV;
    private TextView protocolTV;
    private RequestParams params;
    private HttpUtils httpUtils;
    private EventHandler eventHandler;

    /**
     * Created in a field initializer with no Looper argument, so it binds to the thread that
     * constructs the activity. The toasts and navigation below therefore run there rather than on
     * the SDK's callback thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int event = msg.arg1;
            int result = msg.arg2;
            Object data = msg.obj;
            // The code treats a result of -1 as success. Any other result carries a Throwable in
            // data.
            if (result == -1) {
                if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    UIUtils.showToastSafe("验证码已发送，请查收");
                }
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    Log.e("code", data.toString());
                    next();
                }
            } else {
                ((Throwable) data).printStackTrace();
                try {
                    LogUtils.d(((Throwable) data).getMessage());
                    // The error message itself is parsed as JSON. For example, a message of
                    // {"status":520} selects the wrong-code toast, while a status other than 518
                    // or 520 shows nothing.
                    JSONObject object = new JSONObject(((Throwable) data).getMessage());
                    int errCode = object.getInt("status");
                    if (errCode == 518) {
                        UIUtils.showToastSafe("手机号不存在");
                    }
                    if (errCode == 520) {
                        UIUtils.showToastSafe("验证码不正确");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
    });

    @Override
    protected void initView() {
        setContentView(R.layout.activity_regist);
        phoneET = (EditText) findViewById(R.id.et_phone);
        verifyCodeET = (EditText) findViewById(R.id.et_verify_code);
        passwordET = (EditText) findViewById(R.id.et_password);
        verifyPasswordET = (EditText) findViewById(R.id.et_verify_password);
        getVerifyCodeTV = (TextView) findViewById(R.id.tv_get_verify_code);
        protocolTV = (TextView) findViewById(R.id.tv_protocol);
    }

    @Override
    protected void initData() {
        registSmsEventHandler();
        httpUtils = new HttpUtils();
        params = new RequestParams();
        params.addBodyParameter("Key", EncryptUtils.getEncrypt());
        // Runs 60,000 ms in total with a tick every 1,000 ms, so the label counts down once per
        // second.
        timeCount = new TimeCount(60 * 1000, 1000);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_next).setOnClickListener(this);
        getVerifyCodeTV.setOnClickListener(this);

        String protocol = getResources().getString(R.string.agree_protocol);
        protocolTV.setText(StringUtils.getHighLightText(protocol, 0xFF07A441, 6, protocol.length()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_next:
                checkPwd();
                break;
            case R.id.tv_get_verify_code:
                checkData();
                break;
            default:
                break;
        }
    }

    // 检查密码，第一步注册
    private void checkPwd() {
        String phone = phoneET.getText().toString().trim();
        String verifyCode = verifyCodeET.getText().toString().trim();
        String password = passwordET.getText().toString().trim();
        String rPassword = verifyPasswordET.getText().toString().trim();
        // Checks run in order, and only the first one that fails is reported.
        if (verifyCode == null || verifyCode.equals("")) {
            UIUtils.showToastSafe("请输入验证码");
        } else if (password.equals("") || password == null) {
            UIUtils.showToastSafe("密码不能为空");
        } else if (rPassword.equals("") || rPassword == null) {
            UIUtils.showToastSafe("请确认密码");
        } else if (password.length() < 6 || password.length() > 20) {
            UIUtils.showToastSafe("密码长度在6-20位之间");
        } else if (!password.equals(rPassword)) {
            UIUtils.showToastSafe("两次输入的密码不一致");
        } else {
            // This only submits the code. The outcome arrives later through eventHandler and
            // handler, which call next on success.
            SMSSDK.submitVerificationCode("86", phone, verifyCode);
        }
    }

    // 检查数据是否可用
    private void checkData() {
        String phone = phoneET.getText().toString().trim();
        if (phone.isEmpty()) {
            UIUtils.showToastSafe("手机号不能为空");
        } else if (phone.length() != 11 || !phone.startsWith("1")) {
            UIUtils.showToastSafe("请输入正确的手机格式");
        } else {
            isPhoneRegist(phone);
        }
    }

    private void isPhoneRegist(final String phone) {
        params = new RequestParams();
        params.addBodyParameter("Key", EncryptUtils.getEncrypt());
        params.addBodyParameter("ACTION", "CheckPhone");
        params.addBodyParameter("Phone", phone);
        // The SMS code is requested only after the server replies. Failures and already-registered
        // numbers leave the countdown idle, so the button stays clickable.
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://shop.example/app/shop/reg.php", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    LogUtils.d(responseInfo.result);
                    JSONObject object = new JSONObject(responseInfo.result);
                    String content = object.getString("content");
                    // 90112：手机号已注册；90115：手机号未注册
                    if (content.equals("90112")) {
                        String state = object.getString("state"); // 审核状态
                        // State "2" selects the under-review message. Any other state is reported
                        // as already registered.
                        if (state.equals("2")) {
                            UIUtils.showToastSafe("账号正在审核，请耐心等待");
                        } else {
                            UIUtils.showToastSafe("账号已经注册，请勿重复注册");
                        }
                    } else if (content.equals("90115")) {
                        SMSSDK.getVerificationCode("86", phone);
                        // The countdown starts as soon as the code is requested, not when SMSSDK
                        // confirms it was sent.
                        timeCount.start();
                    } else {
                        UIUtils.showToastSafe("服务器出错");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                UIUtils.showToastSafe("网络连接失败");
            }
        });
    }

    private void registSmsEventHandler() {
        // 创建EventHandler对象
        eventHandler = new EventHandler() {
            // Called by SMSSDK for each event. Packing event, result and data into a Message hands
            // them to handler for processing on its thread.
            public void afterEvent(int event, int result, Object data) {
                Message msg = Message.obtain();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                msg.what = 1;
                handler.sendMessage(msg);
            }
        };
        // 注册监听器
        SMSSDK.registerEventHandler(eventHandler);
    }

    private void next() {
        UIUtils.startActivity(getShopInfoAddIntent());
    }

    // 获取到之后如何传值给下一个界面的intent
    private Intent getShopInfoAddIntent() {
        // The fields are read again at this point, so the values sent are whatever the inputs hold
        // when verification succeeds.
        String phone = phoneET.getText().toString().trim();
        String password = passwordET.getText().toString().trim();
        Intent intent = new Intent(UIUtils.getContext(), ShopInfoAddActivity.class);
        intent.putExtra("phone", phone);
        // Only the MD5 digest of the trimmed password is put in this intent, never the plain text.
        intent.putExtra("password", MD5Utils.md5(password)); // 密码取MD5
        return intent;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops SMSSDK from posting results to a destroyed screen, and cancelling
        // stops the timer's ticks from touching its views.
        SMSSDK.unregisterEventHandler(eventHandler); // 注销短信监听器
        timeCount.cancel();
    }

    /**
     * 获取验证码的倒计时
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // Disabling the label on every tick blocks repeat requests for the whole 60 seconds.
            getVerifyCodeTV.setClickable(false);
            // Integer division drops the fraction, so 59,400 ms remaining shows "59s".
            getVerifyCodeTV.setText(millisUntilFinished / 1000 + "s");
        }
        @Override
        public void onFinish() {
            getVerifyCodeTV.setText("重新验证");
            getVerifyCodeTV.setClickable(true);
        }
    }
}
