/*
 * Stand-in for the support library's ActionBarActivity: no registry reached here serves
 * android.support.v7, and QRActivity uses nothing beyond Activity, whose action bar it keeps.
 */
package android.support.v7.app;

import android.app.Activity;

/**
 * Has no getSupportActionBar, unlike the support library's class.
 */
public class ActionBarActivity extends Activity {
}
