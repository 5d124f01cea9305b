package cn.com.telvotix.more;

import android.view.Menu;
import android.view.MenuItem;

import cn.com.telvotix.SimpleSubPageActivity;

/**
 * 使用购车金: shows what it is handed ("money", "can_exchange"); 确定, enabled only when
 * can_exchange, returns RESULT_OK, on which the cash screen reloads.
 */
public class UploadInvoiceActivity extends SimpleSubPageActivity {

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem confirm = menu.add(0, 100, 0, "确定");
        confirm.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        confirm.setEnabled(getIntent().getBooleanExtra("can_exchange", false));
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
