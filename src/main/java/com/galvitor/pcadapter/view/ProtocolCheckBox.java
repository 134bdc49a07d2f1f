/*
 * Check box whose text can contain clickable links. A shared movement method highlights a link on
 * touch down and runs it on touch up. It then sets a flag so the box ignores the click that would
 * toggle it. A tap on plain text leaves the flag clear, so the box toggles as usual. Moving past
 * the touch slop clears every link highlight and hands the event to plain touch scrolling.
 */
package com.galvitor.pcadapter.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.CheckBox;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class ProtocolCheckBox extends CheckBox {

	public ProtocolCheckBox(Context context) {
		super(context);
		setupLinkMovement(context);
	}

	public ProtocolCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupLinkMovement(context);
	}

	public ProtocolCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setupLinkMovement(context);
	}

	/**
	 * Set after a link tap and reset on each touch down. While it is true, performClick reports
	 * the click as handled without changing the check state.
	 */
	private boolean suppressClick = false;

	@Override
	public boolean performClick() {
		if(suppressClick) {
			return true;
		} else {
			return super.performClick();
		}
	}

	private void setupLinkMovement(Context context) {
		// All boxes share one movement method, so its stored down position belongs to the current
		// gesture, not to any one view.
		setMovementMethod(ProtocolLinkMovement.getInstance());
	}

	static class ProtocolLinkMovement extends LinkMovementMethod {

		/**
		 * Position of the latest ACTION_DOWN; later events are compared with it to tell a drag
		 * from a still finger.
		 */
		private int downX;
		private int downY;

		/**
		 * Created lazily without a lock.
		 */
		private static ProtocolLinkMovement instance;

		public static ProtocolLinkMovement getInstance() {
			if(instance == null) {
				instance = new ProtocolLinkMovement();
			}
			return  instance;
		}

		@Override
		public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
			int action = event.getAction();
			if(action == MotionEvent.ACTION_DOWN) {
				downX = (int) event.getX();
				downY = (int) event.getY();
			}
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
				if(action == MotionEvent.ACTION_DOWN && widget instanceof ProtocolCheckBox) {
					((ProtocolCheckBox) widget).suppressClick = false;
				}
				int x = (int) event.getX();
				int y = (int) event.getY();
				// Turns the touch point into layout coordinates by subtracting padding and adding
				// scroll, so the text offset under the finger can be found.
				x -= widget.getTotalPaddingLeft();
				y -= widget.getTotalPaddingTop();
				x += widget.getScrollX();
				y += widget.getScrollY();
				Layout layout = widget.getLayout();
				int line = layout.getLineForVertical(y);
				int off = layout.getOffsetForHorizontal(line, x);
				// Only spans covering the exact offset count; a touch beside the text maps to the
				// nearest offset on that line.
				ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
				if (link != null && link.length != 0) {
					if (action == MotionEvent.ACTION_UP) {
						int posX = (int) event.getX();
						int posY = (int) event.getY();
						Rect rect = new Rect();
						widget.getDrawingRect(rect);
						// The link runs only if the raw release point lies inside the view's
						// drawing rect; the highlight is cleared either way.
						if (rect.contains(posX, posY)) {
							link[0].onClick(widget);
						}
						buffer.setSpan(new BackgroundColorSpan(Color.TRANSPARENT),
								buffer.getSpanStart(link[0]),buffer.getSpanEnd(link[0]),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						Selection.removeSelection(buffer);
						// Setting the flag here means the click raised by this release does not
						// toggle the box.
						if(widget instanceof ProtocolCheckBox) {
							((ProtocolCheckBox) widget).suppressClick = true;
						}
					} else if (action == MotionEvent.ACTION_DOWN) {
						int colorSpan = Color.parseColor("#FFF2F2F3");
						// The link stays gray and selected while the finger is down.
						buffer.setSpan(new BackgroundColorSpan(Color.GRAY),
								buffer.getSpanStart(link[0]),buffer.getSpanEnd(link[0]),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						Selection.setSelection(buffer, buffer.getSpanStart(link[0]),
								buffer.getSpanEnd(link[0]));
					} else {
						buffer.setSpan(new BackgroundColorSpan(Color.TRANSPARENT),
								buffer.getSpanStart(link[0]),buffer.getSpanEnd(link[0]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						Selection.removeSelection(buffer);
					}
					// Returning true consumes link touches, so Touch scrolling never sees them.
					return true;
				}
			} else {
				// Any other action, such as a move or cancel, arrives here.
				int touchSlop = ViewConfiguration.get(widget.getContext()).getScaledTouchSlop();
				// Within the slop the gesture still counts as a tap, so any highlight is kept.
				if(Math.abs(event.getX() - downX) < touchSlop &&
						Math.abs(event.getY() - downY) < touchSlop) {
					return Touch.onTouchEvent(widget,buffer,event);
				}
				ClickableSpan[] link = buffer.getSpans(0,buffer.length(),ClickableSpan.class);
				if(link == null || link.length <= 0) {
					return Touch.onTouchEvent(widget,buffer,event);
				}

				// Beyond the slop the gesture is a drag, so the highlight on every link in the
				// text is cleared.
				for (ClickableSpan span : link) {
					buffer.setSpan(new BackgroundColorSpan(Color.TRANSPARENT),
							buffer.getSpanStart(span),buffer.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					Selection.removeSelection(buffer);
				}
			}
			// Touches that hit no link fall through to plain touch scrolling.
			return Touch.onTouchEvent(widget,buffer,event);
		}
	}
}
