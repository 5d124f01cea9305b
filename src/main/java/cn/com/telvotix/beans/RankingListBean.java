/*
 * Pairs a category label with the ranked series under it; both fields are plain mutable properties
 * with no checks.
 */
package cn.com.telvotix.beans;

import java.util.List;

public class RankingListBean {
	private String category;
	private List<RankingInfoBean> series;

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public List<RankingInfoBean> getSeries() {
		return series;
	}

	public void setSeries(List<RankingInfoBean> series) {
		this.series = series;
	}
}
