/*
 * A SAX handler that collects each element's trimmed text into an ordered map keyed by element
 * name.
 */
package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 解析 script.xml：根元素下每个子元素是一项设置（元素名为键，文本为值），stversion 是脚本版本
 */
public final class ScriptXmlHandler extends DefaultHandler {

	public final ScriptInfo scriptInfo = new ScriptInfo();
	/**
	 * Shared buffer for the element being read, cleared at every start and end so text never runs
	 * from one element into the next.
	 */
	private final StringBuilder text = new StringBuilder();

	public static final class ScriptInfo {
		public final Map<String, String> settings = new LinkedHashMap<String, String>();

		/**
		 * 0 when the script names no stversion.
		 */
		public int getVersion() {
			String version = settings.get("stversion");
			// A non-numeric stversion makes parseInt throw NumberFormatException.
			return version == null ? 0 : Integer.parseInt(version);
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// The root's own text is empty once its children have ended, so it adds no setting.
		String value = text.toString().trim();
		if (value.length() > 0) {
			// A repeated element name overwrites the earlier value but keeps its first place in
			// the map.
			scriptInfo.settings.put(qName, value);
		}
		text.setLength(0);
	}
}
