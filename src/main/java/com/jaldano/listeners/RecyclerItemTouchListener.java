/*
 * Turns raw touches on a RecyclerView into item clicks. A GestureDetector recognizes single taps,
 * and when one lands on a child view, the listener gets that view and its adapter position.
 * Touches are only observed and never consumed, so scrolling and the list's own touch handling
 * carry on as usual.
 */
package com.jaldano.listeners;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * This class handles click events of RecyclerView items
 */
public class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {
	
	/**
	 * This is the call back interface to implement click event
	 */
	public interface OnItemClickListener {
		public void onItemClick(View view, int position);
	}

	private OnItemClickListener listener;
	GestureDetector gestureDetector;

	public RecyclerItemTouchListener(Context context, OnItemClickListener listener) {
		
		this.listener = listener;
		// onSingleTapUp returns true, so gestureDetector.onTouchEvent reports true on the up event
		// that ends a single tap.
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override public boolean onSingleTapUp(MotionEvent e) {
				return true;
			}

		});
	}

	public void setOnItemClickListener(OnItemClickListener listener){
		this.listener = listener;
	}
	
	@Override
	public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent motionEvent) {
		/**
		 * Notify the listener when a single tap lands on a child view
		 */
		View childView = view.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
		
		// Short-circuiting means events outside any child, or arriving while listener is null, are
		// never passed to the detector.
		if (childView != null && listener != null && gestureDetector.onTouchEvent(motionEvent)) {
			// The position can be RecyclerView.NO_POSITION (-1) when the view's adapter position
			// cannot be determined.
			listener.onItemClick(childView, view.getChildAdapterPosition(childView));
		}
		// Returning false leaves the gesture with the RecyclerView, which is why onTouchEvent
		// below has nothing to do.
		return false;
	}

	@Override
	public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) { }

	@Override public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) { }

}
