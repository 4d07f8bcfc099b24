// Stand-in for ExoPlayer 2.10's DefaultHlsExtractorFactory (obfuscated i3.c_2).
package i3;

public final class c_2 {
    public c_2() {
    }
}
