/*
 * Lists the shop's orders with pull-to-refresh and load-more paging, and opens OrderDetailActivity
 * when an order is tapped. initData attaches the adapter to the shared orderList and loads page 1.
 * After that, each pull calls loadOrderList, which fills or extends orderList and always ends the
 * pull animation. pagenum is the only paging state: a refresh resets it, and a failed load-more
 * rolls it back.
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

import ellalix.mjn.tianshengshop.adapter.OrderListAdapter;
import ellalix.mjn.tianshengshop.domain.OrderListInfo;
import ellalix.mjn.tianshengshop.pullableview.PullToRefreshLayout;
import ellalix.mjn.tianshengshop.utils.EncryptUtils;
import ellalix.mjn.tianshengshop.utils.SPUtils;
import ellalix.mjn.tianshengshop.utils.UIUtils;

import java.util.ArrayList;

public class OrderManageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String REFRESH_TAG = "refresh_tag";
    private static final String LOAD_TAG = "load_tag";
    /**
     * The page most recently requested; it is reset to 1 on refresh, increased before a load-more
     * and decreased again if that load fails.
     */
    private int pagenum = 1;

    private ListView orderListLV;
    private PullToRefreshLayout refreshLayout;
    private ArrayList<OrderListInfo.OrderListEntity> orderList;
    private OrderListAdapter adapter;

    private HttpUtils httpUtils;
    private RequestParams params;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_order_manage);

        findViewById(R.id.iv_back).setOnClickListener(this);

        orderListLV = (ListView) findViewById(R.id.lv_order_list);

        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_layout);

    }

    @Override
    protected void initData() {
        // The adapter holds this same list instance, so the loads change it in place and then call
        // notifyDataSetChanged instead of replacing the adapter.
        orderList = new ArrayList<>();
        adapter = new OrderListAdapter(orderList);
        orderListLV.setAdapter(adapter);
        orderListLV.setOnItemClickListener(this);

        httpUtils = new HttpUtils();
        params = new RequestParams();
        params.addBodyParameter("Key", EncryptUtils.getEncrypt());

        loadOrderList(REFRESH_TAG);

        refreshLayout.setOnRefreshListener(new MyRefreshListener());
    }

    private void loadOrderList(final String loadTag) {
        if (loadTag.equals(REFRESH_TAG)) {
            pagenum = 1;
        } else {
            pagenum++;
        }

        params = new RequestParams();
        params.addBodyParameter("Key", EncryptUtils.getEncrypt());
        params.addBodyParameter("ACTION", "orderList");
        params.addBodyParameter("ShopID", SPUtils.getSharedPre().getString("shop_id", null));
        // Pages are 30 orders each; with pagenum 3 the request asks for orders 61 to 90 in the
        // server's order.
        params.addBodyParameter("pageSize", "30");
        params.addBodyParameter("page", pagenum + "");
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://shop.example/app/shop/ShopOrder.php",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            Gson gson = new Gson();
                            OrderListInfo orderListInfo = gson.fromJson(responseInfo.result, OrderListInfo.class);
                            if (orderListInfo.getContent().equals("90132")) {
                                // A refresh replaces the list, while a load-more appends. A reply
                                // with a different content code leaves the list as it was, but the
                                // pull still finishes.
                                if (loadTag.equals(REFRESH_TAG)) {
                                    orderList.clear();
                                    orderList.addAll(orderListInfo.getOrderList());
                                } else {
                                    for (OrderListInfo.OrderListEntity orderListEntity : orderListInfo.getOrderList()) {
                                        orderList.add(orderListEntity);
                                    }
                                }

                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (loadTag.equals(LOAD_TAG)) {
                                // Rolls back the increment done for this load-more, so the next
                                // pull asks for the same page again; a refresh needs no rollback
                                // because it always restarts at 1.
                                pagenum--;
                            }
                            UIUtils.showToastSafe("网络加载数据出错");
                        } finally {
                            // Runs on every success path, including the ignored-content case, so
                            // the pull indicator never stays stuck.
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
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UIUtils.startActivity(getOrderDetailIntent(position));
    }

    /**
     * The ListView has no header views, so the click position indexes orderList directly; the
     * order code is passed under "order_id", which OrderDetailActivity reads in initData.
     */
    private Intent getOrderDetailIntent(int position) {
        Intent intent = new Intent(OrderManageActivity.this, OrderDetailActivity.class);
        intent.putExtra("order_id", orderList.get(position).getOrderinfo().getOrderCode());
        return intent;
    }

    private class MyRefreshListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            loadOrderList(REFRESH_TAG);
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            loadOrderList(LOAD_TAG);
        }
    }
}
