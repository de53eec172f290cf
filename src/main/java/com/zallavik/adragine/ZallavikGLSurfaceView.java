package com.zallavik.adragine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

@SuppressLint("NewApi")
public class ZallavikGLSurfaceView extends GLSurfaceView {
	ZallavikRenderer mRenderer;

	// Constructor

	public ZallavikGLSurfaceView(Context context) {
		super(context);

		// OpenGL ES 1 context with an RGBA8 color buffer, 8-bit depth and no
		// stencil
		setEGLContextClientVersion(1);
		setEGLConfigChooser(8, 8, 8, 8, 8, 0);

		mRenderer = new ZallavikRenderer(this);

		setRenderer(mRenderer);
		// Continuous mode draws every frame, so queued touch events need no requestRender call.
		setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
	}

	// Touch events

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Converts raw touch events to the engine's internal types and queues
		// them for the renderer's next frame:
		// 0 = Unhandled
		// 1 = Down
		// 2 = Drag
		// 3 = Up
		// 4 = Cancel
		//

		int currentEvent = event.getActionIndex();

		for (int i = 0; i < event.getPointerCount(); i++) {

			float x = event.getX(i);
			float y = event.getY(i);
			int type = 0;
			int hset = 0;
			float hx = 0.0f;
			float hy = 0.0f;

			// history
			if (event.getHistorySize() != 0) {
				// Only the oldest batched sample is passed on, and hset marks hx and hy as valid.
				hx = event.getHistoricalX(i, 0);
				hy = event.getHistoricalY(i, 0);
				hset = 1;
			}

			switch (event.getActionMasked()) {
			// Down
			case MotionEvent.ACTION_DOWN:
				type = 1;
				break;
			// Up
			case MotionEvent.ACTION_UP:
				type = 3;
				break;
			// Drag
			case MotionEvent.ACTION_MOVE:
				type = 2;
				break;
			// Cancel
			case MotionEvent.ACTION_CANCEL:
				type = 4;
				break;
			// Outside
			case MotionEvent.ACTION_OUTSIDE:
				type = 2;
				break;
			// Down
			case MotionEvent.ACTION_POINTER_DOWN:
				type = 1;
				break;
			// Up
			case MotionEvent.ACTION_POINTER_UP:
				type = 3;
				break;
			default:
				break;
			}

			// Only the pointer that triggered the event is queued, except for
			// drags which are queued for every pointer
			if (i == currentEvent || type == 2) {

				ZallavikRenderer.MotionEvent me = new ZallavikRenderer.MotionEvent();

				me.x = x;
				me.y = y;
				me.type = type;
				me.hset = hset;
				me.hx = hx;
				me.hy = hy;
				me.i = i;

				// the queue is shared with the GL thread
				synchronized (mRenderer.mNextFrameMotionEvent) {
					mRenderer.mNextFrameMotionEvent.add(me);
				}

			}

		}

		// Always consuming the event keeps later move and up events coming to this view.
		return true;
	}

	@Override
	public void onPause() {

		super.onPause();

		// The GL thread is paused by super.onPause before the native pause runs.
		ZallavikRenderer.nativePause();

	}

	@Override
	public void onResume() {

		super.onResume();

		// The renderer picks up the resume on its next frame instead of it being handled on the UI
		// thread.
		mRenderer.mNextFrameResume = true;

	}

}
