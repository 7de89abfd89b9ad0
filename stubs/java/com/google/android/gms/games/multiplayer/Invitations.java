// Stand-in for the Play games invitations API: the inbox screen's intent.
package com.google.android.gms.games.multiplayer;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class Invitations {
    public Intent getInvitationInboxIntent(GoogleApiClient client) {
        client.accountName();
        return new Intent("com.google.android.gms.games.SHOW_INVITATIONS");
    }
}
