package cyteLin.ho.HoLibrary2;

import android.view.MotionEvent;

/**
 * Gives PlaygroundView the position of each pointer of a touch event by its index.
 */
public class WrapMotionEvent {
	protected MotionEvent event;

	protected WrapMotionEvent(MotionEvent event) {
		this.event = event;
	}

	public static WrapMotionEvent wrap(MotionEvent event) {
		return new WrapMotionEvent(event);
	}

	public float getX(int pointerIndex) {
		return event.getX(pointerIndex);
	}

	public float getY(int pointerIndex) {
		return event.getY(pointerIndex);
	}
}
