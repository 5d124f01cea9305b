/*
 * Pairs one car series with the list of its car models. The list is typed as ArrayList, so the
 * setter and callers must use that concrete class.
 */
package cn.com.telvotix.beans;

import java.util.ArrayList;

public class RequirementResultModelsBean {
	private CarSeriesBean carSeriesBean;
	private ArrayList<CarModelsBean> carModelsBeans;

	public CarSeriesBean getCarSeriesBean() {
		return carSeriesBean;
	}

	public void setCarSeriesBean(CarSeriesBean carSeriesBean) {
		this.carSeriesBean = carSeriesBean;
	}

	public ArrayList<CarModelsBean> getCarModelsBeans() {
		return carModelsBeans;
	}

	public void setCarModelsBeans(ArrayList<CarModelsBean> carModelsBeans) {
		this.carModelsBeans = carModelsBeans;
	}

}
