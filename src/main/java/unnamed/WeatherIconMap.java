/*
 * Holds a static lookup from weather description strings to two-element int arrays, filled once by
 * a static initializer when the class is first initialized.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class WeatherIconMap {
	/**
	 * Public, static and not final, so any code can read, change or replace the map. get returns
	 * null for any text that is not an exact key, so a compound description such as 小到中雨 needs its
	 * own entry rather than being split into parts.
	 */
	public static Map<String, int[]> weatherIcons = null;
	static {//天气与图标
		// A plain unsynchronized HashMap. A later put with an existing key would replace that
		// key's pair.
		weatherIcons = new HashMap<String, int[]>();
		weatherIcons.put("晴", new int[] { 2130837510, 2130837652 });
		weatherIcons.put("多云", new int[] { 2130837511, 2130837653 });
		weatherIcons.put("阴", new int[] { 2130837522, 2130837664 });
		weatherIcons.put("阵雨", new int[] { 2130837533,
				2130837675 });
		weatherIcons.put("雷阵雨", new int[] { 2130837537,
				2130837679 });
		weatherIcons.put("雷阵雨伴有冰雹",
				new int[] { 2130837538, 2130837680 });
		weatherIcons.put("雨夹雪", new int[] { 2130837539, 2130837681 });
		weatherIcons.put("小雨", new int[] { 2130837540, 2130837682 });
		weatherIcons.put("中雨", new int[] { 2130837541, 2130837683 });
		weatherIcons.put("大雨", new int[] { 2130837542, 2130837684 });
		weatherIcons.put("暴雨", new int[] { 2130837512, 2130837654 });
		weatherIcons.put("大暴雨", new int[] { 2130837513, 2130837655 });
		weatherIcons.put("特大暴雨",
				new int[] { 2130837514, 2130837656 });
		weatherIcons.put("阵雪", new int[] { 2130837515, 2130837657 });
		weatherIcons.put("小雪", new int[] { 2130837516, 2130837658 });
		weatherIcons.put("中雪", new int[] { 2130837517, 2130837659 });
		weatherIcons.put("大雪", new int[] { 2130837518, 2130837660 });
		weatherIcons.put("暴雪", new int[] { 2130837519, 2130837661 });
		weatherIcons.put("雾", new int[] { 2130837520, 2130837662 });
		weatherIcons.put("冻雨", new int[] { 2130837521, 2130837663 });
		weatherIcons.put("沙尘暴", new int[] { 2130837523,
				2130837665 });
		weatherIcons.put("小到中雨", new int[] { 2130837524,
				2130837666 });
		weatherIcons.put("中到大雨", new int[] { 2130837525,
				2130837667 });
		weatherIcons.put("大到暴雨", new int[] { 2130837526,
				2130837668 });
		weatherIcons.put("暴雨到大暴雨", new int[] { 2130837527,
				2130837669 });
		weatherIcons.put("大暴雨到特大暴雨", new int[] { 2130837528,
				2130837670 });
		weatherIcons.put("小到中雪", new int[] { 2130837529,
				2130837671 });
		weatherIcons.put("中到大雪", new int[] { 2130837530,
				2130837672 });
		weatherIcons.put("大到暴雪", new int[] { 2130837531,
				2130837673 });
		weatherIcons.put("浮尘", new int[] { 2130837532, 2130837674 });
		weatherIcons.put("扬沙", new int[] { 2130837534, 2130837676 });
		weatherIcons.put("强沙尘暴", new int[] { 2130837535,
				2130837677 });
		// This is the last entry. Every value here has exactly two elements, so indexes 0 and 1
		// are in range for each key listed.
		weatherIcons.put("没信号", new int[] { 2130837536,
				2130837678 });
	};
}
