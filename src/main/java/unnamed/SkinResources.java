/*
 * Holds Android resource ids for the current skin in static fields that all screens share.
 * applySkin reads the skin name from the "set" preferences under key "type", default "black", then
 * resolves each field by name "skin_<name>_<suffix>" as a drawable or color resource. For example,
 * skin "black" sets carIcon to the id of drawable "skin_black_car". Until applySkin runs, every
 * int field holds 0, and running it again overwrites every field it sets with the new skin's ids.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.calbedor.tools.android.AndroidUtils;
import com.calbedor.tools.android.SharePreferenceHelper;

public final class SkinResources {
	/**
	 * Each int from here through contentBg is a resource id, not a pixel value or ARGB color; a
	 * color id must be resolved through Resources before use.
	 */
	public static int playBottomTextColor;
	public static int listDeleteIcon;
	public static int loveIcon;
	public static int setShareIcon;
	public static int helpIcon;
	public static int setImage2;
	public static int picCloseIcon;
	public static int picOpenIcon;
	public static int helpIcon2;
	public static int setShareIcon2;
	public static int loveIcon2;
	public static int historyIcon;
	public static int weatherBColor;
	public static int randomIcon;
	public static int bottomBg;
	public static int bottomBgTop;
	public static int headBgColor;
	public static int carIcon;
	public static int weatherIcon;
	public static int setIcon;
	public static int backIcon;
	public static int goIcon;
	public static int titleBgColor;
	public static int middleBgColor;
	public static int cityBgColor;
	public static int cityTxtBgColor;
	public static int line1Drawable;
	public static int refreshIcon;
	public static int titleTextColor;
	public static int itemBgColor;
	public static int middleBgColor2;
	public static int fBgColor;
	public static int playTextColor;
	public static int contentBg;
	
	/**
	 * applySkin never writes these, nor contentBg, so they keep whatever value they hold.
	 */
	public static int backgroundRes = 0;
	public static int foregroundRes = 0;
	public static int textColorRes = 0;
	public static Drawable placeholderDrawable = null;
	public static int iconRes = 0;
	/**
	 * Unlike the fields above, this is set by applySkin, to the skin's "_collect" drawable.
	 */
	public static int collectIcon = 0;
	public static int accentRes = 0;

	// looks up the resource ids of the skin stored in the "set" preferences
	public static void applySkin(Context context){
		// The skin name is interpolated as given, so a stored name with no matching resources
		// yields ids for names that do not exist.
		String skinName = SharePreferenceHelper.getSharepreferenceString(context, "set", "type", "black");
		// Drawable ids are resolved first, then the color ids from the headBgColor lookup on.
		bottomBg = AndroidUtils.getResourceId(context, "skin_" + skinName + "_bottom_bg", "drawable");	
		bottomBgTop = AndroidUtils.getResourceId(context, "skin_" + skinName + "_bottom_bg_top", "drawable");
		carIcon = AndroidUtils.getResourceId(context, "skin_" + skinName + "_car", "drawable");
		weatherIcon = AndroidUtils.getResourceId(context, "skin_" + skinName + "_weather", "drawable");
		setIcon = AndroidUtils.getResourceId(context, "skin_" + skinName + "_set", "drawable");
		backIcon = AndroidUtils.getResourceId(context, "skin_" + skinName + "_back", "drawable");
		goIcon = AndroidUtils.getResourceId(context, "skin_" + skinName + "_go", "drawable");
		randomIcon = AndroidUtils.getResourceId(context, "skin_" + skinName + "_random", "drawable");
		refreshIcon = AndroidUtils.getResourceId(context, "skin_" + skinName + "_refresh", "drawable");
		line1Drawable = AndroidUtils.getResourceId(context, "skin_" + skinName + "_line_1", "drawable");
		collectIcon = AndroidUtils.getResourceId(context, "skin_" + skinName + "_collect", "drawable");
		listDeleteIcon = AndroidUtils.getResourceId(context, "skin_" + skinName + "_list_delete", "drawable");
		loveIcon = AndroidUtils.getResourceId(context, "skin_" + skinName + "_love_icon", "drawable");
		setShareIcon = AndroidUtils.getResourceId(context, "skin_" + skinName + "_set_share_icon", "drawable");
		helpIcon = AndroidUtils.getResourceId(context, "skin_" + skinName + "_help_icon", "drawable");
		picCloseIcon = AndroidUtils.getResourceId(context, "skin_" + skinName + "_pic_close", "drawable");
		picOpenIcon = AndroidUtils.getResourceId(context, "skin_" + skinName + "_pic_open", "drawable");
		setImage2 = AndroidUtils.getResourceId(context, "skin_" + skinName + "_set_set_imag2", "drawable");
		// helpIcon2, setShareIcon2 and loveIcon2 resolve the same resource names as helpIcon,
		// setShareIcon and loveIcon, so each pair holds equal ids.
		helpIcon2 = AndroidUtils.getResourceId(context, "skin_" + skinName + "_help_icon", "drawable");
		setShareIcon2 = AndroidUtils.getResourceId(context, "skin_" + skinName + "_set_share_icon", "drawable");
		loveIcon2 = AndroidUtils.getResourceId(context, "skin_" + skinName + "_love_icon", "drawable");

		// The history icon is resolved on its own after the paired lookups and is a drawable like
		// them.
		historyIcon = AndroidUtils.getResourceId(context, "skin_" + skinName + "_history_icon", "drawable");
		
		// From here on the lookup type is "color", so these fields hold color resource ids.
		headBgColor = AndroidUtils.getResourceId(context, "skin_" + skinName + "_head_bg", "color");
		titleTextColor = AndroidUtils.getResourceId(context, "skin_" + skinName + "_title_textcolor", "color");
		middleBgColor = AndroidUtils.getResourceId(context, "skin_" + skinName + "_middle_bg", "color");
		titleBgColor = AndroidUtils.getResourceId(context, "skin_" + skinName + "_title_bg_color", "color");
		itemBgColor = AndroidUtils.getResourceId(context, "skin_" + skinName + "_item_bgcolor", "color");
		// middleBgColor2 resolves the same "_middle_bg" name as middleBgColor.
		middleBgColor2 = AndroidUtils.getResourceId(context, "skin_" + skinName + "_middle_bg", "color");
		fBgColor = AndroidUtils.getResourceId(context, "skin_" + skinName + "_f_bg", "color");
		playTextColor = AndroidUtils.getResourceId(context, "skin_" + skinName + "_playtext_color", "color");
		playBottomTextColor = AndroidUtils.getResourceId(context, "skin_" + skinName + "_playbottom_textcolor", "color");
		weatherBColor = AndroidUtils.getResourceId(context, "skin_" + skinName + "_weather_b", "color");
		cityBgColor = AndroidUtils.getResourceId(context, "skin_" + skinName + "_city_bg", "color");
		cityTxtBgColor = AndroidUtils.getResourceId(context, "skin_" + skinName + "_city_txtbg", "color");
	}
	
}
