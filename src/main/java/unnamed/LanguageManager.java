/*
 * Reads language codes, names and icons from resource arrays that share one index, and stores each
 * where's choice and recent list in a private SharedPreferences file. Index i of language_codes
 * pairs with index i of language_names and language_icons, so the three arrays must keep the same
 * length and order. Every call fetches the arrays and preferences again through the application
 * instance; nothing is cached between calls.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.ai.yzhf.R;
import com.ai.yzhf.translate.base.bean.LanguageBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The languages (codes and names from res/values/language.xml) and, per "where" (1 main source,
 * 2 main target, 3 camera source, 4 camera target), the saved choice and the recent list.
 */
public class LanguageManager {

    private static final String PREFS = "language";
    /** Default choice for where 1..4. */
    private static final String[] DEFAULT_SELECTED = {"en", "zh", "en", "zh"};
    /** Default recent list for where 1..4; each valid for that where's list, the default first. */
    private static final String[][] DEFAULT_RECENT = {
            {"en", "zh", "jp"}, {"zh", "en", "jp"}, {"en", "zh", "jp"}, {"zh", "en", "jp"}};

    private static Context context() {
        return BaseApplication.getInstance();
    }

    private static SharedPreferences prefs() {
        return context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String[] codes() {
        return context().getResources().getStringArray(R.array.language_codes);
    }

    private static String[] names() {
        return context().getResources().getStringArray(R.array.language_names);
    }

    /** All languages of the text API, as new beans. */
    public static List<LanguageBean> getLanguageList() {
        return toBeans(codes());
    }

    /** The picture API's source languages, as new beans. */
    public static List<LanguageBean> getAlternateLanguageList() {
        return toBeans(context().getResources().getStringArray(R.array.alternate_language_codes));
    }

    private static List<LanguageBean> toBeans(String[] codes) {
        // Each name is found by the code's position in the full list, so every code passed in must
        // also be in language_codes; otherwise indexOf gives -1 and names[-1] throws
        // ArrayIndexOutOfBoundsException.
        List<String> allCodes = Arrays.asList(codes());
        String[] names = names();
        List<LanguageBean> list = new ArrayList<>();
        for (String code : codes) {
            list.add(bean(code, names[allCodes.indexOf(code)]));
        }
        return list;
    }

    /** A new bean for the code, or null for an unknown code (and for "auto"). */
    public static LanguageBean getLanguageBean(String code) {
        int index = Arrays.asList(codes()).indexOf(code);
        return index < 0 ? null : bean(code, names()[index]);
    }

    private static LanguageBean bean(String code, String name) {
        LanguageBean bean = new LanguageBean();
        bean.languageCode = code;
        bean.languageName = name;
        return bean;
    }

    public static String getSelectedLanguage(int where) {
        // where picks both the key and the default: where 3 reads selected_3 and defaults to
        // DEFAULT_SELECTED[2], "en". The default is evaluated before the lookup, so a where
        // outside 1..4 throws even when a value is saved.
        return prefs().getString("selected_" + where, DEFAULT_SELECTED[where - 1]);
    }

    public static void saveSelectedLanguage(int where, String code) {
        prefs().edit().putString("selected_" + where, code).apply();
    }

    /** A new list the caller may change; save it back with saveRecentLanguages. */
    public static List<String> getRecentLanguages(int where) {
        // The list is stored as one comma-joined string; null means nothing has been saved yet, so
        // the defaults are copied into a new list that can be changed.
        String saved = prefs().getString("recent_" + where, null);
        if (saved == null) {
            return new ArrayList<>(Arrays.asList(DEFAULT_RECENT[where - 1]));
        }
        // A saved empty string, from saving an empty list, comes back as an empty list because
        // TextUtils.split returns an empty array for empty input.
        return new ArrayList<>(Arrays.asList(TextUtils.split(saved, ",")));
    }

    public static void saveRecentLanguages(List<String> codes, int where) {
        prefs().edit().putString("recent_" + where, TextUtils.join(",", codes)).apply();
    }

    /** The icon for the code, or null for an unknown code. */
    public static Drawable getLanguageIcon(String code) {
        int index = Arrays.asList(codes()).indexOf(code);
        if (index < 0) {
            return null;
        }
        Resources res = context().getResources();
        // The TypedArray is recycled right after the one drawable is read, as TypedArray requires.
        TypedArray icons = res.obtainTypedArray(R.array.language_icons);
        Drawable icon = icons.getDrawable(index);
        icons.recycle();
        return icon;
    }
}
