package hk.talvebex.huanxin.event;

/**
 * 加关注的事件
 */
public class AddFocusEvent {
}
