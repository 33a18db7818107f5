package com.altarel.medsrc;

/**
Holder for one packet of raw media data, passed to and filled by
JIRMAMediaSample.SetBuffer and GetBufferAsMediaPacket across the JNI.
*/
public class MediaPacket
{
	public byte[] data;

	public MediaPacket( byte[] val )
	{
		data = val;
	}
}
