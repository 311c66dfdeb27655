/*
 * Carries only the kind of deleted entry, an int fixed at construction and read through getType.
 */
package hk.talvebex.huanxin.event;

/**
 * 详情页删除的事件，type：1物品，其他为换换秀
 */
public class DetailDeleteEvent {
    private int type;

    public DetailDeleteEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
