/*
 * ApiClient2 callback with empty bodies, so a request can be sent while both its response and its
 * failure are dropped.
 */
package app.listeners;

import common.ApiClient2;

public final class EmptyCallback implements ApiClient2.ApiCallback {
    @Override
    public final void onFailure(int errorCode, String errorMessage) {
    }

    @Override
    public final void onResponse(int requestId, String response) {
    }
}
