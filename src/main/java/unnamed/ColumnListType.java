/*
 * Gson type token for a JSON array of objects, used for column lists.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

final class ColumnListType extends TypeToken<List<Map<String, Object>>> {}
