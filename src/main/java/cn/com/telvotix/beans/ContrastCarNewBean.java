/*
 * One row of the compare list, either filled from a reply or built from a CarModelsIntentBean. Its
 * checked flag is the only field that can change afterwards.
 */
package cn.com.telvotix.beans;

/**
 * 对比列表的一行；checked 只在本地表示是否选中
 */
public class ContrastCarNewBean {

    private String id;
    private String pic;
    private String series_name;
    private String year;
    private String name;
    private String price;
    private boolean checked;

    /**
     * Creates an empty row: every text field stays null and checked stays false.
     */
    public ContrastCarNewBean() {
    }

    /**
     * A car picked in ChooseBrandListActivity.
     */
    public ContrastCarNewBean(CarModelsIntentBean bean) {
        id = bean.getId();
        pic = bean.getPic();
        series_name = bean.getSeries_name();
        year = bean.getYear();
        name = bean.getName();
        // Copied as text, so the number formatting chosen in CarModelsIntentBean carries over;
        // checked stays false.
        price = bean.getPrice();
    }

    public String getId() {
        return id;
    }

    public String getPic() {
        return pic;
    }

    public String getSeries_name() {
        return series_name;
    }

    public String getYear() {
        return year;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

}
