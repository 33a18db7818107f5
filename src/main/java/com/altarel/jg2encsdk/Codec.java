package com.altarel.jg2encsdk;

/*
 * This class is Codec object
 * It contains Codec Flavor and Description attributes.
 */

public class Codec implements Cloneable
{
    /*
     * Codec flavor
     */
    public CodecFlavor codecFlavor;
    /*
     * Codec description
     */
    public String description;
    /*
     * Codec long Description
     */
    public String longDescription;

    /*
     * Creates an instance of Codec.
     * 
     * @param codec - A String containing the name of the codec (all codecs)
     * @param flavor - An int containing the flavor index (all codecs)
     * @param description - A String containing a description of the codec (all codecs)
     * @param longDescription - A String containing a detailed description of the Audio codec type (all codecs)
     *
     */
    public Codec(String codec, int flavor, 
		      String description, String longDescription)
    {
        // Each Codec gets its own CodecFlavor; with a null codec name, hashCode and equals on that
        // flavor throw NullPointerException.
        codecFlavor = new CodecFlavor(codec, flavor);

        this.description = description;
        this.longDescription = longDescription;
    }
}
