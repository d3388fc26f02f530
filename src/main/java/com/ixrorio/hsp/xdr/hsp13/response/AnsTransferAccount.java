/*
 * Encodes and decodes a response containing an integer message ID, an AnsHeader, a
 * ToastLoginAnsMemberData, and the strings returnMessage and reserved. The two length methods, the
 * two Save methods and the two Load methods all step through these in the same order (ID, header,
 * memberData, returnMessage, reserved). Changing one method's field list without the others leaves
 * written and read layouts out of line. bSubMessageFlag, shared by every method, decides whether
 * the ID is encoded at all.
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
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class AnsTransferAccount implements IMessage
{
    /**
     * Identifier that GetID returns. It leads the encoding and is checked on load unless the
     * object is a sub-message.
     */
    public static final int nMsgID = 204448746;
    public AnsHeader header = new AnsHeader();
    /**
     * Built with the object and loaded in place, so callers holding this instance see the new
     * values after a load.
     */
    public ToastLoginAnsMemberData memberData = new ToastLoginAnsMemberData();
    public String returnMessage;
    public String reserved;
    /**
     * When set, the encoding begins at the header, and a reader has to know the type without an
     * ID.
     */
    private boolean bSubMessageFlag = false;
    
    /**
     * Totals each field in write order. Both strings use GetStringLength, the only difference from
     * GetMaxLength.
     */
    public int GetLength() throws XDRException
    {
        int nTotalLength = 0;
        
        if(false == bSubMessageFlag)
        {
            nTotalLength += Serializer.GetIntLength(nMsgID);
        }
        
        nTotalLength += Serializer.GetMessageLength(header);
        nTotalLength += Serializer.GetMessageLength(memberData);
        nTotalLength += Serializer.GetStringLength(returnMessage, "");
        nTotalLength += Serializer.GetStringLength(reserved, "");
        
        return nTotalLength;
    }
    
    /**
     * Matches GetLength except that both strings use GetStringMaxLength. Save() sizes its array
     * from this sum.
     */
    public int GetMaxLength() throws XDRException
    {
        int nTotalLength = 0;
        
        if(false == bSubMessageFlag)
        {
            nTotalLength += Serializer.GetIntLength(nMsgID);
        }
        
        nTotalLength += Serializer.GetMessageLength(header);
        nTotalLength += Serializer.GetMessageLength(memberData);
        nTotalLength += Serializer.GetStringMaxLength(returnMessage, "");
        nTotalLength += Serializer.GetStringMaxLength(reserved, "");
        
        return nTotalLength;
    }
   
    public void Save(OutputStream os) throws IOException, XDRException
    {
        // The wrapper leaves the caller's stream open. writeInt outputs the ID as 4 big-endian
        // bytes, the same layout putInt gives in Save().
        DataOutputStream dataOut = new DataOutputStream(os);
        
        if(false == bSubMessageFlag)
        {
            dataOut.writeInt(nMsgID);
        }
        
        Serializer.SaveMessage(dataOut, header);
        Serializer.SaveMessage(dataOut, memberData);
        Serializer.SaveString(dataOut, returnMessage, "");
        Serializer.SaveString(dataOut, reserved, "");
    }
    
    public byte[] Save() throws IOException, XDRException
    {
        // Allocates the maximum size first and shortens the result below if fewer bytes were
        // written.
        int nLength = GetMaxLength();
        byte[] buffer = new byte[nLength];
        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
        
        if(false == bSubMessageFlag)
        {
            byteBuffer.putInt(nMsgID);
        }
        
        Serializer.SaveMessage(byteBuffer, header);
        Serializer.SaveMessage(byteBuffer, memberData);
        Serializer.SaveString(byteBuffer, returnMessage, "");
        Serializer.SaveString(byteBuffer, reserved, "");
        
        // For example, a 150-byte buffer filled to position 110 returns a new 110-byte copy; a
        // buffer filled exactly to its size is returned directly.
        if(byteBuffer.position() != nLength)
        {
            byte[] buffer2 = new byte[byteBuffer.position()];
            System.arraycopy(buffer, 0, buffer2, 0, byteBuffer.position());
            return buffer2;
        }
        else
        {
            return buffer;
        }
    }
    
    public void Load(InputStream is) throws IOException, XDRException
    {
        // readInt throws EOFException if fewer than 4 bytes are available. header and memberData
        // are filled in their existing objects, while returnMessage and reserved are replaced with
        // the strings LoadString returns.
        DataInputStream dataIn = new DataInputStream(is);
        
        if(false == bSubMessageFlag)
        {
            // A mismatched ID stops the load before any field is read.
            if(nMsgID != dataIn.readInt())
            {
                throw new XDRException("AnsTransferAccount.Load() - Invalid message identifier");
            }
        }
        
        Serializer.LoadMessage(dataIn, header);
        Serializer.LoadMessage(dataIn, memberData);
        returnMessage = Serializer.LoadString(dataIn, "");
        reserved = Serializer.LoadString(dataIn, "");
    }
    
    public int Load(byte[] buffer, int offset) throws IOException, XDRException
    {
        // Accepts only offsets from 0 to buffer.length - 1.
        if(offset >= buffer.length || offset < 0)
        {
            throw new XDRException("AnsTransferAccount.Load() - Invalid value of offset");
        }
        
        // The ByteBuffer is backed by the caller's array and starts at offset through the Buffer
        // cast. getInt throws BufferUnderflowException if fewer than 4 bytes remain.
        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
        ((Buffer) byteBuffer).position(offset);
        
        if(false == bSubMessageFlag)
        {
            if(nMsgID != byteBuffer.getInt())
            {
                throw new XDRException("AnsTransferAccount.Load() - Invalid message identifier");
            }
        }
        
        Serializer.LoadMessage(byteBuffer, header);
        Serializer.LoadMessage(byteBuffer, memberData);
        returnMessage = Serializer.LoadString(byteBuffer, "");
        reserved = Serializer.LoadString(byteBuffer, "");
        
        // Returns the bytes read since offset. For offset 20 and an end position of 140 this is
        // 120, so parsing can resume at 140.
        return (byteBuffer.position() - offset);
    }
    
    /**
     * Set this before any length, save or load call, so that all of them agree on whether the ID
     * is present.
     */
    public void SetSubMessageFlag(boolean bSubMessage)
    {
        bSubMessageFlag = bSubMessage;
    }
    
    public boolean GetSubMessageFlag()
    {
        return bSubMessageFlag;    
    }
    
    public int GetID()
    {
        return nMsgID;
    }
    
    public String GetName()
    {
        return "AnsTransferAccount";
    }
    
}
