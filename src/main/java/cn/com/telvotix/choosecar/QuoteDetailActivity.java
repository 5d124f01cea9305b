package cn.com.telvotix.choosecar;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import cn.com.telvotix.BaseFragmentActivity;
import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.R;
import cn.com.telvotix.beans.BaseJsonBean;
import cn.com.telvotix.beans.DealerInfoBean;
import cn.com.telvotix.beans.FormulaBean;
import cn.com.telvotix.beans.QuoteDetailBean;
import cn.com.telvotix.util.http.GsonErrorListener;
import cn.com.telvotix.util.http.GsonRequest;
import cn.com.telvotix.widget.ExposeDialog;
import cn.com.telvotix.widget.HomeWebView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 报价详情：一位销售顾问或经销商对一轮比价的报价。Extras: ask_price_id, reply_price_id, modelId.
 */
public class QuoteDetailActivity extends BaseFragmentActivity implements View.OnClickListener,
		RatingBar.OnRatingBarChangeListener {

	private String ask_price_id;
	private String reply_price_id;
	private ListView listView;
	private QuoteDetailBean mBean;
	private List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
	private QuoteDetailAdapter adapter;
	private RequestQueue mQueue;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quote_detail);
		setTitle("报价详情");
		ask_price_id = getIntent().getStringExtra("ask_price_id");
		reply_price_id = getIntent().getStringExtra("reply_price_id");
		listView = (ListView) findViewById(R.id.list);
		mQueue = ((GlobalVariable) getApplication()).getRequestQueue();
		showLoadingView(true);
		Map<String, String> params = new HashMap<String, String>();
		params.put("ask_price_id", ask_price_id);
		params.put("reply_price_id", reply_price_id);
		mQueue.add(new GsonRequest<QuoteDetailBean>(this, Request.Method.POST,
				((GlobalVariable) getApplication()).getQuoteDetailAPI(), QuoteDetailBean.class,
				new Response.Listener<QuoteDetailBean>() {
					@Override
					public void onResponse(QuoteDetailBean response) {
						dismissLoadingView();
						mBean = response;
						rows.addAll(mBean.getListData());
						adapter = new QuoteDetailAdapter(QuoteDetailActivity.this, rows);
						listView.setAdapter(adapter);
					}
				}, new GsonErrorListener(this) {
					@Override
					public void onGsonErrorRespinse(VolleyError error) {
						dismissLoadingView();
					}
				}, params));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.calculator_layout:
			showFormula(mBean.getData().getFormula());
			break;
		case R.id.ll_companyLayout:
			QuoteDetailBean.Dealer dealer = (QuoteDetailBean.Dealer) v.getTag();
			DealerInfoBean info = new DealerInfoBean();
			info.setId(Integer.parseInt(dealer.getId()));
			info.setName(dealer.getName());
			info.setAddress(dealer.getAddress());
			info.setTrust(dealer.isTrust());
			info.setCategory(dealer.getCategory());
			Intent dealerIntent = new Intent(this, DealerMainActivity.class);
			dealerIntent.putExtra("dealer", info);
			startActivity(dealerIntent);
			break;
		case R.id.tv_report:
			if (mBean.getReport_status() == 1) {
				messageDialog.showDialogMessage("您已举报过该报价");
			} else {
				new ExposeDialog(this, R.layout.quote_report_dialog_layout, new ExposeDialog.OnConfirm2ClickListener() {
					@Override
					public void onConfirmClick(String reason) {
						report(reason);
					}
				}).show();
			}
			break;
		case R.id.loan_scheme_item:
			Intent loanIntent = new Intent(this, HomeWebView.class);
			loanIntent.putExtra("title", "贷款方案");
			loanIntent.putExtra("url", ((GlobalVariable) getApplication()).getLoanSchemeURL() + v.getTag()
					+ "&model_id=" + getIntent().getStringExtra("modelId"));
			startActivity(loanIntent);
			break;
		}
	}

	private void showFormula(FormulaBean formula) {
		StringBuilder sb = new StringBuilder();
		for (FormulaBean.Item item : formula.getItems()) {
			sb.append(item.getName()).append("：").append(item.getValue()).append('\n');
		}
		sb.append("合计：").append(formula.getTotal());
		new AlertDialog.Builder(this).setTitle("购车费用").setMessage(sb).setPositiveButton("确定", null).show();
	}

	private void report(String reason) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("reply_price_id", reply_price_id);
		params.put("content", reason);
		post(((GlobalVariable) getApplication()).getQuoteReportAPI(), params, new Response.Listener<BaseJsonBean>() {
			@Override
			public void onResponse(BaseJsonBean response) {
				dismissLoadingView();
				mBean.setReport_status(1);
				messageDialog.showDialogMessage("举报成功");
			}
		});
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, final float rating, boolean fromUser) {
		if (!fromUser) {
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("reply_price_id", reply_price_id);
		params.put("satisfaction", String.valueOf((int) rating));
		post(((GlobalVariable) getApplication()).getQuoteSatisfactionAPI(), params, new Response.Listener<BaseJsonBean>() {
			@Override
			public void onResponse(BaseJsonBean response) {
				dismissLoadingView();
				mBean.getData().setSatisfaction((int) rating);
				rows.clear();
				rows.addAll(mBean.getListData());
				adapter.notifyDataSetChanged();
				messageDialog.showDialogMessage("评价成功");
			}
		});
	}

	/**
	 * A refused change redraws the list from the bean, so the stars go back.
	 */
	private void post(String url, Map<String, String> params, Response.Listener<BaseJsonBean> listener) {
		showLoadingView(false);
		mQueue.add(new GsonRequest<BaseJsonBean>(this, Request.Method.POST, url, BaseJsonBean.class, listener,
				new GsonErrorListener(this) {
					@Override
					public void onGsonErrorRespinse(VolleyError error) {
						dismissLoadingView();
						adapter.notifyDataSetChanged();
					}
				}, params));
	}

}
