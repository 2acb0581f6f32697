package valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs;

/**
 * The bitmap size of a tab screenshot and the scale that fits the result size into it.
 */
final class CaptureSize {
    final int bitmapWidth;
    final int bitmapHeight;
    final float scale;

    CaptureSize(int resultWidth, int resultHeight, int captureWidth, int captureHeight) {
        this.bitmapWidth = captureWidth;
        this.bitmapHeight = captureHeight;
        // Only the widths set the scale: a 1080-wide result captured at 270 gives 0.25.
        this.scale = captureWidth / (float) resultWidth;
    }
}
