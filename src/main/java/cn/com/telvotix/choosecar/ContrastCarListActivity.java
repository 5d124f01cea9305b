/*
 * Lists the user's saved comparison car models, lets the user tick up to five for comparison, and
 * offers a delete mode through a contextual action bar. On create it copies the checked count and
 * checked ids from the application object, then either builds the list at once or, when saved
 * model ids exist, posts them and builds the list from the response. Checked state is kept three
 * ways: on each bean, in count and resultIds here, and in the application object. Item clicks
 * update all three together. Delete mode clears the ticks and reuses them as delete marks, and
 * leaving it rebuilds the ticks from the application's stored ids.
 */
package cn.com.telvotix.choosecar;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.telvotix.BaseFragmentActivity;
import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.R;
import cn.com.telvotix.beans.CarModelsIntentBean;
import cn.com.telvotix.beans.ContrastCarDataBean;
import cn.com.telvotix.beans.ContrastCarNewBean;
import cn.com.telvotix.util.Util;
import cn.com.telvotix.util.http.GsonErrorListener;
import cn.com.telvotix.util.http.GsonRequest;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/***
 * 我的车型对比列表
 */
public class ContrastCarListActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ActionMode.Callback, AdapterView.OnItemLongClickListener {
	/**
	 * Read by the adapter to choose how rows are drawn; true only between onCreateActionMode and
	 * onDestroyActionMode.
	 */
	public boolean isDelMode = false;
	/**
	 * Positions are stored as strings, so remove(position + "") removes the value rather than the
	 * element at that index; only the size is used, as the action mode title.
	 */
	private List<String> delPosition = new ArrayList<String>();
	private List<ContrastCarNewBean> allDatas = new ArrayList<ContrastCarNewBean>();// 全部数据
	private ListView mListView = null;
	private ContrastCarListAdapter mAdapter = null;

	private ActionMode mActionMode = null;


	private TextView checkedNumView = null;// 选中的车数量
	/**
	 * Number of models ticked in normal mode, held below MAXCOUNT + 1 by onItemClick and reloaded
	 * from the application after adding a model or leaving delete mode.
	 */
	private int count=0;
	/**
	 * Checked ids, each followed by a comma, e.g. "12,34,". With a leading comma added, one whole
	 * id is removed with replace("," + id + ","), and substringBeforeLast cuts the last comma off.
	 */
	private String resultIds="";

	private RelativeLayout bottomLayout = null;

	private AlertDialog clearDialog = null;// 清除对话框

	public static final int MAXCOUNT = 5;
	private RequestQueue queue = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contrast_car_list_layout);
		setTitle("选择车型");

		queue = ((GlobalVariable) getApplication()).getRequestQueue();
		count = ((GlobalVariable) getApplicationContext()).getPKCarCheckedCount();
		resultIds = ((GlobalVariable) getApplicationContext()).getPKCarDefaultChecked();
		// The trailing comma brings the stored ids into resultIds' comma-terminated form, e.g.
		// "12,34" becomes "12,34,"; an empty value stays empty.
		if (StringUtils.isNotEmpty(resultIds)) {
			resultIds = resultIds + ",";
		}
		
		String model_ids = ((GlobalVariable) getApplication()).getPkModelIds();
		// With no saved model ids, no request is sent and the empty list is set up, so the no-data
		// text shows.
		if(StringUtils.isBlank(model_ids)){
			initView();
		}else{
			getData(model_ids);
		}

	}
	
	/**
	 * Only sets ticks and never clears them. With resultIds "12,34," the search text is ",12,34,",
	 * which contains ",34," so bean 34 is ticked, while bean 3 is not because ",3," does not
	 * occur.
	 */
	private void initData (List<ContrastCarNewBean> lists){
		for (int i = lists.size()-1; i >= 0; i--) {
			if (("," + resultIds).indexOf("," + lists.get(i).getId() + ",")!=-1) {
				lists.get(i).setChecked(true);
			}
		}
	}

	/**
	 * Fetched rows are appended to allDatas before initView runs, so the adapter and ticks are
	 * built once with them. On error only the loading view is dismissed and initView is not
	 * called, leaving mAdapter and checkedNumView null.
	 */
	private void getData(String modelIds) {
		showLoadingView(true);
		Map<String, String> params = new HashMap<String, String>();
		params.put("model_ids", modelIds);
		GsonRequest<ContrastCarDataBean> request = new GsonRequest<ContrastCarDataBean>(this, Request.Method.POST, ((GlobalVariable) getApplication())
				.getDiffModelAPI(), ContrastCarDataBean.class, new Response.Listener<ContrastCarDataBean>() {

			@Override
			public void onResponse(ContrastCarDataBean response) {
				allDatas.addAll(response.getData());
				initView();
				dismissLoadingView();
			}
		}, new GsonErrorListener(this) {

			@Override
			public void onGsonErrorRespinse(VolleyError error) {
				dismissLoadingView();
			}
		}, params);
		queue.add(request);
		
	}

	/**
	 * Must run after allDatas is filled, since initData ticks rows here; the adapter wraps
	 * allDatas itself, so later changes to that list appear after notifyDataSetChanged.
	 */
	private void initView() {
		initData(allDatas);
		mListView = (ListView) findViewById(android.R.id.list);
		mAdapter = new ContrastCarListAdapter(this, allDatas);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
		checkedNumView = (TextView) findViewById(R.id.tv_checkedNum);
		checkedNumView.setText(getString(R.string.contrast_car_checked_Num, MAXCOUNT,count));
		findViewById(R.id.tv_contrast).setOnClickListener(this);
		findViewById(R.id.tv_initiateDiscussion).setOnClickListener(this);
		showNoData();
	}

	public void showNoData() {
		if (allDatas == null || allDatas.isEmpty()) {
			findViewById(R.id.tv_noData).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.tv_noData).setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 0 is the value onOptionsItemSelected switches on.
		MenuItem item = menu.add(0, 0, 0, "添加");
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}
	
	private List<String> getCarIds(){
		List<String> carIds=new ArrayList<String>();
		for (ContrastCarNewBean bean : allDatas) {
			carIds.add(bean.getId());
		}
		return carIds;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case 0://添加车型按钮
			Intent intent = new Intent(this, ChooseBrandListActivity.class);
			// Hands over the ids already listed; the cast holds because getCarIds builds an
			// ArrayList.
			intent.putStringArrayListExtra("defaultIds", (ArrayList<String>) getCarIds());
			startActivityForResult(intent, 0);
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Adds the single returned model, ticked only when the application allows another default
		// check, saves its id, then reloads count and resultIds from the application instead of
		// updating them here.
		if (RESULT_OK == resultCode && data != null) {
			CarModelsIntentBean itemBean = (CarModelsIntentBean) data.getSerializableExtra("result");
			ContrastCarNewBean bean = new ContrastCarNewBean(itemBean);
			allDatas.add(bean);
			if (((GlobalVariable)getApplicationContext()).isCanAddDefaultCheckedCar()) {
				bean.setChecked(true);
			}
			if(mAdapter!=null){
				mAdapter.notifyDataSetChanged();
			}
			((GlobalVariable) getApplication()).addPkModelId(bean.getId());
			count=((GlobalVariable)getApplicationContext()).getPKCarCheckedCount();
			if(checkedNumView!=null){
				checkedNumView.setText(getString(R.string.contrast_car_checked_Num, MAXCOUNT,count));
			}
			resultIds = ((GlobalVariable) getApplicationContext()).getPKCarDefaultChecked();
			if (StringUtils.isNotEmpty(resultIds)) {
				resultIds = resultIds + ",";
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		((GlobalVariable) getApplication()).umengOnPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		((GlobalVariable) getApplication()).umengOnResume(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_initiateDiscussion://发起讨论
			if (Util.checkAnony(this, getIntent(), "立即登录，买车讨论畅所欲言", true)) {
				((GlobalVariable) getApplication()).umengEvent(this, "AUTO_COMPARE_ADDDISCUSS");
				Intent intent = new Intent(this,InitiateDiscussionActivity.class);
				// substringBeforeLast drops the trailing comma: "12,34," becomes "12,34".
				intent.putExtra("defaultIds", StringUtils.substringBeforeLast(resultIds, ","));
				startActivity(intent);
				
			}
			break;
		case R.id.tv_contrast:
			((GlobalVariable) getApplication()).umengEvent(this, "AUTO_COMPARE_CONFIG");
			// Comparison needs at least two ticked models; resultIds is passed with its trailing
			// comma.
			if (count>=2) {
				Intent intent = new Intent(this, ContrastCarActivity.class);
				intent.putExtra("models_id", resultIds);
				startActivity(intent);
			}else {
				messageDialog.showDialogMessage("选中的车型至少2种");
			}
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ContrastCarNewBean itemBean = allDatas.get(position);
		if (isDelMode) {
			if (delPosition.contains(position + "")) {
				delPosition.remove(position + "");
			} else {
				delPosition.add(position + "");
			}
			itemBean.setChecked(!itemBean.isChecked());
			if (mActionMode != null) {
				mActionMode.setTitle(delPosition.size() + "");
			}

		} else {
			// Only adding a sixth tick is blocked; unticking at the cap is allowed. With count 5,
			// an unticked row shows the message, while a ticked row drops count to 4.
			if (count>=MAXCOUNT&&!itemBean.isChecked()) {
				messageDialog.showDialogMessage("最多只能选择5种车型！");
			} else {
				if (itemBean.isChecked()) {
					count--;
					// Removing 12 from "12,34,": ",12,34," becomes ",34,", and substring(1) gives
					// "34,".
					resultIds = ("," + resultIds).replace("," + itemBean.getId() + ",", ",").substring(1);
				}else{
					resultIds += itemBean.getId() + ",";
					count++;
				}
				// The flag still holds its old value here, so an unticked bean is being ticked and
				// its id is added to the application store; the flip follows below.
				if (!itemBean.isChecked()) {
					((GlobalVariable) getApplicationContext()).addPKCarDefaultCheckedId(itemBean.getId());
				}else {
					((GlobalVariable) getApplicationContext()).delPKCarDefaultCheckedId(itemBean.getId());
				}
				itemBean.setChecked(!itemBean.isChecked());
				checkedNumView.setText(getString(R.string.contrast_car_checked_Num, MAXCOUNT,count));
			}
		}
		// Redraws in both modes, which also refreshes the no-data text.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// A second long press while the mode is open does not start another one.
		if (mActionMode == null) {
			mActionMode = startActionMode(this);
		}
		return false;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		MenuInflater inflater = mode.getMenuInflater();
		inflater.inflate(R.menu.actionmodel_del_menu, menu);
		isDelMode = true;
		mAdapter.notifyDataSetChanged();

		bottomLayout.setVisibility(View.GONE);// 隐藏掉底部的布局
		count=0;
		checkedNumView.setText(getString(R.string.contrast_car_checked_Num, MAXCOUNT,count));
		resultIds="";

		mode.setTitle(delPosition.size() + "");

		clearCheck(allDatas);
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return false;
	}

	@Override
	public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
		// Any action item opens the confirmation; confirming deletes the marked rows, redraws and
		// finishes the mode, which runs onDestroyActionMode.
		clearDialog = Util.getDelDialog(this, "确认删除所选车型？", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clearDialog.dismiss();
				delCar(allDatas);
				mAdapter.notifyDataSetChanged();
				mode.finish();
			}
		});
		clearDialog.show();
		return false;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		// Undoes onCreateActionMode: clears delete marks, then reloads ticks, resultIds and count
		// from the application, so removed models no longer count.
		isDelMode = false;
		mAdapter.notifyDataSetChanged();

		bottomLayout.setVisibility(View.VISIBLE);// 显示底部的布局
		delPosition.clear();
		resetCheck(allDatas);
		count=((GlobalVariable)getApplicationContext()).getPKCarCheckedCount();
		checkedNumView.setText(getString(R.string.contrast_car_checked_Num, MAXCOUNT,count));

		mActionMode = null;
	}
	
	private void clearCheck(List<ContrastCarNewBean> lists){
		for (ContrastCarNewBean bean : lists) {
			bean.setChecked(false);
		}
	}
	
	/**
	 * Each bean ends up ticked exactly when its id is in the reloaded resultIds.
	 */
	private void resetCheck(List<ContrastCarNewBean> lists){
		resultIds = ((GlobalVariable) getApplicationContext()).getPKCarDefaultChecked();
		if (StringUtils.isNotEmpty(resultIds)) {
			resultIds = resultIds + ",";
		}
		for (ContrastCarNewBean bean : lists) {
			// Matching on "," + id + "," compares whole ids against the comma-terminated list.
			if(("," + resultIds).indexOf("," + bean.getId()+",")!=-1){
				bean.setChecked(true);
			}else{
				bean.setChecked(false);
			}
		}
	}
	
	/**
	 * Walks backward so remove(i) does not shift rows not yet visited. Marked rows are removed
	 * with their stored check ids; the rest are joined in reverse list order and saved as model
	 * ids, null when none remain. For ids 1, 2, 3 with 2 marked, the saved value is "3,1".
	 */
	private void delCar(List<ContrastCarNewBean> lists){
		String model_ids=null;
		for (int i = lists.size()-1; i >= 0; i--) {
			if (lists.get(i).isChecked()) {
				((GlobalVariable) getApplicationContext()).delPKCarDefaultCheckedId(lists.get(i).getId());
				lists.remove(i);
			}else{
				if (StringUtils.isBlank(model_ids)) {
					model_ids = lists.get(i).getId();
				}else {
					model_ids += ","+lists.get(i).getId();
				}
			}
		}
		((GlobalVariable) getApplication()).setPKModelIds(model_ids);
	}

}
