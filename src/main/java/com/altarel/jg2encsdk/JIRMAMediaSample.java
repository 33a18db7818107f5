package com.altarel.jg2encsdk;

import com.altarel.medsrc.MediaPacket;

/*
 * /// The IRMAMediaSample interface is used to contain the actual data
 * /// corresponding to one instance of IRMAInputPinProperties.  It
 * /// contains a buffer and well as the associated IRMAInputPinProperties.
 */
public interface JIRMAMediaSample extends JIRMAUnknown
{
    /**
     * dataLen travels separately from the array, so it can differ from data.length.
     */
    void SetBuffer(byte[] data, long dataLen);
    byte[] GetBufferAsBytes();
    int[] GetBufferAsIntArray(int offsetBytes, int size);
    void SetBuffer(MediaPacket packet);
    MediaPacket GetBufferAsMediaPacket();
}
