package unnamed;

import java.util.List;
import java.util.Map;

/**
 * Carries List<Map<String, Object>> as the Gson target type for fetchColumns.
 */
final class ColumnListType extends TypeCapture<List<Map<String, Object>>> {}
