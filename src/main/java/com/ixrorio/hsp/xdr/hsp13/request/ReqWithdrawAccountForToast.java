/*
 * Converts a small request to and from bytes: an optional 4-byte identifier, a header, two
 * strings, an int and one more string. GetLength and GetMaxLength predict sizes, Save writes to a
 * stream or to a trimmed array, and Load reads from a stream or from an array at an offset, all
 * following the same field order. The sub-message flag, read by every one of these methods,
 * decides whether the identifier is part of the bytes.
 */
package com.ixrorio.hsp.xdr.hsp13.request;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class ReqWithdrawAccountForToast implements IMessage
{
	public ReqHeader header = new ReqHeader();
	public String serviceDomain;
	public String oAuthProvider;
	public int gameNo;
	/**
	 * The last field on the wire, so it is read only after every earlier field has been decoded.
	 */
	public String toastNo;

	/**
	 * Written as the first 4 bytes of a top-level message and checked on load.
	 */
	public static final int nMsgID = 79721018;
	private boolean bSubMessageFlag = false;

	public int GetLength () throws XDRException
	{
		int nLength = (bSubMessageFlag) ? 0 : Serializer.GetIntLength (nMsgID);
		nLength += Serializer.GetMessageLength (this.header);
		nLength += Serializer.GetStringLength (this.serviceDomain, "");
		nLength += Serializer.GetStringLength (this.oAuthProvider, "");
		nLength += Serializer.GetIntLength (this.gameNo);
		nLength += Serializer.GetStringLength (this.toastNo, "");
		return nLength;
	}
	/**
	 * The only difference from GetLength is the string terms. Save() depends on this result as its
	 * buffer size.
	 */
	public int GetMaxLength () throws XDRException
	{
		int nMaxLength = (bSubMessageFlag) ? 0 : Serializer.GetIntLength (nMsgID);
		nMaxLength += Serializer.GetMessageLength (this.header);
		nMaxLength += Serializer.GetStringMaxLength (this.serviceDomain, "");
		nMaxLength += Serializer.GetStringMaxLength (this.oAuthProvider, "");
		nMaxLength += Serializer.GetIntLength (this.gameNo);
		nMaxLength += Serializer.GetStringMaxLength (this.toastNo, "");
		return nMaxLength;
	}
	public void Save (OutputStream os) throws IOException, XDRException
	{
		DataOutputStream dosStream = new DataOutputStream (os);
		if (!bSubMessageFlag)
			dosStream.writeInt (nMsgID);
		Serializer.SaveMessage (dosStream, this.header);
		Serializer.SaveString (dosStream, this.serviceDomain, "");
		Serializer.SaveString (dosStream, this.oAuthProvider, "");
		Serializer.SaveInt (dosStream, this.gameNo);
		Serializer.SaveString (dosStream, this.toastNo, "");
	}
	public byte [] Save () throws IOException, XDRException
	{
		// The buffer is sized for the largest encoding, and the trimming below removes whatever is
		// left unused.
		int nMaxLength = GetMaxLength ();
		byte [] aMessageBuffer = new byte [nMaxLength];
		ByteBuffer bbufBuffer = ByteBuffer.wrap (aMessageBuffer);
		if (!bSubMessageFlag)
			bbufBuffer.putInt (nMsgID);
		Serializer.SaveMessage (bbufBuffer, this.header);
		Serializer.SaveString (bbufBuffer, this.serviceDomain, "");
		Serializer.SaveString (bbufBuffer, this.oAuthProvider, "");
		Serializer.SaveInt (bbufBuffer, this.gameNo);
		Serializer.SaveString (bbufBuffer, this.toastNo, "");
		// With nothing left unused, the array is returned without copying. Otherwise, a 40-byte
		// maximum with 31 bytes written, for example, becomes a new 31-byte array.
		if (bbufBuffer.position () == nMaxLength)
			return aMessageBuffer;
		byte [] aMessageSendBuffer = new byte [bbufBuffer.position ()];
		System.arraycopy (aMessageBuffer, 0, aMessageSendBuffer, 0, bbufBuffer.position ());
		return aMessageSendBuffer;
	}
	public void Load (InputStream is) throws IOException, XDRException
	{
		DataInputStream disStream = new DataInputStream (is);
		// When the flag is set, the readInt call is skipped, so the first byte read belongs to the
		// header.
		if (!bSubMessageFlag && nMsgID != disStream.readInt ())
			throw new XDRException ("ReqWithdrawAccountForToast.Load() - Invalid message identifier");
		Serializer.LoadMessage (disStream, this.header);
		this.serviceDomain = Serializer.LoadString (disStream, "");
		this.oAuthProvider = Serializer.LoadString (disStream, "");
		this.gameNo = Serializer.LoadInt (disStream);
		this.toastNo = Serializer.LoadString (disStream, "");
	}
	public int Load (byte [] aMessageBuffer, int nOffset) throws IOException, XDRException
	{
		// Guards the starting position only; it does not check that enough bytes follow for the
		// whole message.
		if (nOffset >= aMessageBuffer.length || nOffset < 0)
			throw new XDRException ("ReqWithdrawAccountForToast.Load() - Invalid value of offset");
		ByteBuffer bbufBuffer = ByteBuffer.wrap (aMessageBuffer);
		bbufBuffer.position (nOffset);
		if (!bSubMessageFlag && nMsgID != bbufBuffer.getInt ())
			throw new XDRException ("ReqWithdrawAccountForToast.Load() - Invalid message identifier");
		Serializer.LoadMessage (bbufBuffer, this.header);
		this.serviceDomain = Serializer.LoadString (bbufBuffer, "");
		this.oAuthProvider = Serializer.LoadString (bbufBuffer, "");
		this.gameNo = Serializer.LoadInt (bbufBuffer);
		this.toastNo = Serializer.LoadString (bbufBuffer, "");
		// The result includes the 4 identifier bytes when the flag is clear, so a caller can add
		// it to nOffset to reach the next item.
		return bbufBuffer.position () - nOffset;
	}
	/**
	 * The flag persists on this object and affects every later call until it is set again.
	 */
	public void SetSubMessageFlag (boolean bSubMessageFlag)
	{
		this.bSubMessageFlag = bSubMessageFlag;
	}
	public boolean GetSubMessageFlag ()
	{
		return this.bSubMessageFlag;
	}
	public int GetID ()
	{
		return nMsgID;
	}
	public String GetName ()
	{
		return "ReqWithdrawAccountForToast";
	}
}
