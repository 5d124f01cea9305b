/*
 * Takes a price from one input box and POSTs it to the application's bid-demand submit URL. The
 * intent's int extra "type" picks the mode: 2 adds the solution_id extra, and any other value
 * (default 1) adds demand_id only when that extra exists. order_id and the price are sent in both
 * modes. On a successful reply the screen broadcasts refresh_bargain_order through getLbm(), sets
 * RESULT_OK and finishes. On an error it only hides the loading view, so the screen stays open.
 */
package cn.com.telvotix.bargain;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.com.telvotix.BaseFragmentActivity;
import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.R;
import cn.com.telvotix.beans.BaseJsonBean;
import cn.com.telvotix.util.http.GsonErrorListener;
import cn.com.telvotix.util.http.GsonRequest;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 调整出价(type 1, 买家需求 demand_id) / 我要还价(type 2, 销售方案 solution_id)：
 * 提交新的出价，成功后通知聊天室刷新并返回RESULT_OK
 */
public class SolutionDetailEditActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Assigned in onCreate and read on each submit click.
     */
    private EditText priceEditText = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.solution_detail_edit_layout);
        // Uses the same test as submit: only 2 gives the counter-offer title, so a missing extra
        // falls back to 1 and the adjust-bid title.
        setTitle(getIntent().getIntExtra("type", 1) == 2 ? "我要还价" : "调整出价");
        priceEditText = (EditText) findViewById(R.id.et_price);
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Trimming makes input of only spaces count as empty, and the trimmed text is what gets
        // sent.
        String price = priceEditText.getText().toString().trim();
        if (StringUtils.isBlank(price)) {
            messageDialog.showDialogMessage("请输入您的出价");
            return;
        }
        submit(price);
    }

    private void submit(String price) {
        // The loading view stays up until one of the two response listeners dismisses it.
        showLoadingView(false);
        Map<String, String> parameter = new HashMap<String, String>();
        parameter.put("order_id", getIntent().getStringExtra("order_id"));
        parameter.put("price", price);
        // Example: type 2 with solution_id "s1" sends order_id, price and solution_id; type 1
        // without a demand_id extra sends only order_id and price.
        if (getIntent().getIntExtra("type", 1) == 2) {
            parameter.put("solution_id", getIntent().getStringExtra("solution_id"));
        } else if (getIntent().hasExtra("demand_id")) {
            parameter.put("demand_id", getIntent().getStringExtra("demand_id"));
        }
        // The reply is parsed as BaseJsonBean and the parameter map is sent as the POST body.
        GsonRequest<BaseJsonBean> gsonRequest = new GsonRequest<BaseJsonBean>(this, Request.Method.POST,
                ((GlobalVariable) getApplication()).getBidDemandSubmitAPI(), BaseJsonBean.class,
                new Response.Listener<BaseJsonBean>() {
                    @Override
                    public void onResponse(BaseJsonBean bean) {
                        // The steps run in this order: hide the loading view, broadcast the
                        // refresh, set the result for the caller, and finish last.
                        dismissLoadingView();
                        ((GlobalVariable) getApplication()).getLbm().sendBroadcast(new Intent("refresh_bargain_order"));
                        setResult(RESULT_OK);
                        finish();
                    }
                }, new GsonErrorListener(this) {
                    @Override
                    public void onGsonErrorRespinse(VolleyError error) {
                        // On failure the typed price stays in the box, so the user can submit
                        // again.
                        dismissLoadingView();
                    }
                }, parameter);
        // Tagging with the class name groups this screen's requests, so they can be cancelled
        // together through Volley's cancelAll by tag.
        gsonRequest.setTag(getClass().getName());
        ((GlobalVariable) getApplication()).getRequestQueue().add(gsonRequest);
    }

    /**
     * The application's resume hook runs before super.onResume, and its pause hook runs after
     * super.onPause.
     */
    @Override
    protected void onResume() {
        ((GlobalVariable) getApplication()).umengOnResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((GlobalVariable) getApplication()).umengOnPause(this);
    }
}
