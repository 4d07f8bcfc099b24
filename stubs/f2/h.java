// Stand-in for ExoPlayer 2.10's ExoPlaybackException (obfuscated f2.h): the error handed to onPlayerError.
package f2;

public final class h extends Exception {
    public h(Throwable cause) {
        super(cause);
    }
}
