// Stand-in for ExoPlayer 2.10's DefaultExtractorsFactory (obfuscated m2.e_2); a() is an unidentified setter whose
// result the code discards (no-op).
package m2;

public final class e_2 {
    public e_2() {
    }

    public e_2 a() {
        return this;
    }
}
