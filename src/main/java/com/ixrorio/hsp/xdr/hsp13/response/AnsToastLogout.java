/*
 * Serializes a short response made of an optional int identifier, the nested header message and
 * one string, returnMessage, and every length, save and load method follows that order. Setting
 * the sub-message flag drops the identifier from both writing and reading, so sender and receiver
 * must agree on the flag before Save or Load is called.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class AnsToastLogout implements IMessage {

	public static final int nMsgID = 120897802;
	public String returnMessage;

	public AnsHeader header;

	private boolean bSubMessageFlag;

	/**
	 * Only the header is allocated; returnMessage starts null and holds whatever the caller sets
	 * or Load assigns.
	 */
	public AnsToastLogout() {
		header = new AnsHeader();
		bSubMessageFlag = false;
	}

	public int GetLength() throws XDRException {
		int l = 0;
		if (!bSubMessageFlag) {
			l += Serializer.GetIntLength(nMsgID);
		}
		l += Serializer.GetMessageLength(header);
		l += Serializer.GetStringLength(returnMessage, "");
		return l;
	}

	/**
	 * Used by the byte-array Save as its buffer size, so it has to cover the longest returnMessage
	 * the serializer may emit.
	 */
	public int GetMaxLength() throws XDRException {
		int ml = 0;
		if (!bSubMessageFlag) {
			ml += Serializer.GetIntLength(nMsgID);
		}
		ml += Serializer.GetMessageLength(header);
		ml += Serializer.GetStringMaxLength(returnMessage, "");
		return ml;
	}

	public void Save(OutputStream w) throws IOException, XDRException {
		DataOutputStream dos = new DataOutputStream(w);
		if (!bSubMessageFlag) {
			dos.writeInt(nMsgID);
		}
		Serializer.SaveMessage(dos, header);
		Serializer.SaveString(dos, returnMessage, "");
	}

	/**
	 * Sizes a buffer from GetMaxLength, writes into it, then returns either the whole buffer or a
	 * copy cut to the bytes written.
	 */
	public byte[] Save() throws IOException, XDRException {
		int bytearraysize = GetMaxLength();
		byte[] buffer = new byte[bytearraysize];
		ByteBuffer bb = ByteBuffer.wrap(buffer);
		if (!bSubMessageFlag) {
			bb.putInt(nMsgID);
		}
		Serializer.SaveMessage(bb, header);
		Serializer.SaveString(bb, returnMessage, "");
		if (bb.position() != bytearraysize) {
			byte[] temparray = new byte[bb.position()];
			System.arraycopy(buffer, 0, temparray, 0, bb.position());
			return temparray;
		} else {
			return buffer;
		}
	}

	/**
	 * Unlike the byte-array overload, this reads from the stream's current position with no offset
	 * check; a wrong identifier throws before header or returnMessage change.
	 */
	public void Load(InputStream r) throws IOException, XDRException {
		DataInputStream dis = new DataInputStream(r);
		// Read Message identifier
		if (!bSubMessageFlag && (nMsgID != dis.readInt())) {
			throw new XDRException(
					"AnsToastLogout.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(dis, header);
		returnMessage = Serializer.LoadString(dis, "");
	}

	public int Load(byte[] src, int offset) throws IOException, XDRException {
		if (offset >= src.length || offset < 0) {
			throw new XDRException(
					"AnsToastLogout.Load() - Invalid value of offset");
		}
		ByteBuffer bb = ByteBuffer.wrap(src);
		bb.position(offset);
		// Without the flag, the four bytes at offset must equal nMsgID; with it, parsing starts
		// directly at the header.
		if (!bSubMessageFlag && (nMsgID != bb.getInt())) {
			throw new XDRException(
					"AnsToastLogout.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(bb, header);
		returnMessage = Serializer.LoadString(bb, "");
		// The distance from the starting offset is the size of this message inside src.
		return (bb.position() - offset);
	}

	public void SetSubMessageFlag(boolean sm) {
		bSubMessageFlag = sm;
	}

	public boolean GetSubMessageFlag() {
		return bSubMessageFlag;
	}

	public int GetID() {
		return nMsgID;
	}

	public String GetName() {
		return "AnsToastLogout";
	}
}
