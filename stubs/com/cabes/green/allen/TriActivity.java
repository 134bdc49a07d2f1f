// Stand-in for the com.cabes keep-alive SDK's TriActivity: a plain activity with no content of its own.
package com.cabes.green.allen;

import android.app.Activity;

public class TriActivity extends Activity {
}
