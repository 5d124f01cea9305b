/*
 * Shows the models of one car series as a list with a check state for each, and lets the user
 * choose which ones to follow and submit that choice. The series id, the header-and-model list,
 * and the two counts all come from the launching intent. Each tap on a row flips that model's
 * follow flag, adds or removes its id in a comma-joined string, and updates the count on the
 * bottom button. Pressing the button posts the series id and that string. On success the activity
 * returns RESULT_OK and closes, the first time through a one-off tips dialog.
 */
package cn.com.telvotix.choosecar;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.telvotix.BaseFragmentActivity;
import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.R;
import cn.com.telvotix.beans.BaseJsonBean;
import cn.com.telvotix.beans.GetSeriesBean;
import cn.com.telvotix.util.Util;
import cn.com.telvotix.util.http.GsonErrorListener;
import cn.com.telvotix.util.http.GsonRequest;
import cn.com.telvotix.widget.ExposeDialog;
import cn.com.telvotix.widget.PinnedSectionListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 车系关注车型页面
 */
public class SeriesFollowActivity extends BaseFragmentActivity {
	/** series_id 车系ID */
	private String series_id = null;
	/** title 车系标题 */
	private String title = null;
	/**
	 * Holds the mixed list of String section titles and model beans.
	 */
	private PinnedSectionListView list;
	/**
	 * This is the same list object the adapter reads, so flag changes made in changeFollowCar show
	 * up after a notifyDataSetChanged.
	 */
	private List<Object> data;
	private SeriesFollowAdapter adapter;
	/** tv_follow 底部关注车型Button */
	private TextView tv_follow = null;
	/** total_follow 已关注总数 */
	private int total_follow = 0;
	/**
	 * Denominator on the button label, taken as given from the intent and never changed here.
	 */
	private int total = 0;
	/** result 保存已关注车型ID */
	private String result = "";

	/**
	 * Shared application request queue; onSubmit adds its POST to it.
	 */
	private RequestQueue mQueue = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.series_follow_layout);

		setSlidingMenu(false); // 关闭SlidingMenu

		// Must be set before onSubmit can run, since it adds the request to this queue.
		mQueue = ((GlobalVariable) getApplication()).getRequestQueue();

		// 读取传入的车系与车型数据
		series_id = getIntent().getStringExtra("series_id");
		title = getIntent().getStringExtra("series_name");
		// Unchecked cast: the extra is expected to hold Strings for section titles and ModelBean
		// entries for models, in display order.
		data = (List<Object>) getIntent()
				.getSerializableExtra("models_bean");
		total_follow = getIntent().getIntExtra("total_follow", 0);
		total = getIntent().getIntExtra("total", 0);
		setTitle("关注" + title);

		list = (PinnedSectionListView) findViewById(R.id.list);
		adapter = new SeriesFollowAdapter(this, data);
		tv_follow = (TextView) findViewById(R.id.tv_follow);

		// 把已关注车型ID拼接字符串，以逗号分隔
		for (Object bean : data) {
			// Section titles are Strings and are skipped, so only model entries add ids. For
			// example, followed ids 3 and 15 around an unfollowed 7 give "3,15,", with a trailing
			// comma after each id.
			if (bean instanceof GetSeriesBean.GetSeriesDataBean.ModelsBean.ModelBean) {
				if (((GetSeriesBean.GetSeriesDataBean.ModelsBean.ModelBean) bean)
						.isIs_follow())
					result += ((GetSeriesBean.GetSeriesDataBean.ModelsBean.ModelBean) bean)
							.getId() + ",";
			}
		}

		list.setAdapter(adapter);
		tv_follow.setText("关注选定车型（" + total_follow + "/" + total + "）");
		tv_follow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Util.checkAnony decides whether the submit may go ahead; when it returns false,
				// no request is sent.
				if (Util.checkAnony(SeriesFollowActivity.this, getIntent())) {
					((GlobalVariable) getApplication()).umengEvent(
							SeriesFollowActivity.this,
							"CHOSE_AUTO_FOLLOW_CLICK");
					onSubmit();
				}
			}
		});
	}

	/**
	 * 方法描述：提交关注车型
	 */
	public void onSubmit() {
		// The loading view stays up until one of the two callbacks below dismisses it.
		showLoadingView(false);
		Map<String, String> params = new HashMap<String, String>();
		params.put("series_id", series_id);
		// The ids are sent exactly as stored, each followed by a comma, and an empty string when
		// nothing is followed.
		params.put("follow_ids", result);
		GsonRequest<BaseJsonBean> gsonRequest = new GsonRequest<BaseJsonBean>(
				this, Request.Method.POST,
				((GlobalVariable) getApplication()).getSeriesFollowManageAPI(),
				BaseJsonBean.class,

				new Response.Listener<BaseJsonBean>() {

					@Override
					public void onResponse(BaseJsonBean bean) {
						dismissLoadingView();
						// Set before either branch, so the caller gets RESULT_OK whether the tips
						// dialog shows or the activity finishes at once.
						setResult(RESULT_OK);
						// The tips dialog shows only when at least one model is followed and the
						// flag kept in the application object has not been set yet. The flag is
						// set before the dialog opens, so it shows at most once while that flag
						// holds.
						if (StringUtils.isNotBlank(result)
								&& !((GlobalVariable) getApplication())
										.getSeriesFollowTipsShowed()) { // 有关注的车型
							((GlobalVariable) getApplication())
									.setSeriesFollowTipsShowed(true);
							showDialog();
						} else {
							messageDialog.showDialogMessage("操作成功");
							finish();
						}

					}

				}, new GsonErrorListener(this) {
					@Override
					public void onGsonErrorRespinse(VolleyError error) {
						// On error only the loading view is closed, so the activity stays open
						// with the user's choices intact.
						dismissLoadingView();
					}
				}, params);

		mQueue.add(gsonRequest);
	}

	/**
	 * 显示温馨提示框
	 */
	private void showDialog() {
		ExposeDialog dialog = new ExposeDialog(SeriesFollowActivity.this,
				R.layout.seriesfollow_tips_layout,
				new ExposeDialog.OnConfirm2ClickListener() {
					@Override
					public void onConfirmClick(String reason) {
						finish();
					}
				});
		// With cancel and outside touch both off, the confirm callback is the only way out, and
		// that callback finishes the activity.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/** 
	 * 点击改变关注车型
	 * @param position 
	 */
	public void changeFollowCar(int position) {
		// The position must index a model entry, because the cast expects a ModelBean and a
		// section title String would not fit it.
		GetSeriesBean.GetSeriesDataBean.ModelsBean.ModelBean modelBean = (GetSeriesBean.GetSeriesDataBean.ModelsBean.ModelBean) data
				.get(position);
		// The bean is changed in place inside the shared list, which is how the adapter's checkbox
		// picks up the new state.
		modelBean.setIs_follow(!modelBean.isIs_follow());

		// 点击“关注选定车型”按钮更换状态和状态表示的值，并在按钮上显示已关注车型数量
		if (modelBean.isIs_follow()) {
			// Appends in the same "id," form that onCreate builds, so removal below can match on
			// commas.
			result += modelBean.getId() + ",";
			total_follow++;
			// 友盟统计自动关注点
			((GlobalVariable) getApplication()).umengEvent(
					SeriesFollowActivity.this, "AUTO_TYPE_CHOOSE");
		} else {
			// 前置逗号，只移除完整匹配的车型ID
			result = ("," + result).replace("," + modelBean.getId() + ",", ",")
					.substring(1);
			total_follow--;
			// 友盟统计取消自动关注点
			((GlobalVariable) getApplication()).umengEvent(
					SeriesFollowActivity.this, "AUTO_TYPE_CHOOSE_CANCEL");
		}

		// Redraws the rows so the toggled checkbox matches the bean's flag.
		adapter.notifyDataSetChanged();
		tv_follow.setText("关注选定车型（" + total_follow + "/" + total + "）");
	}

	@Override
	protected void onResume() {
		((GlobalVariable) this.getApplication())
				.umengOnResume(SeriesFollowActivity.this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		((GlobalVariable) this.getApplication())
				.umengOnPause(SeriesFollowActivity.this);
	}
}
