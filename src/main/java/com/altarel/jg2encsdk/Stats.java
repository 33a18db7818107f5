/*
 * Plain data carrier for encoding progress and per-target statistics. The native Init and
 * UpdateFrom methods take a build engine and are synchronized on this Stats object, so the two
 * never run at the same time on one instance. Video, audio and general entries share the AllStats
 * target fields, and the SetBlank methods build their arrays. toString renders the counters and
 * every array that is not null.
 */
package com.altarel.jg2encsdk;

/**
Class to pass statistics via JNI back from the SDK.
*/
public class Stats
{
	public int   	duration;
	public int   	remaining;
	public int	 	total;

	public int		overallPerformance;
	public int		playerCompatibility;
	public boolean	doVideo;
	public boolean	doAudio;
	public int		timeRemaining;

	/**
	 * These are inner (non-static) classes, so each entry must be created through a Stats
	 * instance, as the SetBlank methods do through this.
	 */
	public class AllStats
	{
		public int 		target;
		public int		targetBitrate;
		public boolean 	bc;
		public boolean 	dupeBC;
	}

	public class VideoStatistics extends AllStats
	{
		public float	videoKbps;
		public float	frameRate;
		public int		quality;
		public float	realTimePerformance;
	};

	public VideoStatistics [] vidStats;

	public class AudioStatistics extends AllStats
	{
		public String	codec;
		public float	frequencyResponse;
		public float	realTimePerformance;
	};

	public AudioStatistics [] audStats;

	public class GeneralStatistics extends AllStats
	{
		public String	targetAudience;
		public float	totalBitrate;
		public float	audioBitrate;
		public float	videoBitrate;
		public float	frameRate;
		public float	bufferTime;
	};
	public GeneralStatistics [] genStats;

	/**
	 * Replaces audStats with nStats new entries whose numbers are 0, booleans false and strings
	 * null. A count of 0 gives an empty array, and a negative count throws
	 * NegativeArraySizeException.
	 */
	public void SetBlankAudioStats( int nStats )
	{
		audStats = new AudioStatistics[nStats];
		for( int i  = 0; i < nStats; i++ )
		{
			audStats[i] = new AudioStatistics();
		}
	}

	/**
	 * Works the same way as SetBlankAudioStats, for the general entries.
	 */
	public void SetBlankGeneralStats( int nStats )
	{
		genStats  = new GeneralStatistics[nStats];
		for( int i  = 0; i < nStats; i++ )
		{
			genStats[i] = new GeneralStatistics();
		}
	}

	/**
	 * Works the same way as SetBlankAudioStats, for the video entries.
	 */
	public void SetBlankVideoStats( int nStats )
	{
		vidStats  = new VideoStatistics[nStats];
		for( int i  = 0; i < nStats; i++ )
		{
			vidStats[i] = new VideoStatistics();
		}
	}

    public synchronized native void UpdateFrom( JIRMABuildEngine engine );
    public synchronized native void Init( JIRMABuildEngine engine );

	public String toString()
	{
		String s = "";

		// overallPerformance, playerCompatibility, doVideo, doAudio and timeRemaining are not part
		// of the output.
		s +=  "Duration:  " + String.valueOf( duration  ) + "\n";
		s +=  "Remaining:  " + String.valueOf( remaining  ) + "\n";
		s +=  "Total:  " + String.valueOf( total  ) + "\n";

		// Each section is skipped while its array is null; an empty array still prints the
		// heading.
		if( audStats != null )
		{
			s +=  "Audio Statistics" + "\n";
			for( int i = 0; i < audStats.length; i++ )
			{
				s += "   Target      : " + String.valueOf( audStats[i].target ) +"\n";
				s += "   Targ Bitrt : " + String.valueOf( audStats[i].targetBitrate ) +"\n";
				s += "   BC         : " + String.valueOf( audStats[i].bc ) +"\n";
				s += "   Dupe BC    : " + String.valueOf( audStats[i].dupeBC ) +"\n";
				// A null codec is printed as the text null, because String.valueOf(Object) is the
				// overload chosen here.
				s += "   Codec      : " + String.valueOf( audStats[i].codec ) +"\n";
				s += "   Response   : " + String.valueOf( audStats[i].frequencyResponse ) +"\n";
				s += "   Performance: " + String.valueOf( audStats[i].realTimePerformance ) +"\n";
			}
		}
		if( vidStats != null )
		{
			s +=  "Video Statistics" + "\n";
			for( int i = 0; i < vidStats.length; i++ )
			{
				s += "   Target      : " + String.valueOf( vidStats[i].target ) +"\n";
				s += "   Targ Bitrt : " + String.valueOf( vidStats[i].targetBitrate ) +"\n";
				s += "   BC         : " + String.valueOf( vidStats[i].bc ) +"\n";
				s += "   Dupe BC    : " + String.valueOf( vidStats[i].dupeBC ) +"\n";
				s += "   Kbps       : " + String.valueOf( vidStats[i].videoKbps ) +"\n";
				s += "   Frame rate : " + String.valueOf( vidStats[i].frameRate ) +"\n";
				s += "   Quality    : " + String.valueOf( vidStats[i].quality ) +"\n";
				s += "   Performance: " + String.valueOf( vidStats[i].realTimePerformance ) +"\n";
			}
		}
		if( genStats != null )
		{
			s +=  "General Statistics" + "\n";
			for( int i = 0; i < genStats.length; i++ )
			{
				// General entries print only the shared AllStats fields and targetAudience; their
				// bitrate, frame-rate and buffer fields are left out.
				s += "   Target      : " + String.valueOf( genStats[i].target ) +"\n";
				s += "   Targ Bitrt : " + String.valueOf( genStats[i].targetBitrate ) +"\n";
				s += "   BC         : " + String.valueOf( genStats[i].bc ) +"\n";
				s += "   Dupe BC    : " + String.valueOf( genStats[i].dupeBC ) +"\n";
				s += "   target     : " + String.valueOf( genStats[i].targetAudience  ) +"\n";
			}
		}

		return s;
	}
}
