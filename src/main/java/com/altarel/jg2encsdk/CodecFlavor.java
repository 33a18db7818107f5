package com.altarel.jg2encsdk;

import java.io.Serializable;

/*
 * Codec flavors are two-tuples.  They consist of a codec
 * string and an integer representing the flavor index.
 */
public class CodecFlavor implements Serializable,Cloneable
{
    /*
     * Codec String
     */
    public String codec;
    /*
     * Codec Flavor
     */
    public int flavor;
    /*
     * CodecFlavor Constructor
     * @param codec String - name of the codec
     * @param flavor int - flavor index
     */
    public CodecFlavor(String codec, int flavor)
    {
        this.codec = codec;
        this.flavor = flavor;
    }
    /*
     * Generate a hashcode for this CodecFlavor.
     * 
     * This is a simple implementation that adds the hash code of the
     * codec string to the flavor integer.
     */
    public int hashCode()
    {
        // Equal flavors share codec string and index, so they hash alike; the sum wraps silently
        // on overflow, and a null codec throws here.
        return this.codec.hashCode() + flavor;
    }
    
    /*
     * Compare another CodecFlavor to see if it is equal
     * 
     * @param o - Another CodecFlavor Object to compare this one to.
     */
    public boolean equals(Object o)
    {
        // instanceof is false for null, so equals(null) returns false instead of throwing.
        if (!(o instanceof CodecFlavor))
            return false;
        CodecFlavor cf = (CodecFlavor)o;
        
        if (this.codec.equals(cf.codec) &&
	    this.flavor == cf.flavor)
            return true;
        return false;
    }
    /*
     * Convert this CodecFlavor to a string.
     */
    public String toString()
    {
        // String.valueOf prints a null codec as "null"; codec "abc" with flavor 3 gives "abc:3".
        StringBuffer buffer = new StringBuffer(String.valueOf(codec))
            .append(":")
            .append(String.valueOf(flavor));
        
        return buffer.toString();
    }

}
