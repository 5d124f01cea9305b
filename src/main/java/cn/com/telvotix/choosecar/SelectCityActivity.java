/*
 * Shows the cities read from the local database as a plain text list; tapping one finishes the
 * screen with RESULT_OK and that city's bean under the "result" extra.
 */
package cn.com.telvotix.choosecar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.com.telvotix.R;
import cn.com.telvotix.SubPageFragmentActivity;
import cn.com.telvotix.beans.CityBean;
import cn.com.telvotix.util.db.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市: the cities of the local regions table; the chosen one goes back under "result".
 */
public class SelectCityActivity extends SubPageFragmentActivity {

    /**
     * Kept in the same order as the adapter's names list, so a tapped list position indexes
     * straight into it.
     */
    private List<CityBean> cities;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_city);
        getActionBar().setTitle(R.string.select_city_title);
        cities = DBHelper.getInstance(this).getCities();
        List<String> names = new ArrayList<String>();
        for (CityBean bean : cities) {
            names.add(bean.getName());
        }
        ListView cityList = (ListView) findViewById(R.id.cityList);
        cityList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // Position maps one to one onto cities because names was built from cities in
                // order; the whole bean goes back, not just its name.
                data.putExtra("result", cities.get(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

}
