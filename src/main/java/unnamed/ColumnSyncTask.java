/*
 * Fetches the column list from ServerApi and, in mode 2, rebuilds the local column table and each
 * column's resource rows through the content provider, then notifies observers and reports result
 * 1. In any other mode it only forwards a non-empty list as result 2. A null list, an empty list
 * or any exception ends in result 0. Only the first element of the fetched list is read, and its
 * "column" entry holds the columns.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;

import com.calbedor.focusworld.dao.WeatherContentProvider;
import com.calbedor.tools.android.MessageTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 同步列表信息的任务<br>
 * 用于将服务端中最新的列表信息同步到客户端
 */
public final class ColumnSyncTask extends MessageTask {

	/**
	 * 同步模式，为2时将目录及其内容保存到本地
	 */
	int state = 2;

	/**
	 * 应用上下文
	 */
	Context context;

	/**
	 * 同步列表信息的任务构造函数
	 * 
	 * @param recvHandler
	 *            接收Handler由主活动声明
	 * @param context
	 *            应用上下文
	 */
	public ColumnSyncTask(Handler recvHandler, Context context) {
		super(recvHandler);
		this.context = context;
	}

	/**
	 * 入口方法
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void run() {
		try {
			// The same fetched list serves both modes; only the state value decides whether it is
			// stored or forwarded.
			List<Map<String, Object>> list = ServerApi.fetchColumns();
			if (state == 2) {// 同步目录列表
				List<Map<String, Object>> pList = new ArrayList<Map<String, Object>>();
				// When the list is null in this mode, the failure result 0 is sent.
				if (list != null) {
					// 获取第一个目录下的详情List
					Map<String, Object> column = list.get(0);

					// An empty list makes get(0) throw, and a missing "column" key throws on
					// data.size(); the outer catch then sends result 0.
					ArrayList<Map<String, Object>> data = (ArrayList<Map<String, Object>>) column
							.get("column");
					ContentValues[] values = new ContentValues[data.size()];
					for (int i = 0; i < values.length; i++) {
						column = data.get(i);
						values[i] = new ContentValues();
						values[i].put("Columnid",
								column.get("Columnid").toString());
						values[i].put("Cname", column.get("Cname").toString());
						List<Map<String, Object>> pandect = ServerApi
								.fetchResources(column.get("Columnid")
										.toString());
						// That column's old resource rows are deleted before the bulk insert, so
						// repeated syncs replace rows instead of duplicating them.
						context.getContentResolver().delete(WeatherContentProvider.PANDECT_CONTENT_URI, "Columnid=?", new String[]{column.get("Columnid").toString()});
						ContentValues[] PandectValues = new ContentValues[pandect.size()];
						for (int j = 0; j < PandectValues.length; j++) {
							PandectValues[j] = new ContentValues();
							Map<String, Object> resMap = pandect.get(j);
							String Imgurl="";
							// Imgurl is "" or a list of maps; an empty list also means no image.
							if(resMap.get("Imgurl").toString().length()>0 && !((List<?>)resMap.get("Imgurl")).isEmpty()){
								 Imgurl=((Map<String, Object>)((List<Map<String, Object>>)resMap.get("Imgurl")).get(0)).get("Imgurl").toString();
							}	
							PandectValues[j].put("Resid", resMap.get("Resid").toString());
							PandectValues[j].put("Columnid", resMap.get("Columnid").toString());
							PandectValues[j].put("Musavepath", resMap.get("Musavepath").toString());
							PandectValues[j].put("Imgurl", Imgurl);
							PandectValues[j].put("Rename", resMap.get("Rename").toString());
						}
						context.getContentResolver().bulkInsert(WeatherContentProvider.PANDECT_CONTENT_URI, PandectValues);
					}
					
					// The column table is cleared only after every column's resources were
					// fetched, so an exception midway keeps the old columns while some resource
					// rows are already replaced.
					context.getContentResolver().delete(
							WeatherContentProvider.COLUMN_CONTENT_URI, null,
							null);
					context.getContentResolver().bulkInsert(
							WeatherContentProvider.COLUMN_CONTENT_URI, values);
					// Observers of both tables are notified only after both have been rewritten.
					context.getContentResolver().notifyChange(
							WeatherContentProvider.COLUMN_CONTENT_URI, null);
					context.getContentResolver().notifyChange(
							WeatherContentProvider.PANDECT_CONTENT_URI, null);
					
					sendResult(1, null);
				} else {
					sendResult(0, null);
				}
			} else {// 仅返回目录列表
				if (list != null && list.size() > 0) {
					sendResult(2, list);
				} else {
					sendResult(0, null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendResult(0, null);
		}
	}
}
