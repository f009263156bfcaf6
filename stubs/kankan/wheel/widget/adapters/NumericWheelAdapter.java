// Stands in for kankan.wheel.widget.adapters.NumericWheelAdapter (Android wheel widget library): wheel items for the
// whole numbers from min to max inclusive, optionally formatted.
package kankan.wheel.widget.adapters;

import android.content.Context;

public class NumericWheelAdapter extends WheelViewAdapter {

    private final int mMin;
    private int mMax;
    private final String mFormat;

    public NumericWheelAdapter(Context context, int min, int max) {
        this(context, min, max, null);
    }

    public NumericWheelAdapter(Context context, int min, int max, String format) {
        mMin = min;
        mMax = max;
        mFormat = format;
    }

    /** Changes the last number; call notifyDataInvalidatedEvent after it. */
    public void setMaxValue(int max) {
        mMax = max;
    }

    @Override
    public int getItemsCount() {
        return mMax - mMin + 1;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = mMin + index;
        return mFormat != null ? String.format(mFormat, value) : Integer.toString(value);
    }
}
