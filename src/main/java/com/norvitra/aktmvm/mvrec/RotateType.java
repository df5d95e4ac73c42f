/*
 * Tells whether a rotation prompt is for starting or for ending recording.
 */
package com.norvitra.aktmvm.mvrec;

public enum RotateType {

	RotateType_startRecording,
	
	RotateType_endRecording

}
