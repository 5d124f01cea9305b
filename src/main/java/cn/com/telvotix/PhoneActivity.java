package cn.com.telvotix;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * 电话跳转: the phone button of a quote notification calls the salesperson, then this screen
 * closes.
 */
public class PhoneActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<String, String> params = new HashMap<String, String>();
        params.put("object_type", "user");
        params.put("object_id", getIntent().getStringExtra("saler_id"));
        params.put("source", "model");
        params.put("term", "sales");
        ((GlobalVariable) getApplication()).callFun(this, getIntent().getStringExtra("saler_phone"), params, getIntent());
        finish();
    }

}
