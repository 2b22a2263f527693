/*
 * Shows the shop's order list with pull-to-refresh and load-more, lets the owner switch the shop
 * between open and closed, and opens the menu or an order's detail screen. initView wires the
 * views and listeners, initData builds the list, adapter and HTTP client, and onResume reloads
 * page one. loadOrderList posts a paged request and merges the parsed page into orderList, the
 * same list the adapter shows, so click positions match list indices. isStart changes only after
 * the server confirms a state change; it drives the state icon and blocks the back button while
 * the shop is open.
 */
package ellalix.mjn.tianshengshop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import ellalix.mjn.tianshengshop.utils.LogUtils;
import ellalix.mjn.tianshengshop.utils.SPUtils;
import ellalix.mjn.tianshengshop.utils.UIUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @function:提供菜单入口，营业状态切换，刷新列表功能
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Tags passed to loadOrderList: REFRESH_TAG replaces the list with page one, LOAD_TAG appends
     * the next page.
     */
    private static final int REFRESH_TAG = 0;
    private static final int LOAD_TAG = 1;
    private ListView orderListLV;
    private ImageView stateIV;
    private HttpUtils httpUtils;
    private RequestParams params;
    /**
     * Local open state; starts false and flips only when changeShopState gets content 90129 back.
     */
    private boolean isStart = false;
    private PullToRefreshLayout pullToRefreshLayout;
    private OrderListAdapter adapter;
    /**
     * Backing list shared with the adapter; it is changed in place and never replaced, so the
     * adapter keeps showing it.
     */
    private ArrayList<OrderListInfo.OrderListEntity> orderList;
    /**
     * Last page requested; 0 until the first load sets it to 1.
     */
    private int pagenum = 0;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_main);
        findViewById(R.id.iv_menu).setOnClickListener(this);

        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_layout);
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                loadOrderList(REFRESH_TAG,pullToRefreshLayout);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                loadOrderList(LOAD_TAG,pullToRefreshLayout);
            }
        });
        stateIV = (ImageView) findViewById(R.id.iv_start_business);
        stateIV.setOnClickListener(this);
        orderListLV = (ListView) findViewById(R.id.lv_order_list);

    }


    @Override
    protected void initData() {
        // Needs orderListLV from initView, so initView must run first.
        orderList = new ArrayList<>();
        SPUtils.getSharedPre().edit().putBoolean("is_login",true).commit();
        adapter = new OrderListAdapter(orderList);
        orderListLV.setAdapter(adapter);
        orderListLV.setOnItemClickListener(this);
        httpUtils = new HttpUtils();
        params = new RequestParams();
        params.addBodyParameter("Key", EncryptUtils.getEncrypt());
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page one every time this screen comes back to the front, so changes made on
        // other screens show up.
        loadOrderList(REFRESH_TAG,pullToRefreshLayout);
    }

    /**
     * 获取订单列表信息
     */
    private void loadOrderList(final int refreshTag, final PullToRefreshLayout pullToRefreshLayout) {
        // Refresh resets to page 1; load-more advances by one, e.g. from 2 to 3.
        pagenum = refreshTag == REFRESH_TAG ? 1 : pagenum+1;
        // A fresh params object per call keeps parameters from earlier requests from piling up.
        params = new RequestParams();
        params.addBodyParameter("Key", EncryptUtils.getEncrypt());
        params.addBodyParameter("ACTION", "orderList");
        params.addBodyParameter("ShopID", SPUtils.getSharedPre().getString("shop_id", null));
        params.addBodyParameter("pageSize",String.valueOf(30));
        params.addBodyParameter("page",pagenum+"");
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://shop-api.example/app/shop/ShopOrder.php", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.d(responseInfo.result);
                try {
                    Gson gson = new Gson();
                    OrderListInfo orderListInfo = gson.fromJson(responseInfo.result, OrderListInfo.class);
                    String content = orderListInfo.getContent();
                    // A null content or a null order list throws here and lands in the catch,
                    // which handles it like a load error.
                    if (content.equals("90132")) {
                        if (refreshTag == REFRESH_TAG){
                            //刷新列表
                            orderList.clear();
                            orderList.addAll(orderListInfo.getOrderList());
                            adapter.notifyDataSetChanged();
                        }else{
                            //加载更多列表
                            for (OrderListInfo.OrderListEntity orderListEntity : orderListInfo.getOrderList()){
                                orderList.add(orderListEntity);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }else if (content.equals("90133")){
                        UIUtils.showToastSafe("没有更多数据");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Undo the advance made at the start, so if page 3 failed the next load-more
                    // asks for page 3 again instead of skipping it.
                    if (refreshTag == LOAD_TAG) {
                        pagenum--;
                    }
                    UIUtils.showToastSafe("网络加载数据出错");
                } finally {
                    // Runs after both success and parse errors, so the pull indicator always
                    // closes.
                    pullToRefreshLayout.refreshFinish(0);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Same rollback as the parse-error path, so a page that failed to arrive is
                // retried.
                if (refreshTag == LOAD_TAG) {
                    pagenum--;
                }
                UIUtils.showToastSafe("网络连接失败");
                pullToRefreshLayout.refreshFinish(0);
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_menu:
                UIUtils.startActivity(getMenuIntent());
                break;

            case R.id.iv_start_business:
                changeShopState();
                break;
        }
    }

    /**
     * 修改店铺营业状态
     */
    private void changeShopState() {
        params = new RequestParams();
        params.addBodyParameter("Key", EncryptUtils.getEncrypt());
        params.addBodyParameter("ACTION", "modState");
        params.addBodyParameter("ShopID", SPUtils.getSharedPre().getString("shop_id", null));
        // Asks for the opposite of the current state: 1 while closed, 0 while open.
        params.addBodyParameter("State", isStart ? "0" : "1");
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://shop-api.example/app/shop/ModShopInfo.php", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.d(responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // Only this content value flips isStart; any other reply leaves the state and
                    // the icon untouched.
                    if (jsonObject.getString("content").equals("90129")) {
                        isStart = !isStart;
                        UIUtils.runInMainThread(new Runnable() {

                            @Override
                            public void run() {
                                UIUtils.showToastSafe(isStart ? "营业中" : "打烊啦");
                                stateIV.setImageResource(isStart ? R.drawable.btn_closing_press : R.drawable.btn_business_button);
                            }
                        });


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

    /**
     * 查看菜单
     */
    private Intent getMenuIntent() {
        Intent intent = new Intent(UIUtils.getContext(), MenuActivity.class);
        // Forwards the img_url extra this activity was started with on to MenuActivity.
        intent.putExtra("img_url",getIntent().getStringExtra("img_url"));
        return intent;
    }

    /**
     * 处理订单列表的点击事件，进入订单详情
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UIUtils.startActivity(getOrderDetailIntent(position));
    }

    /**
     * 进行订单详情，传递订单的id到OrderDetailActivity,让该Activity进行网络数据的加载
     */
    private Intent getOrderDetailIntent(int position) {
        Intent intent = new Intent(this, OrderDetailActivity.class);
        // position indexes orderList directly, which holds because the adapter was built over this
        // same list.
        intent.putExtra("order_id",orderList.get(position).getOrderinfo().getOrderCode());
        return intent;
    }

    @Override
    public void onBackPressed() {
        // While isStart is true, back only shows a notice and never exits; the shop must first be
        // closed through the state button.
        if (isStart) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("店铺正在营业中，请打烊后再退出程序！");
            builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } else {
            super.onBackPressed();
        }
    }
}
