/*
 * Menu screen whose buttons each open one further screen: order management, the payment screen,
 * settings, and the scanner screen reached through the product-management button, while the back
 * button just finishes it. initView binds all five buttons to the single onClick, which picks the
 * target by view id; initData has nothing to set up.
 */
package ellalix.mjn.tianshengshop;

import android.content.Intent;
import android.view.View;

import ellalix.mjn.qrcode.ScannerActivity;
import ellalix.mjn.tianshengshop.utils.UIUtils;

public class MenuActivity extends BaseActivity implements View.OnClickListener {


    @Override
    protected void initView() {
        setContentView(R.layout.activity_menu);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_order_manage).setOnClickListener(this);
        findViewById(R.id.iv_pay_sys).setOnClickListener(this);
        findViewById(R.id.iv_product_manage).setOnClickListener(this);
        findViewById(R.id.iv_setting).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_order_manage:
                UIUtils.startActivity(getOrderManageIntent());
                break;
            case R.id.iv_pay_sys:
                UIUtils.startActivity(getPaySystemIntent());
                break;
            case R.id.iv_product_manage:
                UIUtils.startActivity(getProductManageIntent());
                break;
            case R.id.iv_setting:
                UIUtils.startActivity(getSettingActivity());
                break;
        }

    }

    private Intent getSettingActivity() {
        Intent intent = new Intent(UIUtils.getContext(), SettingActivity.class);
        return intent;
    }

    private Intent getProductManageIntent() {
        // The product-management button leads to ScannerActivity from the qrcode package rather
        // than to a screen in this package.
        Intent intent = new Intent(UIUtils.getContext(), ScannerActivity.class);
        return intent;
    }

    private Intent getPaySystemIntent() {
        Intent intent = new Intent(UIUtils.getContext(), PaySystemActivity.class);
        return intent;
    }

    private Intent getOrderManageIntent() {
        Intent intent = new Intent(UIUtils.getContext(), OrderManageActivity.class);
        return intent;
    }
}
