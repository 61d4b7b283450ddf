package app.dialog;

/**
 * Tags the owner of a dialog (CustomTorneDorDialog); the dialog calls nothing on it.
 */
public interface OnDialogListener {

}
