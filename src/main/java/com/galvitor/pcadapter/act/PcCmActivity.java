/*
 * Empty subclass of PcBase that adds no behavior of its own.
 */
package com.galvitor.pcadapter.act;

public class PcCmActivity extends PcBase {
}
