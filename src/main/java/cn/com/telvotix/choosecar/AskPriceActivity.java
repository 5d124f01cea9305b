/*
 * Asks for a model's lowest price. onCreate either loads the options for the model_id extra or,
 * when it is missing, starts the brand chooser and waits for onActivityResult to supply the model.
 * getData posts the model id, then fills the model text, the city text and the three spinners from
 * the reply and shows the content. Tapping submit posts the chosen keys, plus ask_price_id when
 * the askprice_id extra exists, then opens the detail page with the returned id and finishes this
 * screen.
 */
package cn.com.telvotix.choosecar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import cn.com.telvotix.BaseFragmentActivity;
import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.R;
import cn.com.telvotix.beans.AskPriceDemandBean;
import cn.com.telvotix.beans.AskPriceSubmitBean;
import cn.com.telvotix.beans.CarAskBean;
import cn.com.telvotix.beans.CarModelsIntentBean;
import cn.com.telvotix.util.http.GsonErrorListener;
import cn.com.telvotix.util.http.GsonRequest;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

/**
 * 询底价：选好购车方式、时间和颜色后向经销商询价。Extra model_id; without it the model is
 * picked first. askprice_id asks again in that round.
 */
public class AskPriceActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Set in onCreate from the extra or later in onActivityResult; getData and onClick both send
	 * it, so it has to be set before either one runs.
	 */
	private String model_id;
	private Spinner buyWaySpinner;
	private Spinner buyTimeSpinner;
	private Spinner colorSpinner;
	private RequestQueue mQueue;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ask_price);
		setTitle("询底价");
		// Both requests go through this one app-wide queue.
		mQueue = ((GlobalVariable) getApplication()).getRequestQueue();
		buyWaySpinner = (Spinner) findViewById(R.id.spinner_buyTheWay);
		buyTimeSpinner = (Spinner) findViewById(R.id.spinner_buyTime);
		colorSpinner = (Spinner) findViewById(R.id.spinner_carColor);
		findViewById(R.id.submit_btn).setOnClickListener(this);
		model_id = getIntent().getStringExtra("model_id");
		if (model_id == null) {
			// onActivityResult does not check request code 0 and acts on any result it gets.
			startActivityForResult(new Intent(this, ChooseBrandListActivity.class), 0);
		} else {
			getData();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK with data, including backing out of the chooser, closes
		// this screen, since there is no model to ask about.
		if (resultCode == RESULT_OK && data != null) {
			// The chooser returns a CarModelsIntentBean under result, and its id becomes the model
			// to query.
			model_id = ((CarModelsIntentBean) data.getSerializableExtra("result")).getId();
			getData();
		} else {
			finish();
		}
	}

	private void getData() {
		showLoadingView(true);
		Map<String, String> params = new HashMap<String, String>();
		params.put("model_id", model_id);
		mQueue.add(new GsonRequest<AskPriceDemandBean>(this, Request.Method.POST,
				((GlobalVariable) getApplication()).getAskPriceDemandAPI(), AskPriceDemandBean.class,
				new Response.Listener<AskPriceDemandBean>() {
					@Override
					public void onResponse(AskPriceDemandBean response) {
						dismissLoadingView();
						AskPriceDemandBean.AskPriceDemandDataBean data = response.getData();
						((TextView) findViewById(R.id.tv_model)).setText(data.getSeries_name() + " " + data.getModel_name());
						((TextView) findViewById(R.id.tv_city)).setText(data.getCity());
						initSpinner(buyWaySpinner, data.getBuy_way());
						initSpinner(buyTimeSpinner, data.getBuy_time());
						initSpinner(colorSpinner, data.getColor());
						// The content stays hidden until this reply fills every field, so nothing
						// half-filled is shown.
						findViewById(R.id.content_layout).setVisibility(View.VISIBLE);
					}
				}, new GsonErrorListener(this) {
					@Override
					public void onGsonErrorRespinse(VolleyError error) {
						// On error only the loading view is dismissed; the content stays hidden
						// and the screen stays open.
						dismissLoadingView();
					}
				}, params));
	}

	/**
	 * The loop does not stop at a match, so if several keys equal the selected key the last index
	 * wins; with no match the spinner keeps the adapter's default position.
	 */
	private void initSpinner(Spinner spinner, CarAskBean.DemandByTypeSpinner demand) {
		spinner.setAdapter(new AskPriceSpinnerAdapter(this, demand));
		for (int i = 0; i < demand.getSelect_list().size(); i++) {
			if (demand.getSelect_list().get(i).getKey() == demand.getSelectedKey()) {
				spinner.setSelection(i);
			}
		}
	}

	private String selectedKey(Spinner spinner) {
		// Assumes the adapter's items are DemandChildList; the key is sent as a string, so key 2
		// is sent as "2".
		return String.valueOf(((CarAskBean.DemandChildList) spinner.getSelectedItem()).getKey());
	}

	@Override
	public void onClick(View v) {
		showLoadingView(false);
		Map<String, String> params = new HashMap<String, String>();
		params.put("model_id", model_id);
		params.put("buy_way", selectedKey(buyWaySpinner));
		params.put("buy_time", selectedKey(buyTimeSpinner));
		params.put("color", selectedKey(colorSpinner));
		// The extra askprice_id is sent as ask_price_id only when present, so a first ask leaves
		// it out.
		if (getIntent().getStringExtra("askprice_id") != null) {
			params.put("ask_price_id", getIntent().getStringExtra("askprice_id"));
		}
		mQueue.add(new GsonRequest<AskPriceSubmitBean>(this, Request.Method.POST,
				((GlobalVariable) getApplication()).getAskPriceSubmitAPI(), AskPriceSubmitBean.class,
				new Response.Listener<AskPriceSubmitBean>() {
					@Override
					public void onResponse(AskPriceSubmitBean response) {
						dismissLoadingView();
						Intent it = new Intent(AskPriceActivity.this, AskPriceDetailActivity.class);
						it.putExtra("ask_price_id", response.getData().getAsk_price_id());
						startActivity(it);
						// Finishing after startActivity takes this form off the back stack, so
						// going back from the detail page skips it.
						finish();
					}
				}, new GsonErrorListener(this) {
					@Override
					public void onGsonErrorRespinse(VolleyError error) {
						dismissLoadingView();
					}
				}, params));
	}

}
