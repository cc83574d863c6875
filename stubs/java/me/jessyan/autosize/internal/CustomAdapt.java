// Stand-in for AndroidAutoSize (not served here): CustomAdapt, an Activity or Fragment that gives its own design size.
package me.jessyan.autosize.internal;

public interface CustomAdapt {

    /** Whether getSizeInDp() is the design width (true) or the design height (false). */
    boolean isBaseOnWidth();

    /** The design size in dp; 0 or less means the global design width / height. */
    float getSizeInDp();
}
