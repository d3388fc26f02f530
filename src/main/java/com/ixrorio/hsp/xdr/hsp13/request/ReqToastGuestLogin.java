/*
 * Encodes and decodes a guest login request as a fixed sequence: an optional int message ID, a
 * header message, string and int fields in declared order, then a nested bi-data message.
 * GetLength and GetMaxLength add up the size of each field. Save writes the fields either to a
 * stream or into an array sized by GetMaxLength, and both Load overloads read them back in the
 * same order after checking the ID. The sub-message flag is shared by all of these and drops the
 * ID from sizes, writes and reads alike, so the writer and the reader must agree on it.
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

public class ReqToastGuestLogin implements IMessage{
    /**
     * Written first unless the sub-message flag is set; both Load overloads compare the first int
     * against this value and throw XDRException on a mismatch.
     */
    public static final int nMsgID = 263180170;

    public ReqHeader header;
    public String serviceDomain;
    public String oAuthProvider;
    public int gameNo;
    public String clientID;
    public String clientUUID;
    public String token;
    public String endpoint;
    public String reserved;
    public ToastLoginReqBiData biData;

    public ReqToastGuestLogin()
    {
        // The nested messages are created here so that Load can fill these existing objects
        // through LoadMessage; the string fields start as null.
        header = new ReqHeader();
        biData = new ToastLoginReqBiData();
    }

    public int GetLength() throws XDRException
    {
        // Adds the size of each field in the order Save writes them; the ID term becomes 0 when
        // the flag is set.
        return (!bSubMessageFlag ? Serializer.GetIntLength(nMsgID) : 0) + 
				Serializer.GetMessageLength(this.header) + 
				Serializer.GetStringLength(this.serviceDomain, "") + 
				Serializer.GetStringLength(this.oAuthProvider, "") + 
				Serializer.GetIntLength(this.gameNo) + 
				Serializer.GetStringLength(this.clientID, "") + 
				Serializer.GetStringLength(this.clientUUID, "") + 
				Serializer.GetStringLength(this.token, "") + 
				Serializer.GetStringLength(this.endpoint, "") + 
				Serializer.GetStringLength(this.reserved, "") + 
				Serializer.GetMessageLength(this.biData);
    }

    public int GetMaxLength() throws XDRException
    {
        // Same sum as GetLength but with the maximum string sizes, so that Save() can allocate one
        // buffer big enough for every field before it writes.
        return (!bSubMessageFlag ? Serializer.GetIntLength(nMsgID) : 0) + 
				Serializer.GetMessageLength(this.header) + 
				Serializer.GetStringMaxLength(this.serviceDomain, "") +
				Serializer.GetStringMaxLength(this.oAuthProvider, "") + 
				Serializer.GetIntLength(this.gameNo) + 
				Serializer.GetStringMaxLength(this.clientID, "") + 
				Serializer.GetStringMaxLength(this.clientUUID, "") + 
				Serializer.GetStringMaxLength(this.token, "") + 
				Serializer.GetStringMaxLength(this.endpoint, "") + 
				Serializer.GetStringMaxLength(this.reserved, "") + 
				Serializer.GetMessageLength(this.biData);
    }

    public void Save(OutputStream os) throws IOException,XDRException
    {
        // The caller's stream is wrapped but not flushed or closed here; the field order must
        // match Load exactly, or the reader takes each later field from the wrong bytes.
        DataOutputStream dos = new DataOutputStream(os);

		if (!bSubMessageFlag)
			dos.writeInt(nMsgID);

        Serializer.SaveMessage(dos, this.header);
        Serializer.SaveString(dos, this.serviceDomain, "");
        Serializer.SaveString(dos, this.oAuthProvider, "");
        Serializer.SaveInt(dos, this.gameNo);
        Serializer.SaveString(dos, this.clientID, "");
        Serializer.SaveString(dos, this.clientUUID, "");
        Serializer.SaveString(dos, this.token, "");
        Serializer.SaveString(dos, this.endpoint, "");
        Serializer.SaveString(dos, this.reserved, "");
        Serializer.SaveMessage(dos, this.biData);
    }

    public byte[] Save() throws IOException,XDRException
    {
		// The array is sized at the maximum and trimmed below; if GetMaxLength returns 200 and 150
		// bytes are written, a new 150-byte copy is returned.
		byte[] arrBytes = new byte[ GetMaxLength() ];

        ByteBuffer bb = ByteBuffer.wrap( arrBytes );

		if (!bSubMessageFlag)
			bb.putInt(nMsgID);

        Serializer.SaveMessage(bb, this.header);

        Serializer.SaveString(bb, this.serviceDomain, "");
        Serializer.SaveString(bb, this.oAuthProvider, "");
        Serializer.SaveInt(bb, this.gameNo);
        Serializer.SaveString(bb, this.clientID, "");
        Serializer.SaveString(bb, this.clientUUID, "");
        Serializer.SaveString(bb, this.token, "");
        Serializer.SaveString(bb, this.endpoint, "");
        Serializer.SaveString(bb, this.reserved, "");
        Serializer.SaveMessage(bb, this.biData);

        if (bb.position() != arrBytes.length) {
			byte[] newBytes = new byte[bb.position()];
			System.arraycopy(arrBytes, 0, newBytes, 0, bb.position());
			return newBytes;
		}

		// When the writes filled the buffer exactly, the same array is returned without a copy.
		return arrBytes;
    }

    public void Load(InputStream is) throws IOException,XDRException
    {
        DataInputStream dis = new DataInputStream(is);
		// With the flag set no ID is read, so the stream must begin directly at the header.
		if (!bSubMessageFlag)
		{
			int nClassID = dis.readInt();
			if (nMsgID != nClassID)
			{
				throw (new XDRException("ReqToastGuestLogin.Load() - Invalid message identifier"));
			}
		}

        Serializer.LoadMessage(dis,this.header);
        this.serviceDomain = Serializer.LoadString(dis, "");
        this.oAuthProvider = Serializer.LoadString(dis, "");
        this.gameNo = Serializer.LoadInt(dis);
        this.clientID = Serializer.LoadString(dis, "");
        this.clientUUID = Serializer.LoadString(dis, "");
        this.token = Serializer.LoadString(dis, "");
        this.endpoint = Serializer.LoadString(dis, "");
        this.reserved = Serializer.LoadString(dis, "");
        Serializer.LoadMessage(dis,this.biData);
    }

	/**
	 * 
	 * @param arrBytes
	 * @param offset
	 * @return load된 바이트 수
	 * @throws IOException
	 * @throws XDRException
	 */
	public int Load( byte[] arrBytes, int offset ) throws IOException,XDRException
    {
		// Any offset outside the array is rejected; an empty array always fails here, because
		// every offset is either negative or at least 0.
		if ( offset >= arrBytes.length || offset < 0 ) {
			throw (new XDRException("ReqToastGuestLogin.Load() - Invalid value of offset"));
		}

		ByteBuffer bb = ByteBuffer.wrap(arrBytes);
		// The whole array is wrapped, so positions stay absolute and reading begins at offset.
		bb.position(offset);

		if (!bSubMessageFlag)
		{
			int nClassID = bb.getInt();
			if (nMsgID != nClassID)
			{
				throw (new XDRException("ReqToastGuestLogin.Load() - Invalid message identifier"));
			}
		}

        Serializer.LoadMessage(bb,this.header);
        this.serviceDomain = Serializer.LoadString(bb, "");
        this.oAuthProvider = Serializer.LoadString(bb, "");
        this.gameNo = Serializer.LoadInt(bb);
        this.clientID = Serializer.LoadString(bb, "");
        this.clientUUID = Serializer.LoadString(bb, "");
        this.token = Serializer.LoadString(bb, "");
        this.endpoint = Serializer.LoadString(bb, "");
        this.reserved = Serializer.LoadString(bb, "");
        Serializer.LoadMessage(bb,this.biData);

		// Counts the bytes consumed from offset: offset 10 with a final position of 74 gives 64,
		// which a caller can add to offset to reach the data that follows.
		return bb.position() - offset;
    }

    // Internal
    private boolean bSubMessageFlag = false;
    /**
     * Set this the same way before sizing, saving and loading, since it changes the byte count and
     * where the header begins.
     */
    public void SetSubMessageFlag(boolean bNew)
    {
        bSubMessageFlag = bNew;
    }
    public boolean GetSubMessageFlag()
    {
        return bSubMessageFlag;
    }

	public int GetID() { return nMsgID; }

	public String GetName() { return "ReqToastGuestLogin"; }

}
