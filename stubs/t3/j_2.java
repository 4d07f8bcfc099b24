// Stand-in for ExoPlayer 2.10's TrackSelectionArray (obfuscated t3.j_2): only a parameter type of onTracksChanged.
package t3;

public final class j_2 {
}
