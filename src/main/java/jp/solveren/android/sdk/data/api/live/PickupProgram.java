/*
 * Pickup feature parsed from JSON: its own id and title, plus a LiveProgram read from the nested
 * "program" object.
 */
package jp.solveren.android.sdk.data.api.live;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 特集の番組。特集の見出しと、その生放送の番組を持つ。
 */
public final class PickupProgram {

    private final String id;

    private final String title;

    private final LiveProgram program;

    PickupProgram(String id, String title, LiveProgram program) {
        this.id = id;
        this.title = title;
        this.program = program;
    }

    static PickupProgram fromJson(JSONObject json) throws JSONException {
        // A missing field, including one inside the nested program, throws JSONException, which
        // getPickup turns into InvalidResponseException.
        return new PickupProgram(json.getString("id"), json.getString("title"),
                LiveProgram.fromJson(json.getJSONObject("program")));
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public LiveProgram getProgram() {
        return program;
    }
}
