package com.altarel.jg2encsdk;

/*
 * The IRMACodecInfoManager interface is used by RealProducer to get
 * information about the audio (getAudioCodecEnum() and
 * getCodecInfo()), the video (getVideoCodecEnum()) codecs for a build engine instance.
 * RealProducer get an IRMACodecInfoManager from
 * IRMABuildEngine::querryInterface().
 *
 */
class JCRMACodecInfoManager extends JCRMAUnknown implements JIRMACodecInfoManager
{
    /*
     * @param e - Get an enumeration of audio codecs
     */
    public native int GetAudioCodecEnum(JIRMAUnknown e);
    /*
     * @param e - Get an enumeration of video codecs
     */
    public native int GetVideoCodecEnum(JIRMAUnknown e);
    /*
     *@param codec - use the desired codec
     *@param info IRMACodecInfo
     */
    public native int GetCodecInfo(AudioCodec codec, JIRMACodecInfo info);

}
