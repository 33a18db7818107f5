/*
 * Runs one full encode on a single build engine. It fills the engine's clip properties and target
 * settings through empty holders, sets the first pin to 22050 Hz, 16-bit mono, and attaches a
 * progress sink that prints. It then sends ten generated PCM blocks between PrepareToEncode and
 * DoneEncoding, and finally prints Stats read from the engine. Settings and sinks must be in place
 * before PrepareToEncode, and Encode only works after it.
 */
import com.altarel.jg2encsdk.*;

/**
 * Encodes one second of a generated 440 Hz tone into OUTPUT, titled TITLE, and prints the progress and
 * the statistics. Run from the project folder after `mvn -B test`:
 * java -cp target/classes -Djava.library.path=target/native examples/EncodeClip.java OUTPUT TITLE
 */
public class EncodeClip
{
	public static void main( String[] args )
	{
		if( args.length != 2 )
		{
			System.err.println( "usage: EncodeClip OUTPUT TITLE" );
			System.exit( 2 );
		}
		JIRMABuildEngine engine = JRMASDK.CreateRMBuildEngine();

		JIRMAClipProperties clip = JRMASDK.CreateJIRMAClipPropertiesPtr();
		engine.GetClipProperties( clip );
		clip.SetOutputFilename( args[0] );
		clip.SetTitle( args[1] );

		JIRMABasicTargetSettings settings = JRMASDK.CreateJIRMABasicTargetSettingsPtr();
		engine.GetTargetSettings( settings );
		settings.AddTargetAudience( JIRMAEncodingSettings.ENC_TARGET_56_MODEM );
		settings.SetAudioContent( JIRMAEncodingSettings.ENC_AUDIO_CONTENT_MUSIC );

		// the pins come audio first, then video
		JIRMAUnknownEnumerator pins = JRMASDK.CreateJIRMAUnknownEnumeratorPtr();
		JIRMAUnknown first = JRMASDK.CreateJIRMAUnknownPtr();
		engine.GetPinEnumerator( pins );
		pins.First( first );
		JIRMAInputPin audio = (JIRMAInputPin) first.QueryInterface( "IID_IRMAInputPin" );
		JIRMAAudioInputPinProperties props = JRMASDK.CreateJIRMAAudioInputPinPropertiesPtr();
		audio.GetPinProperties( props );
		props.SetSampleRate( 22050 );
		props.SetSampleSize( 16 );
		props.SetNumChannels( 1 );

		((JIRMAProgressSinkControl) engine.QueryInterface( "IID_IRMAProgressSinkControl" )).AddSink( new JIRMAProgressSink()
		{
			public int SetProgress( int progress ) { System.out.println( "progress: " + progress + "%" ); return 0; }
			public int NotifyStart() { System.out.println( "encoding started" ); return 0; }
			public int NotifyFinish() { System.out.println( "encoding finished" ); return 0; }
		} );

		JRMASDK.rassert( engine.PrepareToEncode() );
		// One sample object is reused for every block, and each SetBuffer replaces its bytes.
		JIRMAMediaSample sample = (JIRMAMediaSample) ((JIRMABuildClassFactory) engine.QueryInterface( "IID_IRMABuildClassFactory" ))
			.CreateInstance( "CLSID_IRMAMediaSample", null ).QueryInterface( "IID_IRMAMediaSample" );
		MInteger size = new MInteger( 0 );
		((JIRMAAudioInputPin) first.QueryInterface( "IID_IRMAAudioInputPin" )).GetSuggestedInputSize( size );
		// t is declared outside the block loop, so the phase carries on from block to block. The
		// pin test expects 4410 suggested bytes for these settings: 2205 samples, or 0.1 s, so ten
		// blocks make one second.
		for( int block = 0, t = 0; block < 10; block++ )
		{
			byte[] pcm = new byte[size.asInt()];
			for( int i = 0; i < pcm.length; i += 2, t++ )
			{
				short v = (short) ( 8000 * Math.sin( 2 * Math.PI * 440 * t / 22050 ) );
				// The low byte goes first, giving 16-bit little-endian PCM. For example, 7982
				// (0x1F2E) is stored as 0x2E, 0x1F.
				pcm[i] = (byte) v;
				pcm[i + 1] = (byte) ( v >> 8 );
			}
			sample.SetBuffer( pcm, pcm.length );
			// rassert only prints "failed assertion" on a failing code, and the run carries on.
			JRMASDK.rassert( audio.Encode( sample ) );
		}
		JRMASDK.rassert( engine.DoneEncoding() );

		Stats stats = new Stats();
		stats.UpdateFrom( engine );
		System.out.print( stats );
	}
}
