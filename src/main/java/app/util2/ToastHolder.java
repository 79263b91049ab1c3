/*
 * Keeps at most one current toast, cancelling the stored one before replacing it.
 */
package app.util2;

import android.widget.Toast;

public class ToastHolder {
    public static Toast toast;

    public static void replaceToast(final Toast newToast) {
        if (toast != null) toast.cancel();
        toast = newToast;
    }
}
