package hk.talvebex.huanxin.event;

/**
 * 登录事件
 */
public class LoginEvent {
}
