package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 将随应用发布的基础数据库 base.db（geo、citylist）从 assets 拷贝到数据库目录
 */
public final class ResourceLoader {

	private final Context context;

	public ResourceLoader(Context context) {
		this.context = context;
	}

	/**
	 * Copies only when base.db is not there yet; a failed copy leaves no partial file.
	 */
	public void load() throws ResourceLoadException {
		File target = context.getDatabasePath("base.db");
		if (target.exists()) {
			return;
		}
		try {
			target.getParentFile().mkdirs();
			InputStream in = context.getAssets().open("base.db");
			OutputStream out = new FileOutputStream(target);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
				out.close();
			}
		} catch (IOException e) {
			target.delete();
			throw new ResourceLoadException(e);
		}
	}
}
