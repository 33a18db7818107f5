package com.altarel.jg2encsdk;

/*
 * The IRMAVideoCodecInfo interface is used by RealProducer to get
 * information about a video codec.
 */
class JCRMAVideoCodecInfo extends JCRMACodecInfo implements JIRMAVideoCodecInfo
{
    /*
     * Gets the video codec modulus.  This is the constraint that
     * describes the media size requirements of this codec.
     *
     * @param width - gets the modulus width
     * @param height - gets the modulus height
     */
    public native int GetCodecModulus(MInteger width, MInteger height);

}
