/*
 * A mutable holder for one region: an int id, name, code, letter, the ancestry path with its
 * depth, and an int capital flag, each stored as given.
 */
package cn.com.telvotix.beans;

import java.io.Serializable;

/**
 * A row of the regions table. The field "ancetry" keeps its original spelling; it holds the
 * regions.ancestry column.
 */
public class CityBean implements Serializable {

	/**
	 * An explicit fixed id keeps earlier serialized objects readable across compatible field
	 * changes; altering the id makes those stored forms fail to load.
	 */
	private static final long serialVersionUID = 3851769826645270119L;
	private int id;
	private String name;
	private String code;
	private String letter;
	private String ancetry;
	/**
	 * An int that stays 0 when it is never set.
	 */
	private int ancetry_depth;
	private int is_capital;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	public void setAncetry(String ancetry) {
		this.ancetry = ancetry;
	}

	public int getAncetry_depth() {
		return ancetry_depth;
	}

	public void setAncetry_depth(int ancetry_depth) {
		this.ancetry_depth = ancetry_depth;
	}

	public int getIs_capital() {
		return is_capital;
	}

	public void setIs_capital(int is_capital) {
		this.is_capital = is_capital;
	}

}
