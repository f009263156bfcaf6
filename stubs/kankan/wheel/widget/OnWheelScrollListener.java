// Stands in for kankan.wheel.widget.OnWheelScrollListener (Android wheel widget library): told when a drag or fling
// of a WheelView starts and when it has settled on an item.
package kankan.wheel.widget;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
