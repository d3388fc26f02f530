/*
 * Serializes a request made of a header, two strings, an int and three more strings, with an
 * optional leading 4-byte identifier. The size methods, both Save methods and both Load methods
 * visit these fields in one shared order, and that sequence alone defines the byte layout. The
 * sub-message flag decides for all of them whether the identifier is present, so it must match
 * between writer and reader.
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

public class ReqToastWithdrawAccount implements IMessage
{
	/**
	 * The header is the only nested message here. It is built with the object, so Load fills this
	 * instance and the caller does not have to supply one.
	 */
	public ReqHeader header = new ReqHeader();
	public String serviceDomain;
	public String oAuthProvider;
	public int gameNo;
	public String clientID;
	public String clientUUID;
	public String token;

	/**
	 * Compared against the first 4 bytes on load; a mismatch throws before any field is assigned.
	 */
	public static final int nMsgID = 257179098;
	private boolean bSubMessageFlag = false;

	/**
	 * Sums the encoded size of each field in save order; only the identifier term depends on the
	 * flag.
	 */
	public int GetLength () throws XDRException
	{
		int nLength = (bSubMessageFlag) ? 0 : Serializer.GetIntLength (nMsgID);
		nLength += Serializer.GetMessageLength (this.header);
		nLength += Serializer.GetStringLength (this.serviceDomain, "");
		nLength += Serializer.GetStringLength (this.oAuthProvider, "");
		nLength += Serializer.GetIntLength (this.gameNo);
		nLength += Serializer.GetStringLength (this.clientID, "");
		nLength += Serializer.GetStringLength (this.clientUUID, "");
		nLength += Serializer.GetStringLength (this.token, "");
		return nLength;
	}
	/**
	 * Save() uses this sum as its buffer capacity, so a new string field needs a max-size term
	 * here as well as a save step.
	 */
	public int GetMaxLength () throws XDRException
	{
		int nMaxLength = (bSubMessageFlag) ? 0 : Serializer.GetIntLength (nMsgID);
		nMaxLength += Serializer.GetMessageLength (this.header);
		nMaxLength += Serializer.GetStringMaxLength (this.serviceDomain, "");
		nMaxLength += Serializer.GetStringMaxLength (this.oAuthProvider, "");
		nMaxLength += Serializer.GetIntLength (this.gameNo);
		nMaxLength += Serializer.GetStringMaxLength (this.clientID, "");
		nMaxLength += Serializer.GetStringMaxLength (this.clientUUID, "");
		nMaxLength += Serializer.GetStringMaxLength (this.token, "");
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
		Serializer.SaveString (dosStream, this.clientID, "");
		Serializer.SaveString (dosStream, this.clientUUID, "");
		Serializer.SaveString (dosStream, this.token, "");
	}
	public byte [] Save () throws IOException, XDRException
	{
		// Sizing from the maximum lets a single allocation hold the message before the real length
		// is known.
		int nMaxLength = GetMaxLength ();
		byte [] aMessageBuffer = new byte [nMaxLength];
		ByteBuffer bbufBuffer = ByteBuffer.wrap (aMessageBuffer);
		if (!bSubMessageFlag)
			bbufBuffer.putInt (nMsgID);
		Serializer.SaveMessage (bbufBuffer, this.header);
		Serializer.SaveString (bbufBuffer, this.serviceDomain, "");
		Serializer.SaveString (bbufBuffer, this.oAuthProvider, "");
		Serializer.SaveInt (bbufBuffer, this.gameNo);
		Serializer.SaveString (bbufBuffer, this.clientID, "");
		Serializer.SaveString (bbufBuffer, this.clientUUID, "");
		Serializer.SaveString (bbufBuffer, this.token, "");
		// Skips the copy when no space is left unused; otherwise trims, so a capacity of 64 with
		// 50 bytes written gives a 50-byte result.
		if (bbufBuffer.position () == nMaxLength)
			return aMessageBuffer;
		byte [] aMessageSendBuffer = new byte [bbufBuffer.position ()];
		System.arraycopy (aMessageBuffer, 0, aMessageSendBuffer, 0, bbufBuffer.position ());
		return aMessageSendBuffer;
	}
	public void Load (InputStream is) throws IOException, XDRException
	{
		DataInputStream disStream = new DataInputStream (is);
		// With the flag set, readInt is skipped entirely, so the stream must start directly at the
		// header.
		if (!bSubMessageFlag && nMsgID != disStream.readInt ())
			throw new XDRException ("ReqToastWithdrawAccount.Load() - Invalid message identifier");
		Serializer.LoadMessage (disStream, this.header);
		this.serviceDomain = Serializer.LoadString (disStream, "");
		this.oAuthProvider = Serializer.LoadString (disStream, "");
		this.gameNo = Serializer.LoadInt (disStream);
		this.clientID = Serializer.LoadString (disStream, "");
		this.clientUUID = Serializer.LoadString (disStream, "");
		this.token = Serializer.LoadString (disStream, "");
	}
	public int Load (byte [] aMessageBuffer, int nOffset) throws IOException, XDRException
	{
		// The offset must index an existing byte. Running past the end of the array while reading
		// fields is left to the ByteBuffer and serializer to report.
		if (nOffset >= aMessageBuffer.length || nOffset < 0)
			throw new XDRException ("ReqToastWithdrawAccount.Load() - Invalid value of offset");
		ByteBuffer bbufBuffer = ByteBuffer.wrap (aMessageBuffer);
		bbufBuffer.position (nOffset);
		if (!bSubMessageFlag && nMsgID != bbufBuffer.getInt ())
			throw new XDRException ("ReqToastWithdrawAccount.Load() - Invalid message identifier");
		Serializer.LoadMessage (bbufBuffer, this.header);
		this.serviceDomain = Serializer.LoadString (bbufBuffer, "");
		this.oAuthProvider = Serializer.LoadString (bbufBuffer, "");
		this.gameNo = Serializer.LoadInt (bbufBuffer);
		this.clientID = Serializer.LoadString (bbufBuffer, "");
		this.clientUUID = Serializer.LoadString (bbufBuffer, "");
		this.token = Serializer.LoadString (bbufBuffer, "");
		// Counts the bytes read from nOffset onward, including the identifier when one was
		// present.
		return bbufBuffer.position () - nOffset;
	}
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
		return "ReqToastWithdrawAccount";
	}
}
