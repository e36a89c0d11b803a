/*
 * Builds one JSONObject from a weather XML reply while a SAX parser streams it. startDocument
 * creates the result, the text buffer and two arrays; characters gathers text; and endElement
 * files the text under a key chosen by which weather, zhishu, day or night section is open, as
 * tracked by flags that startElement sets. Each closing weather element adds one object to the
 * "weathers" array and each zhishu one to "zhishus", both attached to the result when their
 * enclosing list closes. getResult returns the object after parsing.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class WeatherXmlHandler extends DefaultHandler {
	
	/**
	 * Gains one object per closing weather element; it is put into the result under "weathers"
	 * when forecast closes.
	 */
	private JSONArray forecasts = null;
	private JSONObject currentWeather = null;
	private JSONArray indexes = null;
	private JSONObject currentZhishu = null;
	private StringBuffer textBuffer = null;
	/**
	 * Null until startDocument; keys from text outside any weather or zhishu element land here
	 * directly.
	 */
	private JSONObject result;
	
	public JSONObject getResult(){
		return result;
	}
	
	@Override
	public final void startElement(String uri, String elementName, String qName, Attributes attributes) {
		// Only these four names change state; every other start tag is ignored, and text is
		// gathered regardless.
		if("weather".equalsIgnoreCase(elementName)){
			inWeather = true;
			currentWeather = new JSONObject();
			return;
		}
		if("zhishu".equalsIgnoreCase(elementName)){
			inZhishu = true;
			currentZhishu = new JSONObject();
			return;
		}
		if("day".equalsIgnoreCase(elementName)){
			inDay = true;
			return;
		}
		if("night".equalsIgnoreCase(elementName)){
			inNight = true;
			return;
		}
	}

	@Override
	public final void endElement(String uri, String elementName, String qName) {
		// The regex strips every whitespace character anywhere in the text, not only at the ends,
		// so "\n 1 2 \n" becomes "12".
		String value = textBuffer.toString().replaceAll("[\\s\\n\\t]*", "").trim();
		try {
			// inWeather is tested first, so the zhishu branch runs only outside a weather element.
			if(inWeather){
				if(elementName.equalsIgnoreCase("date")){
					currentWeather.put(elementName, value);
				}	
				else if(elementName.equalsIgnoreCase("high")){
					currentWeather.put(elementName, value);
				}	
				else if(elementName.equalsIgnoreCase("low")){
					currentWeather.put(elementName, value);
				}
				
				// These checks run after the date/high/low checks, so a fengli inside day is
				// stored as "dayfl" and never reaches the top-level "fengli" key.
				if(inDay){
					if(elementName.equalsIgnoreCase("type")){
						currentWeather.put("daytype", value);
					}	
					else if(elementName.equalsIgnoreCase("fengxiang")){
						currentWeather.put("dayfx", value);
					}
					else if(elementName.equalsIgnoreCase("fengli")){
						currentWeather.put("dayfl", value);
					}
				}
				
				if(inNight){
					if(elementName.equalsIgnoreCase("type")){
						currentWeather.put("nighttype", value);
					}	
					else if(elementName.equalsIgnoreCase("fengxiang")){
						currentWeather.put("nightfx", value);
					}
					else if(elementName.equalsIgnoreCase("fengli")){
						currentWeather.put("nightfl", value);
					}
				}
				
			} else if(inZhishu){
				if(elementName.equalsIgnoreCase("name")){
					currentZhishu.put(elementName, value);
				}	
				else if(elementName.equalsIgnoreCase("value")){
					currentZhishu.put(elementName, value);
				}
				else if(elementName.equalsIgnoreCase("detail")){
					currentZhishu.put(elementName, value);
				}
			}else {
				// Outside any weather or zhishu element, updatetime is stored as "time", while the
				// other names keep their element name as key.
				if(elementName.equalsIgnoreCase("city")){
					result.put(elementName, value);
				}	
				else if(elementName.equalsIgnoreCase("updatetime")){
					result.put("time", value);
				}
				else if(elementName.equalsIgnoreCase("wendu")){
					result.put(elementName, value);
				}
				else if(elementName.equalsIgnoreCase("fengli")){
					result.put(elementName, value);
				}
				else if(elementName.equalsIgnoreCase("shidu")){
					result.put(elementName, value);
				}
				else if(elementName.equalsIgnoreCase("fengxiang")){
					result.put(elementName, value);
				}
			}
				

			// Section state changes only after the closing tag's text is filed, so the flags still
			// hold while that tag is handled.
			if (elementName.equalsIgnoreCase("day")) {
				inDay = false;
			} else if (elementName.equalsIgnoreCase("night")) {
				inNight = false;
			} else if (elementName.equalsIgnoreCase("weather")) {
				inWeather = false;
				// currentWeather is nulled after being added, so a later weather element starts a
				// fresh object from startElement.
				forecasts.put(currentWeather);
				currentWeather = null;
			} else if (elementName.equalsIgnoreCase("forecast")) {
				result.put("weathers", forecasts);
			} else if (elementName.equalsIgnoreCase("zhishu")) {
				inZhishu = false;
				indexes.put(currentZhishu);
				currentZhishu = null;
			} else if (elementName.equalsIgnoreCase("zhishus")) {
				result.put("zhishus", indexes);
			} else if(elementName.equalsIgnoreCase("resp")){
				// When resp closes, the device's current milliseconds go under "updatetime",
				// separate from the reply's own "time".
				result.put("updatetime", System.currentTimeMillis());
			}
		} catch (Exception ex) {
			// A JSONException is printed and parsing goes on with the next element.
			ex.printStackTrace();
		}		
		// The buffer is cleared only at end tags, so text that comes before a child's start tag is
		// counted in that child's value.
		textBuffer.delete(0,textBuffer.length());
	}

	@Override
	public final void characters(char[] ch, int start, int length) {
		// SAX may split one text node across several calls; appending joins the pieces.
		textBuffer.append(ch, start, length);
	} 
		
	@Override
	public final void startDocument() {
		// startDocument comes before every other callback, so characters and endElement can rely
		// on these being non-null.
		result = new JSONObject();
		 textBuffer = new StringBuffer();
		 forecasts = new JSONArray();
		 indexes = new JSONArray();
	 }
	 
	 @Override
	 public final void endDocument() { }
	 
	 /**
	  * startDocument does not reset these flags, so a handler reused after a broken document may
	  * start with a section still marked open.
	  */
	 private boolean inWeather = false;
	 private boolean inDay = false;
	 private boolean inNight = false;
	 private boolean inZhishu = false;
}
