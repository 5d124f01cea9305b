/*
 * A mutable holder for one car model row: ids linking it to a brand and a series, a name and year,
 * a double price and volume, drivetrain and engine text, and int flags for fitted features. It has
 * no logic, and each setter stores its argument as given. CarModelsIntentBean reads id, name, year
 * and price from it to build a serializable copy, and CarModelsTypeBean extends it without adding
 * anything.
 */
package cn.com.telvotix.beans;

/**
 * A row of the models table. Feature columns such as gps or esp hold 1 when present, else 0.
 */
public class CarModelsBean {

	private String id;
	/**
	 * Kept as a String, the same type as the ids in CarBrandBean and CarSeriesBean.
	 */
	private String brand_id;
	private String series_id;
	private String year;
	private String name;
	/**
	 * Stored as a double, unlike the string prices of CarSeriesBean; no unit is fixed by this
	 * class.
	 */
	private double price;
	/**
	 * Also a double, while speed and transmission beside it are kept as text.
	 */
	private double volume;
	private String speed;
	private String transmission;
	private String drive_way;
	private String engine;
	private String fuel;
	private String level;
	/**
	 * An int code rather than a name; its values are not defined in this class.
	 */
	private int country;
	private int seats;
	private int chirld_seat;
	/**
	 * From here down, a flag that is never set stays 0, the same value the table uses for absent,
	 * so a missing column reads as no feature.
	 */
	private int pressure_test;
	private int keyless_start;
	private int gps;
	private int esp;
	private int upslope_auxiliary;
	private int vista_sunroof;
	private int daytime_driving_lights;
	private int cruise_control;
	private int parking_assist;
	private int leather_seat;
	private int auto_air;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setBrand_id(String brand_id) {
		this.brand_id = brand_id;
	}

	public void setSeries_id(String series_id) {
		this.series_id = series_id;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getVolume() {
		return volume;
	}

	public void setVolume(double volume) {
		this.volume = volume;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public String getTransmission() {
		return transmission;
	}

	public void setTransmission(String transmission) {
		this.transmission = transmission;
	}

	public String getDrive_way() {
		return drive_way;
	}

	public void setDrive_way(String drive_way) {
		this.drive_way = drive_way;
	}

	public String getEngine() {
		return engine;
	}

	public void setEngine(String engine) {
		this.engine = engine;
	}

	public void setFuel(String fuel) {
		this.fuel = fuel;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setCountry(int country) {
		this.country = country;
	}

	public void setSeats(int seats) {
		this.seats = seats;
	}

	public void setChirld_seat(int chirld_seat) {
		this.chirld_seat = chirld_seat;
	}

	public void setPressure_test(int pressure_test) {
		this.pressure_test = pressure_test;
	}

	public void setKeyless_start(int keyless_start) {
		this.keyless_start = keyless_start;
	}

	public void setGps(int gps) {
		this.gps = gps;
	}

	public void setEsp(int esp) {
		this.esp = esp;
	}

	public void setUpslope_auxiliary(int upslope_auxiliary) {
		this.upslope_auxiliary = upslope_auxiliary;
	}

	public void setVista_sunroof(int vista_sunroof) {
		this.vista_sunroof = vista_sunroof;
	}

	public void setDaytime_driving_lights(int daytime_driving_lights) {
		this.daytime_driving_lights = daytime_driving_lights;
	}

	public void setCruise_control(int cruise_control) {
		this.cruise_control = cruise_control;
	}

	public void setParking_assist(int parking_assist) {
		this.parking_assist = parking_assist;
	}

	public void setLeather_seat(int leather_seat) {
		this.leather_seat = leather_seat;
	}

	public void setAuto_air(int auto_air) {
		this.auto_air = auto_air;
	}

}
