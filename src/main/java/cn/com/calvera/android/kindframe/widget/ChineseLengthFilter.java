package cn.com.calvera.android.kindframe.widget;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Limits text by weighted length: each character from U+4E00 to U+9FA5 counts 2, and any other
 * character counts 1.
 */
public class ChineseLengthFilter implements InputFilter {
    //最大长度
    private int maxLength;
    private String chineseRegex = "[\\u4e00-\\u9fa5]";

    public ChineseLengthFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    private int countChineseChars(String string) {
        int count = 0;
        Pattern p = Pattern.compile(chineseRegex);
        Matcher m = p.matcher(string);
        while (m.find()) {
            // The pattern has no groups, so groupCount is 0 and each match adds exactly 1.
            for (int i = 0; i <= m.groupCount(); i++) {
                count = count + 1;
            }
        }
        return count;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The dest outside the range being replaced and the inserted slice of source are counted.
        // With max 6, "ab" (2) plus "中文" (4) gives 6 and is kept. One more Chinese character makes
        // 8, and the whole insertion is dropped rather than trimmed.
        String destKept = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length());
        String inserted = source.subSequence(start, end).toString();
        int dValue = destKept.length() + countChineseChars(destKept);  // 获取字符个数(一个中文算2个字符)
        int sValue = inserted.length() + countChineseChars(inserted);  // 获取字符个数(一个中文算2个字符)
        if (dValue + sValue > maxLength) {
            return "";
        } else {
            return source;
        }
    }

}
