/*
 * Ensures base.db exists in the database folder by copying the bundled asset once.
 */
package unnamed;

import android.content.Context;

import com.calbedor.tools.FileUtility;

import java.io.File;
import java.io.IOException;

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
			FileUtility.writeStream(context.getAssets().open("base.db"), target.getPath());
		} catch (IOException e) {
			// Removing what was written lets a later start retry, instead of finding a partial
			// file and skipping the copy.
			target.delete();
			throw new ResourceLoadException(e);
		}
	}
}
