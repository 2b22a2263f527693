/*
 * Fixes the setup order for every screen: onCreate calls initView to inflate and bind views, then
 * initData, which may rely on those views.
 */
package ellalix.mjn.tianshengshop;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 所有界面的基类：先初始化布局，再初始化数据
 */
public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    protected abstract void initView();

    protected abstract void initData();
}
