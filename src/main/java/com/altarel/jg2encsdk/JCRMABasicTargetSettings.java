package com.altarel.jg2encsdk;

/*
 * /// The IRMABasicTargetSettings interface is used to set various
 * /// parameters which determine the quality and size of the resulting
 * /// RealMedia encoded file.
 * ///
 */
class JCRMABasicTargetSettings extends JCRMATargetSettings implements JIRMABasicTargetSettings
{
    /*
     * /// Base level container for target settings.  These settings
     * /// will apply to all audiences for which the clip is encoded.
     * ///
     * @param audience - Add a target audience to the list of audiences
     */
    public native int AddTargetAudience(int audience);
    /*
     * @param audience - Remove a target audience to the list of targets
     */
    public native int RemoveTargetAudience(int audience);
    /*
     * Remove all target audiences from the list
     */
    public native int RemoveAllTargetAudiences();
    /*
     * @param num - Gets the number of target audiences
     */
    public native int GetTargetAudienceCount(MInteger num);
    /*
     * @param index - index of the target audience to get
     * @param audience - The nth target audience for this clip
     */
    public native int GetNthTargetAudience(int index, MInteger audience);
    /*
     * @param content - The content of the audio for this clip
     */
    public native int GetAudioContent(MInteger content);
    /*
     * @param content - Sets the audio content for this clip
     */
    public native int SetAudioContent(int content);
    /*
     * @param doStereo - Get the current setting for do-stereo encoding
     */
    public native int GetDoStereoEncoding(MBoolean doStereo);
    /*
     * @param doStereo - Set the current setting for do-stereo encoding
     */
    public native int SetDoStereoEncoding(boolean doStereo);

    /*
     * @param quality - Get the current video quality setting
     */
    public native int GetVideoQuality(MInteger quality);
    /*
     * @param quality - Set the current video quality setting
     */
    public native int SetVideoQuality(int quality);
    /*
     * @param player - Gets the player compatibility for this clip
     */
    public native int GetPlayerCompatibility(MInteger player);
    /*
     * @param player - Sets the player compatibility for this clip
     */
    public native int SetPlayerCompatibility(int player);
    /*
     * @param doEmph - Get the current setting for emphasiz-audio
     */
    public native int GetEmphasizeAudio(MBoolean doEmph);
    /*
     * @param doEmph - Set the current setting for emphasiz-audio
     */
    public native int SetEmphasizeAudio(boolean doEmph);
    /*
     * @param doAudioOnly - Check to see if creating Audio Only RPM Files
     */
    public native int GetDoAudioOnlyMultimedia(MBoolean doAudioOnly);
    /*
     * @param doAudioOnly - Set to create Audio Only RPM Files
     */
    
    public native int SetDoAudioOnlyMultimedia(boolean doAudioOnly);
    /*
     * @param maxSpeed - Gets the current encoding speed
     */
    public native int GetEncodingSpeed(MInteger maxSpeed);
    /*
     * @param maxSpeed - Sets the current encoding speed
     */
    public native int SetEncodingSpeed(int maxSpeed);
}
