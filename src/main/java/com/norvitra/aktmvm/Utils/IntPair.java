/*
 * A mutable pair of public ints that can be written with Java serialization.
 */
package com.norvitra.aktmvm.Utils;

import java.io.Serializable;

@SuppressWarnings("serial")
public class IntPair implements Serializable{
	public int primary;
    public int secondary;
}
