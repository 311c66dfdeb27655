/*
 * Carries an optional message count. The no-argument constructor leaves it at zero.
 */
package hk.talvebex.huanxin.event;

/**
 * 收到推送消息的事件，count为已保存的推送消息总数（接收方自己从PushMsgDao读取）
 */
public class PushMsgEvent {
    int count;

    public PushMsgEvent() {
    }

    public PushMsgEvent(int count) {
        this.count = count;
    }
}
