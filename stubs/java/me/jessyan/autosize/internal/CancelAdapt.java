// Stand-in for AndroidAutoSize (not served here): CancelAdapt, marks an Activity or Fragment that keeps the system density.
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
