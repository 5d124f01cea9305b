package cn.com.telvotix.choosecar;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.com.telvotix.BaseFragmentActivity;
import cn.com.telvotix.R;
import cn.com.telvotix.beans.CarBrandBean;
import cn.com.telvotix.beans.CarModelsBean;
import cn.com.telvotix.beans.CarModelsIntentBean;
import cn.com.telvotix.beans.CarSeriesBean;
import cn.com.telvotix.util.db.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择车型：品牌、车系、车型逐级选择(本地车型库)。The model picked comes back as RESULT_OK with a
 * CarModelsIntentBean under "result"; models in "defaultIds" are not offered. Back goes up a level.
 */
public class ChooseBrandListActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {

	private ListView listView;
	private DBHelper db;
	private List<String> defaultIds;
	private int level = 0;
	private List<CarBrandBean> brands;
	private List<CarSeriesBean> series;
	private List<CarModelsBean> models;
	private CarBrandBean brand;
	private CarSeriesBean currentSeries;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_brand_list);
		defaultIds = getIntent().getStringArrayListExtra("defaultIds");
		if (defaultIds == null) {
			defaultIds = new ArrayList<String>();
		}
		db = DBHelper.getInstance(this);
		listView = (ListView) findViewById(R.id.list);
		listView.setEmptyView(findViewById(R.id.noDataView));
		listView.setOnItemClickListener(this);
		brands = db.getBrands();
		showLevel(0);
	}

	private void showLevel(int newLevel) {
		level = newLevel;
		List<String> names = new ArrayList<String>();
		if (level == 0) {
			setTitle("选择品牌");
			for (CarBrandBean bean : brands) {
				names.add(bean.getName());
			}
		} else if (level == 1) {
			setTitle(brand.getName());
			for (CarSeriesBean bean : series) {
				names.add(bean.getName());
			}
		} else {
			setTitle(currentSeries.getName());
			for (CarModelsBean bean : models) {
				names.add(bean.getYear() + "款 " + bean.getName() + "  " + bean.getPrice() + "万");
			}
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (level == 0) {
			brand = brands.get(position);
			series = db.getSeries(brand.getId());
			showLevel(1);
		} else if (level == 1) {
			currentSeries = series.get(position);
			models = new ArrayList<CarModelsBean>();
			for (CarModelsBean bean : db.getModels(currentSeries.getId())) {
				if (!defaultIds.contains(bean.getId())) {
					models.add(bean);
				}
			}
			showLevel(2);
		} else {
			Intent data = new Intent();
			data.putExtra("result", new CarModelsIntentBean(models.get(position), currentSeries));
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		if (level > 0) {
			showLevel(level - 1);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
