// Stands in for kankan.wheel.widget.adapters.ArrayWheelAdapter (Android wheel widget library): wheel items from an
// array, shown by their toString().
package kankan.wheel.widget.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> extends WheelViewAdapter {

    private final T[] mItems;

    public ArrayWheelAdapter(Context context, T[] items) {
        mItems = items;
    }

    public T getItem(int index) {
        return index >= 0 && index < mItems.length ? mItems[index] : null;
    }

    @Override
    public int getItemsCount() {
        return mItems.length;
    }

    @Override
    public CharSequence getItemText(int index) {
        T item = getItem(index);
        return item == null ? null : item.toString();
    }
}
