package hk.talvebex.huanxin.event;

/**
 * 登出事件
 */
public class LogoutEvent {
}
