/*
 * Wraps a list of service providers, each with id, name, address, phone, distance, coordinates and
 * a collect value; the list sits one level down inside ServiceProviderBaseBean.
 */
package cn.com.telvotix.beans;

import java.util.List;

public class ServiceProviderBean extends BaseJsonBean {
	private ServiceProviderBaseBean data;

	public ServiceProviderBaseBean getData() {
		return data;
	}

	public class ServiceProviderBaseBean {
		private List<ServiceProviderDataBean> list;

		public List<ServiceProviderDataBean> getList() {
			return list;
		}
	}

	public class ServiceProviderDataBean {
		private String id;// 商家ID
		private String address;// 商家地址
		private String name;// 商家名
		private double lon;// 经度
		private double lat;// 纬度
		private String tel;// 商家电话
		private String distance;// 距离
		private int collect;// 是否被收藏

		public String getId() {
			return id;
		}

		public String getAddress() {
			return address;
		}

		public String getName() {
			return name;
		}

		public double getLon() {
			return lon;
		}

		public double getLat() {
			return lat;
		}

		public String getTel() {
			return tel;
		}

		public String getDistance() {
			return distance;
		}

		public int getCollect() {
			return collect;
		}

		/**
		 * collect is the only field with a setter, so it is the one value that can change after
		 * the payload is read; the other fields stay 0 or null when never assigned.
		 */
		public void setCollect(int collect) {
			this.collect = collect;
		}

	}

}
