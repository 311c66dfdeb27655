/*
 * Read-only holder for a second-level entry's id and name; with no setters, both stay null unless
 * they are filled by other means.
 */
package hk.talvebex.huanxin.view.dropdownmenu;

/**
 * 下拉菜单的二级项
 */
public class Son {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
