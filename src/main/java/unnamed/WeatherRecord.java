package unnamed;

/**
 * 天气缓存记录<br>
 * 用于将服务器中的JSON格式天气情况转换为应用可用的数据模型
 */
public final class WeatherRecord {

	/**
	 * 记录对应的城市英文名（city_en）
	 */
	public String cityNameEn = null;

	/**
	 * 记录对应的城市名称<br>
	 * 格式为{"city":"罗湖","city_en":"luohu"}
	 */
	public String cityName = null;

	/**
	 * 记录对应的天气详情
	 */
	public String content = null;

	/**
	 * 记录对应的天气图标（drawable资源ID）
	 */
	public int weatherIcon = 0;

}
