package cn.com.telvotix;

import android.os.Bundle;
import android.widget.TextView;

/**
 * A screen its callers only open: the title is its manifest label, and the page lists what the
 * caller handed it.
 */
public class SimpleSubPageActivity extends SubPageFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_sub_page);
        StringBuilder sb = new StringBuilder();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                sb.append(key).append(": ").append(extras.get(key)).append('\n');
            }
        }
        ((TextView) findViewById(R.id.extras_text)).setText(sb);
    }

}
