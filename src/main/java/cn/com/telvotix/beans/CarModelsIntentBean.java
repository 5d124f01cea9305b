/*
 * A serializable snapshot of one picked model, built from a CarModelsBean and its CarSeriesBean.
 * ContrastCarNewBean later copies it field by field.
 */
package cn.com.telvotix.beans;

import java.io.Serializable;

/**
 * 选车页返回的车型
 */
public class CarModelsIntentBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String year;
    private String price;
    private String series_name;
    private String pic;

    /**
     * Both arguments must be non-null, since each is read at once.
     */
    public CarModelsIntentBean(CarModelsBean model, CarSeriesBean series) {
        id = model.getId();
        name = model.getName();
        year = model.getYear();
        // String.valueOf keeps Java's double formatting: 12.98 gives "12.98", and 15 gives "15.0".
        price = String.valueOf(model.getPrice());
        series_name = series.getName();
        pic = series.getLogo();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getYear() {
        return year;
    }

    public String getPrice() {
        return price;
    }

    public String getSeries_name() {
        return series_name;
    }

    public String getPic() {
        return pic;
    }

}
