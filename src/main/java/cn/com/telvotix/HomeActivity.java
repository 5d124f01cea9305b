package cn.com.telvotix;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.com.telvotix.choosecar.NewBuyCarMainFragment;
import cn.com.telvotix.util.ab.ABUtil;

import org.apache.commons.lang.StringUtils;

/**
 * 首页, hosting the home tab once a session exists. On a first launch of this version, or with no
 * session (after a logout), the guide runs first; its SYSTEM_EXIT ends the app.
 */
public class HomeActivity extends FragmentActivity {

    private static final int REQUEST_GUIDE = 1;

    private Boolean homepageStyleNew = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        checkSession();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        checkSession();
    }

    private void checkSession() {
        GlobalVariable gv = (GlobalVariable) getApplication();
        if (gv.getShareVersionCode() != gv.getVersionCode() || StringUtils.isEmpty(gv.getToken())) {
            startActivityForResult(new Intent(this, GuideActivity.class), REQUEST_GUIDE);
        } else if (getSupportFragmentManager().findFragmentById(R.id.home_content) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.home_content, new NewBuyCarMainFragment()).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GUIDE && resultCode == GuideActivity.SYSTEM_EXIT) {
            finish();
        }
    }

    /**
     * The A/B home style, read once a session exists and kept for this activity's lifetime.
     */
    public boolean isHomepageStyleNew() {
        if (homepageStyleNew == null) {
            if (StringUtils.isEmpty(((GlobalVariable) getApplication()).getToken())) {
                return false;
            }
            homepageStyleNew = ABUtil.isHomepageStyleNew(this);
        }
        return homepageStyleNew;
    }

}
