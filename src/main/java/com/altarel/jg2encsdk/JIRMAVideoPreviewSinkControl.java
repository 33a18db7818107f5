/*
 * Registers a preview sink with a requested width, height and pixel format, and unregisters it.
 */
package com.altarel.jg2encsdk;

public interface JIRMAVideoPreviewSinkControl extends JIRMAUnknown
{
    public void AddPreviewSink( JIRMAVideoPreviewSink sink, int width, int height, int pixelFormat );
    public void RemoveVideoPreviewSink( JIRMAVideoPreviewSink sink );
}
