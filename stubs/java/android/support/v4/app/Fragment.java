/*
 * Stands for the old support library's android.support.v4.app.Fragment, which arouter-api 1.5.2
 * tests route targets against (instanceof) to hand them the postcard's extras. The support library
 * is not served here and no class of this app extends it: the app's androidx fragments take their
 * arguments from their callers (SingleFragmentActivity), so the check only has to resolve.
 */
package android.support.v4.app;

import android.os.Bundle;

public class Fragment {
    private Bundle arguments;

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }
}
