/*
 * Data holder for a geocoding reply: result carries the formatted address and a latitude/longitude
 * pair.
 */
package Fast.Model;

/**
 * 百度地理编码的返回结果
 */
public class BaiDuLocatinInfo {
	public Result result;

	public static class Result {
		/** 结构化地址 */
		public String formatted_address;
		/** 经纬度 */
		public Location location;
	}

	public static class Location {
		/** 纬度 */
		public double lat;
		/** 经度 */
		public double lng;
	}
}
