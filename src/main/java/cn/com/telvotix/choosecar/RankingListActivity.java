/*
 * Shows a ranking list as swipeable tabs, with one page per category returned by the server. init
 * builds the pager and a Handler, posts message 2000 to show a progress dialog, then
 * getDataFromServer queues a POST on the application's shared Volley queue. On success the
 * response list replaces rankingList and message 1000 dismisses the dialog and, only if the list
 * is non-empty, attaches the inner adapter and the tab indicator. On error, message 2001 only
 * dismisses the dialog. The inner adapter reads rankingList whenever it builds a page or a title,
 * so the list must be filled before that adapter is created.
 */
package cn.com.telvotix.choosecar;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;

import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.R;
import cn.com.telvotix.SubPageFragmentActivity;
import cn.com.telvotix.beans.RankingListBaseBean;
import cn.com.telvotix.beans.RankingListBean;
import cn.com.telvotix.util.http.GsonErrorListener;
import cn.com.telvotix.util.http.GsonRequest;
import cn.com.telvotix.widget.CustomProgressDialog;
import cn.com.telvotix.widget.viewpageindicator.IconPagerAdapter;
import cn.com.telvotix.widget.viewpageindicator.TabPageIndicator;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RankingListActivity extends SubPageFragmentActivity {

	private RequestQueue mQueue = null;
	private Handler handler = null;
	private ViewPager pager;
	private FragmentPagerAdapter adapter;
	private CustomProgressDialog progressDialog;
	/**
	 * Starts empty so the size check in the handler is valid before any reply; a response replaces
	 * the whole list rather than appending to it.
	 */
	private List<RankingListBean> rankingList = new ArrayList<RankingListBean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ranking_list_layout);
		init();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	private void init() {
		setTitle("排行榜");
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowTitleEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(false);

		progressDialog = new CustomProgressDialog(this);

		pager = (ViewPager) findViewById(R.id.viewpager);
		// Each page change reports the event RANK_SWITCH_AUTOTYPE through the application object;
		// scrolling itself reports nothing.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				((GlobalVariable) getApplication()).umengEvent(RankingListActivity.this,
						"RANK_SWITCH_AUTOTYPE");
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// All view changes go through these codes: 1000 means data arrived, 2000 shows the dialog
		// and 2001 hides it after an error.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1000:
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					// With an empty list no adapter is set, so the pager stays blank and the
					// indicator keeps the visibility it has in the layout.
					if (rankingList.size() != 0) {
						adapter = new RankingListAdapter(getSupportFragmentManager());
						pager.setAdapter(adapter);
						TabPageIndicator tabPageIndicator = (TabPageIndicator) findViewById(R.id.ranking_indicator);
						tabPageIndicator.setVisibility(View.VISIBLE);
						tabPageIndicator.setViewPager(pager);
						// Both views go on the sliding menu's ignored list, so horizontal swipes
						// over them move between pages instead of dragging the menu.
						getSlidingMenu().addIgnoredView(tabPageIndicator);
						getSlidingMenu().addIgnoredView(pager);
					}
					break;
				case 2000:
					// The isShowing check keeps a repeated 2000 message from calling show a second
					// time.
					if (progressDialog != null && !progressDialog.isShowing()) {
						progressDialog.setTouchAble(true);
						progressDialog.show();
					}
					break;
				case 2001:
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
				}
			}

		};

		mQueue = ((GlobalVariable) getApplication()).getRequestQueue();
		// Posted before the request is queued, so the dialog is already up when the reply's 1000
		// or 2001 message dismisses it.
		handler.sendEmptyMessage(2000);
		getDataFromServer();
	}

	private void getDataFromServer() {
		String url = ((GlobalVariable) getApplication()).getRankingListAPI();

		// A POST with an empty parameter map; the reply is parsed into RankingListBaseBean and
		// only its data list is kept.
		GsonRequest<RankingListBaseBean> gsonRequest = new GsonRequest<RankingListBaseBean>(
				this, Request.Method.POST, url, RankingListBaseBean.class, new Response.Listener<RankingListBaseBean>() {
					@Override
					public void onResponse(RankingListBaseBean response) {
						rankingList = response.getData();
						handler.sendEmptyMessage(1000);
					}
				}, new GsonErrorListener(this) {
					@Override
					public void onGsonErrorRespinse(VolleyError error) {
						handler.sendEmptyMessage(2001);
					}
				}, new HashMap<String, String>());

		mQueue.add(gsonRequest);
	}

	@Override
	protected void onDestroy() {
		if (progressDialog != null || progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		((GlobalVariable) this.getApplication()).umengOnPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		((GlobalVariable) this.getApplication()).umengOnResume(this);
		super.onResume();
	}

	class RankingListAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

		public RankingListAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Since getCount equals the list size, position is always below the size and the modulo
		 * leaves it unchanged, e.g. position 2 of 5 gives 2.
		 */
		@Override
		public Fragment getItem(int position) {
			return RankingListFragment.newInstance(
					rankingList.get(position % rankingList.size()).getCategory(),
					rankingList.get(position % rankingList.size()).getSeries());
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The tab label is the category upper-cased, so every category must be non-null.
			return rankingList.get(position % rankingList.size()).getCategory().toUpperCase();
		}

		@Override
		public int getCount() {
			return rankingList.size();
		}

		/**
		 * Returns 0 for every tab.
		 */
		@Override
		public int getIconResId(int index) {
			return 0;
		}

	}
}
