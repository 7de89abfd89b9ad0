/*
 * Immutable live program parsed from one JSON object. LiveProgramApiClient builds list entries
 * with it, and PickupProgram builds its nested program with it.
 */
package jp.solveren.android.sdk.data.api.live;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * 生放送の番組。
 */
public final class LiveProgram {

    private final String id;

    private final String title;

    private final String description;

    private final ProviderType providerType;

    private final int viewCount;

    LiveProgram(String id, String title, String description, ProviderType providerType,
                int viewCount) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.providerType = providerType;
        this.viewCount = viewCount;
    }

    /**
     * id, title, providerType and viewCount are required, and a missing one throws JSONException.
     * A missing description falls back to an empty string instead of failing.
     */
    static LiveProgram fromJson(JSONObject json) throws JSONException {
        // The provider string is upper-cased with Locale.US so "community" maps to COMMUNITY under
        // any device locale. A string matching no constant makes valueOf throw
        // IllegalArgumentException.
        return new LiveProgram(
                json.getString("id"),
                json.getString("title"),
                json.optString("description", ""),
                ProviderType.valueOf(json.getString("providerType").toUpperCase(Locale.US)),
                json.getInt("viewCount"));
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public ProviderType getProviderType() {
        return providerType;
    }

    public int getViewCount() {
        return viewCount;
    }
}
