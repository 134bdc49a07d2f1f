/*
 * Empty subclass of TriActivity, extended by the Pc activities in this package.
 */
package com.galvitor.pcadapter.act;

import com.cabes.green.allen.TriActivity;

public class PcBase extends TriActivity {
}
