/*
 * A SimpleCursorAdapter binder that puts the column's string into a tvMuscle TextView found within
 * the bound view, and leaves default binding to anything else.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.calbedor.focusworld.R;

public final class TextViewBinder extends DefaultViewBinder {

	Context context;
	
	public TextViewBinder(Context context) {
		this.context = context;
	}

	@Override
	public final boolean setViewValue(View viewObject, Cursor cursor, int columnIndex) {
		boolean valueSetInBinder = false;
		View tv;

		tv = viewObject.findViewById(R.id.tvMuscle);
		if (tv != null) {
			// Returning true tells SimpleCursorAdapter the view is handled, so it skips its own
			// binding for this column.
			valueSetInBinder = true;
			((TextView) tv).setText(cursor.getString(columnIndex));
		}

		return valueSetInBinder;
	}
	
}
