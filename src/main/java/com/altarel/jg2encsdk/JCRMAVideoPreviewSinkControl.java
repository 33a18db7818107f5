package com.altarel.jg2encsdk;

/*
 * The IRMAVideoPreviewSinkControl interface is used to add or remove
 * an IRMAVideoPreviewSink from the active list of video preview sinks.
 * Each instance of IRMAVideoPreviewSink that is passed to a call to
 * AddPreviewSink will be notified of all incoming preview frames on the
 * IRMAInputPin with which it is associated.
 */
public class JCRMAVideoPreviewSinkControl extends JCRMAUnknown implements JIRMAVideoPreviewSinkControl
{
	/**
	 * Public and not touched by Java code here; both methods return void, so no status comes back,
	 * unlike the int-returning calls elsewhere.
	 */
	public long postPreviewSink;

	/*
	 * @param sink - add a VideoPreviewSink
	 * @param width - width of preview
	 * @param height - height of preview
	 * @param pixelFormat - format of pixels
	 */

	public native void AddPreviewSink(
			JIRMAVideoPreviewSink sink, 
			int width, int height,
			int pixelFormat);

	/*
	 * @param sink - Remove a VideoPreviewSink
	 */

	public native void RemoveVideoPreviewSink(JIRMAVideoPreviewSink sink);
}
