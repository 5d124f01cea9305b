/*
 * Wraps a list of inquiry province entries as the response payload, read-only here.
 */
package cn.com.telvotix.beans;

import java.util.ArrayList;

public class SelectInquiryCityBaseBean extends BaseJsonBean {

	private ArrayList<InquiryProvinceBean> data;

	public ArrayList<InquiryProvinceBean> getData() {
		return data;
	}

}
