package app.state.storage;

import android.content.Context;

public class TokenStorage {

    public static String getStoredToken(Context context) {
        TokenProvider eventListener = TokenProvider.getInstance(context);
        if (eventListener == null) return null;
        return eventListener.getToken();
    }

    public static boolean hasStoredToken(Context context) {
        TokenProvider eventListener = TokenProvider.getInstance(context);
        // hasToken is static; the instance only gates it, so a null provider yields false.
        return eventListener != null && TokenProvider.hasToken();
    }
}
