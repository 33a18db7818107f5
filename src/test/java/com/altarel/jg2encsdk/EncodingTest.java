/*
 * Exercises the input pins, media samples, the encode cycle and its statistics against a fresh
 * engine for each test. The helpers each reach their object a fresh way: the enumerator for pins
 * and the class factory for samples. prepare() does the setup that PrepareToEncode needs.
 * Progress, preview and error sinks append to the shared list heard, so each test can assert the
 * exact order of events. Failures are checked as exact HRESULT-style codes, and successes through
 * JRMASDK.SUCCEEDED.
 */
package com.altarel.jg2encsdk;

import static org.junit.Assert.*;

import com.altarel.medsrc.MediaPacket;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EncodingTest
{
	static final int E_FAIL = 0x80004005, E_INVALIDARG = 0x80070057, E_UNEXPECTED = 0x8000FFFF;

	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * JUnit builds a new instance per test method, so every test gets its own engine and an empty
	 * heard list.
	 */
	JIRMABuildEngine engine = JRMASDK.CreateRMBuildEngine();
	List<String> heard = new ArrayList<>();

	/**
	 * The hex form of hr is the failure message, for example 80004005 for E_FAIL.
	 */
	static void ok( int hr ) { assertTrue( Integer.toHexString( hr ), JRMASDK.SUCCEEDED( hr ) ); }

	/**
	 * Walks a new enumerator with First and then index calls of Next. Index 0 is the audio pin and
	 * 1 the video pin; a Next past the last pin returns E_FAIL, which ok() turns into a test
	 * failure.
	 */
	JIRMAUnknown pin( int index )
	{
		JIRMAUnknownEnumerator pins = JRMASDK.CreateJIRMAUnknownEnumeratorPtr();
		JIRMAUnknown pin = JRMASDK.CreateJIRMAUnknownPtr();
		ok( engine.GetPinEnumerator( pins ) );
		ok( pins.First( pin ) );
		for( int i = 0; i < index; i++ )
			ok( pins.Next( pin ) );
		return pin;
	}

	/**
	 * Varargs let callers pass bytes directly, so sample((byte) 'a', i) is a two-byte sample.
	 */
	JIRMAMediaSample sample( byte... bytes )
	{
		JIRMAMediaSample s = (JIRMAMediaSample) ((JIRMABuildClassFactory) engine.QueryInterface( "IID_IRMABuildClassFactory" ))
			.CreateInstance( "CLSID_IRMAMediaSample", null ).QueryInterface( "IID_IRMAMediaSample" );
		s.SetBuffer( bytes, bytes.length );
		return s;
	}

	/**
	 * Each call fetches a new wrapper, yet the wrappers reach the same pin: properties set through
	 * one are read back through another.
	 */
	JIRMAInputPin input( int index ) { return (JIRMAInputPin) pin( index ).QueryInterface( "IID_IRMAInputPin" ); }

	/**
	 * Sets a title, an output file and the 56K modem audience before PrepareToEncode, since the
	 * last test shows it fails without an audience or a file name. The error sink tags each code
	 * with "error " so it can be told apart in heard.
	 */
	void prepare( File out )
	{
		JIRMAClipProperties clip = JRMASDK.CreateJIRMAClipPropertiesPtr();
		engine.GetClipProperties( clip );
		clip.SetTitle( "My Clip" );
		clip.SetOutputFilename( out.getPath() );
		JIRMABasicTargetSettings settings = JRMASDK.CreateJIRMABasicTargetSettingsPtr();
		engine.GetTargetSettings( settings );
		settings.AddTargetAudience( JIRMAEncodingSettings.ENC_TARGET_56_MODEM );
		engine.AddErrorSink( (severity, hr, level, code, msg) -> { heard.add( "error " + code ); return 0; } );
		ok( engine.PrepareToEncode() );
	}

	@Test
	public void pinsAndTheirProperties()
	{
		JIRMAUnknownEnumerator pins = JRMASDK.CreateJIRMAUnknownEnumeratorPtr();
		JIRMAUnknown pin = JRMASDK.CreateJIRMAUnknownPtr();
		MInteger n = new MInteger( 0 ), a = new MInteger( 0 ), b = new MInteger( 0 ), c = new MInteger( 0 ), d = new MInteger( 0 );
		engine.GetPinEnumerator( pins );
		ok( pins.Count( n ) );
		assertEquals( 2, n.asInt() );
		ok( pins.First( pin ) );
		assertNotNull( pin.QueryInterface( "IID_IRMAAudioInputPin" ) );
		ok( pins.Next( pin ) );
		assertNotNull( pin.QueryInterface( "IID_IRMAVideoInputPin" ) );
		// After the two pins, a further Next answers exactly E_FAIL.
		assertEquals( E_FAIL, pins.Next( pin ) );
		MString mime = new MString( null );
		input( 0 ).GetOutputMimeType( mime );
		assertEquals( JIRMAEncodingSettings.MIME_REALAUDIO, mime.asString() );
		input( 1 ).GetOutputMimeType( mime );
		assertEquals( JIRMAEncodingSettings.MIME_REALVIDEO, mime.asString() );

		JIRMAInputPinProperties props = JRMASDK.CreateJIRMAInputPinPropertiesPtr();
		ok( input( 0 ).GetPinProperties( props ) );
		// The holder filled from pin 0 is viewed as audio properties. Setters on that view change
		// the pin itself, as the fresh holder below reads back.
		JIRMAAudioInputPinProperties audio = (JIRMAAudioInputPinProperties) props.QueryInterface( "IID_IRMAAudioInputPinProperties" );
		audio.SetSampleRate( 22050 ); audio.SetSampleSize( 16 ); audio.SetNumChannels( 1 );
		JIRMAAudioInputPinProperties fresh = JRMASDK.CreateJIRMAAudioInputPinPropertiesPtr();
		input( 0 ).GetPinProperties( fresh );
		fresh.GetSampleRate( a ); fresh.GetSampleSize( b ); fresh.GetNumChannels( c );
		assertEquals( "22050 16 1", a.asInt() + " " + b.asInt() + " " + c.asInt() );
		JIRMAAudioInputPin audioPin = (JIRMAAudioInputPin) pin( 0 ).QueryInterface( "IID_IRMAAudioInputPin" );
		// The preferred source properties follow the values just set on the pin.
		ok( audioPin.GetPreferredAudioSourceProperties( a, b, c ) );
		assertEquals( "22050 16 1", a.asInt() + " " + b.asInt() + " " + c.asInt() );
		ok( audioPin.GetSuggestedInputSize( a ) );
		// At 22050 Hz, 16-bit mono, 4410 bytes are 2205 samples, or 0.1 s.
		assertEquals( 4410, a.asInt() );

		// The same holder is refilled from pin 1 and this time viewed as video properties.
		input( 1 ).GetPinProperties( props );
		JIRMAVideoInputPinProperties video = (JIRMAVideoInputPinProperties) props.QueryInterface( "IID_IRMAVideoInputPinProperties" );
		JIRMAVideoInputPin videoPin = (JIRMAVideoInputPin) pin( 1 ).QueryInterface( "IID_IRMAVideoInputPin" );
		MBoolean crop = new MBoolean( true );
		MFloat rate = new MFloat( 0 );
		ok( video.SetVideoSize( 176, 144 ) ); video.GetVideoSize( a, b );
		assertEquals( "176x144", a.asInt() + "x" + b.asInt() );
		ok( video.SetVideoFormat( JIRMAEncodingSettings.VIDEO_STREAM_YUV422 ) ); video.GetVideoFormat( a );
		assertEquals( JIRMAEncodingSettings.VIDEO_STREAM_YUV422, a.asInt() );
		// The YUV420 constant on the pin-properties interface reads back as VIDEO_STREAM_YUV420.
		ok( video.SetVideoFormat( JIRMAVideoInputPinProperties.YUV420 ) ); video.GetVideoFormat( a );
		assertEquals( JIRMAEncodingSettings.VIDEO_STREAM_YUV420, a.asInt() );
		ok( video.SetFrameRate( 12.5f ) ); video.GetFrameRate( rate );
		assertEquals( 12.5f, rate.asFloat(), 0 );
		// With cropping off, the clipping rectangle is the whole 176x144 frame.
		ok( videoPin.GetClippingSize( a, b, c, d ) );
		assertEquals( "0 0 176 144", a.asInt() + " " + b.asInt() + " " + c.asInt() + " " + d.asInt() );
		ok( video.SetCroppingSize( 8, 4, 160, 120 ) ); ok( video.SetCroppingEnabled( true ) );
		video.GetCroppingEnabled( crop ); video.GetCroppingSize( a, b, c, d );
		assertTrue( crop.asBoolean() );
		assertEquals( "8 4 160 120", a.asInt() + " " + b.asInt() + " " + c.asInt() + " " + d.asInt() );
		// Once cropping is enabled, the pin's clipping rectangle follows the crop rectangle.
		videoPin.GetClippingSize( a, b, c, d );
		assertEquals( "8 4 160 120", a.asInt() + " " + b.asInt() + " " + c.asInt() + " " + d.asInt() );
	}

	@Test
	public void mediaSamplesHoldTheirBytes()
	{
		JIRMAMediaSample s = sample( new byte[] { 1, 0, 0, 0, 2, 0, 0, 0, 9 } );
		assertArrayEquals( new byte[] { 1, 0, 0, 0, 2, 0, 0, 0, 9 }, s.GetBufferAsBytes() );
		// The two ints come from the first eight bytes in native byte order: 1, 0, 0, 0 reads as 1
		// on little-endian machines and as 0x01000000 on big-endian ones.
		int[] ints = s.GetBufferAsIntArray( 0, 2 );
		boolean little = java.nio.ByteOrder.nativeOrder() == java.nio.ByteOrder.LITTLE_ENDIAN;
		assertArrayEquals( little ? new int[] { 1, 2 } : new int[] { 0x01000000, 0x02000000 }, ints );
		// A request that runs past the nine stored bytes gives null.
		assertNull( s.GetBufferAsIntArray( 4, 2 ) );
		// The length argument limits what is taken: only 5 and 6 of the three bytes are kept.
		s.SetBuffer( new byte[] { 5, 6, 7 }, 2 );
		assertArrayEquals( new byte[] { 5, 6 }, s.GetBufferAsBytes() );
		assertArrayEquals( new byte[] { 5, 6 }, s.GetBufferAsMediaPacket().data );

		// The sample keeps 3, 4 after packet.data is set to null. GetBufferAsMediaPacket hands
		// back the very packet it was given, with its data filled again.
		MediaPacket packet = new MediaPacket( new byte[] { 3, 4 } );
		s.SetBuffer( packet );
		assertArrayEquals( new byte[] { 3, 4 }, s.GetBufferAsBytes() );
		packet.data = null;
		assertSame( packet, s.GetBufferAsMediaPacket() );
		assertArrayEquals( new byte[] { 3, 4 }, packet.data );
	}

	@Test
	public void encodingWritesTheFileAndTellsTheSinks() throws Exception
	{
		((JIRMAProgressSinkControl) engine.QueryInterface( "IID_IRMAProgressSinkControl" )).AddSink( new JIRMAProgressSink()
		{
			public int SetProgress( int p ) { heard.add( "progress " + p ); return 0; }
			public int NotifyStart() { heard.add( "start" ); return 0; }
			public int NotifyFinish() { heard.add( "finish" ); return 0; }
		} );
		JIRMAVideoPreviewSinkControl previews = (JIRMAVideoPreviewSinkControl) pin( 1 ).QueryInterface( "IID_IRMAVideoPreviewSinkControl" );
		// The preview sink records the byte length of each video frame it is shown.
		JIRMAVideoPreviewSink preview = sample -> heard.add( "frame " + sample.GetBufferAsBytes().length );
		previews.AddPreviewSink( preview, 176, 144, 0 );
		File out = tmp.newFile( "clip.out" );
		prepare( out );
		// Three two-byte audio samples: 'a' followed by 0, 1 and 2.
		for( byte i = 0; i < 3; i++ )
			ok( input( 0 ).Encode( sample( (byte) 'a', i ) ) );
		ok( input( 1 ).Encode( sample( (byte) 'v', (byte) 'v', (byte) 'v' ) ) );
		ok( input( 1 ).Encode( sample( (byte) 'w' ) ) );
		// After removal, the 'x' frame still goes into the file but gives no frame event; its
		// return code is not checked.
		previews.RemoveVideoPreviewSink( preview );
		input( 1 ).Encode( sample( (byte) 'x' ) );
		ok( engine.DoneEncoding() );

		// Audio encodes add no events, and the error sink heard nothing. Only the two previewed
		// frames appear, between progress 0 and progress 100.
		assertEquals( List.of( "start", "progress 0", "frame 3", "frame 1", "progress 100", "finish" ), heard );
		// ISO-8859-1 maps each byte to one char, so raw bytes such as \0 can be searched for as
		// text.
		String text = new String( Files.readAllBytes( out.toPath() ), "ISO-8859-1" );
		assertTrue( text.contains( "My Clip" ) );
		for( String bytes : new String[] { "a\0", "a\1", "a\2", "vvv", "w", "x" } )
			assertTrue( bytes, text.contains( bytes ) );
	}

	@Test
	public void statsFollowTheEncoding() throws Exception
	{
		prepare( tmp.newFile() );
		JIRMAInputPinProperties props = JRMASDK.CreateJIRMAInputPinPropertiesPtr();
		// The sample rate is changed after PrepareToEncode, and the duration below still follows
		// it.
		input( 0 ).GetPinProperties( props );
		((JIRMAAudioInputPinProperties) props.QueryInterface( "IID_IRMAAudioInputPinProperties" )).SetSampleRate( 8000 );
		input( 0 ).Encode( sample( new byte[16000] ) );    // 8000 Hz x 16 bit x 2 channels: 500 ms
		input( 1 ).Encode( sample( new byte[10] ) );
		// Stats are read before DoneEncoding and already count both encodes.
		Stats stats = new Stats();
		stats.UpdateFrom( engine );
		assertEquals( 2, stats.total );
		assertEquals( 500, stats.duration );
		assertTrue( stats.doAudio && stats.doVideo );
		assertEquals( 1, stats.audStats.length );
		assertEquals( 1, stats.vidStats.length );
		assertEquals( JIRMAEncodingSettings.ENC_TARGET_56_MODEM, stats.genStats[0].target );
		assertEquals( "56K Modem", stats.genStats[0].targetAudience );
		assertNotNull( stats.audStats[0].codec );
		// The total bitrate equals the audio bitrate plus the video kbps, to within 0.01.
		assertEquals( stats.genStats[0].totalBitrate, stats.genStats[0].audioBitrate + stats.vidStats[0].videoKbps, 0.01 );
		assertTrue( stats.toString().contains( "56K Modem" ) );
	}

	@Test
	public void encodingOutOfOrderOrUnsetUpFails() throws Exception
	{
		// This sink records the bare code string, shown below as upper-case hex such as
		// "0x8000FFFF".
		engine.AddErrorSink( (severity, hr, level, code, msg) -> { heard.add( code ); return 0; } );
		// Encoding before PrepareToEncode is refused, and the refusal is also reported to the
		// error sink.
		assertEquals( E_UNEXPECTED, input( 0 ).Encode( sample( (byte) 1 ) ) );
		assertEquals( List.of( "0x8000FFFF" ), heard );
		assertEquals( E_FAIL, engine.PrepareToEncode() );    // no audience
		JIRMABasicTargetSettings settings = JRMASDK.CreateJIRMABasicTargetSettingsPtr();
		engine.GetTargetSettings( settings );
		// Audience 0 is valid, so the second failure is only the missing output file name.
		settings.AddTargetAudience( 0 );
		assertEquals( E_FAIL, engine.PrepareToEncode() );    // no output file name
		// Each of the three failures reached the error sink once.
		assertEquals( 3, heard.size() );

		prepare( tmp.newFile() );
		// CancelEncoding raises a global stop flag to 1, and Encode is then refused. A new
		// PrepareToEncode, reusing the settings already kept, clears the flag to 0.
		ok( engine.CancelEncoding() );
		assertEquals( 1, JRMASDK.GetStopRequested() );
		assertEquals( E_UNEXPECTED, input( 0 ).Encode( sample( (byte) 1 ) ) );
		ok( engine.PrepareToEncode() );
		assertEquals( 0, JRMASDK.GetStopRequested() );

		JIRMAInputPinProperties props = JRMASDK.CreateJIRMAInputPinPropertiesPtr();
		input( 1 ).GetPinProperties( props );
		// The count constant ENC_NUM_VIDEO_FORMATS is not itself an accepted format.
		assertEquals( E_INVALIDARG, ((JIRMAVideoInputPinProperties) props.QueryInterface( "IID_IRMAVideoInputPinProperties" ))
			.SetVideoFormat( JIRMAEncodingSettings.ENC_NUM_VIDEO_FORMATS ) );
		// Video properties handed to the audio pin are rejected.
		assertEquals( E_INVALIDARG, input( 0 ).SetPinProperties( props ) );
	}
}
