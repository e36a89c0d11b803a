package unnamed;

import android.os.Handler;

import com.calbedor.tools.android.MessageTask;

/**
 * 存储城市信息的任务
 */
public final class SaveCityTask extends MessageTask {

	/**
	 * 城市编码
	 */
	String cityCode;

	/**
	 * 城市名称
	 */
	String cityName;

	/**
	 * 所在省份
	 */
	String province;

	/**
	 * 纬度
	 */
	String latitude;

	/**
	 * 经度
	 * */
	String longitude;

	/**
	 * 时间戳
	 */
	String timestamp;

	/**
	 * 存储城市信息的任务构造函数
	 * 
	 * @param recvHandler
	 *            接收Handler由主活动声明
	 * @param cityCode
	 *            城市编码
	 * @param cityName
	 *            城市名称
	 * @param province
	 *            所在省份
	 * @param latitude
	 *            纬度
	 * @param longitude
	 *            经度
	 * @param timestamp
	 *            时间戳
	 */
	public SaveCityTask(Handler recvHandler, String cityCode, String cityName,
			String province, String latitude, String longitude,
			String timestamp) {
		super(recvHandler);
		this.cityCode = cityCode;
		this.cityName = cityName;
		this.province = province;
		this.latitude = latitude;
		this.longitude = longitude;
		this.timestamp = timestamp;
	}

	/**
	 * 入口方法
	 */
	@Override
	public void run() {
		// All six fields are forwarded exactly as they were given to the constructor, and nothing
		// is checked here.
		// Result 1 with true is sent when the post went out, 0 when sendFeedback reports a failure.
		if (ServerApi.sendFeedback(cityCode,cityName,province,latitude,longitude,timestamp))
			sendResult(1, true);
		else
			sendResult(0, null);
	}

}
