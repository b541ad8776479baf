/*
 * Stand-in for the Crashlytics crash-reporting kit, which no registry here serves. It reports
 * nothing; it only lets the app's start-up code run.
 */
package com.crashlytics.android;

/**
 * Empty class, unlike the real Crashlytics, which extends Fabric's Kit.
 */
public class Crashlytics {
}
