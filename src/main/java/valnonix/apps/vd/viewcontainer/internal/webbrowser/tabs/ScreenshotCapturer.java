/*
 * Draws a scaled-down screenshot of a WebView into a new bitmap. The size comes from whichever
 * container is visible and from the screen orientation, and it is handed to CaptureSize, which
 * supplies the bitmap dimensions and scale used for drawing. Scroll bars are switched off while
 * drawing and switched back on afterwards. When the container has no size yet, no bitmap is made
 * and null is returned.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import valnonix.apps.vd.viewcontainer.internal.webbrowser.client.BrowserClient;

public class ScreenshotCapturer {
	private static final String LOG_TAG = "q";

	private ViewGroup fallbackView;
	private ViewGroup parentView;
	private BrowserClient callbacks;

	public ScreenshotCapturer(ViewGroup parentView, ViewGroup fallbackView,
			BrowserClient callbacks) {
		this.parentView = parentView;
		this.fallbackView = fallbackView;
		this.callbacks = callbacks;
	}

	public final View prepare() {
		computeCaptureSize();
		return null;
	}

	/**
	 * Returns null when computeCaptureSize finds a zero dimension, for example before the
	 * container has been laid out.
	 */
	public final Bitmap capture(WebView webView) {
		Bitmap screenshot = null;
		try {
			// Scroll bars are disabled so they are not drawn into the screenshot.
			webView.setHorizontalScrollBarEnabled(false);
			webView.setVerticalScrollBarEnabled(false);
			CaptureSize captureSize = computeCaptureSize();
			if (captureSize != null) {
				screenshot = Bitmap.createBitmap(captureSize.bitmapWidth,
						captureSize.bitmapHeight, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(screenshot);
				canvas.setDrawFilter(filter);
				// Translating before scaling means the offset is in bitmap pixels, hence the
				// multiply. For example, with scrollY 200 and scale 0.5 the canvas shifts up 100,
				// and after scaling, view y 200 lands on bitmap row 0, so the visible area is what
				// gets captured.
				canvas.translate(-webView.getScrollX() * captureSize.scale, -webView.getScrollY() * captureSize.scale);
				canvas.scale(captureSize.scale, captureSize.scale);
				webView.draw(canvas);
			}
		} finally {
			// Runs even when drawing throws, and always leaves both scroll bars enabled.
			restoreScrollBars(webView);
		}
		return screenshot;
	}

	/**
	 * Computes output and capture sizes from the container. Portrait 1080x1920 gives a result of
	 * 1080x1920 and a capture of 810x1440 (three quarters of each). Landscape 1920x1080 gives a
	 * capture of 810, which is min(1920, 1080*0.75), and a result of 1920x1920, because landscape
	 * uses squares. A zero in any value yields null.
	 */
	private CaptureSize computeCaptureSize() {
		int resultWidth, resultHeight, captureWidth, captureHeight;
		// Uses parentView if it is visible, otherwise fallbackView if that is visible, and
		// otherwise parentView anyway.
		ViewGroup parent = parentView.getVisibility() == View.VISIBLE ? parentView : (fallbackView.getVisibility() == View.VISIBLE ? fallbackView : parentView);

		if (parent.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			resultWidth = parent.getWidth();
			resultHeight = parent.getHeight();
			captureWidth = (int) ((float) resultWidth * 0.75f);
			captureHeight = (int) ((float) resultHeight * 0.75f);
		} else {
			resultWidth = parent.getWidth();
			captureWidth = (int) ((float) parent.getHeight() * 0.75f);
			// Caps the square capture side at the container width.
			captureWidth = Math.min(resultWidth, captureWidth);
			resultHeight = resultWidth;
			captureHeight = captureWidth;
		}

		if (resultWidth == 0 || resultHeight == 0 || captureWidth == 0
				|| captureHeight == 0) {
			return null;
		} else {
			return new CaptureSize(resultWidth, resultHeight, captureWidth,
					captureHeight);
		}
	}

	private static void restoreScrollBars(WebView webView) {
		webView.setHorizontalScrollBarEnabled(true);
		webView.setVerticalScrollBarEnabled(true);
	}

	/**
	 * Clears the anti-alias flag and sets bitmap filtering on every paint drawn through the
	 * screenshot canvas.
	 */
	private DrawFilter filter =
			new PaintFlagsDrawFilter(Paint.ANTI_ALIAS_FLAG, Paint.FILTER_BITMAP_FLAG);
}
