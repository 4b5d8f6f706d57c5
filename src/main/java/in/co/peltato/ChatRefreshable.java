/*
 * Single callback ChatActivity implements so it can be asked to redraw its views.
 */
package in.co.peltato;

public interface ChatRefreshable {
    void refreshViews();
}
