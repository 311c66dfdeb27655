/*
 * Orders items by sort letter with "#" last, and breaks ties by comparing the full names' pinyin.
 */
package hk.talvebex.huanxin.view.sortlist;

import java.util.Comparator;

/**
 * 按首字母A-Z排序，"#"排在最后；首字母相同时按整个名字的拼音排序
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        boolean other1 = "#".equals(o1.getSortLetters());
        boolean other2 = "#".equals(o2.getSortLetters());
        // Exactly one of the two is "#", and that one sorts after; "#" against "B" gives 1.
        if (other1 != other2) {
            return other1 ? 1 : -1;
        }
        int result = o1.getSortLetters().compareTo(o2.getSortLetters());
        if (result != 0) {
            return result;
        }
        CharacterParser parser = CharacterParser.getInstance();
        // Ties compare pinyin strings, so 长沙 (changsha) sorts before 成都 (chengdu).
        return parser.getSelling(o1.getName()).compareTo(parser.getSelling(o2.getName()));
    }
}
