package com.altarel.jg2encsdk;

/*
 * The IRMACodecInfo interface is used by RealProducer to get
 * information about a codec (audio or video).
 *
 * RealProducer gets an IRMACodecInfo via calls to the
 * IRMACodec*Info methods in IRMABuildEngine
 */

class JCRMACodecInfo extends JCRMAUnknown implements JIRMACodecInfo
{
    /*
     * @param cf - Get the binary codec cookie for this codec
     */
    public native int GetCodecCookie(CodecFlavor cf);
    /*
     * @param name - Get the clear text name of this codec
     */
    public native int GetCodecName(MString name);
    /*
     * @param version - Get the oldest compatible player for this codec
     */
    public native int GetOldestCompatiblePlayer(MInteger version);
    /*
     * @param target - The codec to use for this target
     * @param codec - Get codec to use for this codec type
     */
    public native int GetCodecForVersion(int target, CodecFlavor codec);
}
