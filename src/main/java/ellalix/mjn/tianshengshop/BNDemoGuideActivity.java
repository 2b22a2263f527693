/*
 * Shows where a route starts: reads a BNRoutePlanNode passed under
 * OrderDetailActivity.ROUTE_PLAN_NODE and writes its name into a text view.
 */
package ellalix.mjn.tianshengshop;

import android.view.View;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;

/**
 * 导航界面，显示路线的起点
 */
public class BNDemoGuideActivity extends BaseActivity implements View.OnClickListener {

    private TextView routeNodeTV;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_guide);
        findViewById(R.id.iv_back).setOnClickListener(this);
        routeNodeTV = (TextView) findViewById(R.id.tv_route_node);
    }

    @Override
    protected void initData() {
        // The caller must put the node as a Serializable extra under this key; initData runs after
        // initView, so routeNodeTV is already bound.
        BNRoutePlanNode node = (BNRoutePlanNode) getIntent().getSerializableExtra(OrderDetailActivity.ROUTE_PLAN_NODE);
        routeNodeTV.setText("导航起点：" + node.getName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
