/*
 * A mutable holder for one car series: id, brand id, name, logo and a price range, each stored as
 * given. CarModelsIntentBean reads its name and logo.
 */
package cn.com.telvotix.beans;

/**
 * Prices are kept as strings in units of 10,000 yuan.
 */
public class CarSeriesBean {

	private String id;
	private String brand_id;
	private String name;
	private String logo;
	/**
	 * These are strings, so parse them before comparing: as text, "9.8" sorts after "12.5".
	 */
	private String min_price;
	private String max_price;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setBrand_id(String brand_id) {
		this.brand_id = brand_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setMin_price(String min_price) {
		this.min_price = min_price;
	}

	public void setMax_price(String max_price) {
		this.max_price = max_price;
	}

}
