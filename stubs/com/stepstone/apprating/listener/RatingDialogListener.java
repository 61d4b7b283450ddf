/* Stand-in for the app-rating dialog (com.stepstone.apprating): not served here; told which button was pressed. */
package com.stepstone.apprating.listener;

public interface RatingDialogListener {

    void onPositiveButtonClicked(int rate, String comment);

    void onNegativeButtonClicked();

    void onNeutralButtonClicked();
}
