package cn.com.telvotix;

import android.view.Menu;
import android.view.MenuItem;

/**
 * A plain screen whose caller reads its result: 确定 returns RESULT_OK.
 */
public class SimpleConfirmActivity extends SimpleSubPageActivity {

    private static final int CONFIRM = 100;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, CONFIRM, 0, "确定").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (CONFIRM == item.getItemId()) {
            setResult(RESULT_OK);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
