package unnamed;

import android.os.Handler;

import com.calbedor.tools.android.MessageTask;

/**
 * 提交用户反馈的任务（由SetFeedback启动，发往反馈接口）
 */
public final class SaveCityTask extends MessageTask {

	/**
	 * 设备标识
	 */
	String mid;

	/**
	 * 设备IMEI
	 */
	String imei;

	/**
	 * 应用包名
	 */
	String packageName;

	/**
	 * 应用版本名
	 */
	String versionName;

	/**
	 * 反馈内容
	 * */
	String content;

	/**
	 * 联系方式
	 */
	String contact;

	/**
	 * 提交用户反馈的任务构造函数
	 * 
	 * @param recvHandler
	 *            接收Handler由主活动声明
	 * @param mid
	 *            设备标识
	 * @param imei
	 *            设备IMEI
	 * @param packageName
	 *            应用包名
	 * @param versionName
	 *            应用版本名
	 * @param content
	 *            反馈内容
	 * @param contact
	 *            联系方式
	 */
	public SaveCityTask(Handler recvHandler, String mid, String imei,
			String packageName, String versionName, String content,
			String contact) {
		super(recvHandler);
		this.mid = mid;
		this.imei = imei;
		this.packageName = packageName;
		this.versionName = versionName;
		this.content = content;
		this.contact = contact;
	}

	/**
	 * 入口方法
	 */
	@Override
	public void run() {
		// All six fields are forwarded exactly as they were given to the constructor, and nothing
		// is checked here.
		// Result 1 with true is sent when the post went out, 0 when sendFeedback reports a failure.
		if (ServerApi.sendFeedback(mid,imei,packageName,versionName,content,contact))
			sendResult(1, true);
		else
			sendResult(0, null);
	}

}
