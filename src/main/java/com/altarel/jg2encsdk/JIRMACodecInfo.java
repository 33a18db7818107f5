package com.altarel.jg2encsdk;

/*
 * The IRMACodecInfo interface is used by RealProducer to get
 * information about a codec (audio or video).
 *
 * RealProducer gets an IRMACodecInfo via calls to the
 * IRMACodec*Info methods in IRMABuildEngine
 */

public interface JIRMACodecInfo extends JIRMAUnknown
{
    /*
     * @param cf - Get the binary codec cookie for this codec
     */
    int GetCodecCookie(CodecFlavor cf);
    /*
     * @param name - Get the clear text name of this codec
     */
    int GetCodecName(MString name);
    /*
     * @param version - Get the oldest compatible player for this codec
     */
    int GetOldestCompatiblePlayer(MInteger version);
    /*
     * @param target - The codec to use for this target
     * @param codec - Get codec to use for this codec type
     */
    int GetCodecForVersion(int target, CodecFlavor codec);
}
