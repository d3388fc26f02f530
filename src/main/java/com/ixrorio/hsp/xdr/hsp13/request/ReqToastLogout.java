/*
 * Encodes and decodes a logout request. It writes an optional int message ID, a header message,
 * string and int fields in declared order, and a nested bi-data message. The length methods
 * predict the encoded size, the two Save overloads write to a stream or return a trimmed byte
 * array, and the two Load overloads read the same sequence back and check the ID. Each of these
 * depends on the private sub-message flag, which controls whether the ID is present.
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

public class ReqToastLogout implements IMessage{
    /**
     * Leads the encoding unless the flag is set, and Load rejects input whose first int differs
     * from it.
     */
    public static final int nMsgID = 146154330;

    public ReqHeader header;
    public String serviceDomain;
    public String oAuthProvider;
    public int gameNo;
    public String clientID;
    public String token;
    public ToastLoginReqBiData biData;

    public ReqToastLogout()
    {
        // Creating the header and the bi-data here lets Load decode into them without null checks.
        header = new ReqHeader();
        biData = new ToastLoginReqBiData();
    }

    public int GetLength() throws XDRException
    {
        // Field sizes are summed in the exact order of Save; the ID is counted only when the flag
        // is clear.
        return (!bSubMessageFlag ? Serializer.GetIntLength(nMsgID) : 0) + 
				Serializer.GetMessageLength(this.header) + 
				Serializer.GetStringLength(this.serviceDomain, "") + 
				Serializer.GetStringLength(this.oAuthProvider, "") + 
				Serializer.GetIntLength(this.gameNo) + 
				Serializer.GetStringLength(this.clientID, "") + 
				Serializer.GetStringLength(this.token, "") + 
				Serializer.GetMessageLength(this.biData);
    }

    public int GetMaxLength() throws XDRException
    {
        // Gives the capacity allocated by Save(); it differs from GetLength only in using the
        // maximum string sizes.
        return (!bSubMessageFlag ? Serializer.GetIntLength(nMsgID) : 0) + 
				Serializer.GetMessageLength(this.header) + 
				Serializer.GetStringMaxLength(this.serviceDomain, "") + 
				Serializer.GetStringMaxLength(this.oAuthProvider, "") + 
				Serializer.GetIntLength(this.gameNo) + 
				Serializer.GetStringMaxLength(this.clientID, "") + 
				Serializer.GetStringMaxLength(this.token, "") + 
				Serializer.GetMessageLength(this.biData);
    }

    public void Save(OutputStream os) throws IOException,XDRException
    {
        // The field order here must mirror Load; the stream is left open for the caller.
        DataOutputStream dos = new DataOutputStream(os);

		if (!bSubMessageFlag)
			dos.writeInt(nMsgID);

        Serializer.SaveMessage(dos, this.header);
        Serializer.SaveString(dos, this.serviceDomain, "");
        Serializer.SaveString(dos, this.oAuthProvider, "");
        Serializer.SaveInt(dos, this.gameNo);
        Serializer.SaveString(dos, this.clientID, "");
        Serializer.SaveString(dos, this.token, "");
        Serializer.SaveMessage(dos, this.biData);
    }

    public byte[] Save() throws IOException,XDRException
    {
		// Filled through a ByteBuffer and trimmed afterwards; for a 90-byte maximum with 70 bytes
		// written, a 70-byte copy is returned.
		byte[] arrBytes = new byte[ GetMaxLength() ];

        ByteBuffer bb = ByteBuffer.wrap( arrBytes );

		if (!bSubMessageFlag)
			bb.putInt(nMsgID);

        Serializer.SaveMessage(bb, this.header);

        Serializer.SaveString(bb, this.serviceDomain, "");
        Serializer.SaveString(bb, this.oAuthProvider, "");
        Serializer.SaveInt(bb, this.gameNo);
        Serializer.SaveString(bb, this.clientID, "");
        Serializer.SaveString(bb, this.token, "");
        Serializer.SaveMessage(bb, this.biData);

        if (bb.position() != arrBytes.length) {
			byte[] newBytes = new byte[bb.position()];
			System.arraycopy(arrBytes, 0, newBytes, 0, bb.position());
			return newBytes;
		}

		return arrBytes;
    }

    public void Load(InputStream is) throws IOException,XDRException
    {
        DataInputStream dis = new DataInputStream(is);
		// No ID is read when the flag is set, so the header bytes must come first.
		if (!bSubMessageFlag)
		{
			int nClassID = dis.readInt();
			if (nMsgID != nClassID)
			{
				throw (new XDRException("ReqToastLogout.Load() - Invalid message identifier"));
			}
		}

        Serializer.LoadMessage(dis,this.header);
        this.serviceDomain = Serializer.LoadString(dis, "");
        this.oAuthProvider = Serializer.LoadString(dis, "");
        this.gameNo = Serializer.LoadInt(dis);
        this.clientID = Serializer.LoadString(dis, "");
        this.token = Serializer.LoadString(dis, "");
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
		// Offsets below 0 or at or past the array length raise XDRException before any read.
		if ( offset >= arrBytes.length || offset < 0 ) {
			throw (new XDRException("ReqToastLogout.Load() - Invalid value of offset"));
		}

		ByteBuffer bb = ByteBuffer.wrap(arrBytes);
		bb.position(offset);

		if (!bSubMessageFlag)
		{
			int nClassID = bb.getInt();
			if (nMsgID != nClassID)
			{
				throw (new XDRException("ReqToastLogout.Load() - Invalid message identifier"));
			}
		}

        Serializer.LoadMessage(bb,this.header);
        this.serviceDomain = Serializer.LoadString(bb, "");
        this.oAuthProvider = Serializer.LoadString(bb, "");
        this.gameNo = Serializer.LoadInt(bb);
        this.clientID = Serializer.LoadString(bb, "");
        this.token = Serializer.LoadString(bb, "");
        Serializer.LoadMessage(bb,this.biData);

		// The bytes read from offset; offset 4 with a final position of 60 returns 56.
		return bb.position() - offset;
    }

    // Internal
    private boolean bSubMessageFlag = false;
    /**
     * Must match between the sending and receiving side, since it adds or removes the leading ID.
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

	public String GetName() { return "ReqToastLogout"; }

}
