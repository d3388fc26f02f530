/*
 * Converts a request record between its public fields and a binary layout: an optional message ID,
 * the request header, seven strings with the int gameNo among them, then three nested profile,
 * OAuth and BI messages. GetLength and GetMaxLength add up per-field sizes from Serializer. The
 * two Save methods write that sequence, and the two Load methods read it back in the same order.
 * All six read the sub-message flag, which decides whether the ID leads the data, so the writer
 * and the reader must agree on it.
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
import java.nio.Buffer;
import java.nio.ByteBuffer;

/*
ReqToastMappingByOAuth
*/
public class ReqToastMappingByOAuth implements IMessage
{
	/**
	 * Nested messages are created with the record, so every length, save and load call can hand
	 * them to Serializer at once; Load passes these same instances in and never reassigns the
	 * fields.
	 */
	public ReqHeader header = new ReqHeader();
	public String serviceDomain;
	public String oAuthProvider;
	public int gameNo;
	public String clientID;
	public String clientUUID;
	public String endpoint;
	public String token;
	public String reserved;
	public ToastLoginReqOAuthProfile oAuthProfile = new ToastLoginReqOAuthProfile();
	public ToastLoginReqOAuthData oAuthData = new ToastLoginReqOAuthData();
	public ToastLoginReqBiData biData = new ToastLoginReqBiData();
	
	/**
	 * Message ID, written before the fields unless this is a sub-message.
	 */
	public static final int nMsgID = 0x0ED974EA;
	/**
	 * When true, both Save methods omit the ID and both Load methods start at the header without
	 * checking it.
	 */
	private boolean bSubMessageFlag = false;
	
	/**
	 * Bytes Save would write for the current values, summed in Save's order; a new field must go
	 * in at the same position here, in GetMaxLength and in both Save and both Load methods.
	 */
	public int GetLength() throws XDRException 
	{
		int	nLength = 0;
		
		if(!bSubMessageFlag)
		{
			nLength += Serializer.GetIntLength(nMsgID);
		}

		nLength += Serializer.GetMessageLength(this.header);
		nLength += Serializer.GetStringLength(this.serviceDomain, "");
		nLength += Serializer.GetStringLength(this.oAuthProvider, "");
		nLength += Serializer.GetIntLength(this.gameNo);
		nLength += Serializer.GetStringLength(this.clientID, "");
		nLength += Serializer.GetStringLength(this.clientUUID, "");
		nLength += Serializer.GetStringLength(this.endpoint, "");
		nLength += Serializer.GetStringLength(this.token, "");
		nLength += Serializer.GetStringLength(this.reserved, "");
		nLength += Serializer.GetMessageLength(this.oAuthProfile);
		nLength += Serializer.GetMessageLength(this.oAuthData);
		nLength += Serializer.GetMessageLength(this.biData);
		
		return nLength;
	}
	
	/**
	 * Upper bound that Save() uses to size its array; strings count by Serializer's maximum
	 * figure, while the int and nested messages count as in GetLength.
	 */
	public int GetMaxLength() throws XDRException 
	{
		int	nLength = 0;
		
		if(!bSubMessageFlag)
		{
			nLength += Serializer.GetIntLength(nMsgID);
		}

		nLength += Serializer.GetMessageLength(this.header);
		nLength += Serializer.GetStringMaxLength(this.serviceDomain, "");
		nLength += Serializer.GetStringMaxLength(this.oAuthProvider, "");
		nLength += Serializer.GetIntLength(this.gameNo);
		nLength += Serializer.GetStringMaxLength(this.clientID, "");
		nLength += Serializer.GetStringMaxLength(this.clientUUID, "");
		nLength += Serializer.GetStringMaxLength(this.endpoint, "");
		nLength += Serializer.GetStringMaxLength(this.token, "");
		nLength += Serializer.GetStringMaxLength(this.reserved, "");
		nLength += Serializer.GetMessageLength(this.oAuthProfile);
		nLength += Serializer.GetMessageLength(this.oAuthData);
		nLength += Serializer.GetMessageLength(this.biData);
		
		return nLength;
	}
	
	/**
	 * Writes through a DataOutputStream wrapped around the caller's stream, which is neither
	 * flushed nor closed here.
	 */
	public void Save(OutputStream os) throws IOException, XDRException
	{
		DataOutputStream dos = new DataOutputStream(os);
		
		if(!bSubMessageFlag)
		{
			dos.writeInt(nMsgID);
		}
		
		Serializer.SaveMessage(dos, this.header);
		Serializer.SaveString(dos, this.serviceDomain, "");
		Serializer.SaveString(dos, this.oAuthProvider, "");
		Serializer.SaveInt(dos, this.gameNo);
		Serializer.SaveString(dos, this.clientID, "");
		Serializer.SaveString(dos, this.clientUUID, "");
		Serializer.SaveString(dos, this.endpoint, "");
		Serializer.SaveString(dos, this.token, "");
		Serializer.SaveString(dos, this.reserved, "");
		Serializer.SaveMessage(dos, this.oAuthProfile);
		Serializer.SaveMessage(dos, this.oAuthData);
		Serializer.SaveMessage(dos, this.biData);
		
	}
	
	/**
	 * Encodes into an array sized by GetMaxLength, letting the ByteBuffer position count the bytes
	 * actually written.
	 */
	public byte[] Save() throws IOException, XDRException
	{
		int nBuffLen = GetMaxLength();
		byte[] btData = new byte[nBuffLen];
		ByteBuffer byteBuff = ByteBuffer.wrap(btData);
		
		if(!bSubMessageFlag)
		{
			byteBuff.putInt(nMsgID);
		}
		
		Serializer.SaveMessage(byteBuff, this.header);
		Serializer.SaveString(byteBuff, this.serviceDomain, "");
		Serializer.SaveString(byteBuff, this.oAuthProvider, "");
		Serializer.SaveInt(byteBuff, this.gameNo);
		Serializer.SaveString(byteBuff, this.clientID, "");
		Serializer.SaveString(byteBuff, this.clientUUID, "");
		Serializer.SaveString(byteBuff, this.endpoint, "");
		Serializer.SaveString(byteBuff, this.token, "");
		Serializer.SaveString(byteBuff, this.reserved, "");
		Serializer.SaveMessage(byteBuff, this.oAuthProfile);
		Serializer.SaveMessage(byteBuff, this.oAuthData);
		Serializer.SaveMessage(byteBuff, this.biData);
		
		// If writing stopped short of the bound, only the used prefix is returned; e.g. a 600-byte
		// bound with the position at 412 yields a new 412-byte copy, and an exact fit returns the
		// array itself.
		if (btData.length != byteBuff.position())
		{
			byte[] btRealData = new byte[byteBuff.position()];
			System.arraycopy(btData, 0, btRealData, 0, byteBuff.position());
			return btRealData;
		}
		else
		{
			return btData;
		}
	}
	
	/**
	 * A stream that ends early makes readInt throw EOFException; fields read before any failure
	 * stay assigned on this object.
	 */
	public void Load(InputStream is) throws IOException, XDRException
	{
		DataInputStream dis = new DataInputStream(is);
		
		if(!bSubMessageFlag)
		{
			if(nMsgID != dis.readInt()) // Invalid message Identifier
			{
				throw new XDRException("ReqToastMappingByOAuth.Load() - Invalid message identifier" );
			}
		}
		
		Serializer.LoadMessage(dis, this.header);
		this.serviceDomain = Serializer.LoadString(dis, "");
		this.oAuthProvider = Serializer.LoadString(dis, "");
		this.gameNo = Serializer.LoadInt(dis);
		this.clientID = Serializer.LoadString(dis, "");
		this.clientUUID = Serializer.LoadString(dis, "");
		this.endpoint = Serializer.LoadString(dis, "");
		this.token = Serializer.LoadString(dis, "");
		this.reserved = Serializer.LoadString(dis, "");
		Serializer.LoadMessage(dis, this.oAuthProfile);
		Serializer.LoadMessage(dis, this.oAuthData);
		Serializer.LoadMessage(dis, this.biData);
	}
	
	/**
	 * Returns the bytes consumed from nOffset, so a caller can step to the next record; e.g.
	 * offset 8 with the position ending at 120 returns 112.
	 */
	public int Load(byte[] btSrc, int nOffset) throws IOException, XDRException 
	{
		// The offset must lie inside the array, so an empty array is always rejected; remaining
		// length is not checked here.
		if (nOffset >= btSrc.length || nOffset < 0)
		{
			throw new XDRException("ReqToastMappingByOAuth.Load() - Invalid value of offset");
		}
		
		// Wrapping the whole array keeps positions absolute; the cast on the next line binds
		// position(int) to Buffer rather than to the covariant ByteBuffer override added in Java
		// 9.
		ByteBuffer byteBuff = ByteBuffer.wrap(btSrc);
		((Buffer) byteBuff).position(nOffset);
		
		if (!bSubMessageFlag)
		{
			if (nMsgID != byteBuff.getInt()) // Invalid message Identifier
			{
				throw new XDRException("ReqToastMappingByOAuth.Load() - Invalid message identifier" );
			}
		}
		
		Serializer.LoadMessage(byteBuff, this.header);
		this.serviceDomain = Serializer.LoadString(byteBuff, "");
		this.oAuthProvider = Serializer.LoadString(byteBuff, "");
		this.gameNo = Serializer.LoadInt(byteBuff);
		this.clientID = Serializer.LoadString(byteBuff, "");
		this.clientUUID = Serializer.LoadString(byteBuff, "");
		this.endpoint = Serializer.LoadString(byteBuff, "");
		this.token = Serializer.LoadString(byteBuff, "");
		this.reserved = Serializer.LoadString(byteBuff, "");
		Serializer.LoadMessage(byteBuff, this.oAuthProfile);
		Serializer.LoadMessage(byteBuff, this.oAuthData);
		Serializer.LoadMessage(byteBuff, this.biData);
		
		return byteBuff.position() - nOffset;
	}
	
	public void SetSubMessageFlag(boolean flag)
	{
		this.bSubMessageFlag = flag;		
	}
	
	public boolean GetSubMessageFlag()
	{
		return this.bSubMessageFlag;
	}

	@Override
	public int GetID() 
	{
		return nMsgID;
	}

	@Override
	public String GetName() 
	{
		return "ReqToastMappingByOAuth";
	}
}// end class
