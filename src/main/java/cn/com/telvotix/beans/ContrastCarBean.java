/*
 * A mutable holder for one car in a compare list: model and series ids and names, year, logo, a
 * double price and a checked flag. The checked flag has both a getter and a setter, so a list can
 * toggle it.
 */
package cn.com.telvotix.beans;

public class ContrastCarBean {

	private String modelsId;
	private String modelsName;
	private String year;
	private String logo;
	private String seriesName;
	private String seriesId;
	/**
	 * Stored as a double here, while ContrastCarNewBean keeps its price as text.
	 */
	private double price;
	private boolean checked;

	public String getModelsId() {
		return modelsId;
	}

	public void setModelsId(String modelsId) {
		this.modelsId = modelsId;
	}

	public void setModelsName(String modelsName) {
		this.modelsName = modelsName;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setSeriesName(String seriesName) {
		this.seriesName = seriesName;
	}

	public void setSeriesId(String seriesId) {
		this.seriesId = seriesId;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

}
