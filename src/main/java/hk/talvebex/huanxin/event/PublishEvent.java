/*
 * Carries only the published kind, fixed at construction and read through getType.
 */
package hk.talvebex.huanxin.event;

/**
 * 发布成功的事件，type：1物品，2换换秀
 */
public class PublishEvent {
    private int type;

    public PublishEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
