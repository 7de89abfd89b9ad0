/*
 * Provider kind sent as provider_type. LiveProgram.fromJson maps response strings back by
 * upper-casing them to the constant name.
 */
package jp.solveren.android.sdk.data.api.live;

/**
 * 番組の提供元の種別。
 */
public enum ProviderType {
    CHANNEL("channel"),
    COMMUNITY("community");

    private final String value;

    ProviderType(String value) {
        this.value = value;
    }

    /**
     * @return APIに送る値
     */
    public String getValue() {
        return value;
    }
}
