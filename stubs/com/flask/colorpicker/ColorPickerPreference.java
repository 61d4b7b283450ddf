/*
 * Stand-in for the QuadFlask color picker (com.flask.colorpicker): not served here. A small
 * androidx Preference that stores an int colour picked in a dialog from a short list of colours,
 * and shows the current colour in colorIndicator at the end of its row.
 */
package com.flask.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

public class ColorPickerPreference extends Preference {

    private static final String[] COLOR_NAMES = {"Red", "Orange", "Yellow", "Green", "Teal", "Blue", "Purple", "Pink", "Grey", "Black"};
    private static final int[] COLORS = {
            0xFFF44336, 0xFFFF9800, 0xFFFFEB3B, 0xFF4CAF50, 0xFF009688,
            0xFF2196F3, 0xFF9C27B0, 0xFFE91E63, 0xFF9E9E9E, 0xFF000000};

    /* The current colour, in a circle; made with the preference and placed in its row when bound. */
    public ImageView colorIndicator;
    private int selectedColor = Color.BLACK;

    public ColorPickerPreference(Context context) {
        super(context);
        init(context);
    }

    public ColorPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ColorPickerPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        colorIndicator = new ImageView(context);
        colorIndicator.setImageDrawable(new CircleColorDrawable(selectedColor));
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getColor(index, Color.BLACK);
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        int fallback = defaultValue instanceof Integer ? (Integer) defaultValue : selectedColor;
        setColor(getPersistedInt(fallback));
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View frame = holder.findViewById(android.R.id.widget_frame);
        if (!(frame instanceof ViewGroup)) {
            return;
        }
        if (colorIndicator.getParent() instanceof ViewGroup) {
            ((ViewGroup) colorIndicator.getParent()).removeView(colorIndicator);
        }
        int size = Math.round(24 * getContext().getResources().getDisplayMetrics().density);
        ViewGroup widgetFrame = (ViewGroup) frame;
        widgetFrame.removeAllViews();
        widgetFrame.addView(colorIndicator, new ViewGroup.LayoutParams(size, size));
        widgetFrame.setVisibility(View.VISIBLE);
        colorIndicator.setImageDrawable(new CircleColorDrawable(getPersistedInt(selectedColor)));
    }

    @Override
    protected void onClick() {
        Context context = getContext();
        ArrayAdapter<String> swatches = new ArrayAdapter<String>(context, android.R.layout.select_dialog_item, COLOR_NAMES) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                int size = Math.round(24 * context.getResources().getDisplayMetrics().density);
                CircleColorDrawable swatch = new CircleColorDrawable(COLORS[position]);
                swatch.setBounds(0, 0, size, size);
                row.setCompoundDrawablesRelative(swatch, null, null, null);
                row.setCompoundDrawablePadding(size / 2);
                return row;
            }
        };
        // Only the ten COLORS can be picked here, by name; the QuadFlask preference opens its
        // colour-wheel dialog, from which any colour can be chosen.
        new AlertDialog.Builder(context)
                .setTitle(getTitle())
                .setAdapter(swatches, (dialog, which) -> pickColor(COLORS[which]))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void pickColor(int color) {
        if (callChangeListener(color)) {
            setColor(color);
        }
    }

    private void setColor(int color) {
        selectedColor = color;
        persistInt(color);
        colorIndicator.setImageDrawable(new CircleColorDrawable(color));
        notifyChanged();
    }
}
