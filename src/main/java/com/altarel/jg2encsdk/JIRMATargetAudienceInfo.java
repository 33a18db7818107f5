/*
 * Target audience profile: ID and name are read-only, while bitrate, audio codecs, video codec and
 * maximum frame rate have getters that fill holder arguments and matching setters.
 */
package com.altarel.jg2encsdk;

public interface JIRMATargetAudienceInfo extends JIRMAUnknown
{
	int	GetID			( MInteger id );
	int	GetName			( MString name );

	int	GetTargetBitrate( MFloat targetBitrate );
	int	SetTargetBitrate( float targetBitrate );

	int	GetAudioCodec( int num, int whichCodec, CodecFlavor flavor );
	int	SetAudioCodec( int num, int whichCodec, CodecFlavor flavor );

	int	 GetVideoCodec( CodecFlavor flavor );
	int SetVideoCodec( CodecFlavor flavor );

	int GetMaxFrameRate( MFloat frameRate );
	int SetMaxFrameRate( float frameRate );
}
