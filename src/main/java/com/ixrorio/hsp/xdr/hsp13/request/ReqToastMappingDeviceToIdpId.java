/*
 * Reads and writes a device-mapping request as one binary record: an optional 4-byte ID, the
 * request header, strings for the service domain, provider and device identifiers with the int
 * gameNo after the provider, then three nested messages. The size methods, both Save methods and
 * both Load methods walk the same field order. Save() relies on GetMaxLength for its buffer, and
 * the byte-array Load reports how far it read. One instance flag controls whether the ID is
 * written and checked.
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
ReqToastMappingDeviceToIdpId
*/
public class ReqToastMappingDeviceToIdpId implements IMessage
{
	/**
	 * Created up front so that size, save and load calls all have an instance to work on; loading
	 * fills these objects in place.
	 */
	public ReqHeader header = new ReqHeader();
	public String serviceDomain;
	public String oAuthProvider;
	/**
	 * A plain int, so it is 0 when never set and is still written.
	 */
	public int gameNo;
	public String machineID;
	public String mac;
	public String udid;
	public String clientID;
	public String endpoint;
	public String reserved;
	public ToastLoginReqOAuthProfile oAuthProfile = new ToastLoginReqOAuthProfile();
	public ToastLoginReqOAuthData oAuthData = new ToastLoginReqOAuthData();
	public ToastLoginReqBiData biData = new ToastLoginReqBiData();
	
	/**
	 * Message ID, written before the fields unless this is a sub-message.
	 */
	public static final int nMsgID = 0x0DFEE6AA;
	/**
	 * Must match on both sides: a record written as a sub-message has no ID, and reading it with
	 * the flag false would take the header's first bytes as the ID.
	 */
	private boolean bSubMessageFlag = false;
	
	/**
	 * Follows exactly the order of Save; the header and nested messages are sized by the messages
	 * themselves.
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
		nLength += Serializer.GetStringLength(this.machineID, "");
		nLength += Serializer.GetStringLength(this.mac, "");
		nLength += Serializer.GetStringLength(this.udid, "");
		nLength += Serializer.GetStringLength(this.clientID, "");
		nLength += Serializer.GetStringLength(this.endpoint, "");
		nLength += Serializer.GetStringLength(this.reserved, "");
		nLength += Serializer.GetMessageLength(this.oAuthProfile);
		nLength += Serializer.GetMessageLength(this.oAuthData);
		nLength += Serializer.GetMessageLength(this.biData);
		
		return nLength;
	}
	
	/**
	 * Only the string terms differ from GetLength, so the result bounds the buffer Save() fills.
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
		nLength += Serializer.GetStringMaxLength(this.machineID, "");
		nLength += Serializer.GetStringMaxLength(this.mac, "");
		nLength += Serializer.GetStringMaxLength(this.udid, "");
		nLength += Serializer.GetStringMaxLength(this.clientID, "");
		nLength += Serializer.GetStringMaxLength(this.endpoint, "");
		nLength += Serializer.GetStringMaxLength(this.reserved, "");
		nLength += Serializer.GetMessageLength(this.oAuthProfile);
		nLength += Serializer.GetMessageLength(this.oAuthData);
		nLength += Serializer.GetMessageLength(this.biData);
		
		return nLength;
	}
	
	public void Save(OutputStream os) throws IOException, XDRException
	{
		DataOutputStream dos = new DataOutputStream(os);
		
		if(!bSubMessageFlag)
		{
			// writeInt sends the ID as 4 big-endian bytes, the same byte order a default
			// ByteBuffer uses in Save(), so both Save forms begin with identical bytes.
			dos.writeInt(nMsgID);
		}
		
		Serializer.SaveMessage(dos, this.header);
		Serializer.SaveString(dos, this.serviceDomain, "");
		Serializer.SaveString(dos, this.oAuthProvider, "");
		Serializer.SaveInt(dos, this.gameNo);
		Serializer.SaveString(dos, this.machineID, "");
		Serializer.SaveString(dos, this.mac, "");
		Serializer.SaveString(dos, this.udid, "");
		Serializer.SaveString(dos, this.clientID, "");
		Serializer.SaveString(dos, this.endpoint, "");
		Serializer.SaveString(dos, this.reserved, "");
		Serializer.SaveMessage(dos, this.oAuthProfile);
		Serializer.SaveMessage(dos, this.oAuthData);
		Serializer.SaveMessage(dos, this.biData);
		
	}
	
	/**
	 * Two passes over the fields: GetMaxLength sizes the array, then each field is put into it at
	 * the buffer's running position.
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
		Serializer.SaveString(byteBuff, this.machineID, "");
		Serializer.SaveString(byteBuff, this.mac, "");
		Serializer.SaveString(byteBuff, this.udid, "");
		Serializer.SaveString(byteBuff, this.clientID, "");
		Serializer.SaveString(byteBuff, this.endpoint, "");
		Serializer.SaveString(byteBuff, this.reserved, "");
		Serializer.SaveMessage(byteBuff, this.oAuthProfile);
		Serializer.SaveMessage(byteBuff, this.oAuthData);
		Serializer.SaveMessage(byteBuff, this.biData);
		
		// The position equals the bytes written; when it is below the bound, a copy of exactly
		// that length is returned so callers never see trailing unused bytes.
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
	 * The ID is read first and compared; nothing is assigned when it does not match.
	 */
	public void Load(InputStream is) throws IOException, XDRException
	{
		DataInputStream dis = new DataInputStream(is);
		
		if(!bSubMessageFlag)
		{
			if(nMsgID != dis.readInt()) // Invalid message Identifier
			{
				throw new XDRException("ReqToastMappingDeviceToIdpId.Load() - Invalid message identifier" );
			}
		}
		
		Serializer.LoadMessage(dis, this.header);
		this.serviceDomain = Serializer.LoadString(dis, "");
		this.oAuthProvider = Serializer.LoadString(dis, "");
		this.gameNo = Serializer.LoadInt(dis);
		this.machineID = Serializer.LoadString(dis, "");
		this.mac = Serializer.LoadString(dis, "");
		this.udid = Serializer.LoadString(dis, "");
		this.clientID = Serializer.LoadString(dis, "");
		this.endpoint = Serializer.LoadString(dis, "");
		this.reserved = Serializer.LoadString(dis, "");
		Serializer.LoadMessage(dis, this.oAuthProfile);
		Serializer.LoadMessage(dis, this.oAuthData);
		Serializer.LoadMessage(dis, this.biData);
	}
	
	/**
	 * Reads the same layout from btSrc beginning at nOffset and returns how many bytes it
	 * consumed.
	 */
	public int Load(byte[] btSrc, int nOffset) throws IOException, XDRException 
	{
		// Rejects negative offsets and offsets at or past the end; a short array is caught only
		// later, when a read runs out of bytes.
		if (nOffset >= btSrc.length || nOffset < 0)
		{
			throw new XDRException("ReqToastMappingDeviceToIdpId.Load() - Invalid value of offset");
		}
		
		ByteBuffer byteBuff = ByteBuffer.wrap(btSrc);
		((Buffer) byteBuff).position(nOffset);
		
		if (!bSubMessageFlag)
		{
			// getInt throws BufferUnderflowException when fewer than 4 bytes remain after the
			// offset.
			if (nMsgID != byteBuff.getInt()) // Invalid message Identifier
			{
				throw new XDRException("ReqToastMappingDeviceToIdpId.Load() - Invalid message identifier" );
			}
		}
		
		Serializer.LoadMessage(byteBuff, this.header);
		this.serviceDomain = Serializer.LoadString(byteBuff, "");
		this.oAuthProvider = Serializer.LoadString(byteBuff, "");
		this.gameNo = Serializer.LoadInt(byteBuff);
		this.machineID = Serializer.LoadString(byteBuff, "");
		this.mac = Serializer.LoadString(byteBuff, "");
		this.udid = Serializer.LoadString(byteBuff, "");
		this.clientID = Serializer.LoadString(byteBuff, "");
		this.endpoint = Serializer.LoadString(byteBuff, "");
		this.reserved = Serializer.LoadString(byteBuff, "");
		Serializer.LoadMessage(byteBuff, this.oAuthProfile);
		Serializer.LoadMessage(byteBuff, this.oAuthData);
		Serializer.LoadMessage(byteBuff, this.biData);
		
		// Position minus start offset gives the record's encoded size, e.g. from 0 to 96 gives 96.
		return byteBuff.position() - nOffset;
	}
	
	/**
	 * The flag is kept until changed; Save and Load never reset it.
	 */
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
		return "ReqToastMappingDeviceToIdpId";
	}
}// end class
