package cn.com.telvotix.choosecar;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;

import cn.com.telvotix.BaseFragmentActivity;
import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.R;
import cn.com.telvotix.beans.AskPriceSubmitBean;
import cn.com.telvotix.beans.CarModelQuotedPriceBean;
import cn.com.telvotix.beans.CityBean;
import cn.com.telvotix.beans.QuotedPriceHistoryBean;
import cn.com.telvotix.beans.QuotedPriceHistoryDetailBean;
import cn.com.telvotix.util.http.GsonErrorListener;
import cn.com.telvotix.util.http.GsonRequest;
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
 * 车型询价：一口气询遍所在城市，以及最近一轮的报价。Extra model_id.
 */
public class QuotedPriceActivity extends BaseFragmentActivity implements View.OnClickListener {

	private String model_id;
	private String city_code;
	private ListView listView;
	private CarModelQuotedPriceBean.QuotedPriceDataBean mData;
	private List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
	private QuotedPriceAdapter adapter;
	private RequestQueue mQueue;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quoted_price);
		setTitle("询价");
		model_id = getIntent().getStringExtra("model_id");
		listView = (ListView) findViewById(R.id.list);
		mQueue = ((GlobalVariable) getApplication()).getRequestQueue();
		getData();
	}

	private void getData() {
		showLoadingView(true);
		Map<String, String> params = new HashMap<String, String>();
		params.put("model_id", model_id);
		if (city_code != null) {
			params.put("city_code", city_code);
		}
		mQueue.add(new GsonRequest<CarModelQuotedPriceBean>(this, Request.Method.POST,
				((GlobalVariable) getApplication()).getModelQuotedPriceAPI(), CarModelQuotedPriceBean.class,
				new Response.Listener<CarModelQuotedPriceBean>() {
					@Override
					public void onResponse(CarModelQuotedPriceBean response) {
						dismissLoadingView();
						mData = response.getData();
						city_code = mData.getCity_code();
						initRows();
						adapter = new QuotedPriceAdapter(QuotedPriceActivity.this, rows, mData.getModel().getPrice());
						listView.setAdapter(adapter);
					}
				}, new GsonErrorListener(this) {
					@Override
					public void onGsonErrorRespinse(VolleyError error) {
						dismissLoadingView();
					}
				}, params));
	}

	private void initRows() {
		rows.clear();
		Map<String, Object> first = row(QuotedPriceAdapter.ItemType.first);
		first.put("promotions", mData.getPromotions());
		first.put("cities", mData.getCities());
		first.put("ask_des", mData.getAsk_des());
		first.put("city_code", mData.getCity_code());
		first.put("demand", mData.getDemand());
		first.put("on_sale", mData.isOn_sale());
		first.put("status", mData.isCity_open());
		QuotedPriceHistoryDetailBean ask = mData.getLast_ask();
		if (ask != null) {
			Map<String, Object> condition = row(QuotedPriceAdapter.ItemType.condition);
			condition.put("cities", ask.getCityName());
			condition.put("ask_buycar_demand", ask.getAsk_buycar_demand());
			condition.put("reply_cnt", String.valueOf(ask.getReply_cnt()));
			condition.put("reply_min_price", ask.getReply_min_price());
			condition.put("status", mData.isCan_ask());
			for (QuotedPriceHistoryBean reply : ask.getReply_prices()) {
				Map<String, Object> item = row(QuotedPriceAdapter.ItemType.item);
				item.put("reply_id", reply.getReply_id());
				item.put("reply_user_id", reply.getReply_user_id());
				item.put("reply_type", reply.getReply_type());
				item.put("repy_user_avatar", reply.getReply_user_avatar());
				item.put("read", reply.isRead());
				item.put("isStar", reply.isReply_user_is_star());
				item.put("reply_user_name", reply.getReply_user_name());
				item.put("reply_price", reply.getReply_price());
				item.put("first_time", reply.getFirst_time());
				item.put("first_content", reply.getFirst_content());
				item.put("second_time", reply.getSecond_time());
				item.put("second_content", reply.getSecond_content());
				item.put("phone", reply.getPhone());
			}
		}
		if (mData.getHistory_cnt() > 0) {
			row(QuotedPriceAdapter.ItemType.history);
		}
		if (ask != null) {
			Map<String, Object> again = row(QuotedPriceAdapter.ItemType.again);
			again.put("on_sale", mData.isOn_sale());
			again.put("status", mData.isCan_ask());
			again.put("limit_sys_time", mData.getLimit_time() + SystemClock.elapsedRealtime() / 1000);
		}
	}

	private Map<String, Object> row(QuotedPriceAdapter.ItemType type) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", type);
		rows.add(map);
		return map;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_promotion:
			Intent promotionIntent = new Intent(this, HomeWebView.class);
			promotionIntent.putExtra("title", "优惠详情");
			promotionIntent.putExtra("url", ((CarModelQuotedPriceBean.Promotion) v.getTag()).getUrl());
			startActivity(promotionIntent);
			break;
		case R.id.ll_changeCity:
			startActivityForResult(new Intent(this, SelectCityActivity.class), 1);
			break;
		case R.id.tv_quoted_price:
		case R.id.ask_price_again:
			submitAsk();
			break;
		case R.id.condition_layout:
			Intent detailIntent = new Intent(this, AskPriceDetailActivity.class);
			detailIntent.putExtra("ask_price_id", mData.getAsk_price_id());
			startActivity(detailIntent);
			break;
		case R.id.iv_salerAvatar:
			for (Map<String, Object> map : rows) {
				if (v.getTag().equals(map.get("reply_user_id"))) {
					openQuote(map);
					break;
				}
			}
			break;
		case R.id.ask_price_detail:
			openQuote((Map<String, Object>) v.getTag());
			break;
		case R.id.ll_callPhoneLayout:
			Map<String, Object> reply = (Map<String, Object>) v.getTag();
			boolean sales = 1 == (Integer) reply.get("reply_type");
			Map<String, String> params = new HashMap<String, String>();
			params.put("source", "model");
			params.put("term", sales ? "sales" : "dealer");
			params.put("object_type", sales ? "user" : "dealer");
			params.put("object_id", (String) reply.get("reply_user_id"));
			((GlobalVariable) getApplication()).callFun(this, (String) reply.get("phone"), params, getIntent());
			break;
		case R.id.ask_price_history:
			Intent historyIntent = new Intent(this, SeriesQuotedHistoryActivity.class);
			historyIntent.putExtra("model_id", model_id);
			historyIntent.putExtra("series_name", mData.getModel().getSeries_name());
			historyIntent.putExtra("model_type", mData.getModel().getName());
			historyIntent.putExtra("model_price", mData.getModel().getPrice());
			startActivity(historyIntent);
			break;
		}
	}

	private void openQuote(Map<String, Object> reply) {
		reply.put("read", true);
		Intent it = new Intent(this, QuoteDetailActivity.class);
		it.putExtra("ask_price_id", mData.getAsk_price_id());
		it.putExtra("reply_price_id", (String) reply.get("reply_id"));
		it.putExtra("modelId", model_id);
		startActivity(it);
		adapter.notifyDataSetChanged();
	}

	private void submitAsk() {
		showLoadingView(false);
		List<CarModelQuotedPriceBean.Demand> demand = mData.getDemand();
		Map<String, String> params = new HashMap<String, String>();
		params.put("model_id", model_id);
		params.put("city_code", city_code);
		params.put("buy_way", String.valueOf(demand.get(0).getSelected()));
		params.put("buy_time", String.valueOf(demand.get(1).getSelected()));
		params.put("color", String.valueOf(demand.get(2).getSelected()));
		mQueue.add(new GsonRequest<AskPriceSubmitBean>(this, Request.Method.POST,
				((GlobalVariable) getApplication()).getAskPriceSubmitAPI(), AskPriceSubmitBean.class,
				new Response.Listener<AskPriceSubmitBean>() {
					@Override
					public void onResponse(AskPriceSubmitBean response) {
						dismissLoadingView();
						Intent it = new Intent(QuotedPriceActivity.this, AskPriceDetailActivity.class);
						it.putExtra("ask_price_id", response.getData().getAsk_price_id());
						startActivity(it);
						getData();
					}
				}, new GsonErrorListener(this) {
					@Override
					public void onGsonErrorRespinse(VolleyError error) {
						dismissLoadingView();
					}
				}, params));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null) {
			city_code = ((CityBean) data.getSerializableExtra("result")).getCode();
			getData();
		}
	}

}
