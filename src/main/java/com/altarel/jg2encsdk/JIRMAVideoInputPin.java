/*
 * Reports the video pin's clipping margins on all four sides through MInteger holders.
 */
package com.altarel.jg2encsdk;

public interface JIRMAVideoInputPin extends JIRMAUnknown
{
    public int GetClippingSize(MInteger pLeftMargin, MInteger pTopMargin, MInteger pRightMargin, MInteger pBottomMargin );
}
