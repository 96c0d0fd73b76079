// Stand-in for the app's fork of the panel switcher (cn.ralsavik.keyboard), written from the app's calls.
package cn.ralsavik.keyboard.panel.view.panel;

/** A panel inside {@link PanelContainer}, opened by the view with its trigger id. */
public interface IPanelView {
    int getBindingTriggerViewId();

    /** true: a click on the trigger while this panel is open goes back to the keyboard */
    boolean isTriggerViewCanToggle();
}
