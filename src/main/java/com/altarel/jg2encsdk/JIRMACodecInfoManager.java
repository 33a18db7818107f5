package com.altarel.jg2encsdk;

/*
 * The IRMACodecInfoManager interface is used by RealProducer to get
 * information about the audio (getAudioCodecEnum() and
 * getCodecInfo()), the video (getVideoCodecEnum()) codecs for a build engine instance.
 * RealProducer get an IRMACodecInfoManager from
 * IRMABuildEngine::querryInterface().
 *
 */

public interface JIRMACodecInfoManager extends JIRMAUnknown
{
    /*
     * @param e - Get an enumeration of audio codecs
     */
    int GetAudioCodecEnum(JIRMAUnknown e);
    /*
     * @param e - Get an enumeration of video codecs
     */
    int GetVideoCodecEnum(JIRMAUnknown e);
    /*
     *@param codec - use the desired codec
     *@param info IRMACodecInfo
     */
    int GetCodecInfo(AudioCodec codec, JIRMACodecInfo info);

}
