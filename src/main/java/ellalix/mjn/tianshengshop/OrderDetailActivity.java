/*
 * Shows one order's details for a shop user and lets them move the order to its next state or
 * start turn-by-turn navigation. initData reads the order code from the intent, sets up the
 * navigation engine when external storage is usable, and posts a GetOrder request. A successful
 * reply is sent through mHandler to parseOrderData, which stores the order in orderinfoEntity and
 * fills the header, item list and footer. The single action button's label decides what onClick
 * does; changeOrderStatus and parseOrderData are the only places that set that label, and both
 * need orderinfoEntity to be loaded first.
 */
package ellalix.mjn.tianshengshop;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import ellalix.mjn.tianshengshop.adapter.OrderDetailAdapter;
import ellalix.mjn.tianshengshop.domain.OrderDetailInfo;
import ellalix.mjn.tianshengshop.utils.EncryptUtils;
import ellalix.mjn.tianshengshop.utils.LogUtils;
import ellalix.mjn.tianshengshop.utils.SPUtils;
import ellalix.mjn.tianshengshop.utils.UIUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
    private static final int ORDER_DETAIL = 0;
    private static final int PAY_TAG = 1;

    /**
     * Order state codes as exchanged with the server; parseOrderData maps each to a step position,
     * and changeOrderStatus sends ORDER_CANCEL or ORDER_SEND as the new State.
     */
    private static final String ORDER_SUBMIT = "1";
    private static final String ORDER_PAY = "2";
    private static final String ORDER_SEND = "3";
    private static final String ORDER_DONE = "4";
    private static final String ORDER_CANCEL = "0";


    // 配置状态
    private static String ORDER_STATUS = ORDER_SUBMIT;

    private TextView cancelOrderTV;
    private ListView orderDetailLV;
    /**
     * Callback-based handler bound to the thread that constructs the activity; the network
     * callback hands the parsed order here so parseOrderData runs on that thread and may touch
     * views.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case ORDER_DETAIL:
                    parseOrderData(msg.obj);
                    break;
                default:
                    break;
            }

            return true;
        }
    });
    private TextView orderCodeTV;
    private TextView orderSubmitTimeTV;
    private TextView orderDoneTimeTV;
    private TextView orderReceiverPhoneTV;
    private TextView orderReceiverNameTV;
    private TextView orderPayWayTV;
    private TextView orderReceiverAddrTV;
    private TextView shopPhoneTV;
    private View contactsShopTV;
    private View payStatusTV;
    private String order_id;
    /**
     * Null until the first successful GetOrder reply reaches parseOrderData; the click handlers
     * check it and show a toast instead of acting while it is still null.
     */
    private OrderDetailInfo.OrderinfoEntity orderinfoEntity;

    // 定位相关
    private static final String APP_FOLDER_NAME = "tianshengshop";
    public static final String ROUTE_PLAN_NODE = "routePlanNode";
    private LinearLayout orderStatusLL;
    private LinearLayout orderCancleStatusLL;
    private HttpUtils httpUtils;
    private RequestParams params;
    private String mSDCardPath;
    private String authinfo;
    private String shop_id;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_order_detail);

        findViewById(R.id.iv_back).setOnClickListener(this);

        contactsShopTV = findViewById(R.id.tv_contacts_shop);
        contactsShopTV.setOnClickListener(this);

        cancelOrderTV = (TextView) findViewById(R.id.tv_cancel_order);
        cancelOrderTV.setOnClickListener(this);

        orderDetailLV = (ListView) findViewById(R.id.lv_order_detail);
        // Header and footer are added here, before parseOrderData calls setAdapter, because older
        // Android versions throw if a header is added after the adapter is set.
        orderDetailLV.addHeaderView(initHeadView());
        orderDetailLV.addFooterView(initFootView());
    }

    private View initFootView() {
        View view = UIUtils.inflate(R.layout.activity_order_detail_footview);

        orderCodeTV = (TextView) view.findViewById(R.id.tv_order_code);
        orderSubmitTimeTV = (TextView) view.findViewById(R.id.tv_order_submit_time);
        orderDoneTimeTV = (TextView) view.findViewById(R.id.tv_order_done_time);
        orderReceiverPhoneTV = (TextView) view.findViewById(R.id.tv_order_receiver_phone);
        orderReceiverNameTV = (TextView) view.findViewById(R.id.tv_order_receiver_name);
        orderPayWayTV = (TextView) view.findViewById(R.id.tv_order_pay_way);
        orderReceiverAddrTV = (TextView) view.findViewById(R.id.tv_order_receiver_addr);
        shopPhoneTV = (TextView) view.findViewById(R.id.tv_order_shop_phone);


        return view;
    }

    private View initHeadView() {
        View view = UIUtils.inflate(R.layout.activity_order_detail_headview);
        orderStatusLL = (LinearLayout) view.findViewById(R.id.ll_icon_group);
        payStatusTV = view.findViewById(R.id.tv_pay_status_text);

        orderCancleStatusLL = (LinearLayout) view.findViewById(R.id.ll_order_cancle_status);
        // The cancelled-status row stays hidden until the order is shown or made cancelled.
        orderCancleStatusLL.setVisibility(View.GONE);

        return view;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        order_id = intent.getStringExtra("order_id");
        httpUtils = new HttpUtils();
        params = new RequestParams();
        // This params object already carries Key; loadDataFromNet adds its fields to the same
        // object, so it must run after this line.
        params.addBodyParameter("Key", EncryptUtils.getEncrypt());

        // When storage is unavailable the engine is never initialised, so isNaviInited stays false
        // and the navigation branch in onClick does nothing.
        if (initDirs()) {
            initNavi();
        }

        loadDataFromNet();
    }

    private void loadDataFromNet() {
        params.addBodyParameter("ACTION", "GetOrder");
        params.addBodyParameter("ShopID", SPUtils.getSharedPre().getString("shop_id", null));
        params.addBodyParameter("OrderCode", order_id);
        LogUtils.d(order_id + "---" + SPUtils.getSharedPre().getString("shop_id", null));
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://shop.example/app/shop/Order.php",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.d("hahahha" + responseInfo.result);
                        try {
                            Gson gson = new Gson();
                            OrderDetailInfo orderDetailInfo = gson.fromJson(responseInfo.result, OrderDetailInfo.class);
                            // Only this content code leads to display; any other code is ignored
                            // without a toast, while malformed JSON or a null content throws and
                            // is caught below.
                            if (orderDetailInfo.getContent().equals("90015")) {
                                OrderDetailInfo.OrderinfoEntity orderinfo = orderDetailInfo.getOrderinfo();
                                // The parsed order goes to mHandler rather than straight to
                                // parseOrderData, so the view updates run on the handler's thread.
                                Message msg = Message.obtain();
                                msg.obj = orderinfo;
                                msg.what = ORDER_DETAIL;
                                mHandler.sendMessage(msg);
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
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_contacts_shop:
                if (orderinfoEntity == null) {
                    UIUtils.showToastSafe("网络加载数据为空");
                    return;
                }
                // Dials getTEL, the number shown on the footer's contact line, not getTel, which
                // is shown as the shop phone.
                openPhoneCall(orderinfoEntity.getTEL());
                break;
            case R.id.tv_cancel_order:
                // The button's current label selects the action: "关闭订单" cancels, "开始配送" moves the
                // order to sending, "路线导航" starts navigation. Any other label, such as the
                // cancelled or done text, matches no branch and does nothing.
                String text = cancelOrderTV.getText().toString();
                if (orderinfoEntity == null) {
                    UIUtils.showToastSafe("网络加载数据为空");
                    return;
                }

                if (text.equals("关闭订单")) {
                    changeOrderStatus(ORDER_CANCEL);

                } else if (text.equals("开始配送")) {
                    changeOrderStatus(ORDER_SEND);

                } else if (text.equals("路线导航")) {
                    if (BaiduNaviManager.isNaviInited()) {
                        routeplanToNavi(BNRoutePlanNode.CoordinateType.WGS84);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void changeOrderStatus(final String status) {
        // A fresh params object is built so the GetOrder fields added earlier are not sent along
        // with ModOrderState.
        params = new RequestParams();
        params.addBodyParameter("Key", EncryptUtils.getEncrypt());
        params.addBodyParameter("ACTION", "ModOrderState");
        params.addBodyParameter("ShopID", SPUtils.getSharedPre().getString("shop_id", null));
        params.addBodyParameter("OrderCode", orderinfoEntity.getOrderCode());
        params.addBodyParameter("State", status);

        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://shop.example/app/shop/Order.php",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.d(responseInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            String content = jsonObject.getString("content");
                            // On this success code the screen is updated locally instead of
                            // reloading the order. Cancelling shows the cancelled row; sending
                            // relabels the button to navigation and lights the icon of the third
                            // step, matching what parseOrderData would show for state "3".
                            if (content.equals("90023")) {
                                if (status.equals(ORDER_CANCEL)) {
                                    cancelOrderTV.setText("订单取消");
                                    orderCancleStatusLL.setVisibility(View.VISIBLE);
                                } else if (status.equals(ORDER_SEND)) {
                                    cancelOrderTV.setText("路线导航");
                                    LinearLayout ll = (LinearLayout) orderStatusLL.getChildAt(2);
                                    ll.getChildAt(0).setEnabled(true);
                                }
                            } else {
                                UIUtils.showToastSafe("操作失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            UIUtils.showToastSafe("操作失败");
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        UIUtils.showToastSafe("网络连接失败");
                    }
                });

    }

    private void parseOrderData(Object obj) {
        orderinfoEntity = (OrderDetailInfo.OrderinfoEntity) obj;
        String state = orderinfoEntity.getState();

        String payWay = "";

        // Pay type "1" or "2" shows the payment status text and the second step icon; "3" hides
        // both. Any other value leaves payWay empty and the views unchanged.
        switch (orderinfoEntity.getPayType()) {
            case "1":
                payWay = "微信支付";
                payStatusTV.setVisibility(View.VISIBLE);
                orderStatusLL.getChildAt(1).setVisibility(View.VISIBLE);
                break;
            case "2":
                payWay = "支付宝支付";
                payStatusTV.setVisibility(View.VISIBLE);
                orderStatusLL.getChildAt(1).setVisibility(View.VISIBLE);
                break;
            case "3":
                payWay = "货到付款";
                payStatusTV.setVisibility(View.GONE);
                orderStatusLL.getChildAt(1).setVisibility(View.GONE);
                break;
        }

        // Maps the state code to the button case below, for example state "2" (paid) gives
        // position 3, which shows "开始配送". An unknown state leaves position at -1, and no case
        // runs.
        int position = -1;
        switch (state) {
            case ORDER_SUBMIT:
                position = 2;
                break;
            case ORDER_PAY:
                position = 3;
                break;
            case ORDER_SEND:
                position = 4;
                break;
            case ORDER_DONE:
                position = 1;
                break;
            case ORDER_CANCEL:
                position = 0;
                break;
        }

        switch (position) {
            case 0:
                cancelOrderTV.setClickable(false);
                cancelOrderTV.setText("订单取消");
                orderCancleStatusLL.setVisibility(View.VISIBLE);
                break;
            case 1:
                cancelOrderTV.setClickable(false);
                cancelOrderTV.setText("订单完成");
                break;
            case 2:

                // A submitted order with pay type "3" has no payment step, so it goes straight to
                // "开始配送"; other pay types offer "关闭订单" instead.
                if (orderinfoEntity.getPayType().equals("3")) {
                    cancelOrderTV.setClickable(true);
                    cancelOrderTV.setText("开始配送");
                }else{
                    cancelOrderTV.setText("关闭订单");
                    cancelOrderTV.setClickable(true);
                }

                break;
            case 3:
                cancelOrderTV.setClickable(true);
                cancelOrderTV.setText("开始配送");
                break;
            case 4:
                cancelOrderTV.setClickable(true);
                cancelOrderTV.setText("路线导航");
                break;
        }

        orderCodeTV.setText("订单号码：" + orderinfoEntity.getOrderCode());
        orderSubmitTimeTV.setText("创建时间：" + orderinfoEntity.getCreateDate());
        orderDoneTimeTV.setText("完成时间：");
        orderPayWayTV.setText("支付方式：" + payWay);
        orderReceiverNameTV.setText("收货姓名：" + orderinfoEntity.getMemberName());
        orderReceiverPhoneTV.setText("联系方式：" + orderinfoEntity.getTEL());
        orderReceiverAddrTV.setText("收货地址：" + orderinfoEntity.getAddr());
        shopPhoneTV.setText("商铺电话：" + orderinfoEntity.getTel());

        // The adapter is replaced on every load and is given the whole order entity.
        orderDetailLV.setAdapter(new OrderDetailAdapter(orderinfoEntity));

        // Enables the first icon inside each of the first N step groups, where N is the numeric
        // state. For state "3" the loop enables groups 0, 1 and 2; for state "0" it enables none.
        // A non-numeric state makes parseInt throw.
        for (int i = 0; i < Integer.parseInt(orderinfoEntity.getState()); i++) {
            LinearLayout ll = (LinearLayout) orderStatusLL.getChildAt(i);
            ll.getChildAt(0).setEnabled(true);
        }


    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Returns true when external storage is mounted and creating the app folder threw no
     * exception; the navigation engine uses the storage path and this folder name.
     */
    private boolean initDirs() {
        boolean status = false;
        mSDCardPath = getSdcardDir();
        if (mSDCardPath != null) {
            File file = new File(mSDCardPath, APP_FOLDER_NAME);
            if (!file.exists()) {
                try {
                    file.mkdir();
                } catch (Exception e) {
                    e.printStackTrace();
                    return status;
                }
            }
            status = true;
        }
        return status;
    }

    private String getSdcardDir() {
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    /**
     * Points the engine at native libraries under external storage, then starts asynchronous
     * initialisation. The listener reports the key check and the init progress as toasts.
     */
    private void initNavi() {
        BaiduNaviManager.getInstance()
                .setNativeLibraryPath(Environment.getExternalStorageDirectory() + "/BaiduNaviSDK_SO");
        BaiduNaviManager.getInstance().init(this, mSDCardPath, APP_FOLDER_NAME,
                new BaiduNaviManager.NaviInitListener() {
                    @Override
                    public void onAuthResult(int status, String msg) {
                        if (0 == status) {
                            authinfo = "key校验成功!";
                        } else {
                            authinfo = "key校验失败, " + msg;
                        }
                        // The auth result is stored in authinfo and then shown through
                        // UIUtils.runInMainThread, so the toast does not depend on which thread
                        // the callback uses.
                        UIUtils.runInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                UIUtils.showToastSafe(authinfo);
                            }
                        });
                    }

                    public void initSuccess() {
                        Toast.makeText(OrderDetailActivity.this, "百度导航引擎初始化成功",
                                Toast.LENGTH_SHORT).show();
                    }

                    public void initStart() {
                        Toast.makeText(OrderDetailActivity.this, "百度导航引擎初始化开始",
                                Toast.LENGTH_SHORT).show();
                    }

                    public void initFailed() {
                        Toast.makeText(OrderDetailActivity.this, "百度导航引擎初始化失败",
                                Toast.LENGTH_SHORT).show();
                    }


                }
        , null);
    }

    /**
     * Builds a fixed start and end node for the given coordinate type; onClick only ever passes
     * WGS84. A type with no case leaves both nodes null, and nothing is launched.
     */
    private void routeplanToNavi(BNRoutePlanNode.CoordinateType coType) {
        BNRoutePlanNode sNode = null;
        BNRoutePlanNode eNode = null;
        switch (coType) {
            case GCJ02: {
                sNode = new BNRoutePlanNode(116.30142, 40.05087, "百度大厦", null, coType);
                eNode = new BNRoutePlanNode(116.39750, 39.90882, "北京天安门", null, coType);
                break;
            }
            case WGS84: {
                sNode = new BNRoutePlanNode(119.852864, 36.258215, "迎客佳超市（苑戈庄店）", null, coType);
                eNode = new BNRoutePlanNode(120.000130, 36.260101, "春明物流中心", null, coType);
                break;
            }
            case BD09_MC: {
                sNode = new BNRoutePlanNode(12947471, 4846474, "百度大厦", null, coType);
                eNode = new BNRoutePlanNode(12958160, 4825947, "北京天安门", null, coType);
                break;
            }
            default:
                ;
        }

        if (sNode != null && eNode != null) {
            List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
            list.add(sNode);
            list.add(eNode);
            // Launches route planning for the two nodes; when planning finishes, the listener
            // below opens the guidance screen.
            BaiduNaviManager.getInstance().launchNavigator(this, list, 1, true, new DemoRoutePlanListener(sNode));
        }
    }

    /**
     * Keeps the start node so onJumpToNavigator can pass it to the guidance screen as a
     * Serializable extra under ROUTE_PLAN_NODE. A failed route plan is silently ignored.
     */
    public class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener {

        private BNRoutePlanNode mBNRoutePlanNode = null;

        public DemoRoutePlanListener(BNRoutePlanNode node) {
            mBNRoutePlanNode = node;
        }

        @Override
        public void onJumpToNavigator() {
            Intent intent = new Intent(OrderDetailActivity.this, BNDemoGuideActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(ROUTE_PLAN_NODE, mBNRoutePlanNode);
            intent.putExtras(bundle);
            startActivity(intent);

        }

        @Override
        public void onRoutePlanFailed() {

        }

    }


    /**
     * ACTION_DIAL opens the dialer with the number filled in; it does not place the call itself.
     */
    public void openPhoneCall(String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the navigation engine that initNavi set up; this runs even when initNavi was
        // skipped.
        BaiduNaviManager.getInstance().uninit();

    }
}
