/*
 * Shows the shop's account balance and routes to the withdrawal and trade-detail screens. Each
 * time the activity resumes, it posts a ShopMoney request with the stored shop_id, and the
 * response fills both the balance label and the money field. The withdraw button reads money, so
 * it opens WithdrawCashActivity only after a balance response has set it. The detail button needs
 * no state.
 */
package ellalix.mjn.tianshengshop;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import ellalix.mjn.tianshengshop.utils.EncryptUtils;
import ellalix.mjn.tianshengshop.utils.LogUtils;
import ellalix.mjn.tianshengshop.utils.PriceUtils;
import ellalix.mjn.tianshengshop.utils.SPUtils;
import ellalix.mjn.tianshengshop.utils.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付系统界面
 */
public class PaySystemActivity extends BaseActivity implements View.OnClickListener {

    private HttpUtils httpUtils;
    private RequestParams params;
    private TextView moneyAllTV;
    /**
     * Formatted balance from the last response. It is null until one arrives, and is then handed
     * to WithdrawCashActivity as the "money" extra.
     */
    private String money;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_pay_system);
        findViewById(R.id.tv_account_withdraw_cash).setOnClickListener(this);
        findViewById(R.id.tv_account_detail).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        moneyAllTV = (TextView) findViewById(R.id.tv_account);
    }

    @Override
    protected void initData() {
        httpUtils = new HttpUtils();
        params = new RequestParams();
        params.addBodyParameter("Key", EncryptUtils.getEncrypt());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here, and not only at creation, refreshes the balance whenever the user comes
        // back, for example after a withdrawal screen closes.
        loadDataFromNet();
    }

    private void loadDataFromNet() {
        // A fresh RequestParams is built on every call, so repeated resumes don't keep appending
        // duplicate ACTION and ShopID fields to one body.
        params = new RequestParams();
        params.addBodyParameter("Key", EncryptUtils.getEncrypt());
        params.addBodyParameter("ACTION", "ShopMoney");
        params.addBodyParameter("ShopID", SPUtils.getSharedPre().getString("shop_id", null));
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://shop.example/app/property/tproperty.php", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.d(responseInfo.result);
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    String content = object.getString("content");
                    //查询余额信息成功
                    if (content.equals("90142")) {
                        // The same rounded string is both shown after the ￥ sign and kept for the
                        // withdraw intent, so the screen and the extra always match.
                        money = PriceUtils.round(Double.parseDouble(object.getString("shopmoneyinfo")));
                        moneyAllTV.setText( "￥" + money);
                    }
                    else if (content.equals("90141")){
                        moneyAllTV.setText( "￥" + "0.0");
                        money = "0.0";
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_account_withdraw_cash:
                // Covers the time before the first response and after a failed request, when money
                // is still null.
                if (money == null || money.equals("")){
                    UIUtils.showToastSafe("未获取到可提现金额！");
                }
                else {
                    UIUtils.startActivity(getWithdrawCashIntent());
                }
                break;
            case R.id.tv_account_detail:
                UIUtils.startActivity(getTradeDetailIntent());
                break;
        }
    }

    private Intent getTradeDetailIntent() {
        Intent intent = new Intent(this, TradeDetailActivity.class);
        return intent;
    }

    private Intent getWithdrawCashIntent(){
        Intent intent = new Intent(this, WithdrawCashActivity.class);
        intent.putExtra("money", money);
        return intent;
    }
}
