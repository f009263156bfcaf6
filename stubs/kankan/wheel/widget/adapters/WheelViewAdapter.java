// Stands in for kankan.wheel.widget.adapters.WheelViewAdapter (Android wheel widget library): the items a WheelView
// shows, as text in one colour, with observers told when the items change.
package kankan.wheel.widget.adapters;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;

public abstract class WheelViewAdapter {

    private final DataSetObservable mObservable = new DataSetObservable();
    private int mTextColor = Color.BLACK;

    public abstract int getItemsCount();

    public abstract CharSequence getItemText(int index);

    public int getTextColor() {
        return mTextColor;
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
        mObservable.notifyChanged();
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        mObservable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        mObservable.unregisterObserver(observer);
    }

    /** Tells the wheels showing this adapter that its items changed. */
    public void notifyDataInvalidatedEvent() {
        mObservable.notifyInvalidated();
    }
}
