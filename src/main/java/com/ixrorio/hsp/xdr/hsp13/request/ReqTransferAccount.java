/*
 * Reads and writes a request whose byte layout is an optional 4-byte identifier, a header, an int,
 * a long, two strings, a nested message and a final string. All six sizing, saving and loading
 * methods follow that same order, and the sub-message flag controls the identifier for each of
 * them. Because a nested message sits between strings, a change to its encoding shifts where the
 * trailing string is found.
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

public class ReqTransferAccount implements IMessage
{
	public ReqHeader header = new ReqHeader();
	public int gameNo;
	public long memberNo;
	public String transferKey;
	public String endpoint;
	/**
	 * biData is written between endpoint and reserved, so reserved can only be read after the
	 * nested message has been fully decoded.
	 */
	public ToastLoginReqBiData biData = new ToastLoginReqBiData();
	public String reserved;

	/**
	 * Checked on load against the leading int; a wrong value raises XDRException before the header
	 * is read.
	 */
	public static final int nMsgID = 136760362;
	/**
	 * When true, this message carries no identifier of its own, so the enclosing data must say
	 * what it is.
	 */
	private boolean bSubMessageFlag = false;

	public int GetLength () throws XDRException
	{
		int nLength = (bSubMessageFlag) ? 0 : Serializer.GetIntLength (nMsgID);
		nLength += Serializer.GetMessageLength (this.header);
		nLength += Serializer.GetIntLength (this.gameNo);
		nLength += Serializer.GetLongLength (this.memberNo);
		nLength += Serializer.GetStringLength (this.transferKey, "");
		nLength += Serializer.GetStringLength (this.endpoint, "");
		nLength += Serializer.GetMessageLength (this.biData);
		nLength += Serializer.GetStringLength (this.reserved, "");
		return nLength;
	}
	/**
	 * Save() allocates exactly this many bytes. Nested messages use the same length call as
	 * GetLength, so only the string terms can make this larger than the real size.
	 */
	public int GetMaxLength () throws XDRException
	{
		int nMaxLength = (bSubMessageFlag) ? 0 : Serializer.GetIntLength (nMsgID);
		nMaxLength += Serializer.GetMessageLength (this.header);
		nMaxLength += Serializer.GetIntLength (this.gameNo);
		nMaxLength += Serializer.GetLongLength (this.memberNo);
		nMaxLength += Serializer.GetStringMaxLength (this.transferKey, "");
		nMaxLength += Serializer.GetStringMaxLength (this.endpoint, "");
		nMaxLength += Serializer.GetMessageLength (this.biData);
		nMaxLength += Serializer.GetStringMaxLength (this.reserved, "");
		return nMaxLength;
	}
	public void Save (OutputStream os) throws IOException, XDRException
	{
		// The stream wrapper is left open, so a caller can keep writing to the same OutputStream
		// after this message.
		DataOutputStream dosStream = new DataOutputStream (os);
		if (!bSubMessageFlag)
			dosStream.writeInt (nMsgID);
		Serializer.SaveMessage (dosStream, this.header);
		Serializer.SaveInt (dosStream, this.gameNo);
		Serializer.SaveLong (dosStream, this.memberNo);
		Serializer.SaveString (dosStream, this.transferKey, "");
		Serializer.SaveString (dosStream, this.endpoint, "");
		Serializer.SaveMessage (dosStream, this.biData);
		Serializer.SaveString (dosStream, this.reserved, "");
	}
	public byte [] Save () throws IOException, XDRException
	{
		int nMaxLength = GetMaxLength ();
		byte [] aMessageBuffer = new byte [nMaxLength];
		ByteBuffer bbufBuffer = ByteBuffer.wrap (aMessageBuffer);
		if (!bSubMessageFlag)
			bbufBuffer.putInt (nMsgID);
		Serializer.SaveMessage (bbufBuffer, this.header);
		Serializer.SaveInt (bbufBuffer, this.gameNo);
		Serializer.SaveLong (bbufBuffer, this.memberNo);
		Serializer.SaveString (bbufBuffer, this.transferKey, "");
		Serializer.SaveString (bbufBuffer, this.endpoint, "");
		Serializer.SaveMessage (bbufBuffer, this.biData);
		Serializer.SaveString (bbufBuffer, this.reserved, "");
		// Returns the backing array directly only when it is full. For example, a 90-byte maximum
		// with 72 bytes written returns a fresh 72-byte copy.
		if (bbufBuffer.position () == nMaxLength)
			return aMessageBuffer;
		byte [] aMessageSendBuffer = new byte [bbufBuffer.position ()];
		System.arraycopy (aMessageBuffer, 0, aMessageSendBuffer, 0, bbufBuffer.position ());
		return aMessageSendBuffer;
	}
	public void Load (InputStream is) throws IOException, XDRException
	{
		DataInputStream disStream = new DataInputStream (is);
		// Short-circuit evaluation means the identifier is read only for a top-level message,
		// keeping the stream aligned with what Save wrote.
		if (!bSubMessageFlag && nMsgID != disStream.readInt ())
			throw new XDRException ("ReqTransferAccount.Load() - Invalid message identifier");
		Serializer.LoadMessage (disStream, this.header);
		this.gameNo = Serializer.LoadInt (disStream);
		this.memberNo = Serializer.LoadLong (disStream);
		this.transferKey = Serializer.LoadString (disStream, "");
		this.endpoint = Serializer.LoadString (disStream, "");
		Serializer.LoadMessage (disStream, this.biData);
		this.reserved = Serializer.LoadString (disStream, "");
	}
	public int Load (byte [] aMessageBuffer, int nOffset) throws IOException, XDRException
	{
		// A negative offset, an offset equal to the length, or any offset into an empty array is
		// refused before a ByteBuffer is created.
		if (nOffset >= aMessageBuffer.length || nOffset < 0)
			throw new XDRException ("ReqTransferAccount.Load() - Invalid value of offset");
		ByteBuffer bbufBuffer = ByteBuffer.wrap (aMessageBuffer);
		bbufBuffer.position (nOffset);
		if (!bSubMessageFlag && nMsgID != bbufBuffer.getInt ())
			throw new XDRException ("ReqTransferAccount.Load() - Invalid message identifier");
		Serializer.LoadMessage (bbufBuffer, this.header);
		this.gameNo = Serializer.LoadInt (bbufBuffer);
		this.memberNo = Serializer.LoadLong (bbufBuffer);
		this.transferKey = Serializer.LoadString (bbufBuffer, "");
		this.endpoint = Serializer.LoadString (bbufBuffer, "");
		Serializer.LoadMessage (bbufBuffer, this.biData);
		this.reserved = Serializer.LoadString (bbufBuffer, "");
		// Lets a caller that reads several messages from one array advance by the exact amount
		// this one took.
		return bbufBuffer.position () - nOffset;
	}
	/**
	 * Must be set before calling GetLength, Save or Load, since each reads it once at its start.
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
		return "ReqTransferAccount";
	}
}
