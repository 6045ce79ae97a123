/*
 * Turns a where's saved code into a LanguageBean. It builds the "auto" bean by hand because
 * getLanguageBean gives null for it; any other unknown code still gives null.
 */
package unnamed;

import com.ai.yzhf.translate.base.bean.LanguageBean;

/**
 * The saved language choice of a "where" (see LanguageManager) as a bean.
 */
public class LanguageRepository {

    public static LanguageBean getLanguage(int where) {
        String code = LanguageManager.getSelectedLanguage(where);
        if ("auto".equals(code)) {
            LanguageBean bean = new LanguageBean();
            bean.languageName = "自动识别";
            bean.languageCode = "auto";
            return bean;
        }
        return LanguageManager.getLanguageBean(code);
    }
}
