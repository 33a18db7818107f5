/*
 * Adds to codec info a query that fills width and height holders with the codec's modulus.
 */
package com.altarel.jg2encsdk;

public interface JIRMAVideoCodecInfo extends JIRMACodecInfo
{
    public int GetCodecModulus( MInteger width, MInteger height );
}
