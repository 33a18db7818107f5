/*
 * Checks how the wrappers handle pointers. QueryInterface on an engine gives back a wrapper
 * sharing the engine's native pointer for supported IDs, and null for unknown or unsupported ones.
 * A holder that was never filled, or was handed an arbitrary pointer, reports that pointer but
 * answers no interface.
 */
package com.altarel.jg2encsdk;

import static org.junit.Assert.*;

import org.junit.Test;

public class CoreTest
{
	@Test
	public void engineAnswersQueryInterfaceOnTheSameNativeObject()
	{
		JIRMABuildEngine engine = JRMASDK.CreateRMBuildEngine();
		assertNotEquals( 0, engine.GetPointer() );

		JIRMAUnknown sinks = engine.QueryInterface( "IID_IRMAProgressSinkControl" );
		assertTrue( sinks instanceof JIRMAProgressSinkControl );
		assertEquals( engine.GetPointer(), sinks.GetPointer() );
		assertTrue( engine.QueryInterface( "IID_IRMAUnknown" ) instanceof JIRMAUnknown );
		assertNull( engine.QueryInterface( "IID_IRMANoSuch" ) );
		assertNull( engine.QueryInterface( "IID_IRMAClipProperties" ) );
		// Only the IID_-prefixed ID is accepted; the bare interface name gets null.
		assertNull( engine.QueryInterface( "IRMABuildEngine" ) );

		assertEquals( 0, JRMASDK.CreateJIRMAClipPropertiesPtr().GetPointer() );
	}

	@Test
	public void unfilledOrUnknownPointersAnswerNothing()
	{
		JIRMAUnknown unknown = JRMASDK.CreateJIRMAUnknownPtr();
		assertNull( unknown.QueryInterface( "IID_IRMAUnknown" ) );
		unknown.SetPointer( 12345 );
		assertEquals( 12345, unknown.GetPointer() );
		assertNull( unknown.QueryInterface( "IID_IRMAUnknown" ) );
	}
}
