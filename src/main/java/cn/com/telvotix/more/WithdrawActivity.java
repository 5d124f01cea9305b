package cn.com.telvotix.more;

import android.view.Menu;
import android.view.MenuItem;

import cn.com.telvotix.SimpleSubPageActivity;

/**
 * 提现: shows the balance it is handed ("balance_cnt"); 确定 returns RESULT_OK, on which the
 * balance screen reloads.
 */
public class WithdrawActivity extends SimpleSubPageActivity {

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 100, 0, "确定").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (100 == item.getItemId()) {
            setResult(RESULT_OK);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
