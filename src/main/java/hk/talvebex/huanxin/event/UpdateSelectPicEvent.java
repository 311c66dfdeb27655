/*
 * Carries one message string, which is set only in the constructor and kept in a package-private
 * field.
 */
package hk.talvebex.huanxin.event;

public class UpdateSelectPicEvent {
    String msg;

    public UpdateSelectPicEvent(String msg) {
        this.msg = msg;
    }
}
