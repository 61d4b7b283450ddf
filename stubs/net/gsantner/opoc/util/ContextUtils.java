/*
 * Stand-in for opoc's ContextUtils (net.gsantner.opoc, a copy-in helper library that no
 * registry serves): context helpers, only the members this app calls.
 */
package net.gsantner.opoc.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class ContextUtils {
    protected Context _context;

    public ContextUtils(Context context) {
        _context = context;
    }

    public Context context() {
        return _context;
    }

    /** Frees the held context, so that this helper keeps no activity alive. */
    public void freeContextRef() {
        _context = null;
    }

    /**
     * Sets the language of the app's resources: "" keeps the device language, else a language tag
     * such as "de" or "pt-BR" (also "pt_BR").
     */
    @SuppressWarnings("deprecation")
    public void setAppLanguage(String androidLocaleString) {
        Locale locale = androidLocaleString == null || androidLocaleString.isEmpty()
                ? Locale.getDefault() : Locale.forLanguageTag(androidLocaleString.replace('_', '-'));
        Configuration config = _context.getResources().getConfiguration();
        config.setLocale(locale);
        _context.getResources().updateConfiguration(config, null);
    }
}
