package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;

import com.calbedor.focusworld.dao.WeatherContentProvider;
import com.calbedor.tools.android.MessageTask;

import java.util.List;
import java.util.Map;

/**
 * 目录内容获取并保存的异步任务<br>
 * 用于从服务端获取目录集合下的视频记录
 */
public final class PandectLoadTask extends MessageTask {

	/**
	 * 目录标识
	 */
	String columnId;

	/**
	 * 应用上下文
	 */
	Context context;

	/**
	 * 目录内容获取并保存的异步任务构造函数
	 * 
	 * @param recvHandler
	 *            从服务端获得目录集合的处理者
	 * @param columnId
	 *            目录标识
	 * @param context
	 *            应用上下文
	 */
	public PandectLoadTask(Handler recvHandler, String columnId, Context context) {
		super(recvHandler);
		this.columnId = columnId;
		this.context = context;
	}

	/**
	 * 将目录记录保存到本地
	 * 
	 * @param context
	 *            应用上下文
	 * @param columnId
	 *            目录标识
	 * @return 将要存储的目录记录列表
	 */
	@SuppressWarnings("deprecation")
	public static List<Map<String, Object>> savePandect(Context context,int columnId) {
		List<Map<String, Object>> list = null;
		// The int column id is turned into a string for the server call.
		list = ServerApi.fetchResources(String.valueOf(columnId));
		if (list != null) {
			//当本地的列表详情中已经存在内容，则删除它
			context.getContentResolver().delete(WeatherContentProvider.PANDECT_CONTENT_URI, "Columnid=?", new String[]{String.valueOf(columnId)});
			// Old rows for this column were deleted just above, so bulkInsert replaces them rather
			// than adding duplicates. An empty list leaves the column with no rows.
			ContentValues[] values = new ContentValues[list.size()];
			for (int i = 0; i < values.length; i++) {
				values[i] = new ContentValues();
				Map<String, Object> resMap = list.get(i);
				String Imgurl="";
				// Imgurl is either an empty string or a list of maps, and only the first map's
				// Imgurl is kept; an empty list means no image. If the key is missing, this throws
				// NullPointerException.
				if(resMap.get("Imgurl").toString().length()>0 && !((List<?>)resMap.get("Imgurl")).isEmpty()){
					 Imgurl=((Map<String, Object>)((List<Map<String, Object>>)resMap.get("Imgurl")).get(0)).get("Imgurl").toString();
				}
				// Resid, Columnid, Musavepath and Rename must be present. A null value throws
				// while the rows are being built, after the delete has already run.
				values[i].put("Resid", resMap
						.get("Resid").toString());
				values[i].put("Columnid", resMap
						.get("Columnid").toString());
				values[i].put("Musavepath", resMap.get(
						"Musavepath").toString());
				values[i].put("Imgurl", Imgurl);
				values[i].put("Rename", resMap
						.get("Rename").toString());
			}
			context.getContentResolver().bulkInsert(
					WeatherContentProvider.PANDECT_CONTENT_URI, values);
			// Observers of the pandect URI are told to reload once the insert is done.
			context.getContentResolver().notifyChange(
					WeatherContentProvider.PANDECT_CONTENT_URI, null);
			return list;
		} else {
			// A null list from the server leaves the local rows untouched.
			return null;
		}
	}

	/**
	 * 目录内容获取并保存的入口方法<br>
	 * 从服务端获得目录集合并返回目录集合到主活动
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void run() {
		// A non-numeric columnId makes parseInt throw here. It is not caught, so no result is
		// sent.
		List<Map<String, Object>> list = savePandect(context,Integer.parseInt(columnId));
		if(list!=null){
			sendResult(1, list);
		}else
			sendResult(0, null);
	}

}
