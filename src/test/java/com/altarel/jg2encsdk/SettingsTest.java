/*
 * Checks that settings round-trip through the engine. Values set through one holder are read back
 * through a newly fetched holder, which shows they are stored in the engine and not in the
 * wrapper. Objects made by the class factory replace the engine's wholesale through the Set calls,
 * target audience info keeps its changes until RestoreDefaults, and the codec enumerators can be
 * walked and searched. The last test pins down the exact codes for out-of-range IDs and indexes,
 * null holders and a holder of the wrong kind.
 */
package com.altarel.jg2encsdk;

import static org.junit.Assert.*;

import org.junit.Test;

public class SettingsTest
{
	static final int E_FAIL = 0x80004005, E_POINTER = 0x80004003, E_INVALIDARG = 0x80070057;

	/**
	 * JUnit makes a new instance per test, so every test starts from an untouched engine.
	 */
	JIRMABuildEngine engine = JRMASDK.CreateRMBuildEngine();

	static void ok( int hr ) { assertTrue( Integer.toHexString( hr ), JRMASDK.SUCCEEDED( hr ) ); }

	/**
	 * Every call returns a new holder filled from the engine, so reads through it show the
	 * engine's current state.
	 */
	JIRMAClipProperties clip()
	{
		JIRMAClipProperties props = JRMASDK.CreateJIRMAClipPropertiesPtr();
		ok( engine.GetClipProperties( props ) );
		return props;
	}

	JIRMABasicTargetSettings settings()
	{
		JIRMABasicTargetSettings settings = JRMASDK.CreateJIRMABasicTargetSettingsPtr();
		ok( engine.GetTargetSettings( settings ) );
		return settings;
	}

	/**
	 * Fetched through the target audience manager. Changes made on one info object show up in a
	 * later fetch of the same id.
	 */
	JIRMATargetAudienceInfo audience( int id )
	{
		JIRMATargetAudienceInfo info = JRMASDK.CreateJIRMATargetAudienceInfoPtr();
		ok( ((JIRMATargetAudienceManager) engine.QueryInterface( "IID_IRMATargetAudienceManager" )).GetTargetAudienceInfo( id, info ) );
		return info;
	}

	@Test
	public void clipPropertiesReadBackAndCopy()
	{
		JIRMAClipProperties props = clip();
		MBoolean flag = new MBoolean( false );
		// Writing to an output file is on by default.
		ok( props.GetDoOutputFile( flag ) );
		assertTrue( flag.asBoolean() );
		props.SetTitle( "Title" ); props.SetAuthor( "Author" ); props.SetCopyright( "(c)" );
		props.SetComment( "Comment" ); props.SetOutputFilename( "out.rm" );
		// The arguments are server, root path, port, user and password, in the order GetServerInfo
		// fills them back.
		props.SetServerInfo( "host", "/root/", 3, "me", "pw" );
		props.SetDoOutputFile( false ); props.SetDoOutputServer( true ); props.SetSelectiveRecord( true );
		props.SetMobilePlay( true ); props.SetPerfectPlay( true );

		JIRMAClipProperties again = clip();
		MString title = new MString( null ), author = new MString( null ), copyright = new MString( null ),
			comment = new MString( null ), file = new MString( null ), server = new MString( null ),
			root = new MString( null ), user = new MString( null ), pw = new MString( null );
		MInteger port = new MInteger( 0 );
		ok( again.GetTitle( title ) ); again.GetAuthor( author ); again.GetCopyright( copyright );
		again.GetComment( comment ); again.GetOutputFilename( file );
		ok( again.GetServerInfo( server, root, port, user, pw ) );
		assertEquals( "Title Author (c) Comment out.rm host /root/ 3 me pw",
			String.join( " ", title.asString(), author.asString(), copyright.asString(), comment.asString(),
				file.asString(), server.asString(), root.asString(), "" + port.asInt(), user.asString(), pw.asString() ) );
		boolean[] flags = new boolean[5];
		again.GetDoOutputFile( flag ); flags[0] = flag.asBoolean();
		again.GetDoOutputServer( flag ); flags[1] = flag.asBoolean();
		again.GetSelectiveRecord( flag ); flags[2] = flag.asBoolean();
		again.GetMobilePlay( flag ); flags[3] = flag.asBoolean();
		again.GetPerfectPlay( flag ); flags[4] = flag.asBoolean();
		assertArrayEquals( new boolean[] { false, true, true, true, true }, flags );

		// A factory-made clip properties object holds defaults. After SetClipProperties, the title
		// is "Other" and the file flag is true again, though false was set earlier, so the whole
		// set is replaced and not merged.
		JIRMABuildClassFactory factory = (JIRMABuildClassFactory) engine.QueryInterface( "IID_IRMABuildClassFactory" );
		JIRMAClipProperties made = (JIRMAClipProperties) factory.CreateInstance( "CLSID_IRMAClipProperties", null )
			.QueryInterface( "IID_IRMAClipProperties" );
		made.SetTitle( "Other" );
		ok( engine.SetClipProperties( made ) );
		clip().GetTitle( title );
		clip().GetDoOutputFile( flag );
		assertEquals( "Other", title.asString() );
		assertTrue( flag.asBoolean() );
	}

	@Test
	public void targetSettingsKeepAudiencesAndChoices()
	{
		JIRMABasicTargetSettings settings = settings();
		MInteger n = new MInteger( -1 );
		ok( settings.GetType( n ) );
		assertEquals( JIRMAEncodingSettings.ENC_TARGET_SETTINGS_BASIC, n.asInt() );
		ok( settings.AddTargetAudience( JIRMAEncodingSettings.ENC_TARGET_28_MODEM ) );
		ok( settings.AddTargetAudience( JIRMAEncodingSettings.ENC_TARGET_LAN_HIGH ) );
		// Adding an audience that is already present is accepted but ignored, so the count stays
		// 2.
		ok( settings.AddTargetAudience( JIRMAEncodingSettings.ENC_TARGET_LAN_HIGH ) );
		settings().GetTargetAudienceCount( n );
		assertEquals( 2, n.asInt() );
		// Audiences keep insertion order: index 1 is the LAN_HIGH entry, asserted here as 5.
		ok( settings.GetNthTargetAudience( 1, n ) );
		assertEquals( 5, n.asInt() );

		settings.SetAudioContent( 3 ); settings.SetVideoQuality( 2 ); settings.SetPlayerCompatibility( 7 );
		settings.SetEncodingSpeed( 1 ); settings.SetDoStereoEncoding( true ); settings.SetEmphasizeAudio( true );
		settings.SetDoAudioOnlyMultimedia( true );
		JIRMABasicTargetSettings again = settings();
		MInteger content = new MInteger( 0 ), quality = new MInteger( 0 ), player = new MInteger( 0 ), speed = new MInteger( 0 );
		MBoolean stereo = new MBoolean( false ), emph = new MBoolean( false ), audioOnly = new MBoolean( false );
		again.GetAudioContent( content ); again.GetVideoQuality( quality ); again.GetPlayerCompatibility( player );
		again.GetEncodingSpeed( speed ); again.GetDoStereoEncoding( stereo ); again.GetEmphasizeAudio( emph );
		again.GetDoAudioOnlyMultimedia( audioOnly );
		assertEquals( "3 2 7 1 true true true", content.asInt() + " " + quality.asInt() + " " + player.asInt() + " "
			+ speed.asInt() + " " + stereo.asBoolean() + " " + emph.asBoolean() + " " + audioOnly.asBoolean() );

		// Removing index 0 shifts the LAN_HIGH entry down to index 0.
		ok( settings.RemoveTargetAudience( 0 ) );
		settings.GetNthTargetAudience( 0, n );
		assertEquals( 5, n.asInt() );
		// A factory-made settings object has no audiences. After SetTargetSettings, even the
		// holder fetched before the replacement reports zero.
		JIRMABasicTargetSettings made = (JIRMABasicTargetSettings)
			((JIRMABuildClassFactory) engine.QueryInterface( "IID_IRMABuildClassFactory" ))
			.CreateInstance( "CLSID_IRMABasicTargetSettings", "" ).QueryInterface( "IID_IRMABasicTargetSettings" );
		ok( engine.SetTargetSettings( made ) );
		settings.GetTargetAudienceCount( n );
		assertEquals( 0, n.asInt() );
	}

	@Test
	public void audienceInfoKeepsItsSettingsUntilRestored()
	{
		// Audience 1 is the one named "56K Modem".
		JIRMATargetAudienceInfo info = audience( 1 );
		MInteger id = new MInteger( -1 );
		MString name = new MString( null );
		MFloat rate = new MFloat( 0 );
		ok( info.GetID( id ) );
		ok( info.GetName( name ) );
		assertEquals( 1, id.asInt() );
		assertEquals( "56K Modem", name.asString() );
		info.GetTargetBitrate( rate );
		float original = rate.asFloat();
		ok( info.SetTargetBitrate( 12345f ) );
		// The new bitrate is seen through a newly fetched info, so the change lives in the engine.
		audience( 1 ).GetTargetBitrate( rate );
		assertEquals( 12345f, rate.asFloat(), 0 );
		ok( info.SetMaxFrameRate( 12.5f ) );
		info.GetMaxFrameRate( rate );
		assertEquals( 12.5f, rate.asFloat(), 0 );

		// CodecFlavor pairs a codec name with a flavor number. It compares by both, and its string
		// form is "codec:flavor".
		CodecFlavor flavor = new CodecFlavor( null, -1 );
		// 3 and 1 are accepted here, while 4 for the first index and 2 for the second are rejected
		// in badIdsIndexesAndHoldersFail.
		ok( info.SetAudioCodec( 3, 1, new CodecFlavor( "mine", 9 ) ) );
		ok( info.GetAudioCodec( 3, 1, flavor ) );
		assertEquals( new CodecFlavor( "mine", 9 ), flavor );
		ok( info.SetVideoCodec( new CodecFlavor( "vid", 2 ) ) );
		info.GetVideoCodec( flavor );
		assertEquals( "vid:2", flavor.toString() );

		// RestoreDefaults resets the bitrate and the audio codec on the same info object that was
		// changed.
		ok( ((JIRMATargetAudienceManager) engine.QueryInterface( "IID_IRMATargetAudienceManager" )).RestoreDefaults( 1 ) );
		info.GetTargetBitrate( rate );
		assertEquals( original, rate.asFloat(), 0 );
		info.GetAudioCodec( 3, 1, flavor );
		assertNotEquals( "mine", flavor.codec );
	}

	@Test
	public void engineOptionsReadBack()
	{
		MBoolean flag = new MBoolean( false );
		MString dir = new MString( null );
		ok( engine.SetRealTimeEncoding( true ) );
		engine.GetRealTimeEncoding( flag );
		assertTrue( flag.asBoolean() );
		ok( engine.SetDoMultiRateEncoding( true ) );
		engine.GetDoMultiRateEncoding( flag );
		assertTrue( flag.asBoolean() );
		// The temp directory has a non-empty default before any set.
		ok( engine.GetTempDirectory( dir ) );
		assertFalse( dir.asString().isEmpty() );
		ok( engine.SetTempDirectory( "/var/tmp" ) );
		engine.GetTempDirectory( dir );
		assertEquals( "/var/tmp", dir.asString() );

		// The MIME_REALAUDIO output is on by default. ResetAllOutputMimeTypes turns it off too, so
		// every type ends up off, not back at its default.
		ok( engine.GetDoOutputMimeType( JIRMAEncodingSettings.MIME_REALAUDIO, flag ) );
		assertTrue( flag.asBoolean() );
		ok( engine.SetDoOutputMimeType( JIRMAEncodingSettings.MIME_REALVIDEO, false ) );
		engine.GetDoOutputMimeType( JIRMAEncodingSettings.MIME_REALVIDEO, flag );
		assertFalse( flag.asBoolean() );
		ok( engine.ResetAllOutputMimeTypes() );
		engine.GetDoOutputMimeType( JIRMAEncodingSettings.MIME_REALAUDIO, flag );
		assertFalse( flag.asBoolean() );
		// SetMetaValue takes either a string or an int value.
		ok( engine.SetMetaValue( JIRMAEncodingSettings.RM_PROPERTY_KEYWORDS, "k" ) );
		ok( engine.SetMetaValue( JIRMAEncodingSettings.RM_PROPERTY_INDEXABLE, 1 ) );
	}

	@Test
	public void codecInfoEnumeratesAndFindsCodecs()
	{
		JIRMACodecInfoManager codecs = (JIRMACodecInfoManager) engine.QueryInterface( "IID_IRMACodecInfoManager" );
		JIRMAUnknownEnumerator audio = JRMASDK.CreateJIRMAUnknownEnumeratorPtr();
		MInteger count = new MInteger( 0 ), value = new MInteger( 0 );
		ok( codecs.GetAudioCodecEnum( audio ) );
		ok( audio.Count( count ) );
		assertTrue( count.asInt() > 0 );
		JIRMAUnknown item = JRMASDK.CreateJIRMAUnknownPtr();
		int seen = 0;
		// The loop stops at the first failing HRESULT from First or Next. seen is counted in the
		// update clause, so it must equal Count.
		for( int hr = audio.First( item ); JRMASDK.SUCCEEDED( hr ); hr = audio.Next( item ), seen++ )
		{
			JIRMAAudioCodecInfo info = (JIRMAAudioCodecInfo) item.QueryInterface( "IID_IRMAAudioCodecInfo" );
			MString text = new MString( null );
			MFloat freq = new MFloat( 0 );
			ok( info.GetCodecName( text ) ); assertNotNull( text.asString() );
			ok( info.GetDescription( text ) ); assertNotNull( text.asString() );
			ok( info.GetBitrate( value ) ); assertTrue( value.asInt() > 0 );
			ok( info.GetSampleRate( value ) ); assertTrue( value.asInt() > 0 );
			ok( info.GetSampleSize( value ) ); assertTrue( value.asInt() > 0 );
			ok( info.GetNumChannels( value ) ); assertTrue( value.asInt() > 0 );
			ok( info.GetFrequencyResponse( freq ) ); assertTrue( freq.asFloat() > 0 );
		}
		assertEquals( count.asInt(), seen );

		// a codec found again from its cookie
		audio.First( item );
		audio.Next( item );
		JIRMACodecInfo second = (JIRMACodecInfo) item.QueryInterface( "IID_IRMACodecInfo" );
		CodecFlavor cookie = new CodecFlavor( null, 0 );
		ok( second.GetCodecCookie( cookie ) );
		audio.First( item );
		JIRMACodecInfo found = (JIRMACodecInfo) item.QueryInterface( "IID_IRMACodecInfo" );
		// The AudioCodec is built from the cookie's codec and flavor, with zero and empty values
		// for the rest. The lookup refills found, which until then pointed at the first codec, so
		// matching pointers prove it found the second.
		ok( codecs.GetCodecInfo( new AudioCodec( cookie.codec, cookie.flavor, 0, "", "", 0f ), found ) );
		assertEquals( second.GetPointer(), found.GetPointer() );
		// An unknown flavor with the same codec name gives E_FAIL.
		assertEquals( E_FAIL, codecs.GetCodecInfo( new AudioCodec( cookie.codec, 99, 0, "", "", 0f ), found ) );

		// an older player gets an older codec of the same kind, or none
		second.GetOldestCompatiblePlayer( value );
		CodecFlavor older = new CodecFlavor( null, 0 );
		// One version below the oldest compatible player, the answer is either E_FAIL or a
		// different codec.
		int hr = second.GetCodecForVersion( value.asInt() - 1, older );
		assertTrue( hr == E_FAIL || JRMASDK.SUCCEEDED( hr ) && !older.equals( cookie ) );
		// At the oldest compatible player's own version, the codec maps to itself; version 0
		// always fails.
		ok( second.GetCodecForVersion( value.asInt(), older ) );
		assertEquals( cookie, older );
		assertEquals( E_FAIL, second.GetCodecForVersion( 0, older ) );

		JIRMAUnknownEnumerator video = JRMASDK.CreateJIRMAUnknownEnumeratorPtr();
		ok( codecs.GetVideoCodecEnum( video ) );
		video.Count( count );
		assertTrue( count.asInt() > 0 );
		ok( video.First( item ) );
		MInteger height = new MInteger( 0 );
		// The modulus gives the width and height steps, both of which must be positive.
		ok( ((JIRMAVideoCodecInfo) item.QueryInterface( "IID_IRMAVideoCodecInfo" )).GetCodecModulus( value, height ) );
		assertTrue( value.asInt() > 0 && height.asInt() > 0 );
	}

	@Test
	public void badIdsIndexesAndHoldersFail()
	{
		JIRMABasicTargetSettings settings = settings();
		MInteger n = new MInteger( 0 );
		// Audience IDs are valid from 0 up to, but not including, ENC_NUM_TARGET_AUDIENCES.
		assertEquals( E_INVALIDARG, settings.AddTargetAudience( JIRMAEncodingSettings.ENC_NUM_TARGET_AUDIENCES ) );
		assertEquals( E_INVALIDARG, settings.AddTargetAudience( -1 ) );
		settings.AddTargetAudience( 0 );
		settings.AddTargetAudience( 1 );
		// With two audiences added, index 2 is out of range.
		assertEquals( E_INVALIDARG, settings.GetNthTargetAudience( 2, n ) );
		assertEquals( E_INVALIDARG, settings.SetAudioContent( JIRMAEncodingSettings.ENC_NUM_AUDIO_CONTENTS ) );
		assertEquals( E_INVALIDARG, settings.SetVideoQuality( JIRMAEncodingSettings.ENC_NUM_VIDEO_QUALITYS ) );
		// A null out-holder gives E_POINTER, not a crash.
		assertEquals( E_POINTER, settings.GetTargetAudienceCount( null ) );

		JIRMATargetAudienceManager manager = (JIRMATargetAudienceManager) engine.QueryInterface( "IID_IRMATargetAudienceManager" );
		// ID 6 is rejected by both the lookup and RestoreDefaults.
		assertEquals( E_INVALIDARG, manager.GetTargetAudienceInfo( 6, JRMASDK.CreateJIRMATargetAudienceInfoPtr() ) );
		assertEquals( E_INVALIDARG, manager.RestoreDefaults( 6 ) );
		JIRMATargetAudienceInfo info = audience( 0 );
		CodecFlavor flavor = new CodecFlavor( "x", 0 );
		assertEquals( E_INVALIDARG, info.GetAudioCodec( 4, 0, flavor ) );
		assertEquals( E_INVALIDARG, info.SetAudioCodec( 0, 2, flavor ) );
		// A video codec without a name is rejected.
		assertEquals( E_INVALIDARG, info.SetVideoCodec( new CodecFlavor( null, 0 ) ) );

		JIRMAClipProperties wrong = JRMASDK.CreateJIRMAClipPropertiesPtr();
		// A clip wrapper pointing at the settings object is refused with E_POINTER.
		wrong.SetPointer( settings.GetPointer() );
		assertEquals( E_POINTER, engine.SetClipProperties( wrong ) );
		// The factory refuses to make engines and returns null.
		assertNull( ((JIRMABuildClassFactory) engine.QueryInterface( "IID_IRMABuildClassFactory" ))
			.CreateInstance( "CLSID_IRMABuildEngine", null ) );
	}
}
