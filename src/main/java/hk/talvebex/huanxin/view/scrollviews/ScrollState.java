/*
 * Direction of the last scroll change; UP means scrollY grew.
 */
package hk.talvebex.huanxin.view.scrollviews;

/**
 * 手指抬起时的滚动方向
 */
public enum ScrollState {
    STOP, UP, DOWN
}
