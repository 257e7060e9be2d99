package allavio.tech.slidebar.multiwindow;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves its view up and down with the finger, keeping it inside its parent.
 */
public class OnDragTouchListener implements View.OnTouchListener {
	View mView;
	float dY;

	public OnDragTouchListener(View view) {
		mView = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The distance from the view's top to the finger stays the same while dragging.
				dY = mView.getY() - event.getRawY();
				return true;
			case MotionEvent.ACTION_MOVE:
				View parent = (View) mView.getParent();
				float y = event.getRawY() + dY;
				mView.setY(Math.max(0, Math.min(y, parent.getHeight() - mView.getHeight())));
				return true;
		}
		return false;
	}
}
