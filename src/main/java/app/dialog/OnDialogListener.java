package app.dialog;

import app.filter.Marker;

/**
 * Tags the owner of a dialog (CustomTorneDorDialog); the dialog calls nothing on it.
 */
public interface OnDialogListener extends Marker {

}
