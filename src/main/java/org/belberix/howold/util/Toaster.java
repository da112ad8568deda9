/*
 * Shows a short toast through the stored application context, so callers need no Context of their
 * own.
 */
package org.belberix.howold.util;

import android.widget.Toast;

import org.belberix.howold.ApplicationContext;

public class Toaster {
    public static void show(String text) {
        Toast.makeText(ApplicationContext.appContext, text, Toast.LENGTH_SHORT).show();
    }
}
