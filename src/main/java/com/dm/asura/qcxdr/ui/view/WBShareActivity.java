/*
 * Declares an activity with no members, relying entirely on platform Activity defaults.
 */
package com.dm.asura.qcxdr.ui.view;

import android.app.Activity;

public class WBShareActivity extends Activity {
}
