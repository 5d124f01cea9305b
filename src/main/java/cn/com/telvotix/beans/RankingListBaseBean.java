/*
 * Wraps the ranking lists, one per category, as the response payload.
 */
package cn.com.telvotix.beans;

import java.util.List;

public class RankingListBaseBean extends BaseJsonBean {
	private List<RankingListBean> data;

	public List<RankingListBean> getData() {
		return data;
	}
}
