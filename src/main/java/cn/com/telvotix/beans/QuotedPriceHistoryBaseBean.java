/*
 * Wraps a list of quote-history detail entries as the response payload.
 */
package cn.com.telvotix.beans;

import java.util.List;

public class QuotedPriceHistoryBaseBean extends BaseJsonBean {
	private List<QuotedPriceHistoryDetailBean> data;

	public List<QuotedPriceHistoryDetailBean> getData() {
		return data;
	}
}
