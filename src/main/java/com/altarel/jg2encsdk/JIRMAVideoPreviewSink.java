/*
 * Callback that receives media samples for a video preview.
 */
package com.altarel.jg2encsdk;

public interface JIRMAVideoPreviewSink
{
    public void Receive( JIRMAMediaSample sample );
}
