/*
 * A mutable holder for one brand, with getter and setter pairs for id, name, logo, pinyin and two
 * counters. It has no logic, so each getter returns exactly what its setter stored.
 */
package cn.com.telvotix.beans;

public class CarBrandBean {

	private String id;
	private String name;
	private String logo;
	private String pinyin;
	/**
	 * Both counters are int and stay 0 until set.
	 */
	private int sales_cnt;
	private int bargain_cnt;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public int getSales_cnt() {
		return sales_cnt;
	}

	public void setSales_cnt(int sales_cnt) {
		this.sales_cnt = sales_cnt;
	}

	public int getBargain_cnt() {
		return bargain_cnt;
	}

	public void setBargain_cnt(int bargain_cnt) {
		this.bargain_cnt = bargain_cnt;
	}

}
