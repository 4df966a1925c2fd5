/*
 * Declares a single callback, transferred, that receives one long value.
 */
package com.jg.zz.util;

public interface MyListener {

	
	public void transferred(long l);
}
