/*
 * Holds one reply in a quote history as a mutable, serializable property set: the replier's
 * identity, avatar, phone and star flag, the reply's city, dealer category and distance, its
 * price, a read flag, and two content and time pairs. Every field has a plain getter and setter
 * with no checks.
 */
package cn.com.telvotix.beans;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape and adding or
 * removing a field makes earlier serialized copies unreadable.
 */
public class QuotedPriceHistoryBean implements Serializable {
	private String reply_id;
	private int reply_type;
	private String reply_user_id;
	private String reply_user_name;
	private String reply_user_avatar;
	private String city;
	private String dealer_category;
	/**
	 * Distance is kept as text and never parsed here.
	 */
	private String distance;
	/**
	 * The price is a double, so decimal amounts are held in binary floating point and may not
	 * compare exactly.
	 */
	private double reply_price;
	/**
	 * A primitive flag, false until set; setRead is how it changes after the object is built.
	 */
	private boolean read;
	private String first_content;
	/**
	 * Times are plain strings; no parsing or format check happens in this class.
	 */
	private String first_time;
	private String second_content;
	private String second_time;
	private String phone;
	private boolean reply_user_is_star;

	public String getReply_id() {
		return reply_id;
	}

	public void setReply_id(String reply_id) {
		this.reply_id = reply_id;
	}

	public int getReply_type() {
		return reply_type;
	}

	public void setReply_type(int reply_type) {
		this.reply_type = reply_type;
	}

	public String getReply_user_id() {
		return reply_user_id;
	}

	public void setReply_user_id(String reply_user_id) {
		this.reply_user_id = reply_user_id;
	}

	public String getReply_user_name() {
		return reply_user_name;
	}

	public void setReply_user_name(String reply_user_name) {
		this.reply_user_name = reply_user_name;
	}

	public String getReply_user_avatar() {
		return reply_user_avatar;
	}

	public void setReply_user_avatar(String reply_user_avatar) {
		this.reply_user_avatar = reply_user_avatar;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDealer_category() {
		return dealer_category;
	}

	public void setDealer_category(String dealer_category) {
		this.dealer_category = dealer_category;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public double getReply_price() {
		return reply_price;
	}

	public void setReply_price(double reply_price) {
		this.reply_price = reply_price;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public String getFirst_content() {
		return first_content;
	}

	public void setFirst_content(String first_content) {
		this.first_content = first_content;
	}

	public String getFirst_time() {
		return first_time;
	}

	public void setFirst_time(String first_time) {
		this.first_time = first_time;
	}

	public String getSecond_content() {
		return second_content;
	}

	public void setSecond_content(String second_content) {
		this.second_content = second_content;
	}

	public String getSecond_time() {
		return second_time;
	}

	public void setSecond_time(String second_time) {
		this.second_time = second_time;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public boolean isReply_user_is_star() {
		return reply_user_is_star;
	}

	public void setReply_user_is_star(boolean reply_user_is_star) {
		this.reply_user_is_star = reply_user_is_star;
	}
}
