/*
 * Two boolean constants, implicitly static final and inlined wherever read.
 */
package com.dorredex.montezuma2.idreamsky;

public interface Defence {

	boolean DEFENCE=false;

    boolean ANDROID_DEFENCE=true;

}
