/*
 * Lets a shop list a scanned product. The code passed in as the "result" extra is sent once in a
 * ScanGoods request, and the reply supplies the image, name and GoodsID shown on screen. The user
 * then enters price and stock. onMarket checks that a GoodsID has arrived and that both fields are
 * filled, then posts ShopAddGoods with a fresh parameter set. A success reply opens a dialog that
 * either closes this screen or returns to MainActivity, and productID is the only state linking
 * the scan reply to the listing request.
 */
package ellalix.mjn.tianshengshop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import ellalix.mjn.tianshengshop.utils.EncryptUtils;
import ellalix.mjn.tianshengshop.utils.LogUtils;
import ellalix.mjn.tianshengshop.utils.SPUtils;
import ellalix.mjn.tianshengshop.utils.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品管理界面
 */
public class ProductManageActivity extends BaseActivity implements View.OnClickListener {

    private ImageView productLogoIV;
    private TextView productNameTV;
    private EditText productPriceET;
    private EditText productNumET;
    /**
     * Scanned code taken from the launching intent's "result" extra. It is null if the caller did
     * not set that extra.
     */
    private String code;
    private HttpUtils httpUtils;
    private RequestParams params;
    /**
     * Set only by a successful scan reply and null otherwise, which is how onMarket tells that no
     * product has been loaded.
     */
    private String productID;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_product_manage);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_product_on_market).setOnClickListener(this);
        productLogoIV = (ImageView) findViewById(R.id.iv_product_logo);
        productNameTV = (TextView) findViewById(R.id.tv_product_name);
        productPriceET = (EditText) findViewById(R.id.et_product_price);
        productNumET = (EditText) findViewById(R.id.et_product_number);
    }

    @Override
    protected void initData() {
        code = getIntent().getStringExtra("result");
        httpUtils = new HttpUtils();
        params = new RequestParams();
        params.addBodyParameter("Key", EncryptUtils.getEncrypt());
        // Runs after params already holds Key, so the scan request body carries Key, ACTION,
        // ShopID and GoodCode together. It is sent once per activity creation.
        loadDataFromNet();
    }

    private void loadDataFromNet() {
        params.addBodyParameter("ACTION", "ScanGoods");
        params.addBodyParameter("ShopID", SPUtils.getSharedPre().getString("shop_id", null));
        params.addBodyParameter("GoodCode", code);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://shop.example/app/shop/shopAddGoods.php", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.d(responseInfo.result);
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    String content = object.getString("content");
                    if (content.equals("90151")) {
                        JSONObject goodsinfo = object.getJSONObject("goodsinfo");
                        // Disk and memory caching let the product image be reused without a second
                        // download when the same URL is shown again.
                        DisplayImageOptions options = new DisplayImageOptions.Builder()
                                .cacheOnDisk(true)
                                .cacheInMemory(true)
                                .build();
                        ImageLoader.getInstance().displayImage("https://shop.example" + goodsinfo.getString("Img"), productLogoIV, options);
                        productNameTV.setText(goodsinfo.getString("Name"));
                        // Any missing key above throws JSONException before this line, leaving
                        // productID null, so the listing button keeps refusing.
                        productID = goodsinfo.getString("GoodsID");
                    }
                    else if (content.equals("90152")){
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
            case R.id.tv_product_on_market:
                onMarket();
                break;
        }
    }

    private void onMarket() {
        String productPrice = productPriceET.getText().toString().trim();
        String productNumber = productNumET.getText().toString().trim();
        // Checked before the input fields, so a listing is never attempted without a product from
        // the scan reply.
        if (productID == null) {
            UIUtils.showToastSafe("数据没有加载出来");
            return;
        }
        // Because of trim(), input made only of spaces counts as empty. Otherwise the trimmed text
        // is sent exactly as typed.
        if (productPrice == null || productPrice.equals("")) {
            UIUtils.showToastSafe("请输入商品出售价格");
        } else if (productNumber == null || productNumber.equals("")) {
            UIUtils.showToastSafe("请输入商品库存数量");
        } else {
            // A new parameter set replaces the scan one, so the ScanGoods ACTION and GoodCode are
            // not carried into this request.
            params = new RequestParams();
            params.addBodyParameter("Key", EncryptUtils.getEncrypt());
            params.addBodyParameter("ACTION", "ShopAddGoods");
            params.addBodyParameter("ShopID", SPUtils.getSharedPre().getString("shop_id", null));
            params.addBodyParameter("GoodsID", productID);
            params.addBodyParameter("StockNUM", productNumber);
            params.addBodyParameter("salePrice", productPrice);
            // The discount price is filled with the same value as the sale price.
            params.addBodyParameter("DiscountPrice", productPrice);
            httpUtils.send(HttpRequest.HttpMethod.POST, "https://shop.example/app/shop/shopAddGoods.php", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    LogUtils.d(responseInfo.result);
                    try {
                        JSONObject object = new JSONObject(responseInfo.result);
                        String content = object.getString("content");
                        // Only these two codes produce feedback. Any other content value leaves
                        // the screen silent.
                        if (content.equals("90155")) {
                            // 提示框，提出上传商品成功
                            showWarnDialog();
                        }
                        else if (content.equals("90156")){
                            UIUtils.showToastSafe("操作失败");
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

    private void showWarnDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("成功上架商品，是否继续上传商品？");
        // The positive button closes this screen, returning to whatever launched it.
        builder.setPositiveButton("继续上传", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.setNegativeButton("返回首页", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                UIUtils.startActivity(getMainIntent());
            }
        });
        builder.show();
    }

    private Intent getMainIntent() {
        Intent intent = new Intent(UIUtils.getContext(), MainActivity.class);
        // CLEAR_TOP removes activities above an existing MainActivity in the task, so pressing
        // back does not return to this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }
}
