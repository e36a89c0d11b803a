package unnamed;

import java.util.List;
import java.util.Map;

/**
 * Carries List<Map<String, Object>> as the Gson target type for fetchProducts.
 */
final class ProductListType extends TypeCapture<List<Map<String, Object>>> {}
