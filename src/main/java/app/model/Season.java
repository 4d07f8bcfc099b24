package app.model;

/** A season row: its number and how many episodes it has. */
public class Season {
    public int number;
    public int episodeCount;

    public Season(int number, int episodeCount) {
        this.number = number;
        this.episodeCount = episodeCount;
    }
}
