package com.altarel.jg2encsdk;

/*
 * This class is used to define AudioCodec attributes.
 * This class contains kbps (bit rate) and frequencyResponse attributes.
 */

public class AudioCodec extends Codec{
    
    /*
     * AudioCodec attribute - kbps (bit rate).
     */
    public double kbps;
    /*
     * AudioCodec attribute - frequencyResponse
     */    
    public double frequencyResponse;    

    /*
     * Creates an instance of AudioCodec.
     *
     * @param codec - A String containing the name of the codec
     * @param flavor - An int containing the flavor index
     * @param kbps - A double containing bit rate information
     * @param description - A String containing a description of the codec
     * @param longDescription - A String containing a detailed description of the Audio codec type
     * @param freq - A float containing the frequency response
     *
     */
    public AudioCodec(String codec, int flavor, double kbps,                      
                        String description, String longDescription,
			float freq)
    {
        // The codec name and flavor index become a new CodecFlavor held by the base class; Java
        // requires this call to come first.
        super(codec, flavor, description, longDescription);

        this.kbps = kbps;
        // The float argument is widened to double, so the stored value carries only float
        // precision.
        this.frequencyResponse = freq;
    }
}
