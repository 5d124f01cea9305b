/*
 * Holds an id and a name, each stored exactly as its setter receives it.
 */
package cn.com.telvotix.beans;

public class CarSubBrandBean {

	private String id;
	private String name;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
