/*
 * Checks the static helpers in JRMASDK: running a shell command, locating the native library,
 * building the registration URL and the license queries. It also checks that the assertion helpers
 * print "failed assertion" to standard output only when given false or a failing code.
 */
package com.altarel.jg2encsdk;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilitiesTest
{
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void utilityCallsAnswerFromThisMachine()
	{
		File made = new File( tmp.getRoot(), "made" );
		// The path is single-quoted so the shell keeps it as one argument.
		JRMASDK.runProc( "touch '" + made.getPath() + "'" );
		assertTrue( made.exists() );
		JRMASDK.clearErrno();

		assertTrue( new File( JRMASDK.GetRealDir(), "libjg2encsdk.so" ).isFile() );

		String url = JRMASDK.CreateEregURL( "GET", "a b", "x&y", true );
		assertTrue( url, url.startsWith( "http://localhost/" ) );
		for( String part : new String[] { "GET", "a%20b", "x%26y", "true" } )
			assertTrue( url, url.contains( part ) );
		String unregister = JRMASDK.CreateEregURL( "GET", "a b", "x&y", false );
		assertNotEquals( url, unregister );
		// The register flag is the only part of the URL that changes.
		assertEquals( url.replace( "true", "false" ), unregister );

		assertFalse( JRMASDK.getIsLkeyValid() );
		assertEquals( "", JRMASDK.getSerialNumber() );
	}

	static String printed( Runnable r )
	{
		// Standard output is swapped for a buffer and restored in finally, even if r throws.
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut( new PrintStream( bytes, true ) );
		try { r.run(); } finally { System.setOut( out ); }
		return bytes.toString().trim();
	}

	@Test
	public void assertionsPrintOnlyWhenTheyFail()
	{
		assertEquals( "", printed( () -> JRMASDK.assert_( true ) ) );
		assertEquals( "failed assertion", printed( () -> JRMASDK.assert_( false ) ) );
		assertEquals( "", printed( () -> JRMASDK.rassert( 0 ) ) );
		assertEquals( "", printed( () -> JRMASDK.rassert( 1 ) ) );
		// This is the code the other tests name E_FAIL; 0 and 1 both pass.
		assertEquals( "failed assertion", printed( () -> JRMASDK.rassert( 0x80004005 ) ) );
	}
}
