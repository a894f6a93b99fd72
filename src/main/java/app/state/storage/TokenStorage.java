/*
 * Reads a stored token through the context's TokenProvider, giving null or false when no provider
 * is returned.
 */
package app.state.storage;

import android.content.Context;

public class TokenStorage {

    public static String getStoredToken(Context context) {
        TokenProvider provider = TokenProvider.getInstance(context);
        if (provider == null) return null;
        return provider.getToken();
    }

    public static boolean hasStoredToken(Context context) {
        TokenProvider provider = TokenProvider.getInstance(context);
        // The provider only serves as a null check; the token test uses the static hasToken.
        return provider != null && TokenProvider.hasToken();
    }
}
