/*
 * Entry screen. A user already marked as logged in is sent straight to MainActivity, while
 * everyone else gets login and register buttons. The Umeng update check runs each time the layout
 * is set up.
 */
package ellalix.mjn.tianshengshop;

import android.content.Intent;
import android.view.View;

import com.umeng.update.UmengUpdateAgent;

import ellalix.mjn.tianshengshop.utils.SPUtils;
import ellalix.mjn.tianshengshop.utils.UIUtils;

public class SplashActivity extends BaseActivity implements View.OnClickListener{
    @Override
    protected void initView() {
        // Reads the "is_login" flag from shared preferences, defaulting to false when it was never
        // stored.
        boolean isLogin=SPUtils.getSharedPre().getBoolean("is_login",false);
        if (isLogin){
            UIUtils.startActivity(getMainIntent());
            // finish() doesn't return from this method, so the layout, listeners and update check
            // below still run even when redirecting.
            finish();
        }
        //设置布局
        setContentView(R.layout.activity_splash);
        findViewById(R.id.tv_regist).setOnClickListener(this);
        findViewById(R.id.tv_login).setOnClickListener(this);
        //友盟自动升级
        UmengUpdateAgent.update(this);
    }

    private Intent getMainIntent() {
        Intent intent=new Intent(this,MainActivity.class);
        return intent;
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_login:
                // Login closes the splash screen. Register leaves it on the back stack, so backing
                // out of registration returns here.
                UIUtils.startActivity(getLoginIntent());
                finish();
                break;
            case R.id.tv_regist:
                UIUtils.startActivity(getRegistIntent());
                break;
        }
    }

    private Intent getLoginIntent(){
        Intent intent=new Intent(UIUtils.getContext(),LoginActivity.class);
        return intent;
    }

    private Intent getRegistIntent(){
        Intent intent=new Intent(UIUtils.getContext(),RegistActivity.class);
        return intent;
    }
}
