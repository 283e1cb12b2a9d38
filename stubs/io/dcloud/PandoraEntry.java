package io.dcloud;

import android.app.Activity;

/**
 * Stand-in for the main screen of the app's web runtime, a host program that no registry serves:
 * a plain Activity, so that the splash has a screen to open.
 */
public class PandoraEntry extends Activity {
}
