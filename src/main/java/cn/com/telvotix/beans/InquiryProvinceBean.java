/*
 * Serializable province entry with an id, a name and its list of cities; id has a setter but no
 * getter in this class.
 */
package cn.com.telvotix.beans;

import java.io.Serializable;
import java.util.List;

public class InquiryProvinceBean implements Serializable {

	/**
	 * A fixed serialVersionUID keeps stored copies readable after compatible field changes.
	 */
	private static final long serialVersionUID = -2406238542150917387L;
	private int id;
	private String name;
	private List<InquiryCityBean> cities;

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<InquiryCityBean> getCities() {
		return cities;
	}

	public void setCities(List<InquiryCityBean> cities) {
		this.cities = cities;
	}

}
