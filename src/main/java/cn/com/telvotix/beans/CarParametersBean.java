package cn.com.telvotix.beans;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 车型对比参数：所比车型和按分类排列的参数，每个参数每款车一个值
 */
public class CarParametersBean extends BaseJsonBean {

    private CarParametersDataBean data;

    public CarParametersDataBean getData() {
        return data;
    }

    /**
     * The table by columns: key -1 is the label column, key i the i-th model. Each column maps row
     * keys to texts, row -1 being the header ("series,name" for a model). Row keys number every
     * category and parameter in order, so a row keeps its key when rows are left out. With
     * showSame false, parameters whose values are all equal are left out, and so are categories
     * left empty.
     */
    public SparseArray<Object> getParameterData(boolean showSame) {
        SparseArray<Object> columns = new SparseArray<Object>();
        List<ModelBean> models = data.getModels();
        for (int c = -1; c < models.size(); c++) {
            SparseArray<String> column = new SparseArray<String>();
            column.put(-1, c == -1 ? (showSame ? "隐藏相同项" : "显示全部")
                    : models.get(c).getSeries_name() + "," + models.get(c).getName());
            columns.put(c, column);
        }
        int key = 0;
        for (CategoryBean category : data.getCategories()) {
            int categoryKey = key++;
            List<Integer> keys = new ArrayList<Integer>();
            List<ParamBean> params = new ArrayList<ParamBean>();
            for (ParamBean param : category.getParams()) {
                int paramKey = key++;
                if (showSame || !param.isSame()) {
                    keys.add(paramKey);
                    params.add(param);
                }
            }
            if (params.isEmpty()) {
                continue;
            }
            for (int c = -1; c < models.size(); c++) {
                ((SparseArray<String>) columns.get(c)).put(categoryKey, c == -1 ? category.getName() : "");
                for (int i = 0; i < params.size(); i++) {
                    ParamBean param = params.get(i);
                    ((SparseArray<String>) columns.get(c)).put(keys.get(i),
                            c == -1 ? param.getName() : param.getValues().get(c));
                }
            }
        }
        return columns;
    }

    /**
     * Whether the row with this key is a category title.
     */
    public boolean isCategory(int rowKey) {
        int key = 0;
        for (CategoryBean category : data.getCategories()) {
            if (key == rowKey) {
                return true;
            }
            key += category.getParams().size() + 1;
        }
        return false;
    }

    public class CarParametersDataBean {

        private List<ModelBean> models;
        private List<CategoryBean> categories;

        public List<ModelBean> getModels() {
            return models;
        }

        public List<CategoryBean> getCategories() {
            return categories;
        }
    }

    public class ModelBean {

        private String series_name;
        private String name;

        public String getSeries_name() {
            return series_name;
        }

        public String getName() {
            return name;
        }
    }

    public class CategoryBean {

        private String name;
        private List<ParamBean> params;

        public String getName() {
            return name;
        }

        public List<ParamBean> getParams() {
            return params;
        }
    }

    public class ParamBean {

        private String name;
        private List<String> values;

        public String getName() {
            return name;
        }

        public List<String> getValues() {
            return values;
        }

        public boolean isSame() {
            for (String value : values) {
                if (!value.equals(values.get(0))) {
                    return false;
                }
            }
            return true;
        }
    }

}
