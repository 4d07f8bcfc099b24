// Stand-in for ExoPlayer 2.10's Timeline (obfuscated f2.l0_2): only a parameter type of onTimelineChanged.
package f2;

public abstract class l0_2 {
}
