// Stand-in for the Crashlytics crash-reporting kit: exists so that Fabric.with(context, new Crashlytics())
// compiles and runs; it reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
