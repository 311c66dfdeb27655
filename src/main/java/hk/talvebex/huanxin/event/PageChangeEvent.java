/*
 * Carries an int page position that is set in the constructor and read back through getPosition.
 */
package hk.talvebex.huanxin.event;

public class PageChangeEvent {
    private int position;

    public PageChangeEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
