/*
 * A ViewBinder that always returns false, so SimpleCursorAdapter binds every column its default
 * way.
 */
package unnamed;

import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;

public class DefaultViewBinder implements SimpleCursorAdapter.ViewBinder {

	@Override
	public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
		return false;
	}

}
