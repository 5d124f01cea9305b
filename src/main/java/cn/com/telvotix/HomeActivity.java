package cn.com.telvotix;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.telvotix.bargain.BargainNoticeActivity;
import cn.com.telvotix.choosecar.LatestAdActivity;
import cn.com.telvotix.choosecar.LifeIndexActivity;
import cn.com.telvotix.choosecar.NewBuyCarMainFragment;
import cn.com.telvotix.choosecar.RankingListActivity;
import cn.com.telvotix.more.CouponListActivity;
import cn.com.telvotix.more.MyAccountActivity;
import cn.com.telvotix.more.MyNoticeListActivity;
import cn.com.telvotix.more.MyReportActivity;
import cn.com.telvotix.more.SetupActivity;
import cn.com.telvotix.special.MyOrderListActivity;
import cn.com.telvotix.util.ab.ABUtil;

import org.apache.commons.lang.StringUtils;

/**
 * 首页: the tabs 买车 (the home tab once a session exists), 讨论 and 更多; the extra "index" picks one.
 * On a first launch of this version, or with no session (after a logout), the guide runs first; its
 * SYSTEM_EXIT ends the app, as does the settings' result 9 (a refused forced update).
 */
public class HomeActivity extends FragmentActivity {

    private static final int REQUEST_GUIDE = 1;
    private static final int REQUEST_SETUP = 2;
    private static final int[] TABS = { R.id.tab_buy, R.id.tab_discuss, R.id.tab_more };

    private ArrayAdapter<String> moreAdapter;

    private Boolean homepageStyleNew = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        initTabs();
        checkSession();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showDots();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        checkSession();
    }

    private void initTabs() {
        for (int i = 0; i < TABS.length; i++) {
            final int index = i;
            findViewById(TABS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
        }
        initList(R.id.discuss_list, new String[] { "我的消息" }, new Class<?>[] { MyNoticeListActivity.class });
        moreAdapter = initList(R.id.more_list,
                new String[] { "我的账户", "我的订单", "我的礼券", "我的投诉", "最新活动", "生活指数", "排行榜", "砍价须知", "设置" },
                new Class<?>[] { MyAccountActivity.class, MyOrderListActivity.class, CouponListActivity.class,
                        MyReportActivity.class, LatestAdActivity.class, LifeIndexActivity.class, RankingListActivity.class,
                        BargainNoticeActivity.class, SetupActivity.class });
    }

    /**
     * A plain list whose rows open their screens; 我的投诉 carries the dot of an unread feedback
     * answer, and opening it clears the flag.
     */
    private ArrayAdapter<String> initList(int listId, String[] titles, final Class<?>[] screens) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                boolean dot = screens[position] == MyReportActivity.class
                        && ((GlobalVariable) getApplication()).isFeedback_red_flag();
                row.setCompoundDrawablesWithIntrinsicBounds(0, 0, dot ? R.drawable.unread_dot : 0, 0);
                return row;
            }
        };
        ListView list = (ListView) findViewById(listId);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent(HomeActivity.this, screens[position]);
                if (screens[position] == SetupActivity.class) {
                    startActivityForResult(it, REQUEST_SETUP);
                    return;
                }
                if (screens[position] == MyReportActivity.class) {
                    ((GlobalVariable) getApplication()).setFeedback_red_flag(false);
                }
                startActivity(it);
            }
        });
        return adapter;
    }

    private void showTab(int index) {
        findViewById(R.id.discuss_list).setVisibility(index == 1 ? View.VISIBLE : View.GONE);
        findViewById(R.id.more_list).setVisibility(index == 2 ? View.VISIBLE : View.GONE);
        for (int i = 0; i < TABS.length; i++) {
            findViewById(TABS[i]).setSelected(i == index);
        }
        if (index == 2) {
            ((GlobalVariable) getApplication()).setSpecial_red_flag(false);
        }
        showDots();
    }

    private void showDots() {
        GlobalVariable gv = (GlobalVariable) getApplication();
        boolean dot = gv.isFeedback_red_flag() || gv.isSpecial_red_flag();
        ((TextView) findViewById(R.id.tab_more)).setCompoundDrawablesWithIntrinsicBounds(0, 0, dot ? R.drawable.unread_dot : 0, 0);
        moreAdapter.notifyDataSetChanged();
    }

    private void checkSession() {
        GlobalVariable gv = (GlobalVariable) getApplication();
        if (gv.getShareVersionCode() != gv.getVersionCode() || StringUtils.isEmpty(gv.getToken())) {
            startActivityForResult(new Intent(this, GuideActivity.class), REQUEST_GUIDE);
            return;
        }
        if (getSupportFragmentManager().findFragmentById(R.id.home_content) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.home_content, new NewBuyCarMainFragment()).commitAllowingStateLoss();
        }
        showTab(getIntent().getIntExtra("index", 0));
        if (getIntent().getBooleanExtra("couponFlag", false)) {
            startActivity(new Intent(this, CouponListActivity.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GUIDE && resultCode == GuideActivity.SYSTEM_EXIT
                || requestCode == REQUEST_SETUP && resultCode == 9) {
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
