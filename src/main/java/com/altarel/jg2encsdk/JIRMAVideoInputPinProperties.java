/*
 * Video input pin settings: size, pixel format, cropping switch and margins, and frame rate. Each
 * has a getter that fills holder arguments and a setter that takes plain values.
 */
package com.altarel.jg2encsdk;

public interface JIRMAVideoInputPinProperties extends JIRMAInputPinProperties
{
	// BGR matches none of the VIDEO_STREAM_ codes, so SetVideoFormat refuses it
	public static int		RGB = JIRMAEncodingSettings.VIDEO_STREAM_RGB24		  , BGR = -1,   YUV420 = JIRMAEncodingSettings.VIDEO_STREAM_YUV420;
	
	int GetVideoSize( MInteger width, MInteger height );
	int SetVideoSize( int width, int height );
	
	int GetVideoFormat( MInteger format );
	int SetVideoFormat( int format );

	int GetCroppingEnabled( MBoolean enabled );
	int SetCroppingEnabled( boolean enabled );

	int GetCroppingSize( MInteger left, MInteger top, MInteger right, MInteger bottom );
	int SetCroppingSize( int left, int top, int right, int bottom );

	int GetFrameRate( MFloat frameRate );
	int SetFrameRate( float frameRate );
}
