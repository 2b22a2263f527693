/*
 * Lets a shop withdraw money to its bound bank card. initData reads the available amount from the
 * "money" extra. If it is missing, a toast shows and neither the network load nor the withdraw
 * button listener is set up. Otherwise loadDataFromNet fetches the bank name and card number and
 * sets isLoaded when they arrive. The withdraw button validates the entered amount and asks for
 * confirmation in a dialog. withdraw() then posts the request with the loaded card details and
 * toasts the outcome by content code.
 */
package ellalix.mjn.tianshengshop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import ellalix.mjn.tianshengshop.utils.EncryptUtils;
import ellalix.mjn.tianshengshop.utils.LogUtils;
import ellalix.mjn.tianshengshop.utils.SPUtils;
import ellalix.mjn.tianshengshop.utils.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawCashActivity extends BaseActivity implements View.OnClickListener{

    private HttpUtils httpUtils;
    private RequestParams params;
    /**
     * Gate for showWarn: a withdrawal is refused until bankName and cardNum have been filled from
     * a reply carrying the expected code.
     */
    private boolean isLoaded=false;
    private String bankName;
    private String cardNum;

    private String money;
    private TextView allMoneyTV;
    private EditText withdrawMoneyET;
    private TextView bankInfoTV;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_withdraw_cash);
        findViewById(R.id.iv_back).setOnClickListener(this);
        bankInfoTV= (TextView) findViewById(R.id.tv_cash_bank);
        allMoneyTV= (TextView) findViewById(R.id.tv_money_all);
        withdrawMoneyET= (EditText) findViewById(R.id.et_withdraw_money_count);

    }

    @Override
    protected void initData() {
        // The amount arrives as a string from the opening activity and is shown as-is, without
        // formatting.
        money=getIntent().getStringExtra("money");
        if (money==null){
            UIUtils.showToastSafe("网络加载数据出错");
        }else {
            allMoneyTV.setText("可提现金额"+money+"元");
            httpUtils=new HttpUtils();
            params=new RequestParams();
            params.addBodyParameter("Key", EncryptUtils.getEncrypt());

            loadDataFromNet();

            // This listener is set only in this branch, so without a "money" extra the withdraw
            // button does nothing.
            findViewById(R.id.tv_account_withdraw_cash).setOnClickListener(this);
        }

    }

    private void loadDataFromNet() {
        // These fields are added to the params created in initData, which already hold Key.
        params.addBodyParameter("ACTION","GetPortInfo");
        params.addBodyParameter("ShopID", SPUtils.getSharedPre().getString("shop_id",null));

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.shop.example/app/property/tproperty.php", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.d(responseInfo.result);
                try {
                    JSONObject object=new JSONObject(responseInfo.result);
                    // Only this content code stores the bank details and sets isLoaded. Other
                    // codes leave the button gated with no message.
                    if (object.getString("content").equals("90138")){
                        isLoaded=true;
                        bankName=object.getString("BankName");
                        cardNum=object.getString("CardNum");
                        // Shows the bank name with the last four digits of the card. For a
                        // 16-digit number the substring is (12, 16).
                        bankInfoTV.setText(bankName+"（尾号"+cardNum.substring(cardNum.length()-4,cardNum.length())+"）");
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
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_account_withdraw_cash:
                showWarn();
                break;
        }
    }

    private void showWarn() {

        //金额错误检验
        String withdrawMoney=withdrawMoneyET.getText().toString().trim();
        if (!isLoaded){
            UIUtils.showToastSafe("数据没有加载完成");
        }else if (withdrawMoney==null||withdrawMoney.equals("")||!withdrawMoney.matches("\\d+\\.?\\d*|\\.\\d+")||Double.parseDouble(withdrawMoney)<=0.00){
            UIUtils.showToastSafe("请输入正确的提现金额");
        }else {
            AlertDialog.Builder builder=new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("您正在申请提现"+withdrawMoney+"元,我们将在余额中扣除相应提现金额，并提交后台，官方会在1-2个工作日审核通过并将提现金额打入绑定的银行卡中。");
            builder.setPositiveButton("确认提现", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The amount is sent exactly as typed, so "12." stays "12." in the request.
                    withdraw(withdrawMoney);
                }
            });
            builder.setNegativeButton("暂时不提", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.show();
        }
    }

    private void withdraw(String withdrawMoney) {
        // A new RequestParams here keeps the GetPortInfo fields from the load out of the
        // withdrawal request.
        params=new RequestParams();
        params.addBodyParameter("Key", EncryptUtils.getEncrypt());
        params.addBodyParameter("ACTION","GetMoney");
        params.addBodyParameter("ShopID", SPUtils.getSharedPre().getString("shop_id",null));
        LogUtils.d(cardNum+"---"+bankName+"---"+withdrawMoney+"---"+SPUtils.getSharedPre().getString("shop_id",null));
        params.addBodyParameter("CardNum", cardNum);
        params.addBodyParameter("BankName", bankName);
        params.addBodyParameter("SumMoney", withdrawMoney);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.shop.example/app/property/tproperty.php", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.d(responseInfo.result);
                try {
                    JSONObject object=new JSONObject(responseInfo.result);
                    String content=object.getString("content");
                    // Three codes map to the submitted, failed and insufficient-balance toasts;
                    // any other code produces no toast.
                    if (content.equals("90126")){
                        UIUtils.showToastSafe("您的提现申请提交成功，等待审核");
                    }else if (content.equals("90127")){
                        UIUtils.showToastSafe("操作失败");
                    }else if (content.equals("90128")){
                        UIUtils.showToastSafe("余额不足");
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
}
