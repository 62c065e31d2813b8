// Stand-in for the Crashlytics kit, which no registry serves: a plain object that reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
