package com.quavoto.inhaler;

/**
 * Genre ids as plain ints. The values are not contiguous (there is no 20), so don't index arrays
 * by them or assume a range.
 */
public class Genres {
    public final static int GENRE_ROCK=1;
    public final static int GENRE_POP=2;
    public final static int GENRE_RAP_HIPHOP=3;
    public final static int GENRE_EASY_LISTENING=4;
    public final static int GENRE_DANCE_HOUSE=5;
    public final static int GENRE_INSTRUMENTAL=6;
    public final static int GENRE_METAL=7;
    public final static int GENRE_DUBSTEP=8;
    public final static int GENRE_JAZZ_BLUES=9;
    public final static int GENRE_DRUM_N_BASS=10;
    public final static int GENRE_TRANCE=11;
    public final static int GENRE_CHANSON=12;
    public final static int GENRE_ETHNIC=13;
    public final static int GENRE_ACOUSTIC_VOCAL=14;
    public final static int GENRE_REGGAE=15;
    public final static int GENRE_CLASSICAL=16;
    public final static int GENRE_INDIE_POP=17;
    public final static int GENRE_OTHER=18;
    public final static int GENRE_SPEECH=19;
    public final static int GENRE_ALTERNATIVE=21;
    public final static int GENRE_ELECTROPOP_DISCO=22;
}
