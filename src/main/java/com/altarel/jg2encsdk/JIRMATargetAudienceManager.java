/*
 * Fetches a target audience's settings by ID into a caller-supplied info object, or restores that
 * audience's defaults.
 */
package com.altarel.jg2encsdk;

public interface JIRMATargetAudienceManager extends JIRMAUnknown
{
	int	GetTargetAudienceInfo( int targetAudienceID, JIRMATargetAudienceInfo info );
	int	RestoreDefaults		 ( int targetAudienceID );
}
