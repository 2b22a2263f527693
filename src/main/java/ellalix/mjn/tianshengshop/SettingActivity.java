/*
 * Settings screen. Apart from back, its one action is logout, which clears the stored login state
 * and restarts the app at the splash screen.
 */
package ellalix.mjn.tianshengshop;

import android.content.Intent;
import android.view.View;

import ellalix.mjn.tianshengshop.utils.SPUtils;
import ellalix.mjn.tianshengshop.utils.UIUtils;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void initView() {
        setContentView(R.layout.activity_setting);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_logout).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_logout:
                logout();
                break;
        }
    }

    /**
     * 退出登录，回到启动界面
     */
    private void logout() {
        // Both keys go in a single commit, so they are removed together.
        SPUtils.getSharedPre().edit().remove("is_login").remove("shop_id").commit();
        Intent intent = new Intent(UIUtils.getContext(), SplashActivity.class);
        // Together with the NEW_TASK flag from UIUtils.startActivity, this empties the back stack,
        // so back from the splash screen cannot reach logged-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        UIUtils.startActivity(intent);
        finish();
    }
}
