package com.altarel.jg2encsdk;

/**
The VideoCodec class can describe a Real supported video codec.
*/
public class VideoCodec extends Codec
{
	/**
	 * Adds nothing to Codec; the type only marks the codec as video.
	 */
	public VideoCodec( String codec, int flavor, String description, String longDescription )
	{
		super( codec, flavor, description, longDescription );
	}
}
