package com.pridalio.android.paycologin.external.androidquery.util;

import java.io.ByteArrayOutputStream;

/**
 * Byte stream whose toByteArray can hand back its internal buffer instead of copying it.
 */
public class PredefinedBAOS extends ByteArrayOutputStream{

	public PredefinedBAOS(int size) {
		super(size);
	}
	
	/**
	 * When the buffer is exactly full, the caller gets the live internal array, not a copy, so
	 * later writes change it.
	 */
	public byte[] toByteArray(){
		//return underling buffer if it matches what's needed.
		if(count == buf.length){
			return buf;
		}else{
			return super.toByteArray();
		}
	}
}
