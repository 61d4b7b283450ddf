/*
 * Holds the pending page-turn runnable so separate drag listeners can cancel it.
 */
package app.home.helpers;

/**
 * The state of the drag going on over one home screen, shared by its drop-target listeners: the
 * page turn that a drag handle has scheduled.
 */
public class DragState {
    public Runnable pendingPageTurn;
}
