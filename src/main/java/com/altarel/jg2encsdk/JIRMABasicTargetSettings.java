package com.altarel.jg2encsdk;

/*
 * /// The IRMABasicTargetSettings interface is used to set various
 * /// parameters which determine the quality and size of the resulting
 * /// RealMedia encoded file.
 * ///
 */

public interface JIRMABasicTargetSettings extends JIRMATargetSettings
{
    /*
     * /// Base level container for target settings.  These settings
     * /// will apply to all audiences for which the clip is encoded.
     * ///
     * @param audience - Add a target audience to the list of audiences
     */
    int AddTargetAudience(int audience);
    /*
     * @param audience - Remove a target audience to the list of targets
     */
    int RemoveTargetAudience(int audience);
    /*
     * Remove all target audiences from the list
     */
    int RemoveAllTargetAudiences();
    /*
     * @param index - index of the target audience to get
     * @param audience - The nth target audience for this clip
     */
    int GetNthTargetAudience(int index, MInteger audience);
    /*
     * @param num - Gets the number of target audiences
     */
    int GetTargetAudienceCount(MInteger num);
    /*
     * @param content - The content of the audio for this clip
     */
    int GetAudioContent(MInteger content);
    /*
     * @param content - Sets the audio content for this clip
     */
    int SetAudioContent(int content);
    /*
     * @param doStereo - Get the current setting for do-stereo encoding
     */
    int GetDoStereoEncoding(MBoolean doStereo);
    /*
     * @param doStereo - Set the current setting for do-stereo encoding
     */
    int SetDoStereoEncoding(boolean doStereo);

    /*
     * @param quality - Get the current video quality setting
     */
    int GetVideoQuality(MInteger quality);
    /*
     * @param quality - Set the current video quality setting
     */
    int SetVideoQuality(int quality);
    /*
     * @param player - Gets the player compatibility for this clip
     */
    int GetPlayerCompatibility(MInteger player);
    /*
     * @param player - Sets the player compatibility for this clip
     */
    int SetPlayerCompatibility(int player);
    /*
     * @param doEmph - Get the current setting for emphasize-audio
     */
    int GetEmphasizeAudio(MBoolean doEmph);
    /*
     * @param doEmph - Set the current setting for emphasize-audio
     */
    int SetEmphasizeAudio(boolean doEmph);
    /*
     * @param doAudioOnly - Check to see if creating Audio Only RPM Files
     */
    int GetDoAudioOnlyMultimedia(MBoolean doAudioOnly);
    /*
     * @param doAudioOnly - Set to create Audio Only RPM Files
     */
    int SetDoAudioOnlyMultimedia(boolean doAudioOnly);
    /*
     * @param maxSpeed - Gets the current encoding speed
     */
    int GetEncodingSpeed(MInteger maxSpeed);
    /*
     * @param maxSpeed - Sets the current encoding speed
     */
    int SetEncodingSpeed(int maxSpeed);
}
