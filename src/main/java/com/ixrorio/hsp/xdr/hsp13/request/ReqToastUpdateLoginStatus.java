/*
 * Encodes and decodes one request as a flat byte sequence: an optional 4-byte identifier, a nested
 * header, scalar and string fields, then three nested messages. GetLength and GetMaxLength add up
 * per-field sizes, the two Save methods write the fields, and the two Load methods read them back,
 * all walking the fields in one fixed order. The sub-message flag is state shared by all six
 * methods: when it is set, the identifier is left out of sizes, writes and reads. Any field that
 * is added or moved must change in all six methods together, or written bytes stop lining up with
 * what Load expects.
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

/**
 * Fields are public and are set directly by callers before Save, or read after Load; there are no
 * accessors.
 */
public class ReqToastUpdateLoginStatus implements IMessage
{
	public ReqHeader header = new ReqHeader();
	public String serviceDomain;
	public String oAuthProvider;
	public int gameNo;
	public String clientID;
	public String clientUUID;
	public String token;
	public long memberNo;
	public String endpoint;
	public String reserved;
	/**
	 * Like header, these nested messages are created with the object. Load passes these existing
	 * objects to the serializer instead of assigning new ones, so they stay the instances made
	 * here unless a caller replaces them.
	 */
	public ToastLoginReqOAuthProfile oAuthProfile = new ToastLoginReqOAuthProfile();
	public ToastLoginReqOAuthData oAuthData = new ToastLoginReqOAuthData();
	public ToastLoginReqBiData biData = new ToastLoginReqBiData();

	/**
	 * Both Save methods write this first as a 4-byte big-endian int, and Load compares it so that
	 * a stream or buffer holding some other message is rejected.
	 */
	public static final int nMsgID = 252488234;
	/**
	 * Defaults to false, so a freshly built message writes and expects its identifier. The sending
	 * and receiving sides must set it the same way, or the first 4 bytes are misread.
	 */
	private boolean bSubMessageFlag = false;

	public int GetLength () throws XDRException
	{
		// The identifier counts toward the size only when the flag is clear, which matches the
		// conditional write in Save.
		int nLength = (bSubMessageFlag) ? 0 : Serializer.GetIntLength (nMsgID);
		nLength += Serializer.GetMessageLength (this.header);
		nLength += Serializer.GetStringLength (this.serviceDomain, "");
		nLength += Serializer.GetStringLength (this.oAuthProvider, "");
		nLength += Serializer.GetIntLength (this.gameNo);
		nLength += Serializer.GetStringLength (this.clientID, "");
		nLength += Serializer.GetStringLength (this.clientUUID, "");
		nLength += Serializer.GetStringLength (this.token, "");
		nLength += Serializer.GetLongLength (this.memberNo);
		nLength += Serializer.GetStringLength (this.endpoint, "");
		nLength += Serializer.GetStringLength (this.reserved, "");
		nLength += Serializer.GetMessageLength (this.oAuthProfile);
		nLength += Serializer.GetMessageLength (this.oAuthData);
		nLength += Serializer.GetMessageLength (this.biData);
		return nLength;
	}
	/**
	 * Differs from GetLength only in asking for each string's maximum size. Save() allocates
	 * exactly this many bytes, so this sum must not be smaller than what the save steps actually
	 * write.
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
		nMaxLength += Serializer.GetLongLength (this.memberNo);
		nMaxLength += Serializer.GetStringMaxLength (this.endpoint, "");
		nMaxLength += Serializer.GetStringMaxLength (this.reserved, "");
		nMaxLength += Serializer.GetMessageLength (this.oAuthProfile);
		nMaxLength += Serializer.GetMessageLength (this.oAuthData);
		nMaxLength += Serializer.GetMessageLength (this.biData);
		return nMaxLength;
	}
	public void Save (OutputStream os) throws IOException, XDRException
	{
		// The wrapper is neither flushed nor closed here, so the caller's stream stays open and
		// stays the caller's to manage.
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
		Serializer.SaveLong (dosStream, this.memberNo);
		Serializer.SaveString (dosStream, this.endpoint, "");
		Serializer.SaveString (dosStream, this.reserved, "");
		Serializer.SaveMessage (dosStream, this.oAuthProfile);
		Serializer.SaveMessage (dosStream, this.oAuthData);
		Serializer.SaveMessage (dosStream, this.biData);
	}
	/**
	 * Produces a standalone byte array rather than writing to a stream, using the same field order
	 * as Save(OutputStream).
	 */
	public byte [] Save () throws IOException, XDRException
	{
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
		Serializer.SaveLong (bbufBuffer, this.memberNo);
		Serializer.SaveString (bbufBuffer, this.endpoint, "");
		Serializer.SaveString (bbufBuffer, this.reserved, "");
		Serializer.SaveMessage (bbufBuffer, this.oAuthProfile);
		Serializer.SaveMessage (bbufBuffer, this.oAuthData);
		Serializer.SaveMessage (bbufBuffer, this.biData);
		// When the writes fill the buffer exactly, the buffer itself is returned. Otherwise only
		// the written prefix is copied out: for example, a 120-byte maximum with 87 bytes written
		// yields a new 87-byte array.
		if (bbufBuffer.position () == nMaxLength)
			return aMessageBuffer;
		byte [] aMessageSendBuffer = new byte [bbufBuffer.position ()];
		System.arraycopy (aMessageBuffer, 0, aMessageSendBuffer, 0, bbufBuffer.position ());
		return aMessageSendBuffer;
	}
	public void Load (InputStream is) throws IOException, XDRException
	{
		DataInputStream disStream = new DataInputStream (is);
		// The && short-circuits, so with the flag set readInt is never called and no identifier
		// bytes are taken from the stream. On a mismatch the 4 bytes are already consumed and no
		// field has been changed.
		if (!bSubMessageFlag && nMsgID != disStream.readInt ())
			throw new XDRException ("ReqToastUpdateLoginStatus.Load() - Invalid message identifier");
		Serializer.LoadMessage (disStream, this.header);
		this.serviceDomain = Serializer.LoadString (disStream, "");
		this.oAuthProvider = Serializer.LoadString (disStream, "");
		this.gameNo = Serializer.LoadInt (disStream);
		this.clientID = Serializer.LoadString (disStream, "");
		this.clientUUID = Serializer.LoadString (disStream, "");
		this.token = Serializer.LoadString (disStream, "");
		this.memberNo = Serializer.LoadLong (disStream);
		this.endpoint = Serializer.LoadString (disStream, "");
		this.reserved = Serializer.LoadString (disStream, "");
		Serializer.LoadMessage (disStream, this.oAuthProfile);
		Serializer.LoadMessage (disStream, this.oAuthData);
		Serializer.LoadMessage (disStream, this.biData);
	}
	/**
	 * Returns the number of bytes consumed from nOffset, which lets a caller step to the next
	 * message packed in the same array.
	 */
	public int Load (byte [] aMessageBuffer, int nOffset) throws IOException, XDRException
	{
		// Rejects negative offsets and offsets at or past the end, so an empty array always fails
		// here. An offset inside the array but too near its end fails later, when a read runs out
		// of bytes.
		if (nOffset >= aMessageBuffer.length || nOffset < 0)
			throw new XDRException ("ReqToastUpdateLoginStatus.Load() - Invalid value of offset");
		ByteBuffer bbufBuffer = ByteBuffer.wrap (aMessageBuffer);
		bbufBuffer.position (nOffset);
		// getInt reads big-endian, the ByteBuffer default, which matches putInt and
		// DataOutputStream.writeInt on the save side.
		if (!bSubMessageFlag && nMsgID != bbufBuffer.getInt ())
			throw new XDRException ("ReqToastUpdateLoginStatus.Load() - Invalid message identifier");
		Serializer.LoadMessage (bbufBuffer, this.header);
		this.serviceDomain = Serializer.LoadString (bbufBuffer, "");
		this.oAuthProvider = Serializer.LoadString (bbufBuffer, "");
		this.gameNo = Serializer.LoadInt (bbufBuffer);
		this.clientID = Serializer.LoadString (bbufBuffer, "");
		this.clientUUID = Serializer.LoadString (bbufBuffer, "");
		this.token = Serializer.LoadString (bbufBuffer, "");
		this.memberNo = Serializer.LoadLong (bbufBuffer);
		this.endpoint = Serializer.LoadString (bbufBuffer, "");
		this.reserved = Serializer.LoadString (bbufBuffer, "");
		Serializer.LoadMessage (bbufBuffer, this.oAuthProfile);
		Serializer.LoadMessage (bbufBuffer, this.oAuthData);
		Serializer.LoadMessage (bbufBuffer, this.biData);
		// The position started at nOffset, so this difference is the number of bytes this message
		// used, including the identifier when it was read.
		return bbufBuffer.position () - nOffset;
	}
	/**
	 * Changing the flag changes the byte layout of every later GetLength, Save and Load call on
	 * this object.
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
		return "ReqToastUpdateLoginStatus";
	}
}
