/*
 * Parses an XML script with ScriptXmlHandler and copies each collected setting into the
 * "ScriptSetting" preferences, as int or string by its value.
 */
package unnamed;

import android.content.Context;

import com.calbedor.tools.android.SharePreferenceHelper;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 将脚本文件中的设置存入"ScriptSetting"配置，数字值存为int（stversion即如此读取），其余存为字符串
 */
public final class ScriptSettingsParser {

	private final Context context;

	public ScriptSettingsParser(Context context) {
		this.context = context;
	}

	/**
	 * A missing or unreadable file is only printed and changes no setting.
	 */
	public void parse(String path) {
		try {
			ScriptXmlHandler handler = new ScriptXmlHandler();
			XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
			reader.setContentHandler(handler);
			InputStream in = new FileInputStream(path);
			// The inner finally closes the file even when parsing throws; the exception still
			// reaches the outer catch.
			try {
				reader.parse(new InputSource(in));
			} finally {
				in.close();
			}
			for (Map.Entry<String, String> setting : handler.scriptInfo.settings.entrySet()) {
				// At most nine digits with an optional minus always fits an int, so parseInt
				// cannot overflow: "123" is stored as int, "1234567890" and "1.5" as strings.
				if (setting.getValue().matches("-?\\d{1,9}")) {
					SharePreferenceHelper.setSharepreferenceInt(context, "ScriptSetting", setting.getKey(), Integer.parseInt(setting.getValue()));
				} else {
					SharePreferenceHelper.setSharepreferenceString(context, "ScriptSetting", setting.getKey(), setting.getValue());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
