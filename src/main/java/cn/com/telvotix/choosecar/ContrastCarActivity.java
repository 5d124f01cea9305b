package cn.com.telvotix.choosecar;

import android.os.Bundle;
import android.view.View;

import cn.com.telvotix.BaseFragmentActivity;
import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.R;
import cn.com.telvotix.beans.CarParametersBean;
import cn.com.telvotix.util.http.GsonErrorListener;
import cn.com.telvotix.util.http.GsonRequest;
import cn.com.telvotix.widget.tablefixheader.TableFixHeaders;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 车型对比：所选车型的参数表。The corner cell switches between all parameters and only those
 * that differ.
 */
public class ContrastCarActivity extends BaseFragmentActivity implements View.OnClickListener {

	private TableFixHeaders table;
	private CarParametersBean mBean;
	private ContrastCarTableAdapter adapter;
	private boolean showSame = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contrast_car);
		setTitle("车型对比");
		table = (TableFixHeaders) findViewById(R.id.table);
		getSlidingMenu().addIgnoredView(table);
		getData(StringUtils.removeEnd(getIntent().getStringExtra("models_id"), ","));
	}

	protected void getData(String modelIds) {
		showLoadingView(true);
		Map<String, String> params = new HashMap<String, String>();
		params.put("model_ids", modelIds);
		GsonRequest<CarParametersBean> request = new GsonRequest<CarParametersBean>(this, Request.Method.POST,
				((GlobalVariable) getApplication()).getContrastParametersAPI(), CarParametersBean.class,
				new Response.Listener<CarParametersBean>() {
					@Override
					public void onResponse(CarParametersBean response) {
						dismissLoadingView();
						mBean = response;
						adapter = new ContrastCarTableAdapter(ContrastCarActivity.this, mBean);
						table.setAdapter(adapter);
					}
				}, new GsonErrorListener(this) {
					@Override
					public void onGsonErrorRespinse(VolleyError error) {
						dismissLoadingView();
					}
				}, params);
		((GlobalVariable) getApplication()).getRequestQueue().add(request);
	}

	@Override
	public void onClick(View v) {
		showSame = !showSame;
		adapter.setData(mBean.getParameterData(showSame));
		adapter.notifyDataSetChanged();
	}

}
