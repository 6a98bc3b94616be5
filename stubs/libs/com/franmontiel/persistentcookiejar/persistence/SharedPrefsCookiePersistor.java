// Stands in for PersistentCookieJar's SharedPrefsCookiePersistor
// (com.franmontiel.persistentcookiejar.persistence), which no registry serves: keeps cookies in the
// SharedPreferences file "CookiePersistence", one entry per cookie, its fields joined by tabs.
package com.franmontiel.persistentcookiejar.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

public class SharedPrefsCookiePersistor {

    private final SharedPreferences preferences;

    public SharedPrefsCookiePersistor(Context context) {
        preferences = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE);
    }

    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>();
        for (Object value : preferences.getAll().values()) {
            String[] f = ((String) value).split("\t", -1);
            Cookie.Builder builder = new Cookie.Builder().name(f[0]).value(f[1])
                    .expiresAt(Long.parseLong(f[2])).path(f[4]);
            if (Boolean.parseBoolean(f[7])) {
                builder.hostOnlyDomain(f[3]);
            } else {
                builder.domain(f[3]);
            }
            if (Boolean.parseBoolean(f[5])) {
                builder.secure();
            }
            if (Boolean.parseBoolean(f[6])) {
                builder.httpOnly();
            }
            cookies.add(builder.build());
        }
        return cookies;
    }

    public void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = preferences.edit();
        for (Cookie cookie : cookies) {
            // The library stores each cookie Java-serialized and hex-encoded instead, so entries
            // written by one cannot be read by the other, though both use the same file and the
            // same keys.
            editor.putString(key(cookie), cookie.name() + "\t" + cookie.value() + "\t" + cookie.expiresAt()
                    + "\t" + cookie.domain() + "\t" + cookie.path() + "\t" + cookie.secure()
                    + "\t" + cookie.httpOnly() + "\t" + cookie.hostOnly());
        }
        editor.apply();
    }

    public void removeAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = preferences.edit();
        for (Cookie cookie : cookies) {
            editor.remove(key(cookie));
        }
        editor.apply();
    }

    private static String key(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name();
    }
}
