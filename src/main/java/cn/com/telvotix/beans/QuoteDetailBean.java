/*
 * Turns a quote-detail response into the row list for a detail screen. The payload sits in the
 * single DetailBean field, whose nested User, Dealer and ProjectBean objects carry the replier,
 * dealer and loan-scheme data. getListData reads that payload and emits one map per row, each
 * tagged with an itemType constant from QuoteDetailAdapter, so list order is row order. The type
 * value, read through getType, decides whether the content, additional-content and report rows
 * appear.
 */
package cn.com.telvotix.beans;

import cn.com.telvotix.choosecar.QuoteDetailAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class QuoteDetailBean extends BaseJsonBean {

	/**
	 * Read by every method below; nothing in this class assigns it, and each method throws
	 * NullPointerException while it is null.
	 */
	private DetailBean data;

	/**
	 * Builds rows in a fixed order: model, price, optional loan scheme, optional content, optional
	 * additional content, then calculator, satisfaction, dealer, and the report row last. For
	 * example, type 0 with an empty project list gives five rows, while type 1 with projects,
	 * first content and a second time gives nine. A fresh list and fresh maps are built on each
	 * call.
	 */
	public List<Map<String, Object>> getListData() {
		List<Map<String, Object>> maps = new ArrayList<Map<String, Object>>();
		Map<String, Object> map_Model = new HashMap<String, Object>();
		map_Model.put("itemType", QuoteDetailAdapter.QuoteDetailItemType.model);
		map_Model.put("model_des", this.data.getModel_des());
		maps.add(map_Model);
		Map<String, Object> map_Price = new HashMap<String, Object>();
		map_Price.put("itemType", QuoteDetailAdapter.QuoteDetailItemType.replyPirce);
		map_Price.put("user", this.data.getUser());
		map_Price.put("price", this.data.getPrice());
		map_Price.put("dif_price_des", this.data.getDif_price_des());
		map_Price.put("dif_price", this.data.getDif_price());
		map_Price.put("droped", this.data.isDroped());
		map_Price.put("reply_overtime", this.data.getReply_overtime());
		map_Price.put("first_time", this.data.getFirst_time());
		// The price row also carries the type, so whatever renders it can vary by type without
		// access to this bean.
		map_Price.put("type", this.getType());
		maps.add(map_Price);
		// A null and an empty project list both skip the loan-scheme row.
		if (this.data.getProject() != null
				&& !this.data.getProject().isEmpty()) {
			Map<String, Object> map_Project = new HashMap<String, Object>();
			map_Project.put("itemType", QuoteDetailAdapter.QuoteDetailItemType.loanScheme);
			map_Project.put("project", this.data.getProject());
			maps.add(map_Project);
		}
		// isNotBlank treats null, empty and whitespace-only text as absent, so for type 1 this row
		// needs real first content or at least one sales term.
		if (this.getType() == 1
				&& (StringUtils.isNotBlank(this.data.getFirst_content())
						|| this.data.getSales_terms() != null && !this.data
							.getSales_terms().isEmpty())) {
			Map<String, Object> map_Content = new HashMap<String, Object>();
			map_Content.put("itemType", QuoteDetailAdapter.QuoteDetailItemType.replyContent);
			// Each key is put only when its value is present, so a reader of this map must allow
			// first_content or sales_terms to be missing.
			if (StringUtils.isNotBlank(this.data.getFirst_content()))
				map_Content.put("first_content", this.data.getFirst_content());
			if (this.data.getSales_terms() != null
					&& !this.data.getSales_terms().isEmpty())
				map_Content.put("sales_terms", this.data.getSales_terms());
			maps.add(map_Content);
		}
		// The row depends on second_time alone; second_content is stored even when null or blank.
		if (this.getType() == 1
				&& (StringUtils.isNotBlank(this.data.getSecond_time()))) {
			Map<String, Object> map_ad_info = new HashMap<String, Object>();
			map_ad_info.put("itemType", QuoteDetailAdapter.QuoteDetailItemType.addtionContent);
			map_ad_info.put("second_time", this.data.getSecond_time());
			map_ad_info.put("second_content", this.data.getSecond_content());
			maps.add(map_ad_info);
		}
		// The calculator, satisfaction and dealer rows are added whatever the data, so formula and
		// dealer may be null and satisfaction may be the int default 0.
		Map<String, Object> map_formula = new HashMap<String, Object>();
		map_formula.put("itemType", QuoteDetailAdapter.QuoteDetailItemType.calculator);
		map_formula.put("formula", this.data.getFormula());
		maps.add(map_formula);
		Map<String, Object> map_satisfaction = new HashMap<String, Object>();
		map_satisfaction.put("itemType", QuoteDetailAdapter.QuoteDetailItemType.satisfaction);
		map_satisfaction.put("satisfaction", this.data.getSatisfaction());
		maps.add(map_satisfaction);
		Map<String, Object> map_dealer = new HashMap<String, Object>();
		map_dealer.put("itemType", QuoteDetailAdapter.QuoteDetailItemType.company);
		map_dealer.put("dealer", this.data.getDealer());
		maps.add(map_dealer);
		// The report row holds only its itemType; report state is reached through
		// getReport_status.
		if (this.getType() == 1) {
			Map<String, Object> map_report = new HashMap<String, Object>();
			map_report.put("itemType", QuoteDetailAdapter.QuoteDetailItemType.report);
			maps.add(map_report);
		}
		return maps;
	}

	/**
	 * Report status lives in the payload, so this getter and the setter below delegate to data,
	 * and a change made here shows up in later getData reads.
	 */
	public int getReport_status() {
		return this.data.getReport_status();
	}

	public void setReport_status(int report_status) {
		this.data.setReport_status(report_status);
	}

	public int getType() {
		return this.data.getType();
	}

	public DetailBean getData() {
		return data;
	}

	/**
	 * Non-static inner class, so each instance is tied to an enclosing QuoteDetailBean; only
	 * satisfaction and report_status have setters.
	 */
	public class DetailBean {

		private User user;

		private Dealer dealer;

		private String model_des;

		private String model_id;

		private String price;

		private String dif_price_des;

		private String reply_overtime;

		private List<String> sales_terms;

		private String first_content;

		private String first_time;

		private FormulaBean formula;

		private String second_content;

		private String second_time;

		private int satisfaction;

		private int report_status;

		private int type;

		private boolean droped;

		private String dif_price;

		private List<ProjectBean> project;

		public User getUser() {
			return user;
		}

		public Dealer getDealer() {
			return dealer;
		}

		public String getModel_des() {
			return model_des;
		}

		public String getModel_id() {
			return model_id;
		}

		public String getPrice() {
			return price;
		}

		public String getDif_price_des() {
			return dif_price_des;
		}

		public String getReply_overtime() {
			return reply_overtime;
		}

		public List<String> getSales_terms() {
			return sales_terms;
		}

		public String getFirst_content() {
			return first_content;
		}

		public String getFirst_time() {
			return first_time;
		}

		public String getSecond_content() {
			return second_content;
		}

		public String getSecond_time() {
			return second_time;
		}

		public int getSatisfaction() {
			return satisfaction;
		}

		public void setSatisfaction(int satisfaction) {
			this.satisfaction = satisfaction;
		}

		public int getReport_status() {
			return report_status;
		}

		public void setReport_status(int report_status) {
			this.report_status = report_status;
		}

		public int getType() {
			return type;
		}

		public FormulaBean getFormula() {
			return formula;
		}

		public boolean isDroped() {
			return droped;
		}

		public String getDif_price() {
			return dif_price;
		}

		public List<ProjectBean> getProject() {
			return project;
		}

	}

	public class User {

		private String user_id;

		private String user_name;

		private String avatar;

		private String phone;

		private boolean is_star;

		public String getUser_id() {
			return user_id;
		}

		public String getUser_name() {
			return user_name;
		}

		public String getAvatar() {
			return avatar;
		}

		public String getPhone() {
			return phone;
		}

		public boolean is_star() {
			return is_star;
		}

	}

	/**
	 * Coordinates are kept as strings, and trust is the only field here with a setter.
	 */
	public class Dealer {

		private String id;

		private String name;

		private String address;

		private String lon;

		private String lat;

		private boolean trust;

		private String category;

		public String getCategory() {
			return category;
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getAddress() {
			return address;
		}

		public String getLon() {
			return lon;
		}

		public String getLat() {
			return lat;
		}

		public boolean isTrust() {
			return trust;
		}

		public void setTrust(boolean trust) {
			this.trust = trust;
		}

	}

	public class ProjectBean {

		private String title;

		private String id;

		private List<ProjectTagBean> tags;

		private String min_d;

		private String acr;

		public String getTitle() {
			return title;
		}

		public String getId() {
			return id;
		}

		public List<ProjectTagBean> getTags() {
			return tags;
		}

		public String getMin_d() {
			return min_d;
		}

		public String getAcr() {
			return acr;
		}

	}

	public class ProjectTagBean {

		private int type;

		private String text;

		public int getType() {
			return type;
		}

		public String getText() {
			return text;
		}

	}

}
