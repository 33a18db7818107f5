package com.altarel.jg2encsdk;

/*
 * /// The IRMAVideoInputPin interface describes the size
 * /// format of video data that must be passed in using the
 * /// IRMAInputPin::Encode() interface.
 */

class JCRMAVideoInputPin extends JCRMAUnknown implements JIRMAVideoInputPin
{
    /*
     * @param x - Get the clipping size
     * @param y - Get the clipping size
     * @param width - Get the clipping size
     * @param height - Get the clipping size
     */

    public native int GetClippingSize(MInteger x, MInteger y, MInteger width, MInteger height);
}
