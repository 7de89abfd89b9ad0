// Stand-in for the Play games status codes: the one the games stand-ins report.
package com.google.android.gms.games;

public final class GamesStatusCodes {
    public static final int STATUS_OK = 0;
}
