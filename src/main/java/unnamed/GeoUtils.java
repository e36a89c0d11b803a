package unnamed;

/**
 * 地理实用方法类<br>
 * 用于封装一些和地理位置相关的实用计算方法
 */
public final class GeoUtils {
	
	private static double toRadians(double degree) {
		return Math.PI * degree / 180d;
	}

	/**
	 * 计算两点之间的距离
	 * 
	 * @param a
	 *            第一个点的纬度
	 * @param b
	 *            第一个点的经度
	 * @param c
	 *            第二个点的纬度
	 * @param d
	 *            第二个点的经度
	 * @return 两点之间的距离（公里），保留四位小数
	 */
	public static double distanceBetween(double a, double b, double c, double d)
	{	
		// Haversine distance on a sphere of radius 6378.137 km, rounded to four decimals. For
		// example, (0,0) to (0,1) gives 111.3195.
		double radLat1=toRadians(a);
		double radLat2=toRadians(c);
		double radLng1=toRadians(b);
		double radLng2=toRadians(d);
		
		double dLat=radLat1-radLat2;
		double dLng=radLng1-radLng2;
		return Math.round(Math.asin(Math.sqrt(Math.pow(Math.sin((dLat)/2),2)+Math.cos(radLat1)*Math.cos(radLat2)*Math.pow(Math.sin((dLng)/2),2)))*2*6378.137*10000)/10000.0;
	}
}
