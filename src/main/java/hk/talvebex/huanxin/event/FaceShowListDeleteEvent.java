/*
 * Carries an int type fixed at construction, with no getter.
 */
package hk.talvebex.huanxin.event;

/**
 * 换换秀列表中删除了一条的事件
 */
public class FaceShowListDeleteEvent {
    int type;

    public FaceShowListDeleteEvent(int type) {
        this.type = type;
    }
}
