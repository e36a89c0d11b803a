package unnamed;

import java.util.List;
import java.util.Map;

/**
 * Carries List<Map<String, Object>> as the Gson target type for fetchResources.
 */
final class ResListType extends TypeCapture<List<Map<String, Object>>> {}
