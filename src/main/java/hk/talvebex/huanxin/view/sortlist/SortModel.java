/*
 * Holds one entry of a sortable list: the display name and the sort letter that groups it. Callers
 * set and read both fields directly.
 */
package hk.talvebex.huanxin.view.sortlist;

/**
 * 按拼音首字母排序的列表项
 */
public class SortModel {
    private String name;
    private String sortLetters;  // 拼音首字母，非字母为#

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
