/*
 * Read-only holder for a top-level entry's id, name and list of Son children; with no setters
 * here, sonList stays null unless it is filled by other means.
 */
package hk.talvebex.huanxin.view.dropdownmenu;

import java.util.ArrayList;

/**
 * 下拉菜单的一级项，sonList为它的二级项
 */
public class Father {
    private String id;
    private String name;
    private ArrayList<Son> sonList;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Son> getSonList() {
        return sonList;
    }
}
