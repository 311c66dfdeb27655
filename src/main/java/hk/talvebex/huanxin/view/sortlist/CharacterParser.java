/*
 * Converts text to lowercase, toneless pinyin one character at a time through a single shared
 * instance. A small table fixes the reading of some characters, and pinyin4j supplies the rest
 * using its first reading. Characters it cannot convert are kept as they are.
 */
package hk.talvebex.huanxin.view.sortlist;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.HashMap;
import java.util.Map;

/**
 * 汉字转换成拼音（小写、不带声调），非汉字原样保留
 */
public class CharacterParser {
    /**
     * Created lazily inside the synchronized getInstance.
     */
    private static CharacterParser instance;
    /**
     * 多音字在地名中的读音（pinyin4j默认给出的第一个读音不是地名读音）
     */
    private static final Map<Character, String> PLACE_READINGS = new HashMap<>();

    static {
        PLACE_READINGS.put('重', "chong");
        PLACE_READINGS.put('长', "chang");
        PLACE_READINGS.put('厦', "xia");
    }

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private CharacterParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v, so 女 gives nv.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    /**
     * 把一个词转换成拼音，如"北京"得到"beijing"
     */
    public String getSelling(String chs) {
        StringBuilder sb = new StringBuilder();
        // Each char is converted on its own. An empty string gives an empty result, and a null
        // string throws NullPointerException.
        for (char c : chs.toCharArray()) {
            String reading = PLACE_READINGS.get(c);
            if (reading == null) {
                try {
                    String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
                    // pinyin4j returns null for non-Chinese characters, and these are copied
                    // through unchanged, so "A1" stays "A1".
                    reading = readings == null || readings.length == 0 ? String.valueOf(c) : readings[0];
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    reading = String.valueOf(c);
                }
            }
            sb.append(reading);
        }
        return sb.toString();
    }
}
