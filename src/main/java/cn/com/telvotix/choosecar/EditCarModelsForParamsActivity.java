/*
 * Lets the user pick which models of a car series to keep, then returns the choice to the caller.
 * The series_id extra selects the models loaded from DBHelper, and the models_list extra gives the
 * ids that start checked. result holds the currently checked ids; list taps toggle it, and the
 * adapter that draws the checkboxes shares it. The confirm item ends with RESULT_OK and no data
 * when every model is chosen or the selection is unchanged; otherwise it returns the chosen ids
 * under "result". An empty selection keeps the screen open with a message.
 */
package cn.com.telvotix.choosecar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.telvotix.BaseFragmentActivity;
import cn.com.telvotix.R;
import cn.com.telvotix.beans.CarModelsBean;
import cn.com.telvotix.util.db.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑车型：选择车系中要显示的车型
 */
public class EditCarModelsForParamsActivity extends BaseFragmentActivity {
    private ListView listView = null;
    private EditCarModelsForParamsAdapter adapter = null;
    private DBHelper db = null;
    private String series_id = null;
    private List<CarModelsBean> dataList = null;

    private ArrayList<String> models_list = null;
    private ArrayList<String> result = null;
    private MenuItem confirmBtn = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.edit_models_params);
        getActionBar().setTitle("编辑车型");

        models_list = getIntent().getStringArrayListExtra("models_list");
        series_id = getIntent().getStringExtra("series_id");
        // Starts empty and is filled by getDataFromDb. It never holds the same id twice, because
        // each tap either removes or adds.
        result = new ArrayList<String>();

        listView = (ListView) findViewById(R.id.carModelslistView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes dataList directly because the adapter draws dataList in the
                // same order.
                String model_id = dataList.get(position).getId();
                if (result.contains(model_id)) {
                    result.remove(model_id);
                } else {
                    result.add(model_id);
                }
                // The adapter already holds this same list object, so passing it again changes
                // nothing; notifyDataSetChanged is what redraws the checkboxes.
                adapter.updateModels_list(result);
                adapter.notifyDataSetChanged();
            }
        });
        db = DBHelper.getInstance(this);

        getDataFromDb();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        confirmBtn = menu.add(0, 1, 0, "确定");
        confirmBtn.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            // This also covers a series with no models, so the size comparison below never treats
            // zero of zero as all chosen.
            if (result.size() == 0) {
                messageDialog.showDialogMessage("请至少选择一个车型");
            } else {
                // 全选
                if (result.size() == dataList.size()) {
                    setResult(Activity.RESULT_OK);
                    EditCarModelsForParamsActivity.this.finish();
                } else {
                    // With no incoming ids every model started checked, so any partial selection
                    // is returned.
                    if (models_list == null || models_list.isEmpty()) {
                        Intent data = new Intent();
                        data.putStringArrayListExtra("result", result);
                        setResult(Activity.RESULT_OK, data);
                        EditCarModelsForParamsActivity.this.finish();
                    } else {
                        // 数量相同
                        if (models_list.size() == result.size()) {
                            boolean isChangedFlg = false;
                            for (String modelsId : models_list) {
                                if (!result.contains(modelsId)) {
                                    isChangedFlg = true;
                                    break;
                                }
                            }
                            if (isChangedFlg) {
                                Intent data = new Intent();
                                data.putStringArrayListExtra("result", result);
                                setResult(Activity.RESULT_OK, data);
                                EditCarModelsForParamsActivity.this.finish();
                            } else {
                                setResult(Activity.RESULT_OK);
                                EditCarModelsForParamsActivity.this.finish();
                            }
                        } else {
                            Intent data = new Intent();
                            data.putStringArrayListExtra("result", result);
                            setResult(Activity.RESULT_OK, data);
                            EditCarModelsForParamsActivity.this.finish();
                        }
                    }
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void getDataFromDb() {
        // A null from the database is replaced by an empty list, so the loops and the later size
        // checks work on zero models.
        dataList = db.getModels(series_id);
        if (dataList == null) {
            dataList = new ArrayList<CarModelsBean>();
        }
        if (models_list == null || models_list.isEmpty()) {
            // No incoming ids means every model starts checked; a series with ids 1, 2, 3 gives
            // result [1, 2, 3].
            for (CarModelsBean bean : dataList) {
                result.add(bean.getId());
            }
        } else {
            // Ids passed in are preselected when they are among this series' models.
            for (CarModelsBean bean : dataList) {
                if (models_list.contains(bean.getId())) {
                    result.add(bean.getId());
                }
            }
        }
        adapter = new EditCarModelsForParamsAdapter(this, result);
        adapter.setData(dataList);
        listView.setAdapter(adapter);
    }
}
