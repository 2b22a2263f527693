/*
 * Shows one trade record identified by the "p_sale_id" extra. initData creates the request
 * parameters holding the Key from EncryptUtils. loadDataFromNet then adds the action and sale id,
 * posts them, and parses the JSON reply into TradeDetailInfo with Gson. The text views are filled
 * from the first property entry. They stay blank if the content field differs from the expected
 * code, and any parse or data error is caught and shown as a toast.
 */
package ellalix.mjn.tianshengshop;

import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import ellalix.mjn.tianshengshop.domain.TradeDetailInfo;
import ellalix.mjn.tianshengshop.utils.EncryptUtils;
import ellalix.mjn.tianshengshop.utils.LogUtils;
import ellalix.mjn.tianshengshop.utils.PriceUtils;
import ellalix.mjn.tianshengshop.utils.UIUtils;

public class TradeActivity extends BaseActivity implements View.OnClickListener{

    /**
     * params is shared between initData and loadDataFromNet. initData must run first so that Key
     * is present before the action fields are added.
     */
    private HttpUtils httpUtils;
    private RequestParams params;
    private TextView moneyReceiveTV;
    private TextView moneyTV;
    private TextView tradeTypeTV;
    private TextView tradeDateTV;
    private TextView tradeCodeTV;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_trade);
        findViewById(R.id.iv_back).setOnClickListener(this);
        moneyReceiveTV= (TextView) findViewById(R.id.tv_money_receive);
        moneyTV= (TextView) findViewById(R.id.tv_money);
        tradeTypeTV= (TextView) findViewById(R.id.tv_trade_type);
        tradeDateTV= (TextView) findViewById(R.id.tv_trade_time);
        tradeCodeTV= (TextView) findViewById(R.id.tv_trade_code);
    }

    @Override
    protected void initData() {
        httpUtils=new HttpUtils();
        params=new RequestParams();
        params.addBodyParameter("Key", EncryptUtils.getEncrypt());


        loadDataFromNet();

    }

    private void loadDataFromNet() {
        params.addBodyParameter("ACTION","GetRecordDetail");
        params.addBodyParameter("PSaleID",getIntent().getStringExtra("p_sale_id"));
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.shop.example/app/property/tproperty.php", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.d(responseInfo.result);
                try {
                    Gson gson=new Gson();
                    TradeDetailInfo tradeDetailInfo=gson.fromJson(responseInfo.result,TradeDetailInfo.class);
                    // Only this exact content code fills the views; any other code leaves them
                    // blank without a message.
                    if (tradeDetailInfo.getContent().equals("90134")){
                        // Only the first element is used. An empty list throws and falls into the
                        // catch toast.
                        TradeDetailInfo.PropertyinfoEntity propertyinfoEntity=tradeDetailInfo.getPropertyinfo().get(0);
                        tradeCodeTV.setText(propertyinfoEntity.getOrderCode());
                        tradeDateTV.setText(propertyinfoEntity.getPayDate());
                        // PropertyType "1" marks income, and its GoodsType picks between two
                        // purchase labels. Any other PropertyType is shown as a balance withdrawal
                        // and labelled as an outgoing amount.
                        if (propertyinfoEntity.getPropertyType().equals("1")){
                           if (propertyinfoEntity.getGoodsType().equals("1")){
                               tradeTypeTV.setText("快闪到家商品购买");
                           }else {
                               tradeTypeTV.setText("周边优惠券购买");
                           }
                            moneyReceiveTV.setText("收入金额");
                        }else {
                            tradeTypeTV.setText("余额提现");
                            moneyReceiveTV.setText("支出金额");
                        }
                        // SumMoney arrives as a string. parseDouble throws on a non-numeric value,
                        // which the catch below handles, and the result is rounded by PriceUtils
                        // before the yuan sign is prefixed.
                        moneyTV.setText("￥"+PriceUtils.round(Double.parseDouble(propertyinfoEntity.getSumMoney())));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    UIUtils.showToastSafe("网络加载数据出错");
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
        }
    }
}
