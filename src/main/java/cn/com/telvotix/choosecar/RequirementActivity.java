/*
 * Builds a car filter screen from seven grids of check boxes, where each box carries a display
 * label and a fixed SQL condition fragment. Ticking or unticking a box calls notifySqlList with
 * its grid's type index (0–6). That adds the fragment to, or removes it from, the matching
 * per-group list, and then buildSql rebuilds the combined condition string. buildSql asks DBHelper
 * for a match count and shows it on the result TextView. Tapping that view opens
 * RequirementResultActivity with the condition string, and the clear menu item empties every group
 * list.
 */
package cn.com.telvotix.choosecar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.com.telvotix.R;
import cn.com.telvotix.SubPageFragmentActivity;
import cn.com.telvotix.beans.CarModelsTypeBean;
import cn.com.telvotix.exception.FileUtil;
import cn.com.telvotix.util.db.DBHelper;
import cn.com.telvotix.widget.RequirementTableGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 条件选车
 */
public class RequirementActivity extends SubPageFragmentActivity {

	/**
	 * Prefix for every line this screen writes through FileUtil.saveLog.
	 */
	private final static String LOGTAG = "RequirementActivity:";
	/**
	 * Each option map holds the check box label under KEY_NAME and the SQL condition fragment
	 * under KEY_SQL.
	 */
	private final static String KEY_NAME = "name";
	private final static String KEY_SQL = "sql";

	private RequirementTableGridView priceGV;
	private RequirementTableGridView levelGV;
	private RequirementTableGridView transmissionGV;
	private RequirementTableGridView countryGV;
	private RequirementTableGridView volumeGV;
	private RequirementTableGridView drivewayGV;
	private RequirementTableGridView otherGV;
	private TextView requirementTV;
	private TableAdapter priceAdapter = null;
	private TableAdapter levelAdapter = null;
	private TableAdapter transmissionAdapter = null;
	private TableAdapter countryAdapter = null;
	private TableAdapter volumeAdapter = null;
	private TableAdapter drivewayAdapter = null;
	private TableAdapter otherAdapter = null;
	/**
	 * One option list per grid, filled once by initAdapterData and shared by reference with the
	 * grid's TableAdapter.
	 */
	private ArrayList<HashMap<String, String>> priceData = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> levelData = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> transmissionData = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> countryData = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> volumeData = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> drivewayData = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> otherData = new ArrayList<HashMap<String, String>>();
	/**
	 * Fragments currently ticked in each group. Only the matching notifySqlList case changes a
	 * list, and addSqlList keeps each list free of duplicates.
	 */
	private ArrayList<String> priceSqlList = new ArrayList<String>();
	private ArrayList<String> levelSqlList = new ArrayList<String>();
	private ArrayList<String> transmissionSqlList = new ArrayList<String>();
	private ArrayList<String> countrySqlList = new ArrayList<String>();
	private ArrayList<String> volumeSqlList = new ArrayList<String>();
	private ArrayList<String> drivewaySqlList = new ArrayList<String>();
	private ArrayList<String> otherSqlList = new ArrayList<String>();
	/**
	 * Condition string last built by buildSql from the ticked fragments. It is handed to DBHelper
	 * for the count and to the result screen as an intent extra.
	 */
	private String requirementString = "";
	private List<CarModelsTypeBean> carModelsList = new ArrayList<CarModelsTypeBean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.requirement_layout);
		setTitle("条件选车");
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayShowTitleEnabled(true);

		// The option lists are filled before initView attaches adapters to them, so each grid has
		// its full list when first laid out.
		initAdapterData();
		initView();
	}

	private void initAdapterData() {
		// One scratch map is refilled for every option. Each add stores a clone, so every entry
		// keeps its own label and SQL pair instead of all entries sharing the last values written.
		HashMap<String, String> temp = new HashMap<String, String>();

		temp.put(KEY_NAME, "5万以下");
		temp.put(KEY_SQL, "price < 5");
		priceData.add((HashMap<String, String>) temp.clone());
		temp.put(KEY_NAME, "5-8万");
		// Both bounds are inclusive, so a price of exactly 8 satisfies this bucket and the 8-12
		// one. Since ticked buckets are joined with OR, such a row still counts once.
		temp.put(KEY_SQL, "(price >= 5 AND price <= 8)");
		priceData.add((HashMap<String, String>) temp.clone());
		temp.put(KEY_NAME, "8-12万");
		temp.put(KEY_SQL, "(price >= 8 AND price <= 12)");
		priceData.add((HashMap<String, String>) temp.clone());
		temp.put(KEY_NAME, "12-18万");
		temp.put(KEY_SQL, "(price >= 12 AND price <= 18)");
		priceData.add((HashMap<String, String>) temp.clone());
		temp.put(KEY_NAME, "18-25万");
		temp.put(KEY_SQL, "(price >= 18 AND price <= 25)");
		priceData.add((HashMap<String, String>) temp.clone());
		temp.put(KEY_NAME, "25-35万");
		temp.put(KEY_SQL, "(price >= 25 AND price <= 35)");
		priceData.add((HashMap<String, String>) temp.clone());
		temp.put(KEY_NAME, "35-50万");
		temp.put(KEY_SQL, "(price >= 35 AND price <=50)");
		priceData.add((HashMap<String, String>) temp.clone());
		temp.put(KEY_NAME, "50万以上");
		temp.put(KEY_SQL, "price > 50");
		priceData.add((HashMap<String, String>) temp.clone());

		temp.put(KEY_NAME, "新能源");
		// No wildcard is used, so LIKE here matches the whole level value rather than a substring.
		temp.put(KEY_SQL, "level LIKE '新能源'");
		levelData.add((HashMap<String, String>) temp.clone());
		temp.put(KEY_NAME, "微型车");
		temp.put(KEY_SQL, "level LIKE '微型车'");
		levelData.add((HashMap<String, String>) temp.clone());
		temp.put(KEY_NAME, "小型车");
		temp.put(KEY_SQL, "level LIKE '小型车'");
		levelData.add((HashMap<String, String>) temp.clone());
		temp.put(KEY_NAME, "紧凑型车");
		temp.put(KEY_SQL, "level LIKE '紧凑型车'");
		levelData.add((HashMap<String, String>) temp.clone());
		temp.put(KEY_NAME, "中型车");
		temp.put(KEY_SQL, "level LIKE '中型车'");
		levelData.add((HashMap<String, String>) temp.clone());
		temp.put(KEY_NAME, "豪华车");
		temp.put(KEY_SQL, "level LIKE '豪华车'");
		levelData.add((HashMap<String, String>) temp.clone());
		temp.put(KEY_NAME, "SUV");
		temp.put(KEY_SQL, "level LIKE 'SUV'");
		levelData.add((HashMap<String, String>) temp.clone());
		temp.put(KEY_NAME, "MPV");
		temp.put(KEY_SQL, "level LIKE 'MPV'");
		levelData.add((HashMap<String, String>) temp.clone());
		temp.put(KEY_NAME, "跑车");
		temp.put(KEY_SQL, "level LIKE '跑车'");
		levelData.add((HashMap<String, String>) temp.clone());
		temp.put(KEY_NAME, "旅行车");
		temp.put(KEY_SQL, "level LIKE '旅行车'");
		levelData.add((HashMap<String, String>) temp.clone());
		temp.put(KEY_NAME, "皮卡");
		temp.put(KEY_SQL, "level LIKE '皮卡'");
		levelData.add((HashMap<String, String>) temp.clone());
		temp.put(KEY_NAME, "微面");
		temp.put(KEY_SQL, "level LIKE '微面'");
		levelData.add((HashMap<String, String>) temp.clone());

		temp.put(KEY_NAME, "手动");
		temp.put(KEY_SQL, "transmission LIKE 'MT'");
		transmissionData.add((HashMap<String, String>) temp.clone());
		temp.put(KEY_NAME, "自动");
		// The automatic option covers two transmission values. It is wrapped in its own
		// parentheses so it stays one term when OR-joined with the manual option.
		temp.put(KEY_SQL, "(transmission LIKE 'AT' OR transmission LIKE 'CVT')");
		transmissionData.add((HashMap<String, String>) temp.clone());

		temp.put(KEY_NAME, "中国");
		// Countries are matched by a numeric code stored in the country column, not by name.
		temp.put(KEY_SQL, "country = 1");
		countryData.add((HashMap<String, String>) temp.clone());
		temp.put(KEY_NAME, "德国");
		temp.put(KEY_SQL, "country = 2");
		countryData.add((HashMap<String, String>) temp.clone());
		temp.put(KEY_NAME, "日本");
		temp.put(KEY_SQL, "country = 3");
		countryData.add((HashMap<String, String>) temp.clone());
		temp.put(KEY_NAME, "美国");
		temp.put(KEY_SQL, "country = 4");
		countryData.add((HashMap<String, String>) temp.clone());
		temp.put(KEY_NAME, "韩国");
		temp.put(KEY_SQL, "country = 5");
		countryData.add((HashMap<String, String>) temp.clone());
		temp.put(KEY_NAME, "法国");
		temp.put(KEY_SQL, "country = 6");
		countryData.add((HashMap<String, String>) temp.clone());
		temp.put(KEY_NAME, "英国");
		temp.put(KEY_SQL, "country = 7");
		countryData.add((HashMap<String, String>) temp.clone());
		temp.put(KEY_NAME, "意大利");
		temp.put(KEY_SQL, "country = 8");
		countryData.add((HashMap<String, String>) temp.clone());
		temp.put(KEY_NAME, "其他");
		temp.put(KEY_SQL, "country = 9");
		countryData.add((HashMap<String, String>) temp.clone());

		temp.put(KEY_NAME, "1.0L以下");
		// Volume fragments have no inner parentheses. This still works when several are OR-joined,
		// because AND binds tighter than OR, and buildSql wraps the whole group. For example,
		// "volume < 1.0 OR volume >= 1.0 AND volume <= 1.4" groups as intended.
		temp.put(KEY_SQL, "volume < 1.0");
		volumeData.add((HashMap<String, String>) temp.clone());
		temp.put(KEY_NAME, "1.0-1.4L");
		temp.put(KEY_SQL, "volume >= 1.0 AND volume <= 1.4");
		volumeData.add((HashMap<String, String>) temp.clone());
		temp.put(KEY_NAME, "1.4-1.6L");
		temp.put(KEY_SQL, "volume >= 1.4 AND volume <= 1.6");
		volumeData.add((HashMap<String, String>) temp.clone());
		temp.put(KEY_NAME, "1.6-2.0L");
		temp.put(KEY_SQL, "volume >= 1.6 AND volume <= 2.0");
		volumeData.add((HashMap<String, String>) temp.clone());
		temp.put(KEY_NAME, "2.0-2.5L");
		temp.put(KEY_SQL, "volume >= 2.0 AND volume <= 2.5");
		volumeData.add((HashMap<String, String>) temp.clone());
		temp.put(KEY_NAME, "2.5L以上");
		temp.put(KEY_SQL, "volume > 2.5");
		volumeData.add((HashMap<String, String>) temp.clone());

		temp.put(KEY_NAME, "前驱");
		// The leading % makes this a suffix match, so any drive_way value ending in the drive text
		// qualifies.
		temp.put(KEY_SQL, "drive_way LIKE '%前驱'");
		drivewayData.add((HashMap<String, String>) temp.clone());
		temp.put(KEY_NAME, "后驱");
		temp.put(KEY_SQL, "drive_way LIKE '%后驱'");
		drivewayData.add((HashMap<String, String>) temp.clone());
		temp.put(KEY_NAME, "四驱");
		temp.put(KEY_SQL, "drive_way LIKE '%四驱'");
		drivewayData.add((HashMap<String, String>) temp.clone());

		temp.put(KEY_NAME, "儿童座椅接口");
		// Feature options test 0/1 flag columns, and buildSql AND-joins them, so every ticked
		// feature is required.
		temp.put(KEY_SQL, "chirld_seat = 1");
		otherData.add((HashMap<String, String>) temp.clone());
		temp.put(KEY_NAME, "胎压监测");
		temp.put(KEY_SQL, "pressure_test = 1");
		otherData.add((HashMap<String, String>) temp.clone());
		temp.put(KEY_NAME, "无钥匙启动");
		temp.put(KEY_SQL, "keyless_start = 1");
		otherData.add((HashMap<String, String>) temp.clone());
		temp.put(KEY_NAME, "ESP");
		temp.put(KEY_SQL, "esp = 1");
		otherData.add((HashMap<String, String>) temp.clone());
		temp.put(KEY_NAME, "上坡辅助");
		temp.put(KEY_SQL, "upslope_auxiliary = 1");
		otherData.add((HashMap<String, String>) temp.clone());
		temp.put(KEY_NAME, "全景天窗");
		temp.put(KEY_SQL, "vista_sunroof = 1");
		otherData.add((HashMap<String, String>) temp.clone());
		temp.put(KEY_NAME, "定速巡航");
		temp.put(KEY_SQL, "cruise_control = 1");
		otherData.add((HashMap<String, String>) temp.clone());
		temp.put(KEY_NAME, "泊车辅助");
		temp.put(KEY_SQL, "parking_assist = 1");
		otherData.add((HashMap<String, String>) temp.clone());
		temp.put(KEY_NAME, "真皮座椅");
		temp.put(KEY_SQL, "leather_seat = 1");
		otherData.add((HashMap<String, String>) temp.clone());
		temp.put(KEY_NAME, "GPS导航");
		temp.put(KEY_SQL, "gps = 1");
		otherData.add((HashMap<String, String>) temp.clone());
		temp.put(KEY_NAME, "日间行车灯");
		temp.put(KEY_SQL, "daytime_driving_lights = 1");
		otherData.add((HashMap<String, String>) temp.clone());
		temp.put(KEY_NAME, "自动空调");
		temp.put(KEY_SQL, "auto_air = 1");
		otherData.add((HashMap<String, String>) temp.clone());
	}

	private void initView() {
		requirementTV = (TextView) findViewById(R.id.requirementTV);
		requirementTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Navigation happens only when a condition string exists. A tap with nothing built
				// does nothing.
				if (StringUtils.isNotBlank(requirementString)) {
					FileUtil.saveLog(LOGTAG + "requirementTV|onClick():" + requirementString);
					Intent intent = new Intent(RequirementActivity.this, RequirementResultActivity.class);
					// The result screen receives the raw condition string under the key
					// "requirementString".
					intent.putExtra("requirementString", requirementString);
					startActivity(intent);
				}
			}
		});

		priceGV = (RequirementTableGridView) findViewById(R.id.priceGV);
		// The third constructor argument is the group index that notifySqlList switches on: 0
		// price, 1 level, 2 transmission, 3 country, 4 volume, 5 drive way, 6 other. Each grid
		// must keep the index its lists are handled under.
		priceAdapter = new TableAdapter(this, priceData, 0);
		priceGV.setAdapter(priceAdapter);

		levelGV = (RequirementTableGridView) findViewById(R.id.levelGV);
		levelAdapter = new TableAdapter(this, levelData, 1);
		levelGV.setAdapter(levelAdapter);

		transmissionGV = (RequirementTableGridView) findViewById(R.id.transmissionGV);
		transmissionAdapter = new TableAdapter(this, transmissionData, 2);
		transmissionGV.setAdapter(transmissionAdapter);

		countryGV = (RequirementTableGridView) findViewById(R.id.countryGV);
		countryAdapter = new TableAdapter(this, countryData, 3);
		countryGV.setAdapter(countryAdapter);

		volumeGV = (RequirementTableGridView) findViewById(R.id.volumeGV);
		volumeAdapter = new TableAdapter(this, volumeData, 4);
		volumeGV.setAdapter(volumeAdapter);

		drivewayGV = (RequirementTableGridView) findViewById(R.id.drivewayGV);
		drivewayAdapter = new TableAdapter(this, drivewayData, 5);
		drivewayGV.setAdapter(drivewayAdapter);

		otherGV = (RequirementTableGridView) findViewById(R.id.otherGV);
		otherAdapter = new TableAdapter(this, otherData, 6);
		otherGV.setAdapter(otherAdapter);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = true;
		// Clearing resets the stored string first. Then notifySqlList empties every group list and
		// calls buildSql, which finds nothing ticked and shows zero matches with the result view
		// disabled.
		if (R.id.menu_clear == item.getItemId()) {
			requirementString = "";
			// type 99 clears every condition list
			notifySqlList(99, 99, null);
			// Each grid is redrawn so its check boxes are rebuilt by getView after the lists were
			// emptied.
			priceAdapter.notifyDataSetChanged();
			levelAdapter.notifyDataSetChanged();
			transmissionAdapter.notifyDataSetChanged();
			countryAdapter.notifyDataSetChanged();
			volumeAdapter.notifyDataSetChanged();
			drivewayAdapter.notifyDataSetChanged();
			otherAdapter.notifyDataSetChanged();
		} else {
			flag = super.onOptionsItemSelected(item);
		}
		return flag;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.requirement_option_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	// actionType 0 adds the condition, any other value removes it
	private void notifySqlList(int type, int actionType, String sqlString) {
		// Routes the fragment to the group list named by type. An unknown type other than 99
		// changes nothing, but buildSql still runs.
		switch (type) {
		case 0:
			if (actionType == 0) {
				addSqlList(priceSqlList, sqlString);
			} else {
				removeSqlList(priceSqlList, sqlString);
			}
			break;
		case 1:
			if (actionType == 0) {
				addSqlList(levelSqlList, sqlString);
			} else {
				removeSqlList(levelSqlList, sqlString);
			}
			break;
		case 2:
			if (actionType == 0) {
				addSqlList(transmissionSqlList, sqlString);
			} else {
				removeSqlList(transmissionSqlList, sqlString);
			}
			break;
		case 3:
			if (actionType == 0) {
				addSqlList(countrySqlList, sqlString);
			} else {
				removeSqlList(countrySqlList, sqlString);
			}
			break;
		case 4:
			if (actionType == 0) {
				addSqlList(volumeSqlList, sqlString);
			} else {
				removeSqlList(volumeSqlList, sqlString);
			}
			break;
		case 5:
			if (actionType == 0) {
				addSqlList(drivewaySqlList, sqlString);
			} else {
				removeSqlList(drivewaySqlList, sqlString);
			}
			break;
		case 6:
			if (actionType == 0) {
				addSqlList(otherSqlList, sqlString);
			} else {
				removeSqlList(otherSqlList, sqlString);
			}
			break;
		case 99:
			priceSqlList.clear();
			levelSqlList.clear();
			transmissionSqlList.clear();
			countrySqlList.clear();
			volumeSqlList.clear();
			drivewaySqlList.clear();
			otherSqlList.clear();
			break;
		default:
			break;
		}
		// Runs after every add, remove or clear, so the count on the result view always reflects
		// the current lists. It needs initView to have run, because it writes to requirementTV.
		buildSql();
	}

	/**
	 * Appends the fragment unless an equal string is already present. Comparing with
	 * StringUtils.equals treats two nulls as equal, so a second null is not added either.
	 */
	private void addSqlList(ArrayList<String> addArrayList, String sqlString) {
		if (addArrayList != null) {
			// Duplicate check: ticking the same option twice leaves one entry, so the OR or AND
			// clause never repeats a fragment.
			for (String t : addArrayList) {
				if (StringUtils.equals(sqlString, t)) {
					return;
				}
			}
			addArrayList.add(sqlString);
		} else {
			addArrayList = new ArrayList<String>();
			addArrayList.add(sqlString);
		}
	}

	/**
	 * Deletes entries equal to the fragment. Because addSqlList prevents duplicates, at most one
	 * entry matches in practice.
	 */
	private void removeSqlList(ArrayList<String> removeArrayList, String sqlString) {
		if (removeArrayList != null) {
			for (int i = 0; i < removeArrayList.size(); i++) {
				if (StringUtils.equals(sqlString, removeArrayList.get(i))) {
					removeArrayList.remove(i);
				}
			}
		} else {
			return;
		}
	}

	/**
	 * Joins each group's ticked fragments into one parenthesised clause, then AND-joins the
	 * non-empty group clauses. For example, ticking 5万以下 and 5-8万 plus ESP and GPS导航 gives "(price
	 * < 5 OR (price >= 5 AND price <= 8)) AND (esp = 1 AND gps = 1)".
	 */
	private void buildSql() {
		int i = 0;

		String priceSqlString = null;
		String levelSqlString = null;
		String transmissionSqlString = null;
		String countrySqlString = null;
		String volumeSqlString = null;
		String drivewaySqlString = null;
		String otherSqlString = null;

		ArrayList<String> sqlStringList = new ArrayList<String>();

		// The first fragment starts the string and later ones are appended with OR, so the
		// variable is set before any concatenation and never becomes "null OR ...".
		for (i = 0; i < priceSqlList.size(); i++) {
			if (i > 0) {
				priceSqlString += (" " + "OR" + " " + priceSqlList.get(i));
			} else {
				priceSqlString = priceSqlList.get(i);
			}
		}
		// An empty group leaves its string null. isNotBlank treats null as blank, so that group
		// adds no clause.
		if (StringUtils.isNotBlank(priceSqlString)) {
			priceSqlString = "(" + priceSqlString + ")";
			sqlStringList.add(priceSqlString);
		}

		for (i = 0; i < levelSqlList.size(); i++) {
			if (i > 0) {
				levelSqlString += (" " + "OR" + " " + levelSqlList.get(i));
			} else {
				levelSqlString = levelSqlList.get(i);
			}
		}
		if (StringUtils.isNotBlank(levelSqlString)) {
			levelSqlString = "(" + levelSqlString + ")";
			sqlStringList.add(levelSqlString);
		}

		for (i = 0; i < transmissionSqlList.size(); i++) {
			if (i > 0) {
				transmissionSqlString += (" " + "OR" + " " + transmissionSqlList.get(i));
			} else {
				transmissionSqlString = transmissionSqlList.get(i);
			}
		}
		if (StringUtils.isNotBlank(transmissionSqlString)) {
			transmissionSqlString = "(" + transmissionSqlString + ")";
			sqlStringList.add(transmissionSqlString);
		}

		for (i = 0; i < countrySqlList.size(); i++) {
			if (i > 0) {
				countrySqlString += (" " + "OR" + " " + countrySqlList.get(i));
			} else {
				countrySqlString = countrySqlList.get(i);
			}
		}
		if (StringUtils.isNotBlank(countrySqlString)) {
			countrySqlString = "(" + countrySqlString + ")";
			sqlStringList.add(countrySqlString);
		}

		for (i = 0; i < volumeSqlList.size(); i++) {
			if (i > 0) {
				volumeSqlString += (" " + "OR" + " " + volumeSqlList.get(i));
			} else {
				volumeSqlString = volumeSqlList.get(i);
			}
		}
		if (StringUtils.isNotBlank(volumeSqlString)) {
			volumeSqlString = "(" + volumeSqlString + ")";
			sqlStringList.add(volumeSqlString);
		}

		for (i = 0; i < drivewaySqlList.size(); i++) {
			if (i > 0) {
				drivewaySqlString += (" " + "OR" + " " + drivewaySqlList.get(i));
			} else {
				drivewaySqlString = drivewaySqlList.get(i);
			}
		}
		if (StringUtils.isNotBlank(drivewaySqlString)) {
			drivewaySqlString = "(" + drivewaySqlString + ")";
			sqlStringList.add(drivewaySqlString);
		}

		// Unlike the other groups, feature fragments are joined with AND, so a model must have all
		// of the ticked features.
		for (i = 0; i < otherSqlList.size(); i++) {
			if (i > 0) {
				otherSqlString += (" " + "AND" + " " + otherSqlList.get(i));
			} else {
				otherSqlString = otherSqlList.get(i);
			}
		}
		if (StringUtils.isNotBlank(otherSqlString)) {
			otherSqlString = "(" + otherSqlString + ")";
			sqlStringList.add(otherSqlString);
		}

		// With no group selected, the view shows zero and is disabled, and no database query runs.
		if (sqlStringList.size() > 0) {
			for (i = 0; i < sqlStringList.size(); i++) {
				if (i > 0) {
					// Index 0 overwrites requirementString and later clauses are appended, so the
					// string is rebuilt from scratch whenever at least one clause exists.
					requirementString += (" " + "AND" + " " + sqlStringList.get(i));
				} else {
					requirementString = sqlStringList.get(i);
				}
			}

			// The match count comes from DBHelper using the built condition string. A positive
			// count enables the result view, so tapping it can open the result list.
			int count = DBHelper.getInstance(RequirementActivity.this).requirementModelsCount(requirementString);
			if (count > 0) {
				requirementTV.setText("为您找到" + count + "个车型");
				requirementTV.setEnabled(true);
			} else {
				requirementTV.setText("为您找到0个车型");
				requirementTV.setEnabled(false);
			}
		} else {
			requirementTV.setText("为您找到0个车型");
			requirementTV.setEnabled(false);
		}

		// Logs the condition string held after this rebuild.
		FileUtil.saveLog(LOGTAG + "buildSql():" + requirementString);
	}

	/**
	 * Adapter for one option grid. It stores its group index so each check box reports changes to
	 * the right SQL list in the enclosing activity.
	 */
	private class TableAdapter extends BaseAdapter {

		private LayoutInflater layoutInflater;
		private ArrayList<HashMap<String, String>> mData;
		private int type;
		private Context context;

		public TableAdapter(Context context, ArrayList<HashMap<String, String>> data, int type) {
			this.context = context;
			layoutInflater = LayoutInflater.from(context);
			this.type = type;
			mData = data;
		}

		@Override
		public int getCount() {
			// A null list yields an empty grid instead of an exception.
			return mData != null ? mData.size() : 0;
		}

		@Override
		public HashMap<String, String> getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public ArrayList<HashMap<String, String>> getData() {
			return mData;
		}

		public void setData(ArrayList<HashMap<String, String>> data) {
			mData = data;
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new item view is inflated on every call and convertView is not reused. Each call
			// therefore also attaches a fresh listener to a fresh check box.
			convertView = layoutInflater.inflate(R.layout.requirement_table_item, null);
			CheckBox contentCV = (CheckBox) convertView.findViewById(R.id.contentCB);
			contentCV.setText(mData.get(position).get(KEY_NAME));

			// The listener captures this row's position and the adapter's type, and casts the
			// context to RequirementActivity. The adapter must therefore be built with that
			// activity as its context.
			contentCV.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// A tick sends actionType 0, which adds the fragment. An untick sends 1, which
					// removes it.
					if (isChecked) {
						((RequirementActivity) context).notifySqlList(type, 0, mData.get(position).get(KEY_SQL));
					} else {
						((RequirementActivity) context).notifySqlList(type, 1, mData.get(position).get(KEY_SQL));
					}
				}
			});

			return convertView;
		}
	}
}
