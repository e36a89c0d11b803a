/*
 * Fetches the product list from ServerApi and reports through sendResult: code 1 with the list, or
 * 0 with null.
 */
package unnamed;

import android.os.Handler;

import com.calbedor.tools.android.MessageTask;

import java.util.List;
import java.util.Map;

/**
 * 产品信息获取的异步任务<br>
 * 用于从服务端获取产品集合
 */
public final class ProductListLoadTask extends MessageTask {

	/**
	 * 产品信息获取的异步任务构造函数
	 * 
	 * @param recvHandler
	 *            接收从服务端获得的产品集合的处理者
	 */
	public ProductListLoadTask(Handler recvHandler) {
		super(recvHandler);
	}

	/**
	 * 产品信息获取的入口方法<br>
	 * 从服务端获得产品集合并返回到主活动
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void run() {
		List<Map<String, Object>> list = ServerApi
				.fetchProducts();
		// A null list from the server is reported as 0. An empty list still counts as success and
		// is sent with 1.
		if (list != null) {
			sendResult(1, list);
		}else
			sendResult(0, null);
	}

}
