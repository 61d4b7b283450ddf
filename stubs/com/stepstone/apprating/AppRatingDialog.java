/*
 * Stand-in for the app-rating dialog (com.stepstone.apprating): not served here. A small working
 * dialog: 1..5 stars, the note of the current rating, an optional comment box and three buttons;
 * each button tells the RatingDialogListener (the target fragment, else the activity) and dismisses.
 */
package com.stepstone.apprating;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.stepstone.apprating.listener.RatingDialogListener;

import java.util.ArrayList;
import java.util.List;

public class AppRatingDialog extends DialogFragment {

    private static final String ARG_POSITIVE_TEXT = "positiveText";
    private static final String ARG_NEGATIVE_TEXT = "negativeText";
    private static final String ARG_NEUTRAL_TEXT = "neutralText";
    private static final String ARG_NOTES = "noteDescriptions";
    private static final String ARG_DEFAULT_RATING = "defaultRating";
    private static final String ARG_TITLE = "title";
    private static final String ARG_HINT = "hint";
    private static final String ARG_COMMENT_ENABLED = "commentInputEnabled";
    private static final String ARG_COMMENT_TEXT_COLOR = "commentTextColor";
    private static final String ARG_COMMENT_BACKGROUND_COLOR = "commentBackgroundColor";
    private static final String ARG_CANCELED_ON_TOUCH_OUTSIDE = "canceledOnTouchOutside";
    /**
     * The dialog always shows five stars in this stub, while the library's builder can set the
     * number of stars.
     */
    private static final int STARS = 5;

    /* The activity given to Builder.create. */
    private FragmentActivity activity;

    public AppRatingDialog() {
    }

    /* Shown beside its target fragment when it has one, else on the activity's fragment manager. */
    @SuppressWarnings("deprecation")
    public void show() {
        Fragment target = getTargetFragment();
        if (target != null && target.isAdded()) {
            show(target.getParentFragmentManager(), "AppRatingDialog");
        } else if (activity != null) {
            show(activity.getSupportFragmentManager(), "AppRatingDialog");
        } else {
            throw new IllegalStateException("AppRatingDialog was not made by Builder.create");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        Bundle args = requireArguments();
        float density = context.getResources().getDisplayMetrics().density;
        int padding = Math.round(20 * density);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, 0);

        RatingBar ratingBar = new RatingBar(context);
        ratingBar.setNumStars(STARS);
        ratingBar.setStepSize(1f);
        ratingBar.setRating(args.getInt(ARG_DEFAULT_RATING));
        LinearLayout.LayoutParams starsParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        starsParams.gravity = Gravity.CENTER_HORIZONTAL;
        content.addView(ratingBar, starsParams);

        List<String> notes = args.getStringArrayList(ARG_NOTES);
        TextView note = new TextView(context);
        note.setGravity(Gravity.CENTER_HORIZONTAL);
        note.setText(noteFor(notes, ratingBar.getRating()));
        content.addView(note, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> note.setText(noteFor(notes, rating)));

        EditText comment = null;
        if (args.getBoolean(ARG_COMMENT_ENABLED)) {
            comment = new EditText(context);
            comment.setHint(args.getString(ARG_HINT));
            comment.setMinLines(3);
            comment.setGravity(Gravity.TOP | Gravity.START);
            int textColor = args.getInt(ARG_COMMENT_TEXT_COLOR);
            if (textColor != 0) {
                comment.setTextColor(context.getColor(textColor));
            }
            int backgroundColor = args.getInt(ARG_COMMENT_BACKGROUND_COLOR);
            if (backgroundColor != 0) {
                comment.setBackgroundColor(context.getColor(backgroundColor));
            }
            LinearLayout.LayoutParams commentParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            commentParams.topMargin = padding / 2;
            content.addView(comment, commentParams);
        }
        EditText commentBox = comment;

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(args.getString(ARG_TITLE))
                .setView(content);
        String positiveText = args.getString(ARG_POSITIVE_TEXT);
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, (dialog, which) -> {
                RatingDialogListener listener = listener();
                if (listener != null) {
                    String text = commentBox != null ? commentBox.getText().toString() : "";
                    listener.onPositiveButtonClicked((int) ratingBar.getRating(), text);
                }
            });
        }
        String negativeText = args.getString(ARG_NEGATIVE_TEXT);
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, (dialog, which) -> {
                RatingDialogListener listener = listener();
                if (listener != null) {
                    listener.onNegativeButtonClicked();
                }
            });
        }
        String neutralText = args.getString(ARG_NEUTRAL_TEXT);
        if (neutralText != null) {
            builder.setNeutralButton(neutralText, (dialog, which) -> {
                RatingDialogListener listener = listener();
                if (listener != null) {
                    listener.onNeutralButtonClicked();
                }
            });
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(args.getBoolean(ARG_CANCELED_ON_TOUCH_OUTSIDE, true));
        return dialog;
    }

    private static String noteFor(List<String> notes, float rating) {
        int index = Math.round(rating) - 1;
        return notes != null && index >= 0 && index < notes.size() ? notes.get(index) : "";
    }

    @SuppressWarnings("deprecation")
    private RatingDialogListener listener() {
        Fragment target = getTargetFragment();
        if (target instanceof RatingDialogListener) {
            return (RatingDialogListener) target;
        }
        if (getActivity() instanceof RatingDialogListener) {
            return (RatingDialogListener) getActivity();
        }
        return null;
    }

    /**
     * This builder holds only these options, while the library's builder also sets a description,
     * a default comment, star and text colours and a window animation.
     */
    public static class Builder {
        private final Bundle args = new Bundle();
        private boolean cancelable = true;

        public Builder() {
        }

        public Builder setPositiveButtonText(String text) {
            args.putString(ARG_POSITIVE_TEXT, text);
            return this;
        }

        public Builder setNegativeButtonText(String text) {
            args.putString(ARG_NEGATIVE_TEXT, text);
            return this;
        }

        public Builder setNeutralButtonText(String text) {
            args.putString(ARG_NEUTRAL_TEXT, text);
            return this;
        }

        public Builder setNoteDescriptions(List<String> noteDescriptions) {
            args.putStringArrayList(ARG_NOTES, new ArrayList<>(noteDescriptions));
            return this;
        }

        public Builder setDefaultRating(int defaultRating) {
            args.putInt(ARG_DEFAULT_RATING, Math.max(0, Math.min(STARS, defaultRating)));
            return this;
        }

        public Builder setTitle(String title) {
            args.putString(ARG_TITLE, title);
            return this;
        }

        public Builder setHint(String hint) {
            args.putString(ARG_HINT, hint);
            return this;
        }

        public Builder setCommentInputEnabled(boolean enabled) {
            args.putBoolean(ARG_COMMENT_ENABLED, enabled);
            return this;
        }

        public Builder setCommentTextColor(int colorResId) {
            args.putInt(ARG_COMMENT_TEXT_COLOR, colorResId);
            return this;
        }

        public Builder setCommentBackgroundColor(int colorResId) {
            args.putInt(ARG_COMMENT_BACKGROUND_COLOR, colorResId);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            args.putBoolean(ARG_CANCELED_ON_TOUCH_OUTSIDE, canceledOnTouchOutside);
            return this;
        }

        public AppRatingDialog create(FragmentActivity activity) {
            AppRatingDialog dialog = new AppRatingDialog();
            dialog.setArguments(new Bundle(args));
            dialog.setCancelable(cancelable);
            dialog.activity = activity;
            return dialog;
        }
    }
}
