/*
 * Car series entry with setters for all six fields but getters only for brand_name, name and
 * min_price, so id, max_price and logo can be written but not read back through this class; prices
 * are strings.
 */
package cn.com.telvotix.beans;

public class QueryCarSeriesBean {

	private String id;
	private String brand_name;
	private String name;
	private String max_price;
	private String min_price;
	private String logo;

	public void setId(String id) {
		this.id = id;
	}

	public String getBrand_name() {
		return brand_name;
	}

	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setMax_price(String max_price) {
		this.max_price = max_price;
	}

	public String getMin_price() {
		return min_price;
	}

	public void setMin_price(String min_price) {
		this.min_price = min_price;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

}
