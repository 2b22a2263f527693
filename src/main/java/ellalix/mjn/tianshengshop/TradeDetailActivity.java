/*
 * Paged list of a shop's trade records with pull-to-refresh and load-more. loadDataFromNet is the
 * only loader: a refresh resets to page 1 and replaces the list, while a load-more moves to the
 * next page and appends. Both paths change property, the list the adapter was created over, so
 * changes appear after notifyDataSetChanged. pagenum is rolled back when a load-more fails, and
 * refreshFinish(0) is called on every outcome so the pull gesture ends. Tapping a row opens
 * TradeActivity with that row's sale id.
 */
package ellalix.mjn.tianshengshop;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import ellalix.mjn.tianshengshop.adapter.TradeListAdapter;
import ellalix.mjn.tianshengshop.domain.TradeListInfo;
import ellalix.mjn.tianshengshop.pullableview.PullToRefreshLayout;
import ellalix.mjn.tianshengshop.utils.EncryptUtils;
import ellalix.mjn.tianshengshop.utils.LogUtils;
import ellalix.mjn.tianshengshop.utils.SPUtils;
import ellalix.mjn.tianshengshop.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class TradeDetailActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

    /**
     * These two tags choose between replace and append in loadDataFromNet and are compared with
     * equals.
     */
    private static final String REFRESH_TAG="refresh_tag";
    private static final String LOAD_TAG="load_tag";

    /**
     * Page last requested, 1-based because a refresh sets it to 1.
     */
    private int pagenum=1;
    private HttpUtils httpUtils;
    private RequestParams params;
    private List<TradeListInfo.PropertyEntity> property;
    private TradeListAdapter adapter;
    private ListView tradeListLV;
    private PullToRefreshLayout refreshLayout;

    @Override
    protected void initView() {

        setContentView(R.layout.activity_trade_detail);
        findViewById(R.id.iv_back).setOnClickListener(this);
        tradeListLV = (ListView) findViewById(R.id.lv_trade_list);
    }

    @Override
    protected void initData() {
        httpUtils=new HttpUtils();
        params=new RequestParams();
        params.addBodyParameter("Key",EncryptUtils.getEncrypt());
        // The adapter holds this same list instance, so it must be changed in place with clear and
        // add rather than replaced. Otherwise the ListView would keep showing the old list.
        property=new ArrayList<>();
        adapter=new TradeListAdapter(property);
        tradeListLV.setAdapter(adapter);
        tradeListLV.setOnItemClickListener(this);

        loadDataFromNet(REFRESH_TAG);

        refreshLayout= (PullToRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new MyRefreshListener());
    }

    private void loadDataFromNet(final String loadTag) {
        // Example: after two load-mores pagenum is 3. A refresh sets it back to 1, and the next
        // load-more asks for page 2.
        pagenum=loadTag.equals(REFRESH_TAG)?1:pagenum+1;
        // A fresh RequestParams per call stops fields from earlier calls piling up, which is why
        // Key is added again.
        params=new RequestParams();
        params.addBodyParameter("Key",EncryptUtils.getEncrypt());
        params.addBodyParameter("ACTION", "GetPropertyList");
        params.addBodyParameter("ShopID", SPUtils.getSharedPre().getString("shop_id",null));
        params.addBodyParameter("Page", pagenum + "");
        // Each page holds 15 records for the shop id read from shared preferences.
        params.addBodyParameter("PageSize", "15");

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.shop.example/app/property/tproperty.php", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    LogUtils.d(responseInfo.result);
                    Gson gson = new Gson();
                    TradeListInfo tradeListInfo = gson.fromJson(responseInfo.result, TradeListInfo.class);
                    // Only this content code changes the list. Any other code leaves the list as
                    // it was, but the finally block still ends the refresh.
                    if (tradeListInfo.getContent().equals("90129")) {
                        if (loadTag.equals(REFRESH_TAG)) {
                            // Refresh clears before adding, so records from previously loaded
                            // pages disappear.
                            property.clear();
                            property.addAll(tradeListInfo.getProperty());
                        } else {
                            for (TradeListInfo.PropertyEntity propertyEntity : tradeListInfo.getProperty()) {
                                property.add(propertyEntity);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }catch (Exception e){
                    // Undoing the increment makes the next load-more retry the same page instead
                    // of skipping it. A refresh needs no undo since it always resets to 1.
                    if (loadTag.equals(LOAD_TAG)) {
                        pagenum--;
                    }
                    UIUtils.showToastSafe("网络加载数据出错");
                }
                finally {
                    // Placed in finally so the refresh or load indicator stops whether parsing
                    // succeeded or threw.
                    refreshLayout.refreshFinish(0);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (loadTag.equals(LOAD_TAG)) {
                    pagenum--;
                }
                UIUtils.showToastSafe("网络连接失败");
                refreshLayout.refreshFinish(0);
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (property!=null){
            UIUtils.startActivity(getTradeIntent(position));
        }

    }

    private Intent getTradeIntent(int position){
        Intent intent=new Intent(UIUtils.getContext(),TradeActivity.class);
        // position indexes straight into property, which lines up with the adapter's rows because
        // both use the same list.
        intent.putExtra("p_sale_id",property.get(position).getOrderinfo().getPSaleID());
        return intent;
    }

    /**
     * Routes the layout's two gestures to the refresh and load-more modes of loadDataFromNet.
     */
    private class MyRefreshListener implements PullToRefreshLayout.OnRefreshListener {


        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            loadDataFromNet(REFRESH_TAG);
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            loadDataFromNet(LOAD_TAG);
        }
    }
}
