package hk.talvebex.huanxin.event;

/**
 * 收到新消息事件
 */
public class NewMsgEvent {
}
