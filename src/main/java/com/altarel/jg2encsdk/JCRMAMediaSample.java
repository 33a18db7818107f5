package com.altarel.jg2encsdk;

import com.altarel.medsrc.MediaPacket;

/*
 * /// The IRMAMediaSample interface is used to contain the actual data
 * /// corresponding to one instance of IRMAInputPinProperties.  It
 * /// contains a buffer and well as the associated IRMAInputPinProperties.
 */
class JCRMAMediaSample extends JCRMAUnknown implements JIRMAMediaSample
{
    /**
     * The buffer is filled either from a byte array whose length is passed separately, or from a
     * MediaPacket through the overload below.
     */
    public native void SetBuffer(byte[] bytes, long size);
    public native int[] GetBufferAsIntArray(int offsetBytes, int size);
    public native void SetBuffer(MediaPacket packet);
    public native MediaPacket GetBufferAsMediaPacket();
    public native byte[] GetBufferAsBytes();
}
