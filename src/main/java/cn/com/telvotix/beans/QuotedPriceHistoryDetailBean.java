/*
 * Holds one inquiry in the quote history: its cities, demand list, ask time, reply count, lowest
 * reply price and the replies themselves. reply_cnt and reply_min_price are stored as given and
 * never computed from reply_prices. getCityName is the only method with logic.
 */
package cn.com.telvotix.beans;

import java.io.Serializable;
import java.util.List;

public class QuotedPriceHistoryDetailBean implements Serializable {
	class City implements Serializable {
		private String id;
		private String name;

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

	}

	private List<City> citys;
	private List<String> ask_buycar_demand;
	private String ask_time;
	private int reply_cnt;
	private double reply_min_price;
	private List<QuotedPriceHistoryBean> reply_prices;

	public List<City> getCitys() {
		return citys;
	}

	public void setCitys(List<City> citys) {
		this.citys = citys;
	}

	/**
	 * Returns the first city name when there is exactly one; otherwise joins the first two with
	 * "、". For cities A, B, C it gives "A、B" and drops C; an empty list throws
	 * IndexOutOfBoundsException and a null list throws NullPointerException.
	 */
	public String getCityName() {
		String name;
		if (citys.size() != 0 && citys.size() < 2) {
			name = citys.get(0).getName();
		} else {
			name = citys.get(0).getName() + "、" + citys.get(1).getName();
		}

		return name;
	}

	public List<String> getAsk_buycar_demand() {
		return ask_buycar_demand;
	}

	public void setAsk_buycar_demand(List<String> ask_buycar_demand) {
		this.ask_buycar_demand = ask_buycar_demand;
	}

	public String getAsk_time() {
		return ask_time;
	}

	public void setAsk_time(String ask_time) {
		this.ask_time = ask_time;
	}

	public int getReply_cnt() {
		return reply_cnt;
	}

	public void setReply_cnt(int reply_cnt) {
		this.reply_cnt = reply_cnt;
	}

	public double getReply_min_price() {
		return reply_min_price;
	}

	public void setReply_min_price(double reply_min_price) {
		this.reply_min_price = reply_min_price;
	}

	public List<QuotedPriceHistoryBean> getReply_prices() {
		return reply_prices;
	}

	public void setReply_prices(List<QuotedPriceHistoryBean> reply_prices) {
		this.reply_prices = reply_prices;
	}

}
